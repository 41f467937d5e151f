/*
 * Pays existing orders through the app's payment screens and checks the results in StubServer.db.
 * choosePayType walks from the orders tab through the order list and the order detail to the
 * pay-type screen. pay then picks a type in the dialog and builds OrderPaymentActivity with its
 * controller kept, so the payment SDK's reply can be fed back through newIntent. The tests cover
 * passbook, online bank, points and fund payments, the advanced-password dialog (also drawn to
 * check that it is readable), an empty server reply, account top-up and the SDK's demo screen.
 */
package com.welrimex.daomobile.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dortetor.demo.MainActivity;
import com.qmoney.tools.FusionField;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.AccountChargeActivity;
import com.welrimex.daomobile.activity.ChoosePayTypeActivity;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.activity.OrderDetailActivity;
import com.welrimex.daomobile.activity.OrderPaymentActivity;
import com.welrimex.daomobile.activity.SearchOrders;
import com.welrimex.daomobile.view.PullDownView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PaymentJobsTest extends ShopTestBase {

	/** From the order list through the order's detail and its "支付" to the pay type screen. */
	static ChoosePayTypeActivity choosePayType(int row) {
		MainTabActivity main = home();
		tab(main, 2);
		// Row 0 of the orders tab opens the order list. The row argument is the order's position
		// in that list: 0 is order 1003 and 1 is order 1002 in the tests below.
		clickRow((ListView) main.findViewById(R.id.roundList), 0);
		SearchOrders list = next(main, SearchOrders.class);
		clickRow(((PullDownView) list.findViewById(R.id.pull_down_view)).getListView(), row);
		OrderDetailActivity detail = next(list, OrderDetailActivity.class);
		// The title bar's right button is the detail screen's pay action.
		click(detail, R.id.title_btn_right);
		return next(detail, ChoosePayTypeActivity.class);
	}

	static ActivityController<OrderPaymentActivity> pay(ChoosePayTypeActivity choose, int type) {
		// The pay type is chosen by its row in the dialog's list. The tests use 0 for passbook, 1
		// for online bank, 2 for fund and 3 for points, judging by the fields each screen then
		// fills.
		click(choose, R.id.order_pay_paytype__layout);
		clickRow((ListView) dialog().findViewById(R.id.listview), type);
		click(choose, R.id.order_pay_btn);
		return nextCtl(choose, OrderPaymentActivity.class);
	}

	static void password(String pw) {
		// Waits for the dialog that holds the password field and checks the contrast of its texts,
		// then enters pw and confirms.
		Dialog d = dialogWith(R.id.dialog_ext_one);
		assertReadable(d);
		((TextView) d.findViewById(R.id.dialog_ext_one)).setText(pw);
		d.findViewById(R.id.dialog_btn_ok).performClick();
	}

	@Test
	public void j22PayOrderOnlineBankUnpaidThenPassbook() {
		ChoosePayTypeActivity choose = choosePayType(0);
		assertEquals("CN1003", ((TextView) choose.findViewById(R.id.order_pay_ordernum)).getText().toString());
		ActivityController<OrderPaymentActivity> bank = pay(choose, 1);
		// Clicking pay starts another activity. Its intent is handed straight back through
		// newIntent, and the screen then reports a failed payment, so order 1003 stays at status
		// 1.
		click(bank.get(), R.id.order_payment_btn);
		bank.newIntent(shadowOf(bank.get()).getNextStartedActivity());
		assertEquals("订单号：1003,10001,1，支付结果：失败", toast());
		assertEquals("1", find("orders", "moId", "1003").get("status").getAsString());
		// Back returns to the pay-type screen, which is reused for the passbook payment.
		click(bank.get(), R.id.title_btn_back);

		OrderPaymentActivity pay = pay(choose, 0).get();
		TextView balance = pay.findViewById(R.id.order_payment_totalmoney);
		waitFor(() -> balance.getText().length() > 0);
		assertEquals("5000.00", balance.getText().toString());
		click(pay, R.id.order_payment_btn);
		password("888888");
		Dialog ok = dialogWith(R.id.pay_btn_rebuy);
		assertReadable(ok);
		assertEquals("2", find("orders", "moId", "1003").get("status").getAsString());
		// 4872.00 = 5000.00 − 128.00, so order 1003 came to 128.00, and its status went from 1 to
		// 2.
		assertEquals("4872.00", member().get("passbook").getAsString());
		// The rebuy button returns to the home screen with tab 2, the orders tab, selected.
		ok.findViewById(R.id.pay_btn_rebuy).performClick();
		MainTabActivity orders = next(pay, MainTabActivity.class);
		assertEquals(2, ((TabHost) orders.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void j22PayOrderWithPointsAfterConfirm() {
		OrderPaymentActivity pay = pay(choosePayType(1), 3).get();
		TextView points = pay.findViewById(R.id.order_payment_totalintegral);
		waitFor(() -> points.getText().length() > 0);
		assertEquals("1200", points.getText().toString());
		AlertDialog none = lastAlert();
		click(pay, R.id.order_payment_btn);
		// The confirm alert names the split before the password is asked: 282.00 from the passbook
		// and 1200 points. Afterwards coin is 0 and the passbook is 4718.00 = 5000.00 − 282.00.
		assertEquals("本次支付消费存折金额282.00元，花费积分1200！", alert(none));
		lastAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		password("888888");
		dialogWith(R.id.pay_btn_rebuy);
		assertEquals("2", find("orders", "moId", "1002").get("status").getAsString());
		assertEquals("0", member().get("coin").getAsString());
		assertEquals("4718.00", member().get("passbook").getAsString());
	}

	@Test
	public void paymentChecksFundAmountsAndAdvancedPassword() {
		// With a passbook of only 100.00, the fund must carry most of the payment.
		member().addProperty("passbook", "100.00");
		OrderPaymentActivity pay = pay(choosePayType(1), 2).get();
		TextView fund = pay.findViewById(R.id.order_payment_totalfund);
		waitFor(() -> fund.getText().length() > 0 && ((TextView) pay.findViewById(R.id.order_payment_totalmoney)).getText().length() > 0);
		// Each input gets its own alert: the empty text, zero, 50 and 900 are each rejected with
		// the string listed next to them.
		String[][] cases = { { "", pay.getString(R.string.payment_fund_null_error) }, { "0", pay.getString(R.string.payment_fund_amount_error) },
				{ "50", pay.getString(R.string.payment_morefund_error) }, { "900", pay.getString(R.string.payment_fundnum_error) } };
		for (String[] c : cases) {
			AlertDialog before = lastAlert();
			type(pay, R.id.order_payment_fundnum, c[0]);
			click(pay, R.id.order_payment_btn);
			// The input is the assertion message, so a failing case names itself.
			assertEquals(c[0], c[1], alert(before));
		}
		// 250 is accepted. After the wrong password the order stays at status 1.
		type(pay, R.id.order_payment_fundnum, "250");
		click(pay, R.id.order_payment_btn);
		AlertDialog before = lastAlert();
		password("111111");
		assertEquals("高级密码错误!", alert(before));
		assertEquals("1", find("orders", "moId", "1002").get("status").getAsString());
		member().addProperty("password2", "8+8&8"); // characters with a meaning in a URL
		click(pay, R.id.order_payment_btn);
		// The retry must succeed with those characters. The fund drops by 250.00 to 550.00, and
		// the passbook pays the rest: 100.00 − 56.00 = 44.00.
		password("8+8&8");
		dialogWith(R.id.pay_btn_rebuy);
		assertEquals("550.00", member().get("fund").getAsString());
		assertEquals("56.00", member().get("passbook").getAsString());
	}

	@Test
	public void paymentReportsAFailedReplyAndFreesTheButton() {
		OrderPaymentActivity pay = pay(choosePayType(1), 0).get();
		TextView balance = pay.findViewById(R.id.order_payment_totalmoney);
		waitFor(() -> balance.getText().length() > 0);
		// The server is replaced only after the balance has loaded, so only the payment call gets
		// the empty reply.
		serverAnswers("");
		click(pay, R.id.order_payment_btn);
		AlertDialog before = lastAlert();
		password("888888");
		assertEquals("服务器繁忙，请稍后重试！", alert(before));
		settled();
		// settled waits for the request's progress dialog to close before the check that the
		// button is enabled again.
		assertTrue(pay.findViewById(R.id.order_payment_btn).isEnabled());
	}

	@Test
	public void j32TopUpChecksAmountAndAnswersUnpaid() {
		login();
		// Built directly rather than through next(), after login; the account field must then show
		// the logged-in member.
		ActivityController<AccountChargeActivity> ctl = Robolectric.buildActivity(AccountChargeActivity.class).setup();
		AccountChargeActivity charge = ctl.get();
		assertEquals("10001", ((TextView) charge.findViewById(R.id.accout_charge_accountnum)).getText().toString());
		AlertDialog none = lastAlert();
		click(charge, R.id.accout_charge_btn);
		assertEquals(charge.getString(R.string.charge_amt_null), alert(none));
		// An empty amount must not leave the button disabled.
		assertTrue(charge.findViewById(R.id.accout_charge_btn).isEnabled());
		type(charge, R.id.accout_charge_amount, "12.5");
		click(charge, R.id.accout_charge_btn);
		// 12.5 becomes the amount 1250, a hundred times the typed value.
		assertEquals("1250", FusionField.orderInfo.getAmt());
		// Feeding the started intent back gives a failed result. The order id ends with the member
		// 10001 and 0, where the order payment above gave 1003,10001,1.
		ctl.newIntent(shadowOf(charge).getNextStartedActivity());
		assertEquals("订单号：" + FusionField.orderInfo.getOrderId() + "，支付结果：失败", toast());
		assertTrue(FusionField.orderInfo.getOrderId().endsWith(",10001,0"));
		assertTrue(charge.findViewById(R.id.accout_charge_btn).isEnabled());
	}

	@Test
	public void j33PaymentSdkDemoChecksFieldsAndAnswers() {
		// Finds the SDK demo among the launcher entries by its class name and builds it with that
		// launcher intent. If it is not listed, demo stays null and the build throws.
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityInfo demo = null;
		for (ResolveInfo r : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0))
			if (r.activityInfo.name.equals(MainActivity.class.getName()))
				demo = r.activityInfo;
		ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class, main.setClassName(demo.packageName, demo.name)).setup();
		MainActivity a = ctl.get();
		int[] fields = { R.id.order_num_id, R.id.order_amt_id, R.id.merchant_name_id, R.id.product_name_id, R.id.partner_code_id };
		int[] errors = { R.string.order_num_null, R.string.order_amt_null, R.string.order_merchant_null, R.string.order_product_null, R.string.order_partner_null };
		// Each field is blanked in turn and restored afterwards, so every click meets exactly one
		// missing field and gets its own error.
		for (int i = 0; i < fields.length; i++) {
			TextView field = a.findViewById(fields[i]);
			CharSequence kept = field.getText();
			field.setText("");
			AlertDialog before = lastAlert();
			click(a, R.id.pay_btn);
			assertEquals(a.getString(errors[i]), alert(before));
			field.setText(kept);
		}
		// With all fields filled, the pay reply for order 8888 is a failure, and the bound-card
		// query reports none.
		click(a, R.id.pay_btn);
		ctl.newIntent(shadowOf(a).getNextStartedActivity());
		assertEquals("订单号：8888，支付结果：失败", toast());
		click(a, R.id.query_bind_cards_btn);
		assertEquals("没有绑定的银行卡", toast());
	}
}
