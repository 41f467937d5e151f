/*
 * Drives the Finance tab's screens end to end against the stub server's data: bonus statements,
 * withdrawal records and applications, and the passbook, fund and points balances with their
 * transactions. Each test starts at financeTab, which logs in and opens tab 1, then reaches a
 * screen by tapping one of its five rows through row, transactions or applyCash. List screens are
 * read only after loaded has seen the footer leave its loading text, and paging is checked through
 * the footer's other three texts. Several tests change StubServer.db directly, then check that the
 * screens or later replies follow it.
 */
package com.welrimex.daomobile.finance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrimex.daomobile.AppTestBase;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.ApplyCashActivity;
import com.welrimex.daomobile.activity.FinancialDetailActivity;
import com.welrimex.daomobile.activity.FinancialDetailListActivity;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.activity.MoreSearchActivity;
import com.welrimex.daomobile.activity.MyMoneyActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.YearMonth;

import server.StubServer;

public class FinanceJobsTest extends AppTestBase {

	/** Logs in and opens the Finance tab; returns the home screen holding its five rows. */
	private static MainTabActivity financeTab() {
		MainTabActivity main = login();
		shadowOf(main).getNextStartedActivity(); // SetGestureActivity after the first login
		tab(main, 1);
		// Tab 1 builds its row list after the switch, so the wait keeps row from finding a null
		// ListView.
		waitFor(() -> main.findViewById(R.id.roundList) != null);
		return main;
	}

	/**
	 * Taps the home list's row at position and returns the screen it started as cls; the tests use
	 * 0 for bonuses, 1 for withdrawals and 2 to 4 for the MyMoney screens.
	 */
	private static <T extends Activity> T row(MainTabActivity main, int position, Class<T> cls) {
		shadowOf((ListView) main.findViewById(R.id.roundList)).performItemClick(position);
		return next(main, cls);
	}

	/** The transactions of a MyMoney row (2 passbook, 3 fund, 4 points), through its title-right button. */
	private static FinancialDetailListActivity transactions(MainTabActivity main, int position) {
		MyMoneyActivity money = row(main, position, MyMoneyActivity.class);
		// The MyMoney screen's right title button opens its transaction list, which is then held
		// until its first page is in.
		click(money, R.id.title_btn_right);
		return loaded(next(money, FinancialDetailListActivity.class));
	}

	private static ApplyCashActivity applyCash() {
		// Row 1 is the withdrawal list; its right title button reads 提取现金 and leads to the
		// application form.
		FinancialDetailListActivity records = loaded(row(financeTab(), 1, FinancialDetailListActivity.class));
		click(records, R.id.title_btn_right);
		return next(records, ApplyCashActivity.class);
	}

	private static FinancialDetailListActivity loaded(FinancialDetailListActivity a) {
		// The footer reads 加载中... while a page is being fetched; any other text (more, no more, no
		// data) means the reply has been applied.
		waitFor(() -> !footer(a).getText().toString().equals("加载中..."));
		return a;
	}

	private static void more(FinancialDetailListActivity a) {
		// Tapping the footer asks for the next page; performClick must report that a listener ran,
		// then loaded waits for the footer to change again.
		assertTrue(footer(a).performClick());
		loaded(a);
	}

	private static void pick(MoreSearchActivity s, int button, LocalDate d) {
		click(s, button);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// DatePickerDialog months count from zero, so a LocalDate month of 3 is passed as 2.
		picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the callbacks the positive button posts, so the chosen date
		// is on the search screen before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The list's "更多查询" -> MoreSearch with the range (days from today) -> the new list. */
	private static FinancialDetailListActivity search(FinancialDetailListActivity from, int startDay, int endDay) {
		click(from, R.id.title_btn_right);
		MoreSearchActivity s = next(from, MoreSearchActivity.class);
		// Offsets count from today, so search(book, -50, -10) asks for the range from fifty days
		// ago to ten days ago.
		pick(s, R.id.SEARCH__START_DATE, LocalDate.now().plusDays(startDay));
		pick(s, R.id.SEARCH_END_DATE, LocalDate.now().plusDays(endDay));
		click(s, R.id.financial_btn_search);
		return loaded(next(s, FinancialDetailListActivity.class));
	}

	private static String alert() {
		// Reads the message of the most recent AlertDialog; callers first wait for a dialog
		// wherever one may not exist yet.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static JsonObject member() {
		// The first stub member is the one whose passbook the apply form charges, so its password2
		// and passbook are written and read here directly.
		return StubServer.db.getAsJsonArray("members").get(0).getAsJsonObject();
	}

	@Test
	public void j12BonusListPagesAndDetailShowsThreeTabs() {
		// The bonus list's first page holds 8 months and the footer tap adds the remaining 4,
		// giving 12.
		FinancialDetailListActivity bonus = loaded(row(financeTab(), 0, FinancialDetailListActivity.class));
		assertEquals("奖金明细", text(bonus, R.id.title_name));
		assertEquals(8, list(bonus).getCount());
		more(bonus);
		assertEquals(12, list(bonus).getCount());
		// Row 0 is last month's statement: with last being month M-1, its release date is the 10th
		// of M, printed as yyyy-MM-dd after the amount 1200.00.
		YearMonth last = YearMonth.now().minusMonths(1);
		assertTrue(texts(row(list(bonus), 0)).contains("1200.00\n发放日期:\n" + last.plusMonths(1).atDay(10)));
		for (int month : new int[] { 0, 2 }) { // each month's own figures
			// Bonus entry month of account 10001 in the stub data matches list row month, so each
			// detail is checked against that month's own figures.
			JsonObject figures = StubServer.db.getAsJsonObject("bonuses").getAsJsonArray("10001").get(month).getAsJsonObject();
			shadowOf(list(bonus)).performItemClick(month);
			FinancialDetailActivity detail = next(bonus, FinancialDetailActivity.class);
			// YearMonth prints yyyy-MM; dropping the hyphen gives the six-digit period the detail
			// shows first, and row 2 gives the month three before the current one.
			String week = last.minusMonths(month).toString().replace("-", "");
			// The detail fills in after its own reply, so the test waits for the period before
			// reading the other values.
			waitFor(() -> week.equals(text(detail, R.id.financial_detail_value1)));
			// First tab: period, name, status, a 0, the rank 金级 and seven figures, in the order
			// values collects the shown rows.
			assertEquals(String.join(" ", week, "张三", figures.get("statusStr").getAsString(), "0", "金级", fields(figures, "honorStarStr", "passStarStr", "monthConsumerPv",
					"monthAreaTotalPv", "areaConsumption", "exchangeRate", "monthMaxPv")), values(detail));
			// The second tab swaps in the eight venture and store figures, and the first tab's
			// region total must be hidden.
			detail.findViewById(R.id.financail_message_radio2).performClick();
			assertEquals(fields(figures, "ventureSalesPv", "ventureFund", "ventureLeaderPv", "recommendBonusPv", "storeExpandPv", "storeServePv", "storeRecommendPv", "bounsPv"),
					values(detail));
			assertFalse(screen(detail).contains("当月大区业绩"));
			// The third tab shows the amount payable and no longer the total bonus PV row.
			detail.findViewById(R.id.financial_message_radio3).performClick();
			assertTrue(screen(detail).contains("\n应发奖金:\n" + figures.get("sendMoney").getAsString()));
			assertFalse(screen(detail).contains("总奖金PV"));
		}
	}

	/** The shown values of the detail rows, in order, joined by spaces. */
	private static String values(Activity a) {
		StringBuilder sb = new StringBuilder();
		for (int n = 1; n <= 12; n++) {
			// Looks up financial_detail_value1 to value12 by name and keeps only those shown, so
			// the result follows the selected tab; all twelve ids must exist, as a missing one
			// leaves v null.
			View v = a.findViewById(a.getResources().getIdentifier("financial_detail_value" + n, "id", a.getPackageName()));
			if (v.isShown())
				sb.append(sb.length() > 0 ? " " : "").append(((TextView) v).getText());
		}
		return sb.toString();
	}

	@Test
	public void j13WithdrawalRecordsOpenOneRecord() {
		// The withdrawal list holds two records, newest first: a pending 200.00 and a paid 500.00.
		FinancialDetailListActivity records = loaded(row(financeTab(), 1, FinancialDetailListActivity.class));
		assertEquals("提取现金", text(records, R.id.title_btn_right));
		assertEquals(2, list(records).getCount());
		assertTrue(texts(row(list(records), 0)).contains("待审核\n200.00\n元"));
		shadowOf(list(records)).performItemClick(1);
		FinancialDetailActivity detail = next(records, FinancialDetailActivity.class);
		// The detail's second and third values are the status and amount of the chosen record.
		assertEquals("申请明细", text(detail, R.id.title_name));
		assertEquals("已发放", text(detail, R.id.financial_detail_value2));
		assertEquals("500.00", text(detail, R.id.financial_detail_value3));
	}

	@Test
	public void j14ApplyForWithdrawalListsNewRecord() {
		ApplyCashActivity apply = applyCash();
		// Balance and account arrive by reply, so the form is filled only once the balance shows
		// 5000.00.
		waitFor(() -> "5000.00".equals(text(apply, R.id.financial_applycash_balance_txt)));
		assertEquals("10001", text(apply, R.id.financial_applycash_account_txt));
		type(apply, R.id.financial_applycash_cash, "100.5");
		member().addProperty("password2", "8+8&8"); // characters with a meaning in a URL
		// The typed password matches the one just stored, so the request succeeds only if the plus
		// and ampersand reach the server unaltered.
		type(apply, R.id.financial_applycash_password, "8+8&8");
		click(apply, R.id.financial_applycash_btn);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alert().equals("提现成功！"));
		// Closing the success dialog with its negative button makes the form start a fresh
		// withdrawal list.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		FinancialDetailListActivity records = loaded(next(apply, FinancialDetailListActivity.class));
		// The new record is listed first and the passbook drops by the amount: 5000.00 - 100.50 =
		// 4899.50.
		assertEquals(3, list(records).getCount());
		assertTrue(texts(row(list(records), 0)).contains("待审核\n100.50\n元"));
		assertEquals("4899.50", member().get("passbook").getAsString());
	}

	@Test
	public void financeScreensReportFailedOrUnreadableReplies() {
		MainTabActivity main = financeTab();
		FinancialDetailListActivity bonus = loaded(row(main, 0, FinancialDetailListActivity.class));
		// From here replies are an HTML page; the bonus detail is opened with it, and settled must
		// finish without an exception.
		serverAnswers("<html>error</html>");
		shadowOf(list(bonus)).performItemClick(0);
		next(bonus, FinancialDetailActivity.class);
		settled();
		FinancialDetailListActivity records = loaded(row(main, 1, FinancialDetailListActivity.class));
		// The withdrawal list given the same unreadable reply ends with the no-data footer.
		assertEquals("暂无数据", footer(records).getText().toString());
		// An empty reply is then used for the balance screen and for the apply form's own loading.
		serverAnswers("");
		row(main, 2, MyMoneyActivity.class);
		settled();
		click(records, R.id.title_btn_right);
		ApplyCashActivity apply = next(records, ApplyCashActivity.class);
		settled();
		type(apply, R.id.financial_applycash_cash, "100");
		type(apply, R.id.financial_applycash_password, "888888");
		// Submitting still fails with 提现失败！ and leaves the button enabled for another try.
		click(apply, R.id.financial_applycash_btn);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && alert().equals("提现失败！"));
		assertTrue(apply.findViewById(R.id.financial_applycash_btn).isEnabled());
	}

	@Test
	public void j15BalancesOfPassbookFundAndPoints() {
		MainTabActivity main = financeTab();
		// Rows 2, 3 and 4 give passbook, fund and points; each triple is title, label and balance,
		// with points shown without decimals.
		String[][] want = { { "我的存折", "电子存折", "5000.00" }, { "我的基金", "发展基金", "800.00" }, { "我的积分", "欢乐积分", "1200" } };
		for (int i = 0; i < 3; i++) {
			MyMoneyActivity money = row(main, 2 + i, MyMoneyActivity.class);
			String balance = want[i][2];
			waitFor(() -> balance.equals(text(money, R.id.financial_mymoney_balance_txt)));
			assertEquals(want[i][0], text(money, R.id.title_name));
			assertEquals(want[i][1], text(money, R.id.financial_mymoney_title_txt));
			assertEquals("10001", text(money, R.id.financial_mymoney_account_txt));
		}
	}

	@Test
	public void j16TransactionsPageSearchByDatesAndOpenOne() {
		MainTabActivity main = financeTab();
		// Newest entry of each list: a passbook withdrawal, a fund transfer in, and a points
		// grant.
		String[] newest = { "提现申请\n-200.00\n元", "发展基金拨入\n+140.00", "消费赠送积分\n+100" };
		for (int i = 0; i < 3; i++) {
			FinancialDetailListActivity l = transactions(main, 2 + i);
			assertEquals(8, list(l).getCount());
			assertTrue(texts(row(list(l), 0)).contains(newest[i]));
			shadowOf(list(l)).performItemClick(0);
			// A row's text begins with its yyyy-MM-dd date, the first ten characters, which the
			// detail must repeat after 交易日期.
			String date = texts(row(list(l), 0)).substring(0, 10);
			assertTrue(screen(next(l, FinancialDetailActivity.class)).contains("交易日期:\n" + date));
		}
		FinancialDetailListActivity book = transactions(main, 2);
		more(book);
		assertEquals(12, list(book).getCount());
		// From 50 to 10 days back the passbook has four entries, newest first, from the 1200.00
		// bonus transfer down to the 500.00 withdrawal.
		FinancialDetailListActivity found = search(book, -50, -10);
		assertEquals(4, list(found).getCount());
		assertTrue(texts(row(list(found), 0)).contains("奖金转入\n+1200.00"));
		assertTrue(texts(row(list(found), 3)).contains("提现申请\n-500.00"));
		shadowOf(list(found)).performItemClick(0);
		FinancialDetailActivity detail = next(found, FinancialDetailActivity.class);
		// The detail gives summary, type 存入, amount and the balance after the entry, 5356.00.
		assertTrue(screen(detail).contains("摘要:\n奖金转入\n交易类型:\n存入\n交易金额:\n1200.00\n余额:\n5356.00"));
	}

	@Test
	public void applyCashRefusesBadAmountOrPassword() {
		ApplyCashActivity apply = applyCash();
		waitFor(() -> "5000.00".equals(text(apply, R.id.financial_applycash_balance_txt)));
		// An empty amount, an empty password, a malformed number and an amount of 3 each get their
		// own message, in this order; messages[i] belongs to cases[i].
		String[][] cases = { { "", "888888" }, { "100", "" }, { "1..5", "888888" }, { "3", "888888" } };
		int[] messages = { R.string.apply_num_null, R.string.apply_password_null, R.string.apply_money_error, R.string.apply_amount_error };
		for (int i = 0; i < cases.length; i++) {
			type(apply, R.id.financial_applycash_cash, cases[i][0]);
			type(apply, R.id.financial_applycash_password, cases[i][1]);
			click(apply, R.id.financial_applycash_btn);
			assertEquals(apply.getString(messages[i]), alert());
			// Dismissing makes the next case's alert the latest one.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
		}
		type(apply, R.id.financial_applycash_cash, "100");
		// A wrong password reaches the server and fails; nothing is charged and no withdrawal
		// record is added.
		type(apply, R.id.financial_applycash_password, "111111");
		click(apply, R.id.financial_applycash_btn);
		waitFor(() -> alert().equals("提现失败！"));
		assertTrue(apply.findViewById(R.id.financial_applycash_btn).isEnabled());
		assertEquals("5000.00", member().get("passbook").getAsString());
		assertEquals(2, StubServer.db.getAsJsonArray("withdrawals").size());
	}

	@Test
	public void financeListFooterFollowsPageSize() {
		// The passbook has more than 8 transactions, so its first page of 8 offers more.
		FinancialDetailListActivity book = transactions(financeTab(), 2);
		assertEquals("点击加载更多", footer(book).getText().toString());
		// The footer follows the row count: 0 rows gives 暂无数据, fewer than the page size of 8 gives
		// 没有更多数据了, and exactly 8 gives 点击加载更多.
		FinancialDetailListActivity none = search(book, -3000, -2900);
		assertEquals(0, list(none).getCount());
		assertEquals("暂无数据", footer(none).getText().toString());
		FinancialDetailListActivity few = search(none, -50, -10);
		assertEquals(4, list(few).getCount());
		assertEquals("没有更多数据了", footer(few).getText().toString());
		// With exactly 8 matches the first page is full, so another is offered; fetching it adds
		// nothing, and only then does the footer say no more.
		FinancialDetailListActivity eight = search(few, -80, 0);
		assertEquals(8, list(eight).getCount());
		assertEquals("点击加载更多", footer(eight).getText().toString());
		more(eight);
		assertEquals(8, list(eight).getCount());
		assertEquals("没有更多数据了", footer(eight).getText().toString());
	}
}
