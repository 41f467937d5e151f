/*
 * Wraps a themed loading dialog that has an animated image and a message line, plus static helpers
 * that show and hide one shared instance. createDialog builds a dialog and stores the dialog, its
 * window and the window attributes in static fields. As a result, setMessage and the positioned
 * show act on the most recently created dialog rather than on the instance they are called on. The
 * helpers keep the shared dialog in pd. Cancelling or hiding clears pd, so the next request builds
 * a new one.
 */
package com.welrimex.daomobile.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrimex.daomobile.R;

public class CustomProgressDialog extends Dialog {

	private static CustomProgressDialog customProgressDialog = null;

	private static Window dialogWindow;
	private static WindowManager.LayoutParams lp;

	// 自定义dialog使用
	protected static CustomProgressDialog pd;
	/**
	 * Consumes the first back-key press, so back does not cancel a dialog carrying this listener.
	 * It returns false for repeats and for every other key, leaving them to the dialog's normal
	 * handling.
	 */
	static DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {// 是否响应物理按键
		public boolean onKey(DialogInterface dialog, int keyCode,
				KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				return true;
			} else {
				return false;
			}
		}
	};

	private CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context, boolean outsidetouchhide) {
		customProgressDialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		customProgressDialog.setContentView(R.layout.customprogressdialog);
		
		// 获取窗口对象及参数对象
		dialogWindow = customProgressDialog.getWindow();
		lp = dialogWindow.getAttributes();
		customProgressDialog.setOnCancelListener(new CancelListener());
		customProgressDialog.setCanceledOnTouchOutside(false);
		// With outsidetouchhide true the back key is blocked. With false, back cancels the dialog,
		// which runs CancelListener.
		if(outsidetouchhide)
			customProgressDialog.setOnKeyListener(keylistener);
		// 设置居中显示
		dialogWindow.setGravity(Gravity.CENTER);
		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null) {
			return;
		}
		// Starts the frame animation whenever window focus changes. The image's background must be
		// an AnimationDrawable, or the cast throws.
		ImageView imageView = (ImageView) customProgressDialog
				.findViewById(R.id.loadingImageView);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	public void show() {
		super.show();
	}

	/**
	 *
	 * [Summary] show 窗口参数设置
	 *
	 * @param x
	 *            起始x坐标
	 * @param y
	 *            起始y坐标
	 * @param width
	 *            宽度
	 * @param height
	 *            高度
	 * @param alpha
	 *            透明度
	 *
	 */
	public void show(int x, int y, int width, int height, float alpha) {
		lp.x = x; // 新位置X坐标
		lp.y = y; // 新位置Y坐标
		lp.width = width; // 宽度
		lp.height = height; // 高度
		lp.alpha = alpha; // 透明度
		dialogWindow.setAttributes(lp);
		show();
	}

	/**
	 *
	 * [Summary] setMessage 提示内容
	 *
	 * @param strMessage
	 *
	 */
	public void setMessage(String strMessage) {
		TextView tv = ((TextView) customProgressDialog
				.findViewById(R.id.tv_loadingmsg));
		if (tv != null) {
			tv.setText(strMessage);
		}
	}

	public static class CancelListener implements
			DialogInterface.OnCancelListener {
		public void onCancel(DialogInterface dialog) {
			// Clears pd after a back-key cancel so the helpers never reuse a cancelled dialog.
			if (pd != null) {
				pd.dismiss();
				pd = null;
			}
		}
	}

	public static void showNetReqDialog(Context context) {
		showNetReqDialog("正在请求数据....", context);
	}

	/**
	 *
	 * [Summary] showNetReqDialog 显示网络请求的提示框
	 *
	 * @param context
	 *            --上下文
	 *
	 */
	public static void showNetReqDialog(String msg, Context context) {

		// Reuses pd when it exists and reshows it only if it is hidden. The text is then set on
		// the most recently created dialog.
		if (pd == null) {
			pd = CustomProgressDialog.createDialog(context, false); // 当点击dialog外部时，必须是dialog dismiss
			pd.show();
		} else {
			if (!pd.isShowing()) {
				pd.show();
			}
		}
		pd.setMessage(msg);
	}

	public static void showNetReqDialog(String msg, Context context, boolean flag) {

		// Hiding first discards any shared dialog, so the dialog is always rebuilt with this
		// call's back-key behaviour.
		hideNetReqDialog();
		if (pd == null) {
			pd = CustomProgressDialog.createDialog(context,flag);
			pd.show();
		} else {
			if (!pd.isShowing()) {
				pd.show();
			}
		}

	}

	/**
	 *
	 * [Summary] hideNetReqDialog 隐藏提示框
	 *
	 *
	 */
	public static void hideNetReqDialog() {
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

}
