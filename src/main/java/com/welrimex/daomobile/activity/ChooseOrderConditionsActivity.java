/*
 * Edits the filters for an order search: an order number and four choice fields. Each choice is
 * backed by a pair of string arrays, display names and the values sent to the search, matched by
 * index. The selected indexes are restored from SharedPreferences when the view is built. Tapping
 * a choice button opens a list dialog whose click listener updates that index and the button
 * label. The title's right button saves the indexes back, writes the search parameters into
 * ViewParams.bundle and opens the search screen. Going back also opens the search screen.
 */
package com.welrimex.daomobile.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.SharedPreferencesUtil;
import com.welrimex.daomobile.util.Utility;
import com.welrimex.daomobile.util.ViewParams;

import java.util.ArrayList;
import java.util.List;

public class ChooseOrderConditionsActivity extends BaseActivity implements
		AdapterView.OnItemSelectedListener,View.OnClickListener {

	private EditText edt_order_num;
	private Button spnr_delivery_status;
	private Button spnr_history_order;
	private Button spnr_order_status;
	private Button spnr_order_type;
	
	private Context mContext = this;
	
	/**
	 * Each names array and its value array pair up by index: an index chosen from the names is
	 * used to read the value. So a value array must be at least as long as its names array.
	 */
	private String[] delivery_status_names;
	private String[] delivery_status_value;

	private String[] order_status_names;
	private String[] order_status_value;

	private String[] order_type_names;
	private String[] order_type_value;
	
	private String[] history_order_type_names;
	private String[] history_order_type_value;

	private Dialog dialog;
	
	/**
	 * Current choice for each field, as an index into its names and values arrays. These are
	 * restored from preferences, changed by the dialog listener and saved on query.
	 */
	private int delivery_position = 0;
	private int type_position = 0;
	private int status_position = 0;
	private int history_position = 0;

	public ChooseOrderConditionsActivity() {
		modeID = ActivityMgr.CHOOSE_ORDER_CONDITIONS;
		ActivityMgr.getHistoryWindows().put(modeID, this);
	}
	

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if(title_name!=null){
			title_name.setText("订单");
		}
		if(btn_title_right!=null){
			btn_title_right.setText("查询");
		}
	}
	
	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		initView();

	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.order_type_layout;
	}

	private void initView() {
		
		history_order_type_names = getResources().getStringArray(R.array.history_order_type_names);
		history_order_type_value = getResources().getStringArray(R.array.history_order_type_value);
		
		delivery_status_names = getResources().getStringArray(R.array.delivery_status_names);
		delivery_status_value = getResources().getStringArray(R.array.delivery_status_value);
		
		order_status_names = getResources().getStringArray(R.array.order_status_names);
		order_status_value = getResources().getStringArray(R.array.order_status_value);
		
		order_type_names = getResources().getStringArray(R.array.order_type_names);
		order_type_value = getResources().getStringArray(R.array.order_type_value);

		edt_order_num = (EditText) findViewById(R.id.edt_order_num);
		spnr_delivery_status = (Button) findViewById(R.id.spnr_delivery_status);
		spnr_history_order = (Button) findViewById(R.id.spnr_history_order);
		spnr_order_status = (Button) findViewById(R.id.spnr_order_status);
		spnr_order_type = (Button) findViewById(R.id.spnr_order_type);
		
		// Stored indexes are used as array indexes directly below, so each must lie within its
		// array's bounds.
		delivery_position = SharedPreferencesUtil.getSharedPreferencesInt(this, SharedPreferencesUtil.PREFERENCE_DELIVERY_STATUS);
		type_position = SharedPreferencesUtil.getSharedPreferencesInt(this, SharedPreferencesUtil.PREFERENCE_ORDER_TYPE);
		status_position = SharedPreferencesUtil.getSharedPreferencesInt(this, SharedPreferencesUtil.PREFERENCE_ORDER_STATUS);
		history_position = SharedPreferencesUtil.getSharedPreferencesInt(this, SharedPreferencesUtil.PREFERENCE_HISTORY_ORDER);
		
		spnr_delivery_status.setText(delivery_status_names[delivery_position]);
		spnr_history_order.setText(history_order_type_names[history_position]);
		spnr_order_status.setText(order_status_names[status_position]);
		spnr_order_type.setText(order_type_names[type_position]);

		spnr_delivery_status.setOnClickListener(this);
		spnr_history_order.setOnClickListener(this);
		spnr_order_status.setOnClickListener(this);
		spnr_order_type.setOnClickListener(this);
		
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		TextView textView = (TextView) view;
		textView.setTextColor(Color.BLACK);
		textView.setGravity(Gravity.CENTER);
		int parentId = parent.getId();
		if (spnr_delivery_status.getId() == parentId) {
			delivery_position = position;
		} else if (spnr_history_order.getId() == parentId) {
			history_position = position;
		} else if (spnr_order_status.getId() == parentId) {
			status_position = position;
		} else if (spnr_order_type.getId() == parentId) {
			type_position = position;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}
	
	
	@Override
	protected void onTitleRightButtonClick(View v) {
		super.onTitleRightButtonClick(v);
		SharedPreferencesUtil.setSharedPreferences(this, SharedPreferencesUtil.PREFERENCE_DELIVERY_STATUS, delivery_position);
		SharedPreferencesUtil.setSharedPreferences(this, SharedPreferencesUtil.PREFERENCE_HISTORY_ORDER, history_position);
		SharedPreferencesUtil.setSharedPreferences(this, SharedPreferencesUtil.PREFERENCE_ORDER_STATUS, status_position);
		SharedPreferencesUtil.setSharedPreferences(this, SharedPreferencesUtil.PREFERENCE_ORDER_TYPE, type_position);
		
		// The order number is trimmed, so a value of only spaces is sent as an empty string.
		ViewParams.bundle.putString(BundleKeyValue.SEARCH_ORDER_NUM, edt_order_num.getText().toString().trim());
		ViewParams.bundle.putString(BundleKeyValue.SEARCH_DELIVERY_STATUS, delivery_status_value[delivery_position]);
		ViewParams.bundle.putString(BundleKeyValue.SEARCH_ORDER_STATUS, order_status_value[status_position]);
		ViewParams.bundle.putString(BundleKeyValue.SEARCH_ORDER_TYPE, order_type_value[type_position]);
		ViewParams.bundle.putString(BundleKeyValue.SEARCH_ORDER_TIME, history_order_type_value[history_position]);
		
		goTo(ActivityMgr.SEARCH_ORDER, null, -1, true);
	}
	
	@Override
	public void goBack() {
		// Leaving by back also goes to the search screen, but without saving the choices or
		// updating the bundle.
		super.goBack();
		goTo(ActivityMgr.SEARCH_ORDER, null, -1, true);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.spnr_history_order:
			// The current index is passed as a string, in the same form getVList gives each
			// option. For example, index 2 becomes "2".
			dialog = Utility.createDialog(mContext,getList(history_order_type_names), getVList(history_order_type_names), ""+history_position, new selectOnItemListener(R.id.spnr_history_order), null);
			dialog.show();
			break;
		case R.id.spnr_order_status:
			dialog = Utility.createDialog(mContext,getList(order_status_names), getVList(order_status_names), ""+status_position, new selectOnItemListener(R.id.spnr_order_status), null);
			dialog.show();
			break;
		case R.id.spnr_order_type:
			dialog = Utility.createDialog(mContext,getList(order_type_names), getVList(order_type_names), ""+type_position, new selectOnItemListener(R.id.spnr_order_type), null);
			dialog.show();
			break;
		case R.id.spnr_delivery_status:
			dialog = Utility.createDialog(mContext,getList(delivery_status_names), getVList(delivery_status_names), ""+delivery_position, new selectOnItemListener(R.id.spnr_delivery_status), null);
			dialog.show();
			break;
		}
	}
	
	/**
	 * Copies the names in order, so a row's position in the dialog equals its index in the array.
	 */
	private List<String> getList(String[] array){
		List<String> list = new ArrayList<String>();
		for(int i=0; i<array.length;i++){
			list.add(array[i]);
		}
		return list;
	}
	
	// Option values are the indexes of the names
	private List<String> getVList(String[] array){
		// For three names this gives "0", "1" and "2".
		List<String> list = new ArrayList<String>();
		for(int i=0; i<array.length;i++){
			list.add(""+i);
		}
		return list;
	}
	
	/**
	 * Holds the id of the button whose dialog it serves and compares it with each button's id to
	 * choose which index and label to update. The clicked position is used directly as the index
	 * into that field's names array.
	 */
	private class selectOnItemListener implements AdapterView.OnItemClickListener{
		private int tempId;
		public selectOnItemListener(int id){
			tempId = id;
		}
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (spnr_delivery_status.getId() == tempId) {
				delivery_position = position;
				spnr_delivery_status.setText(delivery_status_names[delivery_position]);
			} else if (spnr_history_order.getId() == tempId) {
				history_position = position;
				spnr_history_order.setText(history_order_type_names[history_position]);
			} else if (spnr_order_status.getId() == tempId) {
				status_position = position;
				spnr_order_status.setText(order_status_names[status_position]);
			} else if (spnr_order_type.getId() == tempId) {
				type_position = position;
				spnr_order_type.setText(order_type_names[type_position]);
			}
			// Dismisses the dialog held in the field, which is the one opened most recently by
			// onClick.
			dialog.dismiss();
		}
		
	}

}
