/*
 * Second page of member registration: takes the MemberBean stored by MemberBaseFragment and adds
 * two password pairs after checking that each is filled and matches its confirmation. It then
 * submits everything as a GET request on a background thread. The reply is parsed into
 * MemberBackBean, and its errorCode picks between a success dialog and a failure toast, both
 * posted to mHandler so they run on its Looper. The back button swaps MemberBaseFragment back in,
 * and that fragment refills its fields from the same stored bean.
 */
package com.welrimex.daomobile.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.MemberBean;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.StringUtils;
import com.welrimex.daomobile.util.ToastUtil;
import com.welrimex.daomobile.util.ViewParams;

import java.lang.reflect.Type;

public class MemberPwFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = "MemberPwActivity";

	private FragmentManager fm;
	private EditText password, password1Confirm, password2, password2Confirm;
	/**
	 * Written by the request thread before it posts WHAT_NEXT or WHAT_BACK_FAIL; the handler reads
	 * its message.
	 */
	MemberBackBean backBean;

	private Context mContext;
	private Button title_btn_back, title_btn_right;
	private TextView title_name;

	private MemberBean bean;

	/**
	 * 100 and -100 report the server result; 1 to 6 name the first password field that is empty or
	 * does not match.
	 */
	private static final int WHAT_NEXT = 100;// 下一步
	private static final int WHAT_BACK_FAIL = -100;// 注册失败
	private static final int PASSWORD_NULL = 1;
	private static final int PASSWORD2_NULL = 2;
	private static final int PASSWORD1CONFIRM_NULL = 3;
	private static final int PASSWORD2CONFIRM_NULL = 4;

	private static final int PASSWORD1_DIFFERENT = 5;
	private static final int PASSWORD2_DIFFERENT = 6;

	/**
	 * Reads the bean stored under MEMBER_BAS_MSG when the fragment is constructed, so the previous
	 * page must store it before creating this fragment.
	 */
	public MemberPwFragment() {

		bean = (MemberBean) ViewParams.bundle
				.getSerializable(BundleKeyValue.MEMBER_BAS_MSG);
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_NEXT:
				AlertDialog.Builder b = new AlertDialog.Builder(mContext);
				b.setTitle("温馨提示");
				// On success, the server's message is shown as the member number.
				b.setMessage("注册成功，请记下会员编号：" + backBean.message);
				// Not cancelable, so only the positive button closes it, and that button also
				// finishes the activity.
				b.setCancelable(false);
				b.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getActivity().finish();
		                dialog.dismiss();
					}
				});
				b.show();
				break;
			case WHAT_BACK_FAIL:
				ToastUtil.show(mContext, "注册失败：" + backBean.message);
				break;
			case PASSWORD_NULL:
				ToastUtil.show(mContext, R.string.hint_password);
				break;
			case PASSWORD2_NULL:
				ToastUtil.show(mContext, R.string.hint_password2);
				break;
			case PASSWORD1CONFIRM_NULL:
				ToastUtil.show(mContext, R.string.hint_password1Confirm);
				break;
			case PASSWORD2CONFIRM_NULL:
				ToastUtil.show(mContext, R.string.hint_password2Confirm);
				break;
			case PASSWORD1_DIFFERENT:
				ToastUtil.show(mContext, R.string.hint_password1Defferent);
				break;
			case PASSWORD2_DIFFERENT:
				ToastUtil.show(mContext, R.string.hint_password2Defferent);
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
		View view = inflater
				.inflate(R.layout.member_pw_msg_layout, container, false);
		fm = getFragmentManager();

		title_btn_back = (Button) getActivity()
				.findViewById(R.id.title_btn_back);
		title_name = (TextView) getActivity().findViewById(R.id.title_name);
		title_btn_right = (Button) getActivity().findViewById(
				R.id.title_btn_right);
		title_name.setText(R.string.member_new);
		title_btn_right.setText(R.string.confirm);
		title_btn_back.setOnClickListener(this);
		title_btn_right.setOnClickListener(this);

		password = (EditText) view.findViewById(R.id.password);
		password1Confirm = (EditText) view.findViewById(R.id.password1Confirm);

		password2 = (EditText) view.findViewById(R.id.password2);
		password2Confirm = (EditText) view.findViewById(R.id.password2Confirm);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Checks password, its confirmation, password2 and its confirmation in that order, and returns
	 * the first failing code while writing each passing value into bean. Confirmations are
	 * compared exactly with equals, so "abc" against "abc " gives PASSWORD1_DIFFERENT (5).
	 */
	private int getViewValue() {
		int flag = WHAT_NEXT;

		if (!StringUtils.isEmpty(password.getText().toString())) {
			bean.password = password.getText().toString();
		} else {
			return PASSWORD_NULL;
		}

		if (!StringUtils.isEmpty(password1Confirm.getText().toString())) {
			// 确认密码
			if (password1Confirm.getText().toString()
					.equals(password.getText().toString())) {
				bean.password1Confirm = password1Confirm.getText().toString();
			} else {
				return PASSWORD1_DIFFERENT;
			}
		} else {
			return PASSWORD1CONFIRM_NULL;
		}

		if (!StringUtils.isEmpty(password2.getText().toString())) {
			bean.password2 = password2.getText().toString();
		} else {
			return PASSWORD2_NULL;
		}

		if (!StringUtils.isEmpty(password2Confirm.getText().toString())) {
			// 确认密码
			if (password2Confirm.getText().toString()
					.equals(password2.getText().toString())) {
				bean.password2Confirm = password2Confirm.getText().toString();
			} else {
				return PASSWORD2_DIFFERENT;
			}
		} else {
			return PASSWORD2CONFIRM_NULL;
		}
		return flag;
	}

	private void addData() {
		int flag = getViewValue();
		// Any validation code goes straight to the handler for a toast; only WHAT_NEXT starts the
		// network request.
		if (WHAT_NEXT != flag) {
			Message msg = mHandler.obtainMessage(flag);
			msg.sendToTarget();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The query carries the user id and token from MemberDataMgr, followed by
					// whatever string StringUtils.reflectReqStr builds from the bean, appended as
					// it is.
					String string = Constant.MEMBER_NEW_URL + "?userId="
							+ MemberDataMgr.getUserId() + "&token="
							+ MemberDataMgr.getToken()
							+ StringUtils.reflectReqStr(bean);
					String json = HttpUtil.httpGet(mContext, string);
					if (Constant.debug)
						Log.i(TAG, "JSON==>" + json);
					// An empty reply ends the thread without posting any message, so the user sees
					// no toast.
					if (StringUtils.isEmpty(json))
						return;
					Gson gson = new Gson();
					Type type = new TypeToken<MemberBackBean>() {
					}.getType();
					try {
						backBean = gson.fromJson(json, type);
					} catch (JsonSyntaxException e) {
						return; // unreadable, like an empty reply
					}
					// Only errorCode "1" counts as success; any other value, including null, shows
					// the failure toast with the server's message.
					if ("1".equals(backBean.errorCode)) {
						Message msg = mHandler.obtainMessage(WHAT_NEXT);
						msg.sendToTarget();
					} else {
						Message msg = mHandler.obtainMessage(WHAT_BACK_FAIL);
						msg.sendToTarget();
					}
				}
			}).start();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_btn_back:
			FragmentTransaction ft = fm.beginTransaction();
			// Not added to the back stack; the new MemberBaseFragment refills its fields from the
			// stored bean in initView.
			ft.replace(R.id.member_layout, new MemberBaseFragment());
			ft.commit();
			break;
		case R.id.title_btn_right:
			addData();// 注册用户
			break;
		}
	}

	/**
	 * Gson fills these fields by name from the reply JSON.
	 */
	public class MemberBackBean {
		public String errorCode;
		public String message;
	}
}
