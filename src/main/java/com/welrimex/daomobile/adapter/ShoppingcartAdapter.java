/*
 * Binds the cart's parallel lists into rows. If a row's name is one of the order names, the row
 * shows an order header with check and shipment boxes. Otherwise it shows a goods row with image,
 * price, PV and a quantity stepper. Quantities live in numliList, which reSetNum rebuilds and the
 * plus and minus buttons edit in place. Each click is sent as a Message through the public
 * handler, with the row position as arg1.
 */
package com.welrimex.daomobile.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the cart. All lists are the fragment's own, one entry per row; a row whose name is an
 * order name is that order's header. Row actions go to handler: 1 delete, 4 quantity, 5 check,
 * 6 shipments.
 */
public class ShoppingcartAdapter extends BaseAdapter {
	/**
	 * Names that mark header rows. Each row's name is looked up here.
	 */
	private List<String> orderTypeNameList;
	private List<String> urlsList;
	private List<String> goodsNameList;
	private List<String> goodsPriceList;
	private List<String> goodsPVList;
	/**
	 * Indexed by row position like every list here, so header rows have entries too.
	 */
	private List<Boolean> orderCheckList;
	private List<Boolean> orderShipmentsList;
	private List<String> goodsStatusList;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Must be set before any row is clicked, since every RowListener action sends through it.
	 */
	public Handler handler;
	/** 每行显示的数量 */
	public List<GoodsNum> numliList = new ArrayList<GoodsNum>();

	public ShoppingcartAdapter(List<String> orderTypeNameList,
			List<String> urlsList, List<String> goodsNameList,
			List<String> goodsPriceList, List<String> goodsPVList,
			List<String> goodsNumList, List<Boolean> orderCheckList,
			List<Boolean> orderShipmentsList, List<String> goodsStatusList,
			Context context) {
		this.orderTypeNameList = orderTypeNameList;
		this.urlsList = urlsList;
		this.goodsNameList = goodsNameList;
		this.goodsPriceList = goodsPriceList;
		this.goodsPVList = goodsPVList;
		this.orderCheckList = orderCheckList;
		this.orderShipmentsList = orderShipmentsList;
		this.goodsStatusList = goodsStatusList;
		this.inflater = LayoutInflater.from(context);
		this.imageLoader = new ImageLoader(context);
		// Built after the other lists are stored. getView reads it by the same row positions.
		reSetNum(goodsNumList);
	}

	public void reSetNum(List<String> goodsNumList) {
		// Rebuilt rather than appended to, so it always has one entry per goodsNumList item. That
		// count must cover goodsNameList for getView's lookups.
		numliList.clear();
		for (String num : goodsNumList) {
			numliList.add(new GoodsNum(num));
		}
	}

	@Override
	public int getCount() {
		// goodsNameList sets the row count. Every other list must have at least this many entries.
		return goodsNameList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsNameList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_shoppingcart, null);
			holder = new ViewHolder();
			holder.orderLayout = convertView.findViewById(R.id.layout_order);
			holder.goodsLayout = convertView.findViewById(R.id.layout_goods);
			holder.orderCheck = (CheckBox) convertView.findViewById(R.id.cb_order_check);
			holder.orderShipments = (CheckBox) convertView.findViewById(R.id.cb_order_shipments);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_goods);
			holder.name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.price = (TextView) convertView.findViewById(R.id.tv_goods_price);
			holder.pv = (TextView) convertView.findViewById(R.id.tv_goods_pv);
			holder.num = (TextView) convertView.findViewById(R.id.tv_goods_num);
			holder.minus = (Button) convertView.findViewById(R.id.btn_goods_minus);
			holder.plus = (Button) convertView.findViewById(R.id.btn_goods_plus);
			holder.delete = (Button) convertView.findViewById(R.id.btn_goods_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A new listener on every bind ties clicks to this position and this row's quantity view,
		// replacing whatever a recycled row had.
		RowListener listener = new RowListener(position, holder.num);
		// contains searches the order names with equals, once per bind.
		if (orderTypeNameList.contains(goodsNameList.get(position))) {
			holder.orderLayout.setVisibility(View.VISIBLE);
			holder.goodsLayout.setVisibility(View.GONE);
			holder.orderCheck.setText(goodsNameList.get(position));
			// Both box states are read at the row position, not at an order index.
			holder.orderCheck.setChecked(orderCheckList.get(position));
			holder.orderShipments.setChecked(orderShipmentsList.get(position));
			holder.orderCheck.setOnClickListener(listener);
			holder.orderShipments.setOnClickListener(listener);
		} else {
			holder.orderLayout.setVisibility(View.GONE);
			holder.goodsLayout.setVisibility(View.VISIBLE);
			// ImageLoader drops late images for a view that has since been rebound to another URL.
			imageLoader.DisplayImage(urlsList.get(position), holder.image);
			holder.name.setText(goodsNameList.get(position));
			// Example: price "12.50" and PV "30" show as "￥12.50" and "30PV".
			holder.price.setText("￥" + goodsPriceList.get(position));
			holder.pv.setText(goodsPVList.get(position) + "PV");
			holder.num.setText(numliList.get(position).getGoodsNumString());
			// 状态为"1"的商品不能修改数量
			boolean editable = !"1".equals(goodsStatusList.get(position));
			// Only status "1" disables the stepper. Any other value, null included, leaves both
			// buttons enabled.
			holder.minus.setEnabled(editable);
			holder.plus.setEnabled(editable);
			holder.minus.setOnClickListener(listener);
			holder.plus.setOnClickListener(listener);
			holder.delete.setOnClickListener(listener);
		}
		return convertView;
	}

	/**
	 * Keeps the position and quantity view captured when the row was bound.
	 */
	private class RowListener implements View.OnClickListener {
		private int position;
		private TextView numView;

		RowListener(int position, TextView numView) {
			this.position = position;
			this.numView = numView;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_goods_delete:
				// what 1 with arg1 as the position. The owner carries out the delete.
				handler.obtainMessage(1, position, 0).sendToTarget();
				break;
			case R.id.btn_goods_minus:
			case R.id.btn_goods_plus:
				GoodsNum goodsNum = numliList.get(position);
				// The stored text must parse as an integer. Example: "3" becomes 4 with plus and 2
				// with minus. "1" with minus gives 0, which is sent but neither stored nor shown.
				int num = Integer.parseInt(goodsNum.goodsNumString)
						+ (v.getId() == R.id.btn_goods_plus ? 1 : -1);
				// 0 is still sent: the fragment answers it with "数量不能小于1"
				if (num > 0) {
					// Written back into the shared GoodsNum, so a rebind shows the new value even
					// before the owner resets the numbers.
					goodsNum.goodsNumString = String.valueOf(num);
					numView.setText(goodsNum.goodsNumString);
				}
				// what 4, with arg1 as the position and arg2 as the new quantity.
				handler.obtainMessage(4, position, num).sendToTarget();
				break;
			case R.id.cb_order_check:
				// what 5, with arg2 as 1 when the box is now checked and 0 otherwise.
				// orderCheckList is not changed here, so the owner updates it or a rebind restores
				// the old state.
				handler.obtainMessage(5, position, ((CheckBox) v).isChecked() ? 1 : 0).sendToTarget();
				break;
			case R.id.cb_order_shipments:
				// what 6, same encoding as the check box. orderShipmentsList also relies on the
				// owner to update it.
				handler.obtainMessage(6, position, ((CheckBox) v).isChecked() ? 1 : 0).sendToTarget();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Mutable holder for one row's quantity text, so changes from RowListener survive row
	 * recycling and rebinding.
	 */
	public static class GoodsNum {
		private String goodsNumString;

		GoodsNum(String goodsNumString) {
			this.goodsNumString = goodsNumString;
		}

		public String getGoodsNumString() {
			return goodsNumString;
		}
	}

	static class ViewHolder {
		public View orderLayout;
		public View goodsLayout;
		public CheckBox orderCheck;
		public CheckBox orderShipments;
		public ImageView image;
		public TextView name;
		public TextView price;
		public TextView pv;
		public TextView num;
		public Button minus;
		public Button plus;
		public Button delete;
	}
}
