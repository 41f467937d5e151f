/*
 * Holds one address record with names, two phone fields, postal code, email, location parts and an
 * isDefault flag, all as public strings.
 */
package com.welrimex.daomobile.jsonbean;

/**考虑到地址管理查询时其他字段数据重复，故添加新的接收bean*/
public class DefaultAddressBean {
	public String fabId;
	public String firstName;
	public String lastName;
	public String phone;
	public String mobiletele;
	public String postalcode;
	public String email;
	public String address;
	public String building;
	public String town;
	public String city;
	public String province;
	public String district;
	public String isDefault;

}
