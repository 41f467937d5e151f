/*
 * Runs the app's Robolectric tests against StubServer and gives them helpers that drive screens as
 * a user would. Before each test it puts StubServer back on port 80 and wipes the app's static and
 * saved state. Every helper that waits goes through waitFor, which idles the main looper and polls
 * until a condition holds, so replies from worker threads reach the UI. Activities are started
 * from the intent the previous screen fired, and screens, rows and dialogs are read back as text.
 * serverAnswers swaps in a server with one fixed reply, and the next startServer undoes that swap.
 */
package com.welrimex.daomobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welrimex.daomobile.activity.LoginActivity;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.SharedPreferencesUtil;
import com.welrimex.daomobile.util.ViewParams;
import com.welrimex.daomobile.view.PullDownView;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.sun.net.httpserver.HttpServer;

import server.StubServer;

/** Runs the app under Robolectric against the stand-in server, as a user drives it; text is measured and drawn as on a device. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

	/** Puts the stand-in server back in place of any fault server. */
	@BeforeClass
	public static void startServer() {
		// A server left by serverAnswers also holds port 80, so it must be stopped before
		// StubServer starts again.
		if (fault != null) {
			fault.stop(0);
			fault = null;
		}
		StubServer.start(80);
	}

	/** The backend that answers every call alike, while a test has put it in place of the stand-in. */
	static HttpServer fault;

	/**
	 * Runs before every test, so each one starts on StubServer with fresh data and none of the
	 * previous test's bundle values, history windows or saved preferences.
	 */
	@Before
	public void resetState() {
		// Called here as well, because as @BeforeClass it runs only once per class, while a test's
		// serverAnswers must be undone before the next test.
		startServer();
		StubServer.reset();
		ViewParams.bundle.clear();
		ActivityMgr.getHistoryWindows().clear();
		SharedPreferencesUtil.clearAll(RuntimeEnvironment.getApplication());
	}

	/** From now on the backend answers every call with body: an empty one, as when the network fails, or an error page. */
	protected static void serverAnswers(String body) {
		StubServer.stop();
		if (fault != null) {
			fault.stop(0);
		}
		try {
			fault = HttpServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), 80), 0);
		} catch (IOException e) {
			// A failed bind is rethrown unchecked, so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
		// Every path under / gets status 200 with the same body, whatever the request was.
		fault.createContext("/", x -> {
			byte[] b = body.getBytes(StandardCharsets.UTF_8);
			// A length of -1 tells HttpServer that no body follows, so an empty body gives a 200
			// reply with nothing in it.
			x.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
			x.getResponseBody().write(b);
			x.close();
		});
		fault.start();
	}

	/** Waits until no request's progress dialog shows. */
	protected static void settled() {
		// Checks both the app's CustomProgressDialog and the plain ProgressDialog. It passes at
		// once if none is showing after the first idle, so it only waits for a request whose
		// dialog is already up by then.
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> (d instanceof CustomProgressDialog || d instanceof ProgressDialog) && d.isShowing()));
	}

	/** Runs the main looper until the condition holds (worker threads answer meanwhile), 30 s at most. */
	protected static void waitFor(BooleanSupplier condition) {
		// The deadline is checked only after the condition, so a condition that already holds
		// returns after a single idle; clickRow in ShopTestBase uses waitFor(() -> true) for just
		// that one idle.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Idling runs all main-thread work posted so far, such as callbacks posted by worker
			// threads with their replies.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The 20 ms sleep gives worker threads real time to finish before the looper is
				// idled again.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts an activity with the intent Android would use. */
	protected static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		// setup() takes the activity through create, start, post-create, resume and visible, so
		// its views exist on return.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected static <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
	}

	/** The intent of the manifest's launcher entry for the app (the payment SDK's demo screen has one of its own). */
	protected static Intent launcher() {
		// Only entries whose class lies under the app's package are taken, which leaves out the
		// demo screen. If several match, the last one listed wins; if none does, the intent names
		// only the package.
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0)) {
			if (info.activityInfo.name.startsWith(pkg + ".")) {
				intent.setClassName(pkg, info.activityInfo.name);
			}
		}
		return intent;
	}

	/** Waits for the activity that {@code from} starts next, checks its class and starts it. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each started activity is handed
		// out once; the one-element array carries it out of the lambda.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Fails when the screen opened some other activity, before any build is tried.
		assertEquals(cls.getName(), started[0].getComponent().getClassName());
		return launch(cls, started[0]);
	}

	/** Logs in with the seeded account through the launcher's login screen; returns the home screen. */
	protected static MainTabActivity login() {
		// Account 10001 is also the one that ShopTestBase's add and member assume.
		return login("10001");
	}

	protected static MainTabActivity login(String account) {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.login_account, account);
		// The password is the same for every account.
		type(login, R.id.login_pwd, "123456");
		click(login, R.id.user_login_btn);
		MainTabActivity main = next(login, MainTabActivity.class);
		// The message tab has loaded (and shown its notices), so no late dialog comes in between.
		waitFor(() -> ((ListView) main.findViewById(R.id.simpleList)).getAdapter() != null);
		return main;
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		// A missing id fails with the resource's entry name rather than with a
		// NullPointerException.
		assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
		ShadowToast.reset(); // so that toast() and waitForToast see only what this click brings
		// performClick returns true only when a click listener ran, so this also fails on a view
		// that has no listener.
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks the home screen's tab i (0 messages ... 4 mine). */
	protected static void tab(MainTabActivity main, int i) {
		// Clicks the indicator view rather than calling setCurrentTab, so the tab's own click path
		// runs; RealTabHost keeps the real TabHost, which adds these indicators.
		assertTrue(((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(i).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A freshly drawn row of the list, wired as on screen, whether or not it is laid out. */
	protected static View row(ListView l, int i) {
		// A null convertView makes the adapter inflate a new row on each call. A row read after a
		// click therefore shows the data as bound at that moment, not the clicked view's own
		// state.
		return l.getAdapter().getView(i, null, l);
	}

	/** The list of the screen's PullDownView. */
	protected static ListView list(Activity a) {
		return ((PullDownView) a.findViewById(R.id.pull_down_view)).getListView();
	}

	/** The PullDownView's footer: "more", "no more" or "no data"; a click fetches more. */
	protected static TextView footer(Activity a) {
		// Relies on the footer being the PullDownView's third child.
		return (TextView) ((PullDownView) a.findViewById(R.id.pull_down_view)).getChildAt(2);
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		// Compares with the latest toast only. Toasts are cleared by each click(), but not by
		// tab() or by a direct performClick.
		waitFor(() -> text.equals(toast()));
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** All texts shown under a view, joined by newlines. */
	protected static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		// INVISIBLE and GONE both stop the walk, together with the whole subtree below.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			// An empty text falls back to the hint, so blank input fields show their hint, and
			// buttons count as TextViews. Each text ends with a newline; for example, a row with a
			// name and a price gives "name\n￥198.00\n".
			CharSequence t = ((TextView) v).getText().length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint();
			if (t != null && t.length() > 0) {
				sb.append(t).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	/** The first record of the server's list whose key has the value, or null. */
	protected static JsonObject find(String list, String key, String value) {
		// The records returned are the objects held in StubServer.db, so tests change server data
		// in place through them. A record before the match that lacks the key throws a
		// NullPointerException.
		for (JsonElement e : StubServer.db.getAsJsonArray(list))
			if (value.equals(e.getAsJsonObject().get(key).getAsString()))
				return e.getAsJsonObject();
		return null;
	}

	/** Values of a server record, joined by spaces. */
	protected static String fields(JsonObject o, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String k : keys)
			sb.append(sb.length() > 0 ? " " : "").append(o.get(k).getAsString());
		return sb.toString();
	}

	/** Draws the dialog as the screen shows it; every shown text must stand out from what is behind it (contrast 3:1 at least). */
	protected static void assertReadable(Dialog d) {
		View root = d.getWindow().getDecorView();
		// The dialog must be shown and laid out, since a zero width or height makes createBitmap
		// throw.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// Also fails when no text was checked, so an empty or hidden dialog cannot pass.
		assertTrue(readable(root, shot) > 0);
	}

	/** Checks the texts under v against the drawn pixels; returns how many were checked. */
	private static int readable(View v, Bitmap shot) {
		if (v.getVisibility() != View.VISIBLE) {
			return 0;
		}
		int n = 0;
		// texts(v) is non-empty only for a visible view that has a text or a hint.
		if (v instanceof TextView && texts(v).length() > 0) {
			TextView t = (TextView) v;
			int[] at = new int[2];
			// Window coordinates match the pixels of the shot, because the shot is the window's
			// decor view drawn from its origin.
			t.getLocationInWindow(at);
			Map<Integer, Integer> seen = new HashMap<Integer, Integer>();
			// Bounds are clipped to the shot. A view lying wholly outside it leaves seen empty,
			// and Collections.max then throws.
			for (int x = Math.max(0, at[0]); x < Math.min(shot.getWidth(), at[0] + t.getWidth()); x++) {
				for (int y = Math.max(0, at[1]); y < Math.min(shot.getHeight(), at[1] + t.getHeight()); y++) {
					seen.merge(shot.getPixel(x, y), 1, Integer::sum);
				}
			}
			// The most frequent colour in the view's box is taken as the background, since glyphs
			// cover fewer pixels than what lies behind them.
			int back = Collections.max(seen.entrySet(), Map.Entry.comparingByValue()).getKey();
			// The foreground is the text colour, or the hint colour when the hint is what shows.
			int fore = t.getText().length() > 0 ? t.getCurrentTextColor() : t.getCurrentHintTextColor();
			double l1 = luminance(fore), l2 = luminance(back);
			// This is the contrast ratio. White on black gives 1.05/0.05 = 21. Grey 0x808080 on
			// white gives 1.05/(0.216+0.05) ≈ 3.9 and passes. A failure message names the text and
			// the background in hex.
			assertTrue(texts(t) + " on " + Integer.toHexString(back), (Math.max(l1, l2) + 0.05) / (Math.min(l1, l2) + 0.05) >= 3);
			n++;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				n += readable(((ViewGroup) v).getChildAt(i), shot);
			}
		}
		return n;
	}

	private static double luminance(int color) {
		double l = 0;
		double[] weight = { 0.2126, 0.7152, 0.0722 };
		for (int i = 0; i < 3; i++) {
			// Shifts of 16, 8 and 0 pick red, green and blue, and the alpha byte is ignored. Each
			// channel is scaled to 0..1 and linearised, then weighted, giving 0 for black and 1
			// for white; for example, 0x80 gives c ≈ 0.502 and a linear value ≈ 0.216.
			double c = ((color >> (16 - 8 * i)) & 0xff) / 255.0;
			l += weight[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
		}
		return l;
	}

	protected static String screen(Activity a) {
		// Covers the activity's own window only; dialogs have windows of their own and are not
		// included.
		return texts(a.getWindow().getDecorView());
	}
}
