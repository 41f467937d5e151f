/*
 * Shows a member's business reminder: the fiscal month and week, the current and next level, and
 * personal, big-area and small-area PV, each with the amount still needed, plus the reference
 * period. The data is a HomePageBean that the caller places in the shared ViewParams.bundle. It is
 * read in the constructor and written into the TextViews once, during onInitContentView.
 */
package com.welrimex.daomobile.activity;

import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.HomePageBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.ViewParams;

/**
 * 功能：业务消息
 * 描述：
 **/
public class BusinessRemindActivity extends BaseActivity {

	private HomePageBean homePageBean;// 业务提醒
	// 业务提醒；
	private TextView bdMonth;// 月份
	private TextView business_remind_level;// 级别
	private TextView business_remind_level_to;// 即将成为级别
	private TextView business_remind_personal_consumption;// 个人消费
	private TextView business_remind_personal_need;// 个人消费所需

	private TextView business_remind_bigarea_results;// 大区业绩
	private TextView business_remind_bigarea_need;// 大区业绩所需
	private TextView business_remind_smallarea_results;// 小区业绩
	private TextView business_remind_smallarea_need;// 小区业绩所需
	private TextView business_remind_cycle;// 以上数据参考周期

	/**
	 * 功能：构造函数
	 * 传入参数：无
	 */
	public BusinessRemindActivity() {
		// The bean is read from the shared bundle during construction, so the caller must store it
		// under BUSINESS_REMIND_MESSAGE before this page is created; a null bean makes initView
		// throw.
		modeID = ActivityMgr.BUSINESS_REMIND; // 业务消息
		/** 历史页面,建此映射，提供从其它地方回到当前页面，但当前页面是回退栈内的情况 **/
		ActivityMgr.getHistoryWindows().put(modeID, this);
		// 取出传递过来的业务提醒数据
		homePageBean = (HomePageBean) ViewParams.bundle
				.getSerializable(BundleKeyValue.BUSINESS_REMIND_MESSAGE);
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();

		if (title_name != null) {
			title_name.setText("业务提醒");
		}
		// Hides the right title button, since this page does not override onTitleRightButtonClick.
		showOrHiddenRightButton(false);
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		// 初始化视图
		initView();
	}

	/**
	 * 功能：页面布局ID
	 * 传入参数：无
	 * 返回值：布局ID
	 */
	@Override
	protected int getLayoutId() {

		return R.layout.message_business_remind_layout;
	}

	/**
	 * 功能：初化视图
	 * 传入参数：无
	 * 返回值：无
	 */
	private void initView() {
		this.bdMonth = (TextView) findViewById(R.id.bdMonth);// 月份
		this.business_remind_level = (TextView) findViewById(R.id.business_remind_level);// 级别
		this.business_remind_level_to = (TextView) findViewById(R.id.business_remind_level_to);// 即将成为级别
		this.business_remind_personal_consumption = (TextView) findViewById(R.id.business_remind_personal_consumption);// 个人消费
		this.business_remind_personal_need = (TextView) findViewById(R.id.business_remind_personal_need);// 个人消费所需

		this.business_remind_bigarea_results = (TextView) findViewById(R.id.business_remind_bigarea_results);// 大区业绩
		this.business_remind_bigarea_need = (TextView) findViewById(R.id.business_remind_bigarea_need);// 大区业绩所需
		this.business_remind_smallarea_results = (TextView) findViewById(R.id.business_remind_smallarea_results);// 小区业绩
		this.business_remind_smallarea_need = (TextView) findViewById(R.id.business_remind_smallarea_need);// 小区业绩所需
		this.business_remind_cycle = (TextView) findViewById(R.id.business_remind_cycle);// 以上数据参考周期
		// 显示数据到界面当中;
		bdMonth.setText("当前是第" + homePageBean.bdMonth + "财政月" + "     第"
				+ homePageBean.bdWeek + "财政周");
		// Values are shown as the bean holds them: with bdMonth 5 and bdWeek 2 the header reads
		// 当前是第5财政月     第2财政周, and the PV figures get the unit appended, so curReSal 120 shows as
		// "120PV".
		business_remind_level.setText(homePageBean.level);// 级别
		business_remind_level_to.setText(homePageBean.nexLevel);// 即将成为级别
		business_remind_personal_consumption.setText(homePageBean.curReSal
				+ "PV");// 个人消费

		business_remind_personal_need.setText(homePageBean.needReSal + "PV");// 个人消费所需
		business_remind_bigarea_results.setText(homePageBean.bigRegion + "PV");// 大区业绩
		business_remind_bigarea_need.setText(homePageBean.needBigRegion + "PV");// 大区业绩所需
		business_remind_smallarea_results.setText(homePageBean.region + "PV");// 小区业绩
		business_remind_smallarea_need.setText(homePageBean.needRegion + "PV");// 小区业绩所需
		// Joins checkStime and checkEndTime with "~" and adds a note that the figures are
		// estimates that are not yet settled.
		business_remind_cycle.setText("以上数据参考周期为: " + homePageBean.checkStime
				+ "~" + homePageBean.checkEndTime + "，此数据为预算数据，尚未最后结算，仅供参考。");

	}
}
