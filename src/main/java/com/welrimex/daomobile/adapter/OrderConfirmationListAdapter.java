/*
 * Feeds a ListView of order-confirmation rows grouped into sections, where each section is drawn
 * as one card with a title strip on its first row. The constructor stores two kinds of list:
 * per-item lists (goods name, price, PV, quantity) indexed by list position, and per-section lists
 * (type, status, amount, PV) indexed by section. It then runs setItemState to give every position
 * a shape code. getView turns that code into backgrounds, margins and title visibility, and finds
 * the section's values through getHeaderIndexForPosition. A subclass supplies the section count
 * and sizes through the two abstract hooks.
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

/**
 * 用于分组listview的adapter，支持分组listview。为ListView在适配器层添加分组功能。
 */
@SuppressLint("UseSparseArrays")
public abstract class OrderConfirmationListAdapter extends BaseAdapter {

	// 标识自定义属性
	public static final String ROUND_TEXT_1 = "text1";
	public static final String ROUND_IMAGE = "image";

	// 定义常量，标识不同位置的圆角背景
	static final int TOP_CAP = 1;
	static final int BOTTOM_CAP = 2;
	static final int NO_CAP = 3;
	static final int TOP_AND_BOTTOM = 4;

	Context mContext;
	List<String> nameList;// 商品名称
	List<String> pvliList;// 商品pv
	List<String> totalpriceList;// 商品总金额
	List<String> totalpvliList;// 商品总PV
	List<String> totalNumList;// 商品总数量
	List<String> typenameList;//订单类型
	List<String> typestatusList;//订单状态
	List<String> amountList;//订单总金额
	List<String> amountPVList;//订单总PV
	/**
	 * getView unboxes the entry for its position, so every position below nameList.size() needs
	 * one; setItemState writes each of them, with sectioned positions first and then any
	 * leftovers.
	 */
	Map<Integer, Integer> itemState;// 用来存放每个元素的位置，以决定添加什么类型的背景
	int[] rowsOfEachSection;// 各分组的元素个数
	int sectionNum;// 存储分组个数

	/**
	 * nameLists, pvLists, totalpriceLists and totalNumLists are per item; typenameLists,
	 * typestatusLists, totalpriceLists1 and totalpvLists are per section. nameLists must not be
	 * null, because setItemState reads its size before the constructor returns.
	 */
	public OrderConfirmationListAdapter(List<String> nameLists, List<String> pvLists,List<String> totalpriceLists,
			Context mContext,
			List<String> typenameLists,
			List<String> typestatusLists,
			List<String> totalpriceLists1,
			List<String> totalpvLists,
			List<String> totalNumLists,
			int sectionNum, int[] rowsOfEachSection) {

		this.nameList = nameLists;
		this.mContext = mContext;
		this.itemState = new HashMap<Integer, Integer>();
		this.typenameList=typenameLists;
		this.typestatusList=typestatusLists;
		this.totalpriceList=totalpriceLists;
		this.totalpvliList=pvLists;
		this.totalNumList=totalNumLists;
		this.amountList = totalpriceLists1;
		this.amountPVList = totalpvLists;
		this.sectionNum = sectionNum;
		this.rowsOfEachSection = rowsOfEachSection;
		 //为各个元素指定它相应的背景
		setItemState();
	}

	@Override
	public int getCount() {
		return nameList == null ? 0 : nameList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoder hoder = null;

		 //第一次创建这个视图时，把视图上的控件缓存下来，并绑定到这个视图上
		if (convertView == null) {
			hoder = new ViewHoder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_confirm_list_item, null);
			hoder.itemLayout = ((LinearLayout) convertView
					.findViewById(R.id.order_confirmation_goodsmessage_layout));
			hoder.titleLayout = ((LinearLayout) convertView
					.findViewById(R.id.order_confirmation_title_layout));
			hoder.top_text = (TextView) convertView
					.findViewById(R.id.order_confirmation_top_layout);
			hoder.orderType=(TextView) convertView
					.findViewById(R.id.order_confirmation_ordertype);
			hoder.orderStatus=(TextView) convertView
					.findViewById(R.id.order_confirmation_status);
			hoder.orderAmount=(TextView) convertView
					.findViewById(R.id.order_confirmation_amount);
			hoder.orderTotalPv=(TextView) convertView
					.findViewById(R.id.order_confirmation_pv);
			hoder.orderGoodsName=(TextView) convertView
					.findViewById(R.id.order_confirmation_goodsname_txt);
			hoder.orderGoodsPrice=(TextView) convertView
					.findViewById(R.id.order_confirmation_amount_txt);
			hoder.orderGoodsPv=(TextView) convertView
					.findViewById(R.id.order_confirmation_pv_txt);
			hoder.orderGoodsNum=(TextView) convertView
					.findViewById(R.id.order_confirmation_goodsnum_txt);

			convertView.setTag(hoder);
		} else {
			//不是第一次创建，可实用以前的视图，只需要获取控件对象来显示数据
			hoder = (ViewHoder) convertView.getTag();
		}

		int state = itemState.get(position); // 得到这个元素的背景id

		hoder.orderGoodsName.setText(nameList.get(position));
		hoder.orderGoodsPrice.setText(totalpriceList.get(position));
		hoder.orderGoodsPv.setText(totalpvliList.get(position));
		hoder.orderGoodsNum.setText(totalNumList.get(position));

		// 布局
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		// Ordinary rows are pulled 2 pixels up onto the row above; the two states that start a
		// card reset this to 0.
		layout.setMargins(0, -2, 0, 0);

		// Every branch sets the title visibility explicitly, because a recycled view may still
		// show the title from the header row it was last bound to.
		switch (state) {
		case TOP_CAP: // 标头
			hoder.itemLayout.setBackgroundResource(R.drawable.no_round);
			hoder.titleLayout.setVisibility(View.VISIBLE);
			hoder.top_text.setVisibility(View.VISIBLE);
			hoder.titleLayout
					.setBackgroundResource(R.drawable.orderdetail_top_round);
			layout.setMargins(0, 0, 0, 0);
			hoder.itemLayout.setLayoutParams(layout);
			break;
		case BOTTOM_CAP: // 标尾
			hoder.itemLayout.setBackgroundResource(R.drawable.bottom_round);
			hoder.titleLayout.setVisibility(View.GONE);
			hoder.top_text.setVisibility(View.GONE);
			hoder.itemLayout.setLayoutParams(layout);
			break;
		case NO_CAP:
			hoder.itemLayout.setBackgroundResource(R.drawable.no_round);
			hoder.titleLayout.setVisibility(View.GONE);
			hoder.top_text.setVisibility(View.GONE);
			hoder.itemLayout.setLayoutParams(layout);
			break;

		// A one-row card: the item takes the bottom-rounded background while the visible title
		// strip supplies the rounded top.
		case TOP_AND_BOTTOM:
			hoder.itemLayout.setBackgroundResource(R.drawable.bottom_round);
			hoder.titleLayout.setVisibility(View.VISIBLE);
			hoder.titleLayout
					.setBackgroundResource(R.drawable.orderdetail_top_round);
			hoder.top_text.setVisibility(View.VISIBLE);
			layout.setMargins(0, 0, 0, 0);
			hoder.itemLayout.setLayoutParams(layout);
			break;
		}

		// Section values are written only on rows showing the title, and then typestatusList,
		// amountList and amountPVList must also be non-null with an entry at that section index.
		// Rows past all declared sections map to index rowNum, so those lists need one more entry
		// when such rows exist.
		if (typenameList != null) {
			if (state == TOP_CAP || state == TOP_AND_BOTTOM) {
				String ordertypevalue = typenameList
						.get(getHeaderIndexForPosition(position));
				hoder.orderType.setText(ordertypevalue);
			
				String ordertypestatusvalue = typestatusList
						.get(getHeaderIndexForPosition(position));
				hoder.orderStatus.setText(ordertypestatusvalue);
				String amountvalue = amountList.get(getHeaderIndexForPosition(position));
				hoder.orderAmount.setText(amountvalue);
				String amountPvvalue = amountPVList.get(getHeaderIndexForPosition(position));
				hoder.orderTotalPv.setText(amountPvvalue);
			}
		}
		return convertView;
	}

	/**
	 * 若有多个分组，要在这里为其相应position的元素指定背景，注意： 这个要加载这listview加载数据这个函数之前。所以本框架把它放到构造函数里，
	 * 即实例化对象一开始就加载这个操作
	 */
	public void setItemState() {

		// Worked case: with section sizes {2, 1} and 3 items, the loop writes 0 TOP_CAP, 1
		// BOTTOM_CAP, 2 TOP_AND_BOTTOM.
		int rowNum = numberOfRowsInSection(this.sectionNum);

		int seccount = 0;
		int posi = 0;

		for (int j = 0; j < rowNum; j++) {
			seccount = numberOfSectionsInRow(this.rowsOfEachSection, j);
			for (int i = 0; i < seccount; i++) {
				// Ends the section when the data runs out; each later section then breaks at its
				// first step, so this loop writes no position at or past the size.
				if (posi == nameList.size()) {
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

		// With no element yet (posi 0) there is no last state.
		int lastState = itemState.containsKey(lastPosition) ? itemState.get(lastPosition) : 0;
		// A section cut short by the data ends on TOP_CAP or NO_CAP. For example, size {3} with 2
		// items gives TOP_CAP, NO_CAP, and the last of these becomes TOP_AND_BOTTOM.
		if (lastState == TOP_CAP || lastState == NO_CAP) {
			itemState.put(lastPosition, TOP_AND_BOTTOM); // 最后一个元素就显示
													// 上下为圆角的样式
			first = false;
		}
		sectionSize = nameList.size() - posi;// 剩余的元素

		// Items beyond the total of all section sizes form one more group. With sizes {2} and 5
		// items, positions 2, 3 and 4 get TOP_AND_BOTTOM, NO_CAP and BOTTOM_CAP; a single leftover
		// item gets TOP_AND_BOTTOM.
		if (posi < nameList.size()) {
			for (int i = 0; i < sectionSize; i++) {
				if (sectionSize == 1) {
					itemState.put(posi++, TOP_AND_BOTTOM);
					break;// 只剩一个元素，它就上下都显示圆角
				}
				if (i == 0 && first == true) {
					itemState.put(posi++, TOP_AND_BOTTOM);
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

		// Adds up section sizes in order and returns the first section whose running total passes
		// the position. Sizes {2, 1} map positions 0–1 to 0 and position 2 to 1; any position past
		// the total returns rowNum, the leftover group's index.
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
		// States are rebuilt before the base class notifies observers, so the redraw that follows
		// reads shapes that match the current list size.
		setItemState();
		super.notifyDataSetChanged();
	}

	static class ViewHoder {
		LinearLayout itemLayout;
		TextView top_text;
		LinearLayout titleLayout;
		TextView orderType;
		TextView orderStatus;
		TextView orderAmount;
		TextView orderTotalPv;
		TextView orderGoodsName;
		TextView orderGoodsPrice;
		TextView orderGoodsPv;
		TextView orderGoodsNum;
	}

	/**
	 * Receives sectionNum and returns how many sections setItemState and getHeaderIndexForPosition
	 * walk.
	 */
	public abstract int numberOfRowsInSection(int rowOfSectionNum);

	/**
	 * Returns the item count of section position; it is called for each index from 0 up to, but
	 * not including, the count above.
	 */
	public abstract int numberOfSectionsInRow(int[] rowsOfEachSection, int position);
}
