/*
 * One adapter serves five financial lists, chosen by the type code stored at construction. Each
 * constructor fills just one list, and getCount, getItem and getView all branch on type and read
 * only that list. Setters swap a list in place and leave redrawing to the caller. All rows share
 * one six-TextView layout whose cells take different roles per type. ButtonListener posts message
 * 1 with a row position to the public handler.
 */
package com.welrimex.daomobile.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.BonusBean;
import com.welrimex.daomobile.jsonbean.FundListBean;
import com.welrimex.daomobile.jsonbean.IntergralListBean;
import com.welrimex.daomobile.jsonbean.PassbookListBean;
import com.welrimex.daomobile.jsonbean.WithdrawalRecordBean;
import com.welrimex.daomobile.util.StringUtils;

import java.util.LinkedList;

/**
 * @Decription 财务记录列表适配器
 * @ClassName FinancialAdapter.java
 */
public class FinancialAdapter extends BaseAdapter {

	private LinkedList<WithdrawalRecordBean> withdrawalRecordBeanList;
	private LinkedList<PassbookListBean> passbookListBeans;
	private LinkedList<FundListBean> fundListBeans;
	private LinkedList<BonusBean> bonusBeanList;
	private LinkedList<IntergralListBean> intergralListBeans;
	private LayoutInflater inflater;
	private int type;// 类型 0:提现记录,1:存折明细,2:资金明细,3:积分明细,4:奖金
	private Context ct;

	/**
	 * Must be assigned before any ButtonListener click, since onClick obtains its message from it.
	 */
	public Handler handler;

	/**
	 * The index argument is not read; only the list, type and context are stored.
	 */
	public FinancialAdapter(Context cont,
			LinkedList<WithdrawalRecordBean> withdrawalRecordBean, int index,
			int type1) {
		this.inflater = LayoutInflater.from(cont);
		this.withdrawalRecordBeanList = withdrawalRecordBean;
		this.type = type1;
		this.ct = cont;
	}

	/**
	 * Both lists erase to LinkedList, so the third argument being long is what separates this
	 * overload from the withdrawal one; its value is unused.
	 */
	public FinancialAdapter(Context cont,
			LinkedList<BonusBean> bonusBean, long index,
			int type1) {
		this.inflater = LayoutInflater.from(cont);
		this.bonusBeanList = bonusBean;
		this.type = type1;
		this.ct = cont;
	}

	/**
	 * Here index2 becomes the type, while index1 and index3 only give this overload a distinct
	 * signature.
	 */
	public FinancialAdapter(Context cont,
			LinkedList<IntergralListBean> intergralListBeans, int index1,
			int index2, int index3) {
		this.inflater = LayoutInflater.from(cont);
		this.intergralListBeans = intergralListBeans;
		this.type = index2;
		this.ct = cont;
	}

	/**
	 * The three-argument form selects passbook entries; type1 should then be 1 for getView to read
	 * this list.
	 */
	public FinancialAdapter(Context cont,
			LinkedList<PassbookListBean> passbookListBeans, int type1) {
		this.inflater = LayoutInflater.from(cont);
		this.passbookListBeans = passbookListBeans;
		this.type = type1;
		this.ct = cont;
	}

	/**
	 * The trailing boolean and index1 only make the signature distinct; type1 selects the list
	 * that is read.
	 */
	public FinancialAdapter(Context cont,
			LinkedList<FundListBean> fundListBeans, int index1, int type1,
			boolean index2) {
		this.inflater = LayoutInflater.from(cont);
		this.fundListBeans = fundListBeans;
		this.type = type1;
		this.ct = cont;
	}

	public void setData(LinkedList<WithdrawalRecordBean> data) {
		withdrawalRecordBeanList = data;
	}

	public void setPassbookListData(LinkedList<PassbookListBean> data) {
		passbookListBeans = data;
	}

	public void setFundListData(LinkedList<FundListBean> data) {
		fundListBeans = data;
	}

	public void setIntergralListData(LinkedList<IntergralListBean> data) {
		intergralListBeans = data;
	}

	public void setBonusBeanListData(LinkedList<BonusBean> data) {
		bonusBeanList = data;
	}

	@Override
	public int getCount() {
		// An empty list or a type outside 0–4 yields 0 rows.
		int size = 0;
		if (type == 0) {

			if (withdrawalRecordBeanList.size() > 0) {
				size = withdrawalRecordBeanList.size();
			}
		} else if (type == 1) {
			if (passbookListBeans.size() > 0) {
				size = passbookListBeans.size();
			}
		} else if (type == 2) {
			if (fundListBeans.size() > 0) {
				size = fundListBeans.size();
			}
		} else if (type == 3) {
			if (intergralListBeans.size() > 0) {
				size = intergralListBeans.size();
			}
		} else if (type == 4) {
			if (bonusBeanList.size() > 0) {
				size = bonusBeanList.size();
			}
		}
		return size;
	}

	@Override
	public Object getItem(int position) {

		// A type outside 0–4 returns null.
		if (type == 0) {
			return withdrawalRecordBeanList.get(position);
		} else if (type == 1) {
			return passbookListBeans.get(position);
		} else if (type == 2) {
			return fundListBeans.get(position);
		} else if (type == 3) {
			return intergralListBeans.get(position);
		} else if (type == 4) {
			return bonusBeanList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder;

		// Inflates once per recycled view and caches the six cells in the tag; since one adapter
		// never changes type, a reused view is rewritten by the same branch.
		if (convertView == null) {
			holder = new ViewHolder1();
			convertView = inflater.inflate(R.layout.financial_listitem_view, null);
			holder.txt1 = (TextView) convertView
					.findViewById(R.id.financial_searchlist_txt1);
			holder.txt2 = (TextView) convertView
					.findViewById(R.id.financial_searchlist_txt2);
			holder.txt3 = (TextView) convertView
					.findViewById(R.id.financial_searchlist_txt3);
			holder.txt4 = (TextView) convertView
					.findViewById(R.id.financial_searchlist_txt4);
			holder.txt5 = (TextView) convertView
					.findViewById(R.id.financial_searchlist_txt5);
			holder.txt6 = (TextView) convertView
					.findViewById(R.id.financial_searchlist_txt6);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder1) convertView.getTag();
		}

		if (type == 0) {
			// Withdrawal time is shown as stored, unlike types 1–3, which format createTime
			// through getSimpleDate.
			holder.txt1.setText(withdrawalRecordBeanList.get(position).createTime);
			holder.txt3.setText(withdrawalRecordBeanList.get(position).registerStatus);
			holder.txt3.setTextColor(ct.getResources().getColor(R.color.gray_text));
			holder.txt5.setText(withdrawalRecordBeanList.get(position).remittanceMoney);
			holder.txt5.setTextColor(ct.getResources().getColor(R.color.green_color));
			holder.txt6.setText("元");

		} else if (type == 1) {
			holder.txt1.setText(StringUtils.getSimpleDate(passbookListBeans.get(position).createTime, true));
			holder.txt3.setText(passbookListBeans.get(position).notes);
			holder.txt3.setTextColor(ct.getResources().getColor(R.color.gray_text));
			holder.txt5.setText(passbookListBeans.get(position).money);
			// "D" marks an outgoing entry shown green with a minus sign, e.g. money "50" gives
			// "-50"; any other dealType shows red as "+50".
			if (passbookListBeans.get(position).dealType.equals("D")) {
				holder.txt5.setTextColor(ct.getResources().getColor(R.color.green_color));
				holder.txt5.setText("-" + passbookListBeans.get(position).money);
			} else {
				holder.txt5.setTextColor(ct.getResources().getColor(R.color.red_color));
				holder.txt5.setText("+" + passbookListBeans.get(position).money);
			}
			holder.txt6.setText("元");
		} else if (type == 2) {
			holder.txt1.setText(StringUtils.getSimpleDate(fundListBeans.get(position).createTime, true));

			holder.txt3.setText(fundListBeans.get(position).notes);
			holder.txt3.setTextColor(ct.getResources().getColor(R.color.gray_text));
			if (fundListBeans.get(position).dealType.equals("D")) {
				holder.txt5.setTextColor(ct.getResources().getColor(R.color.green_color));
				holder.txt5.setText("-" + fundListBeans.get(position).money);
			} else {
				holder.txt5.setTextColor(ct.getResources().getColor(R.color.red_color));
				holder.txt5.setText("+" + fundListBeans.get(position).money);
			}
			// Fund and points rows have no unit, so the unit cell is cleared.
			holder.txt6.setText("");
		} else if (type == 3) {
			holder.txt1.setText(StringUtils.getSimpleDate(intergralListBeans.get(position).createTime, true));

			holder.txt3.setText(intergralListBeans.get(position).notes);
			holder.txt3.setTextColor(ct.getResources().getColor(R.color.gray_text));
			holder.txt5.setText(intergralListBeans.get(position).coin);
			if (intergralListBeans.get(position).dealType.equals("D")) {
				holder.txt5.setTextColor(ct.getResources().getColor(R.color.green_color));
				holder.txt5.setText("-" + intergralListBeans.get(position).coin);
			} else {
				holder.txt5.setTextColor(ct.getResources().getColor(R.color.red_color));
				holder.txt5.setText("+" + intergralListBeans.get(position).coin);
			}
			holder.txt6.setText("");
		} else if (type == 4) {
			// Bonus rows use the six cells as three label/value pairs: amount in txt1/txt2, issue
			// date in txt3/txt4, period in txt5/txt6.
			holder.txt1.setText("应发奖金:");

			holder.txt2.setText(bonusBeanList.get(position).SEND_MONEY);
			holder.txt2.setTextColor(ct.getResources().getColor(R.color.red_color));

			holder.txt3.setText("发放日期:");
			holder.txt3.setTextColor(ct.getResources().getColor(R.color.black_text));

			holder.txt4.setText(bonusBeanList.get(position).SEND_DATE_str);
			holder.txt4.setTextColor(ct.getResources().getColor(R.color.gray_text));

			holder.txt5.setText("期别:");

			holder.txt6.setText(bonusBeanList.get(position).f_week);
			holder.txt6.setTextColor(ct.getResources().getColor(R.color.blue_color));
		}
		return convertView;
	}

	/**
	 * Cached cell references for one recycled row, stored as the row view's tag.
	 */
	class ViewHolder1 {
		TextView txt1;
		TextView txt2;
		TextView txt3;
		TextView txt4;
		TextView txt5;
		TextView txt6;

	}

	@Override
	public void notifyDataSetInvalidated() {
		super.notifyDataSetInvalidated();
	}

	/**
	 * Captures the row position when created and sends it as arg1 of a message with what = 1,
	 * delivered on the handler's own thread.
	 */
	class ButtonListener implements View.OnClickListener {
		int position;

		public ButtonListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			Message msg = handler.obtainMessage(1);
			msg.arg1 = position;
			msg.sendToTarget();
		}

	}

}
