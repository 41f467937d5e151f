/*
 * Tests the Mine tab's personal data, password, feedback and About screens end to end against
 * StubServer, whose in-memory db is read back to confirm what the app stored. Each test enters
 * through MineBase.mine with its screen's row index, drives the form, waits for the expected toast
 * and then compares the stored record. Several tests then make serverAnswers return an empty or
 * HTML body and launch or retry the screen, to check that a bad reply yields the failure toast or
 * leaves the stored data unchanged.
 */
package com.welrimex.daomobile.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.AboutActivity;
import com.welrimex.daomobile.activity.HtmlShowTipsActivity;
import com.welrimex.daomobile.activity.LoginActivity;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.activity.PasswordEditActivity;
import com.welrimex.daomobile.activity.PasswordManagerActivity;
import com.welrimex.daomobile.activity.PersonalDataActivity;
import com.welrimex.daomobile.activity.SuggestionActivity;
import com.welrimex.daomobile.util.MemberDataMgr;

import org.junit.Test;

import server.StubServer;

public class MineJobsTest extends MineBase {

	/**
	 * Reads the given keys from the first member in StubServer.db, which is the account 10001 that
	 * these tests log in as.
	 */
	static String member(String key) {
		return fields(StubServer.db.getAsJsonArray("members").get(0).getAsJsonObject(), key);
	}

	@Test
	public void j25PersonalDataShowsTheMember() {
		PersonalDataActivity a = mine(0, PersonalDataActivity.class).get();
		// The user code is waited for because the profile fills in only after the server replies;
		// reading the screen earlier would see empty fields.
		waitFor(() -> "10001".equals(((TextView) a.findViewById(R.id.userCode)).getText().toString()));
		String s = screen(a);
		assertTrue(s, s.contains("个人信息") && s.contains("张三") && s.contains("金级") && s.contains("13800000001")
				&& s.contains("110105198001010011") && s.contains("北京市北京市朝阳区建国路88号"));
		// No assertion follows: this step only requires that an unreadable reply is handled and
		// the relaunched screen can settle.
		serverAnswers("<html>error</html>");
		launch(PersonalDataActivity.class);
		settled();
	}

	@Test
	public void j26ChangeAdvancedThenLoginPasswordAndLogInAgain() {
		PasswordManagerActivity m = mine(1, PasswordManagerActivity.class).get();
		// Order matters: the login password change below clears the login status and opens
		// LoginActivity, so the advanced password is changed while the session still holds.
		click(m, R.id.la_password2_edit);
		PasswordEditActivity e = next(m, PasswordEditActivity.class);
		assertTrue(screen(e).contains(e.getString(R.string.title_password2)));
		edit(e, "888888", "777777", "777777");
		waitForToast(e.getString(R.string.edit_success));
		// A successful change finishes the edit screen, so m can be clicked again for the second
		// change.
		assertTrue(e.isFinishing());
		assertEquals("777777", member("password2"));

		click(m, R.id.la_password1_edit);
		e = next(m, PasswordEditActivity.class);
		edit(e, "123456", "654321", "654321");
		waitForToast(e.getString(R.string.pw_eidt_success_login));
		assertEquals("654321", member("password"));
		// The login status is cleared, and the LoginActivity that follows must accept the new
		// password to reach MainTabActivity.
		assertFalse(MemberDataMgr.getLoginStatus());
		LoginActivity login = next(e, LoginActivity.class);
		type(login, R.id.login_account, "10001");
		type(login, R.id.login_pwd, "654321");
		click(login, R.id.user_login_btn);
		next(login, MainTabActivity.class);
	}

	/**
	 * Validation runs when confirm is pressed, so what the three fields hold at that moment
	 * decides the toast.
	 */
	static void edit(PasswordEditActivity e, String old, String pw, String confirm) {
		type(e, R.id.old_password, old);
		type(e, R.id.new_password, pw);
		type(e, R.id.confirm_password, confirm);
		click(e, R.id.confirm);
	}

	@Test
	public void passwordEditChecksEachFieldAndTheOldPassword() {
		PasswordManagerActivity m = mine(1, PasswordManagerActivity.class).get();
		click(m, R.id.la_password1_edit);
		PasswordEditActivity e = next(m, PasswordEditActivity.class);
		// Each case is {old, new, confirm, toast id}. The first five fail the local checks in
		// field order: empty old, empty new, new equal to old, empty confirm, and a confirm that
		// differs. The last passes them but is refused because 111111 is not the stored old
		// password.
		Object[][] cases = { { "", "1", "1", R.string.hint_old_password }, { "123456", "", "1", R.string.hint_new_password }, { "123456", "123456", "1", R.string.hint_new_password_same },
				{ "123456", "654321", "", R.string.hint_confirm_password }, { "123456", "654321", "65432", R.string.hint_confirm_password_fail },
				{ "111111", "654321", "654321", R.string.edit_fail } };
		for (Object[] c : cases) {
			edit(e, (String) c[0], (String) c[1], (String) c[2]);
			waitForToast(e.getString((Integer) c[3]));
		}
		// With an empty server reply the same valid input gives edit_fail, and afterwards the
		// stored password and the login status are still as they were.
		serverAnswers("");
		edit(e, "123456", "654321", "654321");
		waitForToast(e.getString(R.string.edit_fail));
		settled();
		assertEquals("123456", member("password"));
		assertTrue(MemberDataMgr.getLoginStatus());
	}

	@Test
	public void j30SendFeedbackWithAPickedSubject() {
		SuggestionActivity a = mine(4, SuggestionActivity.class).get();
		// Index 1 of the subject array is the entry pick(1) selects, so tv_title must show this
		// text.
		String subject = a.getResources().getStringArray(R.array.tv_title_names)[1];
		// The same subject and content are sent twice: the first send succeeds and clears the
		// content box, and the second is refused as a duplicate and keeps the text, so the db ends
		// with one feedback row.
		for (int i = 0; i < 2; i++) {
			click(a, R.id.tv_title);
			pick(1);
			assertEquals(subject, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
			type(a, R.id.et_content, "希望增加夜间配送");
			click(a, R.id.title_btn_right);
			waitForToast(i == 0 ? a.getString(R.string.hint_suggestion_success) : "反馈信息重复了");
			assertEquals(i == 0 ? "" : "希望增加夜间配送", ((TextView) a.findViewById(R.id.et_content)).getText().toString());
		}
		assertEquals(1, StubServer.db.getAsJsonArray("feedback").size());
		// The expected text is the subject, a space, then the content.
		assertEquals(subject + " 希望增加夜间配送", fields(StubServer.db.getAsJsonArray("feedback").get(0).getAsJsonObject(), "subject", "content"));
	}

	@Test
	public void feedbackNeedsASubjectAndContentUpTo1000Characters() {
		SuggestionActivity a = mine(4, SuggestionActivity.class).get();
		click(a, R.id.title_btn_right);
		assertEquals(a.getString(R.string.hint_suggestion_title_null), toast());
		click(a, R.id.tv_title);
		pick(0);
		click(a, R.id.title_btn_right);
		assertEquals(a.getString(R.string.hint_suggestion_content_null), toast());
		// Builds 1001 copies of one character, one more than the 1000 allowed, by replacing each
		// NUL of a fresh char array.
		type(a, R.id.et_content, new String(new char[1001]).replace('\0', '好'));
		click(a, R.id.title_btn_right);
		assertEquals(a.getString(R.string.tv_suggestion_content_lenght), toast());
		assertEquals(0, StubServer.db.getAsJsonArray("feedback").size());
		// From here the server answers with an empty body, so every valid send below ends with the
		// failure toast.
		serverAnswers("");
		type(a, R.id.et_content, "希望增加夜间配送");
		for (int i = 0; i < 2; i++) { // what was not sent may be sent again
			click(a, R.id.title_btn_right);
			waitForToast(a.getString(R.string.hint_suggestion_fail));
		}
	}

	@Test
	public void j31AboutShowsVersionDialsAndOpensSiteAndHelp() {
		AboutActivity a = mine(5, AboutActivity.class).get();
		assertEquals("会员商城 Android 1.0", ((TextView) a.findViewById(R.id.tv_version)).getText().toString());
		click(a, R.id.tv_kf);
		Intent dial = shadowOf(a).getNextStartedActivity();
		// Action and data are joined into one string so that a single assertion reports both.
		assertEquals(Intent.ACTION_DIAL + " tel:400-000-0000", dial.getAction() + " " + dial.getData());
		// Each page is {tips extra as text, title text, URL the WebView loads}; "1" taps the home
		// link and anything else the help link.
		String[][] pages = { { "1", "示例移动官网", "http://m.company.example/" }, { "2", "使用帮助", "http://e.company.example/android_help.htm" } };
		for (String[] p : pages) {
			click(a, p[0].equals("1") ? R.id.tv_home : R.id.tv_help);
			HtmlShowTipsActivity h = next(a, HtmlShowTipsActivity.class);
			// The int extra is turned into a String to compare with p[0]; a missing extra would
			// show the default 0.
			assertEquals(p[0], "" + h.getIntent().getIntExtra("tips", 0));
			assertTrue(screen(h).contains(p[1]));
			assertEquals(p[2], shadowOf((WebView) h.findViewById(R.id.html_show_tips)).getLastLoadedUrl());
		}
	}
}
