/*
 * Shows the password settings screen: a gesture lock switch and entries for changing the login and
 * second passwords. Tapping the switch flips its image provisionally and opens a dialog asking for
 * the password. checkPW sends that password to the server on a background thread, and mHandler
 * acts on the reply on the UI thread. If the check passes, the gesture lock is turned off when it
 * was on, or SetGestureActivity opens to set one when it was off. An empty entry, a failed check
 * or a cancel calls refreshView, which redraws the switch from MemberDataMgr.getIsGesture() and so
 * undoes the provisional flip.
 */
package com.welrimex.daomobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gesture.imagelock.SetGestureActivity;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.ViewParams;

/**
 * @Title: PasswordManagerActivity.java
 * @Package com.welrimex.daomobile.activity
 * @TODO 密码管理首页
 */
public class PasswordManagerActivity extends BaseActivity implements
		View.OnClickListener {
	static final String TAG = "PasswordManagerActivity";
	static final int WHAT_CHECK_PW = 0;
	static final int HINT_PW_NULL = 1;
	static final int WHAT_CHECK_PW_PASS = 2;
	static final int WHAT_CHECK_PW_FIAL = 3;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CustomProgressDialog.hideNetReqDialog();
			switch (msg.what) {
			case HINT_PW_NULL:
				ToastUtil.show(mContext, R.string.hint_pw_tip);
				refreshView();
				break;
			case WHAT_CHECK_PW_PASS:
				// Disabling also clears the stored gesture password and resets its try count to
				// zero, so no old pattern or attempt count is kept.
				if (MemberDataMgr.getIsGesture()) {
					MemberDataMgr.setIsGesture(false);
					MemberDataMgr.setGesture_password("");
					MemberDataMgr.setGesture_try_count(0);
					refreshView();
				} else {
					// This class does not set the gesture flag here; the switch keeps its
					// provisional "on" image, and onResume redraws from the stored flag when the
					// user comes back.
					Intent intent = new Intent(mContext,
							SetGestureActivity.class);
					startActivity(intent);
				}
				break;
			case WHAT_CHECK_PW_FIAL:
				ToastUtil.show(mContext, R.string.hint_check_password);
				refreshView();
				break;
			}
		}
	};

	private RelativeLayout re_guest_switch; // 手势密码栏
	private ImageView pw_switch; // 切换按钮
	private TextView la_gesture_tips; // 提示栏
	private LinearLayout la_gesture_eidt;// 编辑栏
	private Context mContext = this;
	private EditText et_password;
	private LinearLayout la_password1_edit;
	private LinearLayout la_password2_edit;

	public PasswordManagerActivity() {
		modeID = ActivityMgr.PASSWORD_MANAGER_ACTIVITY;
		ActivityMgr.getHistoryWindows().put(modeID, this);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.welrimex.daomobile.activity.BaseActivity#onInitTitle()
	 */
	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (Constant.debug)
			Log.i(TAG, "onInitTitle");
		if (title_name != null) {
			title_name.setText(R.string.title_password);
		}
		showOrHiddenRightButton(false);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.welrimex.daomobile.activity.BaseActivity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (Constant.debug)
			Log.i(TAG, "onResume");
		// Redrawing on every resume picks up changes to the gesture flag made elsewhere while this
		// screen was hidden.
		refreshView();
	}

	/**
	 * 更新view
	 */
	private void refreshView() {
		// Needs the views found in onInitContentView. With the lock on, the switch row gets
		// top-rounded corners and the edit row below it is shown with bottom-rounded corners,
		// forming one card. With the lock off, the edit row is hidden and the switch row is
		// rounded at both ends on its own.
		if (MemberDataMgr.getIsGesture()) {
			re_guest_switch.setBackgroundResource(R.drawable.top_round);
			pw_switch.setImageResource(R.drawable.table_on);
			la_gesture_tips.setVisibility(View.GONE);
			la_gesture_eidt.setBackgroundResource(R.drawable.bottom_round);
			la_gesture_eidt.setVisibility(View.VISIBLE);
		} else {
			re_guest_switch
					.setBackgroundResource(R.drawable.bottom_and_top_round);
			pw_switch.setImageResource(R.drawable.table_off);
			la_gesture_tips.setVisibility(View.VISIBLE);
			la_gesture_eidt.setBackgroundResource(R.drawable.bottom_round);
			la_gesture_eidt.setVisibility(View.GONE);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.welrimex.daomobile.activity.BaseActivity#onInitContentView()
	 */
	@Override
	protected void onInitContentView() {
		if (Constant.debug)
			Log.i(TAG, "onInitContentView");
		re_guest_switch = (RelativeLayout) findViewById(R.id.re_guest_switch);
		pw_switch = (ImageView) findViewById(R.id.pw_switch);
		pw_switch.setOnClickListener(this);
		la_gesture_tips = (TextView) findViewById(R.id.la_gesture_tips);
		la_gesture_eidt = (LinearLayout) findViewById(R.id.la_gesture_eidt);
		la_gesture_eidt.setOnClickListener(this);
		la_password1_edit = (LinearLayout) findViewById(R.id.la_password1_edit);
		la_password1_edit.setOnClickListener(this);
		la_password2_edit = (LinearLayout) findViewById(R.id.la_password2_edit);
		la_password2_edit.setOnClickListener(this);
		super.onInitContentView();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.welrimex.daomobile.activity.BaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		if (Constant.debug)
			Log.i(TAG, "getLayoutId");
		return R.layout.password_manager_layout;
	}

	private void showDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(null);
		// 获取自定义视图
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_password_layout, null);
		TextView tv_userCode = (TextView) view.findViewById(R.id.tv_userCode);
		// et_password is replaced with each new dialog, so checkPW reads the field of the dialog
		// just shown.
		et_password = (EditText) view.findViewById(R.id.et_password);
		tv_userCode.setText(MemberDataMgr.getUserId());
		dialog.setView(view);
		// The dialog is not cancelable, so it closes only through its two buttons and the
		// provisional switch image is always either checked or reverted.
		dialog.setCancelable(false);
		dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkPW();
				dialog.dismiss();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				refreshView();
				dialog.dismiss();
			}
		}).create().show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pw_switch:
			// 切换开关
			if (MemberDataMgr.getIsGesture()) {
				pw_switch.setImageResource(R.drawable.table_off);
			} else {
				pw_switch.setImageResource(R.drawable.table_on);
			}
			showDialog();
			break;
		case R.id.la_gesture_eidt: // 编辑手势密码
			Intent intent = new Intent(this, SetGestureActivity.class);
			startActivity(intent);
			break;
		case R.id.la_password1_edit: // 修改登录密码
			// PasswordEditActivity reads this key in its constructor, so it must be written before
			// startActivity.
			ViewParams.bundle.putString(BundleKeyValue.PASSWORD_EIDT_TYPE,
					"userPassword");
			intent = new Intent(this, PasswordEditActivity.class);
			startActivity(intent);
			break;
		case R.id.la_password2_edit: // 修改安全密码
			ViewParams.bundle.putString(BundleKeyValue.PASSWORD_EIDT_TYPE,
					"password2");
			intent = new Intent(this, PasswordEditActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 安全密码校验
	 */
	private void checkPW() {
		// An empty entry makes no request; HINT_PW_NULL tells the user and reverts the switch
		// image.
		if (StringUtils.isEmpty(et_password.getText().toString())) {
			Message msg = mHandler.obtainMessage(HINT_PW_NULL);
			msg.sendToTarget();
		} else {
			CustomProgressDialog.showNetReqDialog(mContext);
			new Thread(new Runnable() {

				@Override
				public void run() {
					String pw = et_password.getText().toString();
					// The check always sends passowrdType=userPassword, so the entry is checked as
					// the login password. Uri.encode percent-escapes it so characters such as & or
					// = stay inside the password parameter.
					String url = Constant.CHECK_PASSWORD + "?userId="
							+ MemberDataMgr.getUserId() + "&token="
							+ MemberDataMgr.getToken()
							+ "&passowrdType=userPassword&password=" + Uri.encode(pw);
					String json = HttpUtil.httpGet(mContext, url);
					if (Constant.debug)
						Log.i(TAG, "JSON==>" + json);
					// Only the exact reply "1" passes; a null reply sends no message.
					if (json != null) {
						if ("1".equals(json)) {
							Message msg = mHandler
									.obtainMessage(WHAT_CHECK_PW_PASS);
							msg.sendToTarget();
						} else {
							Message msg = mHandler
									.obtainMessage(WHAT_CHECK_PW_FIAL);
							msg.sendToTarget();
						}
					}
				}
			}).start();
		}
	}
}
