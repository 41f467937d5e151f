/*
 * Holds a team's code, name and status as Serializable strings.
 */
package com.welrimex.daomobile.jsonbean;

import java.io.Serializable;

public class MemberTeamBean implements Serializable {

	public String code;
	public String name;
	public String status;
	
	
}
