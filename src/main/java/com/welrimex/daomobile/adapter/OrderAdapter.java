/*
 * Backs a list in one of two fixed modes chosen at construction. One mode shows product rows with
 * an image, name, price, PV and an add-to-cart button; the other shows order rows with number,
 * amount, PV, time, type, status and source. Each mode reads its own set of parallel string lists
 * by position, inflates its own layout and tags the view with its own holder class. Because
 * showPicture is set only in the constructors, a recycled view always carries the holder type of
 * the current mode. Add-to-cart clicks are reported as messages to the public handler rather than
 * handled here.
 */
package com.welrimex.daomobile.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ImageLoader;
import com.welrimex.daomobile.util.StringUtils;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
	/**
	 * Product-mode lists, set only by the first constructor.
	 */
	private List<String> tradeNameList;
	private List<String> urlList;
	private List<String> tradePriceList;
	private List<String> tradePvList;

	/**
	 * Order-mode lists, set only by the second constructor.
	 */
	private List<String> memberOrderNoList;
	private List<String> amountList;
	private List<String> pvAmtList;
	private List<String> orderTimeList;
	private List<String> orderType;
	private List<String> status;
	private List<String> orderSource;

	private LayoutInflater inflater;
	private Context ct;
	/**
	 * Selects the mode for getCount and getView; the second constructor stores its dataFlag here.
	 */
	private boolean showPicture;
	private ImageLoader imageLoader;

	public OrderAdapter(Context context, List<String> tradenames,
			List<String> tradeprics, List<String> tradepvts, List<String> urls,
			boolean showPicture) {
		inflater = LayoutInflater.from(context);
		this.tradeNameList = tradenames;
		this.urlList = urls;
		this.tradePriceList = tradeprics;
		this.tradePvList = tradepvts;
		this.ct = context;
		this.showPicture = showPicture;
		imageLoader = new ImageLoader(context);
	}

	public OrderAdapter(Context context, List<String> memberOrderNos,
			List<String> amounts, List<String> pvAmt, List<String> orderTimes,
			List<String> orderType, List<String> status,
			List<String> orderSource, boolean dataFlag) {
		inflater = LayoutInflater.from(context);
		this.memberOrderNoList = memberOrderNos;
		this.amountList = amounts;
		this.pvAmtList = pvAmt;
		this.orderTimeList = orderTimes;
		this.orderType = orderType;
		this.status = status;
		this.orderSource = orderSource;
		this.ct = context;
		this.showPicture = dataFlag;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		// Counts names in product mode and order numbers otherwise, so the other lists of that
		// mode need at least as many entries.
		return showPicture ? tradeNameList.size() : memberOrderNoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		OrderMessageViewHolder holder1 = null;
		if (convertView == null) {
			holder = new ViewHolder();
			holder1 = new OrderMessageViewHolder();
			if (showPicture) {
				convertView = inflater.inflate(R.layout.order_item_view, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.imageview);
				holder.tradeNameText = (TextView) convertView
						.findViewById(R.id.tradename_txt);
				holder.tradePriceText = (TextView) convertView
						.findViewById(R.id.tradeprice_txt);
				holder.tradePVText = (TextView) convertView
						.findViewById(R.id.tradepv_txt);
				holder.addCartButton = (Button) convertView
						.findViewById(R.id.btn_add_cart);
				convertView.setTag(holder);
			} else {
				holder1 = new OrderMessageViewHolder();
				convertView = inflater.inflate(
						R.layout.order_item_view_noshowimg, null);
				holder1.orderNumText = (TextView) convertView
						.findViewById(R.id.ordernum_txt);
				holder1.amountText = (TextView) convertView
						.findViewById(R.id.amount_txt);
				holder1.PVAText = (TextView) convertView
						.findViewById(R.id.amountpv_txt);
				holder1.orderTypeText = (TextView) convertView
						.findViewById(R.id.ordertype_txt);
				holder1.orderTimeText = (TextView) convertView
						.findViewById(R.id.ordertiem_txt);
				holder1.orderStatusText = (TextView) convertView
						.findViewById(R.id.orderstatut_txt);
				holder1.orderSource = (TextView) convertView
						.findViewById(R.id.ordertype_from);
				convertView.setTag(holder1);
			}
		} else {
			// The cast matches the tag set when this view was inflated, since the mode cannot
			// change.
			if (showPicture) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder1 = (OrderMessageViewHolder) convertView.getTag();
			}
		}
		if (showPicture) {
			// Image loading for the row is handed to ImageLoader with the URL at the same
			// position.
			imageLoader.DisplayImage(urlList.get(position), holder.icon);
			holder.tradeNameText.setText(tradeNameList.get(position));
			holder.tradePriceText.setText(tradePriceList.get(position));
			holder.tradePVText.setText(tradePvList.get(position));
			// A new listener carrying this position is set on every bind, replacing the one from
			// the view's previous row.
			holder.addCartButton.setOnClickListener(new ButtonListener(position));
		} else {
			holder1.orderNumText.setText(memberOrderNoList.get(position));
			holder1.amountText.setText(amountList.get(position));
			holder1.PVAText.setText(pvAmtList.get(position));
			holder1.orderTimeText.setText(orderTimeList.get(position));
			holder1.orderTypeText.setText(orderType.get(position));
			// The status code is shown through StringUtils.getStatus and also picks the colour:
			// "1" gives red, "2" gives green and any other code gives gray.
			holder1.orderStatusText.setText(StringUtils.getStatus(status.get(position)));
			if (status.get(position).equals("1")) {
				holder1.orderStatusText.setTextColor(ct.getResources().getColor(R.color.red_color));
			} else if (status.get(position).equals("2")) {
				holder1.orderStatusText.setTextColor(ct.getResources().getColor(R.color.green_color));
			} else {
				holder1.orderStatusText.setTextColor(ct.getResources().getColor(R.color.gray_text));
			}
			holder1.orderSource.setText(StringUtils.getOrderSource(orderSource.get(position)));
		}
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView tradeNameText;
		TextView tradePriceText;
		TextView tradePVText;
		Button addCartButton;
	}

	class OrderMessageViewHolder {
		TextView orderNumText;
		TextView amountText;
		TextView PVAText;
		TextView orderTypeText;
		TextView orderTimeText;
		TextView orderStatusText;
		TextView orderSource;
	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	/**
	 * Receives add-to-cart clicks; it must be assigned before any button is pressed, since onClick
	 * calls it directly.
	 */
	public Handler handler;

	class ButtonListener implements View.OnClickListener {
		int position;

		public ButtonListener(int p) {
			position = p;
		}

		@Override
		public void onClick(View v) {
			// The message's what is 1 and arg1 carries the row position, so the handler can look
			// up the product by index.
			Message msg = handler.obtainMessage(1);
			msg.arg1 = position;
			msg.sendToTarget();
		}
	}

}
