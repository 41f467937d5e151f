/*
 * Shows a member tree, either the link tree or the recommend tree depending on the bundle's flag,
 * as a flat list whose rows expand and collapse in place. loadData either fetches a member's rows
 * on a worker thread and splices them into listElement in place of the clicked row, or, for a row
 * already expanded, removes its following child rows without a request. Both paths change
 * listElement on the UI thread and then send WHAT_LOAD_DATA, whose handler gives listElement to
 * the adapter and refreshes it. The first call loads the signed-in user's rows from layer "0".
 */
package com.welrimex.daomobile.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.OutlineAdapter;
import com.welrimex.daomobile.jsonbean.LinkorRecommendBean;
import com.welrimex.daomobile.jsonbean.OutlineElement;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.DialogMgr;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.ViewParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OutlineActivity extends BaseActivity{
	
	private static final String TAG = "OutlineActivity";  
	private static final int WHAT_LOAD_DATA     = 0;
	private static final int WHAT_LOAD_DATA_FAIL = 1;
	
	private OutlineAdapter adapter;
	private List<LinkorRecommendBean> mList = new ArrayList<LinkorRecommendBean>();
	private List<OutlineElement> listElement = new ArrayList<OutlineElement>();
	
	private Context mContext;
	/**
	 * 0 selects the link title, URL and LINK_NO parent; 1 selects the recommend ones. Any other
	 * value leaves the title unset and the URL head empty.
	 */
	private int flag;
	
	public OutlineActivity(){
		modeID = ActivityMgr.OUTLINE_ACTIVITY;
		ActivityMgr.getHistoryWindows().put(modeID, OutlineActivity.this);
		mContext = OutlineActivity.this;
		
		flag = ViewParams.bundle.getInt("flag");
	
	}
	
	@Override
	protected void onInitTitle() {
		   super.onInitTitle();
		   if(title_name != null) {
			   if(flag == 0){
			   title_name.setText(R.string.title_link);
			   }else if(flag == 1){
				   title_name.setText(R.string.title_recommend);
			   }
		   }   
		   showOrHiddenRightButton(false);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.outline_layout;
	}
	
	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		
		ListView listView = (ListView)findViewById(R.id.listview);
		
		adapter = new OutlineAdapter(mContext, listElement);
		
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new onOutlineItemListener());
		
		// The first load is not a collapse, so it shows the dialog and fetches; listElement is
		// empty, so the result replaces it instead of being spliced in at position 0.
		loadData(MemberDataMgr.getUserId(),"0",0,false);
		
	}
	
	class onOutlineItemListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			OutlineElement bean = (OutlineElement)parent.getAdapter().getItem(position);
			
			// The row's isExpand value chooses the path: false fetches and expands, true collapses
			// locally.
			loadData(bean.id,bean.layerId,position,bean.isExpand);
			
		}
		
	}
	

	private void loadData(final String userCode,final String curLayer,final int position,final boolean isExpend){
		if(!isExpend)
			DialogMgr.showNetReqDialog(mContext,"正在加载");
		new Thread(new Runnable(){

			@Override
			public void run() {
					String urlhead = "";
					if(!isExpend){
					if(flag==0){
							urlhead = Constant.Link_SEARCH_URL;
					}else if(flag==1){
							urlhead = Constant.RECOMMEND_SEARCH_URL;
					}
					String url = urlhead+"?userId="+MemberDataMgr.getUserId()
									+"&token="+MemberDataMgr.getToken()
									+"&userCode="+userCode
									+"&curLayer="+curLayer;

			        String json = HttpUtil.httpGet(mContext,url);
					        if(Constant.debug){
			                    Log.i(TAG, "JSON==>"+json);
			                }
					Gson gson = new Gson();
					Type type = new TypeToken<List<LinkorRecommendBean>>(){}.getType();
					try {
						mList =  gson.fromJson(json, type);
					} catch (JsonSyntaxException e) {
						mList = null;
					}
					// The fetched rows start with the clicked member, so none means the fetch
					// failed; the list stays as it is.
					if(mList == null || mList.size() == 0){
						mHandler.sendEmptyMessage(WHAT_LOAD_DATA_FAIL);
						return;
					}
					
					// The first converted row is marked expanded, because it stands for the member
					// that was clicked.
					final List<OutlineElement> temp = getElementListData(mList);
					
					// The adapter shows listElement, so it changes on the UI thread, before the
					// message below. On the first load the fetched rows become the list. Otherwise
					// the clicked row is replaced in place by the fetched rows, whose first row is
					// marked expanded.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(listElement.size()==0){
								listElement = temp;
							}else{
								// For example, rows [A, B, C] with B clicked at position 1 and
								// fetched rows [B', D, E] become [A, B', D, E, C].
								listElement.remove(position);
								listElement.addAll(position, temp); 
							}
						}
					});
				
				}else{
					// Collapse needs no request. The row is marked closed and then its following
					// child rows are removed, on the UI thread as above.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							OutlineElement obj = listElement.get(position);
							obj.setExpand(false);
							// Removing and re-adding obj at the same index leaves it in place, now
							// marked closed, before its child rows are removed.
							listElement.remove(position);
							listElement.add(position, obj);
							Log.d(TAG, "listElement.size()=="+listElement.size());
							listElement.removeAll(getRemoveChildData(obj,position));
						}
					});
				}
					Message msg = mHandler.obtainMessage(WHAT_LOAD_DATA);
                    msg.sendToTarget();
					
				}
		}).start();
	}
	
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case WHAT_LOAD_DATA:
				// The adapter must be given the list again because the first load replaces
				// listElement with a new list object.
				adapter.setListElement(listElement);
				adapter.notifyDataSetChanged();
				DialogMgr.hideNetReqDialog();
				break;
			case WHAT_LOAD_DATA_FAIL:
				DialogMgr.hideNetReqDialog();
				Toast.makeText(OutlineActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			} 
		}
		
	};

	/**
	 * Returns the rows below position that belong to obj's subtree. The end is the first later row
	 * on obj's layer or a shallower one, else the list end. For example, layers 1,2,3,3,1,2
	 * starting at position 1 give end 4 and return rows 2 and 3. layerId must parse as an
	 * integer.
	 */
	public List<OutlineElement> getRemoveChildData(OutlineElement obj,int position){
		List<OutlineElement> children = new ArrayList<OutlineElement>();
		
		// An empty list yields no children.
		if(listElement == null || listElement.size() == 0){
			
		}else{
			OutlineElement item = null;
			int end = -1;boolean isEnd = false;
			int gt=-1;boolean isGT = false;
			for(int i=position+1,len=listElement.size();i<len;i++){
				 item = listElement.get(i);
				 if(!isEnd){
					 if(Integer.valueOf(item.layerId)<=Integer.valueOf(obj.layerId)){
						 end = i;isEnd = true;
					 }
					 
				 }
				 
				 
				 if(!isGT){
					 if(Integer.valueOf(item.layerId)<Integer.valueOf(obj.layerId)){
						 gt = i;isGT = true;
					 }
				 }
				
			}
			
			if(end==-1){
				if(gt==-1){
					end = listElement.size();
				}else{
					end=gt;
				}
			}
			
			// Collects the rows strictly between position and end; if end is position+1, nothing
			// is collected.
			for(int j=position+1;j<end;j++){
				OutlineElement child = listElement.get(j); 
			     children.add(child);
			 }
		}
	
		Log.d(TAG, "getChildData ==children.size()=="+children.size());
		
		
		return children;
		
	}
	
	/**
	 * Converts fetched beans into rows in the same order, taking the parent from LINK_NO or
	 * RECOMMEND_NO according to flag; null or empty input gives an empty list.
	 */
	public List<OutlineElement> getElementListData(List<LinkorRecommendBean> list){
		 
		 List<OutlineElement> eData = new ArrayList<OutlineElement>();
		 
		 if(list ==null || list.size() == 0){ 
			  return eData;
		 }
		 
		 int len = list.size();
		 for(int i=0;i<len;i++){
			 LinkorRecommendBean bean = list.get(i);
			 
			boolean isExpend = false;String parent = "";
			// Only the first row, the member whose subtree was fetched, starts out expanded.
			if(i==0){
				isExpend = true;
			}
			
			if(flag==0){
				parent = bean.LINK_NO;
			}else if(flag==1){
				parent = bean.RECOMMEND_NO;
			}
			 
			OutlineElement obj = new OutlineElement(
					 bean.USER_CODE,
					 parent,
					 bean.LAYERID,
					 isExpend,
					 bean.PET_NAME,
					 bean.create_time_str,
					 bean.card_type);
			 
			eData.add(obj);
		 }
		 
		 return eData;
	}
}
