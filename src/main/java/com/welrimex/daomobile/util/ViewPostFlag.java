/*
 * Every method returns at once, so calls may come in any order and any number of times.
 */
package com.welrimex.daomobile.util;

/**
 * Lifecycle hook of ABaseActivity for runnables posted to views. No screen posts any, so each
 * step has nothing to do.
 */
public class ViewPostFlag {

	public void allPost() {
	}

	public void removeCallbacks() {
	}

	public void destory() {
	}
}
