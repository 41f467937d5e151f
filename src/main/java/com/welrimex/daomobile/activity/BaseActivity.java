/*
 * Supplies the shared frame for pages. It inflates the title bar once and places it in the title
 * layout, and it inflates each subclass's getLayoutId content into the main frame. The title
 * buttons are routed to hooks that subclasses can override. Subclasses override onInitTitle,
 * getLayoutId and onInitContentView and call the super versions to keep this setup. Navigation
 * goes through ActivityMgr: forward with goTo and back with goBack.
 */
package com.welrimex.daomobile.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrimex.daomobile.R;
import com.welrimex.daomobile.util.ActivityMgr;
import com.welrimex.daomobile.util.BundleKeyValue;

/***
 * 功能：主控制页面
 * 描述：
 **/
public class BaseActivity extends ABaseActivity {

    protected View mContentView;
    protected View titleView;// 标题的View
    protected Button btn_title_left;
    public Button btn_title_right;
    protected TextView title_name;// 标题
    // 购物车多少物品显示背景
    protected ImageView shoppingcart_notice_image_bg;
    /**
     * 放置标题的Layout
     **/
    protected LinearLayout ll_title_bar;
    protected FrameLayout shoppingcart_framelayout_id;

    protected TextView shoppingcart_notice_txt;

    /**
     * 功能：点击监控
     **/
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dispatches by view ID, so one listener serves both title buttons; any other ID is
            // ignored.
            switch (v.getId()) {
                case R.id.title_btn_back:
                    onTitleLeftButtonClick(v);
                    break;
                case R.id.title_btn_right:
                    onTitleRightButtonClick(v);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 功能：构造函数
     **/
    public BaseActivity() {
        super();
        // Passes this instance to setCurrentSubView during construction; goTo later navigates from
        // currentSubTabView.
        setCurrentSubView(this);
    }

    /**
     * 功能：初始化标题
     **/
    @Override
    protected void onInitTitle() {

        // The title view is inflated and wired only on the first call; later calls reuse it and
        // just put it back into the title bar.
        if (titleView == null) {
            // Inflating against the decor view without attaching gives the title root its layout
            // params, while setTitleView does the actual adding.
            LayoutInflater inflater = getLayoutInflater();
            // Don't attach
            titleView = inflater.inflate(getTitleLayoutId(),
                    (ViewGroup) getWindow().getDecorView(), false);

            btn_title_left = (Button) titleView.findViewById(R.id.title_btn_back);
            btn_title_right = (Button) titleView.findViewById(R.id.title_btn_right);
            title_name = (TextView) titleView.findViewById(R.id.title_name);
            shoppingcart_framelayout_id = (FrameLayout) titleView.findViewById(R.id.shoppingcart_framelayout_id);
            shoppingcart_notice_txt = (TextView) titleView.findViewById(R.id.shoppingcart_notice_txt);
            shoppingcart_notice_image_bg = (ImageView) titleView.findViewById(R.id.shoppingcart_notice_image_bg);
            btn_title_left.setOnClickListener(onClickListener);
            btn_title_right.setOnClickListener(onClickListener);
        }
        setTitleView(titleView);
    }

    /**
     * 功能：标题ID
     **/
    protected int getTitleLayoutId() {
        return R.layout.simple_title_view;
    }

    /**
     * 功能：将页面内容加载到主框架中
     **/
    @Override
    protected void onInitFrameView() {
        // Content is inflated only when a main layout ID is set; passing welrimex_frame as the
        // parent attaches the subclass layout inside it.
        if (getMainLayoutId() != 0) {
            mContentFrame = (ViewGroup) findViewById(R.id.welrimex_frame);
            getLayoutInflater().inflate(getLayoutId(), mContentFrame);
        }
    }

    /**
     * 功能：初始化标题布局
     **/
    protected void onInitTitleLayout() {
        // 若BaseActivity被继承，则ll_title_bar已被使用，不需要再做初始化
        if (ll_title_bar == null) {
            // Looked up only when still null, so a subclass that has already set ll_title_bar
            // keeps its own layout.
            ll_title_bar = (LinearLayout) findViewById(R.id.welrimex_title_layout);
        }

    }

    /**
     * 设置每个TabView的标题
     **/
    public void setTitleView(View view) {
        onInitTitleLayout();
        if (ll_title_bar != null) {
            // Clearing first keeps a single title view in the bar even when onInitTitle runs
            // again.
            ll_title_bar.removeAllViews();
            ll_title_bar.addView(view);
        }

    }

    /**
     * 功能：设置主子页面layout
     **/
    @Override
    protected int getMainLayoutId() {
        return R.layout.main_frames;
    }

    /**
     * 功能：初始化页面视图
     **/
    @Override
    protected void onInitContentView() {

    }

    /**
     * 功能：显示或隐藏标题
     **/
    protected void showOrHideTitle(boolean isShow) {
        // Requires onInitTitle to have run, since titleView is set only there.
        if (isShow) {
            // 显示标题 View
            titleView.setVisibility(View.VISIBLE);
        } else {
            // 隐藏标题View
            titleView.setVisibility(View.GONE);
        }
    }

    @Override
    public void goTo(int targetID, Bundle bundle, int requestCode,
                     boolean closeCurrentActivity) {
        // The origin held in from is forwarded under ORDER_KEY only when it is positive and the
        // caller passed a bundle; a null bundle forwards nothing.
        if (from > 0 && bundle != null) {
            bundle.putInt(BundleKeyValue.ORDER_KEY, from);
        }
        ActivityMgr.instance().goTo(currentSubTabView, targetID, bundle,
                requestCode, closeCurrentActivity);
    }

    /**
     * 功能：返回上一页面
     **/
    @Override
    public void goBack() {
        ActivityMgr.goBack(this);
    }

    /**
     * 功能：view的状态
     **/
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 功能：暂停状态
     **/
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 功能：重写左边按钮的触发事件
     **/
    protected void onTitleLeftButtonClick(View view) {
        goBack();
    }

    /**
     * 功能：重写右边按钮事件
     **/
    protected void onTitleRightButtonClick(View view) {
    }

    /**
     * 功能：隐藏右边按钮
     **/
    protected void showOrHiddenRightButton(boolean isShow) {

        // Only hides the button; passing true leaves it as it is, so a hidden button is not shown
        // again.
        if (!isShow) {

            if (btn_title_right != null)
                btn_title_right.setVisibility(View.GONE);
        }
    }
}
