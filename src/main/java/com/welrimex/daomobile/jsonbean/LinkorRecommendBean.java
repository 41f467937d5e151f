/*
 * Holds one row with its user code, LINK_NO, RECOMMEND_NO, LAYERID, PET_NAME, card type and
 * creation time as strings.
 */
package com.welrimex.daomobile.jsonbean;

/**
 * 用于分解递归链接域下接收json
 * 
 *
 */
public class LinkorRecommendBean {

	public String create_time_str;
	public String LAYERID;
	public String LINK_NO;
	public String PET_NAME;
	public String RECOMMEND_NO;
	public String USER_CODE;
	public String card_type;
	
}
