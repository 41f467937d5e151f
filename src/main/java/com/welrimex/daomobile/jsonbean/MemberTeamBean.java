package com.welrimex.daomobile.jsonbean;

/**
 * All three fields are strings, and status is kept as text, not a number.
 */
public class MemberTeamBean {

	public String code;
	public String name;
	public String status;
	
	
}
