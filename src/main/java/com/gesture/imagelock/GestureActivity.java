/*
 * Unlock screen: compares an entered pattern with the stored gesture password. Each failure lowers
 * a stored try count, and when no tries are left the user is sent to log in again. Back moves the
 * task to the background instead of leaving the lock.
 */
package com.gesture.imagelock;

import android.os.Bundle;
import android.widget.Toast;

import com.welrimex.daomobile.util.HandleError;
import com.welrimex.daomobile.util.MemberDataMgr;

public class GestureActivity extends GestureGridActivity {

	/** 可尝试次数；保存的次数为 0（默认或已清除）时按此数开始 */
	static final int MAX_TRY = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tip.setText("请输入手势密码");
	}

	@Override
	protected void onPattern(String entered) {
		// A match refills the counter to MAX_TRY and closes the lock.
		if (entered.equals(MemberDataMgr.getGesture_password())) {
			MemberDataMgr.setGesture_try_count(MAX_TRY);
			finish();
			return;
		}
		// Example: a stored 5 leaves 4 and shows the retry tip with 4. A stored 1 leaves 0, which
		// clears the data and starts a new login.
		int left = MemberDataMgr.getGesture_try_count();
		if (left <= 0) {
			left = MAX_TRY;
		}
		left--;
		MemberDataMgr.setGesture_try_count(left);
		if (left > 0) {
			tip.setText("手势密码错误，还可以输入" + left + "次");
		} else {
			Toast.makeText(this, "手势密码错误次数过多，请重新登录", Toast.LENGTH_SHORT).show();
			HandleError.clearDataAndReLogin(this);
		}
	}

	@Override
	public void onBackPressed() {
		// The task goes to the background instead of finishing, so Back cannot dismiss the lock.
		moveTaskToBack(true);
	}
}
