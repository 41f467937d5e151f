/*
 * Shows one financial record as up to twelve label/value rows, with the kind of record picked by
 * an integer type that the constructor reads from the shared ViewParams bundle. For types 0 to 3
 * the record object is already in that bundle, and setData fills the rows right away. For type 4
 * the record is fetched in onResume on a background thread; the Handler built in onInitContentView
 * then hides the progress dialog and calls setData once the worker finishes. In type 4 a
 * RadioGroup switches between three pages, and each switch runs reSetView, reSetLables and setData
 * in that order so the visible rows, their labels and their values agree. The radio flags,
 * isGetData and the bean fields are the state these methods share.
 */
package com.welrimex.daomobile.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.BonusDetailBean;
import com.welrimex.daomobile.jsonbean.FundListBean;
import com.welrimex.daomobile.jsonbean.IntergralListBean;
import com.welrimex.daomobile.jsonbean.PassbookListBean;
import com.welrimex.daomobile.jsonbean.WithdrawalRecordBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ViewParams;

import java.lang.reflect.Type;

public class FinancialDetailActivity extends BaseActivity {

	/**
	 * Message code the worker sends to handler; handleMessage calls setData only for this value.
	 */
	private static final int WHAT_ID = 1;	
	private static String TAG = FinancialDetailActivity.class.getSimpleName();
	
	/**
	 * Rows are numbered top to bottom: row 1 gets the top-rounded background, the last visible row
	 * gets the bottom-rounded one, and every row between gets the square one.
	 */
	private LinearLayout financial_detail_layout1, financial_detail_layout2, financial_detail_layout3,
			 financial_detail_layout4, financial_detail_layout5, financial_detail_layout6,
			 financial_detail_layout7, financial_detail_layout8, financial_detail_layout9, 
			 financial_detail_layout10, financial_detail_layout11, financial_detail_layout12;
	/**
	 * Value cells, one per row, written only by setData.
	 */
	private TextView financial_detail_value1, financial_detail_value2, financial_detail_value3,
					financial_detail_value4, financial_detail_value5, financial_detail_value6,
					financial_detail_value7, financial_detail_value8, financial_detail_value9,
					financial_detail_value10, financial_detail_value11, financial_detail_value12;
	/**
	 * Label cells; setData rewrites the first five for types 1 to 3 and reSetLables rewrites them
	 * for type 4, while type 0 keeps whatever the layout holds.
	 */
	private TextView financial_detail_lable1, financial_detail_lable2, financial_detail_lable3,
					financial_detail_lable4, financial_detail_lable5, financial_detail_lable6,
					financial_detail_lable7, financial_detail_lable8, financial_detail_lable9,
					financial_detail_lable10, financial_detail_lable11, financial_detail_lable12;
	
	/**
	 * Made visible only for type 4, though its listener is attached for every type.
	 */
	private RadioGroup radioGroup;
	/**
	 * Exactly one of the three flags is true, and the listener always sets all three together.
	 * radio1 starts true, so the reSetLables call in initView for type 4 applies the first page's
	 * labels.
	 */
	private boolean radio1 = true;
	private boolean radio2 = false;
	private boolean radio3 = false;
	/**
	 * The worker posts WHAT_ID here so that setData runs on the thread that built the Handler and
	 * not on the worker.
	 */
	private Handler handler;
	/**
	 * Set by the worker only after a successful parse and cleared in goBack; while it is false,
	 * setData writes nothing for type 4.
	 */
	private boolean isGetData = false;
	private int type = 0; //0 表示 提现查询, 1表示 存折明细, 2 表示基金查询, 3 表示 积分明细, 4表示奖金明细
	/**
	 * Sent as the wweek query parameter of the type 4 request.
	 */
	private String dateType = "";
	private Context mContext;
	/**
	 * Only the bean that matches type is assigned and the others stay null; bonusDetailBean is
	 * filled by the worker, not from the bundle.
	 */
	private WithdrawalRecordBean withdrawalRecordBean;
	private PassbookListBean passbookListBean;
	private FundListBean fundListBean;
	private IntergralListBean intergralListBean; 
	private BonusDetailBean bonusDetailBean;
	
	/**
	 * Runs before any view exists, so it only reads state. ViewParams.bundle must already hold
	 * TRADING_TYPE, DATE_TYPE_KEY and, for types 0 to 3, a record under "APPLY_DETAIL" whose class
	 * matches the type, or the cast throws ClassCastException.
	 */
	public FinancialDetailActivity() {
		modeID = ActivityMgr.APPLY_DETAIL;
		// goBack writes the same APPLY_DETAIL into ACTIVITY_FROM.
		ActivityMgr.getHistoryWindows().put(modeID, this);
		type = ViewParams.bundle.getInt(BundleKeyValue.TRADING_TYPE);
		dateType = ViewParams.bundle.getString(BundleKeyValue.DATE_TYPE_KEY);
		// For type 4, or any value outside 0 to 3, no bean is read here.
		if(type == 0){
			withdrawalRecordBean = (WithdrawalRecordBean) ViewParams.bundle.getSerializable("APPLY_DETAIL");
		}else if(type == 1){
			passbookListBean = (PassbookListBean) ViewParams.bundle.getSerializable("APPLY_DETAIL");
		}else if(type == 2){
			fundListBean = (FundListBean) ViewParams.bundle.getSerializable("APPLY_DETAIL");
		}else if(type == 3){
			intergralListBean = (IntergralListBean) ViewParams.bundle.getSerializable("APPLY_DETAIL");
		}
		// Used for colour lookups, for the progress dialog and by the worker's HTTP call.
		mContext = this;
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		// Type 0 gets the "申请明细" (application details) title and every other type gets "交易明细"
		// (transaction details); the right-hand title button is hidden in all cases.
		if (title_name != null) {
			if(type == 0)
				title_name.setText("申请明细");
			else
				title_name.setText("交易明细");
		}
		if (btn_title_right != null) {
			btn_title_right.setVisibility(View.GONE);
		}
	}

	

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		
		// initView must bind the views before setData writes to them; for type 4 this first
		// setData writes nothing because isGetData is still false.
		initView();
		
		setData();
		
		// The worker started in onResume reads this field when it finishes, so it has to be
		// assigned by then.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The dialog is hidden before the switch, so it closes for any message code.
				CustomProgressDialog.hideNetReqDialog();
				switch (msg.what) {
				case WHAT_ID:
					setData();
					break;
				default:
					break;
				}
			}
		};
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.financial_detail_layout;
	}

	private void initView() {
		financial_detail_layout1 = (LinearLayout) findViewById(R.id.financial_detail_layout1);
		financial_detail_layout2 = (LinearLayout) findViewById(R.id.financial_detail_layout2);
		financial_detail_layout3 = (LinearLayout) findViewById(R.id.financial_detail_layout3);
		financial_detail_layout4 = (LinearLayout) findViewById(R.id.financial_detail_layout4);
		financial_detail_layout5 = (LinearLayout) findViewById(R.id.financial_detail_layout5);
		financial_detail_layout6 = (LinearLayout) findViewById(R.id.financial_detail_layout6);
		financial_detail_layout7 = (LinearLayout) findViewById(R.id.financial_detail_layout7);
		financial_detail_layout8 = (LinearLayout) findViewById(R.id.financial_detail_layout8);
		financial_detail_layout9 = (LinearLayout) findViewById(R.id.financial_detail_layout9);
		financial_detail_layout10 = (LinearLayout) findViewById(R.id.financial_detail_layout10);
		financial_detail_layout11 = (LinearLayout) findViewById(R.id.financial_detail_layout11);
		financial_detail_layout12 = (LinearLayout) findViewById(R.id.financial_detail_layout12);
		// These defaults assume all twelve rows are shown; the branches below move the bottom
		// rounding to the last row the type actually shows.
		financial_detail_layout1.setBackgroundResource(R.drawable.orderdetail_top_round);
		financial_detail_layout2.setBackgroundResource(R.drawable.orderdetail_no_round);
		financial_detail_layout3.setBackgroundResource(R.drawable.orderdetail_no_round);
		financial_detail_layout4.setBackgroundResource(R.drawable.orderdetail_no_round);
		financial_detail_layout5.setBackgroundResource(R.drawable.orderdetail_no_round);
		financial_detail_layout6.setBackgroundResource(R.drawable.orderdetail_no_round);
		financial_detail_layout7.setBackgroundResource(R.drawable.orderdetail_no_round);
		financial_detail_layout8.setBackgroundResource(R.drawable.orderdetail_no_round);
		financial_detail_layout9.setBackgroundResource(R.drawable.orderdetail_no_round);
		financial_detail_layout10.setBackgroundResource(R.drawable.orderdetail_no_round);
		financial_detail_layout11.setBackgroundResource(R.drawable.orderdetail_no_round);
		financial_detail_layout12.setBackgroundResource(R.drawable.orderdetail_bottom_round);
		
		financial_detail_value1 = (TextView) findViewById(R.id.financial_detail_value1);
		financial_detail_value2 = (TextView) findViewById(R.id.financial_detail_value2);
		financial_detail_value3 = (TextView) findViewById(R.id.financial_detail_value3);
		financial_detail_value4 = (TextView) findViewById(R.id.financial_detail_value4);
		financial_detail_value5 = (TextView) findViewById(R.id.financial_detail_value5);
		financial_detail_value6 = (TextView) findViewById(R.id.financial_detail_value6);
		financial_detail_value7 = (TextView) findViewById(R.id.financial_detail_value7);
		financial_detail_value8 = (TextView) findViewById(R.id.financial_detail_value8);
		financial_detail_value9 = (TextView) findViewById(R.id.financial_detail_value9);
		financial_detail_value10 = (TextView) findViewById(R.id.financial_detail_value10);
		financial_detail_value11 = (TextView) findViewById(R.id.financial_detail_value11);
		financial_detail_value12 = (TextView) findViewById(R.id.financial_detail_value12);
	
		financial_detail_lable1 = (TextView) findViewById(R.id.financial_detail_lable1);
		financial_detail_lable8 = (TextView) findViewById(R.id.financial_detail_lable8);
		financial_detail_lable7 = (TextView) findViewById(R.id.financial_detail_lable7);
		financial_detail_lable6 = (TextView) findViewById(R.id.financial_detail_lable6);
		financial_detail_lable5 = (TextView) findViewById(R.id.financial_detail_lable5);
		financial_detail_lable4 = (TextView) findViewById(R.id.financial_detail_lable4);
		financial_detail_lable3 = (TextView) findViewById(R.id.financial_detail_lable3);
		financial_detail_lable2 = (TextView) findViewById(R.id.financial_detail_lable2);
		financial_detail_lable9 = (TextView) findViewById(R.id.financial_detail_lable9);
		financial_detail_lable10 = (TextView) findViewById(R.id.financial_detail_lable10);
		financial_detail_lable11 = (TextView) findViewById(R.id.financial_detail_lable11);
		financial_detail_lable12 = (TextView) findViewById(R.id.financial_detail_lable12);
		
		// Type 0 uses rows 1 to 8, so row 8 is rounded. Type 4 shows rows 9 to 12 as well, with
		// first-page labels. Types 1 to 3 hide rows 6 to 8 and round row 5 instead.
		if(type == 0){
			financial_detail_layout8.setBackgroundResource(R.drawable.orderdetail_bottom_round);
			
		}else if(type == 4){
			financial_detail_layout9.setVisibility(View.VISIBLE);
			financial_detail_layout10.setVisibility(View.VISIBLE);
			financial_detail_layout11.setVisibility(View.VISIBLE);
			financial_detail_layout12.setVisibility(View.VISIBLE);
			reSetLables();
		}else{
			financial_detail_layout6.setVisibility(View.GONE);
			financial_detail_layout7.setVisibility(View.GONE);
			financial_detail_layout8.setVisibility(View.GONE);
			financial_detail_layout5.setBackgroundResource(R.drawable.orderdetail_bottom_round);
		}
		
		radioGroup = (RadioGroup) findViewById(R.id.financial_detail_radios);
		if(type == 4)
			radioGroup.setVisibility(View.VISIBLE);
		// Each case sets the three flags and then updates rows, labels and values in that order.
		// Cells left over from an earlier page keep their old text but sit in rows that reSetView
		// has just hidden.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.financial_message_radio1:
					radio1 = true;
					radio2 = false;
					radio3 = false;
					reSetView();
					reSetLables();
					setData();
					break;
				case R.id.financail_message_radio2:
					radio1 = false;
					radio2 = true;
					radio3 = false;
					reSetView();
					reSetLables();
					setData();
					break;
				case R.id.financial_message_radio3:
					radio1 = false;
					radio2 = false;
					radio3 = true;
					reSetView();
					reSetLables();
					setData();
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Writes values for the current type and, for type 4, the current radio page; any row that the
	 * page leaves out is expected to be hidden already by initView or reSetView.
	 */
	private void setData(){
		if(type == 0){
			// Type 0 shows fields as they arrive, except operaterTime, which goes through
			// StringUtils.getSimpleDate; the transfer amount is coloured blue and the fee red.
			financial_detail_value1.setText(withdrawalRecordBean.createTime);
			financial_detail_value2.setText(withdrawalRecordBean.registerStatus);
			financial_detail_value3.setText(withdrawalRecordBean.remittanceMoney);
			financial_detail_value3.setTextColor(mContext.getResources().getColor(R.color.blue_color));
			financial_detail_value4.setText(withdrawalRecordBean.fee);
			financial_detail_value4.setTextColor(mContext.getResources().getColor(R.color.red_color));
			financial_detail_value5.setText(StringUtils.getSimpleDate(withdrawalRecordBean.operaterTime,true));
			financial_detail_value6.setText(withdrawalRecordBean.sendLateCause);
			financial_detail_value7.setText(withdrawalRecordBean.sendLateRemark);
			financial_detail_value8.setText(withdrawalRecordBean.sendRemark);
		}else if(type == 4){
			// Until the worker has parsed a response, bonusDetailBean is null, so nothing is
			// written.
			if(isGetData){
				if(radio1){
					financial_detail_value1.setText(bonusDetailBean.wweek);
					financial_detail_value2.setText(bonusDetailBean.petName);
					financial_detail_value3.setText(bonusDetailBean.statusStr);
					financial_detail_value4.setText(bonusDetailBean.isstore);
					financial_detail_value5.setText(bonusDetailBean.cardType);
					// Value 5 is recoloured on every page because page 3 paints it red; switching
					// from page 3 back to page 1 or 2 sets it to dark again.
					financial_detail_value5.setTextColor(mContext.getResources().getColor(R.color.dark_color));
					financial_detail_value6.setText(bonusDetailBean.honorStarStr);
					financial_detail_value7.setText(bonusDetailBean.passStarStr);
					financial_detail_value8.setText(bonusDetailBean.monthConsumerPv);
					financial_detail_value9.setText(bonusDetailBean.monthAreaTotalPv);
					financial_detail_value10.setText(bonusDetailBean.areaConsumption);
					financial_detail_value11.setText(bonusDetailBean.exchangeRate);
					financial_detail_value12.setText(bonusDetailBean.monthMaxPv);
				}else if(radio2){
					// Page 2 fills only rows 1 to 8, and reSetView hides rows 9 to 12, which still
					// hold page 1 values.
					financial_detail_value1.setText(bonusDetailBean.ventureSalesPv);
					financial_detail_value2.setText(bonusDetailBean.ventureFund);
					financial_detail_value3.setText(bonusDetailBean.ventureLeaderPv);
					financial_detail_value4.setText(bonusDetailBean.recommendBonusPv);
					financial_detail_value5.setText(bonusDetailBean.storeExpandPv);
					financial_detail_value5.setTextColor(mContext.getResources().getColor(R.color.dark_color));
					financial_detail_value6.setText(bonusDetailBean.storeServePv);
					financial_detail_value7.setText(bonusDetailBean.storeRecommendPv);
					financial_detail_value8.setText(bonusDetailBean.bounsPv);
					
				}else if(radio3){
					// Page 3 fills rows 1 to 5, and rows 6 to 12 are hidden.
					financial_detail_value1.setText(bonusDetailBean.franchiseMoney);
					financial_detail_value2.setText(bonusDetailBean.consumerAmount);
					financial_detail_value3.setText(bonusDetailBean.deductMoney);
					financial_detail_value4.setText(bonusDetailBean.deductTax);
					financial_detail_value5.setText(bonusDetailBean.sendMoney);
					financial_detail_value5.setTextColor(mContext.getResources().getColor(R.color.red_color));
				}
			}
		}else{
			// Types 1 to 3 share these five labels; only the bean differs, and type 3 shows coin
			// where the others show money.
			financial_detail_lable1.setText("交易日期:");
			financial_detail_lable2.setText("摘要:");
			financial_detail_lable3.setText("交易类型:");
			financial_detail_lable4.setText("交易金额:");
			financial_detail_lable5.setText("余额:");
			if(type == 1){
				financial_detail_value1.setText(StringUtils.getSimpleDate(passbookListBean.createTime, true));
				financial_detail_value2.setText(passbookListBean.notes);
				// dealType must be non-null because equals is called on it; "D" shows "取出"
				// (withdrawn) and any other value shows "存入" (deposited).
				financial_detail_value3.setText(passbookListBean.dealType.equals("D")?"取出":"存入");
				financial_detail_value4.setText(passbookListBean.money);
				financial_detail_value5.setText(passbookListBean.balance);
			}else if(type == 2){
				financial_detail_value1.setText(StringUtils.getSimpleDate(fundListBean.createTime, true));
				financial_detail_value2.setText(fundListBean.notes);
				financial_detail_value3.setText(fundListBean.dealType.equals("D")?"取出":"存入");
				financial_detail_value4.setText(fundListBean.money);
				financial_detail_value5.setText(fundListBean.balance);
			}else if(type == 3){
				financial_detail_value1.setText(StringUtils.getSimpleDate(intergralListBean.createTime, true));
				financial_detail_value2.setText(intergralListBean.notes);
				financial_detail_value3.setText(intergralListBean.dealType.equals("D")?"取出":"存入");
				financial_detail_value4.setText(intergralListBean.coin);
				financial_detail_value5.setText(intergralListBean.balance);
			}
			// Placed after the branch so the blue amount and red balance apply to all three types.
			financial_detail_value4.setTextColor(mContext.getResources().getColor(R.color.blue_color));
			financial_detail_value5.setTextColor(mContext.getResources().getColor(R.color.red_color));
		}
	}
	
	/**
	 * Sets visibility and rounding for the chosen type 4 page: page 1 shows rows 1 to 12 with row
	 * 12 rounded, page 2 shows rows 1 to 8 with row 8 rounded, and page 3 shows rows 1 to 5 with
	 * row 5 rounded.
	 */
	private void reSetView(){
		if(radio1){
			// Coming from page 2 or page 3, row 8 or row 5 still carries the bottom rounding, so
			// those rows go back to square before row 12 is rounded.
			financial_detail_layout5.setBackgroundResource(R.drawable.orderdetail_no_round);
			financial_detail_layout6.setBackgroundResource(R.drawable.orderdetail_no_round);
			financial_detail_layout8.setBackgroundResource(R.drawable.orderdetail_no_round);
			financial_detail_layout12.setBackgroundResource(R.drawable.orderdetail_bottom_round);
			
			financial_detail_layout6.setVisibility(View.VISIBLE);
			financial_detail_layout7.setVisibility(View.VISIBLE);
			financial_detail_layout8.setVisibility(View.VISIBLE);
			financial_detail_layout9.setVisibility(View.VISIBLE);
			financial_detail_layout10.setVisibility(View.VISIBLE);
			financial_detail_layout11.setVisibility(View.VISIBLE);
			financial_detail_layout12.setVisibility(View.VISIBLE);
		}else if(radio2){
			financial_detail_layout6.setVisibility(View.VISIBLE);
			financial_detail_layout7.setVisibility(View.VISIBLE);
			financial_detail_layout8.setVisibility(View.VISIBLE);
			financial_detail_layout5.setBackgroundResource(R.drawable.orderdetail_no_round);
			financial_detail_layout6.setBackgroundResource(R.drawable.orderdetail_no_round);
			financial_detail_layout7.setBackgroundResource(R.drawable.orderdetail_no_round);
			financial_detail_layout8.setBackgroundResource(R.drawable.orderdetail_bottom_round);
			financial_detail_layout9.setVisibility(View.GONE);
			financial_detail_layout10.setVisibility(View.GONE);
			financial_detail_layout11.setVisibility(View.GONE);
			financial_detail_layout12.setVisibility(View.GONE);
		}else if(radio3){
			// Rows 6 to 8 keep whatever backgrounds they had, but they are hidden here.
			financial_detail_layout5.setBackgroundResource(R.drawable.orderdetail_bottom_round);
			financial_detail_layout6.setVisibility(View.GONE);
			financial_detail_layout7.setVisibility(View.GONE);
			financial_detail_layout8.setVisibility(View.GONE);
			financial_detail_layout9.setVisibility(View.GONE);
			financial_detail_layout10.setVisibility(View.GONE);
			financial_detail_layout11.setVisibility(View.GONE);
			financial_detail_layout12.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Page 2 rewrites only labels 1 to 8 and page 3 only labels 1 to 5; the remaining labels keep
	 * page 1 text in rows reSetView hides.
	 */
	private void reSetLables(){
		if(radio1){
			financial_detail_lable1.setText("期别:");
			financial_detail_lable2.setText("昵称:");
			financial_detail_lable3.setText("月结:");
			financial_detail_lable4.setText("加盟店:");
			financial_detail_lable5.setText("级别:");
			financial_detail_lable6.setText("荣誉星级:");
			financial_detail_lable7.setText("合格星级:");
			financial_detail_lable8.setText("当月个人责任消费:");
			financial_detail_lable9.setText("当月小区累积业绩:");
			financial_detail_lable10.setText("本人当周重销:");
			financial_detail_lable11.setText("汇率:");
			financial_detail_lable12.setText("当月大区业绩:");
		}else if(radio2){
			financial_detail_lable1.setText("创业销售奖(PV):");
			financial_detail_lable2.setText("创业扶持奖(PV):");
			financial_detail_lable3.setText("感恩奖(PV):");
			financial_detail_lable4.setText("推荐奖金(PV):");
			financial_detail_lable5.setText("店铺拓展奖(PV):");
			financial_detail_lable6.setText("店铺服务奖(PV):");
			financial_detail_lable7.setText("店铺推荐奖(PV):");
			financial_detail_lable8.setText("总奖金PV:");
		}else if(radio3){
			financial_detail_lable1.setText("加盟店店补:");
			financial_detail_lable2.setText("重销物流费:");
			financial_detail_lable3.setText("扣款:");
			financial_detail_lable4.setText("扣税:");
			financial_detail_lable5.setText("应发奖金:");
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(type == 4){
			CustomProgressDialog.showNetReqDialog(mContext);
			new Thread(new GetFinancialDetailMessageRunnable()).start();
		}
	}

	/**
	 * Inner, non-static class, so it reads and writes the activity's dateType, mContext,
	 * bonusDetailBean, isGetData and handler directly.
	 */
	class GetFinancialDetailMessageRunnable implements Runnable {
		@Override
		public void run() {
			// Session values from MemberDataMgr and dateType are joined into the query string as
			// they are.
			String path = Constant.BONUS_DETIAL + "?"
					+ "userId=" + MemberDataMgr.getUserId()
					+ "&token=" + MemberDataMgr.getToken()
					+ "&wweek="+dateType;
			// The blocking HTTP call runs on this worker thread, so the UI thread is never held by
			// it.
			String strResult = HttpUtil.httpGet(mContext, path);
			
			// The raw response is logged only when Constant.debug is on.
			if(Constant.debug){
				Log.i(TAG, "JSON==>"+strResult);
			}
			// An empty or unreadable response leaves isGetData and bonusDetailBean unchanged; the
			// message is sent either way, so the progress dialog is hidden.
			if (!StringUtils.isEmpty(strResult)) {
				Gson gson = new Gson();
				// Inside this block, type is the Gson target Type, which shadows the activity's
				// int type field.
				Type type = new TypeToken<BonusDetailBean>() {}.getType();
				try {
					// The bean is assigned before the flag is set, so once setData sees isGetData
					// as true the bean has already been replaced.
					bonusDetailBean = gson.fromJson(strResult, type);
					isGetData = true;
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
			}
			// obtainMessage ties the message to handler, and sendToTarget queues it on the
			// handler's thread, where handleMessage calls setData.
			Message msg = handler.obtainMessage(WHAT_ID);
			msg.sendToTarget();
		}

	}
	
	@Override
	public void goBack() {
		super.goBack();
		isGetData = false;
		ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, ActivityMgr.APPLY_DETAIL);
	}
}
