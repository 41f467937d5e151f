/*
 * Holds the signed-in member's profile, token and gesture-lock settings as static accessors over
 * SharedPreferencesUtil, all in its single preference file. The constructor stores a Context in a
 * static field that every other method uses. An instance must therefore be created before any
 * accessor is called, and the last Context passed is the one used. Getters return the store's
 * defaults for a missing key: empty string, 0 or false.
 */
package com.welrimex.daomobile.util;

import android.content.Context;

public class MemberDataMgr {
	
	/**
	 * This is null until the constructor runs, and the accessors pass it straight to
	 * getSharedPreferences.
	 */
	public static Context context;

	/**
	 * This flag lives in memory only, separate from the persisted IS_LOGED flag, and it resets
	 * when the process restarts; nothing here keeps the two in step.
	 */
	public static boolean isLogin= false;
	
	public MemberDataMgr(Context mContext){
		context = mContext;
	}
	
	/**
	 * Each value is written with its own commit, so one call makes a separate synchronous write
	 * per key.
	 */
	public static void setMemberData(String imUrl,String tk,String uid,String uname,String tmTp,String cardTp,String status,String companyCD) {
		SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.IMAGE_URL, imUrl);
		SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.TOKEN, tk);
		SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.USERID, uid);
		SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.ERNAME, uname);
		SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.TEAM_TYPE, tmTp);
		SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.CARD_TYPE, cardTp);
		SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.FREEZE_STAUS, status);
		SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.COMPANY_CODE, companyCD);
		SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.IMAGE_URL, imUrl);
	}

	public static void setLoginStatus(boolean target) {
		// This writes the persisted flag, which survives restarts until clearAll removes it.
		SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.IS_LOGED,target);
	}
    public static boolean getLoginStatus(){
    	return SharedPreferencesUtil.getSharedPreferencesBoolean(context, SharedPreferencesUtil.IS_LOGED);
    }
	
	public static String getImageUrl(){
		return SharedPreferencesUtil.getSharedPreferencesString(context, SharedPreferencesUtil.IMAGE_URL);
	}
	
	public static String getToken(){
		return SharedPreferencesUtil.getSharedPreferencesString(context, SharedPreferencesUtil.TOKEN);
	}
	
	public static String getUserId(){
		return SharedPreferencesUtil.getSharedPreferencesString(context, SharedPreferencesUtil.USERID);
	}
	
	public static String getErname(){
		return SharedPreferencesUtil.getSharedPreferencesString(context, SharedPreferencesUtil.ERNAME);
	}
	
	public static String getTeamType(){
		return SharedPreferencesUtil.getSharedPreferencesString(context, SharedPreferencesUtil.TEAM_TYPE);
	}
	
	public static String getCardType(){
		return SharedPreferencesUtil.getSharedPreferencesString(context, SharedPreferencesUtil.CARD_TYPE);
	}
	
	public static String getFreezeStatus(){
		return SharedPreferencesUtil.getSharedPreferencesString(context, SharedPreferencesUtil.FREEZE_STAUS);
	}
	
	public static String getCompanyCode(){
		return SharedPreferencesUtil.getSharedPreferencesString(context, SharedPreferencesUtil.COMPANY_CODE);
	}
	
	/**
	 * The return type is boxed to Boolean, but it is never null because the store falls back to
	 * false.
	 */
	public static Boolean getIsGesture(){
		return SharedPreferencesUtil.getSharedPreferencesBoolean(context, SharedPreferencesUtil.IS_GESTURE);
	}
	
  public static void setIsGesture(Boolean isGesture){
	  // A null argument throws here, because it is unboxed before saving.
	  SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.IS_GESTURE,isGesture.booleanValue());
  }
  
  /**
   * This reads 0 until a count has been saved, and again after clearAll.
   */
  public static int getGesture_try_count(){
		return SharedPreferencesUtil.getSharedPreferencesInt(context, SharedPreferencesUtil.GESTURE_TRY_COUNT);
  }
	
  public static void setGesture_try_count(int gesture_try_count){
	  SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.GESTURE_TRY_COUNT,gesture_try_count);
  }
  
  public static String getGesture_password(){
		return SharedPreferencesUtil.getSharedPreferencesString(context, SharedPreferencesUtil.GESTURE_PASSWORD);
  }
	
	public static void setGesture_password(String gesture_password){
		  SharedPreferencesUtil.setSharedPreferences(context,SharedPreferencesUtil.GESTURE_PASSWORD,gesture_password);
	}

	public static boolean isLogin() {
		return isLogin;
	}

	public static void setLogin(boolean isLogin) {
		MemberDataMgr.isLogin = isLogin;
	}

}
