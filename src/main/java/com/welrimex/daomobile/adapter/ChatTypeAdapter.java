/*
 * Lists message categories. Each row has an icon, a name from display_val, a visible left
 * navigation arrow and an unread badge. Icons come from a fixed table indexed by position, and
 * every call inflates a new announce_item row.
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
import com.welrimex.daomobile.jsonbean.ChatTypeBean;

import java.util.List;

public class ChatTypeAdapter extends BaseAdapter {

	private List<ChatTypeBean> mList;
	private Context mContext;

	public List<ChatTypeBean> getmList() {
		return mList;
	}

	public void setmList(List<ChatTypeBean> mList) {
		this.mList = mList;
	}

	private LayoutInflater inflater;

	public ChatTypeAdapter(Context pContext, List<ChatTypeBean> pList) {
		super();
		this.mContext = pContext;
		this.mList = pList;
		this.inflater = LayoutInflater.from(pContext);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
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

	/**
	 * Icon table looked up by row position, e.g. position 3 gets msg_icon4, while position 8 or
	 * later falls back to msg_icon1.
	 */
	private static int[] img = { R.drawable.msg_icon1, R.drawable.msg_icon2, R.drawable.msg_icon3, R.drawable.msg_icon4, R.drawable.msg_icon5, R.drawable.msg_icon6, R.drawable.msg_icon7, R.drawable.msg_icon8 };

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = inflater.inflate(R.layout.announce_item, null);
		TextView tv_name = (TextView) view.findViewById(R.id.textView);
		ImageView imageview = (ImageView) view.findViewById(R.id.imageview);
		ImageView image_nav_left = (ImageView) view.findViewById(R.id.image_nav_left);
		TextView tv_tips_count = (TextView) view.findViewById(R.id.tv_tips_count);
		image_nav_left.setVisibility(View.VISIBLE);
		ChatTypeBean bean = mList.get(position);
		if (position < img.length) {
			imageview.setBackgroundResource(img[position]);
		} else {
			imageview.setBackgroundResource(img[0]);
		}
		// Zero hides the badge; counts above 99 show "99+" (150 gives "99+", 42 gives "42"); a
		// negative count also passes the != 0 test and is shown as it is.
		if (bean.unread_num !=0) {
			tv_tips_count.setVisibility(View.VISIBLE);
			if (bean.unread_num > 99) {
				tv_tips_count.setText("99+");
			} else {
				tv_tips_count.setText(String.valueOf(bean.unread_num));
			}
		} else {
			tv_tips_count.setVisibility(View.GONE);
		}
		tv_name.setText(bean.display_val);
		return view;
	}

}
