/*
 * Base for the app's activities: onCreate picks a content layout from the overridable getters,
 * then runs the title, frame and content hooks in that order, so each hook can find views set up
 * by the earlier steps. Lifecycle callbacks drive the shared postFlag: onResume resumes its posts,
 * onPause removes its callbacks and onDestroy releases it. The back key is routed to goBack.
 * Resource ids can be looked up by name, falling back to the platform package.
 */
package com.welrimex.daomobile.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.welrimex.daomobile.util.ViewPostFlag;

public abstract class ABaseActivity extends Activity implements ISubTabView {
	/**
	 * Shared with subclasses; its pending posts run only while the activity is between onResume
	 * and onPause.
	 */
	protected final ViewPostFlag postFlag = new ViewPostFlag();

	/** 入口 */
	protected int from = 0;

	/** 是否是要立即跳转 */
	protected int go = 0;

	/** 模块ID */
	protected int modeID = 0;

	protected static int currentActiveModeID = 0;

	protected int mScreenWidth;
	protected int mScreenHeight;

	protected LinearLayout ll_title_bar;

	protected ISubTabView currentSubTabView;
	/** 主页面内容布局 */
	protected ViewGroup mContentFrame;

	public int getModeID() {
		return modeID;
	}

	public int getFromID() {
		return from;
	}

	public void setFromID(int value) {
		from = value;
	}

	public abstract void goTo(int next, Bundle bd, int from, boolean isFinish);

	public ABaseActivity() {
		super();

		// Until a subclass swaps it, the activity itself is the current sub-view that
		// getCurrentSubTabView returns.
		this.setCurrentSubView(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View view = getView();
		// The first non-zero id wins, so an overridden getMainLayoutId makes getLayoutId and
		// getView irrelevant; if all three are unset, no content view is set at all.
		if (getMainLayoutId() != 0) {
			setContentView(getMainLayoutId());
		} else if (getLayoutId() != 0) {
			setContentView(getLayoutId());
		} else if (view != null) {
			setContentView(view);
		}
		// The hooks run after setContentView so that findViewById can see the inflated layout.
		onInitTitle();

		onInitFrameView();
		onInitContentView();

	}

	/**
	 * 初始化页面上主体内容布局
	 */
	protected void onInitFrameView() {

	}

	/**
	 * 初始化标题
	 */
	protected abstract void onInitTitle();

	/**
	 * 初始化主体内容布局
	 * 
	 */
	protected abstract void onInitContentView();

	protected int getMainLayoutId() {
		return 0;
	}

	protected int getLayoutId() {
		return 0;
	}

	protected View getView() {
		return null;
	};

	@Override
	protected void onResume() {
		log("onResume");
		postFlag.allPost();
		super.onResume();
	}

	@Override
	protected void onPause() {
		log("onPause");
		postFlag.removeCallbacks();
		super.onPause();
	}

	@Override
	protected void onStop() {
		log("onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		log("onDestroy");
		postFlag.destory();

		super.onDestroy();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the key-down of back is consumed, so the matching key-up still reaches the default
		// dispatch; since goBack does nothing here, back has no effect unless a subclass overrides
		// it.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}
	}

	public void goBack() {
	}

	private void log(String msg) {
		System.out.println(getClass().getName() + ":" + msg);
	}

	/**
	 * 隐藏软键盘
	 * 
	 * @param edt
	 */
	protected void hideKeybroad(EditText edt) {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
	}

	public void showErrorMsg(int errType, String specificMsg) {
	}

	public void reSet() {
	}

	@Override
	public Activity getCurrentAct() {
		return this;
	}

	public void setCurrentSubView(ISubTabView v) {
		this.currentSubTabView = v;
	}

	public ISubTabView getCurrentSubTabView() {
		return this.currentSubTabView;
	}

	public int getResCmdVersion(String filename) {
		// Resources.getInteger throws when the lookup finds nothing and returns 0.
		return this.getResources().getInteger(
				getResIdentifier(filename, "dimen"));
	}

	/**
	 * Builds a fully qualified name in the form package:type/name and returns 0 if neither the app
	 * package nor the android package has it.
	 */
	public int getResIdentifier(String idName, String typeName) {
		String identifier = getPackageName();
		String name = String.format("%s:%s/%s", identifier, typeName, idName);
		int id = getResources().getIdentifier(name, typeName, null);
		// 应用包下找不到时，用android包下的资源
		if (id == 0) {
			identifier = "android";
			name = String.format("%s:%s/%s", identifier, typeName, idName);
			id = getResources().getIdentifier(name, typeName, identifier);
		}

		return id;
	}
}
