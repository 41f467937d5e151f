/*
 * Supplies a ViewPager with one calendar-card fragment per start date in the shared
 * CalendarCalculate.ListDate, and fills that list on first construction. Destroying a page also
 * drops its fragment from CalendarCalculate.pageMap, so the next getItem makes a fresh one.
 */
package com.ralrazo.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

/**
 * 日历卡片适配
 * 
 */
public class CalendarPagerAdapter extends FragmentStatePagerAdapter  {
	static final String TAG = "CalendarPagerAdapter";

	public CalendarPagerAdapter(FragmentManager fm){
		super(fm);	
		// ListDate is static and shared, so it is built only once; getCount reads it directly and
		// needs it non-null.
		if(CalendarCalculate.ListDate == null){
			CalendarCalculate.getAllPagerDate();	
		}
	}
	@Override
	public Fragment getItem(int position) {
		Log.d(TAG, "getItem...." + position);		
		return CalendarPagerFragment.create(position);
	}
	
	@Override
	public int getCount() {
		return CalendarCalculate.ListDate.size();
	}
	
	/**
	 * 销毁时同时移除缓存的卡片
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.d(TAG, "destroyItem...." + position);
		// Evicting the cached fragment keeps create from handing back a fragment whose view is
		// being torn down.
		CalendarCalculate.pageMap.remove(position);		
		super.destroyItem(container, position, object);
		
	}
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Log.d(TAG, "instantiateItem...." + position);
		return super.instantiateItem(container, position);
	}
	@Override
	public int getItemPosition(Object object) {		
		// Reporting every page as gone makes the pager re-create all pages on
		// notifyDataSetChanged.
		return FragmentStatePagerAdapter.POSITION_NONE;
	}
}
