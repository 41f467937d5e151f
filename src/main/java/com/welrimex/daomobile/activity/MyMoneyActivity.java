/*
 * Shows the balance of one of three member accounts, chosen by the MONEY_TYPE int read from the
 * shared ViewParams bundle when the object is built: 0 passbook, 1 fund, 2 points. Each onResume
 * shows a progress dialog and starts a thread that fetches the balance over HTTP. The thread posts
 * the response to a Handler, which hides the dialog and writes the user id and the response text
 * into the view. The right title button opens transaction details for the same account.
 */
package com.welrimex.daomobile.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.ViewParams;

/**
 * <p>
 * 我的兜内资产
 * </p>
 * 
 */
public class MyMoneyActivity extends BaseActivity {

	/**
	 * Message what codes, one per account type; the handler treats all three the same way.
	 */
	private static final int WHAT_PASSBOOK_ID = 0;
	private static final int WHAT_FUND_ID = 1;
	private static final int WHAT_JOY_ID = 2;
	private final static String TAG = "MyMoneyActivity";
	private Handler handler;
	private LinearLayout financial_mymoney_title_layout;
	private LinearLayout financial_mymoney_account_layout;
	private LinearLayout financial_mymoney_balance_layout;
	private TextView financial_mymoney_title_txt;
	private TextView financial_mymoney_account_txt;
	private TextView financial_mymoney_balance_txt;
	/**
	 * Account type from the bundle; a value other than 0, 1 or 2 matches no branch, so the title
	 * and label stay unset and onResume starts no request.
	 */
	private int moneyTP = 0;
	private Context mContext;

	public MyMoneyActivity() {
		modeID = ActivityMgr.MY_MONEY_ACTIVITY;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		// Read in the constructor, so the bundle must hold MONEY_TYPE before this activity is
		// created; a later change to the bundle is not seen by this instance.
		moneyTP = ViewParams.bundle.getInt(BundleKeyValue.MONEY_TYPE);
		mContext = this;
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (this.title_name != null) {
			if (moneyTP == 0) {
				this.title_name.setText("我的存折");
			} else if (moneyTP == 1) {
				this.title_name.setText("我的基金");
			} else if (moneyTP == 2) {
				this.title_name.setText("我的积分");
			}
		}

		if (this.btn_title_right != null) {
			this.btn_title_right.setText("交易明细");
		}
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		initView();
		// Created without a Looper argument, so it binds to the thread running this method; the
		// worker threads started in onResume post through it, so it must be set before any of them
		// finishes.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CustomProgressDialog.hideNetReqDialog();
				switch (msg.what) {
				case WHAT_PASSBOOK_ID: // 存折
					// The response text is shown as the balance without parsing.
					setTitleTxt(msg.obj.toString());
					break;
				case WHAT_FUND_ID: // 基金
					setTitleTxt(msg.obj.toString());
					break;
				case WHAT_JOY_ID: // 积分
					setTitleTxt(msg.obj.toString());
					break;
				}

			}
		};
	}

	@Override
	protected int getLayoutId() {
		return R.layout.financial_mymoney_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The dialog is shown on every resume, and a fresh request is started each time. Its
		// response posts a message that hides the dialog.
		CustomProgressDialog.showNetReqDialog(mContext);
		if (moneyTP == 0) {
			new Thread(new GetElectronicPassbookRunnable()).start();
		}
		if (moneyTP == 1) {
			new Thread(new GetFundRunnable()).start();
		}
		if (moneyTP == 2) {
			new Thread(new GetJoyIntegralRunnable()).start();
		}
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		financial_mymoney_title_layout = (LinearLayout) findViewById(R.id.financial_mymoney_title_layout);
		financial_mymoney_account_layout = (LinearLayout) findViewById(R.id.financial_mymoney_account_layout);
		financial_mymoney_balance_layout = (LinearLayout) findViewById(R.id.financial_mymoney_balance_layout);

		financial_mymoney_title_layout
				.setBackgroundResource(R.drawable.orderdetail_top_round);
		financial_mymoney_account_layout
				.setBackgroundResource(R.drawable.ic_preference_normal);
		financial_mymoney_balance_layout
				.setBackgroundResource(R.drawable.ic_preference_last_normal);
		financial_mymoney_title_txt = (TextView) findViewById(R.id.financial_mymoney_title_txt);
		financial_mymoney_account_txt = (TextView) findViewById(R.id.financial_mymoney_account_txt);
		financial_mymoney_balance_txt = (TextView) findViewById(R.id.financial_mymoney_balance_txt);
		// Only the label is set here; the account and balance fields stay empty until a response
		// arrives.
		setTitleTxt(moneyTP);
	}

	private void setTitleTxt(int type) {
		if (type == 0) {
			financial_mymoney_title_txt.setText("电子存折");
		} else if (type == 1) {
			financial_mymoney_title_txt.setText("发展基金");
		} else if (type == 2) {
			financial_mymoney_title_txt.setText("欢乐积分");
		}
	}

	/**
	 * Writes the raw response string as the balance, so a body of 12.50 appears as 12.50, and
	 * refreshes the account id each time.
	 */
	private void setTitleTxt(String balance) {
		financial_mymoney_account_txt.setText(MemberDataMgr.getUserId());
		financial_mymoney_balance_txt.setText(balance);
	}

	@Override
	protected void onTitleRightButtonClick(View v) {
		super.onTitleRightButtonClick(v);
		// Maps account type to trading type by adding one: 0 to 1, 1 to 2, 2 to 3; for any other
		// type the bundle keeps its earlier TRADING_TYPE.
		if (moneyTP == 0) {
			ViewParams.bundle.putInt(BundleKeyValue.TRADING_TYPE, 1);
		} else if (moneyTP == 1) {
			ViewParams.bundle.putInt(BundleKeyValue.TRADING_TYPE, 2);
		} else if (moneyTP == 2) {
			ViewParams.bundle.putInt(BundleKeyValue.TRADING_TYPE, 3);
		}
		// Empty start and end times overwrite any range left in the shared bundle from an earlier
		// query.
		ViewParams.bundle.putString(BundleKeyValue.END_TIME, "");
		ViewParams.bundle.putString(BundleKeyValue.START_TIME, "");
		goTo(ActivityMgr.TRANSACTION_DETAIL, null, -1, false);
	}

	// 获取电子存折 0
	class GetElectronicPassbookRunnable implements Runnable {

		@Override
		public void run() {
			// All three runnables build the URL the same way: a base address plus userId and token
			// query parameters.
			String url = Constant.ELECTRONIC_PASSBOOK + "?userId="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken();
			// Runs on the worker thread because the call returns only once the HTTP response is
			// in.
			String json = HttpUtil.httpGet(mContext, url);
			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}
			// Nothing is posted for a null response; an empty one shows a blank balance.
			if (json != null) {
				// obtainMessage ties the message to handler, so sendToTarget delivers it on the
				// handler's thread.
				Message msg = handler.obtainMessage(WHAT_PASSBOOK_ID);
				msg.obj = json;
				msg.sendToTarget();
			}
		}

	}

	// 发展基金 1
	class GetFundRunnable implements Runnable {

		@Override
		public void run() {
			String url = Constant.FUND_BALANCE + "?userId="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken();
			String json = HttpUtil.httpGet(mContext, url);
			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}
			if (json != null) {
				Message msg = handler.obtainMessage(WHAT_FUND_ID);
				msg.obj = json;
				msg.sendToTarget();
			}
		}

	}

	// 欢乐积分 2
	class GetJoyIntegralRunnable implements Runnable {

		@Override
		public void run() {
			String url = Constant.JOY_INTEGRAL + "?userId="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken();
			String json = HttpUtil.httpGet(mContext, url);
			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}
			if (json != null) {
				Message msg = handler.obtainMessage(WHAT_JOY_ID);
				msg.obj = json;
				msg.sendToTarget();
			}
		}

	}
}
