/*
 * Holds one member's bonus detail as camel-case public String fields. It covers member, bank, week
 * and period data and many PV, money and fund figures, with no accessors or logic.
 */
package com.welrimex.daomobile.jsonbean;

/**
 * Does not implement Serializable, so it cannot travel as a Serializable extra. Every figure is a
 * String, so sums or comparisons need parsing first.
 */
public class BonusDetailBean {
	public String exitDate;
	public String id;
	public String name;
	public String petName;
	public String status;
	public String bank;
	public String bankaddress;
	public String bankcard;
	public String bankbook;
	public String companyCode;
	public String memberType;
	public String linkNo;
	public String sendMoney;
	public String recommendNo;
	public String userCode;
	public String totalDev;
	public String currentDev;
	public String deductedDev;
	public String beforeFreezeStatus;
	public String leaderDev;
	public String leaderDevPv;
	public String wmonth;
	public String wyear;
	public String wweek;
	public String startWeek;
	public String validWeek;
	public String active;
	public String cardType;
	public String freezeStatus;
	public String keepPv;
	public String bounsPv;
	public String passGrade;
	public String honorPosition;
	public String isstore;
	public String recommendBonusPv;
	public String deductTax;
	public String statusStr;
	public String checkDate;
	public String honorGrade;
	public String lastKeepPv;
	public String consumerStatus;
	public String keepUserCode;
	public String lastKeepUserCode;
	public String algebra;
	public String franchiseMoney;
	public String franchisePv;
	public String salesStatus;
	/**
	 * From here most fields carry a Chinese note naming the figure. Fields without one, such as
	 * deductMoney, have no label in this class.
	 */
	public String passGradeGroupPv;// 晋升级数
	public String exchangeRate;// 消费比率
	public String identityType;// 身份
	public String firstMonth;// 第一个月
	public String successLeaderPv;// 最佳点评领导
	public String bounsMoney;// 发放金额
	public String successSalesPv;// 成功经销
	public String ventureLeaderPv;// 风创领导
	public String ventureSalesPv;// 风创经销
	public String consumerAmount;// 消费金额
	public String networkMoney;// 实际发放嘉奖
	public String doublePassStar;// 两星期交流机会
	public String areaConsumption;// 平台交流活动
	public String deductMoney;
	public String devFund;// 倍增基金
	public String ventureFund;// 启动基金
	public String honorStarStr;// 订货业绩
	public String monthConsumerPv;// 月独家点评积分
	public String monthGroupPv;// 月月度消费组织积分
	public String weekGroupPv;// 周迎新组织积分
	public String monthRecommendGroupPv;// 月业绩推荐分红积分/点评
	public String monthAreaTotalPv;// 月地区点评积分
	public String monthDoubleAreaPv;// 月双重地区点评积分
	public String monthMaxPv;// 月龙点评积分
	public String monthDoubleMaxPv;// 月龙双重地区点评积分
	public String storeServePv;// 店铺相关服务积分
	public String storeRecommendPv;// 店铺发展推荐积分
	public String departmenKeepPv;// 事业部保级积分
	public String storeExpandPv;// 店铺拓展积分
	public String honorStar;// 交流会资格
	public String city;// 城市
	public String province;// 省
	/**
	 * passStar and passStarStr share the same note, so the note alone does not tell them apart.
	 */
	public String passStar;// 见证交流会
	public String passStarStr;// 见证交流会
	public String successSalesRate;// 成功经销商晋升比例
	public String passStarGroupPv;// 业绩保持
	public String passStatus;// 见证期状态

}
