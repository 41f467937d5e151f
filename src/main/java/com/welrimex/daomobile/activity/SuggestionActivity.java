/*
 * Lets the member send feedback made of a subject picked from a dialog list and free text of at
 * most 1000 characters. editData validates through getViewValue, which returns a message code and
 * fills bean; a valid form is sent on a new thread, while other codes go straight to mHandler as
 * toasts. The query string built from bean is kept in beanStr, so an identical later submission is
 * refused as a duplicate. mHandler, on the UI thread, shows each result and clears the form after
 * a success.
 */
package com.welrimex.daomobile.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.CustomProgressDialog;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class SuggestionActivity extends BaseActivity {
	static final String TAG = "SuggestionActivity";
	private Context mContext;

	/**
	 * Message codes shared by getViewValue's result and mHandler's cases; WHAT_EIDT means both a
	 * valid form and a successful send.
	 */
	static final int WHAT_EIDT = 0;
	static final int HIST_SUGGESTION_TITLE_NULL = 1;
	static final int HIST_SUGGESTION_CONTENT_NULL = 2;
	static final int HIST_SUGGESTION_CONTENT_LENGHT = 3;
	static final int HIST_SUGGESTION_SAME = 4;// 请求数据和上次数据项目相同
	static final int WHAT_EIDT_FAIL = 100;
	private Dialog dialog;
	private TextView tv_title;
	private EditText et_content;
	/**
	 * Index of the chosen subject, passed to the picker as the current selection and updated by
	 * selectOnItemListener.
	 */
	private int tv_title_position = 0;
	private String[] tv_title_names, tv_title_value;
	/**
	 * Request string of the last submission; compared with the current one to block duplicates,
	 * and set back to null after a failed send.
	 */
	String beanStr;
	String passowrdType;
	private SuggestionBean bean;

	public SuggestionActivity() {
		modeID = ActivityMgr.SUGGESTION_ACTIVITY;
		ActivityMgr.getHistoryWindows().put(modeID, this);
		mContext = this;
		if (bean == null) {
			bean = new SuggestionBean();
		}
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();
		if (title_name != null) {
			title_name.setText(R.string.title_suggestion);
		}
		if (btn_title_right != null) {
			btn_title_right.setText(R.string.btn_right_suggestion);
		}
		showOrHiddenRightButton(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onInitContentView() {
		// The name array supplies the labels; of the value array, getVList uses only its length.
		tv_title_names = getResources().getStringArray(R.array.tv_title_names);
		tv_title_value = getResources().getStringArray(R.array.tv_title_value);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Picker values are index strings, so tv_title_position + "" names the current
				// entry; e.g. with three subjects the values are "0", "1" and "2".
				dialog = Utility.createDialog(mContext,
						getList(tv_title_names), getVList(tv_title_value),
						tv_title_position + "", new selectOnItemListener(
								R.id.tv_title), null);
				dialog.show();
			}
		});
		et_content = (EditText) findViewById(R.id.et_content);
		btn_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editData();
			}
		});

		super.onInitContentView();
	}

	private List<String> getList(String[] array) {
		List<String> resultList = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			resultList.add(array[i]);
		}
		return resultList;
	}

	/**
	 * Ignores the array contents and returns the index of each entry as a string.
	 */
	private List<String> getVList(String[] array) {
		List<String> resultList = new ArrayList<String>();
		for (int i = 0; i < array.length; i++) {
			resultList.add(i + "");
		}
		return resultList;
	}

	public class SuggestionBean {
		public String subject;// 意见类型，
		public String content;// 反馈内容，
	}

	@Override
	protected int getLayoutId() {
		return R.layout.suggestion_layout;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Hides the progress dialog for every code, including the validation codes that are
			// posted without it having been shown.
			CustomProgressDialog.hideNetReqDialog();
			switch (msg.what) {
			case WHAT_EIDT:
				ToastUtil.show(mContext, R.string.hint_suggestion_success);
				// Clears the form after a good send but keeps beanStr, so sending the same subject
				// and text again gets the duplicate toast.
				bean.content = "";
				bean.subject = "";
				et_content.setText(bean.content);
				tv_title.setText(bean.subject);
				break;
			case WHAT_EIDT_FAIL:
				ToastUtil.show(mContext, R.string.hint_suggestion_fail);
				beanStr = null; // not sent, so the same text may be sent again
				break;
			case HIST_SUGGESTION_TITLE_NULL:
				ToastUtil.show(mContext, R.string.hint_suggestion_title_null);
				break;
			case HIST_SUGGESTION_CONTENT_NULL:
				ToastUtil
						.show(mContext, R.string.hint_suggestion_content_null);
				break;
			case HIST_SUGGESTION_CONTENT_LENGHT:
				ToastUtil.show(mContext, R.string.tv_suggestion_content_lenght);
				break;

			case HIST_SUGGESTION_SAME:
				ToastUtil.show(mContext, "反馈信息重复了");
				break;
			}
		}
	};

	/**
	 * 事件监听器 说明： 主要负责下拉列表项目的选择事件
	 */
	private class selectOnItemListener implements AdapterView.OnItemClickListener {
		private int tempId;

		public selectOnItemListener(int id) {
			tempId = id;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Only a listener built for tv_title updates the position and label; the dialog closes
			// either way.
			if (R.id.tv_title == tempId) {
				tv_title_position = position;
				tv_title.setText(tv_title_names[tv_title_position]);
			}
			dialog.dismiss();
		}
	}

	/**
	 * Checks the subject before the content, stopping at the first problem and copying each field
	 * into bean only once it passes; the subject stored is the shown label. E.g. a chosen subject
	 * with 1200 characters of text sets bean.subject and returns HIST_SUGGESTION_CONTENT_LENGHT,
	 * leaving bean.content as it was.
	 */
	private int getViewValue() {
		if (StringUtils.isEmpty(tv_title.getText().toString())) {
			return HIST_SUGGESTION_TITLE_NULL;
		} else {
			bean.subject = tv_title.getText().toString();
		}
		if (StringUtils.isEmpty(et_content.getText().toString())) {
			return HIST_SUGGESTION_CONTENT_NULL;
		} else if (et_content.getText().toString().length() > 1000) {
			return HIST_SUGGESTION_CONTENT_LENGHT;
		} else {
			bean.content = et_content.getText().toString();
		}
		return WHAT_EIDT;
	}

	private void editData() {
		final int what = getViewValue();
		switch (what) {

		case WHAT_EIDT:
			// 解析JSON数据
			CustomProgressDialog.showNetReqDialog(mContext);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The request string for the current bean is compared with the last one sent
					// and, when it differs, becomes beanStr before the request is made.
					if (!StringUtils.reflectReqStr(bean).equals(beanStr)) {
						beanStr = StringUtils.reflectReqStr(bean);
						if (Constant.debug) {
							Log.i(TAG, "beanStr==>" + beanStr);
						}
						// The reflectReqStr output is appended directly after the token as further
						// query parameters.
						String httpUrl = Constant.SEND_SUGGESGION + "?userId="
								+ MemberDataMgr.getUserId()
								+ "&token="
								+ MemberDataMgr.getToken() + beanStr;
						String json = HttpUtil.httpGet(mContext, httpUrl);
						if (Constant.debug) {
							Log.i(TAG, "JSON==>" + json);
						}
						// Only the exact body "1" is a success; any other response is a failure.
						if (json != null) {
							if ("1".equals(json)) {
								// 给UI界面发送消息，通知刷新界面
								Message msg = mHandler.obtainMessage(WHAT_EIDT);
								msg.sendToTarget();
							} else {
								Message msg = mHandler
										.obtainMessage(WHAT_EIDT_FAIL);
								msg.sendToTarget();
							}
						}
					} else {
						Message msg = mHandler.obtainMessage(HIST_SUGGESTION_SAME);
						msg.sendToTarget();
					}
				}
			}).start();
			break;

		default:
			Message msg = mHandler.obtainMessage(what);
			msg.sendToTarget();
			break;
		}
	}

}
