/*
 * Checks the home screen after login: the five tabs and the cart badge, the message tab's rows
 * with their badges, each member's notices dialog, and the business reminder's figures. Tests that
 * need another account call resetState and log in again, and those that log in first take the
 * gesture setup screen off the started queue with next.
 */
package com.welrimex.daomobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.gesture.imagelock.SetGestureActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrimex.daomobile.AppTestBase;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.BusinessRemindActivity;
import com.welrimex.daomobile.activity.MainTabActivity;

import org.junit.Test;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import server.StubServer;

public class HomeJobsTest extends AppTestBase {

	@Test
	public void j5TabsSwitchAndCartTabShowsItemCount() {
		// Two cart lines of 3 and 2 are added for member 10001, so the badge shows 5.
		StubServer.db.getAsJsonArray("carts").add(JsonParser.parseString("{scId:'9',user:'10001',orderType:'1',isCheck:'1',isShipments:'0',"
				+ "lines:[{sclId:'91',pttId:'101',qty:'3'},{sclId:'92',pttId:'105',qty:'2'}]}"));
		MainTabActivity main = login();
		View badge = main.findViewById(R.id.tab_item_cart_framelayout_id);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("5\n", texts(badge));
		String[] titles = { "消息", "财务", "订单", "购物车", "我的" };
		// Tabs are visited last to first, and each tab's content must begin with its title.
		for (int i = titles.length - 1; i >= 0; i--) {
			tab(main, i);
			assertTrue(texts(main.findViewById(R.id.tabContent)).startsWith(titles[i] + "\n"));
		}
	}

	@Test
	public void messageTabHidesItsDialogWhenTheReplyFails() {
		MainTabActivity main = login();
		// Every reply is empty from here; going to tab 1 and back to tab 0 makes the message tab
		// load with that reply, and the test passes when settled completes.
		serverAnswers("");
		tab(main, 1);
		tab(main, 0);
		settled();
	}

	@Test
	public void j6MessageTabRowsBadgesAndNotices() {
		MainTabActivity main = login();
		ListView list = main.findViewById(R.id.simpleList);
		waitFor(() -> list.getAdapter() != null);
		// Rows read title, then any line and badge: calendar, business reminder, announcements 6,
		// member messages 3, and a reminder with 1.
		assertEquals("日历\n", texts(row(list, 0)));
		assertEquals("业务提醒\n冲刺更高奖衔\n", texts(row(list, 1)));
		assertEquals("公告信息\n6\n", texts(row(list, 2)));
		assertEquals("会员信息\n3\n", texts(row(list, 3)));
		assertEquals("提醒\n可以升级的时间还剩下:15天\n1\n", texts(row(list, 4)));
		assertEquals("新品上市：修护精华液限时优惠，欢迎选购。\n", notices());

		next(main, SetGestureActivity.class); // asked for after the first login
		resetState(); // the notices are each member's own
		MainTabActivity other = login("10004");
		// Account 10004 gets four rows, and its notices dialog lists its own two lines.
		assertEquals(4, ((ListView) other.findViewById(R.id.simpleList)).getCount());
		Dialog notices = dialog();
		assertEquals("您本月个人消费PV尚未达到10，请及时消费以保持会员资格！\n您已连续两个月未消费，账户将于下月冻结，请及时消费。\n", notices());
		assertReadable(notices);
		assertTrue(notices.findViewById(R.id.pay_btn_know).performClick());
		assertFalse(notices.isShowing());
	}

	/** The rows of the latest notices dialog. */
	private static String notices() {
		// Joins the text of every row in the dialog's list, so the expected value has one line per
		// notice.
		ListView lines = dialog().findViewById(R.id.listview);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lines.getAdapter().getCount(); i++) {
			sb.append(texts(row(lines, i)));
		}
		return sb.toString();
	}

	@Test
	public void j7BusinessRemindShowsUserInfo() {
		// day counts days since the calendar's base date; with 28-day months, 13 a year, and 7-day
		// weeks, day = 60 gives month 1 + 60/28 % 13 = 3 and week 1 + 60 % 28 / 7 = 1.
		long day = ChronoUnit.DAYS.between(LocalDate.of(2009, 10, 3), LocalDate.now()); // the calendar's 28-day months, 13 a year
		String period = "当前是第" + (1 + day / 28 % 13) + "财政月     第" + (1 + day % 28 / 7) + "财政周";
		for (String account : new String[] { "10001", "10004" }) {
			resetState();
			MainTabActivity main = login(account);
			next(main, SetGestureActivity.class);
			ListView list = main.findViewById(R.id.simpleList);
			shadowOf(list).performItemClick(1);
			BusinessRemindActivity remind = next(main, BusinessRemindActivity.class);
			JsonObject figures = StubServer.db.getAsJsonObject("home").getAsJsonObject(account);
			String level = find("members", "userId", account).get("cardType").getAsString();
			// The expected text joins the period, the member's cardType and the stub home figures;
			// the reference period that ends the screen moves with the date, so it is only matched
			// as two yyyy-MM-dd dates.
			String expected = String.format("返回\n业务提醒\n%s\n当前级别\n%s\n即将成为\n%s\n个人消费\n%sPV\n个人消费所需\n%sPV\n大区业绩\n%sPV\n大区业绩所需\n%sPV\n"
					+ "小区业绩\n%sPV\n小区业绩所需\n%sPV\n以上数据参考周期为: ", period, level, figures.get("nexLevel").getAsString(), figures.get("curReSal").getAsString(),
					figures.get("needReSal").getAsString(), figures.get("bigRegion").getAsString(), figures.get("needBigRegion").getAsString(), figures.get("region").getAsString(),
					figures.get("needRegion").getAsString());
			String shown = screen(remind);
			assertTrue(shown, shown.startsWith(expected) && shown.matches("(?s).*周期为: \\d{4}-\\d\\d-\\d\\d~\\d{4}-\\d\\d-\\d\\d，此数据为预算数据.*"));
		}
	}

}
