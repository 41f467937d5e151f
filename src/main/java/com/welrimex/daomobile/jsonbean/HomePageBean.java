package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class HomePageBean implements Serializable{

	/**
	 * Fixed at 1L so stored or passed instances still read after fields change. Change it only to
	 * reject older forms.
	 */
	private static final long serialVersionUID = 1L;

	public String userName;
	public String needReSal ;// 取得会员需处理退货订单数
	public String curReSal ;// 取得会员已经处理退货订单数
	public String memberPV10;// 会员主管信息
	public String level;// 现在等级
	public String nexLevel;// 下一等级
	public String activeinfo;// 有效遇上直接推荐会员
	public String region;
	public String needRegion;// 需要上个区域点评积分
	public String bigRegion;
	public String needBigRegion;// 需要上个大区域点评积分
	public String multipleRegion;
	public String multipleLevel;// 多重区域
	public String bdWeek;// 周迎新组织点评
	public String bdMonth;// 双重地区总和点评
	public String cardType;// 会员状态
	public String memberFreeze;// 会员晋升状态
	public String memberFreeze1;// 会员普通状态
	public String checkStime;// 见证期开始时间
	public String checkEndTime;// 见证期结束时间
	/**
	 * Unread counts are strings, so parse them before testing for zero.
	 */
	public String notReadMesSize ;// 信息未读数量
	public String notRead;//公告未读数量
	public String system_Upgrade_Day;//晋升状态
	public String Month_Group_Pv;//月组织点评积分
}
