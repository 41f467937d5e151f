/*
 * Holds the login response fields as plain strings: image URL, token, user id, team type, card and
 * freeze status, company code and autherror.
 */
package com.welrimex.daomobile.jsonbean;

public class MemberLoginDataBean {

	public String imageUrl;
	public String token;
	public String userId;
	public String ername;
	public String teamType;
	public String cardType;
	public String freezeStatus;//见证期状态：0为没见证期，1为见证期
	public String companyCode;//会员所属的公司（店）的代号
	public String autherror;//异地登陆
	/**
	 * Prints all nine fields in declaration order, the token included.
	 */
	@Override
	public String toString() {
		return "MemberLoginDataBean [imageUrl=" + imageUrl
				+ ", token=" + token + ", userId=" + userId + ", ername="
				+ ername + ", teamType=" + teamType + ", cardType=" + cardType
				+ ", freezeStatus=" + freezeStatus + ", companyCode="
				+ companyCode + ", autherror=" + autherror + "]";
	}
	
	
}
