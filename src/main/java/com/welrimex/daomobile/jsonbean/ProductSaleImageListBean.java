package com.welrimex.daomobile.jsonbean;

/**
 * imageOrder is a String, so "10" sorts before "9" unless it is parsed first.
 */
public class ProductSaleImageListBean {
	public String imageLink;
	public String status;
	public String imageType;
	public String imageId;
	public String imageOrder;
}
