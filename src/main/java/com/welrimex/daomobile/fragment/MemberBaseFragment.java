/*
 * Collects the first page of a member registration form, checks each field in a fixed order, and
 * hands the filled MemberBean to MemberPwFragment through the shared ViewParams.bundle. Region
 * choices come from a raw JSON resource, which is parsed off the UI thread into regionsList. That
 * list feeds a province dialog and then a city dialog limited to the chosen province id. Every
 * outcome of the Next button becomes a message code that mHandler handles: a toast for a missing
 * or invalid field, or a swap to the password fragment on success. The stored bean is read back in
 * initView so that returning to this page refills the fields, and it is cleared in onDestroy.
 */
package com.welrimex.daomobile.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.SelectRegionsAdapter;
import com.welrimex.daomobile.jsonbean.MemberBean;
import com.welrimex.daomobile.jsonbean.RegionsBean;
import com.welrimex.daomobile.jsonbean.RegionsSelectBean;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.FileReadUtil;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.Utility;
import com.welrimex.daomobile.util.ViewParams;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class MemberBaseFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "MemberBaseActivity";

	private FragmentManager fm;
	/**
	 * Held only while loadData parses it; the loader thread closes it once Gson has read it.
	 */
	private InputStreamReader jsonStreams;
	/**
	 * Null until the loader thread finishes; showCacheDialog ignores taps until the list holds at
	 * least one entry.
	 */
	private List<RegionsBean> regionsList;

	private Context mContext;
	private Button title_btn_back, title_btn_right;
	private TextView title_name;

	private EditText recommendNo, linkNo, firstName, lastName, petName,
			papernumber, mobiletele;
	private TextView province, city;
	private EditText address;
	/**
	 * Cached province and city pickers; cdialog is dropped whenever a new province is picked so
	 * the next city tap rebuilds it for that province.
	 */
	private Dialog pdialog, cdialog;

	/**
	 * Collects values from validation and region picks; it is the object handed to the next page.
	 */
	private MemberBean bean;
	/**
	 * Message codes: WHAT_NEXT means all checks passed, and each small number names the first
	 * field that is empty or fails a format check.
	 */
	private static final int WHAT_NEXT = 100;
	private static final int RECOMMENDNO_NULL = 1;
	private static final int LINKNO_NULL = 2;
	private static final int FIRSTNAME_NULL = 3;
	private static final int LASTNAME_NULL = 4;
	private static final int PETNAME_NULL = 5;
	private static final int MOBILETELE_NULL = 6;
	private static final int PAPERNUMBER_NULL = 7;
	private static final int PROVINCE_NULL = 8;
	private static final int CITY_NULL = 9;
	private static final int ADDRESS_NULL = 10;
	private static final int MOBILETELE_FAIL = 11;
	private static final int PAPERNUMBER_FAIL = 12;

	/**
	 * bean has no initializer, so this always creates a fresh MemberBean; initView may later
	 * replace it with a stored one.
	 */
	public MemberBaseFragment() {
		if (bean == null)
			bean = new MemberBean();
	}

	/**
	 * A Handler built with no Looper uses the Looper of the thread that creates it, so the toasts
	 * and the fragment swap run on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_NEXT:
				// The bean must be stored before MemberPwFragment is constructed, because that
				// constructor reads it from the same bundle key.
				ViewParams.bundle
						.putSerializable(BundleKeyValue.MEMBER_BAS_MSG, bean);
				FragmentTransaction ft = fm.beginTransaction();
				ft.replace(R.id.member_layout, new MemberPwFragment());
				// Putting the swap on the back stack lets the system back key return to this page.
				ft.addToBackStack("");
				ft.commit();
				break;
			case RECOMMENDNO_NULL:
				ToastUtil.show(mContext, R.string.hint_recommendNo);
				break;
			case LINKNO_NULL:
				ToastUtil.show(mContext, R.string.hint_linkNo);
				break;
			case FIRSTNAME_NULL:
				ToastUtil.show(mContext, R.string.hint_me_firstName);
				break;
			case LASTNAME_NULL:
				ToastUtil.show(mContext, R.string.hint_me_lastName);
				break;
			case PETNAME_NULL:
			    ToastUtil.show(mContext, R.string.hint_petName);
				break;
			case PROVINCE_NULL:
				ToastUtil.show(mContext, R.string.hint_papernumber_province);
				break;
			case CITY_NULL:
				ToastUtil.show(mContext, R.string.hint_papernumber_citye);
				break;
			case ADDRESS_NULL:
				ToastUtil.show(mContext, R.string.hint_address);
				break;
			case MOBILETELE_NULL:
				ToastUtil.show(mContext, R.string.hint_mobiletele);
				break;
			case MOBILETELE_FAIL:
				ToastUtil.show(mContext, R.string.hint_mobiletele_fail);
				break;
			case PAPERNUMBER_NULL:
				ToastUtil.show(mContext, R.string.hint_papernumber);
				break;
			case PAPERNUMBER_FAIL:
				ToastUtil.show(mContext, R.string.hint_papernumber_fail);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.member_base_msg_layout,
				container, false);
		fm = getFragmentManager();

		title_btn_back = (Button) getActivity()
				.findViewById(R.id.title_btn_back);
		title_name = (TextView) getActivity().findViewById(R.id.title_name);
		title_btn_right = (Button) getActivity().findViewById(
				R.id.title_btn_right);
		title_name.setText(R.string.member_new);
		title_btn_right.setText(R.string.member_new_next);
		title_btn_back.setOnClickListener(this);
		title_btn_right.setOnClickListener(this);

		recommendNo = (EditText) view.findViewById(R.id.recommendNo);
		linkNo = (EditText) view.findViewById(R.id.linkNo);

		firstName = (EditText) view.findViewById(R.id.firstName);
		lastName = (EditText) view.findViewById(R.id.lastName);

		petName = (EditText) view.findViewById(R.id.petName);
		papernumber = (EditText) view.findViewById(R.id.papernumber);
		mobiletele = (EditText) view.findViewById(R.id.mobiletele);

		province = (TextView) view.findViewById(R.id.province);
		city = (TextView) view.findViewById(R.id.city);

		address = (EditText) view.findViewById(R.id.address);

		province.setOnClickListener(this);
		city.setOnClickListener(this);

		initView();
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadData();
	}

	public void initView() {
		// A bean is stored under this key only after an earlier pass through Next; otherwise the
		// fields stay empty and the constructor's bean is kept.
		if (ViewParams.bundle.getSerializable(BundleKeyValue.MEMBER_BAS_MSG) != null) {
			bean = (MemberBean) ViewParams.bundle
					.getSerializable(BundleKeyValue.MEMBER_BAS_MSG);
			recommendNo.setText(bean.recommendNo);
			linkNo.setText(bean.linkNo);

			firstName.setText(bean.firstName);
			lastName.setText(bean.lastName);

			petName.setText(bean.petName);
			papernumber.setText(bean.papernumber);
			mobiletele.setText(bean.mobiletele);

			province.setText(bean.provinceName);
			city.setText(bean.cityName);
			address.setText(bean.address);
		}
	}

	private void loadData() {
		// Parsing runs on its own thread so the JSON file is not read on the UI thread;
		// regionsList is assigned only when parsing ends.
		new Thread(new Runnable() {

			@Override
			public void run() {
				jsonStreams = FileReadUtil.loadRawFile(mContext, R.raw.regions);
				Gson gson = new Gson();
				Type type = new TypeToken<List<RegionsBean>>() {
				}.getType();
				regionsList = gson.fromJson(jsonStreams, type);
				try {
					jsonStreams.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (Constant.debug)
					Log.i(TAG, "JSONss==>" + regionsList.size());
			}
		}).start();

	}

	private void goNext() {

		// getViewValue returns either WHAT_NEXT or the code of the first failed field, and the
		// handler turns that code into the next step or a toast.
		Message msg = mHandler.obtainMessage(getViewValue());
		msg.sendToTarget();

	}

	/**
	 * Checks fields top to bottom and stops at the first failure, writing each passing value into
	 * bean as it goes. For example, with recommendNo and linkNo filled but firstName empty, it
	 * returns FIRSTNAME_NULL (3), and bean already holds the two filled values. For mobiletele and
	 * papernumber, an empty value gives the _NULL code and a value rejected by StringUtils gives
	 * the _FAIL code.
	 */
	private int getViewValue() {
		int flag = WHAT_NEXT;

		if (!StringUtils.isEmpty(recommendNo.getText().toString())) {
			bean.recommendNo = recommendNo.getText().toString();
		} else {
			return RECOMMENDNO_NULL;
		}

		if (!StringUtils.isEmpty(linkNo.getText().toString())) {
			bean.linkNo = linkNo.getText().toString();
		} else {
			return LINKNO_NULL;
		}

		if (!StringUtils.isEmpty(firstName.getText().toString())) {
			bean.firstName = firstName.getText().toString();
		} else {
			return FIRSTNAME_NULL;
		}

		if (!StringUtils.isEmpty(lastName.getText().toString())) {
			bean.lastName = lastName.getText().toString();
		} else {
			return LASTNAME_NULL;
		}

		if (!StringUtils.isEmpty(petName.getText().toString())) {
			bean.petName = petName.getText().toString();
		} else {
			return PETNAME_NULL;
		}

		if (!StringUtils.isEmpty(mobiletele.getText().toString())) {
			//验证手机号码
			if(StringUtils.isMobile(mobiletele.getText().toString())){
				bean.mobiletele = mobiletele.getText().toString();
			} else {
				return MOBILETELE_FAIL;
			}
		} else {
			return MOBILETELE_NULL;
		}

		if (!StringUtils.isEmpty(papernumber.getText().toString())) {
			if(StringUtils.isPaperNumber(papernumber.getText().toString())){
				bean.papernumber = papernumber.getText().toString();
			} else {
				return PAPERNUMBER_FAIL;
			}
			
		} else {
			return PAPERNUMBER_NULL;
		}

		// province and city are TextViews set only by the region dialogs or by initView, so these
		// checks pass only after a pick or a restored bean.
		if (!StringUtils.isEmpty(province.getText().toString())) {
			bean.provinceName = province.getText().toString();
		} else {
			return PROVINCE_NULL;
		}

		if (!StringUtils.isEmpty(city.getText().toString())) {
			bean.cityName = city.getText().toString();
		} else {
			return CITY_NULL;
		}

		if (!StringUtils.isEmpty(address.getText().toString())) {
			bean.address = address.getText().toString();
		} else {
			return ADDRESS_NULL;
		}

		return flag;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.province: // 选择省
			// Level 0 lists provinces, with no parent id; bean.province marks the current choice.
			showCacheDialog(mContext, regionsList, 0, null, bean.province); // 一级地址
			break;
		case R.id.city: // 选择市
			// The city list depends on the province id, so the tap is ignored until a province has
			// been picked or restored with its id.
			if (!StringUtils.isEmpty(province.getText().toString())
					&& !StringUtils.isEmpty(bean.province)) {
				showCacheDialog(mContext, regionsList, 1, bean.province,
						bean.city);
			}
			break;
		case R.id.title_btn_back:
			getActivity().finish(); // 回退事件
			break;
		case R.id.title_btn_right:
			goNext(); // 下一步
			break;
		}
	}

	/**
	 * type 0 shows the province dialog and 1 shows the city dialog. Each is built once with
	 * Utility.createDialog and then reused. id is null for provinces and the province id for
	 * cities; sid is the currently chosen id.
	 */
	private void showCacheDialog(Context context,
			List<RegionsBean> regionsList, int type, String id, String sid) {
		if (regionsList == null || regionsList.size() <= 0)
			return;
		switch (type) {
		case 0: // 省对话框
			if (pdialog != null)
				pdialog.show();
			else {
				pdialog = Utility.createDialog(context, regionsList, type, id,
						sid, new selectOnItemListener(type));
				pdialog.show();
			}
			break;
		case 1:// 市对话框
			if (cdialog != null)
				cdialog.show();
			else {
				cdialog = Utility.createDialog(context, regionsList, type, id,
						sid, new selectOnItemListener(type));
				cdialog.show();
			}
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the stored bean so a later registration starts with blank fields.
		ViewParams.bundle.putSerializable(BundleKeyValue.MEMBER_BAS_MSG, null);
	}

	/**
	 * 地点监听
	 */
	private class selectOnItemListener implements AdapterView.OnItemClickListener {
		/**
		 * 0 for the province dialog and 1 for the city dialog; it decides which fields an item
		 * click updates.
		 */
		private int mtype;

		public selectOnItemListener(int type) {
			mtype = type;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			SelectRegionsAdapter adapter = (SelectRegionsAdapter) parent
					.getAdapter();
			// item.id goes into the code field of bean and item.name into the display field.
			RegionsSelectBean item = (RegionsSelectBean) adapter.getItem(position);
			switch (mtype) {
			case 0:
				province.setText(item.name);
				// A new province invalidates the city: its text, id and name are cleared, and
				// cdialog is dropped so the next city tap builds a list for the new province.
				city.setText("");
				bean.city = null;
				bean.cityName = null;
				bean.province = item.id;// 获取 行政编码
				bean.provinceName = item.name;
				cdialog = null;
				// Marks the picked id in the adapter so the list shows it as selected when the
				// dialog is reopened.
				adapter.setSelectItemById(bean.province);
				adapter.notifyDataSetChanged();
				// hide keeps the dialog object so showCacheDialog can reuse it.
				pdialog.hide();
				break;
			case 1:
				city.setText(item.name);
				bean.city = item.id; // 获取 行政编码
				bean.cityName = item.name;
				adapter.setSelectItemById(bean.city);
				adapter.notifyDataSetChanged();
				cdialog.hide();
				break;
			}
		}
	}

}
