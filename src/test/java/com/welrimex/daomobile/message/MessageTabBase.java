/*
 * Shared by the message-tab tests: openRow logs in, drops the gesture screen started after the
 * first login, waits until the tab's list has the asked-for row, taps it and returns the screen it
 * opened.
 */
package com.welrimex.daomobile.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.welrimex.daomobile.AppTestBase;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.MainTabActivity;

/** Reaches the screens of the message tab's rows. */
abstract class MessageTabBase extends AppTestBase {

	/** Logs in and taps the message tab's row (0 calendar, 2 announcements, 3 messages). */
	static <T extends Activity> T openRow(int row, Class<T> cls) {
		MainTabActivity main = login();
		shadowOf(main).getNextStartedActivity();
		ListView rows = (ListView) main.findViewById(R.id.simpleList);
		waitFor(() -> rows.getCount() > row);
		shadowOf(rows).performItemClick(row);
		return next(main, cls);
	}

}
