/*
 * Lists selectable options, each tied to a value, and marks the option whose value equals
 * selectItemID with a visible check image and an orange name. A nonzero number selects a two-line
 * layout that also shows vtextList; zero uses a layout with the name only. Every row is inflated
 * fresh, so unmarked rows keep the layout's defaults.
 */
package com.welrimex.daomobile.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrimex.daomobile.R;

import java.util.List;

public class SelectItemAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> nameList;

	private List<String> vtextList;

	private List<String> valueList;

	// 非0时使用订单类型的布局
	private int number = 0;
	
	private String selectItemID;

	public SelectItemAdapter(Context mContext, List<String> nameList) {
		this.mContext = mContext;
		this.nameList = nameList;
	}

	public SelectItemAdapter(Context mContext, List<String> nameList,
			List<String> valueList,String selectItemID) {
		this.mContext = mContext;
		this.nameList = nameList;
		this.valueList = valueList;
		this.selectItemID = selectItemID;
	}

	public SelectItemAdapter(Context mContext, List<String> nameList,
			List<String> vtextList, List<String> valueList, String selectItemID,int num) {
		this.mContext = mContext;
		this.nameList = nameList;
		this.vtextList = vtextList;
		this.valueList = valueList;
		this.number = num;
		this.selectItemID = selectItemID;
	}

	@Override
	public int getCount() {
		return nameList == null ? 0 : nameList.size();
	}

	@Override
	public Object getItem(int position) {
		return nameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		TextView tv_name;
		TextView tv_type;
		ImageView imageview;
		String value;

		// Only the last constructor sets number, and in this layout vtextList needs an entry for
		// every name.
		if (number != 0) {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_firstorder_type, null);
			tv_name = (TextView) view.findViewById(R.id.text_one);
			tv_type = (TextView) view.findViewById(R.id.text_two);
			imageview = (ImageView) view.findViewById(R.id.imageview);
			// valueList needs an entry at every position in both branches.
			value = valueList.get(position);

			tv_name.setText(nameList.get(position));
			tv_type.setText(vtextList.get(position));
		} else {
			view = LayoutInflater.from(mContext).inflate(
					R.layout.item_select_regions, null);
			tv_name = (TextView) view.findViewById(R.id.textView);
			imageview = (ImageView) view.findViewById(R.id.imageview);
			value = valueList.get(position);

			tv_name.setText(nameList.get(position));
		}

		// value must not be null; a null selectItemID matches no row.
		if (value.equals(selectItemID)) {
			Resources sourceResources = mContext.getResources();
			int color = sourceResources.getColor(R.color.orange_color);
			imageview.setVisibility(View.VISIBLE);

			tv_name.setTextColor(color);
		}
		return view;
	}

	// 设置选择项目
	public void setSelectItemById(String id) {
		// Only rows bound after this call reflect the new id, so the list must be redrawn, for
		// example through notifyDataSetChanged, to move the mark.
		this.selectItemID = id;
	}
}
