/*
 * Shows the order confirmation screen. When the content is set up, a background thread fetches the
 * member's cart orders, and on every resume another thread fetches the default shipping address.
 * Both threads post their results to getDataHandler, which hides the progress dialog and updates
 * the views on the thread that created it. Checked cart orders are flattened into parallel string
 * lists, and their per-order and grand totals of money and PV are computed with BigDecimal and
 * handed to OrderConfirmationAdapter. Pressing OK when an address exists submits the order on a
 * third thread; on success getCartNumHandler is notified and a dialog offers a jump to the order
 * search screen.
 */
package com.welrimex.daomobile.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.OrderConfirmationAdapter;
import com.welrimex.daomobile.jsonbean.CartOrderBean;
import com.welrimex.daomobile.jsonbean.DefaultAddressBean;
import com.welrimex.daomobile.jsonbean.MemberOrderMessage;
import com.welrimex.daomobile.jsonbean.RegionsBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.DialogMgr;
import com.welrimex.daomobile.util.FileReadUtil;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.SharedPreferencesUtil;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.Utility;
import com.welrimex.daomobile.util.ViewParams;

import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 确认订单界面Activity
 */

public class ValidationOrderActivity extends BaseActivity implements View.OnClickListener{

	private final static String TAG = "ValidationOrderActivity";
	/**
	 * Message codes understood by getDataHandler: 1 builds the list, 2 and 3 report whether a
	 * default address exists, and 4 to 6 report the outcome of order submission.
	 */
	private final static int WHAT_ID = 1;
	private final static int HAVE_DEFAULT_ADDRESS_ID = 2;
	private final static int NO_DEFAULT_ADDRESS_ID = 3;
	private final static int ADDORDER_FAILD_ID = 4;
	private final static int ADDORDER_ERROR_ID = 5;
	private final static int ADDORDER_SUCCESS_ID = 6;
	/**
	 * Static and public, and assigned by other code; after a successful order it receives message
	 * 1 with arg1 set to 0.
	 */
	public static Handler getCartNumHandler;
	private ListView listView;
	/**
	 * Replaced wholesale by GetDataRunnable on its worker thread, and read on the UI thread only
	 * after the WHAT_ID message arrives.
	 */
	private LinkedList<CartOrderBean> cartOrderBeanList = new LinkedList<CartOrderBean>();
	private DefaultAddressBean defaultAddressBean;
	private MemberOrderMessage memberOrderMessage;
	private LinearLayout order_validation_bottom_layout;
	private TextView order_validation_total_money;
	private TextView order_validation_total_pv;
	private Button order_validation_btn_ok;
	private OrderConfirmationAdapter orderConfirmationAdapter;
	private List<String> orderTypeNameList = new ArrayList<String>();
	private List<String> orderShipmentTypeList = new ArrayList<String>();
	private List<String> orderAmountList = new ArrayList<String>();
	private List<String> orderTotalPvList = new ArrayList<String>();
	/**
	 * orderPriceList, orderPvList, orderNumList and orderNameList are per-order scratch lists:
	 * initData fills them for one order, copies them into the orderT lists and clears them before
	 * the next order.
	 */
	private List<String> orderPriceList = new ArrayList<String>();
	private List<String> orderPvList = new ArrayList<String>();
	private List<String> orderNumList = new ArrayList<String>();
	private List<String> orderNameList = new ArrayList<String>();
	/**
	 * Holds one entry per checked order, its product count as a string; initListView turns these
	 * into the rows array that tells the adapter how many entries of the flat orderT lists belong
	 * to each order.
	 */
	private List<String> orderEachTypeNum = new ArrayList<String>();
	/**
	 * orderTNames, orderTNum, orderTPV and orderTPrice are parallel flat lists covering the
	 * products of all checked orders in sequence, so index i in each refers to the same product.
	 */
	private List<String> orderTNames = new ArrayList<String>();
	private List<String> orderTNum = new ArrayList<String>();
	private List<String> orderTPV = new ArrayList<String>();
	private List<String> orderTPrice = new ArrayList<String>();
	private LinearLayout order_confirmation_title_layout;
	private LinearLayout order_confirmation_address_layout;
	private LinearLayout order_confirmation_noaddress_title_layout;
	private LinearLayout order_confirmation_noaddress_layout;
	private TextView order_confirmation_title_txt;
	private TextView order_confirmation_name;
	private TextView order_confirmation_detail_address;
	private TextView order_confirmation_phone;
	private TextView order_confirmation_address;
	private List<RegionsBean> regionsList;
	private InputStreamReader jsonStreams;
	private Button order_confirmation_btn_add;
	/**
	 * Starts true and is changed only by the address reply, so until that reply arrives the OK
	 * button goes ahead with submission.
	 */
	private boolean hasDefaultAddress = true;
	private Handler getDataHandler;
	private Context mContext;

	/**
	 * Registers the instance in ActivityMgr's history map under mode 9 before any lifecycle call;
	 * mContext is this activity and is used for dialogs and for the HTTP calls made on the worker
	 * threads.
	 */
	public ValidationOrderActivity() {
		modeID = 9;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		mContext = this;
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if(title_name != null){
			title_name.setText("订单确认");
		}
		if(btn_title_right != null){
			btn_title_right.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		// Created here without an explicit looper, so it is bound to the thread running
		// onInitContentView, and every UI update from the worker threads passes through it.
		getDataHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				// Every reply hides the shared progress dialog first, whichever of the concurrent
				// requests answers.
				CustomProgressDialog.hideNetReqDialog();
				switch (msg.what) {
				case WHAT_ID:
					initListView();
					break;
				case HAVE_DEFAULT_ADDRESS_ID:
					// The no-address views are looked up only in initNoAddressView, so they are
					// null unless an earlier resume found no address; if an address has since been
					// added, they are hidden here.
					if(order_confirmation_noaddress_title_layout != null){
						order_confirmation_noaddress_title_layout.setVisibility(View.GONE);
					}
					if(order_confirmation_noaddress_layout != null){
						order_confirmation_noaddress_layout.setVisibility(View.GONE);
					}
					hasDefaultAddress = true;
					initAddress();
					break;
				case NO_DEFAULT_ADDRESS_ID:
					hasDefaultAddress = false;
					initNoAddressView();
					break;
				case ADDORDER_FAILD_ID:
					// The button is re-enabled only on failure so the user can retry; after a
					// success it stays disabled, which blocks a second submission of the same
					// cart.
					order_validation_btn_ok.setEnabled(true);
					DialogMgr.showDialog(ValidationOrderActivity.this, "温馨提示", 
							msg.obj.toString(), "确认", null, null, null, false);
					break;
				case ADDORDER_ERROR_ID:
					order_validation_btn_ok.setEnabled(true);
					DialogMgr.showDialog(ValidationOrderActivity.this, "温馨提示", 
							"订单确认失败！", "确认", null, null, null, false);
					break;
				case ADDORDER_SUCCESS_ID:
					// getCartNumHandler must already have been assigned by other code, otherwise
					// this line throws.
					Message cartNumMsg = getCartNumHandler.obtainMessage(1);
					cartNumMsg.arg1 = 0;
					cartNumMsg.sendToTarget();
					DialogMgr.showDialog(ValidationOrderActivity.this, "温馨提示", 
							"成功生成，订单编号："+msg.obj.toString()+"；请进入支付", "确认", null, 
							new ToPayListener(), null, false);
					break;
				default:
					break;
				}
			}

		};
		// The cart is fetched once per content setup, whereas the address is fetched again on
		// every resume.
		new Thread(new GetDataRunnable()).start();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.order_validation_list;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Because the address is fetched on each resume, returning from the address list or
		// address detail screen shows the current default address.
		CustomProgressDialog.showNetReqDialog(mContext);
		new Thread(new GetDefaultAddressRunnable()).start();
	}

	/**
	 * Only orders whose isCheck is "1" are shown. The inner loop reads cartOrderBeanList rather
	 * than the parameter, so the two must be the same list, as they are in the only call from
	 * initListView. Example: a checked order with products priced 10.5 x 2 and 3 x 1 adds a count
	 * of "2" and an amount of "24.0".
	 */
	private void initData(LinkedList<CartOrderBean> cartOrderBeans){
		int orderNum = cartOrderBeans.size();
		for(int i = 0; i < orderNum; i++){
			if(cartOrderBeans.get(i).isCheck.equals("1")){
				orderTypeNameList.add("我的"+StringUtils.getOrderType(cartOrderBeans.get(i).orderType));
				// Any isShipments value other than "0" shows the hold-shipment label.
				orderShipmentTypeList.add(cartOrderBeans.get(i).isShipments.equals("0") ? "正常发货" : "暂不发货");
				orderEachTypeNum.add(String.valueOf(cartOrderBeanList.get(i).cartProduct.size()));
				for(int j = 0; j < cartOrderBeanList.get(i).cartProduct.size(); j++){
					orderPriceList.add(cartOrderBeanList.get(i).cartProduct.get(j).price);
					orderNumList.add(cartOrderBeanList.get(i).cartProduct.get(j).qty);
					orderPvList.add(cartOrderBeanList.get(i).cartProduct.get(j).pv);
					orderNameList.add(cartOrderBeanList.get(i).cartProduct.get(j).productName);
				}
				// Copying before clearing keeps the flat lists cumulative across orders, while the
				// scratch lists still yield this order's own totals.
				orderTNames.addAll(orderNameList);
				orderTPV.addAll(orderPvList);
				orderTPrice.addAll(orderPriceList);
				orderTNum.addAll(orderNumList);
				orderAmountList.add(""+getTotalMoney(orderPriceList, orderNumList));
				orderTotalPvList.add(""+getTotalPV(orderPvList, orderNumList));
				orderNameList.clear();
				orderPvList.clear();
				orderNumList.clear();
				orderPriceList.clear();
			}
		}
	}

	/**
	 * Sums price times quantity over strings paired by index. Pairs with an empty price or
	 * quantity are skipped, and stringNumList must be at least as long as stringMoneyList. A
	 * non-numeric string makes the BigDecimal constructor throw NumberFormatException. Example:
	 * prices ["2.5","4"] with quantities ["2","3"] give 5.0 + 12 = 17.0.
	 */
	private BigDecimal getTotalMoney(List<String> stringMoneyList, List<String> stringNumList){
		BigDecimal totalMoney = new BigDecimal(0);
		for(int i = 0; i < stringMoneyList.size(); i++){
			if((!StringUtils.isEmpty(stringMoneyList.get(i))) && (!StringUtils.isEmpty(stringNumList.get(i)))){
				BigDecimal tempMoney = new BigDecimal(stringMoneyList.get(i));
				BigDecimal tempNum = new BigDecimal(stringNumList.get(i));
				totalMoney = totalMoney.add(tempMoney.multiply(tempNum));
			}
		}
		return totalMoney;
	}

	/**
	 * Follows the same pairing and skipping rules as getTotalMoney, applied to PV values; for
	 * example PV ["10",""] with quantities ["3","1"] gives 30, because the second pair is skipped.
	 */
	private BigDecimal getTotalPV(List<String> stringPVList, List<String> stringNumList){
		BigDecimal totalPV = new BigDecimal(0);
		for(int i = 0; i < stringPVList.size(); i++){
			if((!StringUtils.isEmpty(stringPVList.get(i))) && (!StringUtils.isEmpty(stringNumList.get(i)))){
				BigDecimal tempPV = new BigDecimal(stringPVList.get(i));
				BigDecimal tempNum = new BigDecimal(stringNumList.get(i));
				totalPV = totalPV.add(tempPV.multiply(tempNum));
			}
		}
		return totalPV;
	}

	private void initListView(){
		listView = (ListView) findViewById(R.id.order_validation_list);
		order_validation_bottom_layout = (LinearLayout) findViewById(R.id.order_validation_bottom_layout);
		order_validation_bottom_layout.setVisibility(View.VISIBLE);
		order_validation_total_money = (TextView) findViewById(R.id.order_validation_total_money);
		order_validation_total_pv = (TextView) findViewById(R.id.order_validation_total_pv);
		order_validation_btn_ok = (Button) findViewById(R.id.order_validation_btn_ok);
		order_validation_btn_ok.setOnClickListener(this);
		initData(cartOrderBeanList);
		// Grand totals are computed from the flat lists, so they equal the sum of the per-order
		// amounts in orderAmountList.
		order_validation_total_money.setText(""+getTotalMoney(orderTPrice, orderTNum));
		order_validation_total_pv.setText(""+getTotalPV(orderTPV, orderTNum));
		// Example: two checked orders with 2 and 3 products give rows {2, 3}, so the adapter
		// receives 2 as the group count and five entries in each flat list.
		int[] rows = new int[orderEachTypeNum.size()];
		for(int i = 0; i < rows.length; i++){
			rows[i] = Integer.parseInt(orderEachTypeNum.get(i));
		}
		orderConfirmationAdapter = new OrderConfirmationAdapter(orderTNames, orderTPV, orderTPrice, ValidationOrderActivity.this, 
				orderTypeNameList, orderShipmentTypeList, orderAmountList, orderTotalPvList, orderTNum, rows.length, rows);
		listView.setAdapter(orderConfirmationAdapter);
	}

	private void initAddress(){
		order_confirmation_title_layout = (LinearLayout) findViewById(R.id.order_confirmation_title_layout);
		order_confirmation_address_layout = (LinearLayout) findViewById(R.id.order_confirmation_address_layout);
		order_confirmation_title_layout.setBackgroundResource(R.drawable.orderdetail_top_round);
		order_confirmation_address_layout.setBackgroundResource(R.drawable.ic_preference_last_normal);
		order_confirmation_title_layout.setVisibility(View.VISIBLE);
		order_confirmation_address_layout.setVisibility(View.VISIBLE);
		order_confirmation_address_layout.setOnClickListener(this);
		order_confirmation_title_txt = (TextView) findViewById(R.id.order_confirmation_title_txt);
		order_confirmation_name = (TextView) findViewById(R.id.order_confirmation_name);
		order_confirmation_detail_address = (TextView) findViewById(R.id.order_confirmation_detail_address);
		order_confirmation_phone = (TextView) findViewById(R.id.order_confirmation_phone);
		order_confirmation_address = (TextView) findViewById(R.id.order_confirmation_address);
		// First and last name are joined without a separator.
		order_confirmation_name.setText(defaultAddressBean.firstName + defaultAddressBean.lastName);
		order_confirmation_detail_address.setText(defaultAddressBean.address);
		order_confirmation_phone.setText("("+defaultAddressBean.mobiletele+")");
		order_confirmation_address.setText(getAddress(defaultAddressBean));
	}

	private void initNoAddressView(){
		order_confirmation_noaddress_title_layout = (LinearLayout) findViewById(R.id.order_confirmation_noaddress_title_layout);
		order_confirmation_noaddress_layout = (LinearLayout) findViewById(R.id.order_confirmation_noaddress_layout);
		order_confirmation_btn_add = (Button) findViewById(R.id.order_confirmation_btn_add);
		order_confirmation_noaddress_title_layout.setBackgroundResource(R.drawable.orderdetail_top_round);
		order_confirmation_noaddress_layout.setBackgroundResource(R.drawable.ic_preference_last_normal);
		order_confirmation_noaddress_title_layout.setVisibility(View.VISIBLE);
		order_confirmation_noaddress_layout.setVisibility(View.VISIBLE);
		order_confirmation_btn_add.setOnClickListener(this);
	}

	/**
	 * Parses the whole raw regions resource on every call, then concatenates, with no separator,
	 * the names Utility returns for the province, city and town ids.
	 */
	private String getAddress(DefaultAddressBean defaultAddress){
		String result = "";
		jsonStreams = FileReadUtil.loadRawFile(ValidationOrderActivity.this, R.raw.regions);
		Gson gson = new Gson();
		Type type = new TypeToken<List<RegionsBean>>(){}.getType();
		regionsList = gson.fromJson(jsonStreams, type);
		List<String> tempList = Utility.getRegionsNameByTypeId(regionsList, defaultAddress.province, defaultAddress.city, defaultAddress.town);
		for(int i = 0; i < tempList.size(); i++){
			result += tempList.get(i);
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id. order_confirmation_btn_add:
			// Overwrites whatever is stored under ADDRESS_DETAIL in the shared bundle with null
			// before opening the address detail screen.
			ViewParams.bundle.putSerializable(BundleKeyValue.ADDRESS_DETAIL, null);
			goTo(ActivityMgr.ADDRESS_DETAIL, null, -1, false);
			break;
		case R.id.order_confirmation_address_layout:
			ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, ActivityMgr.VALIDATION_ORDER);
			goTo(ActivityMgr.ADDRESS_LIST, null, -1, false);
			break;
		case R.id.order_validation_btn_ok:
			if(hasDefaultAddress){
				CustomProgressDialog.showNetReqDialog(mContext);
				// Disabling the button before the thread starts stops repeated taps from
				// submitting several orders while the request runs.
				order_validation_btn_ok.setEnabled(false);
				new Thread(new MemberOrderRunnable()).start();
			}else{
				DialogMgr.showDialog(ValidationOrderActivity.this, "温馨提示", 
						"未添加发货地址，请添加！", "确认", null, null, null, false);
			}
			break;
		default:
			break;
		}
	}
	
	//获取普通会员订单确认后的购物车信息
	class GetDataRunnable implements Runnable{

		@Override
		public void run() {
			String url = Constant.CART_ORDER_LIST + "?userCode="+MemberDataMgr.getUserId()+"&token="+MemberDataMgr.getToken();
			String json = HttpUtil.httpGet(mContext, url);
			if(Constant.debug){
				Log.i(TAG, "JSON==>"+json);
			}
			// "[]" or an empty reply means there are no cart orders. No message is sent, so the list
			// and the bottom bar stay hidden.
			if(!StringUtils.isEmpty(json) && !json.equals("[]")){
				Gson gson = new Gson();   
				Type type = new TypeToken<LinkedList<CartOrderBean>>(){}.getType();  
				// The field is reassigned off the UI thread; the WHAT_ID message sent next is what
				// lets the UI thread read it.
				cartOrderBeanList = gson.fromJson(json, type);
				Message msg = getDataHandler.obtainMessage(WHAT_ID);
				msg.sendToTarget();
			}
		}

	}

	/**
	 * Parses any non-empty reply as the default address, and an empty reply selects the no-address
	 * view. The parsed bean is read later by initAddress and by MemberOrderRunnable for its fabId.
	 */
	class GetDefaultAddressRunnable implements Runnable{

		@Override
		public void run() {
			String url = Constant.ADDRESS_GET_DEFAULT_URL + "?userId="+MemberDataMgr.getUserId()+"&token="+MemberDataMgr.getToken();
			String json = HttpUtil.httpGet(mContext, url);
			if(Constant.debug){
				Log.i(TAG, "JSON==>"+json);
			}
			if(StringUtils.isEmpty(json)){
				Message msg = getDataHandler.obtainMessage(NO_DEFAULT_ADDRESS_ID);
				msg.sendToTarget();
			}else{
				Gson gson = new Gson();
				Type type = new TypeToken<DefaultAddressBean>(){}.getType();
				defaultAddressBean = gson.fromJson(json, type);
				Message msg = getDataHandler.obtainMessage(HAVE_DEFAULT_ADDRESS_ID);
				msg.sendToTarget();
			}
		}

	}

	/**
	 * Submits the cart as an order for the default address and reports one of three outcomes: a
	 * prompt message, a list of order numbers, or a generic error.
	 */
	class MemberOrderRunnable implements Runnable{

		@Override
		public void run() {
			// fabId is read from defaultAddressBean, so that field must have been set by an
			// address reply; the remaining parameters are fixed values.
			String url = Constant.ADD_MEMBER_ORDER + "?userId="+MemberDataMgr.getUserId()+"&token="+
					MemberDataMgr.getToken()+"&fabId="+defaultAddressBean.fabId+"&cartBuyType=1&orderBuyTppe=1&mobile=mobil";
			String json = HttpUtil.httpGet(mContext, url);
			if(Constant.debug){
				Log.i(TAG, "JSON==>"+json);
			}
			if(!StringUtils.isEmpty(json)){
				Message msg;
				// A reply containing the prompt key is treated as a refusal, and its text is shown
				// to the user.
				if(json.contains("提示")){
					// Removes every occurrence of the key prefix and of the closing quote and
					// bracket; any other surrounding characters stay in the message.
					String tempString = json.replace("\"提示\":[\"", "").replace("\"]", "");
					msg = getDataHandler.obtainMessage(ADDORDER_FAILD_ID);
					msg.obj = tempString;
					msg.sendToTarget();
				}else{
					Gson gson = new Gson();
					Type type = new TypeToken<MemberOrderMessage>(){}.getType();
					memberOrderMessage = gson.fromJson(json, type);
					// An empty autherror means success; a non-empty one is reported with the
					// generic failure text rather than its own content.
					if(StringUtils.isEmpty(memberOrderMessage.autherror)){
						String tempString = "";
						// Builds ",A,B" from order numbers A and B, and substring(1) drops the
						// leading comma to give "A,B"; with no order numbers the string stays
						// empty and substring(1) throws.
						for(int i = 0; i < memberOrderMessage.memberOrderNo.size(); i++){
							tempString += "," + memberOrderMessage.memberOrderNo.get(i);
						}
						msg = getDataHandler.obtainMessage(ADDORDER_SUCCESS_ID);
						msg.obj = tempString.substring(1);
						msg.sendToTarget();
					}else{
						msg = getDataHandler.obtainMessage(ADDORDER_ERROR_ID);
						msg.sendToTarget();
					}
				}
			}else{
				// An empty reply is shown with the generic failure text and re-enables the OK
				// button, the same as an autherror.
				getDataHandler.obtainMessage(ADDORDER_ERROR_ID).sendToTarget();
			}
		}

	}

	/**
	 * Runs when the success dialog's button is pressed. It clears the order search filters in the
	 * shared bundle, resets four order-search preferences to 0, sets the cart count to "0" and
	 * opens the order search screen.
	 */
	class ToPayListener implements DialogInterface.OnClickListener{

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ViewParams.bundle.putString(BundleKeyValue.SEARCH_ORDER_NUM, "");
			ViewParams.bundle.putString(BundleKeyValue.SEARCH_DELIVERY_STATUS, "");
			ViewParams.bundle.putString(BundleKeyValue.SEARCH_ORDER_STATUS, "");
			ViewParams.bundle.putString(BundleKeyValue.SEARCH_ORDER_TYPE, "");
			// The time filter is set to "0", while the other filters are set to empty strings.
			ViewParams.bundle.putString(BundleKeyValue.SEARCH_ORDER_TIME, "0");
			SharedPreferencesUtil.setSharedPreferences(ValidationOrderActivity.this, SharedPreferencesUtil.PREFERENCE_DELIVERY_STATUS, 0);
			SharedPreferencesUtil.setSharedPreferences(ValidationOrderActivity.this, SharedPreferencesUtil.PREFERENCE_HISTORY_ORDER, 0);
			SharedPreferencesUtil.setSharedPreferences(ValidationOrderActivity.this, SharedPreferencesUtil.PREFERENCE_ORDER_STATUS, 0);
			SharedPreferencesUtil.setSharedPreferences(ValidationOrderActivity.this, SharedPreferencesUtil.PREFERENCE_ORDER_TYPE, 0);
			ViewParams.bundle.putString(BundleKeyValue.SHOPPING_CART_NUMS, "0");
			goTo(ActivityMgr.SEARCH_ORDER, null, -1, true);
		}
		
	}
}
