/*
 * Lets the user edit one saved address and send the changes to the server. The constructor takes
 * the address bean from the shared bundle. onInitContentView then binds the views and starts
 * loadData. loadData parses the region list once on a worker thread, caches it in
 * Utility.mRegionsList and resolves names for the bean's region ids before the form is filled. The
 * province, city and district pickers cascade, each writing its id and name into the bean and
 * clearing the levels below it. Saving validates the form into the bean and sends a GET request,
 * and the worker threads report back only through mHandler.
 */
package com.welrimex.daomobile.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.SelectRegionsAdapter;
import com.welrimex.daomobile.jsonbean.AddressBean;
import com.welrimex.daomobile.jsonbean.RegionsBean;
import com.welrimex.daomobile.jsonbean.RegionsSelectBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.FileReadUtil;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.Utility;
import com.welrimex.daomobile.util.ViewParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

public class EditAddressActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "EditAddressActivity";
	private InputStream jsonStream;
	private InputStreamReader jsonStreams;
	/**
	 * Starts as the shared cache, which stays null until some instance has parsed the raw region
	 * file.
	 */
	private List<RegionsBean> regionsList = Utility.mRegionsList;
	private List<AddressBean> addressList;
	private Context mContext;
	private TextView province, city, district;
	private EditText firstName, lastName, address, postalcode, mobiletele;
	private ToggleButton isDefault;
	private Button btn_save;
	/**
	 * One cached picker dialog per level (province, city, district); the item listener nulls the
	 * lower ones so they are rebuilt for a new parent id.
	 */
	private Dialog pdialog, cdialog, ddialog;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the activity, so
	 * worker threads can update views only by posting messages here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message, even one that matches no case, first hides the progress dialog that
			// loadData or eidtData showed.
			CustomProgressDialog.hideNetReqDialog();
			switch (msg.what) {
			// getViewValue's Verify flag is posted unchanged as msg.what.
			case Verify.FIRSTNAME_NULL: Toast.makeText(mContext, R.string.hint_firstName, Toast.LENGTH_SHORT).show(); break;
			case Verify.LASTNAME_NULL: Toast.makeText(mContext, R.string.hint_lastName, Toast.LENGTH_SHORT).show(); break;
			case Verify.ADDRESS_NULL: Toast.makeText(mContext, R.string.hint_address, Toast.LENGTH_SHORT).show(); break;
			case Verify.POSTALCODE_NULL: Toast.makeText(mContext, R.string.hint_postalcode, Toast.LENGTH_SHORT).show(); break;
			case Verify.MOBILETELE_NULL: Toast.makeText(mContext, R.string.hint_mobiletele, Toast.LENGTH_SHORT).show(); break;
			case Verify.PROVINCE_NULL: Toast.makeText(mContext, R.string.hint_province, Toast.LENGTH_SHORT).show(); break;
			case Verify.CITY_NULL: Toast.makeText(mContext, R.string.hint_city, Toast.LENGTH_SHORT).show(); break;
			case Verify.POSTALCODE_FALI: Toast.makeText(mContext, R.string.hint_postalcode_fail, Toast.LENGTH_SHORT).show(); break;
			case Verify.MOBILETELE_FALI: Toast.makeText(mContext, R.string.hint_mobiletele_fail, Toast.LENGTH_SHORT).show(); break;
			// Fires once loadData has filled the bean's provinceName, cityName and districtName,
			// so the region labels show names rather than ids.
			case Verify.WHAT_EDIT_ADDRESS: setViewValue(bean); break;
			case Verify.WHAT_UPDATE_SAVE_ADDRESS: Toast.makeText(mContext, R.string.edit_success, Toast.LENGTH_SHORT).show(); finish(); break;
			case Verify.WHAT_UPDATE_SAVE_ADDRESS_FAILT: Toast.makeText(mContext, R.string.edit_fail, Toast.LENGTH_SHORT).show(); break;
			default:
				break;
			}
		}
	};
	
	private AddressBean bean;

	/**
	 * Registers this instance under ADDRESS_DETAIL in the history map. If the bundle holds no
	 * address, an empty bean is used, so later field writes never hit a null bean.
	 */
	public EditAddressActivity() {
		modeID = ActivityMgr.ADDRESS_DETAIL;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		bean = (AddressBean) ViewParams.bundle.getSerializable(BundleKeyValue.ADDRESS_DETAIL);
		if(bean == null){
			bean = new AddressBean();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_address;
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		// The title views come from BaseActivity and may be absent for some layouts, hence the
		// null checks.
		if (title_name != null) {
			title_name.setText(R.string.address_manager);
		}
		if (btn_title_right != null) {
			btn_title_right.setText(R.string.btn_save);
		}
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		// mContext must be set before loadData, because its worker thread reads it for the raw
		// file and the progress dialog.
		mContext = this;
		initView();
		loadData();
	}

	@Override
	protected void onTitleRightButtonClick(View v) {
		if (Constant.debug) {
			Log.i(TAG, "onTitleRightButtonClick==>");
		}
		// Takes the same save path as the in-form btn_save.
		eidtData(bean);
	}

	private void initView() {
		province = (TextView) findViewById(R.id.province);
		city = (TextView) findViewById(R.id.city);
		district = (TextView) findViewById(R.id.district);
		firstName = (EditText) findViewById(R.id.firstName);
		lastName = (EditText) findViewById(R.id.lastName);
		address = (EditText) findViewById(R.id.address);
		postalcode = (EditText) findViewById(R.id.postalcode);
		mobiletele = (EditText) findViewById(R.id.mobiletele);
		isDefault = (ToggleButton) findViewById(R.id.isDefault);
		btn_save = (Button) findViewById(R.id.btn_save);
		province.setOnClickListener(this);
		city.setOnClickListener(this);
		district.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	private void setViewValue(AddressBean bean) {
		firstName.setText(bean.firstName);
		lastName.setText(bean.lastName);
		address.setText(bean.address);
		postalcode.setText(bean.postalcode);
		mobiletele.setText(bean.mobiletele);
		// Only the exact string "1" checks the toggle; "0", null or any other value leaves it
		// unchecked.
		if("1".equals(bean.isDefault)){
			isDefault.setChecked(true);
		}else{
			isDefault.setChecked(false);
		}
		province.setText(bean.provinceName);
		city.setText(bean.cityName);
		district.setText(bean.districtName);
	}

	private void loadData() {
		// 查询数据
		CustomProgressDialog.showNetReqDialog(mContext);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Parses only when no cached list exists, so the raw JSON is read at most once
				// while the cache lasts and later instances reuse it.
				if(regionsList == null) {
					jsonStreams = FileReadUtil.loadRawFile(mContext, R.raw.regions);
					Gson gson = new Gson();
					Type type = new TypeToken<List<RegionsBean>>() {}.getType();
					regionsList = gson.fromJson(jsonStreams, type);
					try {
						jsonStreams.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Publishing the parsed list lets other instances skip the parse.
					Utility.mRegionsList = regionsList;
				}
				if (Constant.debug) {
					Log.i(TAG, "JSONss==>" + regionsList.size());
				}

				if (regionsList != null && bean != null) {
					// The returned list is read as province, city and district names at indices 0,
					// 1 and 2, so it must hold at least three entries.
					List<String> list = Utility.getRegionsNameByTypeId(regionsList, bean.province,
							bean.city, bean.district);
					bean.provinceName = list.get(0);
					bean.cityName = list.get(1);
					bean.districtName = list.get(2);
					Message msg = mHandler.obtainMessage(Verify.WHAT_EDIT_ADDRESS);
					msg.sendToTarget();
				}
			}
		}).start();

	}
	
	private void eidtData(final AddressBean bean) {
		CustomProgressDialog.showNetReqDialog(mContext);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The flag is the first failing check, or SUCCESS after every field has been
				// copied into the bean.
				int mflag = getViewValue();
				if(mflag == Verify.SUCCESS){
					if (Constant.debug) {
						Log.i(TAG, "bean==>"+String.valueOf(bean));
					}
					// The query string from reflectReqStr(bean) is appended right after the token
					// value, with no separator added here.
					String url = Constant.ADDRESS_EDIT_URL + "?userId="+MemberDataMgr.getUserId()+"&token="+MemberDataMgr.getToken()+StringUtils.reflectReqStr(bean);
					// A blocking network call, which is why the whole save runs off the main
					// thread.
					String json = HttpUtil.httpGet(mContext, url);
					if (Constant.debug) {
						Log.i(TAG, "JSON==>"+json);
					}
					if(json != null){
						// Only the exact reply "1" counts as success. Any other reply, empty too,
						// reports failure.
						if("1".equals(json)){
							Message msg= mHandler.obtainMessage(Verify.WHAT_UPDATE_SAVE_ADDRESS);
							msg.sendToTarget();
						}else{
							Message msg= mHandler.obtainMessage(Verify.WHAT_UPDATE_SAVE_ADDRESS_FAILT);
							msg.sendToTarget();
						}
					}
				}else{
					// A validation failure is posted as its Verify code, so the handler can show
					// the hint for that field.
					Message msg= mHandler.obtainMessage(mflag);
					msg.sendToTarget();
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.province:
			if (Constant.debug) {
				Log.i(TAG, "province==>");
			}
			// The province level has no parent, so its id argument is null; bean.province is
			// passed as the entry to mark as selected.
			showCacheDialog(mContext,regionsList, 0, null, bean.province);
			break;
		case R.id.city:
			if (Constant.debug) {
				Log.i(TAG, "city==>");
			}
			// The city picker opens only when both the province label and the province id are
			// non-empty; otherwise the click does nothing.
			if(!StringUtils.isEmpty(province.getText().toString()) && !StringUtils.isEmpty(bean.province)){
				showCacheDialog(mContext,regionsList, 1, bean.province, bean.city);
			}
			break;
		case R.id.district:
			if (Constant.debug) {
				Log.i(TAG, "district==>");
			}
			if(!StringUtils.isEmpty(city.getText().toString()) && !StringUtils.isEmpty(bean.city)){
				// Like the city case, but keyed by the chosen city id.
				showCacheDialog(mContext,regionsList, 2, bean.city, bean.district);
			}
			break;
		case R.id.btn_save:
			if (Constant.debug) {
				Log.i(TAG, "btn_save==>");
			}
			eidtData(bean);
			break;

		default:
			break;
		}
	}
	
	/**
	 * type selects the level and its cached dialog slot, id is the parent region id and sid is the
	 * id to mark as selected. A null or empty list shows nothing, for example before loadData's
	 * first parse has finished. A cached dialog is shown again as built, with its earlier parent
	 * id.
	 */
	private void showCacheDialog(Context context, List<RegionsBean> regionsList, int type, String id, String sid) {
		if(regionsList != null && regionsList.size() > 0){
			switch (type) {
			case 0:
				if(pdialog != null){
					pdialog.show();
				}else{
					pdialog = Utility.createDialog(context, regionsList, type, id, sid, new selectOnItemListener(type));
					pdialog.show();
				}
				break;
			case 1:
				if(cdialog != null){
					cdialog.show();
				}else{
					cdialog = Utility.createDialog(context, regionsList, type, id, sid, new selectOnItemListener(type));
					cdialog.show();
				}
				break;
			case 2:
				if(ddialog != null){
					ddialog.show();
				}else{
					ddialog = Utility.createDialog(context, regionsList, type, id, sid, new selectOnItemListener(type));
					ddialog.show();
				}
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Each instance is bound to one picker level, so a single class serves all three dialogs.
	 */
	private class selectOnItemListener implements AdapterView.OnItemClickListener {
		private int mtype;
		
		public selectOnItemListener(int type) {
			mtype = type;
		}
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The cast requires the dialog's list to use a SelectRegionsAdapter holding
			// RegionsSelectBean items.
			SelectRegionsAdapter adapter = (SelectRegionsAdapter) parent.getAdapter();
			RegionsSelectBean item = (RegionsSelectBean) adapter.getItem(position);
			switch (mtype) {
			case 0:
				province.setText(item.name);
				// A new province clears city and district in both the labels and the bean, and
				// drops their dialogs so they are rebuilt for this province.
				city.setText("");
				district.setText("");
				bean.city = null;
				bean.cityName = null;
				bean.district = null;
				bean.districtName = null;
				bean.province = item.id;
				bean.provinceName = item.name;
				cdialog = null;
				ddialog = null;
				// Marking the chosen id in the adapter highlights it when this cached dialog is
				// shown again.
				adapter.setSelectItemById(bean.province);
				adapter.notifyDataSetChanged();
				// hide rather than dismiss keeps the dialog alive for showCacheDialog to reuse.
				pdialog.hide();
				break;
			case 1:
				city.setText(item.name);
				district.setText("");
				bean.district = null;
				bean.districtName = null;
				bean.city = item.id;
				bean.cityName = item.name;
				ddialog = null;
				adapter.setSelectItemById(bean.city);
				adapter.notifyDataSetChanged();
				cdialog.hide();
				break;
			case 2:
				district.setText(item.name);
				bean.district = item.id;
				bean.districtName = item.name;
				adapter.setSelectItemById(bean.district);
				adapter.notifyDataSetChanged();
				ddialog.hide();
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Checks run in a fixed order: first name, last name, mobile (empty, then format), province,
	 * city, address, postal code (empty, then format). The first failure stops the chain, and
	 * fields checked before it have already been written into the bean. For example, with both
	 * names filled and the mobile empty, the result is MOBILETELE_NULL (5), and the handler shows
	 * hint_mobiletele.
	 */
	private int getViewValue() {
		int flag = Verify.SUCCESS;
		// isDefault is written whether or not the later checks pass.
		if(isDefault.isChecked()){
			bean.isDefault = "1";
		}else{
			bean.isDefault = "0";
		}
		if(!StringUtils.isEmpty(firstName.getText().toString())){
			bean.firstName = firstName.getText().toString();
			if(!StringUtils.isEmpty(lastName.getText().toString())){
				bean.lastName = lastName.getText().toString();
				if(!StringUtils.isEmpty(mobiletele.getText().toString())){
					if(StringUtils.isMobile(mobiletele.getText().toString())){
						bean.mobiletele = mobiletele.getText().toString();
						if(!StringUtils.isEmpty(province.getText().toString())){
							// Only the names are copied from the labels; the ids were already set
							// by the picker listener.
							bean.provinceName = province.getText().toString();
							if(!StringUtils.isEmpty(city.getText().toString())){
								bean.cityName = city.getText().toString();
								if(!StringUtils.isEmpty(address.getText().toString())){
									bean.address = address.getText().toString();
									if(!StringUtils.isEmpty(postalcode.getText().toString())){
										if(StringUtils.isPostCode(postalcode.getText().toString())){
											bean.postalcode = postalcode.getText().toString();
										}else{
											flag = Verify.POSTALCODE_FALI;
										}
									}else{
										flag = Verify.POSTALCODE_NULL;
									}
								}else{
									flag = Verify.ADDRESS_NULL;
								}
							}else{
								flag = Verify.CITY_NULL;
							}
						}else{
							flag = Verify.PROVINCE_NULL;
						}
					}else{
						flag = Verify.MOBILETELE_FALI;
					}
				}else{
					flag = Verify.MOBILETELE_NULL;
				}
			}else{
				flag = Verify.LASTNAME_NULL;
			}
		}else{
			flag = Verify.FIRSTNAME_NULL;
		}
		return flag;
	}

	/**
	 * The values double as Message.what codes. 100, 101 and -101 are load and save outcomes, 1 to
	 * 9 are validation failures, and SUCCESS (0) is never posted. All of them are distinct, so one
	 * switch in mHandler can handle them all.
	 */
	public class Verify {
		private static final int WHAT_EDIT_ADDRESS = 100;
		private static final int WHAT_UPDATE_SAVE_ADDRESS = 101;
		private static final int WHAT_UPDATE_SAVE_ADDRESS_FAILT = -101;
		private static final int SUCCESS = 0;
		private static final int FIRSTNAME_NULL = 1;
		private static final int LASTNAME_NULL = 2;
		private static final int ADDRESS_NULL = 3;
		private static final int POSTALCODE_NULL = 4;
		private static final int MOBILETELE_NULL = 5;
		private static final int PROVINCE_NULL = 6;
		private static final int CITY_NULL = 7;
		private static final int POSTALCODE_FALI = 8;
		private static final int MOBILETELE_FALI = 9;
		
	}
	
}
