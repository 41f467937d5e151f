/*
 * Lists the user's addresses from ADDRESS_LIST_URL and lets the user add, edit, delete, or make
 * one the default. Every server call runs on a new thread and reports back with a code through
 * mHandler. mHandler first hides the progress dialog, then shows the list or the empty view,
 * reloads after a delete or default change, or shows a failure toast. AddressBean values go to
 * ADDRESS_DETAIL through the shared ViewParams.bundle. The from value read in the constructor
 * decides what choosing an address does. The list reloads on every onResume, so changes made on
 * the detail page appear on return.
 */
package com.welrimex.daomobile.activity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.AddressAdapter;
import com.welrimex.daomobile.jsonbean.AddressBean;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.Utility;
import com.welrimex.daomobile.util.ViewParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class AddressActivity extends BaseActivity {

	private static final String TAG = "AddressActivity";

	private ListView listView;
	private Button btn_new_addr;
	private Button btn_new_addr1;
	private ScrollView scrollView;
	private RelativeLayout emptyView;

	private List<AddressBean> mList;
	private AddressAdapter adapter;

	private int from = -1;// read from ViewParams.bundle; 17 makes choosing an address set it as default and close the page
	private int editPositon = -1;

	ArrayList<String> data;

	private static final int WHAT_LOAD_DATA = 0;
	private static final int WHAT_DELE_DATA = 1;
	private static final int WHAT_SET_DEFAULT = 2;
	/**
	 * Failure codes are negative; WHAT_DELE_DATA_NULL marks a server answer of an empty list.
	 */
	private static final int WHAT_SET_DEFAULT_FAILT = -1;
	private static final int WHAT_DELE_DATA_FAILT = -2;
	private static final int WHAT_DELE_DATA_NULL = 100;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message code, including ones no case handles, so every posted message
			// ends the progress dialog.
			CustomProgressDialog.hideNetReqDialog();
			switch (msg.what) {
			case WHAT_LOAD_DATA:
				emptyView.setVisibility(View.GONE);
				scrollView.setVisibility(View.VISIBLE);
				// mList was set by the worker thread before this message was posted; the ListView
				// height is recomputed after each change of data.
				adapter.resetDataSouce(mList, -1);
				adapter.notifyDataSetChanged();
				Utility.setListViewHeightBasedOnChildren(listView);
				break;
			case WHAT_DELE_DATA_NULL:
				emptyView.setVisibility(View.VISIBLE);
				scrollView.setVisibility(View.GONE);
				break;
			case WHAT_DELE_DATA:
				// A successful delete reloads the whole list from the server instead of removing
				// the row locally.
				loadData();
				break;
			case WHAT_SET_DEFAULT:
				// With from == VALIDATION_ORDER a new default ends the page; otherwise the list is
				// reloaded to show the new default.
				if (from == ActivityMgr.VALIDATION_ORDER) {
					finish();
				} else {
					loadData();
				}
				break;
			case WHAT_DELE_DATA_FAILT:
				Toast.makeText(AddressActivity.this, "删除失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case WHAT_SET_DEFAULT_FAILT:
				Toast.makeText(AddressActivity.this, "设置失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		};
	};
	private Context mContext = this;

	public AddressActivity() {
		modeID = ActivityMgr.ADDRESS_LIST;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		// Read at construction, before onCreate, so the caller must put ACTIVITY_FROM into
		// ViewParams.bundle before starting this page; a missing key gives Bundle's default of 0.
		from = ViewParams.bundle.getInt(BundleKeyValue.ACTIVITY_FROM);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also covers the first display, since onResume follows onCreate; the adapter is built
		// with mList still null until this load finishes.
		loadData();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_address;
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (title_name != null) {
			title_name.setText(R.string.address_manager);
		}
		showOrHiddenRightButton(false);
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		btn_new_addr = (Button) findViewById(R.id.btn_new_addr);
		btn_new_addr1 = (Button) findViewById(R.id.btn_new_addr1);
		emptyView = (RelativeLayout) findViewById(R.id.emptyView);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		myOnClickListener addListener = new myOnClickListener();
		btn_new_addr.setOnClickListener(addListener);
		btn_new_addr1.setOnClickListener(addListener);
		listView = (ListView) findViewById(R.id.simpleList);
		adapter = new AddressAdapter(mContext, mList, -1);
		listView.setAdapter(adapter);
		adapter.setmOnAddressListener(new AddressAdapter.OnAddressListener() {
			@Override
			public void onISDefault(View v, boolean is_default,
					AddressBean addressBean, int position) {
				// From VALIDATION_ORDER, choosing a non-default address sets it on the server;
				// otherwise the choice is only marked in the adapter by position.
				if (!is_default) {
					if (from == ActivityMgr.VALIDATION_ORDER) {
						setDefaultData(addressBean.fabId);
					} else {
						adapter.resetDataSouce(position);
						adapter.notifyDataSetChanged();
						Utility.setListViewHeightBasedOnChildren(listView);
					}
				} else {
					if (from == ActivityMgr.VALIDATION_ORDER) {
						AddressActivity.this.finish();
						// Resets the shared value read by the constructor, so the next
						// AddressActivity does not start from VALIDATION_ORDER again.
						ViewParams.bundle.putInt(BundleKeyValue.ACTIVITY_FROM, -1);
					} else {
						ViewParams.bundle.putSerializable(
								BundleKeyValue.ADDRESS_DETAIL, addressBean);
						goTo(ActivityMgr.ADDRESS_DETAIL, null, -1, false);
					}
				}
			}

			@Override
			public void onEdit(View v, AddressBean addressBean) {
				// The view that was tapped in the row selects the action: edit opens the detail
				// page, and delete and default call the server with the row's fabId.
				switch (v.getId()) {
				case R.id.rl_edit:
					if (Constant.debug) {
						Log.i(TAG, "rl_edit");
					}
					ViewParams.bundle.putSerializable(BundleKeyValue.ADDRESS_DETAIL,
							addressBean);
					goTo(ActivityMgr.ADDRESS_DETAIL, null, -1, false);
					break;
				case R.id.rl_delete:
					if (Constant.debug) {
						Log.i(TAG, "rl_delete");
					}
					deleData(addressBean.fabId);
					break;
				case R.id.rl_default:
					if (Constant.debug) {
						Log.i(TAG, "rl_default");
					}
					setDefaultData(addressBean.fabId);
					break;

				default:
					break;
				}
			}
		});
	}

	/**
	 * Both add buttons do the same thing: open ADDRESS_DETAIL with no address.
	 */
	public class myOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_new_addr:
				// Clears any address left in the shared bundle by an earlier edit before
				// ADDRESS_DETAIL opens for a new entry.
				ViewParams.bundle.putSerializable(BundleKeyValue.ADDRESS_DETAIL,
						null);
				goTo(ActivityMgr.ADDRESS_DETAIL, null, -1, false);
				break;
			case R.id.btn_new_addr1:
				ViewParams.bundle.putSerializable(BundleKeyValue.ADDRESS_DETAIL,
						null);
				goTo(ActivityMgr.ADDRESS_DETAIL, null, -1, false);
				break;
			}
		}
	}

	private void loadData() {
		// Shown before the thread starts and hidden by mHandler when any reply message arrives.
		CustomProgressDialog.showNetReqDialog(mContext);
		new Thread(new Runnable() {
			public void run() {
				String url = Constant.ADDRESS_LIST_URL + "?userId="
						+ MemberDataMgr.getUserId() + "&token="
						+ MemberDataMgr.getToken();
				String jsonData = HttpUtil.httpGet(mContext, url);
				if (Constant.debug) {
					Log.i(TAG, "JSON==>" + jsonData);
				}
				// An empty answer posts a message that only hides the progress dialog, so neither
				// the list nor the empty view is updated.
				if (StringUtils.isEmpty(jsonData)) {
					// -1 is the value of WHAT_SET_DEFAULT_FAILT, so mHandler hides the dialog and
					// shows that code's toast.
					mHandler.sendEmptyMessage(-1);
					return;
				}
				// Only the exact body "[]" counts as no addresses and shows the empty view; any
				// other non-empty body is parsed as a list.
				if (!("[]").equals(jsonData)) {
					Gson gson = new Gson();
					Type type = new TypeToken<List<AddressBean>>() {
					}.getType();
					mList = gson.fromJson(jsonData, type);
					Message temp = mHandler.obtainMessage(WHAT_LOAD_DATA);
					temp.sendToTarget();
				} else {
					Message temp = mHandler
							.obtainMessage(WHAT_DELE_DATA_NULL);
					temp.sendToTarget();
				}
			}
		}).start();
	}

	private void deleData(final String fabId) {
		CustomProgressDialog.showNetReqDialog(mContext);
		new Thread(new Runnable() {
			public void run() {
				String url = Constant.ADDRESS_DELE_URL + "?userId="
						+ MemberDataMgr.getUserId() + "&token="
						+ MemberDataMgr.getToken() + "&fabId=" + fabId;
				String jsonData = HttpUtil.httpGet(mContext, url);
				if (Constant.debug) {
					Log.i(TAG, "JSON==>" + jsonData);
				}

				// An empty answer is treated as a failed delete.
				if (StringUtils.isEmpty(jsonData)) {
					mHandler.sendEmptyMessage(WHAT_DELE_DATA_FAILT);
					return;
				}
				// Only the exact answer "1" counts as success; any other text posts the failure
				// toast.
				if (("1").equals(jsonData)) {
					Message temp = mHandler.obtainMessage(WHAT_DELE_DATA);
					temp.sendToTarget();
				} else {
					Message temp = mHandler
							.obtainMessage(WHAT_DELE_DATA_FAILT);
					temp.sendToTarget();
				}
			}
		}).start();
	}

	private void setDefaultData(final String fabId) {
		// Unlike load and delete, no progress dialog is shown here, and an empty answer returns
		// without posting anything, so the user gets no feedback.
		new Thread(new Runnable() {
			public void run() {
				String url = Constant.ADDRESS_SET_DEFAULT_URL + "?userId="
						+ MemberDataMgr.getUserId() + "&token="
						+ MemberDataMgr.getToken() + "&fabId=" + fabId;
				String jsonData = HttpUtil.httpGet(mContext, url);
				if (Constant.debug) {
					Log.i(TAG, "JSON==>" + jsonData);
				}

				if (StringUtils.isEmpty(jsonData)) {
					return;
				}
				// An exact "1" means success; any other non-empty text posts
				// WHAT_SET_DEFAULT_FAILT.
				if (("1").equals(jsonData)) {
					Message temp = mHandler.obtainMessage(WHAT_SET_DEFAULT);
					temp.sendToTarget();
				} else {
					Message temp = mHandler
							.obtainMessage(WHAT_SET_DEFAULT_FAILT);
					temp.sendToTarget();
				}
			}
		}).start();
	}
}
