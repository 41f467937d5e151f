/*
 * Shows a flat list of OutlineElement records as an indented outline, with each row's depth taken
 * from its layerId. getView builds a fresh row on each call, derives the left padding and
 * background tint from that depth, and fills in the id, name, time and card type texts.
 */
package com.welrimex.daomobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.OutlineElement;

import java.util.List;

public class OutlineAdapter extends BaseAdapter {

	public LayoutInflater mInflater;// 得到一个LayoutInlater对象用来导入布局
	public Context mContext;
	public List<OutlineElement> listElement;

	public List<OutlineElement> getListElement() {
		return listElement;
	}

	/**
	 * Replacing the list does not redraw anything; visible rows change only after the list is
	 * notified.
	 */
	public void setListElement(List<OutlineElement> listElement) {
		this.listElement = listElement;
	}

	// 定义构造器
	public OutlineAdapter(Context mContext, List<OutlineElement> listElement) {
		this.mContext = mContext;
		this.mInflater = LayoutInflater.from(mContext);
		this.listElement = listElement;
	}

	@Override
	public int getCount() {
		return listElement == null ? 0 : listElement.size();
	}

	@Override
	public Object getItem(int position) {
		return listElement.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView id;
		TextView pet_name;
		TextView layerId;
		TextView create_time_str;
		TextView card_type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// convertView is ignored and a new row is inflated every time, so a field left unset
		// below, such as layerId at depth 0, shows the layout's own text.
		convertView = mInflater.inflate(R.layout.outline_item, null);// 导入布局并赋值给convertview
		viewHolder = new ViewHolder();
		viewHolder.id = (TextView) convertView.findViewById(R.id.id);
		viewHolder.pet_name = (TextView) convertView
				.findViewById(R.id.pet_name);
		viewHolder.layerId = (TextView) convertView.findViewById(R.id.layerId);
		viewHolder.create_time_str = (TextView) convertView
				.findViewById(R.id.create_time_str);
		viewHolder.card_type = (TextView) convertView
				.findViewById(R.id.card_type);

		final OutlineElement bean = listElement.get(position);
		// layerId must be a decimal integer string, otherwise parseInt throws
		// NumberFormatException.
		int layer = Integer.parseInt(bean.layerId);
		// The indent grows by 30 pixels per level: depth 0 gets 30, depth 2 gets 90.
		convertView.setPadding(30 * (layer + 1), 8, 8, 8);
		// Alpha is 25 per level over a fixed orange: depth 0 gives 25, depth 3 gives 100, and the
		// value stays within 0–255 up to depth 9.
		convertView.setBackgroundColor(Color.argb(25 * (layer + 1), 251, 165,
				0));
		viewHolder.id.setText(bean.id);
		viewHolder.pet_name.setText(bean.pet_name);
		// Depth 0 rows get no generation label.
		if (layer != 0) {
			viewHolder.layerId.setText(bean.layerId + "代");
		}
		viewHolder.create_time_str.setText(bean.create_time_str);
		viewHolder.card_type.setText(bean.card_type);
		return convertView;
	}

}
