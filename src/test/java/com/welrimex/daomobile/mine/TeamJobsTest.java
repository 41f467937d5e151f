/*
 * Tests the My Team screens reached from Mine row 3: the two-step new member form and the link and
 * recommend trees shown by OutlineActivity. The registration tests type every field, pick regions
 * through MineBase.region, then check the success dialog and the new record in StubServer.db
 * before logging in with it. The tree test taps rows and compares the ordered member numbers of
 * the rows laid out, using toggle where the visible rows do not change. The last steps feed empty
 * and HTML replies to show that a failed load gives a toast and leaves the tree as it was.
 */
package com.welrimex.daomobile.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.LoginActivity;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.activity.MyTeamActivity;
import com.welrimex.daomobile.activity.NewMemberActivity;
import com.welrimex.daomobile.activity.OutlineActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StubServer;

public class TeamJobsTest extends MineBase {

	/**
	 * Row 3 of Mine opens MyTeamActivity, and row 0 of its list opens NewMemberActivity.
	 */
	static NewMemberActivity newMember() {
		MyTeamActivity t = mine(3, MyTeamActivity.class).get();
		return tap(t, (ListView) t.findViewById(R.id.roundList), 0, NewMemberActivity.class).get();
	}

	@Test
	public void j28RegisterANewMemberWhoCanLogIn() {
		NewMemberActivity a = newMember();
		int[] ids = { R.id.recommendNo, R.id.linkNo, R.id.firstName, R.id.lastName, R.id.petName, R.id.mobiletele, R.id.papernumber, R.id.address };
		String[] values = { "10001", "10002", "周", "九", "小周", "13900000009", "44010619900101001X", "天河路9号" };
		for (int i = 0; i < ids.length; i++)
			type(a, ids[i], values[i]);
		// The province is picked before the city; the stored record below shows the names that
		// these rows gave.
		region(a, R.id.province, 2);
		region(a, R.id.city, 0);
		// The first press checks the personal fields and, when they pass, adds the password
		// fields, so password is waited for before typing.
		click(a, R.id.title_btn_right);
		waitFor(() -> a.findViewById(R.id.password) != null);
		type(a, R.id.password, "135790");
		type(a, R.id.password1Confirm, "135790");
		type(a, R.id.password2, "246800");
		type(a, R.id.password2Confirm, "246800");
		click(a, R.id.title_btn_right);
		// Success is reported in an AlertDialog, not a toast, and its positive button finishes the
		// activity.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("注册成功，请记下会员编号：10007", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(a::isFinishing);
		// Six members exist beforehand, so the new one sits at index 6 with number 10007.
		JsonObject m = StubServer.db.getAsJsonArray("members").get(6).getAsJsonObject();
		assertEquals("10007 周九 10001 10002 13900000009 44010619900101001X 广东省 广州市 天河路9号 246800",
				fields(m, "userId", "name", "recommendNo", "linkNo", "mobiletele", "papernumber", "province", "city", "address", "password2"));

		// Logging in with the new number and its first password shows the account was stored in a
		// usable form.
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, "10007");
		type(login, R.id.login_pwd, "135790");
		click(login, R.id.user_login_btn);
		next(login, MainTabActivity.class);
	}

	@Test
	public void newMemberFormIsShownOnceAfterRecreation() {
		MyTeamActivity t = mine(3, MyTeamActivity.class).get();
		ActivityController<NewMemberActivity> c = tap(t, (ListView) t.findViewById(R.id.roundList), 0, NewMemberActivity.class);
		c.recreate();
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.member_layout)).getChildCount());
	}

	@Test
	public void newMemberStepsCheckEachFieldAndReportTheServerRefusal() {
		NewMemberActivity a = newMember();
		// Steps follow the form's check order. Mobile 12345 and id number 123 are typed only to
		// trigger the format toasts that follow. linkNo 99999 passes the local checks and is what
		// the server refuses at the end.
		checks(a, R.id.title_btn_right, new Object[][] { { R.string.hint_recommendNo, R.id.recommendNo, "10001" }, { R.string.hint_linkNo, R.id.linkNo, "99999" },
				{ R.string.hint_me_firstName, R.id.firstName, "周" }, { R.string.hint_me_lastName, R.id.lastName, "九" }, { R.string.hint_petName, R.id.petName, "小周" },
				{ R.string.hint_mobiletele, R.id.mobiletele, "12345" }, { R.string.hint_mobiletele_fail, R.id.mobiletele, "13900000009" },
				{ R.string.hint_papernumber, R.id.papernumber, "123" }, { R.string.hint_papernumber_fail, R.id.papernumber, "440106199001010012" },
				{ R.string.hint_papernumber_province, R.id.province, 0 }, { R.string.hint_papernumber_citye, R.id.city, 0 } });
		// With the address still empty, the press must not move on to the password step.
		click(a, R.id.title_btn_right);
		assertNull(a.findViewById(R.id.password));
		type(a, R.id.address, "东城路1号");
		click(a, R.id.title_btn_right);
		waitFor(() -> a.findViewById(R.id.password) != null);
		checks(a, R.id.title_btn_right, new Object[][] { { R.string.hint_password, R.id.password, "135790" }, { R.string.hint_password1Confirm, R.id.password1Confirm, "000000" },
				{ R.string.hint_password1Defferent, R.id.password1Confirm, "135790" }, { R.string.hint_password2, R.id.password2, "246800" },
				{ R.string.hint_password2Confirm, R.id.password2Confirm, "000000" }, { R.string.hint_password2Defferent, R.id.password2Confirm, "246800" } });
		// Every local check now passes, so this press reaches the server, which refuses linkNo
		// 99999; the member count stays at 6.
		click(a, R.id.title_btn_right);
		waitForToast("注册失败：安置人编号不存在");
		assertEquals(6, StubServer.db.getAsJsonArray("members").size());
	}

	/** The member numbers of the tree rows shown. */
	static String ids(ListView lv) {
		StringBuilder sb = new StringBuilder();
		// Only laid-out child views are read, giving the rows currently on screen joined by single
		// spaces, e.g. "10001 10002 10003".
		for (int i = 0; i < lv.getChildCount(); i++)
			sb.append(i > 0 ? " " : "").append(((TextView) lv.getChildAt(i).findViewById(R.id.id)).getText());
		return sb.toString();
	}

	/** Taps a row and waits until the tree has been redrawn for it. */
	static void toggle(ListView lv, int tap) {
		// The count sits in an array so that the anonymous observer can change it.
		int[] changes = { 0 };
		DataSetObserver o = new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		};
		// Registering before the click means no change notice is missed, and removing it
		// afterwards keeps it off the adapter. This is needed where a tap leaves the row list the
		// same, so expect could not tell the click was handled.
		lv.getAdapter().registerDataSetObserver(o);
		shadowOf(lv).performItemClick(tap);
		waitFor(() -> changes[0] > 0);
		lv.getAdapter().unregisterDataSetObserver(o);
	}

	/**
	 * A negative tap only waits, which is used for the tree's first load; the row string must
	 * match exactly, order included.
	 */
	static void expect(ListView lv, int tap, String rows) {
		if (tap >= 0)
			shadowOf(lv).performItemClick(tap);
		waitFor(() -> ids(lv).equals(rows));
	}

	@Test
	public void j29ExpandAndCollapseLinkAndRecommendTrees() {
		MyTeamActivity t = mine(3, MyTeamActivity.class).get();
		ListView menu = (ListView) t.findViewById(R.id.roundList);
		OutlineActivity o = tap(t, menu, 1, OutlineActivity.class).get();
		ListView lv = (ListView) o.findViewById(R.id.listview);
		assertTrue(screen(o).contains(o.getString(R.string.title_link)));
		// The link tree opens with 10001 and its direct members; tapping row 1 (10002) inserts
		// 10004 and 10005 after it, and a second tap removes them.
		expect(lv, -1, "10001 10002 10003");
		expect(lv, 1, "10001 10002 10004 10005 10003");
		assertTrue(texts(lv), texts(lv).contains("10004\n赵六\n2代"));
		expect(lv, 1, "10001 10002 10003");
		// Tapping the root collapses the tree to one row, and tapping it again brings back only
		// its direct members.
		expect(lv, 0, "10001");
		expect(lv, 0, "10001 10002 10003");
		expect(lv, 1, "10001 10002 10004 10005 10003");
		// Row 4 is 10003, whose member 10006 is added at the end.
		expect(lv, 4, "10001 10002 10004 10005 10003 10006");
		toggle(lv, 3); // 10005 opens, with no members below it
		toggle(lv, 3); // and closes: 10003's rows after it stay
		// Collapsing 10002 removes only its own rows, and 10006 under 10003 stays.
		expect(lv, 1, "10001 10002 10003 10006");
		o.finish();

		OutlineActivity r = tap(t, menu, 2, OutlineActivity.class).get();
		ListView rl = (ListView) r.findViewById(R.id.listview);
		assertTrue(screen(r).contains(r.getString(R.string.title_recommend)));
		expect(rl, -1, "10001 10002 10003 10004");
		expect(rl, 1, "10001 10002 10006 10003 10004");
		expect(rl, 1, "10001 10002 10003 10004");
		// Empty and HTML replies to tapping row 2 each give the load failure toast, and the final
		// check shows the tree keeps its four rows.
		serverAnswers("");
		shadowOf(rl).performItemClick(2);
		waitForToast("加载失败");
		serverAnswers("<html>error</html>");
		shadowOf(rl).performItemClick(2);
		waitForToast("加载失败");
		settled();
		assertEquals("10001 10002 10003 10004", ids(rl));
	}
}
