/*
 * Lists announcements by subject, each with an icon. Row views are reused through a holder kept in
 * the row's tag. The list is held by reference, and setmList swaps it without notifying the
 * ListView.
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
import com.welrimex.daomobile.jsonbean.AnnounceBean;

import java.util.List;

public class AnnounceAdapter extends BaseAdapter {

	private List<AnnounceBean> mList;
	private LayoutInflater inflater;

	public AnnounceAdapter(Context pContext, List<AnnounceBean> pList) {
		this.mList = pList;
		this.inflater = LayoutInflater.from(pContext);
	}

	/**
	 * The caller must notify the adapter after swapping before the new rows appear.
	 */
	public void setmList(List<AnnounceBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list shows no rows instead of failing.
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
		ViewHolder holder;
		// A row is inflated only when none is recycled. Otherwise its holder comes back from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.announce_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.textView);
			holder.imageview = (ImageView) convertView.findViewById(R.id.imageview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bean has no read flag: every row starts with the announcement icon, and a click
		// switches it to icon_readed.
		holder.imageview.setBackgroundResource(R.drawable.icon_announce);
		// The icon above is set on every bind, not only at inflation, because a recycled row may
		// still carry the icon another row switched.
		holder.title.setText(mList.get(position).SUBJECT);
		return convertView;
	}

	static class ViewHolder {
		public TextView title;
		public ImageView imageview;
	}
}
