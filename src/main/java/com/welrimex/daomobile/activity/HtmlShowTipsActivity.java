/*
 * Shows a web page in a WebView, chosen by the int extra "tips": 0, 1 and 2 open fixed pages, and
 * 3 opens the address passed in the "mUrl" extra. onInitTitle reads the extra and sets the
 * matching title. onInitContentView loads the page from that same tips value.
 */
package com.welrimex.daomobile.activity;

import android.content.Intent;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.Constant;

public class HtmlShowTipsActivity extends BaseActivity {


    /**
     * Stays 0 when there is no intent or no extra, which selects the first fixed page.
     */
    private int tips = 0;
	private static final String urlQuota = "http://e.company.example/quota.htm";
	private static final String urlJmtop = "http://m.company.example/";
	private static final String urlHelp = "http://e.company.example/android_help.htm";
	WebView mWebView;
	private String mUrl = "http://m.kuaidi100.com/index_all.html";
	public HtmlShowTipsActivity() {
		modeID = ActivityMgr.HTML_SHOW_TIPS;
		ActivityMgr.getHistoryWindows().put(modeID, this);
	}

	@Override 
	protected void onInitTitle() {
		super.onInitTitle();
		Intent intent = getIntent();
		if(intent!=null){
			tips = intent.getIntExtra("tips", 0);
		}
		if (title_name != null) {
			if(tips==0){
				title_name.setText("银行限额");
			}else if(tips==1){
				title_name.setText("示例移动官网");
			}else if(tips==2){
				title_name.setText("使用帮助");
			}else if(tips==3){
				title_name.setText("物流跟踪");
				// Only tips 3 replaces mUrl, and this happens inside the title_name check. Without
				// a title view the default address stays, and a missing extra leaves mUrl null.
				mUrl = intent.getStringExtra("mUrl");
				if(Constant.debug){
					Log.i("mUrl", "mUrl==>"+mUrl);
				}
			}
		}
		showOrHiddenRightButton(false);
	}

	@Override
	protected void onInitContentView() {
		super.onInitContentView();
		
		mWebView = (WebView) findViewById(R.id.html_show_tips);
		// Every followed link loads in this same WebView instead of being handed to another app.
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);

		// A tips value outside 0 to 3 loads nothing.
		if(tips==0){
			mWebView.loadUrl(urlQuota);
		}else if(tips==1){
			mWebView.loadUrl(urlJmtop);
		}else if(tips==2){
			mWebView.loadUrl(urlHelp);
		}else if(tips==3){
			mWebView.loadUrl(mUrl);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.html_show_tips;
	}
}
