/*
 * Feeds a ListView with address rows built from AddressBean items, each showing the person's name,
 * mobile number and address. The row whose index equals the stored edit position also shows an
 * edit panel. That panel's delete, edit and set-default buttons all report to
 * OnAddressListener.onEdit. A click anywhere else on a row goes to onISDefault, which is told
 * whether the bean's isDefault is "1". resetDataSouce only stores a new list or edit position, and
 * the rows change once notifyDataSetChanged runs.
 */
package com.welrimex.daomobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.AddressBean;

import java.util.List;

/**
 * 地址列表适配器
 */
public class AddressAdapter extends BaseAdapter {

	private Context mContext;
	private List<AddressBean> mList;
	/** 显示当前已经点击的编辑按钮 */
	private int mEditPositon;
	/**
	 * May stay null; every click handler checks it before calling, so clicks before
	 * setmOnAddressListener do nothing.
	 */
	private OnAddressListener mOnAddressListener;

	public AddressAdapter(Context pContext, List<AddressBean> pList,
			int pEditPositon) {
		super();
		this.mContext = pContext;
		this.mList = pList;
		this.mEditPositon = pEditPositon;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data arrives.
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
	public View getView(final int position, View view, ViewGroup parent) {

		// A fresh row is inflated on every call and the recycled view is ignored, so an edit panel
		// or tick shown for one position never carries over into another.
		view = LayoutInflater.from(mContext).inflate(R.layout.item_address,
				null);
		TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
		TextView tv_address = (TextView) view.findViewById(R.id.tv_address);
		final AddressBean bean = mList.get(position);
		// Only one row at a time shows the edit panel; a value that matches no index, such as -1,
		// leaves every panel hidden.
		if (position == mEditPositon) {
			LinearLayout layout_edit = (LinearLayout) view
					.findViewById(R.id.layout_edit);
			layout_edit.setVisibility(View.VISIBLE);

			RelativeLayout rl_delete = (RelativeLayout) view
					.findViewById(R.id.rl_delete);
			RelativeLayout rl_edit = (RelativeLayout) view
					.findViewById(R.id.rl_edit);
			RelativeLayout rl_default = (RelativeLayout) view
					.findViewById(R.id.rl_default);
			// The three buttons share one listener that passes the clicked view, so the receiver
			// can use v.getId() to tell delete, edit and set-default apart.
			View.OnClickListener addListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnAddressListener != null) {
						mOnAddressListener.onEdit(v, bean);
					}
				}
			};
			rl_delete.setOnClickListener(addListener);
			rl_edit.setOnClickListener(addListener);
			rl_default.setOnClickListener(addListener);
		}
		View.OnClickListener addListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// v is the whole row here, so the tick is found inside the clicked row;
				// onISDefault gets true for a bean whose isDefault is "1" and false otherwise,
				// with the same bean and position.
				if ("1".equals(bean.isDefault)) {
					ImageView iv_select = (ImageView) v
							.findViewById(R.id.iv_select);
					iv_select.setVisibility(View.VISIBLE);
					if (mOnAddressListener != null) {
						mOnAddressListener.onISDefault(v, true, bean,position);
					}
				} else {
					if (mOnAddressListener != null) {
						mOnAddressListener.onISDefault(v, false, bean,position);
					}
				}

			}
		};
		// The tick starts hidden in the layout and is revealed only for the current default
		// address.
		if ("1".equals(bean.isDefault)) {
			ImageView iv_select = (ImageView) view
					.findViewById(R.id.iv_select);
			iv_select.setVisibility(View.VISIBLE);
		}
		view.setOnClickListener(addListener);
		// First and last name are joined with no space, then a space and the mobile number, e.g.
		// "A", "B", "123" gives "AB 123".
		tv_name.setText(bean.firstName + bean.lastName +" " + bean.mobiletele);
		tv_address.setText(bean.address);

		return view;
	}


	/**
	 * 刷新ListView
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * 重置列表数据源
	 */
	public void resetDataSouce(List<AddressBean> pList, int pEditPositon) {
		// The adapter keeps the given list reference itself, so later changes to pList appear
		// after notifyDataSetChanged.
		this.mList = pList;
		this.mEditPositon = pEditPositon;
	}

	public void resetDataSouce(List<AddressBean> pList) {
		this.mList = pList;
	}

	public void resetDataSouce(int pEditPositon) {
		// Changes which row shows the edit panel without touching the data.
		this.mEditPositon = pEditPositon;
	}

	public OnAddressListener getmOnAddressListener() {
		return mOnAddressListener;
	}

	public void setmOnAddressListener(OnAddressListener mOnAddressListener) {
		this.mOnAddressListener = mOnAddressListener;
	}

	public interface OnAddressListener {
		/** 点击编辑 */
		void onEdit(View v, AddressBean bean);

		/**
		 * 设为默认地址
		 */
		void onISDefault(View v, boolean pIsDefault, AddressBean bean,int position);
	}

}
