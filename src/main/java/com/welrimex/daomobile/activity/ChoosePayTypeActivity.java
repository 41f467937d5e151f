/*
 * Shows one member order's details and lets the user choose how to pay before going on to the
 * payment confirmation screen. The order and courier beans come from the static ViewParams.bundle
 * in the constructor. onInitContentView first builds the list of payment options from the order
 * type, then fills the views and creates the main-thread handler. Tapping the payment row opens a
 * picker whose choice is stored as an index in tempPosition. Pressing the pay button either goes
 * straight to ORDER_PAYMENT_CONFIRM with that index or, for the fourth option, first asks the
 * server on a worker thread, which reports back through the handler.
 */
package com.welrimex.daomobile.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.CartOrderBean;
import com.welrimex.daomobile.jsonbean.MemberOrderFeeBean;
import com.welrimex.daomobile.jsonbean.MemberOrdersBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.DialogMgr;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.Utility;
import com.welrimex.daomobile.util.ViewParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 选择支付方式界面
 */
public class ChoosePayTypeActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = "ChoosePayTypeActivity";
	/**
	 * Reply codes that AuthorRityRunnable posts to the handler: WHAT_ID when the server answers
	 * "1", WHAT_CANNOT_ID for "0", WHAT_NULL_ID for any other answer.
	 */
	private static final int WHAT_ID = 1;
	private static final int WHAT_CANNOT_ID = 2;
	private static final int WHAT_NULL_ID = 3;
	private TextView order_pay_ordernum, order_pay_ordertype,
			order_pay_createtime, order_pay_totalmoney, order_pay_totalpv,
			order_pay_deliveryaddress, order_pay_deliverymoney,
			order_pay_paytype_txt;
	private Button order_pay_btn;
	private LinearLayout order_pay_title_layout, order_pay_ordernum_layout,
			order_pay_ordertype_layout, order_pay_createtime_layout,
			order_pay_totalmoney_layout, order_pay_totalpv_layout,
			order_pay_delivery_layout, order_pay_deliveryaddress_layout,
			order_pay_deliverymoney_layout, order_pay_paytype_title_layout,
			order_pay_paytype__layout;
	/**
	 * nameList and valueList run in parallel, so index i in both describes the same option.
	 * nameList feeds the picker and the label.
	 */
	private List<String> nameList = new ArrayList<String>();
	private List<String> valueList = new ArrayList<String>();
	/**
	 * Index of the chosen option. It starts at 0 to match the label set in initView, and it is
	 * also read from the worker thread when the pay button is pressed.
	 */
	private int tempPosition = 0;
	private String[] names, value;
	private Context mContext = this;
	/**
	 * The picker most recently opened by onClick; selectOnItemListener dismisses it.
	 */
	private Dialog dialog;
	/**
	 * Built with the no-argument Handler constructor inside onInitContentView, so handleMessage
	 * runs on the UI thread and may touch order_pay_btn.
	 */
	private Handler handler;
	private MemberOrdersBean memberOrdersBean;
	private MemberOrderFeeBean memberorderFeeBean;

	/**
	 * Reads the order and courier beans from the shared bundle while the object is being
	 * constructed, before any view exists. It also registers this screen under CHOOSE_PAY_TYPE.
	 * Both beans must already be in the bundle, because initView dereferences them without checks.
	 */
	public ChoosePayTypeActivity() {
		modeID = ActivityMgr.CHOOSE_PAY_TYPE;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		memberOrdersBean = (MemberOrdersBean) ViewParams.bundle
				.getSerializable(BundleKeyValue.ORDER_MESSAGE);
		memberorderFeeBean = (MemberOrderFeeBean) ViewParams.bundle
				.getSerializable(BundleKeyValue.COURIER_MESSAGE);
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (title_name != null) {
			title_name.setText("选择支付方式");
		}
		if (btn_title_right != null) {
			btn_title_right.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		// initPayType must run before initView, because initView reads nameList.get(0), which
		// throws if the list is still empty.
		initPayType();
		initView();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The progress dialog is hidden for every reply code, including the allowed one.
				CustomProgressDialog.hideNetReqDialog();
				switch (msg.what) {
				case WHAT_CANNOT_ID:
					order_pay_btn.setEnabled(true);
					DialogMgr.showDialog(mContext, "温馨提醒",
							"该订单不支持积分支付，请重新选择支付方式!", "确定", null, null, null,
							true);
					break;

				case WHAT_NULL_ID:
					order_pay_btn.setEnabled(true);
					break;

				// An allowed reply (WHAT_ID) leaves the button disabled, since the worker moves on
				// to ORDER_PAYMENT_CONFIRM and onResume re-enables it later.
				default:
					break;
				}
			}
		};
	}

	@Override
	protected int getLayoutId() {
		return R.layout.choose_pay_type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_pay_paytype__layout:
			// The current index is passed as a string so the picker can mark it; for example,
			// tempPosition 3 becomes "3".
			dialog = Utility.createDialog(mContext, nameList, valueList,
					tempPosition + "", new selectOnItemListener(), null);
			dialog.show();
			break;

		case R.id.order_pay_btn:
			// Disabled at once to block repeat taps; the handler or onResume turns it back on.
			order_pay_btn.setEnabled(false);

			// 第4项需先向服务器校验该订单是否允许此支付方式
			if (tempPosition == 3) {
				CustomProgressDialog.showNetReqDialog(mContext);
				new Thread(new AuthorRityRunnable()).start();
			} else {
				// Passes the list index, not the value string, to ORDER_PAYMENT_CONFIRM.
				ViewParams.bundle.putInt(BundleKeyValue.PAYMENT_TYPE, tempPosition);
				goTo(ActivityMgr.ORDER_PAYMENT_CONFIRM, null, -1, false);
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the pay button whenever this screen comes back, such as on returning from the
		// confirmation screen.
		order_pay_btn.setEnabled(true);
	}

	private void initView() {
		order_pay_title_layout = (LinearLayout) findViewById(R.id.order_pay_title_layout);
		order_pay_ordernum_layout = (LinearLayout) findViewById(R.id.order_pay_ordernum_layout);
		order_pay_ordertype_layout = (LinearLayout) findViewById(R.id.order_pay_ordertype_layout);
		order_pay_createtime_layout = (LinearLayout) findViewById(R.id.order_pay_createtime_layout);
		order_pay_totalmoney_layout = (LinearLayout) findViewById(R.id.order_pay_totalmoney_layout);
		order_pay_totalpv_layout = (LinearLayout) findViewById(R.id.order_pay_totalpv_layout);
		order_pay_delivery_layout = (LinearLayout) findViewById(R.id.order_pay_delivery_layout);
		order_pay_deliveryaddress_layout = (LinearLayout) findViewById(R.id.order_pay_deliveryaddress_layout);
		order_pay_deliverymoney_layout = (LinearLayout) findViewById(R.id.order_pay_deliverymoney_layout);
		order_pay_paytype_title_layout = (LinearLayout) findViewById(R.id.order_pay_paytype_title_layout);
		order_pay_paytype__layout = (LinearLayout) findViewById(R.id.order_pay_paytype__layout);

		order_pay_paytype__layout.setOnClickListener(this);
		order_pay_title_layout
				.setBackgroundResource(R.drawable.orderdetail_top_round);
		order_pay_ordernum_layout
				.setBackgroundResource(R.drawable.ic_preference_normal);
		order_pay_ordertype_layout
				.setBackgroundResource(R.drawable.ic_preference_normal);
		order_pay_createtime_layout
				.setBackgroundResource(R.drawable.ic_preference_normal);
		order_pay_totalmoney_layout
				.setBackgroundResource(R.drawable.ic_preference_normal);
		order_pay_totalpv_layout
				.setBackgroundResource(R.drawable.ic_preference_last_normal);
		order_pay_delivery_layout
				.setBackgroundResource(R.drawable.orderdetail_top_round);
		order_pay_deliveryaddress_layout
				.setBackgroundResource(R.drawable.ic_preference_normal);
		order_pay_deliverymoney_layout
				.setBackgroundResource(R.drawable.ic_preference_last_normal);
		order_pay_paytype_title_layout
				.setBackgroundResource(R.drawable.orderdetail_top_round);
		order_pay_paytype__layout
				.setBackgroundResource(R.drawable.ic_preference_last_normal);

		order_pay_ordernum = (TextView) findViewById(R.id.order_pay_ordernum);
		order_pay_ordertype = (TextView) findViewById(R.id.order_pay_ordertype);
		order_pay_createtime = (TextView) findViewById(R.id.order_pay_createtime);
		order_pay_totalmoney = (TextView) findViewById(R.id.order_pay_totalmoney);
		order_pay_totalpv = (TextView) findViewById(R.id.order_pay_totalpv);
		order_pay_deliveryaddress = (TextView) findViewById(R.id.order_pay_deliveryaddress);
		order_pay_deliverymoney = (TextView) findViewById(R.id.order_pay_deliverymoney);
		order_pay_paytype_txt = (TextView) findViewById(R.id.order_pay_paytype_txt);
		// The label starts on the first option, matching tempPosition's initial value of 0.
		order_pay_paytype_txt.setText(nameList.get(0));
		order_pay_btn = (Button) findViewById(R.id.order_pay_btn);
		order_pay_btn.setOnClickListener(this);

		// memberOrdersBean and memberorderFeeBean are dereferenced directly, so both must have
		// been present in the bundle.
		order_pay_ordernum.setText(memberOrdersBean.memberOrderNo);
		order_pay_ordertype
				.setText(StringUtils.getOrderType(memberOrdersBean.orderType));
		order_pay_createtime.setText(StringUtils.getSimpleDate(
				memberOrdersBean.orderTime, true));
		order_pay_totalmoney.setText(memberOrdersBean.amount);
		order_pay_totalpv.setText(memberOrdersBean.pvAmt);
		order_pay_deliveryaddress.setText(memberOrdersBean.address);
		// Produces the courier type text followed by the fee and the yuan sign, for example a fee
		// of 10 shows the type text then "10元".
		order_pay_deliverymoney.setText(StringUtils
				.getCourierType(memberorderFeeBean.detailType)
				+ memberorderFeeBean.fee + "元");
	}

	private void initPayType() {
		// Order type "1" picks the names1/value1 arrays, and types "4", "5", "9" and "14" pick
		// names2/value2. Any other type, or a null bean, falls back to the default arrays.
		if (memberOrdersBean != null && memberOrdersBean.orderType.equals("1")) {
			names = getResources().getStringArray(R.array.pay_type_names1);
			value = getResources().getStringArray(R.array.pay_type_value1);
		} else if (memberOrdersBean != null
				&& (memberOrdersBean.orderType.equals("4")
						|| memberOrdersBean.orderType.equals("5")
						|| memberOrdersBean.orderType.equals("9") || memberOrdersBean.orderType
							.equals("14"))) {
			names = getResources().getStringArray(R.array.pay_type_names2);
			value = getResources().getStringArray(R.array.pay_type_value2);
		} else {
			names = getResources().getStringArray(R.array.pay_type_names);
			value = getResources().getStringArray(R.array.pay_type_value);
		}
		// The loop is bounded by names.length, so value must hold at least as many entries or
		// value[len] throws.
		for (int len = 0; len < names.length; len++) {
			nameList.add(names[len]);
			valueList.add(value[len]);
		}
	}

	private class selectOnItemListener implements
			AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only the index is kept; the next pay-button press reads it to decide whether a
			// server check is needed.
			tempPosition = position;
			order_pay_paytype_txt.setText(nameList.get(position));
			dialog.dismiss();
		}
	}

	class AuthorRityRunnable implements Runnable {
		@Override
		public void run() {
			// Builds a GET query from the logged-in user id, the session token and the order's
			// moId.
			String url = Constant.COIN_PAY_AUTHORITY + "?userId="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken() + "&orderId="
					+ memberOrdersBean.moId;

			// Runs on the worker thread started in onClick, so the network wait does not block the
			// UI.
			String json = HttpUtil.httpGet(mContext, url);

			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}

			// Only the exact reply "1" lets the payment go ahead. A reply of "0" produces the
			// refusal dialog, and anything else just re-enables the button.
			if (json.equals("1")) {
				// The message only closes the progress dialog. Navigation to the confirmation
				// screen happens here, with the same index that onClick stores for the other
				// options.
				Message msg = handler.obtainMessage(WHAT_ID);
				msg.sendToTarget();
				ViewParams.bundle.putInt(BundleKeyValue.PAYMENT_TYPE, tempPosition);
				goTo(ActivityMgr.ORDER_PAYMENT_CONFIRM, null, -1, false);
			} else if (json.equals("0")) {
				Message msg = handler.obtainMessage(WHAT_CANNOT_ID);
				msg.sendToTarget();
			} else {
				Message msg = handler.obtainMessage(WHAT_NULL_ID);
				msg.sendToTarget();
			}
		}
	}

	class GetDataRunnable implements Runnable {
		@Override
		public void run() {
			String url = Constant.CART_ORDER_LIST + "?userCode="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken();
			// The request runs on whatever thread executes this runnable, and the reply is logged
			// only when Constant.debug is set.
			String json = HttpUtil.httpGet(mContext, url);

			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}

			if (!json.equals("[]")) {
				new Gson();
				new TypeToken<LinkedList<CartOrderBean>>() {
				}.getType();
			}
		}
	}
}
