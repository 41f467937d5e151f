/*
 * Shows the signed-in user's shopping cart in a list, lets the user delete products, change
 * quantities and toggle per-order check and shipment flags, and submits the checked orders for
 * validation. On every resume a worker thread downloads the cart, and the orders are flattened
 * into parallel row lists: one header row per order followed by one row per product. These lists
 * feed ShoppingcartAdapter. Row actions arrive on the adapter's handler, each starts a worker
 * thread that calls the server, and on a reply of "1" the thread posts a code to getDataHandler,
 * which updates the lists, totals and badge on the main thread. Every lookup by row index relies
 * on all parallel lists keeping the same length and order; clear() empties them on pause and
 * before a reload.
 */
package com.welrimex.daomobile.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.activity.ValidationOrderActivity;
import com.welrimex.daomobile.adapter.ShoppingcartAdapter;
import com.welrimex.daomobile.jsonbean.CartOrderBean;
import com.welrimex.daomobile.jsonbean.CartProductBean;
import com.welrimex.daomobile.jsonbean.CartProductImageBean;
import com.welrimex.daomobile.jsonbean.ValidationOrderBean;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.DialogMgr;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.ViewParams;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 购物车主页面Fragment
 */
public class TabCartFragment extends Fragment implements View.OnClickListener {
	private ListView mListView;
	private ShoppingcartAdapter adapter;
	/**
	 * Root view inflated once in onCreateView; every later findViewById goes through it.
	 */
	private View cacheView;
	private RelativeLayout shoppingcart_nogoods_notice_txt;
	private LinkedList<CartOrderBean> cartProductBeanListUnusedPlaceholder;
	/**
	 * Parsed cart orders; GetDataRunnable replaces this reference with a freshly parsed list
	 * before posting WHAT_ID.
	 */
	private LinkedList<CartOrderBean> cartOrderBeanList = new LinkedList<CartOrderBean>();
	private LinkedList<CartProductBean> cartProductBeanList;
	private FrameLayout frameLayout;
	private ImageView imageView;
	private TextView noticetTextView;
	private TextView title;
	/**
	 * Badge count read from the shared bundle when the view is created; reNoticeCartNum falls back
	 * to it when the badge views are not yet looked up.
	 */
	private String noticeString;
	private static final String TAG = "TabCartFragment";
	private RelativeLayout tab_cart_bottom_layout;
	private TextView shoppingcart_total_pv, shoppingcart_total_money;
	/**
	 * Static and assigned outside this class; it must be set before any cart message arrives. arg1
	 * carries the total product quantity, with what 1 after a load or delete, 2 after a quantity
	 * edit and 3 for an empty cart.
	 */
	public static Handler getCartNumHandler;
	private Button shoppingcart_btn_buy;
	/**
	 * Row indexes and ids set by the adapter handler just before a worker thread starts; the
	 * thread reads the ids and the result handler reads the row index.
	 */
	private int deletePosition = 0;
	private int goodsNum;
	private int editPosition = 0;
	private String scId;
	private String sclId;
	/**
	 * Set to true only when the server accepts the order, just before ValidationOrderActivity is
	 * started.
	 */
	private boolean isTovalidateOrder = false;
	private ValidationOrderBean validationOrderBean;
	/**
	 * Codes posted to getDataHandler by the worker threads; the adapter handler uses its own
	 * literal codes 1, 4, 5 and 6.
	 */
	private static final int WHAT_ID = 1;
	private static final int DELET_ID = 2;
	private static final int NONE_ID = 3;
	private static final int EDIT_ID = 4;
	private static final int EDIT_ORDER_ID = 5;
	private static final int EDIT_SHIPPMENT_ID = 6;
	private static final int VALIDATION_ID = 7;
	private static final int IS_NULL_ID = 8;
	private static final int VALIDATION_FAILD = 9;

	private Context mContext;

	private Handler getDataHandler;
	/**
	 * Parallel row lists: index i of each list describes the same row, either an order header or a
	 * product.
	 */
	private List<String> urlsList = new ArrayList<String>();
	private List<String> goodsStatusList = new ArrayList<String>();
	private List<String> goodsNameList = new ArrayList<String>();
	private List<String> goodsPriceList = new ArrayList<String>();
	private List<String> goodsPVList = new ArrayList<String>();
	private List<String> goodsNumList = new ArrayList<String>();
	private List<String> scIdList = new ArrayList<String>();
	private List<String> sclIdList = new ArrayList<String>();
	private List<String> orderTypeList = new ArrayList<String>();
	private List<String> goodsTypeList = new ArrayList<String>();
	private List<String> orderTypeNameList = new ArrayList<String>();
	/**
	 * Holds one flag per row; product rows copy their order header's flag, so the totals can
	 * filter by row.
	 */
	private List<Boolean> orderCheckList = new ArrayList<Boolean>();
	/**
	 * Carries the current order's flag from its header row to the product rows that follow it.
	 */
	private boolean tempOrderCheck = true;
	/**
	 * Static, keyed by order index rather than row index, and so shared by every instance of this
	 * fragment.
	 */
	private static Map<Integer, Boolean> tempOrderTypeMap = new HashMap<Integer, Boolean>();
	private List<Boolean> orderShipmentsList = new ArrayList<Boolean>();
	private boolean tempOrderShipment = false;
	private static Map<Integer, Boolean> tempShipmentTypeMap = new HashMap<Integer, Boolean>();
	/**
	 * 1 means checked or shipped; any other value is treated as off when the flag lists are
	 * rebuilt.
	 */
	private int editOrderType = 1;
	private int editShipmentType = 0;
	private List<String> titlesList;
	private List<String> list;
	private List<String> aList;
	private List<String> bList;
	/**
	 * Refreshed from the shared bundle on each resume; an empty value skips the level check for
	 * type "1" orders, otherwise it is parsed as a PV figure.
	 */
	private String levelString = "";
	private String orderTP = "";

	/**
	 * Builds the view and getDataHandler but loads no data; onResume starts the download. The
	 * no-argument Handler binds to the looper of the calling main thread, so every case in
	 * handleMessage may touch views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mContext = getActivity();
		noticeString = ViewParams.bundle.getString(BundleKeyValue.SHOPPING_CART_NUMS);
		cacheView = inflater.inflate(R.layout.tab_cart_layout, null);
		title = (TextView) cacheView.findViewById(R.id.title_name);
		title.setText("购物车");
		shoppingcart_nogoods_notice_txt = (RelativeLayout) cacheView
				.findViewById(R.id.emptyView);
		initNoticeView(cacheView, noticeString);
		getDataHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Hidden for every code, including ones whose request showed no progress dialog.
				CustomProgressDialog.hideNetReqDialog();
				switch (msg.what) {
				// Rebuilds the rows, totals and a new adapter from the freshly parsed orders, then
				// pushes the new total quantity to the badge and to getCartNumHandler.
				case WHAT_ID:
					init(mContext, cartOrderBeanList);
					reNoticeCartNum(getNoticeNum(goodsNumList));
					adapter.notifyDataSetChanged();
					Message mg0 = getCartNumHandler.obtainMessage(1);
					mg0.arg1 = getNoticeNum(goodsNumList);
					mg0.sendToTarget();
					break;
				case DELET_ID:
					// Updates the rows and totals at once, so the badge and getCartNumHandler show
					// the new count before the reload finishes.
					dedeteGoods(deletePosition);
					reNoticeCartNum(getNoticeNum(goodsNumList));
					reSetTotalValue();
					Message mg = getCartNumHandler.obtainMessage(1);
					mg.arg1 = getNoticeNum(goodsNumList);
					mg.sendToTarget();
					// The check flags are rebuilt from cartOrderBeanList, which still holds the
					// deleted product, so the cart is loaded again as on resume.
					clear();
					adapter.notifyDataSetChanged();
					CustomProgressDialog.showNetReqDialog(mContext);
					new Thread(new GetDataRunnable()).start();
					break;
				case EDIT_ID:
					// The adapter already holds the new quantity, so the rows are copied back from
					// it rather than taken from the request.
					editGoodsNum(editPosition);
					reNoticeCartNum(getNoticeNum(goodsNumList));
					reSetTotalValue();
					Message mg1 = getCartNumHandler.obtainMessage(2);
					mg1.arg1 = getNoticeNum(goodsNumList);
					mg1.sendToTarget();
					break;
				// With the lists still empty after clear(), the count is 0, so reNoticeCartNum
				// hides the badge and shows the empty view.
				case NONE_ID:
					shoppingcart_nogoods_notice_txt.setVisibility(View.VISIBLE);
					reNoticeCartNum(getNoticeNum(goodsNumList));
					reSetTotalValue();
					Message mg2 = getCartNumHandler.obtainMessage(3);
					mg2.arg1 = getNoticeNum(goodsNumList);
					mg2.sendToTarget();
					break;
				case EDIT_ORDER_ID:
					// Rebuilds the check flags and then the totals, because getTotalMoney and
					// getTotalPV only count checked rows.
					reSetorderCheckList(cartOrderBeanList, editPosition,
							editOrderType);
					reSetTotalValue();
					break;
				case EDIT_SHIPPMENT_ID:
					reSetShipmentCheckList(cartOrderBeanList, editPosition,
							editShipmentType);
					break;
				case VALIDATION_ID:
					isTovalidateOrder = true;
					Intent intent1 = new Intent(getActivity(),
							ValidationOrderActivity.class);
					startActivity(intent1);
					break;
				// failedMessage is filled by ValidationOrderRunnable from the raw reply; element 0
				// is shown as the title and element 1 as the message.
				case VALIDATION_FAILD:
					DialogMgr.showDialog(mContext,
							validationOrderBean.getFailedMessage()[0],
							validationOrderBean.getFailedMessage()[1], "确认",
							null, null, null, false);
					break;
				default:
					break;
				}
			}
		};
		if (Constant.debug) {
			Log.i(TAG, "onCreateView");
		}
		return cacheView;
	}

	/**
	 * Looks up the list and footer views, fills the row lists and binds a new adapter to those
	 * same list objects, so later in-place edits show after notifyDataSetChanged.
	 * initAdapterHandler must run after the adapter is created, because it assigns the adapter's
	 * handler.
	 */
	private void init(Context context, LinkedList<CartOrderBean> cartOrderBeans) {
		mListView = (ListView) cacheView.findViewById(R.id.shoppingcart_listView);
		tab_cart_bottom_layout = (RelativeLayout) cacheView
				.findViewById(R.id.tab_cart_bottom_layout);
		shoppingcart_total_pv = (TextView) cacheView
				.findViewById(R.id.shoppingcart_total_pv);
		shoppingcart_total_money = (TextView) cacheView
				.findViewById(R.id.shoppingcart_total_money);
		shoppingcart_btn_buy = (Button) cacheView
				.findViewById(R.id.shoppingcart_btn_buy);
		shoppingcart_btn_buy.setOnClickListener(this);
		if (cartOrderBeans.size() > 0) {
			tab_cart_bottom_layout.setVisibility(View.VISIBLE);
		}
		initData(cartOrderBeans);
		shoppingcart_total_money.setText(""
				+ getTotalMoney(goodsPriceList, goodsNumList));
		// BigDecimal keeps the scale of its factors, so a PV of "12.5" times quantity "2" prints
		// as "25.0" and is shown as "25".
		if (("" + getTotalPV(goodsPVList, goodsNumList)).endsWith(".0")) {
			shoppingcart_total_pv.setText(("" + getTotalPV(goodsPVList, goodsNumList))
					.replace(".0", ""));
		} else {
			shoppingcart_total_pv.setText("" + getTotalPV(goodsPVList, goodsNumList));
		}
		adapter = new ShoppingcartAdapter(orderTypeNameList, urlsList,
				goodsNameList, goodsPriceList, goodsPVList, goodsNumList,
				orderCheckList, orderShipmentsList, goodsStatusList, context);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		initAdapterHandler();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Appends rows to the lists and does not clear them first. For orders A with two products and
	 * B with one, the rows are 0 header A, 1 and 2 products of A, 3 header B, 4 product of B.
	 * Header rows get empty strings for price, PV, quantity and product type, so the totals, the
	 * item count and the quantity check all skip them.
	 */
	private void initData(LinkedList<CartOrderBean> cartOrderBeans) {
		int orderNum = cartOrderBeans.size();
		for (int i = 0; i < orderNum; i++) {
			orderTypeList.add(cartOrderBeans.get(i).orderType);
			// 添加订单数组
			if (cartOrderBeans.get(i).isCheck.equals("1")) {
				orderCheckList.add(true);
				tempOrderCheck = true;
				tempOrderTypeMap.put(i, true);
			} else {
				orderCheckList.add(false);
				tempOrderCheck = false;
				tempOrderTypeMap.put(i, false);
			}

			if (cartOrderBeans.get(i).isShipments.equals("1")) {
				tempShipmentTypeMap.put(i, true);
				orderShipmentsList.add(true);
				tempOrderShipment = true;
			} else {
				tempShipmentTypeMap.put(i, false);
				orderShipmentsList.add(false);
				tempOrderShipment = false;
			}

			// This label is also stored as the header row's entry in goodsNameList; other methods
			// find header rows by looking the name up in orderTypeNameList.
			orderTypeNameList.add("我的"
					+ StringUtils.getOrderType(cartOrderBeans.get(i).orderType));
			urlsList.add("");
			goodsStatusList.add("");
			goodsNameList.add(orderTypeNameList.get(i));
			goodsNumList.add("");
			goodsPriceList.add("");
			goodsPVList.add("");
			goodsTypeList.add("");
			// The header row keeps the order's scId, so check and shipment toggles on a header row
			// can send the order id.
			scIdList.add(cartOrderBeans.get(i).scId);
			sclIdList.add("");
			// Reads the field rather than the parameter; the only caller passes the field itself,
			// so both name the same list.
			for (int j = 0; j < cartOrderBeanList.get(i).cartProduct.size(); j++) {
				if (tempOrderCheck) {
					orderCheckList.add(true);
				} else {
					orderCheckList.add(false);
				}
				if (tempOrderShipment) {
					orderShipmentsList.add(true);
				} else {
					orderShipmentsList.add(false);
				}
				// When no image has type "3", getUrl returns "" and the URL ends in the bare "/".
				urlsList.add(MemberDataMgr.getImageUrl() + "/" +
						getUrl(cartOrderBeanList.get(i).cartProduct.get(j).imageList));
				goodsStatusList
						.add(cartOrderBeanList.get(i).cartProduct.get(j).productStatus);
				goodsNameList
						.add(cartOrderBeanList.get(i).cartProduct.get(j).productName);
				goodsPriceList
						.add(cartOrderBeanList.get(i).cartProduct.get(j).price);
				goodsPVList.add(cartOrderBeanList.get(i).cartProduct.get(j).pv);
				goodsNumList.add(cartOrderBeanList.get(i).cartProduct.get(j).qty);
				scIdList.add(cartOrderBeanList.get(i).cartProduct.get(j).scId);
				sclIdList.add(cartOrderBeanList.get(i).cartProduct.get(j).sclId);
				goodsTypeList
						.add(cartOrderBeanList.get(i).cartProduct.get(j).orderType);
			}
		}
	}

	/**
	 * Sets the new check flag for each order whose header name contains the name at position, then
	 * rebuilds orderCheckList from tempOrderTypeMap in the same header-then-products layout as
	 * initData. Every order index must already be in tempOrderTypeMap, which initData ensures,
	 * because a missing entry would fail on unboxing.
	 */
	private void reSetorderCheckList(LinkedList<CartOrderBean> cartOrderBeans,
			int position, int editOrderType) {
		int orderNum = cartOrderBeans.size();
		for (int i = 0; i < orderNum; i++) {
			if (orderTypeNameList.get(i).contains(goodsNameList.get(position))) {
				if (editOrderType == 1) {
					tempOrderTypeMap.put(i, true);
				} else {
					tempOrderTypeMap.put(i, false);
				}
			}
		}
		orderCheckList.clear();
		for (int i = 0; i < orderNum; i++) {
			if (orderTypeNameList.get(i).contains(goodsNameList.get(position))) {
				orderCheckList.add(editOrderType == 1);
				tempOrderCheck = (editOrderType == 1);
			} else {
				if (tempOrderTypeMap.get(i)) {
					tempOrderTypeMap.put(i, true);
					orderCheckList.add(true);
					tempOrderCheck = true;
				} else {
					tempOrderTypeMap.put(i, false);
					orderCheckList.add(false);
					tempOrderCheck = false;
				}

			}
			// Product counts come from cartOrderBeanList, so they must still match the rows on
			// screen for the flags to line up.
			for (int j = 0; j < cartOrderBeanList.get(i).cartProduct.size(); j++) {
				if (tempOrderCheck) {
					orderCheckList.add(true);
				} else {
					orderCheckList.add(false);
				}
			}
		}
	}

	/**
	 * Mirrors reSetorderCheckList for the shipment flags, using tempShipmentTypeMap and
	 * orderShipmentsList; the totals are not recomputed afterwards.
	 */
	private void reSetShipmentCheckList(LinkedList<CartOrderBean> cartOrderBeans,
			int position, int editShipmentType) {
		int orderNum = cartOrderBeans.size();
		for (int i = 0; i < orderNum; i++) {
			if (orderTypeNameList.get(i).contains(goodsNameList.get(position))) {
				if (editShipmentType == 1) {
					tempShipmentTypeMap.put(i, true);
				} else {
					tempShipmentTypeMap.put(i, false);
				}
			}
		}
		orderShipmentsList.clear();
		for (int i = 0; i < orderNum; i++) {
			if (orderTypeNameList.get(i).contains(goodsNameList.get(position))) {
				orderShipmentsList.add(editShipmentType == 1);
				tempOrderShipment = (editShipmentType == 1);
			} else {
				if (tempShipmentTypeMap.get(i)) {
					tempShipmentTypeMap.put(i, true);
					orderShipmentsList.add(true);
					tempOrderShipment = true;
				} else {
					tempShipmentTypeMap.put(i, false);
					orderShipmentsList.add(false);
					tempOrderShipment = false;
				}

			}
			for (int j = 0; j < cartOrderBeanList.get(i).cartProduct.size(); j++) {
				if (tempOrderShipment) {
					orderShipmentsList.add(true);
				} else {
					orderShipmentsList.add(false);
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private void initAdapterHandler() {
		adapter.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					deletePosition = msg.arg1;
					scId = scIdList.get(deletePosition);
					sclId = sclIdList.get(deletePosition);
					CustomProgressDialog.showNetReqDialog(mContext);
					new Thread(new DeletGoodsRunnable()).start();
					break;
				case 4:
					editPosition = msg.arg1;
					sclId = sclIdList.get(editPosition);
					goodsNum = msg.arg2;
					// goodsNum + "" is never empty, so only the zero check below can stop the
					// update.
					if (!StringUtils.isEmpty(goodsNum + "")) {
						if (goodsNum == 0) {
							ToastUtil.show(mContext, "数量不能小于1");
						} else {
							// No progress dialog is shown for a quantity change, unlike the other
							// actions.
							new Thread(new EditGoodsRunnable()).start();
						}
					}
					break;
				case 5:
					editPosition = msg.arg1;
					scId = scIdList.get(editPosition);
					editOrderType = msg.arg2;
					CustomProgressDialog.showNetReqDialog(mContext);
					new Thread(new EditOrderRunnable()).start();
					break;
				case 6:
					editPosition = msg.arg1;
					scId = scIdList.get(editPosition);
					editShipmentType = msg.arg2;
					CustomProgressDialog.showNetReqDialog(mContext);
					new Thread(new EditShipmentRunnable()).start();
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Once the product at row is removed, the rows above it sit at row - 1 and row - 2. They are
	 * checked so that a header left with no products is dropped too.
	 */
	private void dedeteGoods(int row) {
		removeRow(row);
		// Worked case with no type "1" products: in the five-row example, deleting row 4 leaves
		// four rows, row 3 is header B and nothing follows it, so the header is removed at row 3.
		// In the type "1" branch, after removing row 2 the row above is checked as a type "1"
		// product under a header; if a header or the end follows, that product and its header are
		// removed as well. Each group removal also needs some product status of "1".
		if (goodsNameList.size() > 1) {
			if (goodsTypeList.get(row - 1).equals("1")) {
				if (orderTypeNameList.contains(goodsNameList.get(row - 2))
						&& hasNotEdtData(goodsStatusList)) {
					// size <= row means the deleted row was the last one, so nothing follows
					// the remaining product and its header.
					if (goodsNameList.size() <= row) {
						// The higher index is removed first so that row - 2 still points at the
						// header.
						removeRow(row - 1);
						// 删除订单
						removeRow(row - 2);
					} else {
						if (orderTypeNameList.contains(goodsNameList.get(row))
								&& hasNotEdtData(goodsStatusList)) {
							removeRow(row - 1);
							// 删除订单
							removeRow(row - 2);
						}
					}
				}
			} else {
				// Covers a cart reduced to one header and one type "1" product: all row lists are
				// emptied at once.
				if (goodsTypeList.size() > row
						&& goodsTypeList.get(row).equals("1")
						&& goodsNameList.size() == 2) {
					if (orderTypeNameList.contains(goodsNameList.get(row - 1))
							&& hasNotEdtData(goodsStatusList)) {
						goodsNameList.clear();
						goodsNumList.clear();
						urlsList.clear();
						goodsStatusList.clear();
						goodsPriceList.clear();
						goodsPVList.clear();
						goodsTypeList.clear();
						scIdList.clear();
						sclIdList.clear();
						orderCheckList.clear();
						orderShipmentsList.clear();
					}
				} else {
					if (orderTypeNameList.contains(goodsNameList.get(row - 1))) {
						if (goodsNameList.size() <= row) {
							// 删除订单名
							removeRow(row - 1);
						} else {
							if (orderTypeNameList.contains(goodsNameList.get(row))) {
								removeRow(row - 1);
							}
						}
					}
				}
			}
		} else {
			// With one row or fewer, only the name list is emptied and the footer is hidden.
			goodsNameList.clear();
			tab_cart_bottom_layout.setVisibility(View.GONE);
		}
		// The adapter keeps its own reference to the quantity list, so it is handed the current
		// list again before redrawing.
		adapter.reSetNum(goodsNumList);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Removes the row at index from every parallel list.
	 */
	private void removeRow(int index) {
		goodsNameList.remove(index);
		goodsNumList.remove(index);
		urlsList.remove(index);
		goodsStatusList.remove(index);
		goodsPriceList.remove(index);
		goodsPVList.remove(index);
		goodsTypeList.remove(index);
		scIdList.remove(index);
		sclIdList.remove(index);
		orderCheckList.remove(index);
		orderShipmentsList.remove(index);
	}

	private void editGoodsNum(int position) {
		// The position argument does not select a row; every quantity is copied back from the
		// adapter's numliList.
		goodsNumList.clear();
		for (int i = 0; i < adapter.numliList.size(); i++) {
			goodsNumList.add(adapter.numliList.get(i).getGoodsNumString());
		}
	}

	private void initNoticeView(View view, String notice) {
		frameLayout = (FrameLayout) view
				.findViewById(R.id.shoppingcart_framelayout_id);
		imageView = (ImageView) view.findViewById(R.id.shoppingcart_notice_image_bg);
		noticetTextView = (TextView) view.findViewById(R.id.shoppingcart_notice_txt);
		// The string must parse as an integer. For example, 7 uses the one-digit background, 42
		// the two-digit background, and 150 the three-digit background with the text "99+".
		if (!StringUtils.isEmpty(notice) && !notice.equals("0")) {
			frameLayout.setVisibility(View.VISIBLE);
			if (Integer.valueOf(notice) >= 10 && Integer.valueOf(notice) < 100) {
				imageView.setBackgroundResource(R.drawable.shoppingcart_num2);
			} else if (Integer.valueOf(notice) >= 100) {
				imageView.setBackgroundResource(R.drawable.shoppingcart_num3);
			} else {
				imageView.setBackgroundResource(R.drawable.shoppingcart_num1);
			}

			if (Integer.valueOf(notice) >= 100) {
				noticetTextView.setText("99+");
			} else {
				noticetTextView.setText(notice);
			}
		}
	}

	private void reNoticeCartNum(int num) {
		// num + "" is never empty, so this only tests num > 0.
		if (!StringUtils.isEmpty(num + "") && num > 0) {
			if (frameLayout == null) {
				// Uses noticeString, the count read at creation, rather than num for this first
				// display.
				initNoticeView(cacheView, noticeString);
			} else {
				frameLayout.setVisibility(View.VISIBLE);
				if (num >= 10 && num < 100) {
					imageView.setBackgroundResource(R.drawable.shoppingcart_num2);
				} else if (num >= 100) {
					imageView.setBackgroundResource(R.drawable.shoppingcart_num3);
				} else {
					imageView.setBackgroundResource(R.drawable.shoppingcart_num1);
				}

				if (num >= 100) {
					noticetTextView.setText("99+");
				} else {
					noticetTextView.setText(num + "");
					// The count is written to the shared bundle only when it is below 100.
					ViewParams.bundle.putString(BundleKeyValue.SHOPPING_CART_NUMS, num + "");
				}
			}
		} else {
			frameLayout.setVisibility(View.GONE);
			ViewParams.bundle.putString(BundleKeyValue.SHOPPING_CART_NUMS, num + "");
			shoppingcart_nogoods_notice_txt.setVisibility(View.VISIBLE);
		}
	}

	private void reSetTotalValue() {
		// With no quantity left, the footer is hidden and the totals keep their old text.
		if (getNoticeNum(goodsNumList) == 0 && tab_cart_bottom_layout != null) {
			tab_cart_bottom_layout.setVisibility(View.GONE);
		} else {
			if (shoppingcart_total_money != null) {
				shoppingcart_total_money.setText(getTotalMoney(goodsPriceList,
						goodsNumList).toString());
			}
			if (shoppingcart_total_pv != null) {
				if (("" + getTotalPV(goodsPVList, goodsNumList)).endsWith(".0")) {
					shoppingcart_total_pv.setText(("" + getTotalPV(goodsPVList,
							goodsNumList)).replace(".0", ""));

				} else {
					shoppingcart_total_pv.setText("" + getTotalPV(goodsPVList,
							goodsNumList));
				}

			}
		}
	}

	/**
	 * Header rows hold "" and are skipped; product quantities must parse as integers. Unlike the
	 * totals, this counts checked and unchecked rows alike.
	 */
	private int getNoticeNum(List<String> numList) {
		int tempNum = 0;
		for (int i = 0; i < numList.size(); i++) {
			if (!StringUtils.isEmpty(numList.get(i)))
				tempNum += Integer.parseInt(numList.get(i));
		}
		return tempNum;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Empties every row list so the reload on resume starts from zero rows instead of
		// appending to stale ones.
		clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		// Downloads the cart on every resume; the result comes back as WHAT_ID or NONE_ID.
		CustomProgressDialog.showNetReqDialog(mContext);
		new Thread(new GetDataRunnable()).start();
		levelString = ViewParams.bundle.getString(BundleKeyValue.FIRST_PV_LEVEL);
		orderTP = ViewParams.bundle.getString(BundleKeyValue.ORDER_SERIES_TYPE);
		super.onResume();
	}

	private void clear() {
		cartOrderBeanList.clear();
		urlsList.clear();
		goodsStatusList.clear();
		goodsNameList.clear();
		goodsPriceList.clear();
		goodsPVList.clear();
		goodsTypeList.clear();
		goodsNumList.clear();
		orderTypeList.clear();
		orderTypeNameList.clear();
		scIdList.clear();
		sclIdList.clear();
		orderCheckList.clear();
		orderShipmentsList.clear();
		// tempShipmentTypeMap is not cleared here; initData overwrites its entries for each order
		// index.
		tempOrderTypeMap.clear();
	}

	/**
	 * 获取商品图片的地址
	 */
	private String getUrl(List<CartProductImageBean> cartProductImageBeans) {
		// If several images have type "3", the last one in the list wins.
		String resultString = "";
		for (int i = 0; i < cartProductImageBeans.size(); i++) {
			if (cartProductImageBeans.get(i).imageType.equals("3")) {
				resultString = cartProductImageBeans.get(i).imageLink;
			}
		}
		return resultString;
	}

	/**
	 * 获取总价格数
	 */
	private BigDecimal getTotalMoney(List<String> stringMoneyList,
			List<String> stringNumList) {
		BigDecimal totalMoney = new BigDecimal(0);
		BigDecimal tempMoney;
		BigDecimal tempNum;
		// orderCheckList must be at least as long as the price list, which the shared row layout
		// keeps. For example, price "19.90" times quantity "3" adds 59.70.
		for (int i = 0; i < stringMoneyList.size(); i++) {
			if (StringUtils.isEmpty(stringMoneyList.get(i))) {
				continue;
			}
			if (!orderCheckList.get(i)) {
				continue;
			}
			if (!StringUtils.isEmpty(stringNumList.get(i))) {
				tempMoney = new BigDecimal(stringMoneyList.get(i));
				tempNum = new BigDecimal(stringNumList.get(i));
				totalMoney = totalMoney.add(tempMoney.multiply(tempNum));
			}
		}
		return totalMoney;
	}

	/**
	 * 获取总PV数
	 */
	private BigDecimal getTotalPV(List<String> stringPVList, List<String> stringNumList) {
		BigDecimal totalPV = new BigDecimal(0);
		BigDecimal tempPV;
		BigDecimal tempNum;
		// Same filter as getTotalMoney, so unchecked orders and header rows add nothing.
		for (int i = 0; i < stringPVList.size(); i++) {
			if (StringUtils.isEmpty(stringPVList.get(i))) {
				continue;
			}
			if (!orderCheckList.get(i)) {
				continue;
			}
			if (!StringUtils.isEmpty(stringNumList.get(i))) {
				tempPV = new BigDecimal(stringPVList.get(i));
				tempNum = new BigDecimal(stringNumList.get(i));
				totalPV = totalPV.add(tempPV.multiply(tempNum));
			}
		}
		return totalPV;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.shoppingcart_btn_buy:
			if (hasOrderChecked()) {
				if (checkIsRightNum(goodsNumList, goodsPriceList) != -1) {
					DialogMgr.showDialog(
							mContext,
							"温馨提示",
							goodsNameList.get(
									checkIsRightNum(goodsNumList, goodsPriceList))
									+ "的数量不能小于1", "确定", null, null, null, false);
					return;
				} else {
					// 判断是否为首单
					if (StringUtils.isEmpty(checkTheTypePV("1"))
							&& StringUtils.isEmpty(checkTheTypePV("3"))) {// 非首单
						CustomProgressDialog.showNetReqDialog(mContext);
						new Thread(new ValidationOrderRunnable()).start();
					} else {
						if (!StringUtils.isEmpty(checkTheTypePV("1"))) {// 首单

							if (StringUtils.isEmpty(levelString)) {
								// 不限制会员等级
								new Thread(new ValidationOrderRunnable()).start();
							} else {
								// 限制会员等级
								// 当前订单PV数不满足选择的等级PV数
								if (checkThePVData(levelString, "1") != -1) {
									new AlertDialog.Builder(mContext)
											.setTitle(R.string.error_info_title)
											.setMessage(
													"你选择的会员首购单，要达到级别是"
															+ StringUtils
																	.getMemberLevel(levelString)
															+ "必须要大于" + levelString
															+ "PV").setNegativeButton(
													R.string.sure, null).show();
									return;
								} else {
									CustomProgressDialog.showNetReqDialog(mContext);
									new Thread(new ValidationOrderRunnable()).start();
								}
							}
						} else {// 升级
							if (!StringUtils.isEmpty(checkTheTypePV("3"))) {
								// 未超过252PV
								if (checkThePVData(levelString, "3") != -1) {
									new AlertDialog.Builder(mContext)
											.setTitle(R.string.error_info_title)
											.setMessage(R.string.shoppingcart_upgrad_error)
											.setNegativeButton(R.string.sure, null).show();
									return;
								} else {
									CustomProgressDialog.showNetReqDialog(mContext);
									new Thread(new ValidationOrderRunnable()).start();
								}

							} else {
								CustomProgressDialog.showNetReqDialog(mContext);
								new Thread(new ValidationOrderRunnable()).start();
							}
						}
					}
				}
			} else {
				DialogMgr.showDialog(mContext, "温馨提示", "请选择订单！", "确认", null, null,
						null, false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 判断是否拥有选中的订单
	 */
	private boolean hasOrderChecked() {
		// Stops at the first checked row; header and product rows both count.
		boolean result = false;
		for (int i = 0; i < orderCheckList.size(); i++) {
			if (orderCheckList.get(i)) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 判断数量不为空的条件下是否有0的数据 结果返回-1时，没有异常，其它 goodsNumList异常的位置
	 */
	public int checkIsRightNum(List<String> numList, List<String> goodsPriceList) {
		// Only rows with a price, which means product rows, are checked. The first empty or "0"
		// quantity wins, and its index is also used to name that product in the dialog.
		int result = -1;
		for (int i = 0; i < numList.size(); i++) {
			if (!StringUtils.isEmpty(goodsPriceList.get(i))) {
				if (StringUtils.isEmpty(numList.get(i)) || numList.get(i).equals("0")) {
					result = i;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 比较当前订单的PV数与正在选择的会员等级对应的PV数
	 */
	private int checkThePVData(String level, String type) {
		// The level divided by the total checked PV of all rows, not just rows of this type, must
		// stay below 1. For example, a level of 500 against 400 PV gives 1.25 and fails, while 500
		// against 600 gives about 0.83 and passes. Returns a string resource id on failure and -1
		// otherwise.
		int result = -1;
		if (type.equals("1")) {
			BigDecimal tempDecimal1 = new BigDecimal(level);
			BigDecimal tempDecimal2 = new BigDecimal(
					getTotalPV(goodsPVList, goodsNumList).toString());
			if (tempDecimal1.divide(tempDecimal2, 9, BigDecimal.ROUND_HALF_EVEN)
					.doubleValue() >= 1) {
				result = R.string.shoppingcart_firstorder_pv_error;
			}
		} else if (type.equals("3")) {
			BigDecimal tempDecimal1 = new BigDecimal("252");
			BigDecimal tempDecimal2 = new BigDecimal(
					getTotalPV(goodsPVList, goodsNumList).toString());
			if (tempDecimal1.divide(tempDecimal2, 9, BigDecimal.ROUND_HALF_EVEN)
					.doubleValue() >= 1) {
				result = R.string.shoppingcart_upgrad_error;
			}
		}
		return result;
	}

	/***
	 * 
	 * 计算订单对应订单的PV值
	 */
	private String checkTheTypePV(String type) {
		// Sums PV times quantity over checked rows of the given product type. result is set only
		// after at least one row adds, so "" means no such row, while "0" is possible for zero PV.
		String result = "";
		BigDecimal totalPV = new BigDecimal(0);
		for (int i = 0; i < goodsTypeList.size(); i++) {
			if (goodsTypeList.get(i).equals(type)) {
				if (!StringUtils.isEmpty(goodsPVList.get(i))) {
					if (orderCheckList.get(i)) {
						if (!StringUtils.isEmpty(goodsNumList.get(i))) {
							BigDecimal tempPV = new BigDecimal(goodsPVList.get(i));
							BigDecimal tempNum = new BigDecimal(goodsNumList.get(i));
							totalPV = totalPV.add(tempPV.multiply(tempNum));
							result = totalPV.toString();
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * 检测是否为首单
	 */
	private boolean checkIsFirstOrder(List<String> list) {
		boolean result = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.equals("1")) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 检测列表中是否存在值为"1"的数据
	 */
	private boolean hasNotEdtData(List<String> list) {
		// Called with goodsStatusList, where header rows hold "" and so never match.
		boolean result = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).equals("1")) {
				result = true;
				break;
			}
		}
		return result;
	}

	class DeletGoodsRunnable implements Runnable {
		@Override
		public void run() {
			// sclId and scId must be numeric, because Long.parseLong throws otherwise. Only a
			// reply of exactly "1" posts DELET_ID; any other reply posts nothing.
			String url = Constant.DELE_CART_PRODUCT + "?userId="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken() + "&sclId="
					+ Long.parseLong(sclId) + "&scId=" + Long.parseLong(scId);
			String json = HttpUtil.httpGet(mContext, url);
			if (!StringUtils.isEmpty(json)) {
				if (json.equals("1")) {
					Message msg = getDataHandler.obtainMessage(DELET_ID);
					msg.sendToTarget();
				}
			}
		}
	}

	class EditGoodsRunnable implements Runnable {
		@Override
		public void run() {
			// goodsNum was checked to be non-zero by the adapter handler before this thread was
			// started.
			String url = Constant.EDIT_CART_PTY + "?userId="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken() + "&sclId=" + Long.parseLong(sclId)
					+ "&qty=" + goodsNum;
			String json = HttpUtil.httpGet(mContext, url);
			if (!StringUtils.isEmpty(json)) {
				if (json.equals("1")) {
					Message msg = getDataHandler.obtainMessage(EDIT_ID);
					msg.sendToTarget();
				}
			}
		}
	}

	class EditOrderRunnable implements Runnable {
		@Override
		public void run() {
			// editVale is sent as 1 or the other value received from the adapter; on "1" the
			// handler applies the same value to the local check flags.
			String url = Constant.EDIT_ORDERCART_STATUS + "?userId="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken() + "&scId=" + Long.parseLong(scId)
					+ "&type=isCheck&editVale=" + editOrderType;
			String json = HttpUtil.httpGet(mContext, url);
			if (!StringUtils.isEmpty(json)) {
				if (json.equals("1")) {
					Message msg = getDataHandler.obtainMessage(EDIT_ORDER_ID);
					msg.sendToTarget();
				}
			}
		}
	}

	class EditShipmentRunnable implements Runnable {
		@Override
		public void run() {
			// Same endpoint as EditOrderRunnable with type isShipments; only the shipment flags
			// change locally on success.
			String url = Constant.EDIT_ORDERCART_STATUS + "?userId="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken() + "&scId=" + Long.parseLong(scId)
					+ "&type=isShipments&editVale=" + editShipmentType;
			String json = HttpUtil.httpGet(mContext, url);
			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}
			if (!StringUtils.isEmpty(json)) {
				if (json.equals("1")) {
					Message msg = getDataHandler.obtainMessage(EDIT_SHIPPMENT_ID);
					msg.sendToTarget();
				}
			}
		}
	}

	class GetDataRunnable implements Runnable {
		@Override
		public void run() {
			String url = Constant.CART_ORDER_LIST + "?userCode="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken();
			String json = HttpUtil.httpGet(mContext, url);
			// "[]" and an empty reply both mean an empty cart; anything else is parsed as a list
			// of orders.
			if (json.equals("[]") || StringUtils.isEmpty(json)) {
				Message msg = getDataHandler.obtainMessage(NONE_ID);
				msg.sendToTarget();
			} else {
				Gson gson = new Gson();
				Type type = new TypeToken<LinkedList<CartOrderBean>>() {
				}.getType();
				// The field is replaced here, off the main thread, and read by the WHAT_ID case
				// once the message arrives.
				cartOrderBeanList = gson.fromJson(json, type);
				Message msg = getDataHandler.obtainMessage(WHAT_ID);
				msg.sendToTarget();
			}
		}
	}

	private class OkButtonListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Starts validation without a progress dialog, like the unrestricted type "1" path.
			new Thread(new ValidationOrderRunnable()).start();
		}
	}

	private class ToOrderButtonListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The value 2 stored under ACTIVITY_FROM in the shared bundle is read by other
			// screens, not by this class.
			ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, 2);
			Intent intent = new Intent(mContext, MainTabActivity.class);
			startActivity(intent);
		}
	}

	class ValidationOrderRunnable implements Runnable {
		@Override
		public void run() {
			String url = Constant.MOBILE_EDIT_CART_ORDER_NEW + "?userId="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken() + "&mobile=mobile";
			String json = HttpUtil.httpGet(mContext, url);
			Gson gson = new Gson();
			Type type = new TypeToken<ValidationOrderBean>() {
			}.getType();
			// Parsing comes first, so success is judged on the bean while the raw reply is kept
			// for the failure message.
			validationOrderBean = gson.fromJson(json, type);
			// Success requires the first element of the success list to be "1"; every other reply,
			// including one without the list, goes to the failure branch.
			if (!StringUtils.isEmpty(json)
					&& validationOrderBean.success != null
					&& !StringUtils.isEmpty(validationOrderBean.success.get(0))
					&& validationOrderBean.success.get(0).equals("1")) {
				System.out.println("validationOrderBean.success.get(0)"
						+ validationOrderBean.success.get(0));
				Message msg = getDataHandler.obtainMessage(VALIDATION_ID);
				msg.sendToTarget();
			} else {
				if (validationOrderBean == null) {
					// Ensures the VALIDATION_FAILD case always has a bean to read, even when the
					// reply could not be parsed into one.
					validationOrderBean = new ValidationOrderBean();
				}
				validationOrderBean.setFailedMessage(json);
				getDataHandler.obtainMessage(VALIDATION_ID);
				Message msg = getDataHandler.obtainMessage(VALIDATION_FAILD);
				msg.sendToTarget();
			}
		}
	}

}
