/*
 * Constructs MemberDataMgr with the application context when the process starts, before any
 * activity is created.
 */
package com.welrimex.daomobile.activity;

import android.app.Application;
import android.content.Context;

import com.welrimex.daomobile.util.MemberDataMgr;

public class MyApp extends Application {

	public Context appContex;

	@Override
	public void onCreate() {
		super.onCreate();
		appContex = getApplicationContext();

		// 用应用上下文初始化会员数据管理
		new MemberDataMgr(appContex);
	}
}
