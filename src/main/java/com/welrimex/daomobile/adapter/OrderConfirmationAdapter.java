/*
 * Concrete grouped adapter whose group count is the sectionNum passed in and whose group sizes
 * come from rowsOfEachSection; all lists go straight to OrderConfirmationListAdapter.
 */
package com.welrimex.daomobile.adapter;

import android.content.Context;

import java.util.List;

public class OrderConfirmationAdapter extends OrderConfirmationListAdapter {

	public OrderConfirmationAdapter(List<String> textNames,
			List<String> texPVs, List<String> textPrices, Context context,
            List<String> itemHeader, List<String> itemStatus,
            List<String> headTotalPrice, List<String> headTotalPV,
            List<String> headTotalNumber,
            int sectionNum, int[] rowsOfEachSection
			) {
		super(textNames, texPVs, textPrices, context, itemHeader,
				itemStatus, headTotalPrice, headTotalPV, headTotalNumber,
				sectionNum, rowsOfEachSection);
	}

	@Override
	public int numberOfRowsInSection(int section) {
		// Returns its argument unchanged.
		return section;
	}

	@Override
	public int numberOfSectionsInRow(int[] rowsOfEachSection, int row) {
		// row must be a valid index into the array.
		return rowsOfEachSection[row];
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
