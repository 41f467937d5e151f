/*
 * Renders message threads as chat rows, each with a subject title and two HTML bubbles, "me" and
 * "kf", loaded into WebViews as UTF-8 text/html. Which text lands in which bubble depends on
 * SEND_ROUTE. For "0" with STATUS above 2, the kf bubble holds CONTENT and the me bubble holds
 * REPLY_CONTENT when a reply time exists. For "1", the me bubble holds CONTENT and the kf bubble
 * holds REPLY_CONTENT once STATUS is above 2 and a reply time exists. All times pass through
 * StringUtils.getSimpleDate before display.
 */
package com.welrimex.daomobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.ChatBean;
import com.welrimex.daomobile.util.StringUtils;

import java.util.List;

public class ChatAdapter extends BaseAdapter {

	private List<ChatBean> mList;
	private Context mContext;
	static final String TAG = "ChatAdapter";

	public List<ChatBean> getmList() {
		return mList;
	}

	public void setmList(List<ChatBean> mList) {
		this.mList = mList;
	}

	private LayoutInflater inflater;

	public ChatAdapter(Context pContext, List<ChatBean> pList) {
		super();
		this.mContext = pContext;
		this.mList = pList;
		this.inflater = LayoutInflater.from(pContext);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty chat rather than failing.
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
	public View getView(int position, View view, ViewGroup parent) {
		// Shared arguments for every loadDataWithBaseURL call; with a null base URL, relative
		// links inside the HTML have nothing to resolve against.
		String baseUrl = null;
		String type = "text/html";
		String encoding = "utf-8";
		String history = null;
		ViewHolder viewHolder = null;
		if (null == viewHolder) {
			// Each call inflates a new chat_item row and binds a new holder to it through the view
			// tag.
			view = inflater.inflate(R.layout.chat_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.title);
			viewHolder.me_time = (TextView) view.findViewById(R.id.me_time);
			viewHolder.kf_time = (TextView) view.findViewById(R.id.kf_time);
			viewHolder.me_context = (WebView) view
					.findViewById(R.id.me_context);
			viewHolder.kf_context = (WebView) view
					.findViewById(R.id.kf_context);
			viewHolder.me_layout = (RelativeLayout) view
					.findViewById(R.id.me_layout);
			viewHolder.kf_layout = (RelativeLayout) view
					.findViewById(R.id.kf_layout);
			// Colours are applied once per inflated row: kf bubbles get green2_color and me
			// bubbles get white2_color.
			int send_bg = mContext.getResources().getColor(
					R.color.green2_color);
			int reply_bg = mContext.getResources().getColor(R.color.white2_color);
			viewHolder.kf_context.setBackgroundColor(send_bg);
			viewHolder.me_context.setBackgroundColor(reply_bg);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		final ChatBean bean = mList.get(position);
		viewHolder.title.setText(bean.SUBJECT);
		// 如果是我方会话,显示客服提问,DAO回复
		if ("0".equals(bean.SEND_ROUTE) && bean.STATUS > 2) {
			viewHolder.me_layout = (RelativeLayout) view
					.findViewById(R.id.me_layout);
			viewHolder.kf_layout = (RelativeLayout) view
					.findViewById(R.id.kf_layout);
			// STATUS above 2 alone is not enough to show a reply; an empty REPLY_TIME hides the
			// whole me layout.
			if (!StringUtils.isEmpty(bean.REPLY_TIME)) {
				viewHolder.me_layout.setVisibility(View.VISIBLE);
				viewHolder.me_time.setText(StringUtils.getSimpleDate(
						bean.REPLY_TIME, true));
				viewHolder.me_context.loadDataWithBaseURL(baseUrl,
						bean.REPLY_CONTENT, type, encoding, history);
			} else {
				viewHolder.me_layout.setVisibility(View.GONE);
			}
			// 客服提问
			viewHolder.kf_context.loadDataWithBaseURL(baseUrl,
					bean.CONTENT, type, encoding, history);
			viewHolder.kf_time.setText(StringUtils.getSimpleDate(
					bean.ISSUE_TIME, true));
		}
		// 如果是客服会话,则只输出.客服的问题和回复
		else if ("1".equals(bean.SEND_ROUTE)) {
			// 客服的回复
			if (bean.STATUS > 2 && !StringUtils.isEmpty(bean.REPLY_TIME)) {
				viewHolder.kf_context.loadDataWithBaseURL(baseUrl,
						bean.REPLY_CONTENT, type, encoding, history);
				viewHolder.kf_time.setText(StringUtils.getSimpleDate(
						bean.REPLY_TIME, true));

			} else {
				viewHolder.kf_layout.setVisibility(View.GONE);
			}
			// 我方提问
			viewHolder.me_context.loadDataWithBaseURL(baseUrl,
					bean.CONTENT, type, encoding, history);
			viewHolder.me_time.setText(StringUtils.getSimpleDate(
					bean.ISSUE_TIME, true));
		}

		return view;
	}

	/**
	 * Holds the row's looked-up views so they are found once per inflated row.
	 */
	static class ViewHolder {
		public TextView title;
		public TextView me_time;
		public TextView kf_time;
		public WebView me_context;
		public WebView kf_context;
		// 消息布局
		public RelativeLayout me_layout;
		public RelativeLayout kf_layout;
	}

}
