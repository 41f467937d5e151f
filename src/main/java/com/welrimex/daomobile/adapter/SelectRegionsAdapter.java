/*
 * Lists regions for choosing one. The row whose id equals selectItemID gets a visible image and an
 * orange name. setSelectItemById only stores the id, and the mark moves on the next redraw.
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
import com.welrimex.daomobile.jsonbean.RegionsSelectBean;

import java.util.List;

public class SelectRegionsAdapter extends BaseAdapter {
	private Context mContext;
	private List<RegionsSelectBean> mList;
	private String selectItemID;

	/**
	 * selectItemID may be null. equals then matches nothing, so no row is marked.
	 */
	public SelectRegionsAdapter(Context mContext, List<RegionsSelectBean> mList, String selectItemID) {
		this.mContext = mContext;
		this.mList = mList;
		this.selectItemID = selectItemID;
	}

	@Override
	public int getCount() {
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
		// A fresh row each time, as in SelectItemAdapter, so only the selected row is changed.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_select_regions, null);
		TextView tv_name = (TextView) view.findViewById(R.id.textView);
		ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
		RegionsSelectBean bean = mList.get(position);
		tv_name.setText(bean.name);
		// bean.id must not be null, since equals is called on it. Unmatched rows keep the layout's
		// defaults because every row is inflated new.
		if (bean.id.equals(selectItemID)) {
			imageview.setVisibility(View.VISIBLE);
			tv_name.setTextColor(mContext.getResources().getColor(R.color.orange_color));
		}
		return view;
	}

	// 设置选择项目
	public void setSelectItemById(String id) {
		// Callers notify the adapter afterward to move the mark on screen.
		this.selectItemID = id;
	}
}
