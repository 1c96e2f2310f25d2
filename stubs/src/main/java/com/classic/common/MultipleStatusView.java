// Stand-in for com.classic.common.MultipleStatusView (MultipleStatusView library), written from
// the app's calls: a FrameLayout that shows either its own children (the content from the
// layout) or one built-in state view. While the empty, error or no-network view shows, a tap
// anywhere on it runs the listener given to setOnClickListener (the retry).
package com.classic.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MultipleStatusView extends FrameLayout {
    private static final int CONTENT = 0, EMPTY = 1, ERROR = 2, NO_NETWORK = 3, LOADING = 4;
    private static final String[] TEXTS = { null, "暂无数据", "加载失败，点击重试", "网络异常，点击重试" };
    private final View[] stateViews = new View[5];
    private int status = CONTENT;

    public MultipleStatusView(Context context) {
        this(context, null);
    }

    public MultipleStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showContent() {
        show(CONTENT);
    }

    public void showEmpty() {
        show(EMPTY);
    }

    public void showError() {
        show(ERROR);
    }

    public void showNoNetwork() {
        show(NO_NETWORK);
    }

    public void showLoading() {
        show(LOADING);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        setClickable(retryable() && l != null);
    }

    private boolean retryable() {
        return status == EMPTY || status == ERROR || status == NO_NETWORK;
    }

    private void show(int state) {
        status = state;
        if (state != CONTENT && stateViews[state] == null) {
            View v;
            if (state == LOADING) {
                v = new ProgressBar(getContext());
            } else {
                TextView text = new TextView(getContext());
                text.setText(TEXTS[state]);
                text.setTextSize(16);
                text.setTextColor(Color.GRAY);
                text.setGravity(Gravity.CENTER);
                v = text;
            }
            stateViews[state] = v;
            addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int kind = CONTENT;
            for (int s = EMPTY; s <= LOADING; s++) {
                if (stateViews[s] == child) kind = s;
            }
            child.setVisibility(kind == state ? VISIBLE : GONE);
        }
        setClickable(retryable() && hasOnClickListeners());
    }
}
