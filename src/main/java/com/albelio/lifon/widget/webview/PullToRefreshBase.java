package com.albelio.lifon.widget.webview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

/**
 * Pull-to-refresh around a content view; the pull starts only when that view is scrolled to its
 * top.
 */
public class PullToRefreshBase extends SwipeRefreshLayout {
    private View refreshableView;
    private boolean disableScrollingWhileRefreshing = true;

    public interface OnRefreshListener extends SwipeRefreshLayout.OnRefreshListener {
    }

    public PullToRefreshBase(Context context) {
        super(context);
    }

    public void setRefreshableView(View view) {
        refreshableView = view;
    }

    public void setPullToRefreshEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setDisableScrollingWhileRefreshing(boolean disable) {
        disableScrollingWhileRefreshing = disable;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        super.setOnRefreshListener(listener);
    }

    public void onRefreshComplete() {
        setRefreshing(false);
    }

    @Override
    public boolean canChildScrollUp() {
        if (refreshableView != null) {
            return refreshableView.canScrollVertically(-1);
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        return !(disableScrollingWhileRefreshing && isRefreshing()) && super.onInterceptTouchEvent(ev);
    }
}
