/*
 * Holds one shared schedule item: its id, type, name, content and start and end times as strings.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class PublicSchedule implements Serializable{

	public String type;
	public String psId;
	public String name;
	public String content;
	public String startTime;
	public String endTime;
}
