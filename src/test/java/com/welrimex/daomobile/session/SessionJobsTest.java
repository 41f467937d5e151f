package com.welrimex.daomobile.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welrimex.daomobile.AppTestBase;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.LoginActivity;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.util.MemberDataMgr;

import org.junit.Test;

public class SessionJobsTest extends AppTestBase {

	@Test
	public void j1LoginOpensHomeAndStoresSession() {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.user_login_btn);
		assertEquals(login.getString(R.string.username_null), toast());
		MainTabActivity main = login();
		assertEquals("10001", MemberDataMgr.getUserId());
		assertTrue(MemberDataMgr.getLoginStatus());
		System.out.println(screen(main));
	}
}
