package com.welrimex.daomobile.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import com.gesture.imagelock.SetGestureActivity;
import com.google.gson.JsonParser;
import com.welrimex.daomobile.AppTestBase;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.BusinessRemindActivity;
import com.welrimex.daomobile.activity.MainTabActivity;

import org.junit.Test;

import server.StubServer;

public class HomeJobsTest extends AppTestBase {

	@Test
	public void j5TabsSwitchAndCartTabShowsItemCount() {
		StubServer.db.getAsJsonArray("carts").add(JsonParser.parseString("{scId:'9',user:'10001',orderType:'1',isCheck:'1',isShipments:'0',"
				+ "lines:[{sclId:'91',pttId:'101',qty:'3'},{sclId:'92',pttId:'105',qty:'2'}]}"));
		MainTabActivity main = login();
		View badge = main.findViewById(R.id.tab_item_cart_framelayout_id);
		waitFor(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("5\n", texts(badge));
		String[] titles = { "消息", "财务", "订单", "购物车", "我的" };
		for (int i = titles.length - 1; i >= 0; i--) {
			tab(main, i);
			assertTrue(texts(main.findViewById(R.id.tabContent)).startsWith(titles[i] + "\n"));
		}
	}

	@Test
	public void j6MessageTabRowsBadgesAndNotices() {
		MainTabActivity main = login();
		ListView list = main.findViewById(R.id.simpleList);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("日历\n", texts(row(list, 0)));
		assertEquals("业务提醒\n冲刺更高奖衔\n", texts(row(list, 1)));
		assertEquals("公告信息\n6\n", texts(row(list, 2)));
		assertEquals("会员信息\n3\n", texts(row(list, 3)));
		assertEquals("提醒\n可以升级的时间还剩下:15天\n1\n", texts(row(list, 4)));

		Dialog notices = dialog();
		ListView lines = notices.findViewById(R.id.listview);
		assertEquals(2, lines.getAdapter().getCount());
		assertEquals("您本月个人消费PV尚未达到10，请及时消费以保持会员资格！\n", texts(row(lines, 0)));
		assertEquals("新品上市：修护精华液限时优惠，欢迎选购。\n", texts(row(lines, 1)));
		assertReadable(notices);
		assertTrue(notices.findViewById(R.id.pay_btn_know).performClick());
		assertFalse(notices.isShowing());
	}

	@Test
	public void j7BusinessRemindShowsUserInfo() {
		MainTabActivity main = login();
		next(main, SetGestureActivity.class);
		ListView list = main.findViewById(R.id.simpleList);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(list).performItemClick(1);
		BusinessRemindActivity remind = next(main, BusinessRemindActivity.class);
		String shown = screen(remind);
		assertTrue(shown, shown.contains("业务提醒\n当前是第5财政月     第3财政周\n"));
		for (String s : new String[] { "金级", "白金", "150PV", "200PV", "8600PV", "10000PV", "3200PV", "5000PV" }) {
			assertTrue(s, shown.contains("\n" + s + "\n"));
		}
		assertTrue(shown.matches("(?s).*\n以上数据参考周期为: \\d{4}-\\d\\d-\\d\\d~\\d{4}-\\d\\d-\\d\\d，此数据为预算数据.*"));
	}


}
