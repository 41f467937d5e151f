/*
 * Renders a flat list of order goods as visually grouped blocks, where each row's background shows
 * whether it opens, continues or closes a block, or forms a block alone. setItemState walks the
 * group sizes reported by the two abstract methods and stores one of four shape codes per position
 * in itemState. getView then reads that code to pick the background, the top margin and whether to
 * show the group header. The four parallel map lists share the same position index, and
 * notifyDataSetChanged recomputes the codes before views are redrawn.
 */
package com.welrimex.daomobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrimex.daomobile.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public abstract class GoolsListViewAdapter extends BaseAdapter {

	/**
	 * Keys read from each row map of the matching list; getView renders whatever value is stored,
	 * so a missing key shows as the text "null".
	 */
	public static final String ROUND_TEXT_NAME = "textName";
	public static final String ROUND_TEXT_PRICE = "textPrice";
	public static final String ROUND_TEXT_PV = "textPV";
	public static final String ROUND_TEXT_NUM = "textNum";
	/**
	 * Shape codes stored in itemState: a block's first row, its last row, a middle row, and a
	 * block of one row.
	 */
	static final int TOP_CAP = 1;
	static final int BOTTOM_CAP = 2;
	static final int NO_CAP = 3;
	static final int TOP_AND_BOTTOM = 4;
	/**
	 * Parallel lists where position n reads entry n of each; getCount uses only textNames, so the
	 * other three need at least as many entries.
	 */
	List<Map<String, Object>> textNames, textPrice, textPV, textNum;
	Context mContext;
	/**
	 * Maps position to shape code and is filled by setItemState; getView unboxes the entry, so
	 * every position below getCount must have one.
	 */
	Map<Integer, Integer> itemState;
	boolean nothigh;
	int sectionNum;
	List<String> itemHeader;
	int[] rowsOfEachSection;

	public GoolsListViewAdapter(List<Map<String, Object>> textNames,
			List<Map<String, Object>> textPrices,
			List<Map<String, Object>> texPVs,
			List<Map<String, Object>> textNum, Context context,
			List<String> itemHeader, int sectionNum, int[] rowsOfEachSection) {
		this.textNames = textNames;
		this.textNum = textNum;
		this.textPrice = textPrices;
		this.textPV = texPVs;
		this.mContext = context;
		itemState = new HashMap<Integer, Integer>();
		this.itemHeader = itemHeader;
		this.sectionNum = sectionNum;
		this.rowsOfEachSection = rowsOfEachSection;
		setItemState();
	}

	@Override
	public int getCount() {
		return textNames == null ? 0 : textNames.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_detail_goodsmessage_item_view, null);
			hoder.itemLayout = (LinearLayout) convertView
					.findViewById(R.id.order_detail_goodsmessage_layout);
			hoder.textName = (TextView) convertView
					.findViewById(R.id.order_detail_goodsname_txt);
			hoder.textPrice = (TextView) convertView
					.findViewById(R.id.order_detail_amount_txt);
			hoder.textPV = (TextView) convertView
					.findViewById(R.id.order_detail_pv_txt);
			hoder.textNum = (TextView) convertView
					.findViewById(R.id.order_detail_goodsnum_txt);
			hoder.textHeader = (TextView) convertView
					.findViewById(R.id.sectionHeader);
			convertView.setTag(hoder);
		} else {
			hoder = (ViewHoder) convertView.getTag();
		}
		int state = itemState.get(position);
		Map<String, Object> namesMap = textNames.get(position);
		String text = String.valueOf(namesMap.get(ROUND_TEXT_NAME));
		hoder.textName.setText(text);
		Map<String, Object> priceMap = textPrice.get(position);
		hoder.textPrice.setText(String.valueOf(priceMap.get(ROUND_TEXT_PRICE)));
		Map<String, Object> pvMap = textPV.get(position);
		hoder.textPV.setText(String.valueOf(pvMap.get(ROUND_TEXT_PV)));
		Map<String, Object> numberMap = textNum.get(position);
		hoder.textNum.setText(String.valueOf(numberMap.get(ROUND_TEXT_NUM)));

		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Rows that continue a block are pulled up 2 pixels to sit against the row above; the two
		// cases that open a block reset the margin to zero.
		layout.setMargins(0, -2, 0, 0);
		switch (state) {
		case TOP_CAP:// top
			hoder.itemLayout
					.setBackgroundResource(R.drawable.orderdetail_top_round);
			layout.setMargins(0, 0, 0, 0);
			hoder.itemLayout.setLayoutParams(layout);
			break;
		case BOTTOM_CAP:// bottom
			hoder.itemLayout
					.setBackgroundResource(R.drawable.orderdetail_bottom_round);
			hoder.itemLayout.setLayoutParams(layout);
			break;
		case NO_CAP:// no
			hoder.itemLayout
					.setBackgroundResource(R.drawable.orderdetail_no_round);
			hoder.itemLayout.setLayoutParams(layout);
			break;
		case TOP_AND_BOTTOM:// top and bottom
			hoder.itemLayout
					.setBackgroundResource(R.drawable.orderdetail_bottom_and_top_round);
			layout.setMargins(0, 0, 0, 0);
			hoder.itemLayout.setLayoutParams(layout);
			break;

		}
		// Only block-opening rows show a header, taken from itemHeader at the group index of this
		// position.
		if (itemHeader != null) {
			if (state == TOP_CAP || state == TOP_AND_BOTTOM) {
				String header = itemHeader
						.get(getHeaderIndexForPosition(position));
				hoder.textHeader.setText(header);
				hoder.textHeader.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}

	/**
	 * Example with group sizes [2, 1] and 4 rows: the first pass tags 0 TOP_CAP, 1 BOTTOM_CAP and
	 * 2 TOP_AND_BOTTOM; that last tag closes a block, so isBottom is set and the one leftover row
	 * 3 becomes TOP_AND_BOTTOM. Keys are overwritten, not cleared, on each call.
	 */
	public void setItemState() {
		int row = numberOfRowsInSection(sectionNum);
		int position = 0;
		for (int i = 0; i < row; i++) {

			int num = numberOfSectionsInRow(rowsOfEachSection, i);
			for (int j = 0; j < num; j++) {
				// Stops once every row is tagged, so group sizes that add up to more than the row
				// count leave the last block cut short.
				if (position == textNames.size()) {
					break;
				}

				if (j == 0 && num == 1) {
					itemState.put(position++, TOP_AND_BOTTOM);
					continue;
				}

				if (j == 0) {
					itemState.put(position++, TOP_CAP);
				} else if (j == num - 1) {
					itemState.put(position++, BOTTOM_CAP);
				} else {
					itemState.put(position++, NO_CAP);
				}
			}
		}

		boolean isBottom = false;
		int topPosition = position;

		// At position 0 this looks up key -1, which is absent, so nothing is patched when no rows
		// were tagged. A cut-short block ends in TOP_CAP or NO_CAP and is retagged TOP_AND_BOTTOM;
		// a closed one sets isBottom.
		if (itemState.get(topPosition - 1) != null) {
			int state = itemState.get(position - 1);
			if (state == TOP_CAP || state == NO_CAP) {
				itemState.put(position - 1, TOP_AND_BOTTOM);
			} else {
				isBottom = true;
			}
		}

		int count = textNames.size() - position;
		if (position >= textNames.size()) {
			return;
		}

		// Rows beyond all groups form one extra block: a single row is TOP_AND_BOTTOM, otherwise
		// the last is BOTTOM_CAP and the first is TOP_CAP only when isBottom is set, else NO_CAP.
		for (int i = 0; i < count; i++) {
			if (count == 1) {
				itemState.put(position++, TOP_AND_BOTTOM);
				break;
			}

			if (i == 0 && isBottom) {
				itemState.put(position++, TOP_CAP);
			} else if (i == count - 1) {
				itemState.put(position++, BOTTOM_CAP);
			} else {
				itemState.put(position++, NO_CAP);
			}
		}
	}

	/**
	 * Adds group sizes until the running total passes position and returns that group's index.
	 * With sizes [2, 1], positions 0 and 1 give 0, 2 gives 1, and 3 gives 2, which is the group
	 * count. So itemHeader needs one entry more than there are groups when leftover rows get a
	 * header.
	 */
	private int getHeaderIndexForPosition(int position) {
		int peopleCount = 0;
		int row = numberOfRowsInSection(sectionNum);
		for (int i = 0; i < row; i++) {
			peopleCount += numberOfSectionsInRow(rowsOfEachSection, i);
			if (peopleCount > position) {
				return i;
			}
		}
		return row;
	}

	/**
	 * States are rebuilt first so that the redraw triggered by the superclass reads codes for the
	 * new row count.
	 */
	@Override
	public void notifyDataSetChanged() {
		setItemState();
		super.notifyDataSetChanged();
	}

	/**
	 * Called with sectionNum to get how many groups there are, then once per group index to get
	 * that group's row count.
	 */
	public abstract int numberOfRowsInSection(int section);

	public abstract int numberOfSectionsInRow(int[] rowsOfEachSection, int row);

	static class ViewHoder {
		TextView textHeader;
		TextView textName;
		TextView textPrice;
		TextView textPV;
		TextView textNum;
		LinearLayout itemLayout;
	}
}
