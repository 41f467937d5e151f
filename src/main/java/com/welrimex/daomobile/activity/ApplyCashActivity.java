/*
 * Lets a member withdraw cash from the electronic passbook. When the content is set up, it shows a
 * progress dialog and fetches the balance on a worker thread. The submit button checks the amount
 * and password, then posts the withdrawal on a second worker thread. Both workers report back
 * through the single Handler built in onInitContentView, told apart by WHAT_PASSBOOK_ID and
 * WHAT_APPLY_ID, and that Handler hides the progress dialog before updating the screen.
 * checkTheAmountData must run before GetApplyDataRunnable starts, because it fills cashString, the
 * amount the request sends. A successful withdrawal clears the inputs and leads on to the
 * transaction detail page.
 */
package com.welrimex.daomobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.DialogMgr;
import com.welrimex.daomobile.util.EditTextViewListener;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ViewParams;

import java.math.BigDecimal;

/**
 * 功能：申请提现
 * 描述：
 **/
public class ApplyCashActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "ApplyCashActivity"; // 调试时使用的标签
	private LinearLayout financial_applycash_title_layout;// 电子存折标题整体布局
	private LinearLayout financial_applycash_account_layout;// 会员账号整体布局
	private LinearLayout financial_applycash_balance_layout;// 存折余额整体布局
	private LinearLayout financial_applycash_cash_layout;// 提现金额整体布局
	private LinearLayout financial_applycash_password_layout;// 支付密码整体布局
	private TextView financial_applycash_title_txt;// 电子存折标题
	private TextView financial_applycash_account_txt; // 会员账号

	private TextView financial_applycash_balance_txt;// 存折余额文本
	private EditText financial_applycash_cash;// 提现金额
	private TextView financial_applycash_password;// 支付密码
	private Button financial_applycash_btn;// 申请提现按钮

	/**
	 * Message what codes that tell the Handler which worker's result it holds: the passbook
	 * message carries the raw response text, and the apply message carries an Integer 1 or 0.
	 */
	private final static int WHAT_PASSBOOK_ID = 0;// 获取电子存折的ID
	private final static int WHAT_APPLY_ID = 1;// 处理申请数据的ID
	/**
	 * The amount as sent to the server, padded to two decimals by checkTheAmountData; the request
	 * uses this value, not the EditText text.
	 */
	private String cashString;// 提现金额

	private String passwordString;// 密码

	private Handler handler;// 处理消息
	private Context mContext = this;// 当前的上下文

	/**
	 * 功能：构造函数
	 * 传入参数：无
	 *
	 */
	public ApplyCashActivity() {
		// Registers this instance under its mode ID in the history map, so navigation can return
		// to it while it is still on the back stack.
		modeID = ActivityMgr.APPLY_CASH; // 申请提现
		/** 历史页面,建此映射，提供从其它地方回到当前页面，但当前页面是回退栈内的情况 **/
		ActivityMgr.getHistoryWindows().put(modeID, this);
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (title_name != null) {
			title_name.setText("申请提现");
		}
		if (btn_title_right != null) {
			btn_title_right.setVisibility(View.GONE);
		}
	}

	/**
	 * 功能：页面布局ID
	 * 传入参数：无
	 * 返回值：布局ID
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.financial_applycash_layout;
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		initView();
		// Shown before the fetch starts and hidden only when a message reaches the Handler.
		CustomProgressDialog.showNetReqDialog(mContext);

		// Created before the worker thread starts, so the worker's handler.obtainMessage never
		// sees a null field; it is built on the thread running this method, so handleMessage runs
		// there and may update views.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Hidden for every message, whichever request it answers.
				CustomProgressDialog.hideNetReqDialog();
				switch (msg.what) {
					case WHAT_PASSBOOK_ID:// 获取电子存折，发消息给显示

						setData(msg.obj.toString());
						break;
					case WHAT_APPLY_ID:// 处理申请数据的消息

						// msg.obj is the Integer stored by the apply worker, so its text is "1" on
						// success and "0" otherwise.
						if (msg.obj.toString().equals("1")) {
							cleanText();
							DialogMgr.showDialog(ApplyCashActivity.this,
									"温馨提示", "提现成功！", null, "确认", null,
									new OkButtonListener(), false);

						} else {
							// Re-enabled only on failure; after success the button stays disabled
							// and the dialog's confirm button leads away from this page.
							financial_applycash_btn.setEnabled(true);
							DialogMgr.showDialog(ApplyCashActivity.this,
									"温馨提示", "提现失败！", null, "确认", null,
									null, false);
						}
						break;

					default:
						break;
				}

			}
		};
		new Thread(new GetElectronicPassbookRunnable()).start();
	}

	/**
	 * 功能：初始化控件
	 * 传入参数：无
	 * 返回值：无
	 */
	private void initView() {
		// 标题整体布局
		financial_applycash_title_layout = (LinearLayout) findViewById(R.id.financial_applycash_title_layout);
		// 账号整体布局
		financial_applycash_account_layout = (LinearLayout) findViewById(R.id.financial_applycash_account_layout);
		// 存折余额整体布局
		financial_applycash_balance_layout = (LinearLayout) findViewById(R.id.financial_applycash_balance_layout);
		// 提现金额整体布局
		financial_applycash_cash_layout = (LinearLayout) findViewById(R.id.financial_applycash_cash_layout);
		// 支付密码整体布局
		financial_applycash_password_layout = (LinearLayout) findViewById(R.id.financial_applycash_password_layout);

		financial_applycash_title_layout
				.setBackgroundResource(R.drawable.orderdetail_top_round);
		financial_applycash_account_layout
				.setBackgroundResource(R.drawable.ic_preference_normal);
		financial_applycash_balance_layout
				.setBackgroundResource(R.drawable.ic_preference_last_normal);
		financial_applycash_cash_layout
				.setBackgroundResource(R.drawable.orderdetail_bottom_and_top_round);
		financial_applycash_password_layout
				.setBackgroundResource(R.drawable.orderdetail_bottom_and_top_round);

		// 电子存折标题
		financial_applycash_title_txt = (TextView) findViewById(R.id.financial_applycash_title_txt);
		// 会员账号
		financial_applycash_account_txt = (TextView) findViewById(R.id.financial_applycash_account_txt);
		// 存折余额文本
		financial_applycash_balance_txt = (TextView) findViewById(R.id.financial_applycash_balance_txt);
		// 提现金额
		financial_applycash_cash = (EditText) findViewById(R.id.financial_applycash_cash);
		// Attaches an EditTextViewListener, built with 2, that watches the amount as it is typed.
		financial_applycash_cash.addTextChangedListener(new EditTextViewListener(2));

		// 支付密码
		financial_applycash_password = (TextView) findViewById(R.id.financial_applycash_password);
		// 申请提现按钮
		financial_applycash_btn = (Button) findViewById(R.id.financial_applycash_btn);
		financial_applycash_btn.setOnClickListener(this);
	}

	/**
	 * 功能：设置要显示的内容
	 * 传入参数：balance 存折余额
	 */
	private void setData(String balance) {
		// 初始化会员账号文本与存折余额文本 存折余额
		financial_applycash_balance_txt.setText(balance);
		// 会员账号
		financial_applycash_account_txt.setText(MemberDataMgr.getUserId());
	}

	/**
	 * 功能：按钮的单击事件
	 * 传入参数：View v 对象
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.financial_applycash_btn:// 申请提现按钮
				/* 检查提交的数据是否正确 */
				// 错误提示信息的ID
				int msgStrId = checkInputInfo();
				// A missing amount or password is reported first; the amount's format and size are
				// checked only when both are filled in.
				if (msgStrId != -1) {
					new AlertDialog.Builder(this)
							.setTitle(R.string.error_info_title)
							.setMessage(msgStrId)
							.setNegativeButton(R.string.sure, null).show();
				} else {
					// 提现金额的数据
					if (checkTheAmountData(financial_applycash_cash.getText()
							.toString()) != -1) {
						// The second call repeats the first only to get the message ID; each call
						// also resets cashString.
						int msgId = checkTheAmountData(financial_applycash_cash
								.getText().toString());
						// 弹框提示
						new AlertDialog.Builder(this)
								.setTitle(R.string.error_info_title)
								.setMessage(msgId)
								.setNegativeButton(R.string.sure, null).show();
					} else {
						// 弹出进度条
						CustomProgressDialog.showNetReqDialog(mContext);
						// 申请提现按钮不可再按
						financial_applycash_btn.setEnabled(false);
						// At this point checkTheAmountData has returned -1 and set cashString,
						// which the worker reads when it builds the URL.
						new Thread(new GetApplyDataRunnable()).start();// 申请提现
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 功能：提交申请数据的线程
	 * 方法：run() 运行线程，用HTTP请求返回的数据
	 */
	class GetApplyDataRunnable implements Runnable {
		@Override
		public void run() {

			// Builds a GET request in which only the password goes through Uri.encode; the amount
			// is the padded cashString, so "12.5" typed is sent as amount=12.50.
			String url = Constant.APPLY_CASH + "?userId="
					+ MemberDataMgr.getUserId()+"&token="
					+ MemberDataMgr.getToken()+"&amount=" + cashString
					+ "&password="
					+ Uri.encode(financial_applycash_password.getText().toString());
			String json = HttpUtil.httpGet(mContext, url);
			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}
			// A null response sends no message to the Handler.
			if (json != null) {
				Message msg = handler.obtainMessage(WHAT_APPLY_ID);

				// 返回"1"表示提现成功
				if (json.equals("1")) {
					// Any response other than exactly "1", including "1" with surrounding
					// whitespace, is counted as a failure.
					msg.obj = 1;
				} else {
					msg.obj = 0;
				}
				// 发送消息，将数据封转在msg
				msg.sendToTarget();
			}

		}
	}

	/**
	 * 功能：获取电子存折
	 * 方法：run() 运行线程，用HTTP请求返回的数据
	 */
	class GetElectronicPassbookRunnable implements Runnable {

		@Override
		public void run() {

			// 访问服务器的URL
			String url = Constant.ELECTRONIC_PASSBOOK + "?userId="
					+ MemberDataMgr.getUserId()+"&token="+MemberDataMgr.getToken();
			String json = HttpUtil.httpGet(mContext, url);
			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}
			if (json != null) {
				Message msg = handler.obtainMessage(WHAT_PASSBOOK_ID);
				// The response text is passed unchanged to setData and shown as the balance.
				msg.obj = json;
				// 发送消息，将数据封转在msg
				msg.sendToTarget();

			}

		}
	}

	/**
	 * 功能：检查提交的输入数据的合法性
	 * 传入参数：无
	 * 返回值：错误信息的ID，若返回-1则表明检查的数据合法
	 */
	private int checkInputInfo() {
		// Returns the first problem found: an empty amount is reported before an empty password,
		// and -1 means both are filled in.
		int msgStrId = -1;

		if (StringUtils.isEmpty(financial_applycash_cash.getText().toString())) {
			msgStrId = R.string.apply_num_null;
		} else if (StringUtils.isEmpty(financial_applycash_password.getText()
				.toString())) {
			msgStrId = R.string.apply_password_null;

		}
		return msgStrId;
	}

	/**
	 * 功能：检查提交的金额数据的合法性
	 * 传入参数：金额
	 * 返回值：错误信息的ID，若返回-1则表明检查的数据合法
	 */
	private int checkTheAmountData(String amount) {

		int result = -1;

		// cashString starts as the raw text and is padded below, while the checks use the unpadded
		// amount.
		this.cashString = amount;
		if (amount.contains(".")) {
			int position = amount.lastIndexOf(".");

			// Pads according to where the last dot falls: "12." becomes "12.00" and "12.5" becomes
			// "12.50", while "12" and "12.55" stay as typed.
			if (position == amount.length() - 1) {
				cashString += "00";
			} else if (position == amount.length() - 2) {
				cashString += "0";
			}

		}
		// 两个小数点
		if (amount.lastIndexOf(".") != amount.indexOf(".")) {
			// indexOf and lastIndexOf differ only when the text has two or more dots, as in
			// "1.2.3".
			result = R.string.apply_money_error;
		} else {
			// The amount is divided by 3 at scale 9 with half-even rounding, and a quotient at or
			// below 1.0 is rejected, so amounts up to 3 fail: "3" gives 1.000000000 and fails,
			// while "3.01" gives 1.003333333 and passes.
			BigDecimal tempDecimal1 = new BigDecimal(amount);
			BigDecimal tempDecimal2 = new BigDecimal("3");
			// 提现数量肯定要大于3
			if (tempDecimal1.divide(tempDecimal2, 9, BigDecimal.ROUND_HALF_EVEN).doubleValue() <= 1.0) {
				result = R.string.apply_amount_error;
			}

		}

		return result;
	}

	@Override
	public void goBack() {
		super.goBack();
		// Records this page as the origin in the shared bundle, after the base class has navigated
		// back.
		ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, ActivityMgr.APPLY_CASH);

	}

	/*
	 * 清空Text
	 */
	private void cleanText() {
		// Runs only after a successful withdrawal, so a failed attempt keeps what was typed.
		financial_applycash_cash.setText("");
		financial_applycash_password.setText("");

	}

	/*
	 * 按钮的监听接口 提现成功的确认
	 */
	class OkButtonListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			// Opens the transaction detail page with no bundle and request code -1, and closes
			// this page.
			goTo(ActivityMgr.TRANSACTION_DETAIL, null, -1, true);
		}

	}

}
