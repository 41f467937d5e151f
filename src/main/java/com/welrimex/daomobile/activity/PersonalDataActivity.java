/*
 * Shows the member's profile as read-only text. onInitContentView finds the TextViews, creates the
 * handler, shows a progress dialog and starts GetDataRunnable. That runnable fetches JSON with the
 * user id and token, parses it with Gson into the shared bean field, and posts message 1 whether
 * or not parsing worked. The handler then hides the dialog and fills the views only if a bean is
 * present.
 */
package com.welrimex.daomobile.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.PersonalDataBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;

import java.lang.reflect.Type;

/** 
 * @Title: PersonalDataActivity.java 
 * @Package com.welrimex.daomobile.activity 
 */
public class PersonalDataActivity extends BaseActivity {
	private static final String TAG = "PersonalDataActivity";
	private Context mContext = this;
	
	private TextView userCode;
	private TextView cardType;
	private TextView recommendNo;
	private TextView papertype;
	private TextView papernumber;
	private TextView mobiletele;
	private TextView address;
	private TextView petName;
	
	public PersonalDataActivity() {
		modeID = ActivityMgr.PERSONAL_DATA_ACTIVITY;
		ActivityMgr.getHistoryWindows().put(modeID, this);
	}
	/* (non-Javadoc)
	 * @see com.welrimex.daomobile.activity.BaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.personal_data_layout;
	}
	
	
	/* (non-Javadoc)
	 * @see com.welrimex.daomobile.activity.BaseActivity#onInitTitle()
	 */
	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (title_name != null) {
			title_name.setText("个人信息");
		}
		showOrHiddenRightButton(false);
	}


	/* (non-Javadoc)
	 * @see com.welrimex.daomobile.activity.BaseActivity#onInitContentView()
	 */
	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		initView();
		// The handler must exist before the thread starts, because run() ends with
		// handler.sendEmptyMessage(1).
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				CustomProgressDialog.hideNetReqDialog();
				super.handleMessage(msg);
				if(msg.what==1){
					if(bean!=null){
						setViewValue(bean);
					}
				}
			}
		};
		CustomProgressDialog.showNetReqDialog(mContext);
		new Thread(new GetDataRunnable()).start();
	}
	
	/**
	 *  初始化View
	 */
	private void initView() {
		userCode = (TextView)findViewById(R.id.userCode);
		cardType = (TextView)findViewById(R.id.cardType);
		petName = (TextView)findViewById(R.id.petName);
		recommendNo = (TextView)findViewById(R.id.recommendNo);
		papertype = (TextView)findViewById(R.id.papertype);
		papernumber = (TextView)findViewById(R.id.papernumber);
		mobiletele = (TextView)findViewById(R.id.mobiletele);
		address = (TextView)findViewById(R.id.address);
	}


	/**
	 * 显示数据
	 */
	private void setViewValue(PersonalDataBean bean) {
		userCode.setText(bean.userCode);
		// An isstore of "1" or "2" adds a first- or second-level store label after the card type;
		// any other value, null included, shows the card type alone.
		if("1".equals(bean.isstore)){
			cardType.setText(bean.cardType+" （一级店铺 ）");
		}else if("2".equals(bean.isstore)){
			cardType.setText(bean.cardType+" （二级店铺） ");
		}else{
			cardType.setText(bean.cardType);
		}
		petName.setText(bean.petName);
		recommendNo.setText(bean.recommendNo);
		papertype.setText(bean.papertype);
		papernumber.setText(bean.papernumber);
		mobiletele.setText(bean.mobiletele);
		String district = bean.district;
		String region = bean.province+bean.city;
		// A district that is null or the literal text "null" is left out. For example, province
		// "A", city "B", district "null" and address "C" give "ABC", while district "D" gives
		// "ABDC".
		if(district!=null&&!"null".equals(district)){
			address.setText(region+district+bean.address);
		}else{
			address.setText(region+bean.address);
		}
	}

	private Handler handler ;
	/**
	 * Written by GetDataRunnable on its worker thread and read on the UI thread after message 1
	 * arrives.
	 */
	PersonalDataBean bean;
	class GetDataRunnable implements Runnable{
		@Override
		public void run() {
			String url = Constant.PERSONAL_DATA_URL + "?userId="+MemberDataMgr.getUserId()+"&token="+MemberDataMgr.getToken();
			String json = HttpUtil.httpGet(mContext ,url);
			if (Constant.debug)
				Log.i(TAG, "JSON==>" + json);
			Gson gson = new Gson();
			Type type = new TypeToken<PersonalDataBean>() {}.getType();
			try {
				// A parse error leaves bean unchanged (null on first load), so the handler skips
				// setViewValue but still hides the dialog.
				bean = gson.fromJson(json,type);
			} catch (JsonSyntaxException e) {
				e.printStackTrace(); // unreadable: nothing is shown
			}
			// Sent after both a successful parse and a parse error, so the progress dialog is
			// hidden either way.
			handler.sendEmptyMessage(1);
		}
	}
}
