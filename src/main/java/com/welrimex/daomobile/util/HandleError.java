/*
 * Decides whether a server reply carries one of three authorization error codes. For a recognized
 * code, it shows a dialog whose button wipes stored session data and returns to the login screen.
 * authorHandle calls authorType and then runs a Looper on the calling thread, so the call does not
 * return until the dialog is answered. The button handler calls clearDataAndReLogin and then quits
 * that Looper. The clear methods share the preference file, the bundle in ViewParams and the tabs
 * held by ActivityMgr.
 */
package com.welrimex.daomobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.activity.LoginActivity;

import java.lang.reflect.Type;
import java.util.List;

public class HandleError {

	static final String TAG = "HandleError";

	public static int authorType(String result) {
		int reflag = -1;
		Gson gson = new Gson();
		// A reply without a colon cannot carry an error code, so null, empty and "null" replies
		// give -1 without any parsing.
		if (StringUtils.isEmpty(result) || !result.contains(":")) {
			return reflag;
		}

		if (Constant.debug) {
			Log.i(TAG, "result==" + result);
		}
		// The first character picks the format: a JSON array, a JSON object or plain "autherror:N"
		// text. Gson throws on malformed JSON, and that is not caught here.
		if ("[".equals(result.substring(0, 1))) {
			Type type = new TypeToken<List<ErrorBean>>() {
			}.getType();

			List<ErrorBean> list = gson.fromJson(result, type);
			// Only the first element counts, and only the codes "0", "1" and "2"; any other code
			// leaves -1.
			if (list != null && list.size() > 0 && !StringUtils.isEmpty(list.get(0).autherror)) {
				if ("0".equals(list.get(0).autherror)) {
					reflag = 0;
				} else if ("1".equals(list.get(0).autherror)) {
					reflag = 1;
				} else if ("2".equals(list.get(0).autherror)) {
					reflag = 2;
				}
			}

		} else if ("{".equals(result.substring(0, 1))) {
			Type type = new TypeToken<ErrorBean>() {
			}.getType();

			ErrorBean errorbean = gson.fromJson(result, type);
			if (errorbean != null && !StringUtils.isEmpty(errorbean.autherror)) {
				if ("0".equals(errorbean.autherror)) {
					reflag = 0;
				} else if ("1".equals(errorbean.autherror)) {
					reflag = 1;
				} else if ("2".equals(errorbean.autherror)) {
					reflag = 2;
				}
			}
		} else if (result.startsWith("autherror")) {
			String[] str = result.split(":");
			// Exactly one colon is required: "autherror:2" splits into two parts and gives 2,
			// while "autherror:2:x" gives three parts and -1.
			if (str != null && str.length == 2) {
				if ("0".equals(str[1])) {
					reflag = 0;
				} else if ("1".equals(str[1])) {
					reflag = 1;
				} else if ("2".equals(str[1])) {
					reflag = 2;
				}
			}
		}

		return reflag;
	}

	public static int authorHandle(final Context context, String result) {
		int errorType = authorType(result);
		// A worker thread that asks again already has its looper.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		// The handler is bound to this thread's Looper, so the dialog is requested on the calling
		// thread once loop() below dispatches the message.
		Handler handler = new Handler(Looper.myLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Log.i("handleMessage", "" + msg.what);
				int mes = 1;
				switch (msg.what) {
				case 0:
					mes = R.string.autherror0;
					break;
				case 1:
					mes = R.string.autherror1;
					break;
				case 2:
					mes = R.string.autherror2;
					break;
				default:
					break;
				}
				DialogMgr.showDialog(context, null, mes, "确定", null,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								clearDataAndReLogin(context);
								// The loop below ends once the dialog has been answered.
								getLooper().quitSafely();
							}
						}, null);
			}
		};

		// Quitting before loop() makes loop() return at once, so a reply with no error returns -1
		// without blocking.
		if (errorType == -1) {
			handler.getLooper().quit();

		} else {
			handler.sendEmptyMessage(errorType);
		}
		Looper.loop();
		return errorType;
	}

	/**
	 * The context must be an Activity: it starts the login screen and is then cast so it can
	 * finish itself.
	 */
	public static void goReLogin(Context context) {
		Intent intent = new Intent(context, LoginActivity.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	/**
	 * clearAll empties the whole preference file, so this also drops the token, the login flag and
	 * the gesture settings. clearTempData does the same but keeps the sub-tabs.
	 */
	public static void clearData(Context context) {
		SharedPreferencesUtil.clearAll(context);
		ViewParams.bundle.clear();

		ActivityMgr.removeAllSubTab();
	}

	public static void clearDataAndReLogin(Context context) {
		clearData(context);
		goReLogin(context);
	}

	public static void clearTempData(Context context) {
		SharedPreferencesUtil.clearAll(context);
		ViewParams.bundle.clear();
	}

	class ErrorBean {
		public String autherror;
	}

}
