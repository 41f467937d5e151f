/*
 * Contract for a child screen inside a tab: it exposes its Activity, its tab id and its back
 * action.
 */
package com.welrimex.daomobile.activity;

import android.app.Activity;

public interface ISubTabView {
	/**
	 * 取得当前子View所对应的Activity对象
	 */
	public Activity getCurrentAct();
	
	/**
	 * 取得该子TabActivity的id
	 * 
	 * @return 返回 tab 的id
	 */
	public int getModeID();

	/**
	 * 子View返回操作
	 */
	public void goBack();

}
