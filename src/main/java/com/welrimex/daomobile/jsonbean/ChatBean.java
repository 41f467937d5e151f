package com.welrimex.daomobile.jsonbean;

/**
 * 咨询一览查询
 *
 */
public class ChatBean {
	public String SUBJECT;//主题
	public String CONTENT;
	public String REPLY_CONTENT;
	public String ISSUE_TIME;
	public String REPLY_TIME;
	/**
	 * STATUS is the only int field here. Every other value is a string.
	 */
	public int STATUS;//状态 0：未回复 1：已回复
	public String SEND_ROUTE;//回复人
}
