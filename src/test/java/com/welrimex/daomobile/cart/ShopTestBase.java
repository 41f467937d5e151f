/*
 * Holds the steps shared by the cart and payment tests: logging in as member 10001, filling the
 * server cart over HTTP, reading StubServer.db records, and waiting for the next activity, list
 * row, alert or dialog. Helpers that build an activity return its controller, so tests can drive
 * newIntent, or pause and resume.
 */
package com.welrimex.daomobile.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.welrimex.daomobile.AppTestBase;
import com.welrimex.daomobile.activity.MainTabActivity;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;


/** Shared steps of the order, payment and cart tests. */
abstract class ShopTestBase extends AppTestBase {

	/** Logs in and passes over the gesture set-up the first login opens. */
	static MainTabActivity home() {
		MainTabActivity main = login();
		// The first login also starts another activity. Taking its intent off the queue keeps
		// later next() or nextCtl() calls from seeing it.
		shadowOf(main).getNextStartedActivity();
		return main;
	}

	/** Puts a product in the cart through the server's add-to-cart call with the session token. */
	static void add(String pttId, int qty, String orderType) {
		// Needs the token from a login as 10001 first, and the server's answer must be exactly
		// "1".
		assertEquals("1", HttpUtil.requestHttpGet("mobileCart/api/addToCart?userCode=10001&token=" + MemberDataMgr.getToken() + "&productId=" + pttId + "&qty=" + qty
				+ "&orderType=" + orderType));
	}

	/** Waits for the activity {@code from} starts and builds it, keeping its controller. */
	static <T extends Activity> ActivityController<T> nextCtl(Activity from, Class<T> cls) {
		Intent[] i = new Intent[1];
		// Same wait and class check as AppTestBase.next, but it returns the controller instead of
		// only the activity.
		waitFor(() -> (i[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), i[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, i[0]).setup();
	}

	static void clickRow(ListView list, int position) {
		// Waits for at least position + 1 rows, then clicks the item and idles the looper once
		// through waitFor(() -> true).
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		shadowOf(list).performItemClick(position);
		waitFor(() -> true);
	}

	/** The message of the latest alert dialog, once one other than {@code before} shows. */
	static String alert(AlertDialog before) {
		// Compared by identity, so the same dialog showing again does not count; the new dialog
		// must also be showing, not merely created.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static AlertDialog lastAlert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The latest shown dialog holding a view with {@code id}. */
	static Dialog dialogWith(int id) {
		Dialog[] d = new Dialog[1];
		waitFor(() -> {
			// Goes through every shown dialog and keeps the last match, so a newer dialog with the
			// same view wins over an older one.
			for (Dialog x : ShadowDialog.getShownDialogs())
				if (x.isShowing() && x.findViewById(id) != null)
					d[0] = x;
			return d[0] != null;
		});
		return d[0];
	}

	static JsonObject member() {
		return find("members", "userId", "10001");
	}

	/** A value of the server's cart order of {@code orderType}, or of its line {@code line} when line >= 0. */
	static String cart(String orderType, int line, String key) {
		JsonObject c = find("carts", "orderType", orderType);
		return (line < 0 ? c : c.getAsJsonArray("lines").get(line).getAsJsonObject()).get(key).getAsString();
	}
}
