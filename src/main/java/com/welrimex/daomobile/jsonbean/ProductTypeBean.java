/*
 * Pairs a product type CODE with its NAME, plus an autherror string.
 */
package com.welrimex.daomobile.jsonbean;

public class ProductTypeBean {
	public String CODE;
	public String NAME;
	public String autherror;
}
