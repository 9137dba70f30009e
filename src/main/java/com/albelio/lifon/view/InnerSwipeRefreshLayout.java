package com.albelio.lifon.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * A SwipeRefreshLayout that refuses nested scrolling while a refresh is in progress.
 */
public class InnerSwipeRefreshLayout extends SwipeRefreshLayout {

    public InnerSwipeRefreshLayout(Context context) {
        super(context);
    }

    public InnerSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 正在刷新时不接受嵌套滚动
     *
     * @param child               view
     * @param target              the target view of the nested scrolling parent which is
     *                            attempting to begin the nested scroll. This is the view in which the
     *                            nested scrolling operation originated.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // While refreshing, nested scrolls from children are not taken up by this layout.
        return !isRefreshing() && super.onStartNestedScroll(child, target, nestedScrollAxes);
    }
}
