/*
 * Concrete RoundListViewAdapter whose section count is sectionNum itself and whose section sizes
 * are read directly from rowsOfEachSection.
 */
package com.welrimex.daomobile.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class RoundAdapte extends RoundListViewAdapter {

	public RoundAdapte(List<Map<String, Object>> data,
			List<Map<String, Object>> mImages, Context mContext,
			List<String> headers, int sectionNum,
			int[] rowsOfEachSection, boolean nothigh) {
		super(data, mImages, mContext, headers, sectionNum, rowsOfEachSection,
				nothigh);

	}


	@Override
	public int numberOfRowsInSection(int positionOfSectionHeader) {
		/**
		 * 传入头个数，即头下面有几组数据
		 */
		return positionOfSectionHeader;
	}


	/**
	 * rowsOfEachSection needs at least sectionNum entries, otherwise index j throws
	 * ArrayIndexOutOfBoundsException.
	 */
	@Override
	public int numberOfSectionsInRow(int[] rowsOfEachSection, int position) {
		/**
		 * 返回第position组数据的长度
		 */

		return rowsOfEachSection[position];
	}


	/**
	 * Only delegates, so the base class still rebuilds shapes first.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
