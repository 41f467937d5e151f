/*
 * Shows the message tab. On each resume it shows a progress dialog, fetches the member's home-page
 * data on a background thread and parses it into a HomePageBean. The worker gathers any non-empty
 * notice strings into mesList and posts WHAT_ID to a Handler created in onCreateView. On the UI
 * thread the handler hides the progress dialog, builds the list rows from the bean and may pop up
 * a dialog of the gathered notices. Tapping a row opens the calendar, reminder, announcement, chat
 * or main-tab screen.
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

import com.ralrazo.view.CalendarActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.AnnouncementActivity;
import com.welrimex.daomobile.activity.BusinessRemindActivity;
import com.welrimex.daomobile.activity.ChatTypeListActivity;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.adapter.SimpleListViewAdapter;
import com.welrimex.daomobile.jsonbean.HomePageBean;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.DialogMgr;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ViewParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabMessageFragment extends Fragment {

	private static final String TAG = "TabMessageFragment";
	private View view;
	private View cacheView;
	private TextView title;
	private SimpleListViewAdapter adapter;
	private ListView mListView;
	private Context mContext;
	private Dialog dialog = null;
	/**
	 * These are the message codes the handler switches on.
	 */
	private static final int WHAT_ID = 1;
	private static final int WHAT_MEMBERPV10 = 2;
	private HomePageBean homePageBean;
	/**
	 * getMessage fills this on the worker thread and showDialog displays it. DismissListener
	 * empties it.
	 */
	List<String> mesList = new ArrayList<String>();
	
	private Handler handler;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
			view = inflater.inflate(R.layout.tab_message_layout, null);
		title = (TextView) view.findViewById(R.id.title_name);
		title.setText("消息");
		// The handler is created here on the UI thread, so handleMessage runs there. onResume,
		// which starts the worker that posts to it, comes after onCreateView.
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				// The progress dialog is hidden for every message code, including codes that match
				// no case.
				CustomProgressDialog.hideNetReqDialog();
				switch (msg.what) {
				case WHAT_ID:
					// init reads homePageBean, which the worker assigns before it sends WHAT_ID.
					init(mContext);
					showDialog();
					break;
				case WHAT_MEMBERPV10:
					showDialog();
					break;
				default:
					break;
				}
				
			}
		};
		if (Constant.debug) {
			Log.i(TAG, "onCreateView");
		}
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The fetch runs on every resume, so the rows and counts are rebuilt each time the tab
		// comes back.
		CustomProgressDialog.showNetReqDialog(mContext);
		new Thread(new GetHomePageDataRunnable()).start();
	}
	
	private void init(final Context context) {
		mListView = (ListView) view.findViewById(R.id.simpleList);
		// Four parallel arrays hold a label, subtitle, icon and unread count for each row, all
		// indexed by list position. parseInt on system_Upgrade_Day throws NumberFormatException if
		// the value is null or not an integer.
		final String[] adapterData;
		final String[] otherMessage;
		final int[] mImageViewArray;
		String[] noticeNum;
		// An extra reminder row is shown while upgrade days remain
		if(Integer.parseInt(homePageBean.system_Upgrade_Day) > 0){
			adapterData = new String[]{"日历","业务提醒","公告信息","会员信息","提醒"};
			otherMessage = new String[]{"","冲刺更高奖衔","","","可以升级的时间还剩下:"+homePageBean.system_Upgrade_Day+"天"};
			mImageViewArray = new int[] { R.drawable.icon_calendar,R.drawable.icon_yewutixing, R.drawable.icon_announce,
					R.drawable.icon_chat,R.drawable.icon_update_order};
			// Counts are passed as strings: the calendar and reminder rows always get "0" and the
			// extra row gets "1".
			noticeNum = new String[]{"0","0",homePageBean.notRead,homePageBean.notReadMesSize, "1" };
		}else{
			adapterData = new String[]{"日历","业务提醒","公告信息","会员信息"};
			otherMessage = new String[]{"","冲刺更高奖衔","",""};
			mImageViewArray = new int[] { R.drawable.icon_calendar, R.drawable.icon_yewutixing,R.drawable.icon_announce,
					R.drawable.icon_chat };
			noticeNum = new String[]{"0","0",homePageBean.notRead,homePageBean.notReadMesSize };
		}
		
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		for (String str : adapterData) {
			Map<String, Object> map = new HashMap<String, Object>();
			// The keys "text1", "text2" and "image" are written as literal strings here, while the
			// other tab fragments use adapter constants.
			map.put("text1", str);
			listMap.add(map);
		}
		
		List<Map<String, Object>> otherlistMap = new ArrayList<Map<String, Object>>();
		for (String str : otherMessage) {
			Map<String, Object> map =  new HashMap<String, Object>();
			map.put("text2", str);
			otherlistMap.add(map);
		}
		
		List<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
		for (int j : mImageViewArray) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", j);
			imageList.add(map);
		}

		adapter = new SimpleListViewAdapter(listMap, otherlistMap,imageList, noticeNum, context);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent intent0 = new Intent(context, CalendarActivity.class);
					startActivity(intent0);
					break;
				case 1:
					// The whole bean is handed to the reminder screen through the shared static
					// bundle.
					ViewParams.bundle.putSerializable(BundleKeyValue.BUSINESS_REMIND_MESSAGE, homePageBean);
					Intent intent = new Intent(context, BusinessRemindActivity.class);
					startActivity(intent);
					break;
				case 2:
					Intent intent2 = new Intent(context, AnnouncementActivity.class);
					startActivity(intent2);
					break;
				case 3:
					Intent intent3 = new Intent(context, ChatTypeListActivity.class);
					startActivity(intent3);
					break;
				// This case is reachable only in the five-row layout, when upgrade days remain. It
				// sets ACTIVITY_FROM to 2 before opening MainTabActivity.
				case 4:
					ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, 2);
					Intent intent4 = new Intent(mContext,MainTabActivity.class);
					startActivity(intent4);
					break;
				default:
					break;
				}
			}
		});
	}
	
	/**
	 * Closes the notice dialog and empties mesList.
	 */
	private class DismissListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			dialog.dismiss();
			mesList.clear();
		}
	}
	
	/**
	 * A dialog opens only when there are notices, no dialog has yet been created by this fragment
	 * and the member is logged in. The field is assigned here and never reset, so once a dialog
	 * exists later calls do nothing.
	 */
	private void showDialog(){
		if(mesList.size()>0 && (dialog == null) && MemberDataMgr.isLogin()){
			dialog = DialogMgr.createDialog(mContext, mesList,new DismissListener(), null);
			dialog.show();
		}
	}
	
	/**
	 * Each of the four notice fields is appended in a fixed order if it is non-empty, after
	 * whatever mesList already holds.
	 */
	private void getMessage(HomePageBean homePageBean){
		if(!StringUtils.isEmpty(homePageBean.memberPV10)){
			mesList.add(homePageBean.memberPV10);
		}
		if(!StringUtils.isEmpty(homePageBean.memberFreeze1)){
			mesList.add(homePageBean.memberFreeze1);
		}
		if(!StringUtils.isEmpty(homePageBean.memberFreeze)){
			mesList.add(homePageBean.memberFreeze);
		}
		if(!StringUtils.isEmpty(homePageBean.activeinfo)){
			mesList.add(homePageBean.activeinfo);
		}
	}
	
	class GetHomePageDataRunnable implements Runnable {
		@Override
		public void run() {
			// userId and token go into the query string of the USER_INFO endpoint as they are.
			String url = Constant.USER_INFO + "?userId="
					+ MemberDataMgr.getUserId() + "&token="
					+ MemberDataMgr.getToken();
			// The network call runs on this worker thread, off the UI thread.
			String json = HttpUtil.httpGet(mContext, url);
			if (Constant.debug) {
				Log.i(TAG, "JSON==>" + json);
			}
			// A null or empty response skips parsing, so neither the list rows nor the notice
			// dialog are built.
			if (!StringUtils.isEmpty(json)) {
				Gson gson = new Gson();
				Type type = new TypeToken<HomePageBean>() {
				}.getType();
				// homePageBean and mesList are both filled before the message is sent, so the
				// handler finds them ready when it calls init.
				homePageBean = gson.fromJson(json, type);
				getMessage(homePageBean);
				Message msg = handler.obtainMessage(WHAT_ID);
				msg.obj = json;
				msg.sendToTarget();
			} else {
				handler.sendEmptyMessage(-1); // no case: it only hides the progress dialog
			}
			
		}
	}

}
