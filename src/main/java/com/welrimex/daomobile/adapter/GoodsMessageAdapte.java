package com.welrimex.daomobile.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class GoodsMessageAdapte extends GoolsListViewAdapter {

	public GoodsMessageAdapte(List<Map<String, Object>> id, List<Map<String, Object>> account, List<Map<String, Object>> name,
			List<Map<String, Object>> goodAccount, Context cont, List<String> headlist, int type, int[] tip) {
		super(id, account, name, goodAccount, cont, headlist, type, tip);
	}

	/**
	 * The section value is returned unchanged as its row count.
	 */
	@Override
	public int numberOfRowsInSection(int i1) {
		return i1;
	}

	/**
	 * i2 must be a valid index into im1.
	 */
	@Override
	public int numberOfSectionsInRow(int[] im1, int i2) {
		return im1[i2];
	}

}
