/*
 * Shows the messages of one category and lets the user post a new one to it. The category bean is
 * read from the shared ViewParams bundle when the activity is constructed, and its key drives
 * every load and send. Loading and sending each run an HTTP GET on a worker thread. The worker
 * then posts a code to mhandler, which hides the progress dialog and updates the screen. A
 * successful send clears both inputs and reloads the list, so the screen reflects the server
 * again.
 */
package com.welrimex.daomobile.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.ChatAdapter;
import com.welrimex.daomobile.jsonbean.ChatBean;
import com.welrimex.daomobile.jsonbean.ChatTypeBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.ViewParams;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity {
	static final String TAG = "ChatActivity";

	private Context mContext = this;
	
	private EditText chat_title;
	private Button chat_send;
	private EditText chat_content;
	
	private ListView listview;
	
	/**
	 * Category picked on the list screen. If it is null, no title is set and loading and sending
	 * are skipped.
	 */
	private ChatTypeBean type;
	
	private ChatAdapter adapter;
	private List<ChatBean> mList = new ArrayList<ChatBean>();
	
	/**
	 * verify reuses WHAT_LOAD_DATA to mean "inputs valid", so that code never reaches the handler
	 * from a send. The two *_NULL input codes are posted as messages as they are.
	 */
	private static final int WHAT_LOAD_DATA = 0;
	private static final int WHAT_SEND_DATA_SUCCESS = WHAT_LOAD_DATA + 1;
	private static final int WHAT_SEND_DATA_FAIL = WHAT_SEND_DATA_SUCCESS + 1;
	private static final int WHAT_SEND_TITLE_NULL = WHAT_SEND_DATA_FAIL + 1;
	private static final int WHAT_SEND_CONTENT_NULL = WHAT_SEND_TITLE_NULL + 1;
	private static final int WHAT_LOAD_DATA_NULL = -1;
	
	/**
	 * Every message, whatever its code, first hides the progress dialog shown by loadData or
	 * sendData. The screen is only touched here, never on a worker thread.
	 */
	private Handler mhandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			CustomProgressDialog.hideNetReqDialog();
			switch (msg.what) {
			case WHAT_LOAD_DATA:
				adapter.setmList(mList);
				adapter.notifyDataSetChanged();
				if(mList != null && mList.size() > 0){
					// Scrolls to the last entry of the reply. For 5 messages, position is 4.
					int position = mList.size() -1;
					listview.setSelection(position);
				}
				break;
			case WHAT_SEND_DATA_SUCCESS:
				chat_title.setText("");
				chat_content.setText("");
				if(type != null){
					loadData(type.key);
				}
				break;
			case WHAT_SEND_DATA_FAIL:
				ToastUtil.show(mContext, R.string.chat_send_fail);
				break;
			case WHAT_SEND_TITLE_NULL:
				ToastUtil.show(mContext, R.string.hint_chat_title);
				break;
			case WHAT_SEND_CONTENT_NULL:
				ToastUtil.show(mContext, R.string.hint_chat_content);
				break;
			// An empty reply changes nothing, so the list keeps what it showed before.
			case WHAT_LOAD_DATA_NULL:
				break;
			}
		};
	};
	
	@Override
	protected int getLayoutId() {
		return R.layout.chat_detail_layout;
	}
	
	/**
	 * The caller must have put the chosen category into ViewParams.bundle under CHAT_DETAIL before
	 * this screen is created. The constructor also registers the instance in ActivityMgr's history
	 * under its modeID.
	 */
	public ChatActivity() {
		modeID = ActivityMgr.CHAT_DETAIL_ACTIVITY;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		
		type = (ChatTypeBean)ViewParams.bundle.getSerializable(BundleKeyValue.CHAT_DETAIL);
	}
	
	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if(title_name!=null && type!=null){
			title_name.setText(type.display_val);
		}
		showOrHiddenRightButton(false);
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		chat_send = (Button) this.findViewById(R.id.chat_send);
		// The listener reads chat_title and chat_content only when tapped, by which time the lines
		// below have assigned them.
		chat_send.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String subject = chat_title.getText().toString();
				String cont = chat_content.getText().toString();
				if(type != null){
					sendData(type.key,subject,cont);
				}
			}
		});
		chat_title = (EditText) this.findViewById(R.id.chat_title);
		chat_content = (EditText) this.findViewById(R.id.chat_content);
				
		listview = (ListView) this.findViewById(R.id.listview);
		adapter = new ChatAdapter(this,mList);
		listview.setAdapter(adapter);
		
		if(type != null)
			loadData(type.key);
		
	}
	
	/**
	 * The title is checked first, so if both fields are empty only the title hint is shown.
	 * Returns WHAT_LOAD_DATA when both are filled.
	 */
	private int verify(String subject,String cont){
		if(StringUtils.isEmpty(subject)){
			return WHAT_SEND_TITLE_NULL;
		}else if(StringUtils.isEmpty(cont)){
			return WHAT_SEND_CONTENT_NULL;
		}else{
			return WHAT_LOAD_DATA;
		}
	}
	
	private void loadData(final String key){
		CustomProgressDialog.showNetReqDialog(mContext);
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The category key is appended to the query string without encoding.
				String url = Constant.AM_MESSAGES_LIST_MEG + "?userId=" + MemberDataMgr.getUserId() + "&token=" + MemberDataMgr.getToken() + "&mesCategory=" + key;
			    String json = HttpUtil.httpGet(mContext, url);
				
				// An empty reply or the literal "[]" posts WHAT_LOAD_DATA_NULL instead of
				// replacing the list.
				if (!StringUtils.isEmpty(json) && !"[]".equals(json)) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<ChatBean>>() {
					}.getType();
					// mList is replaced here on the worker thread. The handler then hands the new
					// list to the adapter.
					mList = gson.fromJson(json, type);
					Message msg = mhandler.obtainMessage(WHAT_LOAD_DATA);
					msg.sendToTarget();
				} else {
					Message msg = mhandler.obtainMessage(WHAT_LOAD_DATA_NULL);
					msg.sendToTarget();
				}
				
			}
		}).start();
	}
	
	/**
	 * cry is the category key. Invalid input never starts a thread: its verify code goes straight
	 * to the handler to show a hint.
	 */
	private void sendData(final String cry,final String subject,final String cont){
		int ver = verify(subject,cont);
		if(ver == WHAT_LOAD_DATA){
			CustomProgressDialog.showNetReqDialog(mContext);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					String encoder_subject = "";
					String encoder_cont = "";
					try {
						encoder_subject = URLEncoder.encode(subject,"UTF-8");
						encoder_cont = URLEncoder.encode(cont,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						// If encoding fails the thread ends without posting any message.
						return;
					}
					// Subject and content are UTF-8 URL-encoded because they are user text, while
					// the id, token and key are appended as they are.
					String url = Constant.AM_MESSAGES_TO_ADD + "?userId=" + MemberDataMgr.getUserId() + 
								 "&token=" + MemberDataMgr.getToken() + 		
								 "&cry=" + cry +
								 "&subject=" + encoder_subject +
								 "&cont=" + encoder_cont;
					
				    String json = HttpUtil.httpGet(mContext, url);
				    if(Constant.debug){
				    	Log.i(TAG, "JSON==>"+json);
				    }
				    if(json != null){
				    	// A reply of exactly "1" means success. Any other reply, empty too, shows
				    	// the failure toast.
				    	if("1".equals(json)){
				    		Message msg = mhandler.obtainMessage(WHAT_SEND_DATA_SUCCESS);
							msg.sendToTarget();
				    	}else{
				    		Message msg = mhandler.obtainMessage(WHAT_SEND_DATA_FAIL);
							msg.sendToTarget();
				    	}
				    }
				}
			}).start();
		}else{
			Message msg = mhandler.obtainMessage(ver);
			msg.sendToTarget();
		}
	}
}
