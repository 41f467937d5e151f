/*
 * Lets the user pick a start and end date for the transaction-detail search and passes them on
 * through ViewParams.bundle. initDate fills both buttons from START_TIME and END_TIME, on content
 * init and again on every resume. Both date buttons open one shared DatePickerDialog; isStartBtn
 * and isEndBtn tell its listener which side to update. Each date is kept three ways, as a yyyyMMdd
 * string, as an int and as a Date. Search compares the ints and, when the start is not after the
 * end, stores the strings and moves on to TRANSACTION_DETAIL.
 */
package com.welrimex.daomobile.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.DateUtils;
import com.welrimex.daomobile.util.DialogMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ViewParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class MoreSearchActivity extends BaseActivity {

	private Button btn_search;
	
	private Button btnStartDate;
	private Button btnEndDate;

	/**
	 * Set by ButtonClickListener before the dialog opens and cleared by mDateSetListener once the
	 * chosen side is updated.
	 */
	private boolean isStartBtn = false;
	public boolean isEndBtn = false;

	/**
	 * mMonth is 1-based (Calendar month + 1) and is converted back with -1 whenever it is handed
	 * to the picker.
	 */
	private int mYear = 2012;
	private int mMonth = 2;
	private int mDay = 14;

	private String sDate;
	private String eDate;
	DatePickerDialog datePickerDlg;

	/**
	 * The yyyyMMdd value as an int. Because year, month and day are fixed width, a larger number
	 * always means a later day, so plain integer comparison orders the dates.
	 */
	private int int_sdate;
	private int int_edate;

	private Date beginDate;
	private Date endDate;


	static final int DATE_DIALOG_ID = 0;

	/**
	 * Registered under MORE_SEARCH as soon as the activity is constructed.
	 */
	public MoreSearchActivity() {
		// The activity registers itself under MORE_SEARCH at construction time, before onCreate.
		modeID = ActivityMgr.MORE_SEARCH;
		ActivityMgr.getHistoryWindows().put(modeID, this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.financial_more_search_layout;
	}
	
	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (title_name != null) {
			title_name.setText("交易明细");
		}
		if (btn_title_right != null) {
			btn_title_right.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onInitContentView() {

		super.onInitContentView();

		btn_search = (Button) findViewById(R.id.financial_btn_search);

		btn_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Re-parses the int dates into Date objects; a parse failure leaves the previous
				// Date values in place.
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
				try {
					beginDate = format.parse(int_sdate + "");
					endDate = format.parse(int_edate + "");
				} catch (Exception ex) {

				}

				// The end date must not precede the start date; equal dates pass.
				if (int_sdate > int_edate) {
					DialogMgr.showDialog(MoreSearchActivity.this, "温馨提示", "开始日期不能大于结束日期！", "确定", null, null, null, false);
				}
				else{
					ViewParams.bundle.putString(BundleKeyValue.START_TIME, sDate);
					ViewParams.bundle.putString(BundleKeyValue.END_TIME, eDate);
					goTo(ActivityMgr.TRANSACTION_DETAIL, null, -1, true);	
				}
			
			}
		});

		ButtonClickListener listener = new ButtonClickListener();
		btnStartDate = (Button) findViewById(R.id.SEARCH__START_DATE);
		btnStartDate.setOnClickListener(listener);
		btnEndDate = (Button) findViewById(R.id.SEARCH_END_DATE);
		btnEndDate.setOnClickListener(listener);

		initDate();
	}

	/**
	 * The end date is resolved first, using today when END_TIME is empty. An empty START_TIME then
	 * reuses the calendar, which already holds the end date, so the start defaults to the end date
	 * rather than to today.
	 */
	private void initDate() {

		// 传过来的日期
		eDate = ViewParams.bundle.getString(BundleKeyValue.END_TIME);// 结束日期
		sDate = ViewParams.bundle.getString(BundleKeyValue.START_TIME);// 开始日期
		Calendar c = Calendar.getInstance();

		if (StringUtils.isEmpty(eDate)) {
			endDate = c.getTime();
		} else {
			endDate = DateUtils.parse_YYYYMMDD(eDate);

			c.setTime(endDate);
		}
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH) + 1;
		mDay = c.get(Calendar.DAY_OF_MONTH);
		updateEndDisplay(mYear, mMonth, mDay);

		if (StringUtils.isEmpty(sDate)) {
			beginDate = c.getTime();
		} else {
			beginDate = DateUtils.parse_YYYYMMDD(sDate);

			c.setTime(beginDate);
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH) + 1;
			mDay = c.get(Calendar.DAY_OF_MONTH);
		}

		updateStartDisplay(mYear, mMonth, mDay);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads from the bundle on every resume, so picks made before leaving the screen are
		// replaced by the stored START_TIME and END_TIME.
		initDate();
	}

	class ButtonClickListener implements View.OnClickListener {
		public void onClick(View v) {

			int id = v.getId();
			Calendar c = Calendar.getInstance();

			if (id == R.id.SEARCH__START_DATE) {
				isStartBtn = true;
				isEndBtn = false;
				c.setTime(beginDate);

			} else if (id == R.id.SEARCH_END_DATE) {
				c.setTime(endDate);
				isEndBtn = true;
				isStartBtn = false;
			} else {
				return;
			}

			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH) + 1;
			mDay = c.get(Calendar.DAY_OF_MONTH);
			// Passes a 0-based month back to the picker. This only changes an existing dialog; on
			// first use, onCreateDialog reads mYear, mMonth and mDay directly.
			updateDatePickerDate(mYear, mMonth - 1, mDay);

			// showDialog reuses the dialog after its first creation, which is why
			// updateDatePickerDate must seed it beforehand.
			showDialog(DATE_DIALOG_ID);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DATE_DIALOG_ID:
			datePickerDlg = new DatePickerDialog(this, mDateSetListener, mYear, mMonth - 1, mDay);
			return datePickerDlg;
		}
		return null;
	}

	/**
	 * Sets the date of the datePickerDialog if it has already been created.
	 * 
	 * @param year
	 *            the year.
	 * @param month
	 *            the month.
	 * @param day
	 *            the day of month.
	 */
	private void updateDatePickerDate(int year, int month, int day) {
		if (datePickerDlg != null) {
			datePickerDlg.updateDate(year, month, day);
		}
	}

	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Converts the picker's 0-based month to 1-based and updates whichever side was flagged;
		// if neither flag is set, nothing changes.
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear + 1;
			mDay = dayOfMonth;

			if (isStartBtn) {
				updateStartDisplay(mYear, mMonth, mDay);
				isStartBtn = false;
			} else if (isEndBtn) {
				updateEndDisplay(mYear, mMonth, mDay);
				isEndBtn = false;
			}
		}
	};

	/**
	 * Zero-pads to two digits: 3 becomes "03", while 12 stays "12".
	 */
	public String initDate(int i) {

		if (i < 10) {
			return "0" + i;
		} else {
			return i + "";
		}
	}

	private void updateStartDisplay(int y, int m, int d) {

		// The button shows an unpadded year-month-day, so month 3 and day 5 appear as Y-3-5, while
		// sDate becomes Y0305.
		btnStartDate.setText(new StringBuilder().append(y).append("-").append(m).append("-").append(d).append(""));

		String syear = y + "";
		String smonth = initDate(m);
		String sday = initDate(d);
		sDate = syear + smonth + sday;
		int_sdate = Integer.valueOf(sDate);

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			beginDate = format.parse(sDate);
		} catch (Exception ex) {

		}

	}

	private void updateEndDisplay(int y, int m, int d) {

		btnEndDate.setText(new StringBuilder().append(y).append("-").append(m).append("-").append(d).append(""));

		String syear = y + "";
		String smonth = initDate(m);
		String sday = initDate(d);
		eDate = syear + smonth + sday;

		int_edate = Integer.valueOf(eDate);

		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		try {
			endDate = format.parse(eDate);
		} catch (Exception ex) {

		}

	}

	/**
	 * 返回
	 */
	@Override
	public void goBack() {
		super.goBack();
		// Records MORE_SEARCH as ACTIVITY_FROM after the base goBack; MainTabActivity.onResume
		// reads that value as a tab index.
		ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, ActivityMgr.MORE_SEARCH);

	}

}
