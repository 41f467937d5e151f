/*
 * Shows a paged, filterable list of announcements with pull-to-refresh and load-more, and opens
 * the detail fragment when a row is tapped. loadData fetches one page of pageSize items on a
 * worker thread and parses it with Gson. On the main thread it then stores the page in temp and
 * replaces or extends mList before the what code reaches mHandler, which calls refreshView and
 * tells PullDownView which operation ended. pageNum and reply_status are shared state: refresh and
 * the status dialog reset pageNum to 1, and load-more increments it. The right title button opens
 * the status dialog, and the back button finishes the activity.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrimex.daomobile.R;
import com.welrimex.daomobile.adapter.AnnounceAdapter;
import com.welrimex.daomobile.jsonbean.AnnounceBean;
import com.welrimex.daomobile.util.BundleKeyValue;
import com.welrimex.daomobile.util.Constant;
import com.welrimex.daomobile.util.HttpUtil;
import com.welrimex.daomobile.util.MemberDataMgr;
import com.welrimex.daomobile.util.Utility;
import com.welrimex.daomobile.util.ViewParams;
import com.welrimex.daomobile.view.PullDownView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * 公告列表显示Fragment,继承Fragment,同时实现PullDownView.OnPullDownListener接口,AdapterView.OnItemClickListener接口
 *
 */
public class AnnounceListFragment extends Fragment implements PullDownView.OnPullDownListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    static final String TAG = "AnnounceListFragment";
    private Context mContext;
    private FragmentManager fm;

    /** AnnounceFragment头部返回按钮 */
    private Button title_btn_back;

    /** AnnounceFragment头部标题名称 */
    private TextView title_name;

    /** AnnounceFragment头部右侧按钮 */
    private Button title_btn_right;

    /** All 标识 */
    private String reply_status = "1";

    /** 第几页 */
    private int pageNum = 1;

    /** 状态组ID */
    private String[] statusId = { "0", "1", "2" };
    /** 状态组值 */
    private String[] statusValue = { "全部", "未阅", "已阅" };
    /** 状态值列表 */
    private List<String> listStatusValue;

    /** 加载数据结束 */
    final static int WHAT_LOAD_DATA = 0;
    /** 刷新数据被激活 */
    final static int WHAT_FRESH_DATA = 1;
    /** 加载更多数据被激活 */
    final static int WHAT_MORE_DATA = 2;

    /** 每页展示的数量 */
    final int pageSize = 8;

    /** 解析的每页数据*/
    List<AnnounceBean> temp;
    /** 所有的数据 */
    private List<AnnounceBean> mList;

    /** 公告数据Adapter */
    private AnnounceAdapter adapter;

    /**
     * Looked up in the activity layout, not in this fragment's inflated view; its ListView is the
     * one the adapter fills.
     */
    private PullDownView mPullDownView;
    private ListView mListView;

    /**
     * Kept in a field so selectOnItemListener can dismiss the dialog after a choice.
     */
    private Dialog dialog;
    private Dialog mDialog;

    /** 状态值选择 */
    private List<String> listStatusID = new ArrayList<String>();

    /** 列表中被选择的位置 */
    private int history_position = 0;

    /** Handler Message倾听 */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each code matches the operation that started the load, so PullDownView ends the
            // right progress state; refreshView runs before each notification so the footer
            // reflects the new page.
            switch (msg.what) {
                // 填充数据
                case WHAT_LOAD_DATA:
                    refreshView();
                    mPullDownView.notifyDidLoad();
                    break;
                case WHAT_FRESH_DATA:
                    refreshView();
                    mPullDownView.notifyDidRefresh();
                    break;
                case WHAT_MORE_DATA:
                    refreshView();
                    mPullDownView.notifyDidMore();
                    break;
            }
        }

    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        // Only inflates; the views are wired in onViewCreated because they are found through the
        // activity.
        return inflater.inflate(R.layout.announce_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fm = getFragmentManager();
        // 加载头部控件
        title_btn_back = (Button) getActivity().findViewById(R.id.title_btn_back);
        title_name = (TextView) getActivity().findViewById(R.id.title_name);
        title_btn_right = (Button) getActivity().findViewById(R.id.title_btn_right);
        // 设置头部标题名称
        title_name.setText(R.string.title_announce);
        // 设置头部右侧按钮
        title_btn_right.setText(R.string.btn_announce_status);
        // 设置头部按钮事件处理
        title_btn_back.setOnClickListener(this);
        title_btn_right.setOnClickListener(this);
        // 加载PullDownView实例
        mPullDownView = (PullDownView) getActivity().findViewById(R.id.pull_down_view);
        mPullDownView.setOnPullDownListener(this);
        // 获取PullDownView中的ListView
        mListView = mPullDownView.getListView();
        mListView.setOnItemClickListener(this);
        // 实例化公告数据Adapter
        adapter = new AnnounceAdapter(getActivity(), mList);
        mListView.setAdapter(adapter);
        mPullDownView.enableAutoFetchMore(true, 1);
        // 加载页面数据
        loadData(pageNum, reply_status, WHAT_LOAD_DATA);
        // These are built after the load starts, because they are read only when the right button
        // opens the dialog.
        listStatusID = getList(statusId);
        listStatusValue = getList(statusValue);
    }

    /**
     * 转换数组至链表
     * @param ids
     * @return
     */
    private List<String> getList(String[] ids) {
        // Keeps array order, so index i of listStatusID pairs with index i of listStatusValue.
        List<String> list = new ArrayList<String>();
        for (String id : ids) {
            list.add(id);
        }
        return list;
    }

    /**
     * 加载页面数据
     * @param pageNum
     * @param reply_status
     * @param what
     */
    private void loadData(final int pageNum, final String reply_status, final int what) {
        // The network call and parsing run off the main thread. mList and temp are written and
        // read on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String userId = MemberDataMgr.getUserId();
                String token = MemberDataMgr.getToken();
                // Example: page 2 with filter "2" asks for reply_status=2&pageNum=2&pageSize=8;
                // values are appended without encoding.
                String url = Constant.ANNOUNCE_LIST_URL + "?userId=" + userId + "&token=" + token
                        + "&reply_status=" + reply_status + "&pageNum=" + pageNum + "&pageSize=" + pageSize;
                /** 获取JSON */
                String result = HttpUtil.httpGet(mContext, url);
                if (Constant.debug) {
                    Log.i(TAG, "JSON==>" + result);
                }
                Gson gson = new Gson();
                Type type = new TypeToken<List<AnnounceBean>>() {
                }.getType();
                /** 用GSON解析Json字符串 */
                final List<AnnounceBean> page = gson.fromJson(result, type);

                // The adapter shows mList, so mList and temp change on the main thread, just before
                // the message. A load or refresh replaces the whole list. "More" appends the page
                // only when the list already has items and the page is non-null; otherwise the
                // page becomes the list, possibly null.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        temp = page;
                        if (what != WHAT_MORE_DATA) {
                            mList = temp;
                        } else {
                            if (mList != null && mList.size() > 0 && temp != null) {
                                for (AnnounceBean half : temp) {
                                    mList.add(half);
                                }
                            } else {
                                mList = temp;
                            }
                        }
                    }
                });
                // 利用Handler 通知主线程填充数据
                Message msg = mHandler.obtainMessage(what);
                msg.sendToTarget();
            }
        }).start();
    }

    /** 刷新通知列表 */
    public void refreshView() {
        // This can be null when nothing was loaded, in which case the footer below shows code 1.
        adapter.setmList(mList);
        Log.i("refreshView", "mList=" + mList + " mList.size()=" + (mList == null ? 0 : mList.size()));
        Log.i("refreshView", "temp=" + temp + " temp.size()=" + (temp == null ? 0 : temp.size()));
        // Footer codes: 1 no data, 2 no more, 3 load more. With pageSize 8, a page of 5 gives 2,
        // a page of 8 gives 3, and an empty "more" page gives 2.
        if (mList != null && mList.size() > 0) {
            if (temp != null && temp.size() > 0) {
                if (temp.size() < pageSize) {
                    /** footer显示"No more data" */
                    mPullDownView.changeFooterViewText(2);
                } else {
                    /** footer显示"Load more" */
                    mPullDownView.changeFooterViewText(3);
                }
            } else {
                /** footer显示"No more data" */
                mPullDownView.changeFooterViewText(2);
            }
        } else {
            /** footer显示 展示"No data" */
            mPullDownView.changeFooterViewText(1);
        }
        // 更新
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped bean is stored in the shared ViewParams.bundle before the detail fragment is
        // created, because that fragment reads it in onCreateView.
        FragmentTransaction ft = fm.beginTransaction();
        Fragment listFragment = fm.findFragmentById(R.id.announce_list);
        AnnounceBean bean = mList.get(position);
        ((ImageView) view.findViewById(R.id.imageview)).setBackgroundResource(R.drawable.icon_readed);
        ViewParams.bundle.putSerializable(BundleKeyValue.ANNOUNCE_DETAIL, bean);
        // Hidden while the detail shows; the detail's back handler makes it visible again.
        title_btn_right.setVisibility(View.INVISIBLE);
        ft.hide(listFragment);
        // A fresh detail fragment goes into the announce_detail container, and addToBackStack lets
        // the system back key undo both the hide and the replace.
        ft.replace(R.id.announce_detail, new AnnounceDetailFragment());
        ft.addToBackStack("");
        ft.commit();
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Reset to 1 because a refresh replaces the whole list with the first page.
        pageNum = 1;
        loadData(pageNum, reply_status, WHAT_FRESH_DATA);
    }

    /**
     * 加载更多
     */
    @Override
    public void onMore() {
        // Incremented before the call, so after page 1 the first "more" asks for page 2, and the
        // result is appended to mList.
        pageNum++;
        loadData(pageNum, reply_status, WHAT_MORE_DATA);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_btn_back:
                getActivity().finish();
                break;
            case R.id.title_btn_right:
                /** 创建弹窗 */
                dialog = Utility.createDialog(mContext, listStatusValue, listStatusID,
                        String.valueOf(history_position), new selectOnItemListener(), null);
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Maps each dialog position to a server filter value one higher: position 0 (全部) sends "1", 1
     * (未阅) sends "2", and 2 (已阅) sends "3".
     */
    private class selectOnItemListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
                // 全部
                case 0:
                    reply_status = "1";
                    break;
                // 未阅
                case 1:
                    reply_status = "2";
                    break;
                // 已阅
                case 2:
                    reply_status = "3";
                    break;
                default:
                    break;
            }
            // Remembered so the next dialog opens with this row selected.
            history_position = position;
            // For example, position 1 sets the button text to "未阅".
            title_btn_right.setText(statusValue[position]);
            dialog.dismiss();
            pageNum = 1;
            // 1 is WHAT_FRESH_DATA, so the new filter's first page replaces mList and PullDownView
            // ends in the refreshed state.
            loadData(pageNum, reply_status, 1);
        }
    }
}
