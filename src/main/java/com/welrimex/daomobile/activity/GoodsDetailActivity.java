/*
 * Shows one product's detail page from values the caller puts in the shared ViewParams.bundle, and
 * lets the user add one unit of it to the cart. The constructor registers the screen with
 * ActivityMgr and reads the current cart count. onInitTitle paints the cart badge from that count.
 * onInitContentView then reads the product fields, builds the handler and fills the views. A click
 * runs AddToCartRunnable on a worker thread, which posts ADD_CART_ID when the server answers "1".
 * The handler then raises the count kept in the bundle, redraws the badge and forwards the new
 * count to getCartNumHandler.
 */
package com.welrimex.daomobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.ImageLoader;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.ViewParams;

public class GoodsDetailActivity extends BaseActivity implements
		View.OnClickListener {
	public static String TAG = "GoodsDetailActivity";
	private Button goodsAddSTohoppingcart;
	private TextView goodsNmaeTextView, goodsInstructionsTextView,
			goodsPriceTextView,goodsPVTextView;
	private ImageView goodsImageView;
	/**
	 * Product values copied from ViewParams.bundle in onInitContentView; ptid and ordertype go
	 * into the add-to-cart query, and the rest are only displayed.
	 */
	private String consruction,name, price, url, ordertype,pv,ptid;
	/**
	 * Code the worker posts after a successful add; the handler reuses it as the what of the
	 * message it forwards to getCartNumHandler.
	 */
	private static final int ADD_CART_ID = 1;
	private Handler handler;
	private ImageLoader imageLoader;
	/**
	 * Cart count captured at construction, before any title view exists, and applied to the badge
	 * in onInitTitle.
	 */
	private String cartNoticeString;
	private Context mContext;
    /**
     * Static receiver for the updated cart count; another screen must assign it before an add
     * succeeds, because the handler calls obtainMessage on it directly.
     */
    public static Handler getCartNumHandler =null;
	/**
	 * Registers in the ActivityMgr history under ORDER_GOODS_DETAIL as soon as the object is
	 * constructed, before any lifecycle callback runs.
	 */
	public GoodsDetailActivity() {
		modeID = ActivityMgr.ORDER_GOODS_DETAIL;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		cartNoticeString = ViewParams.bundle
				.getString(BundleKeyValue.SHOPPING_CART_NUMS);
		mContext = this;
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (title_name != null) {
			title_name.setText("商品详情");
		}
		if (btn_title_right != null) {
			btn_title_right.setText("购物车");
		}
		setNoticeCartNum(cartNoticeString);
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		// Unlike the other keys, the instructions key is a literal string rather than a
		// BundleKeyValue constant.
		consruction = ViewParams.bundle.getString("GOODS_DETAIL_MESSAGE");
		name = ViewParams.bundle.getString(BundleKeyValue.GOODS_DETAIL_MESSAGE_NAME);
		price = ViewParams.bundle.getString(BundleKeyValue.GOODS_DETAIL_MESSAGE_AMOUNT);
		url = ViewParams.bundle.getString(BundleKeyValue.GOODS_DETAIL_MESSAGE_URL);
		pv = ViewParams.bundle.getString(BundleKeyValue.GOODS_DETAIL_MESSAGE_PV);
		ptid = ViewParams.bundle.getString(BundleKeyValue.GOODS_DETAIL_MESSAGE_PTTID);
		ordertype = ViewParams.bundle.getString(BundleKeyValue.GOODS_DETAIL_MESSAGE_ORDERTYPE);
		// The handler is created before initView attaches the click listener, so any worker
		// started by a click always has a handler to post to.
		initHandler();
		initView();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.order_goods_details_layout;
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		goodsImageView = (ImageView) findViewById(R.id.goods_detail_imageview);
		goodsNmaeTextView = (TextView) findViewById(R.id.goods_detail_goodsname);
		goodsInstructionsTextView = (TextView) findViewById(R.id.goods_detail_goodsinstructions);
		goodsPriceTextView = (TextView) findViewById(R.id.goods_detail_goodsprice);
		goodsPVTextView = (TextView) findViewById(R.id.goods_detail_goodspv);
		goodsAddSTohoppingcart = (Button) findViewById(R.id.goods_detail_addshoppingcart);

		goodsAddSTohoppingcart.setOnClickListener(this);

		imageLoader = new ImageLoader(this);
		imageLoader.DisplayImage(url, goodsImageView);
		goodsNmaeTextView.setText(name);
		goodsPriceTextView.setText(price);
		goodsPVTextView.setText(pv);
		// Instructions are set only when non-empty, leaving the layout's own text otherwise; the
		// leading tab indents the first line.
		if (!StringUtils.isEmpty(consruction)) {
			goodsInstructionsTextView.setText("\t" + consruction);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.goods_detail_addshoppingcart:
			// The network call runs off the main thread; the progress dialog is shown before the
			// worker starts.
			CustomProgressDialog.showNetReqDialog(mContext);
			new Thread(new AddToCartRunnable()).start();
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private void initHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {

				case ADD_CART_ID:
					ToastUtil.show(mContext,
							R.string.shoppingcart_add_success, true, true);
					// The stored count must be a numeric string, or parseInt throws; for example
					// "9" becomes 10, is stored back as "10", and the badge switches to the
					// two-digit background.
					int tempNum = Integer.parseInt(ViewParams.bundle
							.getString(BundleKeyValue.SHOPPING_CART_NUMS));
					tempNum++;
					ViewParams.bundle.putString(
							BundleKeyValue.SHOPPING_CART_NUMS, tempNum + "");
					setNoticeCartNum(tempNum + "");
					// Sends the new count in arg1, with the same what code, to whichever screen
					// set getCartNumHandler.
					Message cartNumMsg = getCartNumHandler
							.obtainMessage(msg.what);
					cartNumMsg.arg1 = tempNum ;
					cartNumMsg.sendToTarget();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Empty or "0" hides the badge. Otherwise the background is chosen by size: 5 gives
	 * shoppingcart_num1, 42 gives shoppingcart_num2, and 150 gives shoppingcart_num3 with the text
	 * "99+". Counts below 100 are also written back to the bundle, while 100 or more are only
	 * shown capped. A non-numeric string throws NumberFormatException.
	 */
	private void setNoticeCartNum(String num) {
		if (!StringUtils.isEmpty(num) && !num.equals("0")) {
			shoppingcart_framelayout_id.setVisibility(View.VISIBLE);
			if (Integer.parseInt(num) >= 10 && Integer.parseInt(num) < 100) {
				shoppingcart_notice_image_bg
						.setBackgroundResource(R.drawable.shoppingcart_num2);
			} else if (Integer.parseInt(num) >= 100) {
				shoppingcart_notice_image_bg
						.setBackgroundResource(R.drawable.shoppingcart_num3);
			} else {
				shoppingcart_notice_image_bg
						.setBackgroundResource(R.drawable.shoppingcart_num1);
			}
			if (Integer.parseInt(num) >= 100) {
				shoppingcart_notice_txt.setText("99+");
			} else {
				shoppingcart_notice_txt.setText(num);
				ViewParams.bundle
						.putString(BundleKeyValue.SHOPPING_CART_NUMS, num);
			}
		} else {
			shoppingcart_framelayout_id.setVisibility(View.GONE);
		}
	}

	/**
	 * 添加购物车实现
	 * 
	 */
	class AddToCartRunnable implements Runnable {

		@Override
		public void run() {
			// Asks for exactly one unit (qty=1) of ptid, sending the member id, token, team type
			// and company code from MemberDataMgr with the fixed flags.
			String string = Constant.ADD_TO_CART + "?userCode="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken() + "&productId=" + ptid
					+ "&qty=1&orderType=" + ordertype + "&teamType="
					+ MemberDataMgr.getTeamType() + "&companyCode="
					+ MemberDataMgr.getCompanyCode()
					+ "&isCheck=1&isShipments=0&isMobile=1";
			String json = HttpUtil.httpGet(mContext, string);
			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}
			// Only a body of exactly "1" counts as success; any other reply, empty or null, sends
			// no message, so there is no toast and no count change.
			if (!StringUtils.isEmpty(json)) {
				if (json.equals("1")) {
					Message msg = handler.obtainMessage(ADD_CART_ID);
					msg.sendToTarget();
				}
			}
		}

	}

	@Override
	protected void onTitleRightButtonClick(View v) {
		// Records 3 as ACTIVITY_FROM in the shared bundle before opening MainTabActivity, then
		// this screen finishes.
		ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, 3);
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		finish();
		super.onTitleRightButtonClick(v);
	}
}
