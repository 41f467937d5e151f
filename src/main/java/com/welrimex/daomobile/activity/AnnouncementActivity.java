/*
 * Hosts an AnnounceListFragment in the announce_list container below a title bar, and registers
 * itself in ActivityMgr's history map. Through ISubTabView it reports mode 0, does nothing on
 * goBack, and returns itself as the current activity.
 */
package com.welrimex.daomobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Button;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.fragment.AnnounceListFragment;
import com.welrimex.daomobile.util.ActivityMgr;

public class AnnouncementActivity extends FragmentActivity implements ISubTabView{
	
	static final String TAG = "AnnouncementActivity";
	
	private Button title_btn_back, title_btn_right;
	private TextView title_name;
	private FragmentManager fm;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.announce_layout);
		// Registers under ANNOUNCEMENT_ACTIVITY, while getModeID below reports 0.
		ActivityMgr.getHistoryWindows().put(ActivityMgr.ANNOUNCEMENT_ACTIVITY, this);
		
		initView();
		// Runs after setContentView, so the announce_list container exists; commit schedules the
		// add rather than running it at once.
		iniFragment();
	}
	
	private void initView() {
		title_btn_back = (Button) findViewById(R.id.title_btn_back);
		title_name = (TextView) findViewById(R.id.title_name);
		// No click listeners are set on either title button here.
		title_btn_right = (Button) findViewById(R.id.title_btn_right);
		title_name.setText(R.string.title_announce);
		title_btn_right.setText(R.string.btn_announce_status);
	}
	
	private void iniFragment() {
		fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		AnnounceListFragment listFragment = new AnnounceListFragment();
		ft.add(R.id.announce_list, listFragment);
		ft.show(listFragment);
		ft.commit();
	}

	@Override
	public int getModeID() {
		return 0;
	}

	@Override
	public void goBack() {
		
	}

	@Override
	public Activity getCurrentAct() {
		return this;
	}
}
