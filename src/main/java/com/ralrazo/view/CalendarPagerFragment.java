/*
 * Builds one calendar card: a 4x7 table of 28 cells whose dates are derived from the page's start
 * date in CalendarCalculate.ListDate. The cell index is passed as an offset to getAnotherDateDay.
 * Each cell's views and Calendar go into a ViewHolder, kept both as the cell's tag and in
 * mcViewList. create reuses a fragment cached in CalendarCalculate.pageMap under the page number,
 * or makes one carrying the page number as an argument and caches it. Focusing a cell sends its
 * date to CalendarActivity and reloads data; losing focus restores the today or normal background.
 */
package com.ralrazo.view;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welrimex.daomobile.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 保存单个卡片数据
 * 
 */
public class CalendarPagerFragment extends Fragment {
	static final String TAG = "CalendarPagerFragment";
	 public static final String ARG_PAGE = "PAGE";
	 /**
	  * addWegit appends 28 holders in row order, left to right, each time it runs.
	  */
	 public List<ViewHolder> mcViewList=new ArrayList<ViewHolder>();	 
		 
	 public static CalendarPagerFragment create(int pageNumber) {
		 CalendarPagerFragment fragment=null;
		 Log.d(TAG, "CalendarPagerFragment create..." + pageNumber);
		 // A cached fragment already holds this page number in its arguments, so it is returned as
		 // is.
		 if(CalendarCalculate.pageMap.get(pageNumber)!=null){
			 fragment=CalendarCalculate.pageMap.get(pageNumber);
		 }else{	 
			 fragment = new CalendarPagerFragment();
		        Bundle args = new Bundle();
		        args.putInt(ARG_PAGE, pageNumber);
		        fragment.setArguments(args);
		        CalendarCalculate.pageMap.put(pageNumber,fragment); //缓存卡片
		 }	
        return fragment;
    }
	 
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
    }	
	 @Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
		    
			return addWegit(inflater,container);
		}
		 public List<ViewHolder> getMcViewList(){
			 return this.mcViewList;
		 }
		 
		 /**
		  * 创建4X7的表格
		  */
	public  View addWegit(LayoutInflater inflater,ViewGroup container) {
		TableLayout table = (TableLayout)inflater.inflate(R.layout.calendar_table,container,false); 		
		// create always sets ARG_PAGE, so fragments made any other way have no arguments here.
		int position = getArguments().getInt(ARG_PAGE);
		Log.d(TAG, "...addWegit == " + position);
		 table.setStretchAllColumns(true);	
		 int calendarleng=0; //单元格序号
		 Calendar calendarmax=null;//当前日期
		 int today=-1; //当前天
		 Date pageStartDate = CalendarCalculate.ListDate.get(position); //卡片开始日期
		 // Only the page at currentListIndex gets a today value; on other pages calendarmax stays
		 // null, so no cell is styled as today.
		 if(CalendarCalculate.currentListIndex == position)//如果当前新加的卡片一样，今天的样式，跟不是点击的样式不一样
		 {
			 calendarmax = CalendarCalculate.currentCalendar;//当前日期
			 today=calendarmax.get(Calendar.DATE);  //获取今天
		 }		 
		for(int i=0; i<4; i++) {
			TableRow tablerow = new TableRow(table.getContext());
			tablerow.setBackgroundColor(Color.rgb(222,220,210));

			for(int j=0; j<7; j++) {
				LinearLayout cellView = (LinearLayout)inflater.inflate(R.layout.calendar_cell,tablerow,false); 

				// calendarleng runs 0..27 as the offset from the page start date.
				final Calendar calendar = CalendarCalculate.getAnotherDateDay(pageStartDate,calendarleng);//某个时间的日期
				final ViewHolder viewHolder = new ViewHolder();
				viewHolder.calendar_month = (TextView)cellView.findViewById(R.id.calendar_month);
				viewHolder.calendar_day = (TextView)cellView.findViewById(R.id.calendar_day);
				viewHolder.lunar_day = (TextView)cellView.findViewById(R.id.lunar_day);
				viewHolder.lunar_day2 = (TextView)cellView.findViewById(R.id.lunar_day2);				
				viewHolder.calendar =calendar;						
				viewHolder.calendar_day.setTextColor(Color.rgb(0, 0, 255));

				int day =calendar.get(Calendar.DATE);//获取指定日期的天
				CalendarCalculate.getFormatDate(calendar);
				// The month label appears on a month's first day, and on the first (index 0) and
				// last (index 27) cell, so each card shows the month at both ends.
				if(day==1 || calendarleng==0||calendarleng==27){ //显示月份
					viewHolder.calendar_month.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1)+"月");
					viewHolder.calendar_month.setTextColor(Color.argb(150, 193, 79, 2));
					
				}
				
				// The last cell, index 27, is marked 月结 and flagged through haslunar_day and
				// lunar_day_id.
				if(calendarleng==27){//设置为月结，	
					viewHolder.lunar_day.setText("月结");
					viewHolder.haslunar_day = true;
					viewHolder.lunar_day_id="月结";
					viewHolder.lunar_day.setTextColor(Color.argb(255, 0, 0, 0));
				}			
				
			// Incremented after its last use in this cell, so the next cell gets the next offset.
			calendarleng++;
			
			viewHolder.calendar_day.setText(String.valueOf(day));//设置显示的日期

				// Only the day-of-month is compared, and only on the current page.
				if(calendarmax!=null && today==day){// 今天的样式
					viewHolder.isToday= true;
					cellView.setBackgroundColor(Color.rgb(193,79,2));
					viewHolder.calendar_day.setTextColor(Color.WHITE);
					viewHolder.calendar_month.setTextColor(Color.WHITE);
				}else{//其他日期
					cellView.setBackgroundColor(Color.LTGRAY);
				}

				// The listener captures this cell's final calendar, so each cell reports its own
				// date when focused.
				cellView.setOnFocusChangeListener(new View.OnFocusChangeListener(){//焦点事件
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){
							v.setBackgroundColor(Color.GRAY);
							CalendarActivity.setOnClickDate(calendar.getTime());
						    String startDate = CalendarCalculate.getFormatDate(calendar.getTime());
						    //改变标题月份					
							CalendarActivity.setloadTiteMonthStr(startDate,startDate);
							CalendarActivity.loadData();//加载界面数据
						}
						else{
						    // Relies on the ViewHolder tag set below to choose between the today
						    // colour and light gray.
						    if (v.getTag()!=null&&((ViewHolder) v.getTag()).isToday ) {			
	                               v.setBackgroundColor(Color.rgb(193,79,2));
	                          } else {
	                               v.setBackgroundColor(Color.LTGRAY);
	                          }
					  }
					}
				});
				// The tag must be set for the focus-loss branch to know whether this cell is
				// today.
				cellView.setTag(viewHolder);
				mcViewList.add(viewHolder); //保存所有的，按月份计算的日期状态列表	
				tablerow.addView(cellView);	
				}
			// Each row spans the table width with a 1-pixel margin on every side.
			TableLayout.LayoutParams rowLayout = new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
			rowLayout.setMargins(1, 1, 1, 1);
			table.addView(tablerow,rowLayout);
		} 
		return table;
	
	}
		/**
		 * Holds one cell's text views, its date and flags; in this code only the last cell sets
		 * haslunar_day and lunar_day_id, and haslunar_day2 and lunar_day2_id keep their defaults.
		 */
		static class ViewHolder{
			public  TextView calendar_month;//月份
			public TextView calendar_day;
			public TextView lunar_day;	//第一行的小日期
			public TextView lunar_day2;	//第二行的小日期
			public Calendar calendar;
			public boolean isToday=false;
			public boolean haslunar_day = false;
			public boolean haslunar_day2 = false;
			public String lunar_day_id="";
			public String lunar_day2_id="";
		}	
}
