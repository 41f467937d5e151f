/*
 * Drives the shopping cart as a logged-in member. Products are put in the server cart through
 * add(), the cart tab is opened and read row by row, and clicks on row buttons are checked against
 * both the totals on screen and the cart records in StubServer.db. The cart list holds one header
 * row per order type, followed by one row per product line, and the money total counts only
 * checked orders. Checkout is followed through the order confirmation, the choice of address and
 * the order list. Further tests cover empty server replies, a blank add-address form and the buy
 * button's checks.
 */
package com.welrimex.daomobile.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.AddressActivity;
import com.welrimex.daomobile.activity.EditAddressActivity;
import com.welrimex.daomobile.activity.IndeterminationTypeOrders;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.activity.SearchOrders;
import com.welrimex.daomobile.activity.ValidationOrderActivity;
import com.welrimex.daomobile.view.PullDownView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

public class CartJobsTest extends ShopTestBase {

	/** Opens the cart tab and waits for its {@code rows} rows. */
	static ListView cartTab(MainTabActivity main, int rows) {
		// Tab 3 is the cart. Waiting for the exact row count, not just for an adapter, makes sure
		// the list shows the cart just written.
		tab(main, 3);
		ListView list = main.findViewById(R.id.shoppingcart_listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	static void waitText(MainTabActivity main, int id, String text) {
		waitFor(() -> text.equals(text(main, id)));
	}

	@Test
	public void j23CartShowsOrdersAndEditsThem() {
		MainTabActivity main = home();
		add("101", 2, "1");
		add("105", 1, "1");
		add("401", 1, "4");
		// Three lines in two order types give 5 rows: the type 1 header, products 101 and 105, the
		// type 4 header, then product 401.
		ListView list = cartTab(main, 5);
		assertTrue(texts(row(list, 0)), texts(row(list, 0)).contains("我的会员首购单"));
		assertTrue(texts(row(list, 1)), texts(row(list, 1)).contains("营养蛋白粉\n￥198.00\n150.00PV\n-\n2\n"));
		assertTrue(texts(row(list, 3)).contains("我的会员重销单"));
		// 672.00 is 2 × 198.00 for 101, plus one 105 and one 401. The steps below put 105 at 78.00
		// and 401 at 198.00 (2 × 198.00 = 396.00 at checkout).
		assertEquals("672.00", text(main, R.id.shoppingcart_total_money));
		assertEquals("508.00", text(main, R.id.shoppingcart_total_pv));

		// Plus on product 105 adds 78.00 (672.00 → 750.00), and its server line goes to qty 2.
		row(list, 2).findViewById(R.id.btn_goods_plus).performClick();
		waitText(main, R.id.shoppingcart_total_money, "750.00");
		assertEquals("2", cart("1", 1, "qty"));

		row(list, 1).findViewById(R.id.btn_goods_delete).performClick();
		waitFor(() -> list.getAdapter().getCount() == 4); // the cart is loaded again
		waitText(main, R.id.shoppingcart_total_money, "354.00");
		assertEquals("105", cart("1", 0, "pttId"));
		assertEquals(1, find("carts", "orderType", "1").getAsJsonArray("lines").size());

		// Row 2 is now the type 4 header. Unchecking it takes 401's 198.00 off the total and
		// stores isCheck 0 on that order. The box is then read from a fresh row, so it shows the
		// bound state.
		row(list, 2).findViewById(R.id.cb_order_check).performClick();
		waitText(main, R.id.shoppingcart_total_money, "156.00");
		assertEquals("0", cart("4", -1, "isCheck"));
		assertFalse(((CheckBox) row(list, 2).findViewById(R.id.cb_order_check)).isChecked());

		// The shipments box on the type 1 header stores isShipments 1 once the request's progress
		// dialog has gone.
		row(list, 0).findViewById(R.id.cb_order_shipments).performClick();
		settled();
		assertEquals("1", cart("1", -1, "isShipments"));
		assertTrue(((CheckBox) row(list, 0).findViewById(R.id.cb_order_shipments)).isChecked());
	}

	/** Puts two of product 401 in the cart, buys it and waits for the order confirmation. */
	static ActivityController<ValidationOrderActivity> checkOut(MainTabActivity main) {
		// One type 4 order with two of product 401 gives the 2 rows waited for and 396.00 on the
		// confirmation.
		add("401", 2, "4");
		cartTab(main, 2);
		click(main, R.id.shoppingcart_btn_buy);
		ActivityController<ValidationOrderActivity> ctl = nextCtl(main, ValidationOrderActivity.class);
		// Both the total and the default address must be on screen before the test goes on.
		waitFor(() -> screen(ctl.get()).contains("396.00") && screen(ctl.get()).contains("建国路88号"));
		return ctl;
	}

	@Test
	public void j24CheckOutWithAnotherAddressGivesOrderNumbers() {
		ActivityController<ValidationOrderActivity> ctl = checkOut(home());
		ValidationOrderActivity confirm = ctl.get();
		assertTrue(screen(confirm), screen(confirm).contains("张三\n(13800000001)\n北京市北京市朝阳区\n建国路88号"));
		assertTrue(screen(confirm).contains("300.00"));

		click(confirm, R.id.order_confirmation_address_layout);
		AddressActivity addresses = next(confirm, AddressActivity.class);
		ListView list = addresses.findViewById(R.id.simpleList);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Picking the second address finishes AddressActivity. Pause and resume on the kept
		// controller then run the confirmation's resume path, after which the chosen address must
		// show.
		row(list, 1).performClick();
		waitFor(addresses::isFinishing);
		ctl.pause().resume();
		waitFor(() -> screen(confirm).contains("科技园南路1号"));

		// The alert from before the click is kept, so alert() waits for a new one rather than
		// reading an old dialog.
		AlertDialog none = lastAlert();
		click(confirm, R.id.order_validation_btn_ok);
		String msg = alert(none);
		// The new order is expected at index 5, after the orders already in the server data, and
		// placing it empties the cart.
		JsonObject order = StubServer.db.getAsJsonArray("orders").get(5).getAsJsonObject();
		assertEquals("成功生成，订单编号：" + order.get("memberOrderNo").getAsString() + "；请进入支付", msg);
		assertEquals("4", order.get("orderType").getAsString());
		assertEquals("1", order.get("status").getAsString());
		assertTrue(order.get("address").getAsString().endsWith("科技园南路1号"));
		assertEquals(0, StubServer.db.getAsJsonArray("carts").size());
		// The alert's positive button leads to the order list, whose first row must carry the new
		// order number.
		lastAlert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		SearchOrders orders = next(confirm, SearchOrders.class);
		ListView rows = ((PullDownView) orders.findViewById(R.id.pull_down_view)).getListView();
		waitFor(() -> rows.getAdapter().getCount() > 0);
		assertTrue(texts(row(rows, 0)).contains(order.get("memberOrderNo").getAsString()));
	}

	@Test
	public void checkOutReportsFailedReplies() {
		MainTabActivity main = home();
		ValidationOrderActivity confirm = checkOut(main).get();
		// From here on, every call returns an empty 200 reply, so the confirm request fails and
		// the OK button must become usable again.
		serverAnswers("");
		AlertDialog none = lastAlert();
		click(confirm, R.id.order_validation_btn_ok);
		assertEquals("订单确认失败！", alert(none));
		assertTrue(confirm.findViewById(R.id.order_validation_btn_ok).isEnabled());
		// A fresh confirmation loads its cart from an empty reply as well; settled waits out its
		// request before the buy from the cart tab.
		launch(ValidationOrderActivity.class); // its cart comes back empty too
		settled();
		assertEquals("未知错误，请稍后重试！", buy(main));
	}

	/** Issue 9: "add address" on the order confirmation opens a blank form, not the address edited before. */
	@Test
	public void addAddressFromOrderConfirmationOpensBlankForm() {
		MainTabActivity main = home();
		tab(main, 4);
		// Row 2 of the mine tab's list opens the address list. Opening its first address fills the
		// edit form, which the later blank form must not repeat.
		clickRow((ListView) main.findViewById(R.id.roundList), 2);
		AddressActivity addresses = next(main, AddressActivity.class);
		ListView list = addresses.findViewById(R.id.simpleList);
		waitFor(() -> list.getAdapter().getCount() == 2);
		row(list, 0).performClick();
		EditAddressActivity edit = next(addresses, EditAddressActivity.class);
		settled();
		assertEquals("建国路88号", ((TextView) edit.findViewById(R.id.address)).getText().toString());

		// With no default address left, the confirmation is expected to show its add button
		// instead of an address.
		find("addresses", "fabId", "1").addProperty("isDefault", "0");
		add("401", 1, "4");
		cartTab(main, 2);
		click(main, R.id.shoppingcart_btn_buy);
		ValidationOrderActivity confirm = next(main, ValidationOrderActivity.class);
		waitFor(() -> confirm.findViewById(R.id.order_confirmation_btn_add).isShown() && confirm.findViewById(R.id.order_validation_bottom_layout).isShown());
		click(confirm, R.id.order_confirmation_btn_add);
		EditAddressActivity blank = next(confirm, EditAddressActivity.class);
		settled();
		// Name, address, mobile and province must all be empty.
		for (int id : new int[] { R.id.firstName, R.id.address, R.id.mobiletele, R.id.province })
			assertEquals("", ((TextView) blank.findViewById(id)).getText().toString());
	}

	@Test
	public void buyButtonChecksSelectionQuantityAndPv() {
		MainTabActivity main = home();
		add("101", 1, "1");
		add("109", 1, "3");
		tab(main, 2);
		// Row 1 of the orders tab opens a dialog whose row 2 starts IndeterminationTypeOrders.
		// Only that intent is checked and taken off the queue.
		clickRow((ListView) main.findViewById(R.id.roundList), 1);
		clickRow((ListView) dialog().findViewById(R.id.listview), 2);
		assertEquals(IndeterminationTypeOrders.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// Order types 1 (product 101) and 3 (product 109) give 4 rows; rows 0 and 2 are their
		// headers.
		ListView list = cartTab(main, 4);

		row(list, 0).findViewById(R.id.cb_order_check).performClick();
		settled();
		row(list, 2).findViewById(R.id.cb_order_check).performClick();
		settled();
		assertEquals("0", cart("3", -1, "isCheck"));
		// With both orders unchecked, buying asks for a selection.
		assertEquals("请选择订单！", buy(main));

		row(list, 0).findViewById(R.id.cb_order_check).performClick();
		settled();
		// With only type 1 checked, its line falls short of the PV that the message requires.
		assertEquals("你选择的会员首购单，要达到级别是白金必须要大于700PV", buy(main));

		row(list, 0).findViewById(R.id.cb_order_check).performClick();
		settled();
		row(list, 2).findViewById(R.id.cb_order_check).performClick();
		settled();
		// With only type 3 checked, buying gives the upgrade error string.
		assertEquals(main.getString(R.string.shoppingcart_upgrad_error), buy(main));

		// Minus at qty 1 is refused with a toast, and the server line keeps qty 1.
		row(list, 1).findViewById(R.id.btn_goods_minus).performClick();
		waitForToast("数量不能小于1");
		assertEquals("1", cart("1", 0, "qty"));
		// Qty 0 is written straight into the server record. Leaving the cart and opening it again
		// makes the list reload it. Buying then names the product with the bad quantity and starts
		// no activity.
		find("carts", "orderType", "3").getAsJsonArray("lines").get(0).getAsJsonObject().addProperty("qty", "0");
		tab(main, 2);
		cartTab(main, 4);
		assertEquals("浓缩洗洁精的数量不能小于1", buy(main));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	static String buy(MainTabActivity main) {
		// Keeps the previous alert, so alert() returns only the one this click brings.
		AlertDialog before = lastAlert();
		click(main, R.id.shoppingcart_btn_buy);
		return alert(before);
	}
}
