/*
 * Sets a new gesture password by asking for the same pattern twice. A match stores it, turns
 * gestures on and refills the try count. A mismatch forgets the first entry, so setup starts over.
 */
package com.gesture.imagelock;

import android.os.Bundle;
import android.widget.Toast;

import com.welrimex.daomobile.util.MemberDataMgr;

public class SetGestureActivity extends GestureGridActivity {

	private String first;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tip.setText("请设置手势密码");
	}

	@Override
	protected void onPattern(String entered) {
		// first holds the first entry between the two confirmations.
		if (first == null) {
			first = entered;
			tip.setText("请再次输入手势密码");
		} else if (first.equals(entered)) {
			MemberDataMgr.setGesture_password(entered);
			MemberDataMgr.setIsGesture(true);
			// The unlock screen then starts with its full number of tries.
			MemberDataMgr.setGesture_try_count(GestureActivity.MAX_TRY);
			Toast.makeText(this, "手势密码设置成功", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			first = null;
			tip.setText("两次输入的手势密码不一致，请重新设置");
		}
	}
}
