/*
 * Holds one product list row: price and pv as strings, a nested sale record (ProductSaleNewBean),
 * a nested MemberTeamBean, and state and visibility values.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class ProductListNewBean implements Serializable {
	public String productName;
	public String orderType;
	public String autherror;
	public ProductSaleNewBean jpmProductSaleNew;
	public String pv;
	public String price;
	public String pttId;
	public String productDesc;
	public String state;
	public String companyCode;
	public MemberTeamBean jmiMemberTeam;
	public String isHidden;
	public String province;
}
