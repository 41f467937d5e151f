/*
 * Reads the app's version name from the package manager. downLoading has no body.
 */
package com.welrimex.daomobile.util;

import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;

public class UpdateVersion {

	public UpdateVersion(Context context) {
	}

	public String getVerName(Context context) {
		try {
			// Flags 0 asks only for basic package info, which includes versionName. An unknown
			// package name gives an empty name instead of an exception.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	/** No update source is configured, so there is nothing to check or download. */
	public void downLoading() {
	}
}
