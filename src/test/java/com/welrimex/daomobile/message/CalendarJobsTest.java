/*
 * Exercises the calendar reached from the message tab's first row: 28-day settlement months shown
 * as ViewPager pages, schedule counts for a month or a tapped day, and adding, editing and
 * deleting private schedules. CalendarCalculate.pageMap keeps built pages between tests and is
 * cleared before each. Private schedules live in StubServer.db's schedules array and public ones
 * in publicSchedules, and tests read both to confirm what the screens show or save.
 */
package com.welrimex.daomobile.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrazo.view.CalendarActivity;
import com.ralrazo.view.CalendarCalculate;
import com.ralrazo.view.ScheduleActivity;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.jsonbean.PrivateSchedule;
import com.welrimex.daomobile.util.ViewParams;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;

import server.StubServer;

public class CalendarJobsTest extends MessageTabBase {

	@Before
	public void dropCachedPages() {
		// pageMap is static, so pages built in one test would otherwise be found again in the
		// next.
		CalendarCalculate.pageMap.clear();
	}

	/**
	 * True when the public and private counters show the given texts; tests wait on it because
	 * both fill in after a reply.
	 */
	static boolean counts(CalendarActivity cal, String pub, String pri) {
		return pub.equals(text(cal, R.id.public_count)) && pri.equals(text(cal, R.id.private_count));
	}

	/** The cell of a day of the month on a calendar page. */
	static View cell(View page, int day) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches text that contains the search, so 1 also finds 11 and 21; only
		// a calendar_day view with exactly that text counts, and its parent is the whole day cell.
		page.findViewsWithText(found, "" + day, View.FIND_VIEWS_WITH_TEXT);
		for (View v : found) {
			if (v.getId() == R.id.calendar_day && ((TextView) v).getText().toString().equals("" + day)) {
				return (View) v.getParent();
			}
		}
		// Throwing instead of returning null fails the test at once on a missing day.
		throw new AssertionError("no day " + day);
	}

	static boolean on(JsonElement schedule, LocalDate day) {
		// Compares the schedule's startTime string with the day's yyyy-MM-dd text.
		return day.toString().equals(schedule.getAsJsonObject().get("startTime").getAsString());
	}

	@Test
	public void j8CalendarShowsSettlementMonthsAndTheSchedulesOfRangeOrDay() {
		LocalDate base = LocalDate.of(2009, 10, 3), today = LocalDate.now();
		// idx is the number of whole 28-day months since the base date and start is the first day
		// of the current one; 60 days on gives idx 2, start at base plus 56 days, and 第3结算月.
		int idx = (int) (ChronoUnit.DAYS.between(base, today) / 28);
		LocalDate start = base.plusDays(idx * 28L);
		// Moving 电话回访 to the month's last day gives the later day tap a private schedule to find.
		schedule("电话回访").addProperty("startTime", start.plusDays(27).toString());
		CalendarActivity cal = openRow(0, CalendarActivity.class);
		// The current month holds 4 public and 3 private schedules, so its list has 7 rows.
		waitFor(() -> counts(cal, "4", "3"));
		assertEquals("第" + (1 + idx % 13) + "结算月", text(cal, R.id.tv_number_month));
		assertEquals(start + "|" + start.plusDays(27), text(cal, R.id.calendar_startTime) + "|" + text(cal, R.id.calendar_endTime));
		assertEquals(7, ((ListView) cal.findViewById(R.id.lv_list_msg)).getCount());
		View page = CalendarCalculate.pageMap.get(idx).getView();
		// Today's cell names 新品发布会, and 团队例会 is somewhere on the page.
		assertTrue(texts(cell(page, today.getDayOfMonth())).contains("新品发布会") && texts(page).contains("团队例会"));

		View pager = cal.findViewById(R.id.pager);
		int[] box = new int[2], line = new int[2];
		pager.getLocationInWindow(box);
		for (int row = 0; row < 4; row++) { // all four weeks show whole: each day's last line has room in the pager
			ViewGroup week = (ViewGroup) ((ViewGroup) page).getChildAt(row);
			for (int d = 0; d < 7; d++) {
				TextView last = (TextView) week.getChildAt(d).findViewById(R.id.lunar_day2);
				last.getLocationInWindow(line);
				// A line fits when the view is at least one line tall and its bottom, in window
				// coordinates, does not pass the pager's bottom.
				assertTrue(last.getHeight() >= last.getLineHeight() && line[1] + last.getHeight() <= box[1] + pager.getHeight());
			}
		}
		LocalDate end = start.plusDays(27); // a finger taps the month-end day of the fourth week
		View endCell = cell(page, end.getDayOfMonth());
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			// Down then up at point (1,1) of the cell makes a tap; the event times are zero.
			endCell.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		}
		// The expected counts for that day come from the stub data: the public and private
		// schedules starting on it.
		String pub = "" + StubServer.db.getAsJsonArray("publicSchedules").asList().stream().filter(x -> on(x, end)).count();
		String pri = "" + StubServer.db.getAsJsonArray("schedules").asList().stream().filter(x -> on(x, end)).count();
		waitFor(() -> counts(cal, pub, pri));
		assertEquals(end + "|" + end, text(cal, R.id.title_start_time) + "|" + text(cal, R.id.title_end_time));
		ListView day = (ListView) cal.findViewById(R.id.lv_list_msg);
		assertEquals(Integer.parseInt(pub) + Integer.parseInt(pri), day.getCount());
		// Private schedules follow public ones in the day list, so the moved 电话回访 is last.
		assertTrue(texts(row(day, day.getCount() - 1)).contains("电话回访"));

		// back_today returns to today's month and the counts go back to the month totals.
		click(cal, R.id.back_today);
		waitFor(() -> counts(cal, "4", "3"));
		assertEquals(start.toString(), text(cal, R.id.title_start_time));

		((ViewPager) cal.findViewById(R.id.pager)).setCurrentItem(idx + 1);
		// The page after idx is the next settlement month, starting 28 days later; it has no
		// schedules and shows the add control.
		waitFor(() -> counts(cal, "0", "0"));
		assertEquals("第" + (1 + (idx + 1) % 13) + "结算月", text(cal, R.id.tv_number_month));
		assertEquals(start.plusDays(28).toString(), text(cal, R.id.calendar_startTime));
		assertEquals(View.VISIBLE, cal.findViewById(R.id.la_add_msg).getVisibility());
	}

	static JsonObject schedule(String name) {
		return find("schedules", "scheduleName", name);
	}

	@Test
	public void j9ViewPublicAddAndEditPrivateDeleteByLongPress() {
		CalendarActivity cal = openRow(0, CalendarActivity.class);
		ListView list = (ListView) cal.findViewById(R.id.lv_list_msg);
		waitFor(() -> counts(cal, "4", "3"));
		// Row 0 is the public 新品发布会; its screen shows the schedule without the save button.
		shadowOf(list).performItemClick(0);
		ScheduleActivity pub = next(cal, ScheduleActivity.class);
		assertEquals("新品发布会|会议|" + LocalDate.now() + "|公司总部举行新品发布会。", text(pub, R.id.et_title) + "|" + text(pub, R.id.day_type) + "|"
				+ text(pub, R.id.start_time) + "|" + text(pub, R.id.et_remark));
		assertFalse(pub.findViewById(R.id.title_btn_right).isShown());

		// A new schedule with only a title is saved with today's start date and the screen closes.
		click(cal, R.id.iv_add_msg);
		ScheduleActivity add = next(cal, ScheduleActivity.class);
		type(add, R.id.et_title, "准备月度报表");
		click(add, R.id.title_btn_right);
		waitForToast("保存成功");
		assertTrue(add.isFinishing());
		assertEquals(LocalDate.now().toString(), schedule("准备月度报表").get("startTime").getAsString());

		// Row 4, the first after the four public rows, is the private 拜访客户李先生; renaming it keeps
		// its place field.
		shadowOf(list).performItemClick(4);
		ScheduleActivity edit = next(cal, ScheduleActivity.class);
		assertEquals("拜访客户李先生", text(edit, R.id.et_title));
		type(edit, R.id.et_title, "拜访客户王先生");
		click(edit, R.id.title_btn_right);
		waitForToast("修改成功");
		assertEquals("朝阳区建国路", schedule("拜访客户王先生").get("place").getAsString());

		click(cal, R.id.back_today);
		// After the add the range holds 4 private schedules; row 5 is 团队例会, and a long press
		// followed by the dialog's positive button deletes it on the server.
		waitFor(() -> counts(cal, "4", "4"));
		assertEquals("团队例会", ((PrivateSchedule) list.getAdapter().getItem(5)).scheduleName);
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 5, 5));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> counts(cal, "4", "3"));
		assertEquals(null, schedule("团队例会"));
	}

	@Test
	public void scheduleNeedsATitleAndNoEndBeforeStart() {
		// A null SCHEDULE_DETAIL in ViewParams.bundle opens the screen for a new schedule.
		ViewParams.bundle.putSerializable("SCHEDULE_DETAIL", null);
		ScheduleActivity add = launch(ScheduleActivity.class);
		click(add, R.id.title_btn_right);
		assertEquals("请输入日程标题", toast());
		type(add, R.id.et_title, "准备月度报表");
		// start is one day before the form's start date, so picking it as the end must be refused
		// and nothing saved: schedules stays at 3.
		LocalDate start = LocalDate.parse(text(add, R.id.start_time)).minusDays(1);
		click(add, R.id.end_time);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		picker.updateDate(start.getYear(), start.getMonthValue() - 1, start.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(start.toString(), text(add, R.id.end_time));
		click(add, R.id.title_btn_right);
		assertEquals("结束日期不能早于开始日期", toast());
		assertEquals(3, StubServer.db.getAsJsonArray("schedules").size());
		// end is the form's own start date, which passes the check, so the save reaches the server
		// and the HTML reply gives edit_fail.
		LocalDate end = start.plusDays(1);
		click(add, R.id.end_time);
		picker = (DatePickerDialog) dialog();
		picker.updateDate(end.getYear(), end.getMonthValue() - 1, end.getDayOfMonth());
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		serverAnswers("<html>error</html>");
		click(add, R.id.title_btn_right);
		waitForToast(add.getString(R.string.edit_fail));
	}

	@Test
	public void calendarRepliesAfterTheScreenClosedAreDropped() {
		MainTabActivity main = login();
		shadowOf(main).getNextStartedActivity();
		shadowOf((ListView) main.findViewById(R.id.simpleList)).performItemClick(0);
		// The calendar is built from the started intent through a controller so the test can
		// destroy it.
		ActivityController<CalendarActivity> c = Robolectric.buildActivity(CalendarActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		waitFor(() -> counts(c.get(), "4", "3"));
		c.pause().stop().destroy();
		// The static loadData and deleData run after the screen is gone; the delete still reaches
		// the stub data, and settled must finish with those replies arriving to no screen.
		CalendarActivity.loadData();
		CalendarActivity.deleData(schedule("团队例会").get("id").getAsString());
		waitFor(() -> schedule("团队例会") == null);
		settled();
	}
}
