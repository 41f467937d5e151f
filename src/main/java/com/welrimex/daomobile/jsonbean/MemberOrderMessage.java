/*
 * Holds a list of order numbers plus an autherror string from one response.
 */
package com.welrimex.daomobile.jsonbean;

import java.util.List;

/**
 * 可退货的订单号
 *
 */
public class MemberOrderMessage {

	public List<String> memberOrderNo;
	public String autherror;// 异地登录
}
