/*
 * Opens a raw resource by id and wraps it in a reader using the platform default charset. It
 * returns null if opening throws, and the caller must close the reader.
 */
package com.welrimex.daomobile.util;

import android.content.Context;

import java.io.InputStream;
import java.io.InputStreamReader;

public class FileReadUtil {

	public static InputStreamReader loadRawFile(Context mContext,int regions) {
		InputStreamReader inputStreamReader = null;
		try {
			InputStream in = mContext.getResources().openRawResource(regions);
			inputStreamReader = new InputStreamReader(in);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return inputStreamReader;
	}

}
