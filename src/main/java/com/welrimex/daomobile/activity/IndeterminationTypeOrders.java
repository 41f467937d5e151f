/*
 * Shows a paged list of the products for one order type, with a category picker and a per-row
 * add-to-cart action. Worker threads fetch JSON pages (8 items each) and the category list over
 * HTTP and parse them with Gson into shared fields. Each thread then posts a message to
 * mUIHandler, which runs on the main thread. For a product page, the handler copies each item
 * whose isHidden is "0" into parallel lists that back OrderAdapter, item clicks and cart requests.
 * theStepPageNum advances only after a non-empty page without autherror; picking a category resets
 * it and clears every list before reloading.
 */
package com.welrimex.daomobile.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.OrderAdapter;
import com.welrimex.daomobile.jsonbean.ProductListNewBean;
import com.welrimex.daomobile.jsonbean.ProductTypeBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.Utility;
import com.welrimex.daomobile.util.ViewParams;
import com.welrimex.daomobile.view.PullDownView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class IndeterminationTypeOrders extends BaseActivity implements PullDownView.OnPullDownListener, AdapterView.OnItemClickListener, View.OnClickListener,
		AdapterView.OnItemSelectedListener {

	/**
	 * Receives the new cart count as arg1 of message 1 after each successful add. It must be
	 * assigned elsewhere before an add succeeds, because ADD_CART_ID dereferences it without a
	 * check.
	 */
	public static Handler getCartNumHandler;

	public static String TAG = "IndeterminationTypeOrders";

	private Context mContext;
	
	/**
	 * Read from the shared bundle at construction. It goes into every product-list, category and
	 * cart request, and is copied into orderTypeList for each visible row.
	 */
	private String orderType = "";   //订货类型

	/**
	 * Message codes for mUIHandler: 0 to 2 end a product fetch from loadData, onRefresh or onMore,
	 * 3 ends the category fetch, 4 ends a successful cart add.
	 */
	private static final int WHAT_DID_LOAD_DATA = 0;
	private static final int WHAT_DID_REFRESH = 1;
	private static final int WHAT_DID_MORE = 2;
	private static final int WHAT_SERIES_ID = 3;
	private static final int ADD_CART_ID = 4;
	
	/**
	 * Category key sent with each product request; starts empty and is set from
	 * order_species_keylist when a category is picked. Key 0 is empty, so choosing the first entry
	 * sends categoryIds with no value.
	 */
	private String categoryIds = "";

	private PullDownView mPullDownView;

	private ListView mListView;

	private OrderAdapter adapter;
	
	/**
	 * Last page parsed by a worker thread; each fetch reassigns it, and mUIHandler reads it after
	 * the matching message arrives.
	 */
	LinkedList<ProductListNewBean> productListNewBeans = new LinkedList<ProductListNewBean>();
	
	/**
	 * tradeName through orderTypeList are parallel lists: index i in each describes the same
	 * visible row, so they are appended and cleared together. OrderAdapter shows four of them, and
	 * onItemClick and AddToCartRunnable index the rest by row position.
	 */
	private List<String> tradeName = new ArrayList<String>();
	private List<String> tradePrice = new ArrayList<String>();
	private List<String> tradePV = new ArrayList<String>();
	
	private List<String> urls = new ArrayList<String>();
	private List<String> detailurls = new ArrayList<String>();
	private List<String> instruction = new ArrayList<String>();
	private List<String> pttIdLlist = new ArrayList<String>();
	private List<String> orderTypeList = new ArrayList<String>();
	

	/**
	 * Points at the same list as productListNewBeans after each fetch; the handler reads only its
	 * size, to pick the footer text.
	 */
	LinkedList<ProductListNewBean> latestProductListNewBeans;
	/**
	 * Collects every parsed item, hidden ones included, across pages; only cleanListView empties
	 * it.
	 */
	LinkedList<ProductListNewBean> allProductListNewBeanList = new LinkedList<ProductListNewBean>();
	/**
	 * One-based page sent as pageNum. Example: the first load asks for pageNum=1, gets 8 items and
	 * moves to 2, so the next onMore asks for pageNum=2. A category pick resets it to 1.
	 */
	private int theStepPageNum = 1;

	private AlertDialog dlgChooseOrderType = null;
	/**
	 * Index-aligned with order_species_namelist. Both are one longer than the category list,
	 * because slot 0 holds the extra first entry.
	 */
	private String[] order_species_keylist;
	private LinkedList<ProductTypeBean> productTypeBeansList;
	private String[] order_species_namelist;
	private int selectChooseOrderTypePosition = 0;
	/**
	 * False while the category dialog is open and its arrow points up; a pick or a dismiss sets it
	 * back to true.
	 */
	private boolean isUp = true;
	private int hiddenNum = 0;
	private RelativeLayout btn_order_species;
	private ImageView noticeImageView;
	private TextView noticeTextView;
	private Dialog dialog;
	
	/**
	 * Created during construction on the main thread with no explicit looper, so it runs on the
	 * main looper. That lets worker threads hand results here before views and adapter data are
	 * touched.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case WHAT_DID_LOAD_DATA:

				// Counts the whole page, hidden items included, so a page of 8 may add fewer than
				// 8 rows.
				int loadedSize = productListNewBeans.size();

				// Footer code 1 marks an empty first load, and 3 marks that items arrived; refresh
				// and more use 2 for the empty case.
				if (latestProductListNewBeans.size() == 0) {
					mPullDownView.changeFooterViewText(1);
				} else {
					mPullDownView.changeFooterViewText(3);
				}

				// A non-empty autherror on the first item marks the whole page as an error reply.
				// No rows are added and the page number stays the same.
				if (loadedSize != 0 && StringUtils.isEmpty(productListNewBeans.get(0).autherror)) {
					for (int i = 0; i < loadedSize; i++) {
						if (productListNewBeans.get(i).isHidden.equals("0")) {
							// Image 1 gives the list thumbnail and image 2 the detail image, each
							// joined to the image base URL with "/". Each visible item therefore
							// needs at least three entries in jpmProductSaleImageList.
							String urlStr = MemberDataMgr.getImageUrl() + "/" + productListNewBeans.get(i).jpmProductSaleNew.jpmProductSaleImageList.get(1).imageLink;
							String urlDetailStr = MemberDataMgr.getImageUrl() + "/" + productListNewBeans.get(i).jpmProductSaleNew.jpmProductSaleImageList.get(2).imageLink;
							urls.add(urlStr);
							detailurls.add(urlDetailStr);
							tradeName.add(productListNewBeans.get(i).productName);
							tradePrice.add(productListNewBeans.get(i).price);
							tradePV.add(productListNewBeans.get(i).pv);
							instruction.add(productListNewBeans.get(i).productDesc);
							pttIdLlist.add(productListNewBeans.get(i).pttId);
							orderTypeList.add(orderType);
						}
					}
					// Advances once per accepted page, not once per item.
					++theStepPageNum;
				} 
				// The adapter holds these same list objects, so this call is enough to show the
				// appended rows.
				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidLoad();
				break;

			case WHAT_DID_REFRESH:

				// Refresh runs the same steps as the first load: rows are appended after the
				// existing ones, not replaced. It ends with notifyDidRefresh.
				int refreshedSize = productListNewBeans.size();
				int j = 0;

				if (latestProductListNewBeans.size() == 0) {
					mPullDownView.changeFooterViewText(2);
				} else {
					mPullDownView.changeFooterViewText(3);
				}

				if (refreshedSize != 0 && StringUtils.isEmpty(productListNewBeans.get(0).autherror)) {
					for (j = 0; j < refreshedSize; j++) {
						if (productListNewBeans.get(j).isHidden.equals("0")) {
							String urlStr = MemberDataMgr.getImageUrl() + "/" + productListNewBeans.get(j).jpmProductSaleNew.jpmProductSaleImageList.get(1).imageLink;
							String urlDetailStr = MemberDataMgr.getImageUrl() + "/" + productListNewBeans.get(j).jpmProductSaleNew.jpmProductSaleImageList.get(2).imageLink;
							urls.add(urlStr);
							detailurls.add(urlDetailStr);
							tradeName.add(productListNewBeans.get(j).productName);
							tradePrice.add(productListNewBeans.get(j).price);
							tradePV.add(productListNewBeans.get(j).pv);
							instruction.add(productListNewBeans.get(j).productDesc);
							pttIdLlist.add(productListNewBeans.get(j).pttId);
							orderTypeList.add(orderType);
						}
					}
					++theStepPageNum;
				} 

				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidRefresh();
				break;

			case WHAT_DID_MORE:

				// Load-more handling matches refresh except for the closing notifyDidMore call.
				int moreSize = productListNewBeans.size();
				int k;

				if (latestProductListNewBeans.size() == 0) {
					mPullDownView.changeFooterViewText(2);
				} else {
					mPullDownView.changeFooterViewText(3);
				}

				if (moreSize != 0 && StringUtils.isEmpty(productListNewBeans.get(0).autherror)) {
					for (k = 0; k < moreSize; k++) {
						if (productListNewBeans.get(k).isHidden.equals("0")) {
							String urlStr = MemberDataMgr.getImageUrl() + "/" + productListNewBeans.get(k).jpmProductSaleNew.jpmProductSaleImageList.get(1).imageLink;
							String urlDetailStr = MemberDataMgr.getImageUrl() + "/" + productListNewBeans.get(k).jpmProductSaleNew.jpmProductSaleImageList.get(2).imageLink;
							urls.add(urlStr);
							detailurls.add(urlDetailStr);
							tradeName.add(productListNewBeans.get(k).productName);
							tradePrice.add(productListNewBeans.get(k).price);
							tradePV.add(productListNewBeans.get(k).pv);
							instruction.add(productListNewBeans.get(k).productDesc);
							pttIdLlist.add(productListNewBeans.get(k).pttId);
							orderTypeList.add(orderType);
						}
					}
					++theStepPageNum;
				} 

				adapter.notifyDataSetChanged();
				mPullDownView.notifyDidMore();
				break;
			case WHAT_SERIES_ID:
				// If the category request failed or came back empty, the arrays stay null and the
				// picker button gets no click listener, so getList is never reached with a null
				// array.
				if (productTypeBeansList != null && productTypeBeansList.size() > 0) {
					order_species_namelist = new String[productTypeBeansList.size() + 1];
					order_species_keylist = new String[productTypeBeansList.size() + 1];
					order_species_namelist[0] = "全部";
					order_species_keylist[0] = "";
					for (int i = 0; i < productTypeBeansList.size(); i++) {
						// The regex removes each carriage-return/line-feed pair from a category
						// name; the CODE becomes the key sent as categoryIds.
						order_species_namelist[i + 1] = productTypeBeansList.get(i).NAME.replaceAll("\\r\\n", "");
						order_species_keylist[i + 1] = productTypeBeansList.get(i).CODE;
					}
					noticeTextView.setText(order_species_namelist[0]);
					noticeImageView.setVisibility(View.VISIBLE);
					btn_order_species.setOnClickListener(IndeterminationTypeOrders.this);
				}
				break;
			case ADD_CART_ID:
				ToastUtil.show(mContext, R.string.shoppingcart_add_success, true, true);
				// The cart count is stored in the bundle as a string and must parse as an integer.
				// Example: "3" becomes "4", is written back, updates the badge and is sent as
				// arg1.
				int tempNum = Integer.parseInt(ViewParams.bundle.getString(BundleKeyValue.SHOPPING_CART_NUMS));
				++tempNum;
				ViewParams.bundle.putString(BundleKeyValue.SHOPPING_CART_NUMS, tempNum + "");
				setNoticeCartNum(tempNum + "");
				Message cartNumMsg = getCartNumHandler.obtainMessage(1);
				cartNumMsg.arg1 = tempNum;
				cartNumMsg.sendToTarget();
				break;
			default:
				break;
			}
		}
	};

	private int cartNum = 0;
	
	/**
	 * Registration in the history map under INDETERMINATION_TYPE_ORDER and the read of
	 * ORDER_SERIES_TYPE happen at construction. The bundle must hold the order type before this activity is created.
	 */
	public IndeterminationTypeOrders() {
		super();
		modeID = ActivityMgr.INDETERMINATION_TYPE_ORDER;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		orderType = ViewParams.bundle.getString(BundleKeyValue.ORDER_SERIES_TYPE);
		mContext = this;
	}

	@Override
	protected void onInitTitle() {

		super.onInitTitle();
		if (title_name != null) {
			// The title is built from the order type read in the constructor, so that value must
			// already be set when the title is initialized.
			title_name.setText("我的" + StringUtils.getOrderType(orderType));
			title_name.setTextColor(mContext.getResources().getColor(R.color.orange_gray_color));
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

		adapter = new OrderAdapter(this, tradeName, tradePrice,tradePV,
				urls, true);

		// Must follow adapter creation. A row's cart button reaches this activity through this
		// handler, as message 1 with the row index in arg1.
		initAdapterHandler();

		mListView.setAdapter(adapter);
		mListView.setDivider(new ColorDrawable(mContext.getResources().getColor(R.color.line_color)));
		mListView.setDividerHeight(1);
		mPullDownView.enableAutoFetchMore(true, 1);
		
		// Runs before the category thread starts, so the views that WHAT_SERIES_ID writes to
		// already exist when its message arrives.
		initView();
		// The category fetch and the first page fetch run at the same time, and either message can
		// arrive first.
		new Thread(new GetOrerSeriesRunnable()).start();
		loadData();
	}

	/**
	 * Builds the product URL from orderType, the member id and token, categoryIds and the current
	 * theStepPageNum, then fetches and parses on a new thread.
	 */
	private void loadData() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Constant.PRODUCT_LIST_NEW + "?" + "orderType=" + orderType + "&userId=" + MemberDataMgr.getUserId() + "&token="
						+ MemberDataMgr.getToken() + "&categoryIds="+categoryIds +"&pageNum="+ theStepPageNum +"&pageSize=8";

				String json = HttpUtil.httpGet(mContext, url);
				if (Constant.debug) {
					Log.i(TAG, "JSON==>" + json);
				}

				Gson gson = new Gson();
				Type type = new TypeToken<LinkedList<ProductListNewBean>>() {
				}.getType();
				productListNewBeans = gson.fromJson(json, type);
				// Gson yields null for an empty reply. An empty list is put in its place, so the
				// handler sees size 0 and takes the empty-footer branch instead of failing.
				if (productListNewBeans == null) {
					productListNewBeans = new LinkedList<ProductListNewBean>();
				}

				latestProductListNewBeans = productListNewBeans;
				addNewItems(productListNewBeans);
				Message msg = mUIHandler.obtainMessage(WHAT_DID_LOAD_DATA);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Sends the same request as loadData, with pageNum at the current counter, so a refresh
	 * fetches the next page not yet shown. It ends with WHAT_DID_REFRESH.
	 */
	@Override
	public void onRefresh() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Constant.PRODUCT_LIST_NEW + "?" + "orderType=" + orderType + "&userId=" + MemberDataMgr.getUserId() + "&token="
						+ MemberDataMgr.getToken() + "&categoryIds="+categoryIds +"&pageNum="+ theStepPageNum +"&pageSize=8";
				
				String json = HttpUtil.httpGet(mContext, url);
				if (Constant.debug) {
					Log.i(TAG, "JSON==>" + json);
				}

				Gson gson = new Gson();
				Type type = new TypeToken<LinkedList<ProductListNewBean>>() {
				}.getType();
				productListNewBeans = gson.fromJson(json, type);
				if (productListNewBeans == null) {
					productListNewBeans = new LinkedList<ProductListNewBean>();
				}

				latestProductListNewBeans = productListNewBeans;
				addNewItems(productListNewBeans);
				Message msg = mUIHandler.obtainMessage(WHAT_DID_REFRESH);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Same request again, ending with WHAT_DID_MORE.
	 */
	@Override
	public void onMore() {
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = Constant.PRODUCT_LIST_NEW + "?" + "orderType=" + orderType + "&userId=" + MemberDataMgr.getUserId() + "&token="
						+ MemberDataMgr.getToken() + "&categoryIds="+categoryIds +"&pageNum="+ theStepPageNum +"&pageSize=8";
				
				String json = HttpUtil.httpGet(mContext, url);
				if (Constant.debug) {
					Log.i(TAG, "JSON==>" + json);
				}

				Gson gson = new Gson();
				Type type = new TypeToken<LinkedList<ProductListNewBean>>() {
				}.getType();
				productListNewBeans = gson.fromJson(json, type);
				if (productListNewBeans == null) {
					productListNewBeans = new LinkedList<ProductListNewBean>();
				}

				latestProductListNewBeans = productListNewBeans;
				addNewItems(productListNewBeans);
				Message msg = mUIHandler.obtainMessage(WHAT_DID_MORE);
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * Copies the clicked row's data from the parallel lists into the shared bundle for the detail
	 * screen, then opens it. position indexes the lists directly.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		ViewParams.bundle.putString("GOODS_DETAIL_MESSAGE", instruction.get(position));
		ViewParams.bundle.putString(BundleKeyValue.GOODS_DETAIL_MESSAGE_NAME, tradeName.get(position));
		ViewParams.bundle.putString(BundleKeyValue.GOODS_DETAIL_MESSAGE_AMOUNT, tradePrice.get(position));
		ViewParams.bundle.putString(BundleKeyValue.GOODS_DETAIL_MESSAGE_URL, detailurls.get(position));
		ViewParams.bundle.putString(BundleKeyValue.GOODS_DETAIL_MESSAGE_PV, tradePV.get(position));
		ViewParams.bundle.putString(BundleKeyValue.GOODS_DETAIL_MESSAGE_PTTID, pttIdLlist.get(position));
		ViewParams.bundle.putString(BundleKeyValue.GOODS_DETAIL_MESSAGE_ORDERTYPE, orderTypeList.get(position));
		goTo(ActivityMgr.ORDER_GOODS_DETAIL, null, -1, false);
	}
	
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch(viewId) {
		case R.id.btn_order_species:
			isUp = false;
			noticeImageView.setBackgroundResource(R.drawable.arrow_up);
			// Labels are the category names, values are their indices as strings, and tempPosition
			// marks the current choice.
			dialog = Utility.createDialog(mContext, getList(order_species_namelist), getVList(order_species_namelist),
					String.valueOf(tempPosition), new selectOnItemListener(), new OnIDismissistener());
			dialog.show();
			break;
		}
	}
	
	/**
	 * Handles a pick in the category dialog. The page counter is reset and the lists cleared
	 * before loadData starts, so the new thread requests page 1 and its rows are not appended
	 * after the old category's rows.
	 */
	private class selectOnItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			selectChooseOrderTypePosition = position;
			theStepPageNum = 1;
			tempPosition = position;
			categoryIds = order_species_keylist[position];
			noticeTextView.setText(order_species_namelist[position]);
			noticeImageView.setBackgroundResource(R.drawable.arrow_down);
			isUp = true;
			cleanListView();
			loadData();
			dialog.dismiss();
		}
	}

	/**
	 * Also runs when the dialog closes without a pick, so the arrow returns to its down state
	 * either way.
	 */
	private class OnIDismissistener implements DialogInterface.OnDismissListener {
		@Override
		public void onDismiss(DialogInterface dialog) {
			isUp = true;
			noticeImageView.setBackgroundResource(R.drawable.arrow_down);
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.order_varietyorder_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Re-read from the bundle each time the screen returns to the front, so the badge matches
		// the stored count.
		cartNoticeString = ViewParams.bundle.getString(BundleKeyValue.SHOPPING_CART_NUMS);
		setNoticeCartNum(cartNoticeString);
	}
	
	private void initView() {
		btn_order_species = ((RelativeLayout) findViewById(R.id.btn_order_species));
		btn_order_species.setFocusable(true);
		noticeImageView = ((ImageView) findViewById(R.id.ordertype_notice_image_bg));
		noticeTextView = ((TextView) findViewById(R.id.ordertype_notice_title_name));
		noticeImageView.setFocusable(true);
		btn_order_species.setVisibility(View.VISIBLE);
	}

	/**
	 * Stores the row index in addPosition before starting the thread that reads it, and shows a
	 * progress dialog while the request runs.
	 */
	@SuppressLint("HandlerLeak")
	private void initAdapterHandler(){
		adapter.handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 1:
					addPosition = msg.arg1;
					CustomProgressDialog.showNetReqDialog(mContext);
					new Thread(new AddToCartRunnable()).start();
				break;
				}
			}
		};
	}

	/**
	 * Index of the current category, passed to the dialog as the selected value.
	 */
	private int tempPosition = 0;
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Assumes the selected view is a TextView; the cast would fail for any other view.
		TextView v = (TextView) view;
		v.setTextColor(0xfffd5b28);
		v.setGravity(Gravity.CENTER);
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}
	private String cartNoticeString; 
	
	/**
	 * Also clears productListNewBeans, the last parsed page, and sets footer code 0 before the
	 * adapter is refreshed.
	 */
	private void cleanListView(){
		productListNewBeans.clear();
		allProductListNewBeanList.clear();
		urls.clear();
		detailurls.clear();
		tradeName.clear();
		tradePrice.clear();
		tradePV.clear();
		pttIdLlist.clear();
		orderTypeList.clear();
		instruction.clear();
		mPullDownView.changeFooterViewText(0);
		adapter.notifyDataSetChanged();
		mPullDownView.notifyDidLoad();
	}

	/**
	 * Returns at once for null; otherwise appends each item of the page to
	 * allProductListNewBeanList in order.
	 */
	private void addNewItems(LinkedList<ProductListNewBean> tempList) {

		int size = 0;

		if (tempList != null)
			size = tempList.size();
		else
			return;

		for (int i = 0; i < size; i++) {
			allProductListNewBeanList.add(tempList.get(i));
		}
	}
	/**
	 * Hides the badge for an empty value or "0"; otherwise num must parse as an integer. Examples:
	 * "7" uses shoppingcart_num1; "42" uses num2 and is written back to the bundle. "150" uses
	 * num3 and shows "99+", and in that case the bundle is not rewritten here.
	 */
	private void setNoticeCartNum(String num) {
		
		if(!StringUtils.isEmpty(num) && !num.equals("0")) {
			shoppingcart_framelayout_id.setVisibility(View.VISIBLE);

			if (Integer.parseInt(num) >= 10 && Integer.parseInt(num) < 100) {
				shoppingcart_notice_image_bg.setBackgroundResource(R.drawable.shoppingcart_num2);
			} else if (Integer.parseInt(num) >= 100) {
				shoppingcart_notice_image_bg.setBackgroundResource(R.drawable.shoppingcart_num3);
			} else{
				shoppingcart_notice_image_bg.setBackgroundResource(R.drawable.shoppingcart_num1);
			} 
			if (Integer.parseInt(num) >= 100) {
				shoppingcart_notice_txt.setText("99+");
			} else {
				shoppingcart_notice_txt.setText(num);
				ViewParams.bundle.putString(BundleKeyValue.SHOPPING_CART_NUMS, num);
			}
		} else {
			shoppingcart_framelayout_id.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onTitleRightButtonClick(View v) {
		// Stores ACTIVITY_FROM as 3 for MainTabActivity to read, then replaces this screen with
		// it.
		ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, 3);
		Intent intent = new Intent(this, MainTabActivity.class);
		startActivity(intent);
		finish();
		super.onTitleRightButtonClick(v);
	}
	
	/**
	 * Copies the array into a list in order, for the dialog labels.
	 */
	private List<String> getList(String[] array) {
		List<String> resultList = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			resultList.add(array[i]);
		}
		return resultList;
	}
	
	/**
	 * Makes one value per entry, "0" up to length-1, so each dialog value matches its category
	 * index.
	 */
	private List<String> getVList(String[] array) {
		List<String> resultList = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			resultList.add(String.valueOf(i));
		}
		return resultList;
	}
	
	class GetOrerSeriesRunnable implements Runnable {
		@Override
		public void run() {
			// Requests the categories for this member, team and order type. A failed parse leaves
			// productTypeBeansList null, which the WHAT_SERIES_ID branch checks for.
			String url = Constant.PRODUCT_LIST_TYPE + "?" + "userId=" + MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken() + "&teamCode=" + MemberDataMgr.getTeamType()
					+ "&orderType=" + orderType;
			String json = HttpUtil.httpGet(mContext, url);
			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}
			Gson gson = new Gson();
			Type type = new TypeToken<LinkedList<ProductTypeBean>>() {
			}.getType();
			productTypeBeansList = gson.fromJson(json, type);

			Message msg = mUIHandler.obtainMessage(WHAT_SERIES_ID);
			msg.sendToTarget();
		}
	}
	
	@Override
	public void goBack() {
		// If the category dialog is open, resets its arrow before the normal back handling.
		if(!isUp){
			noticeImageView.setBackgroundResource(R.drawable.arrow_down);
		}
		super.goBack();
	}
	
	/**
	 * Row index of the product being added; written on the main thread before AddToCartRunnable
	 * starts.
	 */
	private int addPosition;
	/**
	 * Asks the server to add one unit of the row's product under the row's order type. Only a
	 * reply body of exactly "1" counts as success and posts ADD_CART_ID; any other reply posts
	 * nothing.
	 */
	class AddToCartRunnable implements Runnable{
		@Override
		public void run() {
			String url = Constant.ADD_TO_CART + "?" + "userCode=" + MemberDataMgr.getUserId() + "&token=" + MemberDataMgr.getToken() + "&productId="+pttIdLlist.get(addPosition)+"&qty=1&orderType="+orderTypeList.get(addPosition)+"&teamType="+MemberDataMgr.getTeamType()+"&companyCode="+MemberDataMgr.getCompanyCode()+"&isCheck=1&isShipments=0&isMobile=1";

			String json = HttpUtil.httpGet(mContext, url);
			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}
			if (!StringUtils.isEmpty(json) && json.equals("1")) {
				Message msg = mUIHandler.obtainMessage(ADD_CART_ID);
				msg.sendToTarget();
			}
		}
	}
}
