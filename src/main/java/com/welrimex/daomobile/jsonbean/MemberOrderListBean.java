package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class MemberOrderListBean implements Serializable {
	public String productType;// 产品类型
	public String qty;// 数量
	public String weight;// 重量
	public String volume;// 体积
	public String price;// 价格
	public String pv;// 积分
	public String coin;// 制度币
	public String productName;// 产品名字
	public String molId;// 订单明细ID
	/**
	 * qty and productConfigAmount are text, so parse them before any numeric check.
	 */
	public String productConfigAmount;// 可配货的产品数量

}
