/*
 * Lists the message categories and opens the chat screen for the one tapped. Each time the screen
 * resumes, a worker thread fetches the list over HTTP GET and parses it with Gson. It then posts
 * the result to mhandler, which swaps it into mList and the adapter together. A tap stores the
 * tapped bean in the shared ViewParams bundle under CHAT_DETAIL, the key ChatActivity reads in its
 * constructor, and then navigates away.
 */
package com.welrimex.daomobile.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.ChatTypeAdapter;
import com.welrimex.daomobile.jsonbean.ChatTypeBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.ViewParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChatTypeListActivity extends BaseActivity {
	static final String TAG = "ChatTypeListActivity";

	private Context mContext = this;
	private ChatTypeAdapter adapter;
	/**
	 * Starts empty so the adapter has a list before the first reply arrives.
	 */
	private List<ChatTypeBean> mList = new ArrayList<ChatTypeBean>();
	
	private static final int WHAT_LOAD_DATA = 0;
	private Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CustomProgressDialog.hideNetReqDialog();
			switch (msg.what) {
			case WHAT_LOAD_DATA:
				// msg.obj carries the list parsed on the worker thread. The list is assigned here
				// on the handler's thread, not on the worker.
				mList = (List<ChatTypeBean>) msg.obj;
				adapter.setmList(mList);
				adapter.notifyDataSetChanged();
				break;
			}
		};
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.chat_type_layout;
	}
	
	public ChatTypeListActivity() {
		modeID = ActivityMgr.CHAT_TYPE_LIST_ACTIVITY;
		ActivityMgr.getHistoryWindows().put(modeID, this);
	}
	
	@Override
	protected void onResume() {
		// Reloading on every resume means the list is fetched again each time the user returns to
		// this screen.
		super.onResume();
		loadData();
	}
	
	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if(title_name!=null){
			title_name.setText(R.string.title_ammessage_typeList);
		}
		showOrHiddenRightButton(false);
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		
		ListView listview = (ListView) this.findViewById(R.id.listview);
		adapter = new ChatTypeAdapter(this,mList);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes mList, the same list the adapter was last given, so the stored
				// bean is the row that was tapped.
				ViewParams.bundle.putSerializable(BundleKeyValue.CHAT_DETAIL, mList.get(position));
				goTo(ActivityMgr.CHAT_TYPE,null,-1,false);
			}
		});
	}
	
	private void loadData(){
		CustomProgressDialog.showNetReqDialog(mContext);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String url = Constant.AM_MESSAGES_TYPE_LIST + "?userId=" + MemberDataMgr.getUserId() + "&token=" + MemberDataMgr.getToken();
			    String json = HttpUtil.httpGet(mContext, url);
				
			    if(Constant.debug){
			    	Log.i(TAG, "JSON==>"+json);
			    }
			    
				Gson gson = new Gson();
				Type type = new TypeToken<List<ChatTypeBean>>() {
				}.getType();
				// The handler replaces the whole list and passes it to the adapter on the main
				// thread, so a tap always reads the list on screen. An unreadable reply gives none.
				List<ChatTypeBean> list = null;
				try {
					list = gson.fromJson(json, type);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				Message msg = mhandler.obtainMessage(WHAT_LOAD_DATA, list);
				msg.sendToTarget();
				
			}
		}).start();
	}
}
