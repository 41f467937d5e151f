package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class MemberBean implements Serializable {

	public String password;// 密码
	public String password2;// 第二密码
	public String password1Confirm;// 确认密码
	public String password2Confirm;// 确认第二密码
	public String recommendNo;// 推荐人编号
	public String linkNo;// 链接人编号
	public String papernumber;// 证件号
	/**
	 * papertype is "1" unless it is overwritten. Every other field starts as null.
	 */
	public String papertype = "1";// 证件类型
	public String firstName;// 姓
	public String lastName;// 名
	public String mobiletele;// 手机号
	public String petName;// 昵称
	public String address;// 地址
	public String province;// 省
	public String city;// 市
	public String cityName;// 市
	public String provinceName;
	
	
}
