/*
 * Shows a paged product list from PRODUCT_LIST_NEW (orderType=5, eight items per page) in a
 * pull-down list. The first load, pull-to-refresh and fetch-more each start a worker thread that
 * builds the same request from the current page number. That thread parses the JSON into
 * productListNewBeans and posts a message to mUIHandler. On the main thread the handler appends
 * each product's image URL, name, price and pv to four parallel lists that OrderAdapter displays.
 * It then advances the page counter and tells the PullDownView which operation has finished.
 */
package com.welrimex.daomobile.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.OrderAdapter;
import com.welrimex.daomobile.jsonbean.ProductListNewBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.view.PullDownView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdditionalSalesOrder extends BaseActivity implements
		PullDownView.OnPullDownListener, AdapterView.OnItemClickListener,
		View.OnClickListener {

	private PullDownView mPullDownView;
	private ListView mListView;
	private OrderAdapter adapter;

	public static String TAG = "AdditionalSalesOrder";
	/**
	 * These four lists are passed to OrderAdapter in onInitContentView and are only appended to by
	 * mUIHandler, so index i in each list belongs to the same product and all four stay the same
	 * length.
	 */
	private List<String> tradeName = new ArrayList<String>();
	private List<String> tradePrice = new ArrayList<String>();
	private List<String> tradePV = new ArrayList<String>();
	private List<String> urls = new ArrayList<String>();
	/**
	 * Replaced by each worker thread and read by mUIHandler, so it holds only the page fetched
	 * most recently, not the whole list.
	 */
	LinkedList<ProductListNewBean> productListNewBeans;

	/**
	 * Next page to request, starting at 1. It is raised only after a non-empty page without
	 * autherror has been appended, so after pages 1 and 2 load it is 3, and an empty or failed
	 * page is asked for again next time.
	 */
	private int theStepPageNum = 1;

	public AdditionalSalesOrder() {
		// Registers this instance under ADDITIONAL_RESALE in the shared history map as soon as it
		// is constructed.
		modeID = ActivityMgr.ADDITIONAL_RESALE;
		ActivityMgr.getHistoryWindows().put(modeID, this);
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (title_name != null) {
			title_name.setText("我的附销品");
		}
		if (btn_title_right != null) {
			btn_title_right.setText("购物车");
		}
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		mPullDownView = (PullDownView) findViewById(R.id.pull_down_view);
		mPullDownView.setOnPullDownListener(this);

		mListView = mPullDownView.getListView();
		mListView.setOnItemClickListener(this);
		adapter = new OrderAdapter(this, tradeName, tradePrice, tradePV, urls,
				true);
		mListView.setAdapter(adapter);

		mPullDownView.enableAutoFetchMore(true, 1);
		// Runs after the adapter is set, because the handler notifies that adapter when the first
		// page arrives.
		loadData();
	}

	private void loadData() {
		new Thread(new Runnable() {
			public void run() {
				// theStepPageNum is read when the worker thread runs, not when loadData is called;
				// categoryIds is sent with no value.
				String url = Constant.PRODUCT_LIST_NEW + "?"
						+ "orderType=5" + "&userId=" + MemberDataMgr.getUserId()
						+ "&token=" + MemberDataMgr.getToken()
						+ "&categoryIds=" + "&pageNum=" + theStepPageNum
						+ "&pageSize=8";

				String jsonData = HttpUtil.httpGet(mContext, url);

				if (Constant.debug)
					Log.i(TAG, "JSON==>" + jsonData);

				Gson gson = new Gson();
				Type type = new TypeToken<LinkedList<ProductListNewBean>>() {
				}.getType();

				// Gson returns null for a null or empty body; replacing null with an empty list
				// lets the handler's size check see 0 and append nothing.
				productListNewBeans = gson.fromJson(jsonData, type);
				if (productListNewBeans == null) {
					productListNewBeans = new LinkedList<ProductListNewBean>();
				}
				// The message carries no data; the handler reads the productListNewBeans field
				// that was just set.
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.order_resale_layout;
	}

	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_DID_LOAD_DATA:
				// A page is accepted only if it is non-empty and its first bean's autherror is
				// empty; autherror is not checked on the other beans.
				int loadedSize = productListNewBeans.size();
				if (loadedSize != 0
						&& StringUtils.isEmpty(productListNewBeans.get(0).autherror)) {
					for (int i = 0; i < loadedSize; i++) {
						// Image URL is the image base, a slash, then the first image's imageLink,
						// so every product needs jpmProductSaleNew with at least one image in
						// jpmProductSaleImageList.
						urls.add(MemberDataMgr.getImageUrl()
								+ "/"
								+ productListNewBeans.get(i).jpmProductSaleNew.jpmProductSaleImageList
										.get(0).imageLink);
						tradeName.add(productListNewBeans.get(i).productName);
						tradePrice.add(productListNewBeans.get(i).price);
						tradePV.add(productListNewBeans.get(i).pv);
					}
					theStepPageNum++;
				}

				// Called even for an empty or rejected page, so the PullDownView always leaves its
				// loading state.
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidLoad();
				break;
			case WHAT_DID_REFRESH:

				// Refresh appends the fetched page to the existing rows and advances the page, the
				// same as the first load; no list is cleared.
				int refreshedSize = productListNewBeans.size();
				if (refreshedSize != 0
						&& StringUtils.isEmpty(productListNewBeans.get(0).autherror)) {
					for (int i = 0; i < refreshedSize; i++) {
						urls.add(MemberDataMgr.getImageUrl()
								+ "/"
								+ productListNewBeans.get(i).jpmProductSaleNew.jpmProductSaleImageList
										.get(0).imageLink);
						tradeName.add(productListNewBeans.get(i).productName);
						tradePrice.add(productListNewBeans.get(i).price);
						tradePV.add(productListNewBeans.get(i).pv);
					}
					theStepPageNum++;
				}

				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidRefresh();
				break;
			case WHAT_DID_MORE:
				// Same handling as the other two cases; only the closing PullDownView call
				// differs.
				int moreSize = productListNewBeans.size();
				if (moreSize != 0
						&& StringUtils.isEmpty(productListNewBeans.get(0).autherror)) {
					for (int i = 0; i < moreSize; i++) {
						urls.add(MemberDataMgr.getImageUrl()
								+ "/"
								+ productListNewBeans.get(i).jpmProductSaleNew.jpmProductSaleImageList
										.get(0).imageLink);
						tradeName.add(productListNewBeans.get(i).productName);
						tradePrice.add(productListNewBeans.get(i).price);
						tradePV.add(productListNewBeans.get(i).pv);
					}
					theStepPageNum++;
				}

				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			}
		}
	};

	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	/**
	 * Passed to HttpUtil.httpGet from the worker threads.
	 */
	private Context mContext = this;

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onRefresh() {

		new Thread(new Runnable() {
			public void run() {
				String url = Constant.PRODUCT_LIST_NEW + "?"
						+ "orderType=5" + "&userId=" + MemberDataMgr.getUserId()
						+ "&token=" + MemberDataMgr.getToken()
						+ "&categoryIds=" + "&pageNum=" + theStepPageNum
						+ "&pageSize=8";

				String jsonData = HttpUtil.httpGet(mContext, url);

				if (Constant.debug)
					Log.i(TAG, "JSON==>" + jsonData);

				Gson gson = new Gson();
				Type type = new TypeToken<LinkedList<ProductListNewBean>>() {
				}.getType();

				productListNewBeans = gson.fromJson(jsonData, type);
				if (productListNewBeans == null) {
					productListNewBeans = new LinkedList<ProductListNewBean>();
				}
				Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onMore() {
		new Thread(new Runnable() {
			public void run() {
				String url = Constant.PRODUCT_LIST_NEW + "?"
						+ "orderType=5" + "&userId=" + MemberDataMgr.getUserId()
						+ "&token=" + MemberDataMgr.getToken()
						+ "&categoryIds=" + "&pageNum=" + theStepPageNum
						+ "&pageSize=8";

				String jsonData = HttpUtil.httpGet(mContext, url);

				if (Constant.debug)
					Log.i(TAG, "JSON==>" + jsonData);

				Gson gson = new Gson();
				Type type = new TypeToken<LinkedList<ProductListNewBean>>() {
				}.getType();

				productListNewBeans = gson.fromJson(jsonData, type);
				if (productListNewBeans == null) {
					productListNewBeans = new LinkedList<ProductListNewBean>();
				}
				Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
				msg.sendToTarget();
			}
		}).start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only shows a toast with the tapped row's position.
		Toast.makeText(this, "点中行 " + position, Toast.LENGTH_SHORT).show();
	}
}
