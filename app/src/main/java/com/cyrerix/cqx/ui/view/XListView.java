/*
 * Extends ListView with a header whose height follows the finger and a footer that starts loading.
 * onTouchEvent tracks raw Y between events. While row 0 is visible, a downward pull grows the
 * header. At the last row, an upward pull adds to pulledUp. On release, a header taller than
 * readyHeight sets refreshing and calls onRefresh, and a large enough pulledUp calls
 * startLoadMore, which a footer tap also reaches. The refreshing and loading flags block repeats
 * until stopRefresh or stopLoadMore clears them.
 */
package com.cyrerix.cqx.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A pull-to-refresh, pull-to-load list: pulling the list down past the header's height and letting go calls
 * onRefresh; pulling it up at its end, or tapping the footer, calls onLoadMore while loading is
 * enabled. stopRefresh and stopLoadMore end the two states.
 */
public class XListView extends ListView {

	/** 列表的刷新和加载回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();

		/** Called as the header starts to show, so that the time shown can be brought up to date. */
		void showUpdateTime();
	}

	/** Pulling moves the header by this share of the finger's way. */
	private static final float PULL_RATIO = 1.8f;

	private final LinearLayout header;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footer;
	/**
	 * 60 dp in pixels: the header height past which a release refreshes, and twice the scaled
	 * upward pull needed to load more.
	 */
	private final int readyHeight;

	private IXListViewListener listener;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	/**
	 * -1 marks that no gesture is in progress, so the first MOVE after a missed DOWN takes its own
	 * position as the start.
	 */
	private float lastY = -1;
	/**
	 * Upward finger travel at the list's end during this gesture, in raw pixels; reset on DOWN and
	 * after release.
	 */
	private float pulledUp;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// For example, at density 2 readyHeight is 120 px, so a refresh needs the header past 120
		// px, about 216 px of finger travel.
		readyHeight = (int) (60 * context.getResources().getDisplayMetrics().density);

		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		header.addView(headerHint);
		header.addView(headerTime);
		LinearLayout headerBox = new LinearLayout(context);
		// The header sits in an outer box so its own LinearLayout params, starting at height 0,
		// can be resized by setHeaderHeight, whose cast depends on this.
		headerBox.addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(headerBox, null, false);

		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, readyHeight / 4, 0, readyHeight / 4);
		footer.setText("查看更多");
		footer.setVisibility(GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		LinearLayout footerBox = new LinearLayout(context);
		footerBox.addView(footer, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		// Not selectable as a list row; taps still reach the footer's own click listener.
		addFooterView(footerBox, null, false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/** 是否可以上拉加载更多 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footer.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText("下拉刷新");
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText("上次更新时间：" + time);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) header.getLayoutParams();
		// Clamped at 0 because an upward drag on an open header shrinks it by a negative dy.
		lp.height = Math.max(height, 0);
		header.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// While loading, a tap or a pull does not call onLoadMore again until stopLoadMore clears
		// the flag.
		if (pullLoadEnable && !loading) {
			loading = true;
			footer.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulledUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			int headerHeight = header.getLayoutParams().height;
			// Row 0 is the header box. An open header also takes upward moves, so it can be pushed
			// back closed.
			if (!refreshing && getFirstVisiblePosition() == 0 && (dy > 0 || headerHeight > 0)) {
				// showUpdateTime runs once per opening, when the header leaves height 0.
				if (headerHeight == 0 && listener != null) {
					listener.showUpdateTime();
				}
				// For example, an 18 px move down adds 10 px of header height.
				setHeaderHeight(headerHeight + (int) (dy / PULL_RATIO));
				headerHint.setText(header.getLayoutParams().height > readyHeight ? "松开刷新数据" : "下拉刷新");
				return true;
			}
			// getCount includes the header and footer boxes, so this checks that the footer box is
			// the last visible row.
			if (getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				// dy is negative here, so subtracting it adds the distance.
				pulledUp -= dy;
				if (pullLoadEnable && !loading) {
					footer.setText(pulledUp / PULL_RATIO > readyHeight / 2 ? "松开载入更多" : "查看更多");
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing && header.getLayoutParams().height > readyHeight) {
				refreshing = true;
				headerHint.setText("正在刷新...");
				// The header stays open at readyHeight with the refreshing text until stopRefresh.
				setHeaderHeight(readyHeight);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setHeaderHeight(0);
			}
			// For example, with readyHeight 120 the finger must have moved up more than 108 px (60
			// × 1.8); startLoadMore itself checks pullLoadEnable and loading.
			if (pulledUp / PULL_RATIO > readyHeight / 2) {
				startLoadMore();
			}
			pulledUp = 0;
			break;
		}
		// Except for a consumed header move, every event still reaches ListView, so normal
		// scrolling and taps go on.
		return super.onTouchEvent(ev);
	}
}
