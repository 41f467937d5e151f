/*
 * Holds one announcement's four text fields as public strings. It is Serializable, and toString
 * prints all four.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class AnnounceBean implements Serializable {
	public String SUBJECT;
	public String UNI_NO;
	public String CONTENT;
	public String AANO;
	@Override
	public String toString() {
		return "AnnounceBean [SUBJECT=" + SUBJECT + ", UNI_NO=" + UNI_NO
				+ ", CONTENT=" + CONTENT + ", AANO=" + AANO + "]";
	}
	
}
