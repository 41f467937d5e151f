/*
 * Carries a user's profile as public strings: identity, document type and number, mobile number,
 * address by province, city and district, and the isstore value.
 */
package com.welrimex.daomobile.jsonbean;

public class PersonalDataBean {
	public String userCode;
	public String cardType;
	public String petName;
	public String recommendNo;
	public String papertype;
	public String papernumber;
	public String mobiletele;
	public String province;
	public String city;
	public String district;
	public String address;
	public String isstore;

	/**
	 * Lists every field by name; null fields print as "null", and the document and mobile numbers
	 * appear in full.
	 */
	@Override
	public String toString() {
		return "PersonalDataBean [userCode=" + userCode + ", cardType="
				+ cardType + ", petName=" + petName + ", recommendNo="
				+ recommendNo + ", papertype=" + papertype + ", papernumber="
				+ papernumber + ", mobiletele=" + mobiletele + ", province="
				+ province + ", city=" + city + ", district=" + district
				+ ", address=" + address + ", isstore=" + isstore + "]";
	}



}
