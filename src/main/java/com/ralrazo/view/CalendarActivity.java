/*
 * Shows a pager of 28-day calendar periods and, for the selected period, fetches public and
 * private schedules from two HTTP endpoints on background threads. Page selection, the
 * back-to-today button and onResume each call getStartEndTime to set the static startDate/endDate
 * bounds and labels, then loadData to start both requests. Replies reach mHandler, which stores
 * each list in mMap and, once both have arrived, refreshes ScheduleAdapter, the counts and the day
 * cells of the fragment found in CalendarCalculate.pageMap. Long-pressing a private schedule asks
 * for confirmation, deletes it via deleData, clears that day's cell labels and reloads. Nearly all
 * state is static, and CalendarCalculate.getAllPagerDate must have filled ListDate before onCreate
 * runs.
 */
package com.ralrazo.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrazo.view.CalendarPagerFragment.ViewHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.ISubTabView;
import com.welrimex.daomobile.jsonbean.PrivateSchedule;
import com.welrimex.daomobile.jsonbean.PublicSchedule;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.DateUtils;
import com.welrimex.daomobile.util.DialogMgr;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.ViewParams;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class CalendarActivity extends FragmentActivity implements ISubTabView,
		OnClickListener {
	static final String TAG = "CalendarActivity";
	/**
	 * Pattern used to turn a cell's date into text for comparison with a schedule's startTime, so
	 * a startTime only matches a cell when it has exactly this yyyy-MM-dd form.
	 */
	public static final String formatStr = "yyyy-MM-dd";
	/**
	 * Pager position of the period containing today, copied from
	 * CalendarCalculate.currentListIndex.
	 */
	private int todatyIndex;
	private ViewPager mPager;
	private static TextView calendar_startTime;
	private static TextView calendar_endTime;
	/**
	 * Bounds of the selected period in yyyy-MM-dd form, set by getStartEndTime and sent as the
	 * startDate/endDate query parameters by loadData.
	 */
	static String startDate;
	static String endDate;
	private static PagerAdapter mPagerAdapter;
	private static TextView tv_back;
	/**
	 * Initialised to today's date in onCreate and otherwise only read and written through the
	 * static accessors.
	 */
	private static Date onClickDate;

	/** 新增日历 */
	private TextView iv_add_msg;
	private static RelativeLayout la_add_msg;
	private static TextView tv_add_msg;
	private static LinearLayout la_list_msg;
	private static ListView lv_list_msg;
	private static TextView public_count;
	private static TextView private_count;

	/** 新增时间显示 */
	private static TextView title_start_time;
	private static TextView title_end_time;

	static Context mContext;

	private static TextView tv_number_month;
	/**
	 * Replaced by the handler with each accepted reply; Gson yields null for a null or empty body,
	 * which is why the render step checks for null.
	 */
	static List<PublicSchedule> publicScheduleList = new ArrayList<PublicSchedule>();

	static List<PrivateSchedule> privateScheduleList = new ArrayList<PrivateSchedule>();

	/**
	 * Holds the latest lists under PUBLIC_FLAG and PRIVATE_FLAG; the same map is given to
	 * ScheduleAdapter at creation and again through setmMap before each refresh.
	 */
	static Map<String, Object> mMap = new HashMap<String, Object>();
	/**
	 * Each flag is set on the UI thread once its loader's list is stored; the list is rendered
	 * only when both are true, and then both are reset, as they are when a load starts.
	 */
	static boolean isPublic = false;
	static boolean isPrivate = false;
	/** Number of the latest loadData; only its replies are shown. */
	static int loads;

	/**
	 * Message codes for mHandler: WHAT_LOAD_MSG is the render step that the two loader replies
	 * trigger; the last two report the result of deleData.
	 */
	private static final int WHAT_LOAD_MSG = 0;
	private static final int WHAT_LOAD_PUBLIC_MSG = 1;
	private static final int WHAT_LOAD_PRIVATE_MSG = 2;
	private static final int WHAT_DELE_PRIVATE_SUCCESS = 3;
	private static final int WHAT_DELE_PRIVATE_FAIL = 4;

	private static ScheduleAdapter sAdapter;

	private boolean isOnclick = false;

	/**
	 * Pager position whose fragment in CalendarCalculate.pageMap receives the schedule names and
	 * the delete clearing.
	 */
	private static int PageSelected;

	/**
	 * Schedule picked for deletion, kept so the success message knows which day's cell labels to
	 * clear.
	 */
	public static Object oneDayBean;

	/**
	 * Every UI update for the background threads goes through this handler, so the shared lists,
	 * flags and views are only touched inside handleMessage.
	 */
	static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_LOAD_MSG:
				CustomProgressDialog.hideNetReqDialog();
				if (isPublic == true && isPrivate == true) {
					int publicSize = 0;
					int privateSize = 0;
					if (publicScheduleList != null) {
						publicSize = publicScheduleList.size();
					}

					if (privateScheduleList != null) {
						privateSize = privateScheduleList.size();
					}

					// Shows the list when either kind of schedule exists in the period, otherwise
					// the add prompt; for example 0 public plus 2 private shows the list.
					if (publicSize + privateSize > 0) {
						la_add_msg.setVisibility(RelativeLayout.GONE);
						la_list_msg.setVisibility(LinearLayout.VISIBLE);
					} else {
						la_add_msg.setVisibility(RelativeLayout.VISIBLE);
						la_list_msg.setVisibility(LinearLayout.GONE);
					}

					sAdapter.setmMap(mMap);
					sAdapter.notifyDataSetChanged();

					// Resetting here means a later single reply cannot render again until its
					// partner from the same load also arrives.
					isPublic = false;
					isPrivate = false;

					public_count.setText(sAdapter.getPublic_count() + "");
					private_count.setText(sAdapter.getPrivate_count() + "");
					setloadTiteMonthView(startDate, endDate);

					List<Object> list = sAdapter.getmList();
					// Cell views come from the fragment stored under the selected pager position;
					// there is none once the screen is destroyed.
					CalendarPagerFragment fragment = CalendarCalculate.pageMap
							.get(PageSelected);
					if (null != list && null != fragment) {
						List<ViewHolder> mcViewList = fragment.getMcViewList();
						int size = list.size();
						if (size > 0) {
							CalendarActivity.setScheduleName(mcViewList, list);
						}
					}
				}
				break;
			// Both loader messages funnel into WHAT_LOAD_MSG so the both-flags check lives in one
			// place.
			// Each reply sets its list, map entry and flag here on the UI thread; a reply of an
			// earlier load (arg1 not the latest load) is dropped.
			case WHAT_LOAD_PUBLIC_MSG:
				if (msg.arg1 == loads) {
					publicScheduleList = (List<PublicSchedule>) msg.obj;
					mMap.put("PUBLIC_FLAG", publicScheduleList);
					isPublic = true;
					mHandler.sendEmptyMessage(WHAT_LOAD_MSG);
				}
				break;
			case WHAT_LOAD_PRIVATE_MSG:
				if (msg.arg1 == loads) {
					privateScheduleList = (List<PrivateSchedule>) msg.obj;
					mMap.put("PRIVATE_FLAG", privateScheduleList);
					isPrivate = true;
					mHandler.sendEmptyMessage(WHAT_LOAD_MSG);
				}
				break;
			case WHAT_DELE_PRIVATE_FAIL:
				ToastUtil.show(mContext, R.string.delete_fail);
				break;
			case WHAT_DELE_PRIVATE_SUCCESS:
				CalendarPagerFragment fragment = CalendarCalculate.pageMap
						.get(PageSelected);
				if (null == fragment) {
					break; // the screen is destroyed
				}
				List<ViewHolder> mcViewList = fragment.getMcViewList();
				CalendarActivity.deleScheduleName(mcViewList, oneDayBean);
				loadData();
				break;
			default:
				break;
			}
		}
	};

	public static Date getOnClickDate() {
		return onClickDate;
	}

	public static void setOnClickDate(Date onClickDate) {
		CalendarActivity.onClickDate = onClickDate;
	}

	/**
	 * Writes schedule names into the day cells whose date equals the schedule's startTime, which
	 * must not be null. Each cell has two label slots filled in order, and a slot that already
	 * holds an id is only rewritten for the same id. For a day with public A, private B and public
	 * C: A fills slot one, B fills slot two, and C matches neither id, so it is not shown. Public
	 * names are drawn black at alpha 200, private names opaque white.
	 */
	public static void setScheduleName(List<ViewHolder> mcViewList,
			List<Object> list) {
		for (Object obj : list) {
			if (obj instanceof PublicSchedule) {
				PublicSchedule pub = (PublicSchedule) obj;
				String sTime = pub.startTime;
				for (int i = 0; i < mcViewList.size(); i++) {
					ViewHolder viewHolder = mcViewList.get(i);
					if (sTime.equals(DateUtils.DateToString(
							viewHolder.calendar.getTime(),
							formatStr))) {
						// Records that slot one took this schedule, so the slot-two step below
						// does not copy the same name into the second slot.
						boolean isWrite = false;
						if (!viewHolder.haslunar_day) {
							viewHolder.lunar_day.setText(pub.name);
							viewHolder.lunar_day.setTextColor(Color.argb(200,
									0, 0, 0));
							viewHolder.haslunar_day = true;
							viewHolder.lunar_day_id = pub.psId;
							isWrite = true;
						} else {
							if (pub.psId.equals(viewHolder.lunar_day_id)) {
								viewHolder.lunar_day.setText(pub.name);
								viewHolder.lunar_day.setTextColor(Color.argb(
										200, 0, 0, 0));
								isWrite = true;
							}
						}

						if (!viewHolder.haslunar_day2 && !isWrite) {
							viewHolder.lunar_day2.setText(pub.name);
							viewHolder.lunar_day2.setTextColor(Color.argb(200,
									0, 0, 0));
							viewHolder.haslunar_day2 = true;
							viewHolder.lunar_day2_id = pub.psId;
						} else if (viewHolder.haslunar_day2) {
							if (pub.psId.equals(viewHolder.lunar_day2_id)) {
								viewHolder.lunar_day2.setText(pub.name);
								viewHolder.lunar_day2.setTextColor(Color.argb(
										200, 0, 0, 0));
							}
						}
					}
				}
			} else if (obj instanceof PrivateSchedule) {
				PrivateSchedule prb = (PrivateSchedule) obj;
				String sTime = prb.startTime;
				for (int i = 0; i < mcViewList.size(); i++) {
					ViewHolder viewHolder = mcViewList.get(i);
					boolean isWrite = false;
					if (sTime.equals(DateUtils.DateToString(
							viewHolder.calendar.getTime(),
							formatStr))) {
						if (!viewHolder.haslunar_day) {
							viewHolder.lunar_day.setText(prb.scheduleName);
							viewHolder.lunar_day.setTextColor(Color.argb(255,
									255, 255, 255));
							viewHolder.haslunar_day = true;
							viewHolder.lunar_day_id = prb.id;
							isWrite = true;
						} else {
							if (prb.id.equals(viewHolder.lunar_day_id)) {
								viewHolder.lunar_day.setText(prb.scheduleName);
								viewHolder.lunar_day.setTextColor(Color.argb(
										255, 255, 255, 255));
								isWrite = true;
							}
						}

						if (!viewHolder.haslunar_day2 && !isWrite) {
							viewHolder.lunar_day2.setText(prb.scheduleName);
							viewHolder.lunar_day2.setTextColor(Color.argb(255,
									255, 255, 255));
							viewHolder.haslunar_day2 = true;
							viewHolder.lunar_day2_id = prb.id;
						} else if (viewHolder.haslunar_day2) {
							if (prb.id.equals(viewHolder.lunar_day2_id)) {
								viewHolder.lunar_day2.setText(prb.scheduleName);
								viewHolder.lunar_day2.setTextColor(Color.argb(
										255, 255, 255, 255));
							}

						}
					}
				}
			}
		}

	}

	/**
	 * Clears both label slots and ids of every cell dated at the schedule's startTime, including
	 * the other schedule sharing that day; the loadData that follows on success writes back
	 * whatever the server still returns.
	 */
	public static void deleScheduleName(List<ViewHolder> mcViewList,
			Object obj) {
		if (obj instanceof PublicSchedule) {
			PublicSchedule pub = (PublicSchedule) obj;
			String sTime = pub.startTime;
			for (int i = 0; i < mcViewList.size(); i++) {
				ViewHolder viewHolder = mcViewList.get(i);
				if (sTime.equals(DateUtils.DateToString(
						viewHolder.calendar.getTime(),
						formatStr))) {
					viewHolder.lunar_day.setText("");
					viewHolder.haslunar_day = false;
					viewHolder.lunar_day_id = "";

					viewHolder.lunar_day2.setText("");
					viewHolder.haslunar_day2 = false;
					viewHolder.lunar_day2_id = "";

				}
			}
		} else if (obj instanceof PrivateSchedule) {
			PrivateSchedule prb = (PrivateSchedule) obj;
			String sTime = prb.startTime;
			for (int i = 0; i < mcViewList.size(); i++) {
				ViewHolder viewHolder = mcViewList.get(i);
				if (sTime.equals(DateUtils.DateToString(
						viewHolder.calendar.getTime(),
						formatStr))) {
					viewHolder.lunar_day.setText("");
					viewHolder.haslunar_day = false;
					viewHolder.lunar_day_id = "";

					viewHolder.lunar_day2.setText("");
					viewHolder.haslunar_day2 = false;
					viewHolder.lunar_day2_id = "";

				}
			}
		}
	}

	/**
	 * Views must be found before getStartEndTime at the end, because it writes to
	 * calendar_startTime, calendar_endTime and tv_number_month; the first load itself happens in
	 * onResume, which runs after onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Registers this screen in the activity history under CALENDARACTIVITY.
		ActivityMgr.getHistoryWindows().put(ActivityMgr.CALENDARACTIVITY, this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_layout);
		calendar_startTime = (TextView) findViewById(R.id.calendar_startTime);
		calendar_endTime = (TextView) findViewById(R.id.calendar_endTime);
		tv_back = (TextView) findViewById(R.id.tv_back);

		tv_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CalendarActivity.this.finish();
			}
		});

		mPager = (ViewPager) findViewById(R.id.pager);
		// 装载创建切换视图的适配器
		mPagerAdapter = new CalendarPagerAdapter(getSupportFragmentManager());
		mPager.setAdapter(mPagerAdapter);

		// Opens the pager on today's period and records it as the selected page.
		todatyIndex = CalendarCalculate.currentListIndex;
		PageSelected = todatyIndex;
		mPager.setCurrentItem(todatyIndex);
		onClickDate = CalendarCalculate.currentCalendar.getTime();
		ImageView back_today = (ImageView) findViewById(R.id.back_today);
		tv_number_month = (TextView) findViewById(R.id.tv_number_month);

		// ViewPager does not call onPageSelected when the item is already current, so bounds and
		// data are recomputed here directly. If the page does change, the listener also loads, and
		// the loads counter discards the replies of the earlier request.
		back_today.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				todatyIndex = CalendarCalculate.currentListIndex;
				PageSelected = todatyIndex;
				mPagerAdapter.notifyDataSetChanged();
				mPager.setCurrentItem(todatyIndex);
				getStartEndTime(PageSelected, 27);
				loadData();
			}
		});
		mPager.setOnPageChangeListener(new simplePageChangeListener());

		iv_add_msg = (TextView) findViewById(R.id.iv_add_msg);
		la_add_msg = (RelativeLayout) findViewById(R.id.la_add_msg);
		tv_add_msg = (TextView) findViewById(R.id.tv_add_msg);
		la_list_msg = (LinearLayout) findViewById(R.id.la_list_msg);
		lv_list_msg = (ListView) findViewById(R.id.lv_list_msg);
		public_count = (TextView) findViewById(R.id.public_count);
		private_count = (TextView) findViewById(R.id.private_count);

		title_start_time = (TextView) findViewById(R.id.title_start_time);
		title_end_time = (TextView) findViewById(R.id.title_end_time);

		sAdapter = new ScheduleAdapter(mContext, mMap);
		lv_list_msg.setAdapter(sAdapter);
		iv_add_msg.setOnClickListener(this);
		tv_add_msg.setOnClickListener(this);
		// Only private schedules can be deleted; returning true consumes the long press, and false
		// leaves other rows unhandled.
		lv_list_msg
				.setOnItemLongClickListener(new OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						if (parent.getAdapter().getItem(position) instanceof PrivateSchedule) {
							final PrivateSchedule pbean = (PrivateSchedule) parent
									.getAdapter().getItem(position);
							DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Stored before deleData starts its thread, so it is set by
									// the time the success message is handled.
									oneDayBean = pbean;
									deleData(pbean.id);
								}
							};

							DialogMgr.showDialog(mContext, "提示",
									R.string.hint_msg_title_delete, "确定", "取消",
									listener, null);
							return true;
						}
						return false;
					}
				});

		lv_list_msg.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The chosen schedule is passed to ScheduleActivity through the shared
				// ViewParams.bundle, not as an intent extra; the add buttons put null under the
				// same key.
				ViewParams.bundle.putSerializable(BundleKeyValue.SCHEDULE_DETAIL,
						(Serializable) parent.getAdapter().getItem(position));
				Intent intent = new Intent(mContext, ScheduleActivity.class);
				startActivity(intent);
			}
		});

		// Period bounds for today's page; 27 extra days makes the end the day before the next page
		// starts.
		getStartEndTime(todatyIndex, 27);

	}

	/**
	 * 加载网络数据
	 */
	public static void loadData() {
		// Public and private schedules load on two parallel threads; each posts its list, with the
		// number of this load, to the Handler.
		final int seq = ++loads;
		// Cleared so replies from an earlier load can no longer complete a pair for this one.
		isPublic = false;
		isPrivate = false;
		CustomProgressDialog.showNetReqDialog(mContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String str = Constant.PUBLIC_SCHEDULES
						+ "?userId=" + MemberDataMgr.getUserId() + "&token="
						+ MemberDataMgr.getToken() + "&startDate=" + startDate
						+ "&endDate=" + endDate;
				String json = HttpUtil.httpGet(mContext, str);
				Gson gson = new Gson();
				Type type = new TypeToken<List<PublicSchedule>>() {
				}.getType();
				// arg1 carries this load's number for the handler's check, and obj carries the
				// parsed list.
				mHandler.obtainMessage(WHAT_LOAD_PUBLIC_MSG, seq, 0, gson.fromJson(json, type)).sendToTarget();
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The private endpoint gets the user id twice, as both userCode and userId.
				String str = Constant.PRIVATE_SCHEDULES
						+ "?userCode=" + MemberDataMgr.getUserId() + "&userId="
						+ MemberDataMgr.getUserId() + "&token="
						+ MemberDataMgr.getToken() + "&startDate=" + startDate
						+ "&endDate=" + endDate;
				String json = HttpUtil.httpGet(mContext, str);
				Gson gson = new Gson();
				Type type = new TypeToken<List<PrivateSchedule>>() {
				}.getType();
				mHandler.obtainMessage(WHAT_LOAD_PRIVATE_MSG, seq, 0, gson.fromJson(json, type)).sendToTarget();
			}
		}).start();
	}

	/**
	 * Deletes one private schedule on a background thread. The response body "1" posts success and
	 * "0" posts failure; an empty or other body posts nothing, so the screen shows neither a toast
	 * nor a reload.
	 */
	public static void deleData(final String id) {

		new Thread(new Runnable() {
			@Override
			public void run() {
				String str = Constant.PRIVATE_SCHEDULES_DELETE
						+ "?userId=" + MemberDataMgr.getUserId() + "&token="
						+ MemberDataMgr.getToken() + "&mobile=mobile&id=" + id;
				String json = HttpUtil.httpGet(mContext, str);
				if (!StringUtils.isEmpty(json)) {
					if ("1".equals(json)) {
						mHandler.sendEmptyMessage(WHAT_DELE_PRIVATE_SUCCESS);
					} else if ("0".equals(json)) {
						mHandler.sendEmptyMessage(WHAT_DELE_PRIVATE_FAIL);
					}
				}
			}
		}).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, so a schedule added or edited in ScheduleActivity
		// appears without a page change.
		loadData();
	}

	/**
	 * 得到日历的开始时间和结束时间
	 * 
	 * @param position
	 *            页面位置
	 * @param eposition
	 *            结束时间相对开始时间增加的天数
	 */
	public static void getStartEndTime(int position, int eposition) {
		Date sDate = CalendarCalculate.ListDate.get(position);
		String startDates = CalendarCalculate.getFormatDate(sDate);

		Date eDate = CalendarCalculate.getAnotherDate(sDate, eposition);
		String endDates = CalendarCalculate.getFormatDate(eDate);
		startDate = startDates;
		endDate = endDates;
		calendar_startTime.setText(startDates);
		calendar_endTime.setText(endDates);
		getNumberMonth(position);
	}

	public static void getNumberMonth(int position) {
		// The settlement month number cycles from 1 to 13 with the page: position 0 gives 1,
		// position 12 gives 13, position 13 gives 1 again, so 13 pages of 28 days make one cycle.
		tv_number_month.setText("第" + (1 + (position % 13)) + "结算月");
	}

	public static void setloadTiteMonthView(String startDates, String endDates) {
		title_start_time.setText(startDate);
		title_end_time.setText(endDate);
	}

	/**
	 * Sets the query bounds without touching any label.
	 */
	public static void setloadTiteMonthStr(String startDates, String endDates) {
		startDate = startDates;
		endDate = endDates;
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

	/**
	 * Recomputes bounds, records the position and reloads on each page change. PageSelected is set
	 * before loadData, so the render step looks up the newly shown page's fragment.
	 */
	private class simplePageChangeListener extends
			ViewPager.SimpleOnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			super.onPageSelected(position);
			getStartEndTime(position, 27);
			PageSelected = position;
			loadData();

		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContext, ScheduleActivity.class);
		ViewParams.bundle.putSerializable(BundleKeyValue.SCHEDULE_DETAIL, null);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		// Emptying pageMap makes the handler find no fragment for replies that arrive after the
		// screen is gone, which it checks for.
		CalendarCalculate.pageMap.clear();
		super.onDestroy();
	}
}
