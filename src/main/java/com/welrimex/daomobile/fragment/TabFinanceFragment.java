/*
 * Builds the finance tab. It inflates the layout, sets the title and fills a ListView with five
 * labelled rows through RoundAdapte, pairing each row with an icon by array index. Tapping a row
 * writes a type code into the shared static ViewParams.bundle and then starts one of two
 * activities, so the code is always in place before the next screen launches. A fresh view is
 * inflated on every onCreateView call.
 */
package com.welrimex.daomobile.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.FinancialDetailListActivity;
import com.welrimex.daomobile.activity.MyMoneyActivity;
import com.welrimex.daomobile.adapter.RoundAdapte;
import com.welrimex.daomobile.adapter.RoundListViewAdapter;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.ViewParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabFinanceFragment extends Fragment {

	private static final String TAG = "TabFinanceFragment";
	private View view;
	private View cacheView;
	private TextView title;
	private RoundAdapte adapter;
	private ListView mListView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// init has to run before the return because it assigns the view field that is
			// returned.
			init(inflater);
			if (Constant.debug) {
				Log.i(TAG, "onCreateView");
			}
			return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	private void init(LayoutInflater inflater){
		Context context = getActivity();
		// With a null parent, layout params on the root of the layout file are not resolved
		// against the container.
		view = inflater.inflate(R.layout.tab_finance_layout, null);
		title = (TextView)view.findViewById(R.id.title_name);
		title.setText("财务");
		mListView = (ListView)view.findViewById(R.id.roundList);
		// The labels, the icon array below and the cases in onItemClick all match by index:
		// position 0 is the first label and the first icon. Reordering one of them means
		// reordering all three.
		String[] adapterData = {"我的奖金","提现","我的存折","我的基金","我的积分"};
		
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		for(String str: adapterData){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(RoundListViewAdapter.ROUND_TEXT_1, str);
			listMap.add(map);
		}
		
		int[] mImageViewArray = {R.drawable.icon_money,R.drawable.app_fund,R.drawable.more_my_bank_card,
				R.drawable.icon_fund,R.drawable.icon_integral};
		List<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
		for(int i:mImageViewArray){
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(RoundListViewAdapter.ROUND_IMAGE, i);
			imageList.add(map);
		}
		
		// These values add up to 5, which is the number of labels and icons.
		int[] rows = {2,3};		
		adapter = new RoundAdapte(listMap, imageList,
				context, null,2,rows, true);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 both open FinancialDetailListActivity and differ only in
				// TRADING_TYPE (4 for row 0, 0 for row 1). Positions 2, 3 and 4 open
				// MyMoneyActivity with MONEY_TYPE 0, 1 and 2.
				switch (position) {
				case 0:
					// The type code goes into the static ViewParams.bundle, not into an Intent
					// extra, and it is written before startActivity is called.
					ViewParams.bundle.putInt(BundleKeyValue.TRADING_TYPE, 4);
					Intent intent0 = new Intent(getActivity(), FinancialDetailListActivity.class);
					startActivity(intent0);
					break;
				case 1:
					ViewParams.bundle.putInt(BundleKeyValue.TRADING_TYPE, 0);
					Intent intent1 = new Intent(getActivity(), FinancialDetailListActivity.class);
					startActivity(intent1);
					break;
					
				case 2:
					ViewParams.bundle.putInt(BundleKeyValue.MONEY_TYPE, 0);
					Intent intent2 = new Intent(getActivity(), MyMoneyActivity.class);
					startActivity(intent2);
					break;
				case 3:
					ViewParams.bundle.putInt(BundleKeyValue.MONEY_TYPE, 1);
					Intent intent3 = new Intent(getActivity(), MyMoneyActivity.class);
					startActivity(intent3);
					break;
				case 4:
					ViewParams.bundle.putInt(BundleKeyValue.MONEY_TYPE, 2);
					Intent intent4 = new Intent(getActivity(), MyMoneyActivity.class);
					startActivity(intent4);
					break;
				// Positions above 4 are ignored.
				default:
					break;
				}
				
			}
			
		});
	}

}
