/*
 * Hosts the app's five-tab main screen and keeps the cart tab's badge in step with the cart count.
 * onCreate builds the tabs through initView and then installs main-thread Handlers. One of them
 * receives the count that GetDataRunnable fetches on every onResume; the others are assigned to
 * static getCartNumHandler fields of other screens, which post a count in arg1, and every path
 * ends in reSetCartNum. ViewParams.bundle is shared with other screens: it carries the tab to
 * select, the last cart count and the gesture-setup flag. A ScreenObserver started in onCreate and
 * stopped in onDestroy opens the gesture lock when the screen turns off.
 */
package com.welrimex.daomobile.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.gesture.imagelock.GestureActivity;
import com.gesture.imagelock.ScreenObserver;
import com.gesture.imagelock.SetGestureActivity;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.fragment.TabCartFragment;
import com.welrimex.daomobile.fragment.TabFinanceFragment;
import com.welrimex.daomobile.fragment.TabMessageFragment;
import com.welrimex.daomobile.fragment.TabMineFragment;
import com.welrimex.daomobile.fragment.TabOrderFragment;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.UpdateVersion;
import com.welrimex.daomobile.util.ViewParams;

public class MainTabActivity extends FragmentActivity implements ISubTabView {

	private static final String TAG = "MainTabActivity";

	// 定义FragmentTabHost对象
	private FragmentTabHost mTabHost;

	// 定义一个布局
	private LayoutInflater layoutInflater;

	// 定义数组来存放Fragment界面
	private Class fragmentArray[] = { TabMessageFragment.class,
			TabFinanceFragment.class, TabOrderFragment.class,
			TabCartFragment.class, TabMineFragment.class };

	// 定义数组来存放按钮图片
	private int mImageViewArray[] = { R.drawable.tab_icon_msg,
			R.drawable.tab_icon_bonus, R.drawable.tab_icon_orders,
			R.drawable.tab_icon_shoppingcart, R.drawable.tab_icon_me };

	// Tab选项卡的文字
	private String mTextviewArray[] = { "消息", "财务", "订单", "购物车", "我的" };
	/**
	 * 购物车角标FrameLayout
	 */
	private FrameLayout cartNumFrameLayout;
	/**
	 * 购物车角标图片
	 */
	private ImageView cartNumImageView;
	/**
	 * 角标数量Text
	 */
	private TextView cartNumNoticetTextView;

	/**
	 * Serves both as this screen's key in ActivityMgr's history map and as the message code
	 * GetDataRunnable posts with the fetched cart count.
	 */
	static private final int WHAT_ID = 1;

	private Handler handler;
	/**
	 * Lets onResume open the gesture lock at most once per instance; onCreate also clears it when
	 * it sends the user to set a gesture instead.
	 */
	private boolean isFirstOpen = true;
	private Context mContext;

	@SuppressLint("HandlerLeak")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityMgr.getHistoryWindows().put(WHAT_ID, this);

		mContext = this;

		// 初始化布局
		setContentView(R.layout.main_tab_layout);

		// Must run before any handler fires, because reSetCartNum touches the badge views that are
		// captured while tab 3 is built.
		initView();

		// The message object is the raw HTTP response text. It is stored verbatim under
		// SHOPPING_CART_NUMS and, when non-empty, parsed with Integer.parseInt, so the badge
		// updates only if the text is a bare integer such as "12".
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (msg.what == WHAT_ID) {
					ViewParams.bundle.putString(BundleKeyValue.SHOPPING_CART_NUMS,
							msg.obj.toString());// 购物车数量

					if (!StringUtils.isEmpty(msg.obj.toString()))
						reSetCartNum(Integer
								.parseInt(msg.obj.toString()));
				}

			}
		};

		// Other screens post through these static handlers: each handler hides the network
		// progress dialog and takes the new count from arg1. Codes 1, 2 and 3 are all handled the
		// same way here; any other code only hides the dialog.
		TabCartFragment.getCartNumHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CustomProgressDialog.hideNetReqDialog();
				switch (msg.what) {
				case 1:
					reSetCartNum(msg.arg1);
					break;
				case 2:
					reSetCartNum(msg.arg1);

					break;
				case 3:
					reSetCartNum(msg.arg1);

					break;
				}

			}
		};

		// The same contract applies to the order, validation and goods-detail screens, but only
		// code 1 updates the badge.
		IndeterminationTypeOrders.getCartNumHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CustomProgressDialog.hideNetReqDialog();
				switch (msg.what) {
				case 1:
					reSetCartNum(msg.arg1);
					break;

				}

			}
		};

		ValidationOrderActivity.getCartNumHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CustomProgressDialog.hideNetReqDialog();
				switch (msg.what) {
				case 1:
					reSetCartNum(msg.arg1);
					break;

				}

			}
		};

		GoodsDetailActivity.getCartNumHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				CustomProgressDialog.hideNetReqDialog();
				switch (msg.what) {
				case 1:
					reSetCartNum(msg.arg1);
					break;

				}

			}
		};

		/* 判断是否需要设置手势密码 */
		if ((ViewParams.bundle.getBoolean(BundleKeyValue.LOGIN_TO_SET_GESTURE))
				&& (!MemberDataMgr.getIsGesture())) {
			// The flag is cleared so the setup screen opens once per login, and isFirstOpen is
			// cleared so onResume will not also push the gesture lock over it.
			ViewParams.bundle.putBoolean(BundleKeyValue.LOGIN_TO_SET_GESTURE, false);
			isFirstOpen = false;
			Intent intent = new Intent(mContext, SetGestureActivity.class);
			startActivity(intent);
		}

		openServer();
	}

	/**
	 * 初始化组件
	 */
	private void initView() {
		// 实例化布局对象
		layoutInflater = LayoutInflater.from(this);

		// 实例化TabHost对象，得到TabHost
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		// Binds tab content fragments to the R.id.tabContent container; this must happen before
		// any addTab call.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.tabContent);

		// 得到fragment的个数
		int count = fragmentArray.length;
		// For index i the tab tag is mTextviewArray[i], the indicator comes from getTabItemView(i)
		// and the content is fragmentArray[i]. All three arrays must therefore have the same
		// length and order.
		for (int i = 0; i < count; i++) {
			// 为每一个Tab按钮设置图标、文字和内容
			TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
					.setIndicator(getTabItemView(i));
			// 将Tab按钮添加进Tab选项卡中
			mTabHost.addTab(tabSpec, fragmentArray[i], null);
			// 设置Tab按钮的背景
			mTabHost.getTabWidget().getChildAt(i)
					.setBackgroundResource(R.drawable.selector_tab_background);
		}

	}

	/**
	 * 给Tab按钮设置图标和文字
	 */
	private View getTabItemView(int index) {
		// Index 0 uses the message layout and index 3 the cart layout, whose badge views are kept
		// in fields for reSetCartNum; every other index uses the generic layout. All layouts must
		// contain R.id.imageview and R.id.textview.
		View view = null;
		if (index == 0)
			view = layoutInflater.inflate(R.layout.tab_item_message_view, null);
		else if (index == 3) {
		
			view = layoutInflater.inflate(R.layout.tab_item_cart_view, null);
			cartNumFrameLayout = (FrameLayout) view
					.findViewById(R.id.tab_item_cart_framelayout_id);
			cartNumImageView = (ImageView) view
					.findViewById(R.id.tab_item_cart_notice_image_bg);
			cartNumNoticetTextView = (TextView) view
					.findViewById(R.id.tab_item_cart_notice_txt);
		} else
			view = layoutInflater.inflate(R.layout.tab_item_view, null);

		ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
		imageView.setImageResource(mImageViewArray[index]);

		TextView textView = (TextView) view.findViewById(R.id.textview);
		textView.setText(mTextviewArray[index]);

		return view;
	}

	@Override
	protected void onResumeFragments() {
		// Fragments are resumed only while the user is logged in; otherwise they stay paused.
		if (MemberDataMgr.getLoginStatus())
			super.onResumeFragments();
	}

	@Override
	protected void onResume() {
		new UpdateVersion(MainTabActivity.this).downLoading();
		// ACTIVITY_FROM holds a tab index to switch to, and -1 means none. It is reset to -1 after
		// use so the switch happens once. MoreSearchActivity.goBack writes its mode id here, which
		// is then used directly as the tab index.
		int index = ViewParams.bundle.getInt(BundleKeyValue.ACTIVITY_FROM);
		if (index != -1) {
			reSet(index);
			ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, -1);
		}

		// Refetches the cart count on every resume, off the main thread.
		new Thread(new GetDataRunnable()).start();

		// Opens the gesture lock on the first resume only, and only when a gesture has been set.
		if ((MemberDataMgr.getIsGesture()) && (isFirstOpen)) {
			isFirstOpen = false;
			Intent intent = new Intent(mContext, GestureActivity.class);
			startActivity(intent);
		}
		super.onResume();
	}

	@Override
	public int getModeID() {
		return 0;
	}

	@Override
	public void goBack() {

	}

	@Override
	public Activity getCurrentAct() {
		return this;
	}

	private void reSet(int index) {
		mTabHost.setCurrentTab(index);
	}

	/**
	 * 更新角标
	 * 
	 * @param num
	 *            数量
	 */
	private void reSetCartNum(int num) {
		// A count of 0 or less hides the badge and stores the count. Otherwise the background
		// follows the digit count: 7 gives shoppingcart_num1 with text "7", 42 gives
		// tab_shoppingcart_num2 with text "42", and 150 gives tab_shoppingcart_num3 with text
		// "99+". For 100 or more, the stored count is not rewritten here.
		if ((StringUtils.isEmpty(num + "")) || (num <= 0)) {
			cartNumFrameLayout.setVisibility(View.GONE);
			ViewParams.bundle.putString(BundleKeyValue.SHOPPING_CART_NUMS, num + "");

			cartNumNoticetTextView.setVisibility(View.VISIBLE);
		} else {
			cartNumFrameLayout.setVisibility(View.VISIBLE);
			if ((num < 10) || (num >= 100)) {
				if (num >= 100) {
					cartNumImageView
							.setBackgroundResource(R.drawable.tab_shoppingcart_num3);// 3
				} else {
					cartNumImageView
							.setBackgroundResource(R.drawable.shoppingcart_num1);// 1
				}
			} else {
				cartNumImageView
						.setBackgroundResource(R.drawable.tab_shoppingcart_num2);// 2
			}

			if (num >= 100) {
				cartNumNoticetTextView.setText("99+");
			} else {
				cartNumNoticetTextView.setText(num + "");
				ViewParams.bundle.putString(BundleKeyValue.SHOPPING_CART_NUMS,
						num + "");
			}
		}
	}

	/**
	 * Builds a GET URL that carries userId and token as query parameters, then hands the response
	 * text to handler.
	 */
	class GetDataRunnable implements Runnable {

		public void run() {
			String path = Constant.MOBILE_CART_NUMS + "?userId="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken();
			String temp = HttpUtil.httpGet(mContext, path);
			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + temp);
			}
			// Obtaining the message from handler delivers it on the main thread, where the badge
			// views may be touched.
			Message msg = handler.obtainMessage(WHAT_ID);
			msg.obj = temp;
			msg.sendToTarget();
		}
	}

	/**
	 * Static, so it holds the most recently created observer; stopServer stops that one.
	 */
	private static ScreenObserver mScreenObserver;

	public void openServer() {

		if (Constant.debug) {
			Log.i(TAG, "openServer");
		}
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver
				.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
					public void onScreenOn() {
						if (Constant.debug) {
							Log.i(TAG, "onScreenOn");
						}
						doSomethingOnScreenOn();

					}

					public void onScreenOff() {
						if (Constant.debug) {
							Log.i(TAG, "onScreenOff");
						}
						doSomethingOnScreenOff();
					}
				});
	}

	/**
	 * Stop server.
	 */
	public void stopServer() {

		if (mScreenObserver != null)
			mScreenObserver.stopScreenStateUpdate();
	}

	/**
	 * do something when screen on.
	 */
	private void doSomethingOnScreenOn() {

	}

	/**
	 * do something when screen off.
	 */
	private void doSomethingOnScreenOff() {
		try {
			Log.i(TAG, "MemberDataMgr.getIsGesture()=="
					+ MemberDataMgr.getIsGesture());
			// Opens the gesture lock whenever the screen turns off with a gesture set; any
			// exception is printed and swallowed.
			if (MemberDataMgr.getIsGesture()) {
				Intent intent = new Intent(this, GestureActivity.class);
				startActivity(intent);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 means the first press
	 * always shows it.
	 */
	private long firstTime = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// A second back press within 2000 ms finishes and exits the process. Presses at 10000
			// and 11500 ms exit; presses at 10000 and 12500 ms only show the toast again and reset
			// the timer.
			if (secondTime - firstTime > 2000) {
				ToastUtil.show(this, "再按一次退出");
				firstTime = secondTime;
				return true;
			}
			finish();
			System.exit(0);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the screen listener registered in openServer.
		stopServer();
	}
}
