/*
 * Stacks a header text, the ListView and a footer text vertically. A downward drag from the list's
 * top past pullDistance triggers onRefresh. A footer tap, or an idle scroll near the end when
 * auto-fetch is on, triggers onMore. One loading flag gates both: it is set when either starts and
 * cleared only by the notifyDid methods, so the screen must call one after every load, refresh or
 * fetch of more rows.
 */
package com.welrimex.daomobile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh above it and a "more" footer below it. Neither is a row
 * of the list, so item positions stay data indexes.
 */
public class PullDownView extends LinearLayout {

	public interface OnPullDownListener {
		void onRefresh();

		void onMore();
	}

	/** Footer texts by state: 0 reset, 1 no data, 2 no more data, 3 more available. */
	private static final String[] FOOTER_TEXTS = { "点击加载更多", "暂无数据", "没有更多数据了", "点击加载更多" };

	private final TextView header;
	private final ListView listView;
	private final TextView footer;
	/**
	 * 50 dp in pixels. Example: density 2 gives 100 px, and newText pads by a fifth of that, 20
	 * px.
	 */
	private final int pullDistance;
	private OnPullDownListener listener;
	private boolean autoFetchMore;
	private int autoFetchIndex;
	private int footerState = 0;
	/** A load, refresh or more is running; the screen starts the first load itself. */
	private boolean loading = true;
	/**
	 * True only when the current touch began while idle with the list at its top. Only such drags
	 * can refresh.
	 */
	private boolean pullFromTop;
	private float downY;

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Computed before the first newText call, which takes its padding from it.
		pullDistance = (int) (50 * getResources().getDisplayMetrics().density);
		header = newText(context);
		header.setVisibility(GONE);
		listView = new ListView(context);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: with autoFetchIndex 2 and 20 rows, stopping with row 18 or later
				// visible fetches more. The count check keeps an empty list from triggering it.
				if (autoFetchMore && scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
						&& view.getLastVisiblePosition() >= view.getCount() - autoFetchIndex) {
					fetchMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
			}
		});
		footer = newText(context);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchMore();
			}
		});
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Zero height with weight 1 gives the list all the space left between header and footer.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// loading starts true, so the footer shows the loading text until the first notifyDidLoad.
		showFooter();
	}

	private TextView newText(Context context) {
		TextView tv = new TextView(context);
		int pad = pullDistance / 5;
		tv.setPadding(pad, pad, pad, pad);
		tv.setGravity(Gravity.CENTER);
		return tv;
	}

	public void setOnPullDownListener(OnPullDownListener l) {
		listener = l;
	}

	public ListView getListView() {
		return listView;
	}

	/** Calls onMore when the list stops scrolling with one of its last index rows shown. */
	public void enableAutoFetchMore(boolean enable, int index) {
		autoFetchMore = enable;
		autoFetchIndex = index;
	}

	public void changeFooterViewText(int state) {
		// state indexes FOOTER_TEXTS, so it must be 0–3.
		footerState = state;
		showFooter();
	}

	public void notifyDidLoad() {
		done();
	}

	public void notifyDidRefresh() {
		done();
	}

	public void notifyDidMore() {
		done();
	}

	/**
	 * All three notify methods share this step, so any of them ends whichever operation is
	 * running.
	 */
	private void done() {
		loading = false;
		header.setVisibility(GONE);
		showFooter();
	}

	private void showFooter() {
		// loading takes priority: while it is set the footer shows the loading text whatever the
		// state is.
		footer.setText(loading ? "加载中..." : FOOTER_TEXTS[footerState]);
	}

	/** States 1 and 2 mean there is nothing more to fetch. */
	private void fetchMore() {
		// A request made while another is running, or with no listener, is dropped instead of
		// queued.
		if (loading || listener == null || footerState == 1 || footerState == 2) {
			return;
		}
		loading = true;
		showFooter();
		listener.onMore();
	}

	private boolean atTop() {
		// At top means the list has no children, or its first row is fully at the top padding
		// edge. A first row that is scrolled partly out does not count.
		return listView.getChildCount() == 0 || (listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Decided only at press time, so a drag that starts mid-list cannot become a refresh
			// even after it reaches the top.
			pullFromTop = !loading && atTop();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (pullFromTop && !loading && ev.getY() > downY) {
				// Example: with pullDistance 100 px, a 60 px drag shows the pull hint and a 130 px
				// drag shows the release hint.
				header.setText(ev.getY() - downY > pullDistance ? "松开刷新" : "下拉刷新");
				header.setVisibility(VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Set before the list sees the end of the drag, so no onMore runs along with it.
			if (pullFromTop && !loading && listener != null && ev.getAction() == MotionEvent.ACTION_UP
					&& ev.getY() - downY > pullDistance) {
				// Only ACTION_UP past pullDistance refreshes. A cancel, or a shorter release, just
				// hides the header.
				loading = true;
				header.setText("正在刷新...");
				showFooter();
				listener.onRefresh();
			} else if (!loading) {
				// While loading, the header stays as it is, so the refreshing text remains until
				// done hides it.
				header.setVisibility(GONE);
			}
			pullFromTop = false;
			break;
		}
		// Every event still goes to the list, so a pull does not block scrolling or clicks.
		return super.dispatchTouchEvent(ev);
	}
}
