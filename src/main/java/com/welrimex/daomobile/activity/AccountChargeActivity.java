/*
 * Account top-up screen. Tapping the button loads the signing key, checks the entered amount,
 * builds a signed order and hands a payment request to PayService; the result comes back through
 * onNewIntent, which shows it in a toast and re-enables the button. The button stays disabled from
 * the tap until validation fails, a result arrives or the activity resumes, so repeated taps
 * cannot start a second payment. checkInputInfo fills amount, userId and orderName for
 * getPayRequest to read, so it must run first.
 */
package com.welrimex.daomobile.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortetor.demo.rsa.RSATool;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.EditTextViewListener;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.qmoney.base.MemCardInfo;
import com.qmoney.third.OrderInfo;
import com.qmoney.third.PayRequest;
import com.qmoney.tools.FusionField;
import com.qmoney.ui.PayService;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountChargeActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "AccountChargeActivity";
	private LinearLayout accout_charge_accountnum_layout,accout_accountnum_title_layout;
	private TextView accout_charge_accountnum;
	private EditText accout_charge_amount;
	
	private static Button accout_charge_btn;
	private Context mContext;

	private String orderName, amount,userId;

	public AccountChargeActivity() {
		// Registers itself in ActivityMgr's history under its mode id at construction.
		modeID = ActivityMgr.ACCOUNT_CHARGE_ACTIVITY;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		mContext = this;
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();

		if (title_name != null) {
			title_name.setText("充值");
		}
		if (btn_title_right != null) {
			btn_title_right.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();

		initView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.account_charge_layout;
	}

	@Override
	protected void onResume() {
		// Re-enables the button whenever the screen returns to the foreground, including after the
		// payment flow.
		accout_charge_btn.setEnabled(true);
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.accout_charge_btn:
			accout_charge_btn.setEnabled(false);
			initData();
			PayRequest pr = getPayRequest();
			if(null != pr){
				PayService.pay(pr);
			}
			break;
		}
	}

	private void initView() {
		accout_accountnum_title_layout = (LinearLayout) findViewById(R.id.accout_accountnum_title_layout);
		accout_charge_accountnum_layout = (LinearLayout) findViewById(R.id.accout_charge_accountnum_layout);
		accout_accountnum_title_layout.setBackgroundResource(R.drawable.orderdetail_top_round);
		accout_charge_accountnum_layout.setBackgroundResource(R.drawable.ic_preference_last_normal);
		
		accout_charge_accountnum = (TextView) findViewById(R.id.accout_charge_accountnum);
		accout_charge_amount = (EditText) findViewById(R.id.accout_charge_amount);
		//金钱只能输入2位小数
		accout_charge_amount.addTextChangedListener(new EditTextViewListener(2));
		
		
		accout_charge_accountnum.setText(MemberDataMgr.getUserId());
		
		accout_charge_btn = (Button) findViewById(R.id.accout_charge_btn);
		accout_charge_btn.setOnClickListener(this);
		
	}
	
	private void initData() {
		
		// 关联证书文件，导入生成秘钥
		try {
			// This must run before RSATool.sign in getPayRequest. On an IO failure the stack trace
			// is printed and the flow continues.
			RSATool.init(getAssets().open("81231005969000590.pem"));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	private PayRequest getPayRequest() {
		int msgStrId = checkInputInfo();
		PayRequest payRequest = null;
		// On a validation error it shows the message, re-enables the button and returns null, so
		// onClick skips the payment.
		if (msgStrId != -1) {
			new AlertDialog.Builder(AccountChargeActivity.this)
					.setTitle(R.string.error_info_title).setMessage(msgStrId)
					.setNegativeButton(R.string.sure, null).show();
			accout_charge_btn.setEnabled(true);
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String date = sdf.format(new Date());
		// 划拨由于是在修改帐号金额，orderid中需要将订单号，登陆帐号，以及最后的drawcardamt=0信息都附带上
		OrderInfo order = new OrderInfo();
		order.setOrderId("N" + date + "," + userId + ",0");
		order.setAmt(amount);
		order.setMerchantName("Example Merchant Ltd.");
		order.setProductName(orderName);
		order.setUnitPrice("1");
		order.setTotal("1");
		// Reuses the timestamp from the order id, so both carry the same time.
		order.setMerchantOrderTime(date);
		// The order is signed only after all of its fields are set, because the sign source is
		// generated from the order.
		String orderSign = RSATool.sign(PayService
				.generateOrderSignSrc(order));
		order.setOrderSign(orderSign);
		String callbackPackageName = "com.welrimex.daomobile.activity";
		String callbackClassName = "com.welrimex.daomobile.activity.AccountChargeActivity";
		String querySign = RSATool.sign(PayService.generateCardQuerySignSrc(
				"YOUR_MEMBER_CODE", "YOUR_MERCHANT_ID", userId));
		order.setQuerySign(querySign);
		
		FusionField.orderInfo = order;
		MemCardInfo memCardInfo = new MemCardInfo();
		memCardInfo.setCardName("");

		FusionField.memCardInfo = memCardInfo;

		// Passes the button to the request and names this class as the callback target; the
		// outcome is read back from the orderId and payResult extras in onNewIntent.
		payRequest = new PayRequest(AccountChargeActivity.this,
				
				ChoosePayTypeActivity.class, accout_charge_btn,
				callbackPackageName, callbackClassName, "YOUR_MEMBER_CODE",
				"YOUR_MERCHANT_ID", userId, "", "", "", "",
				"https://mobile.99bill.com:443/payment", order);
		return payRequest;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		Log.i("Bill99ActivityPlugin", "onNewIntent..........充值接收回调");
		
		String orderId = intent.getStringExtra("orderId");
		String payResult = intent.getStringExtra("payResult");

		// Intents missing either extra are ignored. A payResult of 0 means cancelled, 1 means
		// success and 2 means failure; any other number shows an empty result text. On success the
		// displayed account number is cleared.
		if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(payResult)) {
			int result = Integer.parseInt(payResult);
			String resultStr = "";
			switch (result) {
			case 0:
				resultStr = "交易取消";
				accout_charge_btn.setEnabled(true);
				break;
			case 1:
				resultStr = "成功";
				clear();
				accout_charge_btn.setEnabled(true);
				break;
			case 2:
				resultStr = "失败";
				accout_charge_btn.setEnabled(true);
				break;
			}

			Toast.makeText(this, "订单号：" + orderId + "，支付结果：" + resultStr,Toast.LENGTH_SHORT).show();

		}

		super.onNewIntent(intent);
	}
	
	private int checkInputInfo() {
		int msgStrId = -1;
		// The amount is checked before the user id, and only the first error found is reported.
		if (StringUtils.isEmpty(accout_charge_amount.getText().toString().trim())) {
			msgStrId = R.string.charge_amt_null;
		} 
		else if (StringUtils.isEmpty(MemberDataMgr.getUserId())) {
			msgStrId = R.string.order_merchant_null;
		} 
		// 金额为空时不做换算，避免解析异常
		if (msgStrId == -1) {
			amount = getAmountString(accout_charge_amount.getText().toString().trim());
		}
		// userId and orderName are set even on error, but getPayRequest returns before using them.
		userId = MemberDataMgr.getUserId();
		orderName = mContext.getResources().getString(R.string.account_charge_txt);
		return msgStrId;
	}
	
	private String getAmountString(String stringNumList) {
		// Scales the amount by 100 as text. The product keeps the input's scale, so "12.3" gives
		// "1230.0" and "12.34" gives "1234.00", both trimmed to "1230" and "1234"; "12" gives
		// "1200" directly.
		BigDecimal tempDecimal = new BigDecimal(stringNumList);
		tempDecimal = tempDecimal.multiply(new BigDecimal("100"));
		String tempString = tempDecimal.toString();
		if (tempString.endsWith(".0")) {
			tempString = tempString.substring(0, tempString.length() - 2);
		} else if (tempString.endsWith(".00")) {
			tempString = tempString.substring(0, tempString.length() - 3);
		}
		return tempString;
	}
	
	@Override
	public void goBack() {
		super.goBack();
	}
	
	int checkTheInputFundNum(String input, String fundNum)
    {
        int result = -1;
        BigDecimal tempDecimal1 = new BigDecimal(input);
        BigDecimal tempDecimal2 = new BigDecimal(fundNum);
        // Returns payment_fundnum_error when the input exceeds fundNum. For example, input 50 with
        // fundNum 30 gives -20, which is below 0; equal values pass.
        if ((tempDecimal2.subtract(tempDecimal1).doubleValue() < 0.0D))
        {
            result = R.string.payment_fundnum_error ;
        }
        return result;
    }
	
	private void clear() {
		accout_charge_accountnum.setText("");
	}
	
}
