/*
 * Turns a list of text-and-icon entries into grouped rounded cards, with a header label on each
 * card's first row. The constructor stores the row data and section layout, then calls
 * setItemState to give every position a shape code. getView turns that code into a background
 * drawable, a top margin and header visibility, and gets the header text through
 * getHeaderIndexForPosition. A subclass supplies the section count and sizes through the two
 * abstract hooks, and notifyDataSetChanged reruns setItemState before redrawing.
 */
package com.welrimex.daomobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrimex.daomobile.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于分组listview的adapter，支持分组listview。为ListView在适配器层添加分组功能。
 */
@SuppressLint("UseSparseArrays")
public abstract class RoundListViewAdapter extends BaseAdapter {

	// 标识自定义属性
	public static final String ROUND_TEXT_1 = "text1";
	public static final String ROUND_IMAGE = "image";

	// 定义常量，标识不同位置的圆角背景
	static final int TOP_CAP = 1;
	static final int BOTTOM_CAP = 2;
	static final int NO_CAP = 3;
	static final int TOP_AND_BOTTOM = 4;

	Context mContext;
	/**
	 * mData and mImage are parallel lists: row i reads its text from mData.get(i) under
	 * ROUND_TEXT_1 and its icon resource id from mImage.get(i) under ROUND_IMAGE, so mImage needs
	 * at least as many entries as mData.
	 */
	List<Map<String, Object>> mData;// 各个头下面的列表菜单
	List<Map<String, Object>> mImage;// 各个菜单的图标
	List<String> itemHeader;// 头的值
	Map<Integer, Integer> itemState;// 用来存放每个元素的位置，以决定添加什么类型的背景
	int[] rowsOfEachSection;// 各分组的元素个数
	int sectionNum;// 存储分组个数
	/**
	 * True inflates round_list_item and false inflates round_list_item_heig; the choice is applied
	 * only when a row is first inflated.
	 */
	boolean nothigh = false;//判断下拉框样式

	/**
	 * mData must not be null, because setItemState reads its size before the constructor returns.
	 */
	public RoundListViewAdapter(List<Map<String, Object>> mData,
			List<Map<String, Object>> mImages, Context mContext,
			List<String> headerData,
			int sectionNum, int[] rowsOfEachSection, boolean nothigh) {

		this.mData = mData;
		this.mImage = mImages;
		this.mContext = mContext;
		this.itemState = new HashMap<Integer, Integer>();
		this.itemHeader = headerData;
		this.sectionNum = sectionNum;
		this.rowsOfEachSection = rowsOfEachSection;
		this.nothigh = nothigh;
		setItemState(); // 为各个元素指定它相应的背景
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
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

		// 第一次创建这个视图时，把视图上的控件缓存下来，并绑定到这个视图上
		if (convertView == null) {
			hoder = new ViewHoder();
			if (nothigh) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.round_list_item, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.round_list_item_heig, null);
			}
			hoder.itemLayout = ((LinearLayout) convertView
					.findViewById(R.id.itemlayoutid));
			hoder.imageView = (ImageView) convertView
					.findViewById(R.id.roundlist_item_image);
			hoder.textView = (TextView) convertView
					.findViewById(R.id.textValue);
			hoder.textHeader = (TextView) convertView
					.findViewById(R.id.sectionHeader);

			convertView.setTag(hoder);
		} else {
			// 不是第一次创建，可实用以前的视图，只需要获取控件对象来显示数据
			hoder = (ViewHoder) convertView.getTag();
		}

		int state = itemState.get(position); // 得到这个元素的背景id
		

		Map<String, Object> map = mData.get(position);
		// String.valueOf turns a missing text entry into the string "null".
		hoder.textView.setText(String.valueOf(map.get(ROUND_TEXT_1)));

		Map<String, Object> imageMap = mImage.get(position);
		// The cast unboxes the stored value, so a missing or non-Integer entry throws.
		hoder.imageView.setImageResource((Integer) imageMap.get(ROUND_IMAGE));

		//布局
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Rows sit 2 pixels up on the row above unless they start a card.
		layout.setMargins(0, -2, 0, 0);

		// Header visibility is set in every branch because a recycled view keeps whatever its
		// previous bind left.
		switch (state) {
		case TOP_CAP: // 标头
			hoder.itemLayout.setBackgroundResource(R.drawable.top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			layout.setMargins(0, 0, 0, 0);
			hoder.itemLayout.setLayoutParams(layout);
			
			break;
		case BOTTOM_CAP: // 标尾
			hoder.itemLayout.setBackgroundResource(R.drawable.bottom_round);
			hoder.itemLayout.setLayoutParams(layout);
			hoder.textHeader.setVisibility(View.GONE);
			break;
		case NO_CAP:
			hoder.itemLayout.setBackgroundResource(R.drawable.no_round);
			hoder.textHeader.setVisibility(View.GONE);
			hoder.itemLayout.setLayoutParams(layout);
			break;

		case TOP_AND_BOTTOM:
			hoder.itemLayout
					.setBackgroundResource(R.drawable.bottom_and_top_round);
			hoder.textHeader.setVisibility(View.VISIBLE);
			layout.setMargins(0, 0, 0, 0);
			hoder.itemLayout.setLayoutParams(layout);
			break;
		}

		// On all other rows the header text is cleared, so a recycled view shows no stale title.
		// When itemHeader is non-null, it needs an entry for each section, plus one at index
		// rowNum if rows exceed all sections.
		if (itemHeader != null && (state == TOP_CAP || state == TOP_AND_BOTTOM)) {
			String headerText = itemHeader
					.get(getHeaderIndexForPosition(position));
			hoder.textHeader.setText(headerText);
		} else {
			hoder.textHeader.setText("");
		}
		return convertView;
	}

	/**
	 * 若有多个分组，要在这里为其相应position的元素指定背景 这个要加载这listview加载数据这个函数之前。所以本框架把它放到构造函数里，
	 * 即实例化对象一开始就加载这个操作
	 */
	public void setItemState() {

		// Worked case: sizes {2} and 5 items give 0 TOP_CAP and 1 BOTTOM_CAP, then the leftovers
		// get 2 TOP_CAP, 3 NO_CAP, 4 BOTTOM_CAP; a single leftover item gets TOP_AND_BOTTOM.
		int rowNum = numberOfRowsInSection(this.sectionNum);

		int seccount = 0;
		int posi = 0;

		for (int j = 0; j < rowNum; j++) {
			seccount = numberOfSectionsInRow(this.rowsOfEachSection, j);
			for (int i = 0; i < seccount; i++) {
				// seccount 为这个分组的长度，posi 为元素的位置
				if (posi == mData.size()) {
					// Ends this section when the data runs out; each later section then breaks at
					// its first step.
					break;
				}
				if (i == 0 && seccount == 1) {
					itemState.put(posi++, TOP_AND_BOTTOM); // 上下都显示圆角
				} else if (i == 0) {
					itemState.put(posi++, TOP_CAP); // 上面，标头
				} else if (i == (seccount - 1)) {
					itemState.put(posi++, BOTTOM_CAP); // 下面,标尾
				} else {
					itemState.put(posi++, NO_CAP); // 中间
				}
			}
		}

		int sectionSize = 0;
		// 以下这段代码完善最后一个section里的背景：最后一个元素若是标头或中间，则改为上下都显示圆角，
		// 剩余未分组的元素再单独组成一组
		int lastPosition = posi-1;// 最后一个元素的位置
		boolean first = true;// 最后一个元素是否已是结尾

		// With no element yet (posi 0) there is no last state. A last section cut short by the
		// data ends on TOP_CAP or NO_CAP and is closed with TOP_AND_BOTTOM.
		int lastState = itemState.containsKey(lastPosition) ? itemState.get(lastPosition) : 0;
		if (lastState == TOP_CAP || lastState == NO_CAP) {
			itemState.put(lastPosition, TOP_AND_BOTTOM); // 最后一个元素就显示
													// 上下为圆角的样式
			first = false;
		}
		sectionSize = mData.size() - posi;// 剩余的元素

		// Items left over past all declared sections become one more card.
		if (posi < mData.size()) {
			for (int i = 0; i < sectionSize; i++) {
				if (sectionSize == 1) {
					itemState.put(posi++, TOP_AND_BOTTOM);
					break;// 只剩一个元素，它就上下都显示圆角
				}
				if (i == 0 && first == true) {
					itemState.put(posi++, TOP_CAP);
				} else if (i == (sectionSize - 1)) {
					itemState.put(posi++, BOTTOM_CAP);
				} else {
					itemState.put(posi++, NO_CAP);
				}
			}
		}

	}

	// 每一次绘制一个区间的数据时都要检测它所代表的区间
	private int getHeaderIndexForPosition(int position) {

		// Returns the first section whose running size total exceeds position. Sizes {2, 1} map
		// positions 0–1 to 0 and position 2 to 1; anything past the total maps to rowNum.
		int rowNum = numberOfRowsInSection(this.sectionNum);

		int seccount = 0;

		int itemcount = 0;
		for (int j = 0; j < rowNum; j++) {
			seccount = numberOfSectionsInRow(this.rowsOfEachSection, j);
			itemcount += seccount;
			if (itemcount > position)
				return j;
		}
		return rowNum;
	}

	// 更新时再调用setItemState()进行状态的修改，保证当删除等动作时，背景都是正确添加
	@Override
	public void notifyDataSetChanged() {
		// Rebuilt first so that the redraw the base class triggers reads states for the current
		// data.
		setItemState();
		super.notifyDataSetChanged();
	}

	static class ViewHoder {
		TextView textView;
		ImageView imageView;
		TextView textHeader;
		LinearLayout itemLayout;
	}

	// 获得分组个数
	public abstract int numberOfRowsInSection(int rowOfSectionNum);

	// 获得某一分组的元素个数
	public abstract int numberOfSectionsInRow(int[] rowsOfEachSection, int position);
}
