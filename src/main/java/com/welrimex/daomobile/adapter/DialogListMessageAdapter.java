/*
 * Shows a list of strings as plain one-line rows, using the platform's simple_list_item_1 layout.
 */
package com.welrimex.daomobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class DialogListMessageAdapter extends BaseAdapter {
	private List<String> mList;
	private LayoutInflater inflater;

	public DialogListMessageAdapter(Context pContext, List<String> pList) {
		this.mList = pList;
		this.inflater = LayoutInflater.from(pContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// That layout's root is the TextView itself, so the row is cast directly and recycled rows
		// are reused as they are.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(mList.get(position));
		return convertView;
	}
}
