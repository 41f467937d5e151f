/*
 * Holds one consultation type's key, display name and unread count, and is Serializable.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

/**
 * 咨询信息类型查询
 */
public class ChatTypeBean implements Serializable{
	public  String key;// 类型唯一标识
	public String display_val;// 类型名
	public int unread_num; //未读数量
	
}
