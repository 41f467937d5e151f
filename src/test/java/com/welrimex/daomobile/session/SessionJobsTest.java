/*
 * These Robolectric tests drive the app's login, logout, token-expiry and gesture-lock screens
 * against StubServer, checking the session kept by MemberDataMgr after each step. Every test
 * except j1 starts from login(), and the first home screen always opens SetGestureActivity, so
 * each test accepts or uses that screen first. StubServer.sessions holds the token the server
 * issued, and it must equal MemberDataMgr's token. Clearing sessions makes the server treat the
 * app as expired. The private helpers work the gesture grid, its tip text and the password-manager
 * dialog.
 */
package com.welrimex.daomobile.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.gesture.imagelock.GestureActivity;
import com.gesture.imagelock.SetGestureActivity;
import com.welrimex.daomobile.AppTestBase;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.LoginActivity;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.activity.PasswordManagerActivity;
import com.welrimex.daomobile.util.HandleError;
import com.welrimex.daomobile.util.MemberDataMgr;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import server.StubServer;

public class SessionJobsTest extends AppTestBase {

	@Test
	public void j1LoginOpensHomeAndStoresSession() {
		// The launcher entry must be the login screen, and launch starts that same intent, so the
		// test follows a real cold start.
		assertEquals(LoginActivity.class.getName(), launcher().getComponent().getClassName());
		LoginActivity login = launch(LoginActivity.class, launcher());
		click(login, R.id.user_login_btn);
		// The empty account is reported before the password is checked, so each field's toast is
		// seen in turn.
		assertEquals(login.getString(R.string.username_null), toast());
		type(login, R.id.login_account, "10001");
		click(login, R.id.user_login_btn);
		assertEquals(login.getString(R.string.password_null), toast());
		type(login, R.id.login_pwd, "654321");
		click(login, R.id.user_login_btn);
		// 654321 is not the stored password, so StubServer.login answers autherror 0, which the
		// app shows as autherror0 and keeps no session.
		waitForToast(login.getString(R.string.autherror0));
		assertFalse(MemberDataMgr.getLoginStatus());

		find("members", "userId", "10001").addProperty("password", "12+3/4"); // characters with a meaning in a URL
		// StubServer.answer splits the gettoken path on / and needs exactly five parts, and
		// URLDecoder turns + into a space, so this login succeeds only if the app percent-encodes
		// the password in the path.
		type(login, R.id.login_pwd, "12+3/4");
		click(login, R.id.user_login_btn);
		MainTabActivity main = next(login, MainTabActivity.class);
		assertEquals("10001", MemberDataMgr.getUserId());
		// The stored token must be the one the server issued for 10001, because every later
		// request is checked against it.
		assertEquals(StubServer.sessions.get("10001"), MemberDataMgr.getToken());
		assertTrue(MemberDataMgr.getLoginStatus());
		waitFor(() -> screen(main).contains("业务提醒"));

		// The first login without a gesture sends the user to set one. Leaving it unset here keeps
		// the next launch free of a lock screen.
		next(main, SetGestureActivity.class);
		// A fresh launch of the login screen with a stored session skips straight to the home
		// screen.
		next(launch(LoginActivity.class), MainTabActivity.class);
	}

	@Test
	public void j2LogoutClearsSessionAndOpensLogin() {
		MainTabActivity main = login();
		next(main, SetGestureActivity.class);
		tab(main, 4);
		click(main, R.id.logout_btn_id);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick());
		next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertFalse(MemberDataMgr.getLoginStatus());
		// Logout empties the token to "" rather than leaving the old value.
		assertEquals("", MemberDataMgr.getToken());
	}

	@Test
	public void j3ExpiredTokenShowsDialogThenReLogin() {
		MainTabActivity main = login();
		next(main, SetGestureActivity.class);
		waitFor(() -> screen(main).contains("业务提醒"));
		// Without an entry in sessions, StubServer.answer finds no token for 10001, so the next
		// request answers autherror 2, shown as autherror2.
		StubServer.sessions.clear();
		tab(main, 3);
		String expired = main.getString(R.string.autherror2);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& expired.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(main, LoginActivity.class);
		assertFalse(MemberDataMgr.getLoginStatus());
		// the request's thread goes on once the dialog is answered
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> Arrays.stream(t.getStackTrace()).anyMatch(f -> f.getMethodName().equals("authorHandle"))));
	}

	@Test
	public void j4GestureLockSetAskedAndUnlocked() {
		MainTabActivity main = login();
		SetGestureActivity set = next(main, SetGestureActivity.class);
		// Each digit picks a grid child by index, so 0125 presses children 0, 1, 2 and 5 before
		// confirming. The first draw only asks for a repeat.
		draw(set, "0125");
		assertEquals("请再次输入手势密码", text(set));
		draw(set, "0125");
		waitForToast("手势密码设置成功");
		assertTrue(set.isFinishing());
		assertEquals("0125", MemberDataMgr.getGesture_password());

		// With a gesture set, reopening the app lands on home and then on the lock screen.
		MainTabActivity back = next(launch(LoginActivity.class), MainTabActivity.class);
		GestureActivity lock = next(back, GestureActivity.class);
		draw(lock, "0125");
		assertTrue(lock.isFinishing());

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		lock = next(back, GestureActivity.class);
		next(main, GestureActivity.class); // the first home screen, still open here, locks too
		draw(lock, "3456");
		// Five tries in all: one wrong draw leaves four, as the countdown test below shows.
		assertEquals("手势密码错误，还可以输入4次", text(lock));
		draw(lock, "0125");
		assertTrue(lock.isFinishing());

		tab(back, 4);
		shadowOf((ListView) back.findViewById(R.id.roundList)).performItemClick(1);
		PasswordManagerActivity pm = next(back, PasswordManagerActivity.class);
		// A wrong login password keeps the gesture switched on.
		checkPassword(pm, "000000");
		waitForToast(pm.getString(R.string.hint_check_password));
		assertTrue(MemberDataMgr.getIsGesture());
		find("members", "userId", "10001").addProperty("password", "12+3&4"); // characters with a meaning in a URL
		// A query value sent unencoded would be cut at & by StubServer.answer and its + decoded to
		// a space, so this check only passes if the app encodes it.
		checkPassword(pm, "12+3&4");
		waitFor(() -> !MemberDataMgr.getIsGesture());
		assertEquals("", MemberDataMgr.getGesture_password());
		// With the gesture off, a correct check turns it back on by opening the set screen.
		checkPassword(pm, "12+3&4");
		next(pm, SetGestureActivity.class);
		serverAnswers("");
		checkPassword(pm, "12+3&4");
		waitForToast(pm.getString(R.string.hint_check_password));
		settled();
	}

	@Test
	public void j4WrongGesturesCountDownToReLogin() {
		MainTabActivity main = login();
		SetGestureActivity set = next(main, SetGestureActivity.class);
		draw(set, "012");
		// Fewer than four points are rejected before any confirmation step.
		assertEquals("至少连接4个点，请重新输入", text(set));
		draw(set, "0125");
		draw(set, "0124");
		// A mismatch restarts setting from the first entry, so two more draws of 0124 complete it.
		assertEquals("两次输入的手势密码不一致，请重新设置", text(set));
		draw(set, "0124");
		draw(set, "0124");
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		GestureActivity lock = next(main, GestureActivity.class);
		// Wrong draws count the remaining tries down from 4 to 1 in the tip text.
		for (int left = 4; left > 0; left--) {
			draw(lock, "8765");
			assertEquals("手势密码错误，还可以输入" + left + "次", text(lock));
		}
		// The fifth wrong draw ends the session and also turns the gesture off.
		draw(lock, "8765");
		assertEquals("手势密码错误次数过多，请重新登录", toast());
		next(lock, LoginActivity.class);
		assertFalse(MemberDataMgr.getLoginStatus());
		assertFalse(MemberDataMgr.getIsGesture());
	}

	@Test
	public void authorTypeReadsTheThreeAutherrorForms() {
		// Three forms are read: a JSON array holding an object, a JSON object, and plain
		// autherror:N. An empty value, a missing key, an unknown number such as 7, or other text
		// give -1.
		assertEquals(1, HandleError.authorType("[{\"autherror\":\"1\"}]"));
		assertEquals(2, HandleError.authorType("{\"autherror\":\"2\",\"x\":\"y\"}"));
		assertEquals(0, HandleError.authorType("autherror:0"));
		assertEquals(-1, HandleError.authorType("[{\"autherror\":\"\"}]"));
		assertEquals(-1, HandleError.authorType("{\"name\":\"张三\"}"));
		assertEquals(-1, HandleError.authorType("autherror:7"));
		assertEquals(-1, HandleError.authorType("12"));
	}

	private static void draw(Activity a, String pattern) {
		ViewGroup grid = (ViewGroup) a.findViewById(R.id.gesture_grid);
		for (char c : pattern.toCharArray()) {
			// c - '0' turns a digit into a child index, so patterns hold only digits, and 8765
			// needs at least nine children in the grid.
			assertTrue(grid.getChildAt(c - '0').performClick());
		}
		click(a, R.id.gesture_confirm);
	}

	private static String text(Activity a) {
		return ((TextView) a.findViewById(R.id.gesture_tip)).getText().toString();
	}

	private static void checkPassword(PasswordManagerActivity pm, String password) {
		click(pm, R.id.pw_switch);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertReadable(d);
		((TextView) d.findViewById(R.id.et_password)).setText(password);
		assertTrue(d.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
	}
}
