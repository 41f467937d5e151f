/*
 * Routes navigation between screens and tracks the screens left open behind them. goTo maps a
 * numeric target id to an Activity class and passes it to the full switchWindow, which starts that
 * Activity from the current view's Activity and then either finishes the current one or records it
 * in the static historyWindows table keyed by its mode id. goBack, goHome, removeTheSubTab,
 * removeAllSubTab and exit finish Activities and drop entries from that table, so apart from the
 * view given to goBack they reach only the screens it holds. The table is static and shared, while
 * instance() lazily creates one manager object.
 */
package com.welrimex.daomobile.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.welrimex.daomobile.activity.AddressActivity;
import com.welrimex.daomobile.activity.ApplyCashActivity;
import com.welrimex.daomobile.activity.BusinessRemindActivity;
import com.welrimex.daomobile.activity.ChatActivity;
import com.welrimex.daomobile.activity.ChooseOrderConditionsActivity;
import com.welrimex.daomobile.activity.ChoosePayTypeActivity;
import com.welrimex.daomobile.activity.EditAddressActivity;
import com.welrimex.daomobile.activity.FinancialDetailActivity;
import com.welrimex.daomobile.activity.FinancialDetailListActivity;
import com.welrimex.daomobile.activity.GoodsDetailActivity;
import com.welrimex.daomobile.activity.ISubTabView;
import com.welrimex.daomobile.activity.MoreSearchActivity;
import com.welrimex.daomobile.activity.OrderDetailActivity;
import com.welrimex.daomobile.activity.OrderPaymentActivity;
import com.welrimex.daomobile.activity.SearchOrders;
import com.welrimex.daomobile.activity.ValidationOrderActivity;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 界面转换管理中心（界面路由表）
 * 
 */

public class ActivityMgr {
	/** 默认走转到主页面（选项卡界面） **/
	public final static int MAIN_PAGE = 1;

	/**
	 * Ids are plain ints; goTo routes only some of them, and any other id, this one included,
	 * falls to its default branch and does nothing.
	 */
	public final static int HTML_SHOW_TIPS = 41;// Html界面
	/******************** 【6】个人界面 start ***********************/

	/** 搜索订单界面 **/
	public final static int SEARCH_ORDER = 8;

	/** 订单详细界面 **/
	public final static int ORDER_DETAIL = 9;

	/** 选择订单条件界面 **/
	public final static int CHOOSE_ORDER_CONDITIONS = 10;

	/** 订单中商品详细界面 **/
	public final static int ORDER_GOODS_DETAIL = 11;

	/**
	 * The values are not in declaration order but are all distinct; a new id must not reuse one,
	 * because two equal case labels in goTo would not compile.
	 */
	public final static int CHOOSE_PAY_TYPE = 18;

	/** 【6】是否在此界面呈现由”推荐人“action传入 **/
	public final static int INDETERMINATION_TYPE_ORDER = 6;

	/** 查看地址列表的界面 **/
	public final static int ADDRESS_LIST = 13;

	/** 地址详细界面 **/
	public final static int ADDRESS_DETAIL = 14;

	/** 推荐人 **/
	public final static int MINE_MYTEAM = 12;

	/** 【6】我来定购界面的子界面（附加复销） **/
	public final static int ADDITIONAL_RESALE = 7;

	/** 【6】结算 **/
	public final static int VALIDATION_ORDER = 17;

	/** 确认付款 **/
	public final static int ORDER_PAYMENT_CONFIRM = 19;

	/** 资金账户查看界面 **/
	public final static int MY_MONEY_ACTIVITY = 20;

	/** 选择对话的用户类型（推荐人 业务员等） **/
	public final static int CHAT_TYPE = 21;

	/** 提现单列表 **/
	public final static int TRANSACTION_DETAIL = 22;

	/** 提现单详情 **/
	public final static int APPLY_DETAIL = 23;

	/** 提现申请 **/
	public final static int APPLY_CASH = 24;

	/** 更多匹配订单界面 **/
	public final static int MORE_SEARCH = 25;

	/** 业务提醒界面 **/
	public final static int BUSINESS_REMIND = 26;

	/**
	 * None of the ids from 27 through 43 has a case in goTo, so passing one to goTo starts
	 * nothing.
	 */
	public final static int CALENDARACTIVITY = 27;

	public final static int BUSINESS_REMIND_ACTIVITY = 28;

	public final static int ANNOUNCEMENT_ACTIVITY = 29;

	public final static int CHAT_TYPE_LIST_ACTIVITY = 30;

	public final static int PERSONAL_DATA_ACTIVITY = 31;

	public final static int PASSWORD_MANAGER_ACTIVITY = 32;

	public final static int SUGGESTION_ACTIVITY = 33;

	public final static int CHAT_DETAIL_ACTIVITY = 34;

	public final static int New_MEMBER_ACTIVITY = 35;

	public final static int OUTLINE_ACTIVITY = 36;

	public final static int PASSWORD_EDIT_ACTIVITY = 37;

	public final static int GESTURE_ACTIVITY = 38;

	public final static int SET_GESTURE_ACTIVITY = 39;

	public final static int SCHEDULE_ACTIVITY = 40;

	public final static int ABOUT_ACTIVITY = 43;

	public final static int ACCOUNT_CHARGE_ACTIVITY = 42;

	/******************** 【6】个人界面 end ***********************/

	/** 负责单例实现 **/
	public static ActivityMgr instance = null;

	/** 管理各个主tab下的子视图 **/
	private static Hashtable<Integer, ISubTabView> historyWindows = new Hashtable<Integer, ISubTabView>();

	/**
	 * Creates the manager on the first call and returns that same object afterwards; the manager
	 * holds no state of its own, since the history table is static.
	 */
	public static ActivityMgr instance() {

		if (null == instance) {
			instance = new ActivityMgr();
		}
		return instance;
	}

	/**
	 * 跳转到其他界面
	 * 
	 * @param currentSubTabView
	 * @param targetID
	 * @param bundle
	 * @param requestcode
	 * @param isJustSwitch
	 *            是否关闭当前界面（否则保存当前界面）
	 */
	public void goTo(ISubTabView currentSubTabView, int targetID, Bundle bundle,
			int requestcode, boolean isJustSwitch) {
		// Each routed id maps to one Activity class, and the other arguments pass to switchWindow
		// unchanged; for example goTo(view, ORDER_DETAIL, b, 0, false) starts OrderDetailActivity
		// with b's extras through startActivity, because 0 is not above zero, and records view
		// under its mode id.
		switch (targetID) {

		case SEARCH_ORDER:
			switchWindow(currentSubTabView, SearchOrders.class, bundle,
					requestcode, isJustSwitch);
			break;
		case ORDER_DETAIL:
			switchWindow(currentSubTabView, OrderDetailActivity.class, bundle,
					requestcode, isJustSwitch);
			break;
		case CHOOSE_ORDER_CONDITIONS:
			switchWindow(currentSubTabView, ChooseOrderConditionsActivity.class,
					bundle, requestcode, isJustSwitch);
			break;
		case ORDER_GOODS_DETAIL:
			switchWindow(currentSubTabView, GoodsDetailActivity.class, bundle,
					requestcode, isJustSwitch);
			break;
		case ADDRESS_LIST:
			switchWindow(currentSubTabView, AddressActivity.class, bundle,
					requestcode, isJustSwitch);
			break;
		case ADDRESS_DETAIL:
			switchWindow(currentSubTabView, EditAddressActivity.class, bundle,
					requestcode, isJustSwitch);
			break;
		case CHOOSE_PAY_TYPE:
			switchWindow(currentSubTabView, ChoosePayTypeActivity.class,
					bundle, requestcode, isJustSwitch);
			break;
		case ORDER_PAYMENT_CONFIRM:
			switchWindow(currentSubTabView, OrderPaymentActivity.class, bundle,
					requestcode, isJustSwitch);
			break;

		case VALIDATION_ORDER:
			switchWindow(currentSubTabView, ValidationOrderActivity.class,
					bundle, requestcode, isJustSwitch);
			break;

		case TRANSACTION_DETAIL:
			switchWindow(currentSubTabView,
					FinancialDetailListActivity.class, bundle, requestcode,
					isJustSwitch);
			break;

		case APPLY_DETAIL:
			switchWindow(currentSubTabView, FinancialDetailActivity.class,
					bundle, requestcode, isJustSwitch);
			break;

		case APPLY_CASH:
			switchWindow(currentSubTabView, ApplyCashActivity.class, bundle,
					requestcode, isJustSwitch);
			break;
		case MORE_SEARCH:
			switchWindow(currentSubTabView, MoreSearchActivity.class, bundle,
					requestcode, isJustSwitch);
			break;

		case BUSINESS_REMIND:
			switchWindow(currentSubTabView, BusinessRemindActivity.class,
					bundle, requestcode, isJustSwitch);
			break;
		case CHAT_TYPE:

			switchWindow(currentSubTabView, ChatActivity.class, bundle,
					requestcode, isJustSwitch);
			break;
		// Unrouted ids, such as MAIN_PAGE or CALENDARACTIVITY, start no Activity and leave the
		// table unchanged.
		default:
			break;
		}

	}

	/**
	 * 释放所有资源并退出应用程序
	 */
	public static void exit() {
		// Entries are removed through the iterator rather than with historyWindows.remove, because
		// removing from the table inside this loop would make the fail-fast iterator throw
		// ConcurrentModificationException.
		Iterator<Integer> iterator = historyWindows.keySet().iterator();

		while (iterator != null && iterator.hasNext()) {

			int modeId = iterator.next();
			ISubTabView subTabView = historyWindows.get(modeId);

			subTabView.getCurrentAct().finish();
			iterator.remove();
		}

		// Ends the process after a finish call has been issued for every recorded Activity.
		System.exit(0);

		instance = null;
	}

	/**
	 * 回退到上一个界面（并完成资源的回收）
	 * 
	 * @param current
	 */
	public static void goBack(ISubTabView current) {
		// Finishes the given view's Activity and removes whatever entry is keyed by its mode id,
		// even if that entry is a different view registered under the same id; an absent key is
		// simply ignored.
		current.getCurrentAct().finish();
		historyWindows.remove(current.getModeID());
	}

	/**
	 * 离开当前界面并返回去某个主视图（主tab项） 注意： 所有 从主视图进入的 子界面都在这里回收（销毁）
	 */
	public static void goHome(ISubTabView current) {

		// Keeps only the main tab entries (see isHome); every other recorded view is
		// finished and dropped through the iterator.
		Iterator<Integer> iterator = historyWindows.keySet().iterator();

		while (iterator != null && iterator.hasNext()) {

			int modeId = iterator.next();
			ISubTabView subTabView = historyWindows.get(modeId);
			// With entries under 6, 9 and 13, the views under 9 and 13 are finished and removed
			// while the one under 6 stays, since isHome accepts only 6 and 12.
			if (!isHome(subTabView.getModeID())) {
				subTabView.getCurrentAct().finish();
				iterator.remove();
			}
		}
	}

	/**
	 * 退出某个主tab项的整体界面
	 * 
	 * @param modId
	 */
	public static void removeTheSubTab(int modId) {
		// 完成此子界面
		ISubTabView subTabView = historyWindows.get(modId);

		// For an absent id the finish call is skipped, and the remove below then has nothing to
		// remove.
		if (subTabView != null)
			subTabView.getCurrentAct().finish();
		// 从回收站去掉
		historyWindows.remove(modId);
	}

	/**
	 * 退出所有子界面
	 */
	public static void removeAllSubTab() {
		// Runs the same loop as exit but does not end the process: every recorded Activity is
		// finished and the table is left empty.
		Iterator<Integer> iterator = historyWindows.keySet().iterator();
		while (iterator != null && iterator.hasNext()) {
			int modeId = iterator.next();
			Log.i("removeAllSubTab", "peopel====" + modeId);
			ISubTabView subTabView = historyWindows.get(modeId);
			subTabView.getCurrentAct().finish();
			iterator.remove();
		}

	}

	/**
	 * 移除相同的类
	 * 
	 * @param current
	 */
	private void removeTheSame(ISubTabView current) {
		// Walks the keys with an Enumeration and finishes each recorded view whose mode id equals
		// current's; the entries stay in the table.
		Enumeration<Integer> enumeration = historyWindows.keys();

		while (enumeration != null && enumeration.hasMoreElements()) {
			int modeId = enumeration.nextElement();
			ISubTabView subTabView = historyWindows.get(modeId);
			if (subTabView.getModeID() == current.getModeID()) {
				subTabView.getCurrentAct().finish();
			}
		}
	}

	/**
	 * 判断给定的id是否是 主tab项中的一项
	 * 
	 * @param modeID
	 * @return
	 */
	public final static boolean isHome(int modeID) {
		// Only ids 6 (INDETERMINATION_TYPE_ORDER) and 12 (MINE_MYTEAM) count as main tabs, and
		// goHome keeps exactly the views recorded under these ids.
		return (modeID == INDETERMINATION_TYPE_ORDER || modeID == MINE_MYTEAM);
	}

	/**
	 * 切换界面
	 * 
	 * @param current
	 * @param targetLayout
	 * @param bundle
	 * @param requestCode
	 * @param removeTheSame
	 *            是否关闭当前界面
	 */
	public static void switchWindow(ISubTabView current,
			Class<? extends Activity> targetLayout, Bundle bundle,
			int requestCode, boolean removeTheSame) {
		// A null current makes the whole call do nothing: no Activity starts and nothing is
		// recorded.
		if (current != null) {
			Intent intent = new Intent();
			intent.setClass(current.getCurrentAct(), targetLayout);
			if (bundle != null) {
				intent.putExtras(bundle);
			}

			// Only a positive requestCode uses startActivityForResult; the shorter overloads pass
			// -1, so they always use plain startActivity.
			if (requestCode > 0) {
				current.getCurrentAct().startActivityForResult(intent,
						requestCode);
			} else {
				current.getCurrentAct().startActivity(intent);
			}

			// The current view is finished only after the new Activity has been started. When it
			// is kept, it is stored under its mode id and replaces any earlier view with that id,
			// so goBack, goHome and the remove methods can reach only the latest view for each id.
			if (removeTheSame) {// 此页面回退时 该界面完全退出
				current.getCurrentAct().finish();
			} else {
				historyWindows.put(current.getModeID(), current);
			}
		}
	}

	/**
	 * 简单的界面切换(不会调用子栈回收机制)
	 * 
	 * @param current
	 * @param targetLayout
	 */
	public static void switchWindow(ISubTabView current,
			Class<? extends Activity> targetLayout) {
		// Starts the target without extras or a request code and records the current view.
		switchWindow(current, targetLayout, null, -1, false);
	}

	/**
	 * (不会调用子栈回收机制)
	 * 
	 * @param current
	 * @param targetLayout
	 * @param removeTheSame
	 */
	public static void switchWindow(ISubTabView current,
			Class<? extends Activity> targetLayout, boolean removeTheSame) {
		// Like the two-argument form, but the caller decides whether the current view is finished
		// or recorded.
		switchWindow(current, targetLayout, null, -1, removeTheSame);
	}

	/**
	 * (不会调用子栈回收机制)
	 * 
	 * @param current
	 * @param targetLayout
	 * @param bundle
	 * @param removeTheSame
	 */
	public static void switchWindow(ISubTabView current,
			Class<? extends Activity> targetLayout, Bundle bundle,
			boolean removeTheSame) {
		switchWindow(current, targetLayout, bundle, -1, removeTheSame);
	}

	/**
	 * 回退或者下个界面是否存在标记的key
	 * 
	 * @return true 存在 false 不存在
	 */
	public static boolean isExistFromInBundle() {
		// Checks the shared ViewParams.bundle for BundleKeyValue.ORDER_KEY, not any bundle passed
		// through switchWindow.
		return ViewParams.bundle.containsKey(BundleKeyValue.ORDER_KEY);
	}

	/**
	 * @return the historyWindows
	 */
	public static Hashtable<Integer, ISubTabView> getHistoryWindows() {
		// Returns the live table itself, so a caller's changes to it affect every navigation
		// method here.
		return historyWindows;
	}

	/**
	 * @param historyWindows
	 *            the historyWindows to set
	 */
	public static void setHistoryWindows(
			Hashtable<Integer, ISubTabView> historyWindows) {
		// Replaces the shared table for all later calls; views recorded only in the old table are
		// no longer reached by goBack, goHome or exit.
		ActivityMgr.historyWindows = historyWindows;
	}

}
