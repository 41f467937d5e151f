/*
 * Signs a member in. The username and password are checked locally, then a worker thread sends
 * them as path segments of a GET request and parses the JSON reply into dataBean. The worker then
 * posts message 1 to the main-thread handler. The handler reads dataBean and either shows an auth
 * error or stores the member data in MemberDataMgr and opens MainTabActivity. onResume skips this
 * screen when MemberDataMgr already reports a login. The clear buttons and their shadow
 * placeholders swap visibility as each field gains or loses text.
 */
package com.welrimex.daomobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.MemberLoginDataBean;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.DialogMgr;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.ViewParams;

import java.lang.reflect.Type;

public class LoginActivity extends Activity implements View.OnClickListener {
	private Context mContext;
	/**
	 * Written by GetDataRunnable on the worker thread and read by the handler after message 1; it
	 * is null when the reply is null or empty.
	 */
	private MemberLoginDataBean dataBean;
	private TextView username;
	private TextView password;
	private Button deletPwd, deletUN;
	private LinearLayout clean_username_btn_layout, clean_pwd_btn_layout;
	private Button login, deletPwdShadow, deletUNShadow;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
	 * exits.
	 */
	private long firstTime = 0;
	private Handler handler;
	private static final String TAG = "LoginActivity";

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		mContext = this;
		setContentView(R.layout.login_layout);
		initView();

		handler = new Handler() {
			// 通过重写handleMessage方法，接受处理从子线程发送过来的消息
			@Override
			public void handleMessage(Message msg) {
				// The progress dialog is hidden for every message, before any outcome is checked.
				CustomProgressDialog.hideNetReqDialog();
				super.handleMessage(msg);
				// Message 1 with a parsed bean is the only path to the auth checks; anything else
				// shows the network error dialog, re-enables login and clears the login status.
				if (msg.what == 1 && dataBean != null) {
					// A null freezeStatus means the login failed, and autherror, which must then
					// be non-null, picks the toast. A value other than "0", "1" or "2" shows
					// nothing, but the button is already re-enabled.
					if (dataBean.freezeStatus== null) {
						login.setEnabled(true);
						if (dataBean.autherror.equals("0")) {
							ToastUtil.show(mContext, R.string.autherror0);
							MemberDataMgr.setLoginStatus(false);
						} else if (dataBean.autherror.equals("1")) {
							ToastUtil.show(mContext, R.string.autherror1);
							MemberDataMgr.setLoginStatus(false);
						} else if (dataBean.autherror.equals("2")) {
							ToastUtil.show(mContext, R.string.autherror2);
							MemberDataMgr.setLoginStatus(false);
						}
					} else {
						// Leaves two flags in the shared bundle for the next screen:
						// LOGIN_TO_SET_GESTURE true and ACTIVITY_FROM 0.
						ViewParams.bundle.putBoolean(
								BundleKeyValue.LOGIN_TO_SET_GESTURE, true);
						ViewParams.bundle.putInt(
								BundleKeyValue.ACTIVITY_FROM,
								0);
						Intent intent = new Intent(LoginActivity.this,
								MainTabActivity.class);
						startActivity(intent);
						MemberDataMgr.setLoginStatus(true);
						// startActivity only queues the launch, so the member data stored here is
						// in place before MainTabActivity is created on this same main thread.
						MemberDataMgr.setMemberData(dataBean.imageUrl,
								dataBean.token, dataBean.userId,
								dataBean.ername, dataBean.teamType,
								dataBean.cardType, dataBean.freezeStatus,
								dataBean.companyCode);
						LoginActivity.this.finish();
					}
				} else {
					DialogMgr.showDialog(LoginActivity.this, "温馨提示",
							"网络错误，请稍后登录！", "确认", null, null, null, false);
					login.setEnabled(true);
					MemberDataMgr.setLoginStatus(false);
				}
			}
		};
	}

	private void initView() {
		username = (TextView) findViewById(R.id.login_account);
		password = (TextView) findViewById(R.id.login_pwd);
		deletPwd = (Button) findViewById(R.id.clean_pwd_btn);
		deletUN = (Button) findViewById(R.id.clean_username_btn);
		clean_username_btn_layout = (LinearLayout) findViewById(R.id.clean_username_btn_layout);
		clean_pwd_btn_layout = (LinearLayout) findViewById(R.id.clean_pwd_btn_layout);
		login = (Button) findViewById(R.id.user_login_btn);
		deletPwdShadow = (Button) findViewById(R.id.clean_pwd_btn_shadow);
		deletUNShadow = (Button) findViewById(R.id.clean_username_btn_shadow);
		login.setOnClickListener(this);
		deletPwd.setOnClickListener(this);
		deletUN.setOnClickListener(this);
		username.addTextChangedListener(new UNEditTextListener());
		password.addTextChangedListener(new PDEditTextListener());

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.clean_username_btn:
			username.setText("");
			username.requestFocus();
			username.setSelected(true);
			break;
		case R.id.clean_pwd_btn:
			password.setText("");
			password.requestFocus();
			password.setSelected(true);
			break;
		case R.id.user_login_btn:
			// -1 means the input is valid; any other value is the string resource to show.
			int msgStrId = checkInputInfo();
			if (msgStrId != -1) {
				ToastUtil.show(mContext, msgStrId);
				return;
			}
			CustomProgressDialog.showNetReqDialog(mContext);
			new Thread(new GetDataRunnable()).start();
			// Disabled so a second tap cannot start another request; the handler re-enables it on
			// every failure path, and success finishes the screen instead.
			login.setEnabled(false);
			break;
		}
	}

	/**
	 * 输入检测
	 */
	private int checkInputInfo() {

		// The username is checked first, so when both fields are empty only username_null is
		// reported.
		int msgStrId = -1;
		if (StringUtils.isEmpty(username.getText().toString())) {
			msgStrId = R.string.username_null;
		} else if (StringUtils.isEmpty(password.getText().toString())) {
			msgStrId = R.string.password_null;
		}

		return msgStrId;
	}

	@Override
	protected void onResume() {
		MemberDataMgr.setLogin(true);
		// An existing login skips this screen entirely: MainTabActivity opens and this activity
		// finishes.
		if (MemberDataMgr.getLoginStatus()) {
			Intent intent = new Intent(this, MainTabActivity.class);
			startActivity(intent);
			this.finish();
		}
		super.onResume();
	}

	// 获取数据的线程
	class GetDataRunnable implements Runnable {
		@Override
		public void run() {
			// Both values are trimmed and percent-encoded with Uri.encode before becoming two path
			// segments; for example " a b " becomes "a%20b".
			String string = Constant.MUMBER_LOGIN_URL + "/"
					+ Uri.encode(LoginActivity.this.username.getText().toString().trim()) + "/"
					+ Uri.encode(LoginActivity.this.password.getText().toString().trim());
			String json = HttpUtil.requestHttpGet(string);
			if (Constant.debug) {
				// Only the reply length is logged, never its content.
				Log.i(TAG, "JSON length==>" + (json == null ? 0 : json.length()));
			}
			Gson gson = new Gson();
			Type type = new TypeToken<MemberLoginDataBean>() {
			}.getType();
			// Gson returns null for a null or empty reply, which the handler treats as a network
			// error.
			LoginActivity.this.dataBean = gson.fromJson(json, type);
			// 跳到到Activity上更新UI
			LoginActivity.this.handler.sendEmptyMessage(1);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// A back press more than 2000 ms after the recorded one shows a toast, records the new
		// time and consumes the event; a quicker second press finishes the activity and ends the
		// process.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			if (secondTime - firstTime > 2000) {
				ToastUtil.show(mContext, "再按一次退出");
				firstTime = secondTime;
				return true;
			} else {
				finish();
				System.exit(0);
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * When the username has text, the clear-button layout shows and its shadow button hides; when
	 * the field is empty, the two swap back.
	 */
	private class UNEditTextListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				deletUNShadow.setVisibility(View.GONE);
				clean_username_btn_layout.setVisibility(View.VISIBLE);
			} else {
				clean_username_btn_layout.setVisibility(View.GONE);
				deletUNShadow.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

	/**
	 * Does the same visibility swap for the password field and its clear button.
	 */
	private class PDEditTextListener implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				deletPwdShadow.setVisibility(View.GONE);
				clean_pwd_btn_layout.setVisibility(View.VISIBLE);
			} else {
				clean_pwd_btn_layout.setVisibility(View.GONE);
				deletPwdShadow.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

}
