/*
 * Tests the Orders tab end to end: the order-type rows, catalogue paging and categories, adding to
 * the cart, searching orders with conditions, order detail panels and the add-on resale list.
 * orderTab logs in, opens tab 2 and keeps the MainTabActivity in main, which openRow and the cart
 * badge checks rely on. Test data lives in StubServer.db: copy clones a record so that a list
 * grows past one page, and cart and line read what the app stored. State also passes through
 * ViewParams.bundle, which the tests read and, in one case, set before opening a screen.
 */
package com.welrimex.daomobile.order;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welrimex.daomobile.AppTestBase;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.AdditionalSalesOrder;
import com.welrimex.daomobile.activity.ChooseOrderConditionsActivity;
import com.welrimex.daomobile.activity.GoodsDetailActivity;
import com.welrimex.daomobile.activity.HtmlShowTipsActivity;
import com.welrimex.daomobile.activity.IndeterminationTypeOrders;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.activity.OrderDetailActivity;
import com.welrimex.daomobile.activity.SearchOrders;
import com.welrimex.daomobile.jsonbean.OrderTypeBean;
import com.welrimex.daomobile.util.ViewParams;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import server.StubServer;

public class OrderJobsTest extends AppTestBase {

	/**
	 * Set by orderTab, so openRow and the tab badge checks need orderTab to have run first in the
	 * test.
	 */
	private MainTabActivity main;

	/** Logs in, lets MainTab store the cart count, opens the Orders tab and waits for its rows. */
	private ListView orderTab() {
		main = login();
		shadowOf(main).getNextStartedActivity(); // SetGestureActivity after the first login
		// Waiting for the stored cart count keeps the later count assertions from racing with
		// MainTab's start-up work.
		waitFor(() -> ViewParams.bundle.getString("SHOPPING_CART_NUMS") != null);
		tab(main, 2);
		// The tab's list may be filled after the switch, so both the list and at least one row are
		// awaited.
		waitFor(() -> main.findViewById(R.id.roundList) != null && ((ListView) main.findViewById(R.id.roundList)).getChildCount() > 0);
		return main.findViewById(R.id.roundList);
	}

	/**
	 * Rows are started from main, not from an activity of their own, so next is asked about main.
	 */
	private <T extends Activity> T openRow(ListView tab, int row, Class<T> cls) {
		shadowOf(tab).performItemClick(row);
		return next(main, cls);
	}

	/**
	 * Unlike MineBase.pick, this does not wait after the click.
	 */
	private static void pickInDialog(int position) {
		shadowOf((ListView) dialog().findViewById(R.id.listview)).performItemClick(position);
	}

	/** Picks the rows of the four condition pickers: time range, status, order type, delivery. */
	private static void conditions(Activity choose, int... rows) {
		// rows needs at least four values, one per picker in this order; any extra values are
		// ignored.
		int[] pickers = { R.id.spnr_history_order, R.id.spnr_order_status, R.id.spnr_order_type, R.id.spnr_delivery_status };
		for (int i = 0; i < pickers.length; i++) {
			click(choose, pickers[i]);
			pickInDialog(rows[i]);
		}
	}

	private static void more(Activity a) {
		// The footer click must report that it was handled, or no next page was asked for.
		assertTrue(footer(a).performClick());
	}

	private static int count(ListView l) {
		// A list without an adapter counts as empty, so waitFor conditions can call this before
		// the first reply.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	/** The texts of view id in every row the list's adapter holds. */
	private static List<String> column(ListView l, int id) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = l.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// Rows are built through the adapter with no convert view, so rows out of sight are
			// read too, which ListView children would miss.
			out.add(((TextView) a.getView(i, null, l).findViewById(id)).getText().toString());
		}
		return out;
	}

	/** The texts of every row the list's adapter holds. */
	private static String rows(ListView l) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < l.getAdapter().getCount(); i++) {
			// Reads the adapter the same way as column, so every row's texts are joined in order.
			sb.append(texts(l.getAdapter().getView(i, null, l)));
		}
		return sb.toString();
	}

	/**
	 * Appends a deep copy of the first record whose key equals value to the same list and returns
	 * it so the caller can change its key; a value not found fails the test.
	 */
	private static JsonObject copy(String list, String key, String value) {
		for (Object o : StubServer.db.getAsJsonArray(list)) {
			JsonObject j = (JsonObject) o;
			if (j.get(key).getAsString().equals(value)) {
				JsonObject c = j.deepCopy();
				StubServer.db.getAsJsonArray(list).add(c);
				return c;
			}
		}
		throw new AssertionError(value);
	}

	private static JsonArray cart() {
		return StubServer.db.getAsJsonArray("carts");
	}

	private static String line(JsonObject cart, int i) {
		JsonObject l = cart.getAsJsonArray("lines").get(i).getAsJsonObject();
		// Renders a line as pttId, "x", quantity, so product 402 with quantity 1 gives "402x1".
		return l.get("pttId").getAsString() + "x" + l.get("qty").getAsString();
	}

	@Test
	public void j17OrderTypesAndFirstPurchasePvLevel() {
		ListView tab = orderTab();
		assertEquals("查订单\n会员首购单\n会员升级单\n会员续约单\n会员重消单\n会员辅消单\n", rows(tab));
		shadowOf(tab).performItemClick(1);
		// The first-purchase row opens a level dialog listing each level with its PV, and picking
		// row 2 stores 700 as FIRST_PV_LEVEL and closes the dialog.
		assertTrue(rows(dialog().findViewById(R.id.listview)).startsWith("优惠顾客\n70PV\n金级\n350PV\n白金\n700PV\n"));
		pickInDialog(2);
		IndeterminationTypeOrders ito = next(main, IndeterminationTypeOrders.class);
		assertEquals("700", ViewParams.bundle.getString("FIRST_PV_LEVEL"));
		assertEquals("我的会员首购单", text(ito, R.id.title_name));
		assertFalse(dialog().isShowing());
		ito = openRow(tab, 4, IndeterminationTypeOrders.class);
		assertEquals("我的会员重销单", text(ito, R.id.title_name));
	}

	@Test
	public void orderTypeReplyTextGivesTheTabRows() {
		// The bracketed, comma-separated reply text is parsed into ints.
		assertArrayEquals(new int[] { 1, 4, 5 }, new OrderTypeBean("[1,4,5]", ",").resultType);
		// With orderTypes [4,9,5] the tab shows rows for 4 and 5 only, so 9 gives no row and row 2
		// is type 5.
		StubServer.db.getAsJsonArray("members").get(0).getAsJsonObject().add("orderTypes", JsonParser.parseString("[4,9,5]"));
		ListView tab = orderTab();
		assertEquals("查订单\n会员重消单\n会员辅消单\n", rows(tab));
		IndeterminationTypeOrders ito = openRow(tab, 2, IndeterminationTypeOrders.class);
		assertEquals("5", ViewParams.bundle.getString("ORDER_SERIES_TYPE"));
		assertEquals("我的会员辅销单", text(ito, R.id.title_name));
	}

	@Test
	public void j18CatalogueCategoriesPagingAndDetail() {
		ListView tab = orderTab();
		shadowOf(tab).performItemClick(1);
		pickInDialog(0);
		IndeterminationTypeOrders ito = next(main, IndeterminationTypeOrders.class);
		ListView l = list(ito);
		// The first page holds 8 products and the second brings the count to 10 without the trial
		// set; a third press only changes the footer to the no-more text.
		waitFor(() -> count(l) == 8 && !footer(ito).getText().toString().equals("加载中..."));
		more(ito);
		waitFor(() -> count(l) == 10 && !footer(ito).getText().toString().equals("加载中..."));
		assertEquals("空气清新喷雾", column(l, R.id.tradename_txt).get(9));
		assertFalse(column(l, R.id.tradename_txt).contains("试用装套盒"));
		more(ito);
		waitFor(() -> footer(ito).getText().toString().equals("没有更多数据了"));
		assertEquals(10, count(l));

		// The category button is used only once the notice image shows.
		waitFor(() -> ito.findViewById(R.id.ordertype_notice_image_bg).getVisibility() == View.VISIBLE);
		click(ito, R.id.btn_order_species);
		assertEquals("全部\n营养保健\n美容护肤\n家居日用\n", texts(dialog().findViewById(R.id.listview)));
		pickInDialog(2);
		// Category row 2 reloads the list with its three products and shows its name as the notice
		// title.
		waitFor(() -> count(l) == 3);
		assertEquals("美容护肤", text(ito, R.id.ordertype_notice_title_name));
		assertEquals("[保湿洁面乳, 滋润护肤霜, 修护精华液]", column(l, R.id.tradename_txt).toString());

		shadowOf(l).performItemClick(1);
		GoodsDetailActivity detail = next(ito, GoodsDetailActivity.class);
		assertEquals("商品详情", text(detail, R.id.title_name));
		assertEquals("滋润护肤霜", text(detail, R.id.goods_detail_goodsname));
		assertEquals("158.00", text(detail, R.id.goods_detail_goodsprice));
		assertEquals("118.00", text(detail, R.id.goods_detail_goodspv));
		assertEquals("\t深层滋润，改善干燥肌肤。", text(detail, R.id.goods_detail_goodsinstructions));
	}

	@Test
	public void j19AddToCartFromListAndDetail() {
		ListView tab = orderTab();
		IndeterminationTypeOrders ito = openRow(tab, 4, IndeterminationTypeOrders.class);
		ListView l = list(ito);
		// Type 4 shows three products, and the cart count starts at 0.
		waitFor(() -> l.getChildCount() == 3);
		assertEquals("0", ViewParams.bundle.getString("SHOPPING_CART_NUMS"));
		assertTrue(l.getChildAt(1).findViewById(R.id.btn_add_cart).performClick());
		// One add updates the bundle count, this screen's badge and main's tab badge, which
		// becomes visible.
		waitFor(() -> "1".equals(ViewParams.bundle.getString("SHOPPING_CART_NUMS")));
		assertEquals("已加入购物车", toast());
		assertEquals("1", text(ito, R.id.shoppingcart_notice_txt));
		assertEquals("1", text(main, R.id.tab_item_cart_notice_txt));
		assertEquals(View.VISIBLE, main.findViewById(R.id.tab_item_cart_framelayout_id).getVisibility());
		JsonObject c = cart().get(0).getAsJsonObject();
		// The cart record keeps the order type of the screen it came from, with 402 and quantity 1
		// as its first line.
		assertEquals("4", c.get("orderType").getAsString());
		assertEquals("402x1", line(c, 0));

		shadowOf(l).performItemClick(0);
		GoodsDetailActivity detail = next(ito, GoodsDetailActivity.class);
		assertEquals("1", text(detail, R.id.shoppingcart_notice_txt));
		click(detail, R.id.goods_detail_addshoppingcart);
		waitFor(() -> "2".equals(ViewParams.bundle.getString("SHOPPING_CART_NUMS")));
		assertEquals("2", text(detail, R.id.shoppingcart_notice_txt));
		assertEquals("2", text(main, R.id.tab_item_cart_notice_txt));
		// The detail screen's add appends a second line to the same cart record instead of opening
		// a new one, which c, read earlier, shows.
		assertEquals(1, cart().size());
		assertEquals("401x1", line(c, 1));
	}

	@Test
	public void j20SearchOrdersPagedAndRefined() {
		// Four copies of CN1005, numbered CN2001 to CN2004, give enough orders for a second page.
		for (int i = 1; i <= 4; i++) {
			copy("orders", "memberOrderNo", "CN1005").addProperty("memberOrderNo", "CN200" + i);
		}
		ListView tab = orderTab();
		// Set in the shared bundle before search opens, so the first search uses status 3; it
		// shows 8 orders, then 9 after more.
		ViewParams.bundle.putString("SEARCH_ORDER_STATUS", "3");
		SearchOrders search = openRow(tab, 0, SearchOrders.class);
		ListView l = list(search);
		waitFor(() -> count(l) == 8);
		assertEquals("CN1003", column(l, R.id.ordernum_txt).get(0));
		more(search);
		waitFor(() -> count(l) == 9);

		click(search, R.id.title_btn_right);
		ChooseOrderConditionsActivity choose = next(search, ChooseOrderConditionsActivity.class);
		conditions(choose, 2, 2, 1, 1);
		click(choose, R.id.title_btn_right);
		SearchOrders found = next(choose, SearchOrders.class);
		waitFor(() -> count(list(found)) > 0);
		assertEquals("[CN1001]", column(list(found), R.id.ordernum_txt).toString());

		click(found, R.id.title_btn_right);
		choose = next(found, ChooseOrderConditionsActivity.class);
		// The reopened conditions screen shows the last choices, so the selection carries over.
		assertEquals("近三个月\n已审核\n会员首购单\n正常发货\n", text(choose, R.id.spnr_history_order) + "\n" + text(choose, R.id.spnr_order_status) + "\n"
				+ text(choose, R.id.spnr_order_type) + "\n" + text(choose, R.id.spnr_delivery_status) + "\n");
		// Together with delivery row 2, the padded number 100 narrows the result to CN1005.
		type(choose, R.id.edt_order_num, " 100 ");
		conditions(choose, 0, 0, 0, 2);
		click(choose, R.id.title_btn_right);
		SearchOrders again = next(choose, SearchOrders.class);
		waitFor(() -> count(list(again)) > 0);
		assertEquals("[CN1005]", column(list(again), R.id.ordernum_txt).toString());
	}

	@Test
	public void j21OrderDetailPanelsAndTracking() {
		SearchOrders search = openRow(orderTab(), 0, SearchOrders.class);
		ListView l = list(search);
		// With no status set the first search shows five orders, and row 2 is CN1001.
		waitFor(() -> count(l) == 5);
		assertEquals("CN1001", column(l, R.id.ordernum_txt).get(2));
		shadowOf(l).performItemClick(2);
		OrderDetailActivity d = next(search, OrderDetailActivity.class);
		// For CN1001 the right title button is hidden; for CN1002 below it shows and tracking
		// stays hidden.
		assertEquals(View.GONE, d.findViewById(R.id.title_btn_right).getVisibility());
		assertEquals("CN1001 会员首购单 10001 474.00 358.00 已审核", text(d, R.id.ordermessage_order_num) + " " + text(d, R.id.ordermessage_order_type) + " "
				+ text(d, R.id.ordermessage_account) + " " + text(d, R.id.ordermessage_order_amount) + " " + text(d, R.id.ordermessage_order_pvamount) + " "
				+ text(d, R.id.ordermessage_order_state));
		// Switching to the logistics radio hides the order message panel.
		d.findViewById(R.id.logistics_message_radio).performClick();
		assertEquals(View.GONE, d.findViewById(R.id.orderdetail_ordermessage_layout).getVisibility());
		assertEquals("北京市北京市朝阳区建国路88号", text(d, R.id.logisticsmessage_delivery_address));
		assertEquals("EMS0.00元", text(d, R.id.logisticsmessage_logistics_cost));
		d.findViewById(R.id.goods_message_radio).performClick();
		assertEquals(View.VISIBLE, d.findViewById(R.id.orderdetail_goodsmessage_layout).getVisibility());
		assertEquals("营养蛋白粉\n单价:\n198.00\nPV:\n150.00\n数量:\n2\n保湿洁面乳\n单价:\n78.00\nPV:\n58.00\n数量:\n1\n", rows(d.findViewById(R.id.goods_listview)));

		View tracking = d.findViewById(R.id.logisticsmessage_logistics_tracking_layout);
		// Tracking numbers arrive in a separate request, so the layout shows only later.
		waitFor(() -> tracking.getVisibility() == View.VISIBLE);
		assertTrue(text(d, R.id.tv_load_trackingNo).contains("EMS1000000001"));
		assertTrue(tracking.performClick());
		pickInDialog(1);
		// peek leaves the intent queued for next, so both the intent and the opened page can be
		// checked; picking row 1 passes the second tracking number in mUrl with tips 3.
		Intent page = shadowOf(d).peekNextStartedActivity();
		HtmlShowTipsActivity html = next(d, HtmlShowTipsActivity.class);
		assertEquals(3, page.getIntExtra("tips", 0));
		String url = "http://m.kuaidi100.com/index_all.html?type=ems&postid=EMS1000000002";
		assertEquals(url, page.getStringExtra("mUrl"));
		assertEquals("物流跟踪", text(html, R.id.title_name));
		assertEquals(url, shadowOf((WebView) html.findViewById(R.id.html_show_tips)).getLastLoadedUrl());

		shadowOf(l).performItemClick(1);
		OrderDetailActivity unpaid = next(search, OrderDetailActivity.class);
		assertEquals("CN1002", text(unpaid, R.id.ordermessage_order_num));
		assertEquals(View.VISIBLE, unpaid.findViewById(R.id.title_btn_right).getVisibility());
		assertEquals(View.GONE, unpaid.findViewById(R.id.logisticsmessage_logistics_tracking_layout).getVisibility());
	}

	@Test
	public void orderScreensSurviveFailedOrUnreadableReplies() {
		ListView tab = orderTab();
		SearchOrders search = openRow(tab, 0, SearchOrders.class);
		waitFor(() -> count(list(search)) == 5);
		serverAnswers("<html>error</html>");
		shadowOf(list(search)).performItemClick(2);
		next(search, OrderDetailActivity.class); // its order ships, so the tracking numbers are asked for
		settled();
		// Still under the HTML reply, the footer only has to leave its loading text.
		SearchOrders none = openRow(tab, 0, SearchOrders.class);
		waitFor(() -> !footer(none).getText().toString().equals("加载中..."));
		serverAnswers("");
		// With an empty reply the type-4 list shows the no-data footer.
		IndeterminationTypeOrders ito = openRow(tab, 4, IndeterminationTypeOrders.class);
		waitFor(() -> footer(ito).getText().toString().equals("暂无数据"));
		AdditionalSalesOrder add = launch(AdditionalSalesOrder.class);
		waitFor(() -> !footer(add).getText().toString().equals("加载中..."));
		// Switching to tab 3 and back to 2 makes the Orders tab run again under the empty reply.
		tab(main, 3);
		tab(main, 2);
		settled();
	}

	@Test
	public void j34AddOnResaleProductsPaged() {
		// Seven copies of product 501, numbered 503 to 509, push the add-on list past one page: 8
		// items first, then 9.
		for (int i = 3; i <= 9; i++) {
			copy("products", "pttId", "501").addProperty("pttId", "50" + i);
		}
		// The add-on screen is launched straight after login, so main is not set in this test.
		login();
		AdditionalSalesOrder add = launch(AdditionalSalesOrder.class);
		assertEquals("我的附销品", text(add, R.id.title_name));
		ListView l = list(add);
		waitFor(() -> count(l) == 8 && !footer(add).getText().toString().equals("加载中..."));
		assertEquals("[便携水杯, 产品手册]", column(l, R.id.tradename_txt).subList(0, 2).toString());
		more(add);
		waitFor(() -> count(l) == 9);
	}
}
