/*
 * Collects order details from a form, checks them, signs the order and a card-query string with
 * RSATool, and passes the built PayRequest to PayService either to pay or to list bound cards.
 * Both buttons share one request builder, and the signing key is handed to RSATool in onCreate
 * before any click. Payment results come back as intent extras in onNewIntent, where a numeric
 * code becomes a toast.
 */
package com.dortetor.demo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.dortetor.demo.rsa.RSATool;
import com.welrimex.daomobile.R;
import com.qmoney.third.OrderInfo;
import com.qmoney.third.PayRequest;
import com.qmoney.ui.PayService;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MainActivity extends Activity {
	private Button mPayButton;
	private Button mQueryBindCardsButton;
	private EditText mOrderId;
	private EditText mAmt;
	private EditText mMerchatnName;
	private EditText mProductName;
	private EditText mPartnerCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		// initView must run before initListener, which attaches to the buttons it finds; initData
		// supplies the key before any sign call.
		initView();
		initData();
		initListener();
	}

	private void initView() {
		mPayButton = (Button) findViewById(R.id.pay_btn);
		mQueryBindCardsButton = (Button) findViewById(R.id.query_bind_cards_btn);

		mOrderId = (EditText) findViewById(R.id.order_num_id);
		mAmt = (EditText) findViewById(R.id.order_amt_id);
		mMerchatnName = (EditText) findViewById(R.id.merchant_name_id);
		mProductName = (EditText) findViewById(R.id.product_name_id);
		mPartnerCode = (EditText) findViewById(R.id.partner_code_id);

		// /// for test
		mOrderId.setText("8888");
		mAmt.setText("100");
		mMerchatnName.setText("测试商户");
		mProductName.setText("iphone5 国行");
		mPartnerCode.setText("0000");
	}

	private void initData() {
		try {
			// The asset stream named by PRIVATE_KEY_PATH goes to RSATool; on IOException only a
			// stack trace is printed and the activity keeps running.
			RSATool.init(getAssets().open(MerchantConfig.PRIVATE_KEY_PATH));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void initListener() {
		mPayButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null request means validation failed and a dialog is already showing, so
				// nothing is sent.
				PayRequest payRequest = getPayRequest();
				if (payRequest != null) {
					PayService.pay(payRequest);
				}
			}
		});

		mQueryBindCardsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PayRequest payRequest = getPayRequest();
				if (payRequest != null) {
					PayService.getBindedCardsList(payRequest);
				}
			}
		});
	}

	private PayRequest getPayRequest() {
		PayRequest payRequest = null;
		int errResId = checkInputInfo();
		// -1 means every field is filled; any other value is a string resource id used as the
		// dialog message.
		if (errResId != -1) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.error_info_title)
					.setMessage(errResId)
					.setNegativeButton(R.string.sure, null)
					.show();
		} else {
			// The order time is fourteen digits, year through second, taken from the device clock
			// at click time.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmss");
			String orderTime = dateFormat.format(new Date());
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.setOrderId(mOrderId.getText().toString());
			orderInfo.setAmt(mAmt.getText().toString());
			orderInfo.setMerchantName(mMerchatnName.getText()
					.toString());
			orderInfo.setProductName(mProductName.getText()
					.toString());
			orderInfo.setUnitPrice("1");
			orderInfo.setTotal("1");
			// Every field must be set before the sign source is generated below, since the
			// signature is computed from orderInfo as it stands then.
			orderInfo.setMerchantOrderTime(orderTime);
			// 对测试数据进行签名
			String orderSign = RSATool.sign(PayService
					.generateOrderSignSrc(orderInfo));
			orderInfo.setOrderSign(orderSign);// 签名结果

			// 合作商自定义用户标识
			String partnerUserId = mPartnerCode.getText().toString();
			// 支付结果回调应用包名
			String callbackPackageName = "com.dortetor.demo";

			// 支付结果回调Activity类名全称
			String callbackClassName = "com.dortetor.demo.MainActivity";
			// The query signature covers member code, merchant id and partner user id, so changing
			// any of them needs a fresh sign.
			String querySign = RSATool.sign(PayService
					.generateCardQuerySignSrc(MerchantConfig.MEMBERCODE,
							MerchantConfig.MERCHANTID, partnerUserId));
			// 查询签名串
			orderInfo.setQuerySign(querySign);
			// The callback package and class name this activity, whose onNewIntent reads the
			// orderId and payResult extras.
			payRequest = new PayRequest(this, MainActivity.class,
					mPayButton, callbackPackageName, callbackClassName,
					MerchantConfig.MEMBERCODE,
					MerchantConfig.MERCHANTID, partnerUserId, null, null, null,
					MerchantConfig.URL_TEST_SERVER, null, orderInfo);
		}
		return payRequest;
	}

	/**
	 * 验证输入信息
	 * 
	 * @return int 错误提示语资源ID，-1表示正确
	 */
	private int checkInputInfo() {
		int msg = -1;
		// Fields are checked in form order and the first empty one wins: order id "8888" with an
		// empty amount gives order_amt_null even if later fields are empty too.
		if (TextUtils.isEmpty(mOrderId.getText().toString())) {
			msg = R.string.order_num_null;
		} else if (TextUtils.isEmpty(mAmt.getText().toString())) {
			msg = R.string.order_amt_null;
		} else if (TextUtils.isEmpty(mMerchatnName.getText()
				.toString())) {
			msg = R.string.order_merchant_null;
		} else if (TextUtils.isEmpty(mProductName.getText()
				.toString())) {
			msg = R.string.order_product_null;
		} else if (TextUtils.isEmpty(mPartnerCode.getText()
				.toString())) {
			msg = R.string.order_partner_null;
		}
		return msg;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		String orderId = intent.getStringExtra("orderId");
		String payResult = intent
				.getStringExtra("payResult");
		if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(payResult)) {
			// payResult is read as a decimal integer; 1, 2 and 0 are mapped, and any other code
			// leaves the result text empty.
			int payResultValue = Integer.parseInt(payResult);
			String payResultStr = "";
			switch (payResultValue) {
			case 1:
				payResultStr = "成功";
				break;
			case 2:
				payResultStr = "失败";
				break;
			case 0:
				payResultStr = "交易取消";
				break;
			}
			Toast.makeText(this, "订单号：" + orderId + "，支付结果：" + payResultStr,
					Toast.LENGTH_SHORT).show();
		}
		super.onNewIntent(intent);
	}
}
