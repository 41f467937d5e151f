/*
 * Flattens a map of schedule lists into one list for a ListView, public entries first, and binds
 * each row according to its type. setmMap rebuilds the list and both counts, so positions below
 * getPublic_count are public and the rest are private. setmMap does not notify the ListView, so
 * callers do that themselves after changing data.
 */
package com.ralrazo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.PrivateSchedule;
import com.welrimex.daomobile.jsonbean.PublicSchedule;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Rows of the calendar's schedule list: the public schedules of mMap's "PUBLIC_FLAG" list, then
 * the private ones of its "PRIVATE_FLAG" list.
 */
public class ScheduleAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/**
	 * Holds both kinds of schedule as Object. getView tells them apart with instanceof.
	 */
	private List<Object> mList = new ArrayList<Object>();
	private int public_count;
	private int private_count;

	public ScheduleAdapter(Context context, Map<String, Object> mMap) {
		this.inflater = LayoutInflater.from(context);
		setmMap(mMap);
	}

	@SuppressWarnings("unchecked")
	public void setmMap(Map<String, Object> mMap) {
		// A missing key gives null, and that group adds no rows.
		List<PublicSchedule> publicList = (List<PublicSchedule>) mMap.get("PUBLIC_FLAG");
		List<PrivateSchedule> privateList = (List<PrivateSchedule>) mMap.get("PRIVATE_FLAG");
		// Cleared and recounted on every call, so calling again replaces the rows instead of
		// appending to them.
		mList.clear();
		public_count = 0;
		private_count = 0;
		if (publicList != null) {
			mList.addAll(publicList);
			// Example: 2 public and 3 private entries give rows 0–1 public and rows 2–4 private,
			// with counts 2 and 3.
			public_count = publicList.size();
		}
		if (privateList != null) {
			mList.addAll(privateList);
			private_count = privateList.size();
		}
	}

	/**
	 * Returns the adapter's own list, so changes made through it change the rows.
	 */
	public List<Object> getmList() {
		return mList;
	}

	public int getPublic_count() {
		return public_count;
	}

	public int getPrivate_count() {
		return private_count;
	}

	@Override
	public int getCount() {
		return mList.size();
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
		// Inflates only when there is no recycled row. The holder stored in the tag saves looking
		// up the views again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_schedule, null);
			holder = new ViewHolder();
			holder.type = (TextView) convertView.findViewById(R.id.tv_schedule_type);
			holder.name = (TextView) convertView.findViewById(R.id.tv_schedule_name);
			holder.time = (TextView) convertView.findViewById(R.id.tv_schedule_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Object obj = mList.get(position);
		if (obj instanceof PublicSchedule) {
			PublicSchedule pub = (PublicSchedule) obj;
			holder.type.setText("公共");
			holder.name.setText(pub.name);
			holder.time.setText(pub.startTime);
		} else {
			PrivateSchedule prb = (PrivateSchedule) obj;
			holder.type.setText("个人");
			holder.name.setText(prb.scheduleName);
			holder.time.setText(prb.startTime);
		}
		return convertView;
	}

	static class ViewHolder {
		public TextView type;
		public TextView name;
		public TextView time;
	}
}
