/*
 * Pairs a name with an id, both kept as strings.
 */
package com.welrimex.daomobile.jsonbean;

public class RegionsSelectBean {
	public String name ;
	public String id ;
}
