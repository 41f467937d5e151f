/*
 * Starts the app's launcher activity under Robolectric and prints the activity's class name
 * followed by the text on its screen. setup drives the activity through creation to resume. The
 * main looper is idled before the screen is read, so posted work has finished.
 */
package com.welrimex.daomobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: the stand-in server, then the manifest's launcher activity under Robolectric,
 * printing the texts on screen. Run with: mvn -q test -Dtest=AppStart
 */
public class AppStart extends AppTestBase {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Intent intent = launcher();
		// The intent gives the class only as a name, so it is loaded by reflection. The unchecked
		// cast assumes it names an Activity.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Runs the tasks posted to the main looper during startup, so their effects are on screen
		// before printing.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(intent.getComponent().getClassName() + ":\n" + screen(activity));
	}
}
