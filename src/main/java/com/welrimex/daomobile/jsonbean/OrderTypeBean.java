/*
 * Parses a delimited text of numeric type codes into resultType: StringUtils.toArray splits the
 * text, then changeType converts each piece to an int.
 */
package com.welrimex.daomobile.jsonbean;

import com.welrimex.daomobile.util.StringUtils;

public class OrderTypeBean {
	public int[] resultType;

	public OrderTypeBean(String typeString, String splitChar) {
		String[] tempType = StringUtils.toArray(typeString, splitChar);
		// When the split yields null, resultType is left null rather than set to an empty array.
		if (tempType != null)
			resultType = changeType(tempType);
	}

	private int[] changeType(String[] tempType) {
		int[] result = new int[tempType.length];

		for (int i = 0; i < tempType.length; i++) {
			// Integer.valueOf throws NumberFormatException for any piece that is not a plain
			// integer, and that aborts the constructor.
			result[i] = Integer.valueOf(tempType[i]);
		}

		return result;
	}

}
