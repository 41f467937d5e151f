/*
 * Shows the about screen. It fills the version, download hint and home-site labels from the app
 * name and version name, underlines the three link rows and routes their taps either to the phone
 * dialer or to HtmlShowTipsActivity.
 */
package com.welrimex.daomobile.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.UpdateVersion;

public class AboutActivity extends BaseActivity implements OnClickListener {
	private TextView tv_version;
	private TextView hint_downLoad;
	private TextView tv_kf;
	private TextView tv_home;
	private TextView tv_help;

	private Context mContext = this;

	public AboutActivity() {
		// Registers itself in ActivityMgr's history at construction, before onCreate, keyed by its
		// mode id.
		modeID = ActivityMgr.ABOUT_ACTIVITY;
		ActivityMgr.getHistoryWindows().put(modeID, this);
	}

	@Override
	protected void onInitTitle() {
		super.onInitTitle();

		if (title_name != null) {
			title_name.setText("关于");
		}

		showOrHiddenRightButton(false);
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();

		tv_version = (TextView) findViewById(R.id.tv_version);
		hint_downLoad = (TextView) findViewById(R.id.hint_downLoad);
		tv_kf = (TextView) findViewById(R.id.tv_kf);
		tv_home = (TextView) findViewById(R.id.tv_home);
		tv_help = (TextView) findViewById(R.id.tv_help);

		String verName = new UpdateVersion(mContext).getVerName(mContext);
		String appName = getResources().getString(R.string.app_name);

		// The label reads as the app name, the word Android and the version name, separated by
		// spaces.
		tv_version.setText(appName + " " + "Android" + " " + verName);
		hint_downLoad.setText("扫描二维码，让伙伴下载" + appName);
		tv_home.setText(appName + "官网地址: m.company.example");

		// 给文字添加下划线
		tv_kf.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_home.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		tv_kf.setOnClickListener(this);
		tv_home.setOnClickListener(this);
		tv_help.setOnClickListener(this);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.about;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_kf:// 调用拨号界面

			// ACTION_DIAL only opens the dialer with the number filled in; the user still places
			// the call.
			Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
					.parse("tel:400-000-0000"));
			startActivity(phoneIntent);
			break;

		case R.id.tv_home:// 官网
			Intent intent = new Intent(mContext, HtmlShowTipsActivity.class);
			// The tips extra selects which page HtmlShowTipsActivity shows: 1 for the home site, 2
			// for the help page.
			intent.putExtra("tips", 1);
			startActivity(intent);
			break;
		case R.id.tv_help:// 常见问题
			Intent intent2 = new Intent(mContext, HtmlShowTipsActivity.class);
			intent2.putExtra("tips", 2);
			startActivity(intent2);
			break;
		}

	}
}
