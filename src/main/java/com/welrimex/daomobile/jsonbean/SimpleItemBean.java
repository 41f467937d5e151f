/*
 * Pairs a name with an id; the fields match RegionsSelectBean.
 */
package com.welrimex.daomobile.jsonbean;

public class SimpleItemBean {
	public String name ;
	public String id ;
}
