/*
 * Changes either the login password or the second password, picked by a type string read from the
 * shared ViewParams.bundle when the activity is constructed. The confirm button runs getViewValue,
 * which validates the three fields in order and copies values into the PassWordBean. Only a full
 * pass sends a GET request, and it runs on a background thread. Both validation codes and the
 * server reply reach mHandler, which hides the progress dialog and shows a toast; on success it
 * either calls HandleError.clearDataAndReLogin (login password) or finishes.
 */
package com.welrimex.daomobile.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HandleError;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.ViewParams;

/**
 * @Title: PasswordEditActivity.java
 * @Package com.welrimex.daomobile.activity
 * @TODO 修改密码
 */
public class PasswordEditActivity extends BaseActivity implements
		View.OnClickListener {
	static final String TAG = "PasswordEditActivity";
	/**
	 * Zero is both the pass code from getViewValue and the server success message; 100 keeps the
	 * failure code apart from the hint codes 1 to 5.
	 */
	static final int WHAT_EIDT = 0;
	static final int WHAT_EIDT_FAIL = 100;
	static final int HIST_OLD_PASSWORD_NULL = 1;
	static final int HIST_NEW_PASSWORD_NULL = 2;
	static final int HIST_CONFIRM_PASSWORD_NULL = 3;
	static final int HIST_NEW_PASSWORD_SAME = 4;
	static final int HIST_CONFIRM_PASSWORD_FAIL = 5;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			CustomProgressDialog.hideNetReqDialog();
			switch (msg.what) {
			case WHAT_EIDT:
				// A changed login password hands off to HandleError.clearDataAndReLogin; any other
				// type just closes this screen.
				if ("userPassword".equals(passowrdType)) {
					ToastUtil.show(mContext, R.string.pw_eidt_success_login);
					HandleError.clearDataAndReLogin(mContext);
				} else {
					ToastUtil.show(mContext, R.string.edit_success);
					finish();
				}
				break;
			case WHAT_EIDT_FAIL:
				ToastUtil.show(mContext, R.string.edit_fail);
				break;
			case HIST_OLD_PASSWORD_NULL:
				ToastUtil.show(mContext, R.string.hint_old_password);
				break;
			case HIST_NEW_PASSWORD_NULL:
				ToastUtil.show(mContext, R.string.hint_new_password);
				break;
			case HIST_CONFIRM_PASSWORD_NULL:
				ToastUtil.show(mContext, R.string.hint_confirm_password);
				break;
			case HIST_NEW_PASSWORD_SAME:
				ToastUtil.show(mContext, R.string.hint_new_password_same);
				break;
			case HIST_CONFIRM_PASSWORD_FAIL:
				ToastUtil.show(mContext, R.string.hint_confirm_password_fail);
				break;
			}
		}
	};
	private EditText oEditText;
	private EditText nEditText;
	private EditText cEditText;
	private Context mContext = this;
	String passowrdType;

	public PasswordEditActivity() {
		modeID = ActivityMgr.PASSWORD_EDIT_ACTIVITY;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		// The caller must put the type into ViewParams.bundle before starting this activity, as
		// PasswordManagerActivity does with "userPassword" or "password2". The value is read once
		// here and also stored in the bean sent to the server.
		passowrdType = (String) ViewParams.bundle.get(BundleKeyValue.PASSWORD_EIDT_TYPE);
		if (bean == null) {
			bean = new PassWordBean(passowrdType);
		}
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.welrimex.daomobile.activity.BaseActivity#onInitTitle()
	 */
	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		// Only the two known types set a title; any other type leaves the title text unchanged.
		if (title_name != null) {
			if ("userPassword".equals(passowrdType)) {
				title_name.setText(R.string.title_password1);
			} else if ("password2".equals(passowrdType)) {
				title_name.setText(R.string.title_password2);
			}
		}
		showOrHiddenRightButton(false);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.welrimex.daomobile.activity.BaseActivity#onInitContentView()
	 */
	@Override
	protected void onInitContentView() {
		Button confirm = (Button) findViewById(R.id.confirm);
		Button cancel = (Button) findViewById(R.id.cancel);
		oEditText = (EditText) findViewById(R.id.old_password);
		nEditText = (EditText) findViewById(R.id.new_password);
		cEditText = (EditText) findViewById(R.id.confirm_password);
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);
		super.onInitContentView();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.welrimex.daomobile.activity.BaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.password_edit_layout;
	}

	/**
	 * 检测数据
	 *
	 * @return
	 */
	private int getViewValue() {
		// Checks run in a fixed order and stop at the first failure: old empty, new empty, new
		// equal to old, confirm empty, confirm mismatch. For example, old "abc", new "xyz" and
		// confirm "xy" pass the first four checks and return HIST_CONFIRM_PASSWORD_FAIL (5).
		// bean.oldPassword is written as soon as the old field is non-empty, even when a later
		// check fails.
		if (StringUtils.isEmpty(oEditText.getText().toString())) {
			return HIST_OLD_PASSWORD_NULL;
		} else {
			bean.oldPassword = oEditText.getText().toString();
		}
		if (StringUtils.isEmpty(nEditText.getText().toString())) {
			return HIST_NEW_PASSWORD_NULL;
		}
		if (nEditText.getText().toString().equals(oEditText.getText().toString())) {
			return HIST_NEW_PASSWORD_SAME;
		}
		if (StringUtils.isEmpty(cEditText.getText().toString())) {
			return HIST_CONFIRM_PASSWORD_NULL;
		}else if (cEditText.getText().toString().equals(nEditText.getText().toString())) {
			// newPassword is set only when confirm equals new, so the bean holds a confirmed value
			// whenever WHAT_EIDT is returned.
			bean.newPassword = cEditText.getText().toString();
			return WHAT_EIDT;
		} else {
			return HIST_CONFIRM_PASSWORD_FAIL;
		}
	}

	/**
	 * 修改数据
	 */
	private void editData() {
		final int what = getViewValue();
		// Validation failures skip the network and post their hint code straight to mHandler,
		// which shows the toast on the UI thread.
		if (what == WHAT_EIDT) {
			CustomProgressDialog.showNetReqDialog(mContext);
			new Thread(new Runnable() {

				@Override
				public void run() {

					// The bean's fields, as rendered by reflectReqStr, are appended after userId
					// and token to form the query.
					String beanStr = StringUtils.reflectReqStr(bean);
					String url = Constant.PASSWORD_EDIT + "?userId="
							+ MemberDataMgr.getUserId() + "&token="
							+ MemberDataMgr.getToken() + beanStr;
					String json = HttpUtil.httpGet(mContext, url);
					if (Constant.debug)
						Log.i(TAG, "JSON==>" + json);
					// A reply of exactly "1" counts as success and any other text as failure; a
					// null reply posts no message at all.
					if (json != null) {
						if ("1".equals(json)) {
							Message msg = mHandler.obtainMessage(WHAT_EIDT);
							msg.sendToTarget();
						} else {
							Message msg = mHandler
									.obtainMessage(WHAT_EIDT_FAIL);
							msg.sendToTarget();
						}
					}
				}
			}).start();
		} else {
			Message msg = mHandler.obtainMessage(what);
			msg.sendToTarget();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			editData();
			break;
		case R.id.cancel:
			// Cancel only clears the inputs and the bean's password fields; the screen stays open.
			bean.oldPassword = "";
			bean.newPassword = "";
			oEditText.setText("");
			nEditText.setText("");
			cEditText.setText("");
			break;
		}
	}

	private PassWordBean bean;

	/**
	 * 密码发送Bean
	 *
	 */
	public class PassWordBean {
		public String passowrdType;
		public String newPassword;
		public String oldPassword;

		public PassWordBean(String mPassowrdType) {
			this.passowrdType = mPassowrdType;
		}
	}

}
