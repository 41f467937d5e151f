/*
 * Specialises GoolsListViewAdapter's sectioned list by passing all lists straight to its
 * constructor and overriding two counting hooks.
 */
package com.welrimex.daomobile.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class GoodsMessageAdapte extends GoolsListViewAdapter {

	public GoodsMessageAdapte(List<Map<String, Object>> textNames, List<Map<String, Object>> textPrices,
			List<Map<String, Object>> textPVs, List<Map<String, Object>> textNum, Context context,
			List<String> itemHeader, int sectionNum, int[] rowsOfEachSection) {
		super(textNames, textPrices, textPVs, textNum, context, itemHeader, sectionNum, rowsOfEachSection);
	}

	@Override
	public int numberOfRowsInSection(int section) {
		// The section index itself is the row count, so section 0 has no rows and section 3 has
		// three.
		return section;
	}

	/**
	 * row must be a valid index into rowsOfEachSection.
	 */
	@Override
	public int numberOfSectionsInRow(int[] rowsOfEachSection, int row) {
		// Reads the count from the given array, e.g. {2, 5} with row 1 gives 5.
		return rowsOfEachSection[row];
	}

}
