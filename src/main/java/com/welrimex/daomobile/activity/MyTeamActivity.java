/*
 * Shows a three-row team menu (member registration, placement query, referral query) and opens the
 * screen for the tapped row. The row texts and icons are built as two index-aligned lists of
 * single-entry maps and passed to RoundAdapte. The click listener switches on the row position.
 * The two query rows share OutlineActivity and tell it apart through a flag put in the shared
 * ViewParams bundle.
 */
package com.welrimex.daomobile.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.RoundAdapte;
import com.welrimex.daomobile.adapter.RoundListViewAdapter;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.ViewParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 团队activity，会员注册、安置查询、推荐查询
 * </p>
 */
public class MyTeamActivity extends BaseActivity {

	private RoundAdapte adapter;
	private ListView mListView;
	private Context mContext;

	public MyTeamActivity() {
		modeID = ActivityMgr.MINE_MYTEAM;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		mContext = this;
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (title_name != null) {
			title_name.setText("团队");
		}
		// Hides the title's right button; this class does not override its click handler.
		showOrHiddenRightButton(false);
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		mListView = (ListView) this.findViewById(R.id.roundList);
		// This order fixes the row positions the switch below depends on, and the icons in
		// mImageViewArray must follow the same order.
		String[] adapterData = {"会员注册","安置查询","推荐查询"};
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>();
		for (String str : adapterData) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(RoundListViewAdapter.ROUND_TEXT_1, str);
			listMap.add(map);
		}
		int mImageViewArray[] = { R.drawable.icon_member,R.drawable.icon_az_search,
				R.drawable.icon_tj_search };
		List<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
		for (int imageRes : mImageViewArray) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put(RoundListViewAdapter.ROUND_IMAGE, imageRes);
			imageList.add(map);
		}
		// Three entries, one per menu row.
		int[] rows = {1,1,1};
		adapter = new RoundAdapte(listMap, imageList, this, null, 3, rows, true);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				switch (position) {
					//会员注册
					case 0:
						Intent i = new Intent(mContext, NewMemberActivity.class);
						startActivity(i);
						break;
						//安置查询
					case 1:
						Intent i2 = new Intent(mContext, OutlineActivity.class);
						//标志位:标志是安置查询还是推荐查询  0为安置查询  1为推荐查询
						ViewParams.bundle.putInt("flag", 0);
						startActivity(i2);
						break;
						//推荐查询
					case 2:
						Intent i3 = new Intent(mContext, OutlineActivity.class);
						ViewParams.bundle.putInt("flag", 1);
						startActivity(i3);
						break;
					default:
						break;
				}

			}
		});

	}

	@Override
	protected int getLayoutId() {
		return R.layout.mine_myteam_layout;
	}

}
