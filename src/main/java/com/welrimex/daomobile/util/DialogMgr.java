/*
 * Builds and shows app dialogs from static methods: alerts with optional buttons, a reusable
 * progress dialog for network calls, a notice with a custom view, and three titleless custom
 * dialogs that block the first back press and outside touches. Alerts go through the shared
 * builder, which is replaced on every call. Progress dialogs follow a show-then-hide pairing. The
 * custom dialogs are returned unshown, so the caller decides when to show and dismiss them.
 */
package com.welrimex.daomobile.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.DialogListMessageAdapter;

import java.util.List;

/**
 * Static dialog helpers. alertBuilder and progressDialog are shared static fields, so only the most
 * recent of each is tracked.
 */
public class DialogMgr {
	private static AlertDialog.Builder alertBuilder;

	private static ProgressDialog progressDialog;// 显示正在获取数据提示框
	/**
	 * Each button is added only when StringUtils.isEmpty rejects its label, and a null listener is
	 * replaced by one that just dismisses. flag sets whether back cancels the dialog. For example,
	 * a cancel label with a null listener and flag false gives a button that dismisses, while back
	 * does nothing.
	 */
	public static void showDialog(final Context context, String title,
			String message, String okButton, String cancelButton,
			final DialogInterface.OnClickListener okOnClickListener,
			final DialogInterface.OnClickListener cancelOnClickListener,boolean flag) {
		alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		if (!StringUtils.isEmpty(okButton)) {
			if (okOnClickListener == null) {
				alertBuilder.setPositiveButton(okButton,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else {
				alertBuilder.setPositiveButton(okButton, okOnClickListener);
			}
		}

		if (!StringUtils.isEmpty(cancelButton)) {
			if (cancelOnClickListener == null) {
				alertBuilder.setNegativeButton(cancelButton,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else {
				alertBuilder.setNegativeButton(cancelButton, cancelOnClickListener);
			}
		}
		
		alertBuilder.setCancelable(flag);
		alertBuilder.show();
	}

	/**
	 * Built the same way as the overload above, but the message is a string resource id and the
	 * dialog is never cancelable, so back does not close it.
	 */
	public static void showDialog(final Context context, String title,
			int message, String okButton, String cancelButton,
			final DialogInterface.OnClickListener okOnClickListener,
			final DialogInterface.OnClickListener cancelOnClickListener) {
		alertBuilder = new AlertDialog.Builder(context);
		alertBuilder.setTitle(title);
		alertBuilder.setMessage(message);
		if (!StringUtils.isEmpty(okButton)) {
			if (okOnClickListener == null) {
				alertBuilder.setPositiveButton(okButton,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else {
				alertBuilder.setPositiveButton(okButton, okOnClickListener);
			}
		}

		if (!StringUtils.isEmpty(cancelButton)) {
			if (cancelOnClickListener == null) {
				alertBuilder.setNegativeButton(cancelButton,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
			} else {
				alertBuilder.setNegativeButton(cancelButton, cancelOnClickListener);
			}
		}
		alertBuilder.setCancelable(false);
		alertBuilder.show();
	}

	/**
	 * 
	 * [Summary] showNetReqDialog 显示联网请求提示框
	 * 
	 * [Detail]
	 * 
	 * @param context
	 *            --上下文
	 * 
	 */
	public static void showNetReqDialog(Context context) {
		// progressDialog is reused only by the activity it belongs to; another caller gets a new
		// dialog, so a finished activity's window is never shown again.
		if (progressDialog == null || progressDialog.getOwnerActivity() != context) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage("正在请求数据中......");
		progressDialog.show();
	}

	/**
	 * Uses the same reuse rule as the overload above, but with caller-supplied text.
	 */
	public static void showNetReqDialog(Context context,String msg) {
		if (progressDialog == null || progressDialog.getOwnerActivity() != context) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}
	/**
	 * 
	 * [Summary] hideNetReqDialog 隐藏联网请求提示框
	 * 
	 * [Detail]
	 * 
	 */
	public static void hideNetReqDialog() {
		// Setting progressDialog to null makes the next show create a dialog bound to the current
		// caller's context instead of an older Activity.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * showNoticeDialog:带view的dialog. <br/>
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param okButton
	 * @param okOnClickListener
	 */
	public static final void showNoticeDialog(Activity activity, String title,
			View content, String okButton,
			DialogInterface.OnClickListener okOnClickListener) {
		// Uses a local builder, so this notice leaves the shared alertBuilder untouched.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(title).setView(content);

		if (StringUtils.isEmpty(okButton)) {
			builder.setNegativeButton(okButton,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		} else {
			builder.setPositiveButton(okButton, okOnClickListener);
		}

		builder.show();
	}

	/**
	 * 普通的输入弹出框
	 * 
	 * @param context
	 * @param view
	 * @param listener
	 * @return
	 */
	public static Dialog createInputDialog(Context context, View view,
			View.OnClickListener listener) {
		// view must contain a dialog_btn_ok button, otherwise the lookup yields null and setting
		// its listener throws. Only that button gets the listener. With the first back press and
		// outside touches blocked, the dialog stays open until code calls dismiss.
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Button ok = (Button) view.findViewById(R.id.dialog_btn_ok);
		ok.setOnClickListener(listener);
		dialog.setContentView(view);
		dialog.setOnKeyListener(keylistener);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	// 创建一个带选择按钮的Dialog。
	public static Dialog createDialog(Context context,
			View.OnClickListener listener) {
		Dialog dialog = new Dialog(context);
		// 去掉Dialog的默认标题。如果不去掉的话，系统会拿默认的标题覆盖你的布局文件
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 把R.layout.dialog_hascontent_select加载到dialog里面
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_hascontent_select, null);

		Button toBuy = (Button) layout.findViewById(R.id.pay_btn_rebuy);
		Button toSearch = (Button) layout
				.findViewById(R.id.pay_btn_searchorder);
		Button toDetail = (Button) layout
				.findViewById(R.id.pay_btn_searchdetail);

		// All three buttons share one listener, so it must tell them apart by view id
		// (pay_btn_rebuy, pay_btn_searchorder, pay_btn_searchdetail).
		toBuy.setOnClickListener(listener);
		toSearch.setOnClickListener(listener);
		toDetail.setOnClickListener(listener);

		dialog.setContentView(layout);
		dialog.setOnKeyListener(keylistener);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * Static initialisers run when the class loads, before any static method can be called. The
	 * dialogs above therefore see this listener even though it is declared after them.
	 */
	static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {// 是否响应物理按键
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false; // 默认返回 false
			}
		}
	};

	public static Dialog createDialog(Context context, List<String> nameList,
			final View.OnClickListener onClickListener,
			DialogInterface.OnDismissListener dismissListener) {

		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Each name in nameList becomes a row through DialogListMessageAdapter. dismissListener
		// fires however the dialog ends up dismissed.
		DialogListMessageAdapter dlmAdapter = new DialogListMessageAdapter(
				context, nameList);
		View layout = LayoutInflater.from(context).inflate(
				R.layout.dialog_messagelist, null);
		ListView listview = (ListView) layout.findViewById(R.id.listview);

		listview.setAdapter(dlmAdapter);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(dismissListener);
		dialog.setOnKeyListener(keylistener);

		// The pay_btn_know button only runs onClickListener. The dialog stays open until that
		// listener or other code dismisses it.
		Button button = (Button) layout.findViewById(R.id.pay_btn_know);
		button.setOnClickListener(onClickListener);

		return dialog;
	}
}
