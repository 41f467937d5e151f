/*
 * Shows the order tab, a list whose first row opens the order search and whose other rows each
 * open ordering for one order type code returned by the server. onCreateView shows a progress
 * dialog, builds a main-thread Handler and starts GetDataRunnable, which fetches the member's
 * order types over HTTP, parses them into dataBean and posts WHAT_ID. The handler hides the dialog
 * and, once dataBean exists, calls init to filter the codes, build the rows and wire the clicks.
 * dataBean and tempPosition are shared by the worker thread, the list listener and
 * selectOnItemListener, and the global ViewParams.bundle carries each choice to the next activity.
 */
package com.welrimex.daomobile.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.IndeterminationTypeOrders;
import com.welrimex.daomobile.activity.SearchOrders;
import com.welrimex.daomobile.adapter.RoundAdapte;
import com.welrimex.daomobile.adapter.RoundListViewAdapter;
import com.welrimex.daomobile.jsonbean.OrderTypeBean;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.SharedPreferencesUtil;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.Utility;
import com.welrimex.daomobile.util.ViewParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabOrderFragment extends Fragment {
	private static final String TAG = "TabOrderFragment";
	private View view;
	private ListView mListView;
	private Context mContext;
	private TextView title;
	private RoundAdapte adapter;
	/**
	 * The only what value handleMessage acts on; any other value falls to default and only hides
	 * the dialog.
	 */
	private static final int WHAT_ID = 1;
	/**
	 * Stays null when the response was empty, and init is then never called. init later replaces
	 * its resultType array with the filtered codes.
	 */
	private OrderTypeBean dataBean;
	/**
	 * Created on the main thread in onCreateView, so its messages run there, and it must exist
	 * before GetDataRunnable starts because run posts to it.
	 */
	private Handler handler;
	private View cacheView;
	/**
	 * Position last picked in the first-order PV dialog. It is -1 before any pick and is passed to
	 * each new dialog as text, for example "-1".
	 */
	private int tempPosition = -1;
	/**
	 * Kept as a field so selectOnItemListener can dismiss it. It is replaced each time a
	 * first-order row is tapped.
	 */
	Dialog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext=getActivity();
		view = inflater.inflate(R.layout.tab_order_layout, null);
		title = (TextView) view.findViewById(R.id.title_name);
		title.setText("订单");
	
		// Shown before the fetch starts. handleMessage hides it for every message, so an empty
		// response still clears it.
		CustomProgressDialog.showNetReqDialog(mContext);
		if (Constant.debug) {
			Log.i(TAG, "onCreateView");
		}
		handler = new Handler() {
            @Override
			public void handleMessage(Message msg) {
                CustomProgressDialog.hideNetReqDialog();
            	super.handleMessage(msg);
            	switch (msg.what) {
				case WHAT_ID:
					// run assigns dataBean before it posts WHAT_ID, but init would throw on a null
					// bean, so init is skipped in that case.
					if (dataBean != null) {
						init(mContext);
					}
					break;
				
				default:
					break;
				}
            }
		};
		// The network request runs off the UI thread, as Android requires, and its result returns
		// through handler.
		new Thread(new GetDataRunnable()).start();
		
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}



	/**
	 * Builds the list from dataBean. It adds a fixed search row at position 0 and then one label
	 * and icon per kept code in server order. For example, codes [FIRST_ORDER, an out-of-range
	 * code, CONTRACT_ORDER] give three rows: 查订单, 会员首购单, 会员续约单.
	 */
	private void init(final Context context) {
		// Only codes 1 to 5 become rows, so the others are dropped and row n keeps resultType[n - 1].
		int[] shown = new int[getRightDataNum()];
		// n is both the count of kept codes and the next write slot, so kept codes keep their
		// server order.
		for (int i = 0, n = 0; i < dataBean.resultType.length; i++) {
			if (dataBean.resultType[i] >= Constant.FIRST_ORDER
					&& dataBean.resultType[i] <= Constant.AUXILIARY_ORDER) {
				shown[n++] = dataBean.resultType[i];
			}
		}
		// Overwriting the bean's array means every later position lookup in the click listeners
		// indexes the filtered codes, not the raw server list.
		dataBean.resultType = shown;
		mListView = (ListView) view.findViewById(R.id.roundList);
		List<String> adapterData = new ArrayList<String>();
		// Row 0 is always the search entry, which is why every other row reads resultType[position
		// - 1].
		adapterData.add("查订单");
		List<Integer> mImageViewList = new ArrayList<Integer>();
		mImageViewList.add(R.drawable.icon_orderlist);
		// Labels and icons are appended in step, so both lists have the same length and order.
		for (int i=0;i<dataBean.resultType.length;i++) {
			switch (dataBean.resultType[i]) {
			case Constant.FIRST_ORDER:// 会员首购单
				adapterData.add("会员首购单");
				mImageViewList.add(R.drawable.icon_ordertype1);
				break;
			case Constant.UPGRADE_ORDER:// 会员升级单
				adapterData.add("会员升级单");
				mImageViewList.add(R.drawable.icon_ordertype2);
				break;
			case Constant.CONTRACT_ORDER:// 会员续约单
				adapterData.add("会员续约单");
				mImageViewList.add(R.drawable.icon_ordertype3);
				break;
			case Constant.RESALE_ORDER:// 会员重消单
				adapterData.add("会员重消单");
				mImageViewList.add(R.drawable.icon_ordertype4);
				break;
			case Constant.AUXILIARY_ORDER:// 会员辅消单
				adapterData.add("会员辅消单");
				mImageViewList.add(R.drawable.icon_ordertype5);
				break;

			default:
				break;
			}
		}
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		// Each row gets one map. Labels are stored under ROUND_TEXT_1 and icons under ROUND_IMAGE.
		for (String s : adapterData) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(RoundListViewAdapter.ROUND_TEXT_1, s);
			listMap.add(map);
		}
		// Icons go in a second list of maps, index-aligned with listMap, and are handed to
		// RoundAdapte as a separate argument.
		List<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
		for (int i : mImageViewList) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(RoundListViewAdapter.ROUND_IMAGE, i);
			imageList.add(map);
		}
		// One-element array holding the row count, the search row plus the counted order types.
		// For example, two types give 2 + 1 = 3.
		int[] rows = new int[1];
		rows[0] = (getRightDataNum()+1);
		adapter = new RoundAdapte(listMap, imageList, context, null, 1, rows,
				false);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 resets the shared search filters and the four stored filter choices to
				// defaults before SearchOrders starts. The order-time filter becomes "0" and the
				// other filters become empty.
				if (position == 0) {
					
					// 默认值
					ViewParams.bundle.putString(
							BundleKeyValue.SEARCH_ORDER_NUM, "");
					ViewParams.bundle.putString(
							BundleKeyValue.SEARCH_DELIVERY_STATUS, "");
					ViewParams.bundle.putString(
							BundleKeyValue.SEARCH_ORDER_STATUS, "");
					ViewParams.bundle.putString(
							BundleKeyValue.SEARCH_ORDER_TYPE, "");
					ViewParams.bundle.putString(
							BundleKeyValue.SEARCH_ORDER_TIME, "0");
					SharedPreferencesUtil
							.setSharedPreferences(
									context,
									SharedPreferencesUtil.PREFERENCE_DELIVERY_STATUS,
									0);
					SharedPreferencesUtil
							.setSharedPreferences(context,
									SharedPreferencesUtil.PREFERENCE_HISTORY_ORDER, 0);
					SharedPreferencesUtil
							.setSharedPreferences(
									context,
									SharedPreferencesUtil.PREFERENCE_ORDER_STATUS,
									0);
					SharedPreferencesUtil
							.setSharedPreferences(context,
									SharedPreferencesUtil.PREFERENCE_ORDER_TYPE, 0);

					
					Intent intent = new Intent(getActivity(),
							SearchOrders.class);
					startActivity(intent);
				} else {
					// Positions are offset by one for the search row, so position 2 reads
					// resultType[1]. A FIRST_ORDER row opens a choice dialog whose pick
					// selectOnItemListener handles, and any other type starts
					// IndeterminationTypeOrders at once.
					if(dataBean.resultType[position-1]==Constant.FIRST_ORDER){
						//有一级订单型，需选择pv等级下单；
						
						dialog = Utility.createDialog(
								context,
								getStringList(getResources()
										.getStringArray(
												R.array.firstorder_type_names)),
								getStringList(getResources().getStringArray(
										R.array.firstorder_type_valuetxt)),
								getStringList(getResources()
										.getStringArray(
												R.array.firstorder_type_value)),
								tempPosition + "", 2,
								new selectOnItemListener(position));
						dialog.show();
						
					}else{
						// Only the type code, as text, is put in the shared bundle here.
						// FIRST_PV_LEVEL is not touched and keeps whatever an earlier first-order
						// pick stored.
						ViewParams.bundle.putString(
								BundleKeyValue.ORDER_SERIES_TYPE,
								dataBean.resultType[position - 1]
										+ "");
						System.out.println("dataBean.resultType"+dataBean.resultType[position - 1]);
						Intent intent = new Intent(
								getActivity(),
								IndeterminationTypeOrders.class);
						startActivity(intent);
					}
					
				}
			}
		});
	}

	@Override
	public void onResume() {

		super.onResume();
	}
	/**
	 * Copies the resource array into a new ArrayList in the same order, because
	 * Utility.createDialog is called with lists.
	 */
	private  List<String> getStringList(String[] array) {
		List<String> tempList = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			tempList.add(array[i]);
		}
		return tempList;
	}
	/**
	 * Maps a first-order dialog position to the PV level text passed on. Positions 0 to 4 give
	 * "70", "350", "700", "1400" and "2750", and any other value, such as -1, gives an empty
	 * string. For example, the third item, position 2, gives "700".
	 */
	private String getPvLevel(int level){
		String tempString="";
		switch (level) {
		case 0://优惠PV70等级
			tempString="70";
			break;
		case 1:
			tempString="350";
			break;
		case 2:
			tempString="700";
			break;
		case 3:
			tempString="1400";
			break;
		case 4:
			tempString="2750";
			break;

		default:
			break;
		}
		return tempString;
	}
	/**
	 * Counts codes in dataBean.resultType equal to one of the five order-type constants,
	 * duplicates included. For example, [FIRST_ORDER, FIRST_ORDER, an unknown code] gives 2. init
	 * calls it before filtering to size shown and after filtering to size the adapter's row count.
	 */
	private int getRightDataNum(){
		int result=0;
		for (int i=0;i<dataBean.resultType.length;i++) {
			if(Constant.FIRST_ORDER==dataBean.resultType[i]){
				result++;
			}else if(Constant.UPGRADE_ORDER==dataBean.resultType[i]){
				result++;
			}else if(Constant.CONTRACT_ORDER==dataBean.resultType[i]){
				result++;
			}else if(Constant.RESALE_ORDER==dataBean.resultType[i]){
				result++;
			}else if(Constant.AUXILIARY_ORDER==dataBean.resultType[i]){
				result++;
			}
		}
		return result;
	}
	/**
	 * Runs once per onCreateView on its own thread. It fetches the order types for the logged-in
	 * member and reports back through handler with WHAT_ID on a non-empty body and -1 otherwise.
	 */
	class GetDataRunnable implements Runnable {

		public void run() {
			// The query carries the user code and token that MemberDataMgr holds at the moment the
			// thread runs.
			String string = Constant.MOIBLE_ORDER_TYPE + "?userCode="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken();
			String json = HttpUtil.httpGet(mContext, string);
			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}
			
			

			if (!StringUtils.isEmpty(json)) {
					// Assigned before the message is sent, so handleMessage sees this bean when
					// WHAT_ID arrives.
					dataBean = new OrderTypeBean(json, ",");
					Message msg = handler.obtainMessage(WHAT_ID);
					msg.sendToTarget();
			} else {
				handler.sendEmptyMessage(-1); // no case: it only hides the progress dialog
			}

		}

	}
	/**
	 * Handles a pick in the first-order PV dialog. index is the list row that opened the dialog,
	 * so index - 1 is that row's slot in resultType.
	 */
	private class selectOnItemListener implements AdapterView.OnItemClickListener {
		int index;

		public selectOnItemListener(int index) {
			this.index = index;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Stored so the next dialog built in init receives this pick as its position argument.
			tempPosition = position;
			ViewParams.bundle.putString(
					BundleKeyValue.ORDER_SERIES_TYPE,
					dataBean.resultType[index - 1]
							+ "");
			// Sent alongside the type code, so the next screen gets both the order type and the
			// chosen PV level text.
			ViewParams.bundle.putString(
					BundleKeyValue.FIRST_PV_LEVEL,
					getPvLevel(position));
			Intent intent = new Intent(
					getActivity(),
					IndeterminationTypeOrders.class);
			startActivity(intent);
			// Dismisses the dialog held in the field, which is the one opened by the last
			// first-order tap, after the next screen is started.
			dialog.dismiss();
		}

	}
}
