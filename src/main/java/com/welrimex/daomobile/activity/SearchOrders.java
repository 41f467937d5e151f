/*
 * Shows a paged list of the member's orders, filtered by search conditions read from the shared
 * ViewParams bundle. getRequestValue fills the filter fields, then loadData, onRefresh and onMore
 * each fetch one page of eight orders on a new thread, parse it with Gson into
 * memberOrdersBeanList, append it to allMemberOrdersBeanList and post a message to mUIHandler. On
 * the UI thread the handler copies each order's fields into seven parallel string lists backing
 * OrderAdapter, and it advances theStepPageNum when the page had rows. Tapping a row puts that
 * order's details into the shared bundle and opens the order detail screen.
 */
package com.welrimex.daomobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.OrderAdapter;
import com.welrimex.daomobile.jsonbean.MemberOrderFeeBean;
import com.welrimex.daomobile.jsonbean.MemberOrdersBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ViewParams;
import com.welrimex.daomobile.view.PullDownView;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SearchOrders extends BaseActivity implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, View.OnClickListener {

	public static String TAG = "SerchOrders";

	private OrderAdapter adapter;
	private PullDownView mPullDownView;
	private ListView mListView;
	/**
	 * Raw body of the last response, set by the worker thread before it posts; the handler checks
	 * it for empty to choose a footer text.
	 */
	private String latestJson;
	/**
	 * Seven parallel lists with one entry per shown order at the same index, given to OrderAdapter
	 * in onInitContentView; only the handler appends to them, on the UI thread, and nothing here
	 * clears them.
	 */
	private List<String> memberOrderNumList = new ArrayList<String>();
	private List<String> amountList = new ArrayList<String>();
	private List<String> orderTimeList = new ArrayList<String>();
	private List<String> pvAmtList = new ArrayList<String>();
	private List<String> orderTypeList = new ArrayList<String>();
	private List<String> status = new ArrayList<String>();
	private List<String> orderSource = new ArrayList<String>();
	/**
	 * Page most recently parsed by a worker thread, or null when the body was empty or unreadable;
	 * the handler reads it after the worker posts its message.
	 */
	LinkedList<MemberOrdersBean> memberOrdersBeanList;
	/**
	 * Every order fetched so far, in arrival order; row i of the display lists and entry i here
	 * come from the same order because both append the same pages in the same order, which is how
	 * onItemClick maps a position to its order.
	 */
	LinkedList<MemberOrdersBean> allMemberOrdersBeanList = new LinkedList<MemberOrdersBean>();
	MemberOrderFeeBean memberorderFeeBean;
	/**
	 * Page number sent as pageNum, starting at 1; it rises by one only after a non-empty page, so
	 * the request after an empty page asks for the same page again. E.g. the first load returns 8
	 * orders, the value becomes 2 and the next onMore requests pageNum=2.
	 */
	private int theStepPageNum = 1;

	private Context mContext;
	/**
	 * Filter values sent in every request; getRequestValue overwrites these defaults from the
	 * bundle before the first load.
	 */
	private String orderNum = "";//订单号，
	private String orderTime = "0";//订单时间，
	private String orderStatus = "";//订单状态，
	private String orderType = "";//订单类型，
	private String deliveryStatus = "";//是否发货，

	/**
	 * Message codes telling the handler which kind of fetch finished, so it reports to the
	 * matching notifyDid method of the pull-down view.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;

	/**
	 * Created on the UI thread together with the activity, so handleMessage runs there and can
	 * touch the views and the adapter lists that the worker threads leave alone.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {
		public void handleMessage(Message msg) {
			int temp = 0;
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// An empty body also parses to a null page, so both footer calls can run for one
				// response with the same code.
				if(StringUtils.isEmpty(latestJson)){
					mPullDownView.changeFooterViewText(1);
				}
				if (memberOrdersBeanList != null) {
					temp = memberOrdersBeanList.size();
				} else {
					mPullDownView
							.changeFooterViewText(1);
				}
				// Copies each order into the parallel lists at the same index, converting
				// orderTime with getSimpleDate and orderType with getOrderType for display; the
				// page counter moves on only here, after rows were added.
				if (temp != 0) {
					for (int i = 0; i < temp; i++) {
						memberOrderNumList
								.add(memberOrdersBeanList.get(i).memberOrderNo);
						amountList.add(memberOrdersBeanList.get(i).amount);
						orderTimeList.add(StringUtils
								.getSimpleDate(memberOrdersBeanList.get(i).orderTime, true));
						pvAmtList.add(memberOrdersBeanList.get(i).pvAmt);
						orderTypeList.add(StringUtils.getOrderType(memberOrdersBeanList
								.get(i).orderType));
						status.add(memberOrdersBeanList.get(i).status);
						orderSource.add(memberOrdersBeanList.get(i).isMobile);
					}
					theStepPageNum++;
				}

				// The list is redrawn even when nothing was added, and the finished load is
				// reported to the pull-down view.
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidLoad();
				break;
			// Same copying as the first load, but a non-null page also sets footer code 3, and the
			// new rows go after those already shown.
			case WHAT_DID_REFRESH:
				if(StringUtils.isEmpty(latestJson)){
					mPullDownView.changeFooterViewText(2);
				}
				if (memberOrdersBeanList != null) {
					temp = memberOrdersBeanList.size();
					mPullDownView.changeFooterViewText(3);					
				} else {
					mPullDownView
							.changeFooterViewText(2);
				}
				if (temp != 0) {
					for (int i = 0; i < temp; i++) {
						memberOrderNumList
								.add(memberOrdersBeanList.get(i).memberOrderNo);
						amountList.add(memberOrdersBeanList.get(i).amount);
						orderTimeList.add(StringUtils
								.getSimpleDate(memberOrdersBeanList.get(i).orderTime, true));
						pvAmtList.add(memberOrdersBeanList.get(i).pvAmt);
						orderTypeList.add(StringUtils.getOrderType(memberOrdersBeanList
								.get(i).orderType));
						status.add(memberOrdersBeanList.get(i).status);
						orderSource.add(memberOrdersBeanList.get(i).isMobile);
					}
					theStepPageNum++;
				}
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidRefresh();
				break;
			// Handled like a refresh, except that notifyDidMore is reported at the end.
			case WHAT_DID_MORE:
				if(StringUtils.isEmpty(latestJson)){
					mPullDownView.changeFooterViewText(2);
				}
				if (memberOrdersBeanList != null) {
					temp = memberOrdersBeanList.size();
					mPullDownView.changeFooterViewText(3);
				} else {
					mPullDownView
							.changeFooterViewText(2);
				}
				if (temp != 0) {
					for (int i = 0; i < temp; i++) {
						memberOrderNumList
								.add(memberOrdersBeanList.get(i).memberOrderNo);
						amountList.add(memberOrdersBeanList.get(i).amount);
						orderTimeList.add(StringUtils
								.getSimpleDate(memberOrdersBeanList.get(i).orderTime, true));
						pvAmtList.add(memberOrdersBeanList.get(i).pvAmt);
						orderTypeList.add(StringUtils.getOrderType(memberOrdersBeanList
								.get(i).orderType));
						status.add(memberOrdersBeanList.get(i).status);
						orderSource.add(memberOrdersBeanList.get(i).isMobile);
					}
					theStepPageNum++;
				}
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			}
		}
	};

	/**
	 * Registers this screen under SEARCH_ORDER in the shared history map.
	 */
	public SearchOrders() {
		modeID = ActivityMgr.SEARCH_ORDER;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		mContext = this;
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (title_name != null) {
			title_name.setText("订单列表");
		}
		if (btn_title_right != null) {
			btn_title_right.setText("查询更多");
		}
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);

		mListView = mPullDownView.getListView();
		mListView.setDivider(new ColorDrawable(mContext.getResources()
				 				.getColor(R.color.line_color)));
		 		mListView.setDividerHeight(1);
		mListView.setOnItemClickListener(this);

		adapter = new OrderAdapter(this, memberOrderNumList,
				amountList, pvAmtList, orderTimeList, orderTypeList, status,
				orderSource, false);
		mListView.setAdapter(adapter);
		mPullDownView.enableAutoFetchMore(true, 1);
		// The filter fields must be filled before loadData starts, since its thread builds the URL
		// from them.
		getRequestValue();
		loadData();
	}

	/**
	 * Fetches the first page in the background; the request and parsing steps are shared with
	 * onRefresh and onMore, which differ only in the message code they post.
	 */
	private void loadData() {
		// 解析JSON数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Query built from the session's user id and token, the five filters and the
				// current page, with a fixed page size of 8.
				String httpUrl = Constant.ORDER_LIST_SERCH + "?userId="
						+ MemberDataMgr.getUserId()
						+ "&token="
						+ MemberDataMgr.getToken()
						+ "&memberOrderNo="
						+ orderNum
						+ "&orderTime="
						+ orderTime
						+ "&status="
						+ orderStatus
						+ "&orderType="
						+ orderType
						+ "&isShipments="
						+ deliveryStatus
						+ "&pageNum=" + theStepPageNum + "&pageSize=8";
				String json = HttpUtil.httpGet(mContext, httpUrl);
				latestJson = json;
				if (Constant.debug) {
					Log.i(TAG, "JSON==>" + json);
				}
				Gson gson = new Gson();
				Type type = new TypeToken<LinkedList<MemberOrdersBean>>() {
				}.getType();
				// Gson gives null for a null or empty body, and an unreadable one counts as null
				// too. The handler then adds no rows and leaves the page number unchanged.
				try {
					memberOrdersBeanList = gson.fromJson(json, type);
				} catch (JsonSyntaxException e) {
					memberOrdersBeanList = null;
				}
				// Appends to allMemberOrdersBeanList on this worker thread before posting, so the
				// full list already holds the page when the handler adds its rows.
				addNewItems(memberOrdersBeanList);
				// 给UI界面发送消息，通知刷新界面
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.sendToTarget();
			}
		}).start();

	}

	/**
	 * 下拉刷新回调
	 */
	@Override
	public void onRefresh() {
		// Requests the page at theStepPageNum, not page 1, so a pull-down appends the next page
		// like a load-more before the handler reports the refresh as finished.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String httpUrl = Constant.ORDER_LIST_SERCH + "?userId="
						+ MemberDataMgr.getUserId()
						+ "&token="
						+ MemberDataMgr.getToken()
						+ "&memberOrderNo="
						+ orderNum
						+ "&orderTime="
						+ orderTime
						+ "&status="
						+ orderStatus
						+ "&orderType="
						+ orderType
						+ "&isShipments="
						+ deliveryStatus
						+ "&pageNum=" + theStepPageNum + "&pageSize=8";
				String json = HttpUtil.httpGet(mContext, httpUrl);
				latestJson = json;
				if (Constant.debug) {
					Log.i(TAG, "JSON==>" + json);
				}
				Gson gson = new Gson();
				Type type = new TypeToken<LinkedList<MemberOrdersBean>>() {
				}.getType();
				try {
					memberOrdersBeanList = gson.fromJson(json, type);
				} catch (JsonSyntaxException e) {
					memberOrdersBeanList = null;
				}
				addNewItems(memberOrdersBeanList);
				// 给UI界面发送消息，通知刷新界面
				Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 加载更多回调
	 */
	@Override
	public void onMore() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 解析JSON数据
				String httpUrl = Constant.ORDER_LIST_SERCH + "?userId="
						+ MemberDataMgr.getUserId()
						+ "&token="
						+ MemberDataMgr.getToken()
						+ "&memberOrderNo="
						+ orderNum
						+ "&orderTime="
						+ orderTime
						+ "&status="
						+ orderStatus
						+ "&orderType="
						+ orderType
						+ "&isShipments="
						+ deliveryStatus
						+ "&pageNum=" + theStepPageNum + "&pageSize=8";
				String json = HttpUtil.httpGet(mContext, httpUrl);
				if (Constant.debug) {
					Log.i(TAG, "JSON==>" + json);
				}
				latestJson = json;
				Gson gson = new Gson();
				Type type = new TypeToken<LinkedList<MemberOrdersBean>>() {
				}.getType();
				try {
					memberOrdersBeanList = gson.fromJson(json, type);
				} catch (JsonSyntaxException e) {
					memberOrdersBeanList = null;
				}
				addNewItems(memberOrdersBeanList);
				// 给UI界面发送消息，通知刷新界面
				Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Looks the order up by row position and hands its goods list, its status, the order itself
	 * and its first fee entry to the detail screen through the shared bundle.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ViewParams.bundle.putSerializable(BundleKeyValue.GOODS_MESSAGE,
				(Serializable) allMemberOrdersBeanList
						.get(position).jpoMemberOrderList);
		ViewParams.bundle.putString(BundleKeyValue.ORDER_STATUS,
				allMemberOrdersBeanList.get(position).status);
		ViewParams.bundle.putSerializable(BundleKeyValue.ORDER_MESSAGE,
				allMemberOrdersBeanList.get(position));
		// Only the first fee entry is passed as courier data; with no entries the key is set to
		// null so a value stored for an earlier order is overwritten.
		if (allMemberOrdersBeanList.get(position).jpoMemberOrderFee.size() > 0) {
			ViewParams.bundle.putSerializable(BundleKeyValue.COURIER_MESSAGE,
					allMemberOrdersBeanList.get(position).jpoMemberOrderFee
							.get(0));
		} else {
			ViewParams.bundle.putSerializable(BundleKeyValue.COURIER_MESSAGE, null);
		}
		goTo(ActivityMgr.ORDER_DETAIL, null, -1, false);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutId() {
		return R.layout.order_resale_layout;
	}

	@Override
	@SuppressLint("NewApi")
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void goBack() {
		ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, 2);
		super.goBack();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Appends a parsed page to the full order list in its own order; a null page, from an empty or
	 * unreadable body, adds nothing.
	 */
	private void addNewItems(LinkedList<MemberOrdersBean> tempList) {
		if (tempList != null) {
			for (int i = 0; i < tempList.size(); i++) {
				allMemberOrdersBeanList.add(tempList.get(i));
			}
		}
	}

	/**
	 * 点击标题栏右侧按钮
	 */
	protected void onTitleRightButtonClick(View v) {
		super.onTitleRightButtonClick(v);
		goTo(ActivityMgr.CHOOSE_ORDER_CONDITIONS, null,  -1, true);
	}

	// 获取查询参数值
	private void getRequestValue() {
		// Reads each filter from the shared bundle and replaces an empty value with its default:
		// "0" for the time and "" for the others. E.g. an empty SEARCH_ORDER_TIME string becomes
		// "0", so the request carries orderTime=0.
		orderNum = ViewParams.bundle.getString(BundleKeyValue.SEARCH_ORDER_NUM);
		orderTime = ViewParams.bundle.getString(BundleKeyValue.SEARCH_ORDER_TIME);
		orderStatus = ViewParams.bundle.getString(BundleKeyValue.SEARCH_ORDER_STATUS);
		orderType = ViewParams.bundle.getString(BundleKeyValue.SEARCH_ORDER_TYPE);
		deliveryStatus = ViewParams.bundle.getString(BundleKeyValue.SEARCH_DELIVERY_STATUS);
		if (StringUtils.isEmpty(orderNum)) {
			orderNum = "";// 订单号，
		}
		if (StringUtils.isEmpty(orderTime)) {
			orderTime = "0";// 所有订单
		}
		if (StringUtils.isEmpty(orderStatus)) {
			orderStatus = "";// 所有订单状态
		}
		if (StringUtils.isEmpty(orderType)) {
			orderType = "";// 所有订单类型
		}
		if (StringUtils.isEmpty(deliveryStatus)) {
			deliveryStatus = "";// 是否发货
		}
	}
}
