/*
 * Shows one member order across three switchable panels (order info, logistics, goods), using the
 * order, its line items and the courier fee taken from the shared ViewParams.bundle when the
 * activity is constructed. onInitContentView fills the text views, builds the goods list adapter
 * and, only for order status "2", fetches tracking numbers on a background thread. That thread
 * stores the parsed result in mList and signals mHandler, which on the UI thread shows the
 * tracking text and calls getTrackNo to build parallel lists of numbers, tracking page URLs and
 * index labels. Tapping the tracking row opens a picker over those lists, and choosing an entry
 * opens HtmlShowTipsActivity with that entry's URL.
 */
package com.welrimex.daomobile.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.GoodsMessageAdapte;
import com.welrimex.daomobile.adapter.GoolsListViewAdapter;
import com.welrimex.daomobile.jsonbean.MemberOrderFeeBean;
import com.welrimex.daomobile.jsonbean.MemberOrderListBean;
import com.welrimex.daomobile.jsonbean.MemberOrdersBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.Utility;
import com.welrimex.daomobile.util.ViewParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {
	
	static final String TAG = "OrderDetailActivity";
	
	static final String tracking="http://m.kuaidi100.com/index_all.html";
	
	/**
	 * These three lists are rebuilt together by getTrackNo and share indices, so entry i of each
	 * describes the same tracking number; they stay null until a tracking load succeeds.
	 */
	List<String> listTrackNo;//物流单号列表
	List<String> listTrackObj;//跟踪接口地址列表
	List<String> listTrackValue;//单号对应的索引值
	private Dialog dialog;//选择跟踪单号的对话框
	/**
	 * Index of the last entry picked in the tracking dialog; it starts at 0 and is passed to
	 * Utility.createDialog as a string each time the dialog opens.
	 */
	int listTrack_position;//选择的定位
	private TextView tv_load_trackingNo;
	/**
	 * Message codes sent by the loader thread to mHandler.
	 */
	static final int WHAT_LOAD_DATA =0;
	static final int WHAT_LOAD_DATA_NULL =1;
	
    private TextView orderNumTextView;
    private TextView orderTypeTextView;
    private TextView orderAccountTextView;
    private TextView orderTotalTextView;
	private TextView fundAmount;//基金
	private TextView deduction_integral;//积分抵扣
    private TextView orderTotalPVTextView;
    private TextView orderStateTextView;
    private TextView orderSettlementTV;
    private TextView orderCreateTV;
    private TextView orderAuditView;
    private TextView deliveryAddressTV;
    private TextView logisticsCostTV;
	private RadioGroup radioGroup;
	private LinearLayout orderdetail_ordermessage_layout;
	private LinearLayout orderdetail_logisticsmessage_layout;
	private LinearLayout orderdetail_goodsmessage_layout;
	private LinearLayout logisticsmessage_logistics_tracking_layout;
	
	private ListView listView;
	private List<String> goodsNameList = new ArrayList<String>();
    private List<String> goodsPriceList = new ArrayList<String>();
    private List<String> goodsPVList = new ArrayList<String>();
    private List<String> goodsNumList = new ArrayList<String>();
    private GoodsMessageAdapte goodsAdapter;
    private MemberOrdersBean memberOrdersBean;
    List<MemberOrderListBean> memberOrdersBeanList;
    MemberOrderFeeBean memberorderFeeBean;
    
    private Context mContext;
    
    /**
     * Written by the loader thread before it sends a message, then read by mHandler on the UI
     * thread.
     */
    List<tracking> mList;
    
    /**
     * This runs before onCreate, so GOODS_MESSAGE, ORDER_MESSAGE and COURIER_MESSAGE must already
     * be in ViewParams.bundle. The activity is registered in the history windows under ORDER_DETAIL.
     */
    public OrderDetailActivity(){
    	modeID = ActivityMgr.ORDER_DETAIL;
    	ActivityMgr.getHistoryWindows().put(modeID, OrderDetailActivity.this);
    	// initListView and initOrderMessText use memberOrdersBeanList and memberOrdersBean
    	// directly, so both must be in the bundle; memberorderFeeBean may be null and
    	// initOrderMessText checks it.
    	memberOrdersBeanList=(List<MemberOrderListBean>)ViewParams.bundle.getSerializable(BundleKeyValue.GOODS_MESSAGE);
    	memberOrdersBean = (MemberOrdersBean) ViewParams.bundle.getSerializable(BundleKeyValue.ORDER_MESSAGE);
    	memberorderFeeBean=(MemberOrderFeeBean)ViewParams.bundle.getSerializable(BundleKeyValue.COURIER_MESSAGE);//快递类型
    	mContext=this;
    }
	
	@Override
	protected void onInitTitle() {
		   super.onInitTitle();
		   if(title_name != null) {
			   title_name.setText("订单详情");
		   }
		   if(btn_title_right != null){
			   btn_title_right.setText("支付");
		   }
		   // The pay button is hidden when the bundle's ORDER_STATUS is "2"; equals is called on
		   // that value, so the key must be present.
		   if(ViewParams.bundle.getString(BundleKeyValue.ORDER_STATUS).equals("2")){
			   btn_title_right.setVisibility(View.GONE);
		   }
	}
	
	@Override
	protected void onInitContentView() {
		super.onInitContentView();
         // initViews must run first, because it looks up the views that initOrderMessText and
         // mHandler write to.
         initViews();
         initListView();
         loadData(memberOrdersBean.memberOrderNo, memberOrdersBean.status);//加载mList
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.order_detail_view;
	}
	
	private void initViews(){

		logisticsmessage_logistics_tracking_layout=(LinearLayout)findViewById(R.id.logisticsmessage_logistics_tracking_layout);//物流跟踪单号布局
		
		tv_load_trackingNo=(TextView)findViewById(R.id.tv_load_trackingNo);//物流跟踪单号
		
		// mHandler shows this row only after tracking data arrives, and by then getTrackNo has
		// filled the lists the dialog is built from.
		logisticsmessage_logistics_tracking_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = Utility.createDialog(mContext, listTrackNo, listTrackValue,String.valueOf(listTrack_position),new selectOnItemListener() , null);
				dialog.show();
			}
			
		});

		orderNumTextView = (TextView) findViewById(R.id.ordermessage_order_num);
		
		orderTypeTextView = (TextView) findViewById(R.id.ordermessage_order_type);
		
		orderAccountTextView = (TextView)findViewById(R.id.ordermessage_account);
		
		orderTotalTextView = (TextView) findViewById(R.id.ordermessage_order_amount);
		
		fundAmount = (TextView) findViewById(R.id.ordermessage_order_fundamount);//基金
		
		deduction_integral = (TextView) findViewById(R.id.ordermessage_order_deduction_integral);//积分抵扣
		
		orderTotalPVTextView = (TextView) findViewById(R.id.ordermessage_order_pvamount);
		
		orderStateTextView = (TextView) findViewById(R.id.ordermessage_order_state);
		
        orderSettlementTV = (TextView) findViewById(R.id.ordermessage_settlement_type);
        
        orderCreateTV = (TextView) findViewById(R.id.ordermessage_create_date_);
        
        orderAuditView = (TextView) findViewById(R.id.ordermessage_audit_date);
        
        deliveryAddressTV = (TextView)findViewById(R.id.logisticsmessage_delivery_address);
        
        logisticsCostTV = (TextView) findViewById(R.id.logisticsmessage_logistics_cost);
        
        orderdetail_ordermessage_layout = (LinearLayout) findViewById(R.id.orderdetail_ordermessage_layout);
        
        orderdetail_logisticsmessage_layout = (LinearLayout) findViewById(R.id.orderdetail_logisticsmessage_layout);
        
        orderdetail_goodsmessage_layout = (LinearLayout) findViewById(R.id.orderdetail_goodsmessage_layout);
         
        radioGroup=(RadioGroup)findViewById(R.id.order_detail_radios);//订单详情按钮组
        
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
				switch(checkedId){
				case R.id.order_message_radio: //订单信息
					orderdetail_ordermessage_layout.setVisibility(View.VISIBLE);
					orderdetail_logisticsmessage_layout.setVisibility(View.GONE);
					orderdetail_goodsmessage_layout.setVisibility(View.GONE);
					break;
				case R.id.logistics_message_radio://物流信息
					orderdetail_ordermessage_layout.setVisibility(View.GONE);
					orderdetail_goodsmessage_layout.setVisibility(View.GONE);
					orderdetail_logisticsmessage_layout.setVisibility(View.VISIBLE);
					break;
				case R.id.goods_message_radio://商品信息
					orderdetail_ordermessage_layout.setVisibility(View.GONE);
					orderdetail_goodsmessage_layout.setVisibility(View.VISIBLE);
					orderdetail_logisticsmessage_layout.setVisibility(View.GONE);
					break;
				// An unknown id only shows the order panel and leaves the other two panels as they
				// were.
				default:
					orderdetail_ordermessage_layout.setVisibility(View.VISIBLE);
					break;
				}
				
			}
		});   //订单详情按钮组监听器   
         initOrderMessText();
		
	}
	 /**
	  * Builds four parallel lists of one-entry maps, one list per column (name, price, PV,
	  * quantity). For example, two order items give four lists of two maps each, and itemRule
	  * holds the count 2.
	  */
	 private void initListView(){
			listView = (ListView)findViewById(R.id.goods_listview);
			for(int i=0;i<memberOrdersBeanList.size();i++){    	   
				   goodsNameList.add(memberOrdersBeanList.get(i).productName);
				   goodsPriceList.add(memberOrdersBeanList.get(i).price);
				   goodsPVList.add(memberOrdersBeanList.get(i).pv);
				   goodsNumList.add(memberOrdersBeanList.get(i).qty);
			   }
			List<Map<String,Object>> listMapName =new ArrayList<Map<String,Object>>();
			for(String name:goodsNameList){
				Map<String,Object> map = new HashMap<String,Object>();
				map.put(GoolsListViewAdapter.ROUND_TEXT_NAME, name);
				listMapName.add(map);
			}
			List<Map<String,Object>> listMapPrice =new ArrayList<Map<String,Object>>();
			for(String price:goodsPriceList){
				Map<String,Object> map = new HashMap<String,Object>();
				map.put(GoolsListViewAdapter.ROUND_TEXT_PRICE, price);
				listMapPrice.add(map);
			}
			List<Map<String,Object>> listMapPV =new ArrayList<Map<String,Object>>();
			for(String pv:goodsPVList){
				Map<String,Object> map = new HashMap<String,Object>();
				map.put(GoolsListViewAdapter.ROUND_TEXT_PV, pv);
				listMapPV.add(map);
			}
			List<Map<String,Object>> listMapNum =new ArrayList<Map<String,Object>>();
			for(String num:goodsNumList){
				Map<String,Object> map = new HashMap<String,Object>();
				map.put(GoolsListViewAdapter.ROUND_TEXT_NUM, num);
				listMapNum.add(map);
			}
			
			 // itemRule has a single slot holding the item count; it is passed to the adapter
			 // together with the constant 1 and a null argument.
			 int itemRule[] = new int[1];
			 itemRule[0] =memberOrdersBeanList.size();
			goodsAdapter = new GoodsMessageAdapte(listMapName,listMapPrice,listMapPV,listMapNum,this,null,1,itemRule);
			listView.setAdapter(goodsAdapter);
			
		}
	 private void initOrderMessText(){
		 orderNumTextView.setText(memberOrdersBean.memberOrderNo);
		 orderTypeTextView.setText(StringUtils.getOrderType(memberOrdersBean.orderType));
		 orderAccountTextView.setText(memberOrdersBean.orderUserCode);
		 orderTotalTextView.setText(memberOrdersBean.amount);
		 // An empty fund or discount value is shown as "0" instead of a blank field.
		 fundAmount.setText(StringUtils.isEmpty(memberOrdersBean.jjAmount)?"0":memberOrdersBean.jjAmount);//基金
		 deduction_integral.setText(StringUtils.isEmpty(memberOrdersBean.discountAmount)?"0":memberOrdersBean.discountAmount);//积分抵扣
		 orderTotalPVTextView.setText(memberOrdersBean.pvAmt);
		 orderStateTextView.setText(StringUtils.getStatus(memberOrdersBean.status));
		 orderSettlementTV.setText(memberOrdersBean.bdPeriod);
		 orderCreateTV.setText(StringUtils.getSimpleDate(memberOrdersBean.orderTime,true));
		 orderAuditView.setText(StringUtils.getSimpleDate(memberOrdersBean.checkTime,true));
		 deliveryAddressTV.setText(memberOrdersBean.address);
		 if(memberorderFeeBean!=null){
		 // The cost text is the courier type label followed by the fee and the currency suffix; a
		 // fee of "10" yields the label, then "10", then the suffix.
		 logisticsCostTV.setText(StringUtils.getCourierType(memberorderFeeBean.detailType)+memberorderFeeBean.fee+"元");
		 }
	 }
	 
	 @Override
	 protected void onTitleRightButtonClick(View v) {
		 // Opens the payment type screen before the base class handles the click.
		 goTo(ActivityMgr.CHOOSE_PAY_TYPE, null, -1, true);
			super.onTitleRightButtonClick(v);
		}
	 
	//订单状态为"2"时加载物流数据
	private void loadData(final String memberOrderNo,String status){
		  
		
			// Any other status starts no request and shows no progress dialog, so the tracking row
			// keeps its layout visibility.
			if("2".equals(status)){
				// Shown on the UI thread before the worker starts; mHandler hides it for both
				// outcomes.
				CustomProgressDialog.showNetReqDialog(mContext);
			   	new Thread(new Runnable(){
					@Override
					public void run(){
							// The user id, token and order number are appended to the query string
							// as they are, with no encoding.
							String url = Constant.LOGISTICS_URL
									+"?userId="+ MemberDataMgr.getUserId()
									+"&token="+ MemberDataMgr.getToken()
									+"&memberOrderNo="+memberOrderNo;
				
			                String json = HttpUtil.requestHttpGet(url);
			                if(Constant.debug){
			                	 Log.i(TAG, "JSON==>"+json);
			                }
							Gson gson = new Gson();
								Type type = new TypeToken<List<tracking>>(){}.getType();
							try {
								mList =  gson.fromJson(json, type);
							} catch (JsonSyntaxException e) {
								mList = null;
							}
					    // An empty list sends WHAT_LOAD_DATA_NULL and a non-empty list WHAT_LOAD_DATA. Null JSON,
					    // or a body that parses to nothing or not at all, also counts as empty.
					    if(mList!=null&&mList.size()>0){
		                    mHandler.sendEmptyMessage(WHAT_LOAD_DATA);
					     }else{
			                    mHandler.sendEmptyMessage(WHAT_LOAD_DATA_NULL);
					    }
			     }
		    }).start();
		}
  }    
	
	//物流平台返回数据bean
	class tracking{
		/**
		 * One entry can carry several numbers for one company type; getTrackNo makes one picker
		 * entry for each number.
		 */
		public List<String> postid;//运单号
		public String type;//公司编号
		public String postidMsg;//显示的单号信息
	}
	
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may update views.
     */
    private Handler mHandler = new Handler(){
    	

		@Override
		public void handleMessage(Message msg) {
			
			// The progress dialog is hidden for both outcomes. On WHAT_LOAD_DATA_NULL nothing else changes, so
			// the tracking layout is not made visible.
			CustomProgressDialog.hideNetReqDialog();
			
			switch(msg.what){
			case WHAT_LOAD_DATA:
				logisticsmessage_logistics_tracking_layout.setVisibility(View.VISIBLE);
				// For two entries the text is the header line, a blank line, then each postidMsg
				// on its own tab-indented line.
				StringBuffer sb=new StringBuffer();
				sb.append("物流跟踪单号   -->\n\n");
				for(tracking obj : mList){
					sb.append("\t"+obj.postidMsg+"\n");
				}
				tv_load_trackingNo.setText(sb.toString());
				
				// The return value is not used here; the call is made to fill the three list
				// fields the tracking dialog reads.
				getTrackNo(mList);
				
				break;
			default:
				break;
			}
			
		}
    	
    };
    
    private class selectOnItemListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Remembered so that the next dialog opens with this index.
			listTrack_position = position;					
			dialog.dismiss();
			
			Intent intent=new Intent(mContext,HtmlShowTipsActivity.class);
			intent.putExtra("tips", 3);
			// position indexes listTrackObj, which getTrackNo built in the same order as the
			// labels shown in the dialog.
			intent.putExtra("mUrl", listTrackObj.get(position));
			startActivity(intent);
			
		}
    }
    
	/**
	 * Walks each tracking entry's postid list and adds one number and one URL per id. For example,
	 * entries {type A, postid [x, y]} and {type B, postid null} give numbers [x, y], URLs for A
	 * with x and A with y, and labels ["0", "1"]; entries with a null or empty postid add nothing.
	 */
	public List<String> getTrackNo(List<tracking> mList){
		listTrackObj=new ArrayList<String>();
		listTrackNo=new ArrayList<String>();
		listTrackValue=new ArrayList<String>();
		for(tracking obj:mList ){
			List<String> list=obj.postid;
			if(list!=null&&list.size()>0){
				for(String postid:list ){
					listTrackNo.add(postid);
					// tracking here is the static String constant holding the tracking page base
					// URL, not the inner class; type and postid are added as query parameters.
					listTrackObj.add(tracking+"?type="+obj.type+"&postid="+postid);
				}
			}
		}
		// Labels are the indices as strings, "0" to size-1, one per number.
		if (listTrackNo!=null&&listTrackNo.size()>0) {
			for (int i = 0, len = listTrackNo.size(); i < len; i++) {
				listTrackValue.add(i+"");
			}
		}

		return listTrackNo;
	}
	
}
