/*
 * Builds the "mine" tab. It inflates the layout, sets the title and fills a ListView through
 * RoundAdapte with six labelled rows, each paired with an icon by index. Tapping a row opens its
 * own account screen. A logout button uses the fragment itself as click listener and asks for
 * confirmation in a dialog. Confirming calls HandleError.clearDataAndReLogin with the fragment's
 * context field.
 */
package com.welrimex.daomobile.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.AboutActivity;
import com.welrimex.daomobile.activity.AddressActivity;
import com.welrimex.daomobile.activity.MyTeamActivity;
import com.welrimex.daomobile.activity.PasswordManagerActivity;
import com.welrimex.daomobile.activity.PersonalDataActivity;
import com.welrimex.daomobile.activity.SuggestionActivity;
import com.welrimex.daomobile.adapter.RoundAdapte;
import com.welrimex.daomobile.adapter.RoundListViewAdapter;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.DialogMgr;
import com.welrimex.daomobile.util.HandleError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabMineFragment extends Fragment implements View.OnClickListener{

	private static final String TAG = "TabMineFragment";
	private View view;
	private View cacheView;
	/**
	 * Set in onCreateView and read by ConfirmLogoutListener when logout is confirmed.
	 */
	private Context context;
	private TextView title;
	private RoundAdapte adapter;
	private ListView mListView;
	private Button logout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (Constant.debug) {
			Log.i(TAG, "onCreateView");
		}
		context = getActivity();
			// init assigns the view field that is returned on the next line.
			init(inflater);
			return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}

	
	private void init(LayoutInflater inflater){
		// This local hides the context field. Both hold getActivity(), and the row click listener
		// below captures the local.
		Context context = getActivity();
		view = inflater.inflate(R.layout.tab_mine_layout, null);
		title = (TextView)view.findViewById(R.id.title_name);
		logout = (Button) view.findViewById(R.id.logout_btn_id);
		// The fragment's own onClick handles this button by switching on the view id.
		logout.setOnClickListener(this);
		title.setText("我的");	
		mListView = (ListView)view.findViewById(R.id.roundList);
		// Labels, icons and switch cases match by index, with six of each, so they must be
		// reordered together.
		String[] adapterData = {"我的资料","我的密码","收货地址","我的团队","我的意见","关于"};
		
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		for(String str: adapterData){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(RoundListViewAdapter.ROUND_TEXT_1, str);
			listMap.add(map);
		}
		
		int[] mImageViewArray = {R.drawable.icon_account,R.drawable.icon_pwd,R.drawable.icon_address,
				R.drawable.icon_myfriends,R.drawable.icon_suggestion,R.drawable.icon_about};
		List<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
		for(int i:mImageViewArray){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(RoundListViewAdapter.ROUND_IMAGE, i);
			imageList.add(map);
		}
		
		// These values add up to 6, which is the number of labels and icons.
		int[] rows = {3,1,1,1};		
		adapter = new RoundAdapte(listMap, imageList,
				context, null,3,rows, true);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each position from 0 to 5 opens one activity with a plain Intent. Unlike the
				// finance tab, no bundle values are set.
				switch (position) {
				case 0:
					Intent intent0 = new Intent(context, PersonalDataActivity.class);
					startActivity(intent0);
					break;
				case 1:
					Intent intent1 = new Intent(context, PasswordManagerActivity.class);
					startActivity(intent1);
					break;
					
				case 2:
					Intent intent2 = new Intent(context, AddressActivity.class);
					startActivity(intent2);
					break;
				case 3:
					Intent intent3 = new Intent(context, MyTeamActivity.class);
					startActivity(intent3);
					break;
				case 4:
					Intent intent4 = new Intent(context, SuggestionActivity.class);
					startActivity(intent4);
					break;
				case 5:
					Intent intent5 = new Intent(context, AboutActivity.class);
					startActivity(intent5);
					break;
				default:
					break;
				}
				
			}
			
		});
	}

	/**
	 * Passed to DialogMgr.showDialog next to a null listener for the other button. It uses the
	 * context field rather than calling getActivity() again.
	 */
	class ConfirmLogoutListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			HandleError.clearDataAndReLogin(context);
		}
	}
	
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		// Logout always goes through this confirmation dialog and never acts on the first tap.
		case R.id.logout_btn_id:
			DialogMgr.showDialog(getActivity(), "温馨提示", "确定要退出当前账号？",
					"取消", "确认", null, new ConfirmLogoutListener(),false);
			break;
		default:
			break;
		}
		
	}
}
