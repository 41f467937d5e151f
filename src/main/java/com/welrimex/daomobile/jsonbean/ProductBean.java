/*
 * Holds one product's catalog data as strings, including name, number, category, provider, size
 * and lock flag; ProductSaleNewBean embeds it as jpmProduct.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class ProductBean implements Serializable {
	public String remark;
	public String productName;
	public String statisticsCategory;
	public String productDesc;	
	public String productStyle;
	public String smNo;	
	public String combineFlag;	
	public String productSize;
	public String unitNo;
	public String productCategory;
	public String productProvider;
	public String lockFlag;
	public String productNo;

}
