/*
 * Binds the message list's rows from three parallel lists of maps and a badge count array, all
 * indexed by row position. Each row shows the "image" resource, the "text1" title and the "text2"
 * text. A count badge appears only when there is a nonzero count.
 */
package com.welrimex.daomobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrimex.daomobile.R;

import java.util.List;
import java.util.Map;

public class SimpleListViewAdapter extends BaseAdapter {
	private List<Map<String, Object>> titleList;
	private List<Map<String, Object>> textList;
	private List<Map<String, Object>> imageList;
	/**
	 * Badge text per row. An entry may be null.
	 */
	private String[] noticeNum;
	private LayoutInflater inflater;

	public SimpleListViewAdapter(List<Map<String, Object>> titleList,
			List<Map<String, Object>> textList,
			List<Map<String, Object>> imageList, String[] noticeNum,
			Context context) {
		this.titleList = titleList;
		this.textList = textList;
		this.imageList = imageList;
		this.noticeNum = noticeNum;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// titleList sets the row count. textList, imageList and noticeNum must each be at least as
		// long.
		return titleList.size();
	}

	@Override
	public Object getItem(int position) {
		return titleList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_message_list, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imageview);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.text = (TextView) convertView.findViewById(R.id.tv_text);
			holder.tips = (TextView) convertView.findViewById(R.id.tv_tips_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The "image" value must be an Integer drawable resource id.
		holder.icon.setBackgroundResource((Integer) imageList.get(position).get("image"));
		holder.title.setText((String) titleList.get(position).get("text1"));
		holder.text.setText((String) textList.get(position).get("text2"));
		String num = noticeNum[position];
		// Example: null or "0" hides the badge, and "3" shows it with "3". Visibility is set both
		// ways on every bind, so a recycled row never keeps another row's badge.
		if (num == null || num.equals("0")) {
			holder.tips.setVisibility(View.GONE);
		} else {
			holder.tips.setVisibility(View.VISIBLE);
			holder.tips.setText(num);
		}
		return convertView;
	}

	static class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView text;
		public TextView tips;
	}
}
