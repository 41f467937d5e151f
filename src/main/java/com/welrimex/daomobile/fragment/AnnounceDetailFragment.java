/*
 * Shows one announcement's HTML body in a WebView and reports it to the server as read. The
 * announcement comes from the shared ViewParams.bundle, where the list fragment stores it before
 * it creates this fragment. onCreateView must therefore run first and fill bean before
 * onViewCreated sends its AANO. The read report runs on a worker thread, and a reply of exactly
 * "1" reaches mHandler as WHAT_FLAG_TOREAD.
 */
package com.welrimex.daomobile.fragment;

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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.jsonbean.AnnounceBean;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.ViewParams;

/**
 *
 * 公告内容显示Fragment
 *
 */
public class AnnounceDetailFragment extends Fragment {

    static final String TAG = "AnnounceDetailFragment";
    AnnounceBean bean;
    private Context mContext;
    private FragmentManager fm;
    /** Fragment头部返回按钮 */
    private Button title_btn_back;
    /** Fragment头部标题名称 */
    private TextView title_name;
    /** Fragment头部右侧按钮 */
    private Button title_btn_right;

    /** 详细信息获取结束 */
    final static int WHAT_FLAG_TOREAD = 0;
    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread that creates
     * the fragment, which is the main thread when the list's onItemClick creates it.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 标记为已读
                case WHAT_FLAG_TOREAD:

                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        fm = getFragmentManager();
        // The title bar widgets belong to the activity layout, not this fragment's view, so they
        // are found through the activity and shared with the list fragment.
        title_btn_back = (Button) getActivity().findViewById(R.id.title_btn_back);
        title_name = (TextView) getActivity().findViewById(R.id.title_name);
        title_btn_right = (Button) getActivity().findViewById(R.id.title_btn_right);
        title_btn_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                FragmentTransaction ft = fm.beginTransaction();
                Fragment listFragment = fm.findFragmentById(R.id.announce_list);
                Fragment detailFragment = fm.findFragmentById(R.id.announce_detail);
                ft.show(listFragment);
                ft.hide(detailFragment);
                // The list fragment hides the right button when it opens the detail, so showing it
                // again here restores the status filter button.
                title_btn_right.setVisibility(View.VISIBLE);
                // After returning to the list this listener replaces itself, so the next press of
                // back finishes the activity instead of switching fragments.
                title_btn_back.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
                ft.commit();
            }
        });

        View view = inflater.inflate(R.layout.announce_detail_layout, container, false);
        WebView webView = (WebView) view.findViewById(R.id.webview);
        // The list fragment's onItemClick stores this value just before it creates this fragment.
        bean = (AnnounceBean) ViewParams.bundle.getSerializable(BundleKeyValue.ANNOUNCE_DETAIL);
        webView.getSettings().setBuiltInZoomControls(true);
        // The body is rendered from an HTML string in UTF-8 rather than fetched from a URL.
        webView.loadDataWithBaseURL("", bean.CONTENT, "text/html", "utf-8", "");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bean was filled in onCreateView, which runs before this callback, so AANO is available
        // here.
        loadData(bean.AANO);
    }

    private void loadData(final String aaNo) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String userId = MemberDataMgr.getUserId();
                String token = MemberDataMgr.getToken();
                // The user id, token and announcement number are appended as query parameters
                // without encoding.
                String url = Constant.ANNOUNCE_FLAG_TOREAD + "?userId=" + userId + "&token="
                        + token + "&aaNo=" + aaNo;
                String result = HttpUtil.httpGet(mContext, url);
                if (Constant.debug) {
                    Log.i(TAG, "JSON==>" + result);
                }
                // Only a body of exactly "1" counts as success; any other reply sends no message.
                if ("1".equals(result)) {
                    Message msg = mHandler.obtainMessage(WHAT_FLAG_TOREAD);
                    msg.sendToTarget();
                }
            }
        }).start();
    }

}
