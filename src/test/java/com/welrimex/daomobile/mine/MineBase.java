/*
 * Drives the Mine tab's screens through the real UI under Robolectric for the test classes in this
 * package. mine logs in, drops the first activity that login started, switches to tab index 4 and,
 * once the logout button exists, hands its list to tap. tap waits for the row, clicks it and
 * builds the activity named by the started intent. region and pick work on the latest list dialog,
 * and checks chains a press, a toast check and a field fill so that a form's validation can be
 * walked one rule at a time.
 */
package com.welrimex.daomobile.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.welrimex.daomobile.AppTestBase;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.MainTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the Mine tab's screens the way a user reaches them. */
abstract class MineBase extends AppTestBase {

	/** Logs in, opens the Mine tab and taps its row. */
	static <T extends Activity> ActivityController<T> mine(int row, Class<T> cls) {
		MainTabActivity main = login();
		// The activity started straight after login is taken off the queue here, so that tap,
		// which reads the next started activity, sees the one the row opens and not this one.
		shadowOf(main).getNextStartedActivity();
		tab(main, 4);
		// The logout button's presence marks that the Mine tab's layout is in place before its
		// list is looked up.
		waitFor(() -> main.findViewById(R.id.logout_btn_id) != null);
		return tap(main, (ListView) main.findViewById(R.id.roundList), row, cls);
	}

	/** Taps a list row and starts the screen it opens. */
	static <T extends Activity> ActivityController<T> tap(Activity from, ListView list, int row, Class<T> cls) {
		// Waiting until the adapter holds more than row items keeps the click from aiming at a
		// position that does not exist yet; row 5, for example, needs at least 6 items.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > row);
		shadowOf(list).performItemClick(row);
		// A one-element array lets the lambda keep the intent it found, since a lambda can only
		// capture effectively final locals.
		Intent[] i = new Intent[1];
		waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Checking the class name first makes a wrong row fail as a plain mismatch instead of
		// building the wrong screen.
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, i[0]).setup();
	}

	/** Picks a row of the latest list dialog. */
	static void pick(int row) {
		shadowOf((ListView) dialog().findViewById(R.id.listview)).performItemClick(row);
		// The always-true condition only gives waitFor one turn after the click before the caller
		// reads the result.
		waitFor(() -> true);
	}

	/** Opens a region picker (once the regions are read) and picks a row; returns the shown name. */
	static String region(Activity a, int id, int row) {
		// The click is repeated inside the condition until a dialog shows, because the picker
		// opens only once the regions are read and an earlier click opens nothing.
		waitFor(() -> {
			click(a, id);
			return dialog() != null && dialog().isShowing();
		});
		assertReadable(dialog());
		pick(row);
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Each step: press the button, expect the toast {text id}, then fill {field id} with a text or a picked region row. */
	static void checks(Activity a, int button, Object[][] steps) {
		// Each step is {toast string id, field view id, value}: a String value is typed and an
		// Integer value is a region row. Steps must follow the form's own check order, since each
		// press must produce the toast for the first field still wrong.
		for (Object[] st : steps) {
			click(a, button);
			waitForToast(a.getString((Integer) st[0]));
			if (st[2] instanceof String)
				type(a, (Integer) st[1], (String) st[2]);
			else
				region(a, (Integer) st[1], (Integer) st[2]);
		}
	}
}
