/*
 * Serializable record of one saved address, kept entirely as strings. Province, city and district
 * each carry a value and a separate name.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

/**
 * A saved address. Every field is sent by name, in this order, to JmiAddrBook/api/saveJmiAddrBook.
 */
public class AddressBean implements Serializable {
	public String fabId;
	public String firstName;
	public String lastName;
	public String mobiletele;
	public String address;
	public String postalcode;
	public String isDefault;
	public String province;
	public String provinceName;
	public String city;
	public String cityName;
	public String district;
	public String districtName;
}
