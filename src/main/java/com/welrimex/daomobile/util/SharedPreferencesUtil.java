/*
 * Reads and writes single string, int and boolean values in one private preference file named by
 * TARGET_FILE, which every other class here shares. Each setter opens its own editor and commits
 * synchronously, so a call blocks until the value is written. Getters fall back to empty string, 0
 * or false for missing keys, and clearAll removes every key at once.
 */
package com.welrimex.daomobile.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
	
	public final static String TARGET_FILE = "JOYLIFEGLOBAL"; 
	
	/**
	 * These are the key names used by MemberDataMgr; each constant's text is the literal key
	 * stored in the file.
	 */
	public static String  IMAGE_URL = "IMAGE_URL";
	public static String TOKEN = "TOKEN";
	public static String USERID = "USERID";
	public static String ERNAME = "ERNAME";
	public static String TEAM_TYPE = "TEAM_TYPE";
	public static String CARD_TYPE = "CARD_TYPE";
	public static String FREEZE_STAUS = "FREEZE_STAUS";
	public static String COMPANY_CODE = "COMPANY_CODE";
	public static final String IS_LOGED = "IS_LOGED";
	public static final String PREFERENCE_ORDER_STATUS = "PREFERENCE_ORDER_STATUS";
	public static final String PREFERENCE_ORDER_TYPE = "PREFERENCE_ORDER_TYPE";
	public static final String PREFERENCE_HISTORY_ORDER = "PREFERENCE_HISTORY_ORDER";
	public final static String PREFERENCE_DELIVERY_STATUS = "PREFERENCE_DELIVERY_STATUS";
	public final static String GESTURE_TRY_COUNT = "GESTURE_TRY_COUNT";
	public final static String IS_GESTURE = "IS_GESTURE";
	public final static String GESTURE_PASSWORD = "GESTURE_PASSWORD";
    
	@SuppressLint("CommitPrefEdits")
	public static void setSharedPreferences(Context context,String name,String value) {
		 // MODE_PRIVATE limits the file to this app, and the same name returns the same
		 // preferences object on every call.
		 SharedPreferences sharedPreferences =context.getSharedPreferences(TARGET_FILE,Context.MODE_PRIVATE);
    	 SharedPreferences.Editor editor = sharedPreferences.edit();//獲取編輯器
    	 editor.putString(name, value);
    	 editor.commit();//提交修改
	}
	
	@SuppressLint("CommitPrefEdits")
	public static void setSharedPreferences(Context context,String name,int value) {
		 SharedPreferences sharedPreferences =context.getSharedPreferences(TARGET_FILE,
			        Context.MODE_PRIVATE);
    	 // 获取编辑器
    	 SharedPreferences.Editor editor = sharedPreferences.edit();
    	 editor.putInt(name, value);
    	 // 提交修改
    	 editor.commit();
	}
	
	@SuppressLint("CommitPrefEdits")
	public static void setSharedPreferences(Context context,String name,boolean value) {
		 SharedPreferences sharedPreferences =context.getSharedPreferences(TARGET_FILE,
			        Context.MODE_PRIVATE);
    	 // 获取编辑器
    	 SharedPreferences.Editor editor = sharedPreferences.edit();
    	 editor.putBoolean(name, value);
    	 // 提交修改
    	 editor.commit();
	}
	
	
	public static String  getSharedPreferencesString(Context context,String name){
		SharedPreferences sharedPreferences =context.getSharedPreferences(TARGET_FILE,
		        Context.MODE_PRIVATE);
		// Reading a key that was stored with another type throws ClassCastException, so each key
		// must always go through the same typed overload.
		return sharedPreferences.getString(name,"");
	}
	
	public static int  getSharedPreferencesInt(Context context,String name){
		SharedPreferences sharedPreferences =context.getSharedPreferences(TARGET_FILE,
		        Context.MODE_PRIVATE);
		// A missing key also gives 0, so a stored zero and no value at all look the same.
		return sharedPreferences.getInt(name,0);
	}
	
	public static boolean  getSharedPreferencesBoolean(Context context,String name){
		SharedPreferences sharedPreferences =context.getSharedPreferences(TARGET_FILE,
		        Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(name,false);
	}
	
	/**
	 * This wipes every key in the file, not only session ones, including the gesture settings and
	 * the login flag.
	 */
	public static void clearAll(Context context){
		SharedPreferences sharedPreferences =context.getSharedPreferences(TARGET_FILE,
		        Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}
	
}
