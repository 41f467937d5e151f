/*
 * Hosts a MemberBaseFragment inside the member_layout container and registers itself in the
 * ActivityMgr history map. Unlike the BaseActivity screens, it extends FragmentActivity directly
 * and fills in the ISubTabView methods minimally: goBack does nothing and getCurrentAct returns
 * this instance.
 */
package com.welrimex.daomobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.fragment.MemberBaseFragment;
import com.welrimex.daomobile.util.ActivityMgr;

/**
 * <p>新增会员 activity</p>
 * 
 */
public class NewMemberActivity extends FragmentActivity implements
		ISubTabView {
	static final String TAG = "NewMemberActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_member_layout);
		// Registers under the fixed key New_MEMBER_ACTIVITY, while getModeID reports 0.
		ActivityMgr.getHistoryWindows().put(ActivityMgr.New_MEMBER_ACTIVITY, this);
		// A recreated screen gets its fragment back from the saved state.
		if (savedInstanceState == null) {
			initFragment();
		}
	}

	/**
	 * 页面初始化
	 */
	private void initFragment() {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Uses add, not replace, so running this again on the same container would stack a second
		// fragment.
		ft.add(R.id.member_layout, new MemberBaseFragment());
		ft.commit();
	}


	@Override
	public int getModeID() {
		return 0;
	}

	/**
	 * Left empty, so a goBack request through ISubTabView has no effect here.
	 */
	@Override
	public void goBack() {

	}

	@Override
	public Activity getCurrentAct() {
		return this;
	}

}
