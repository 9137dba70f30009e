/*
 * App bar behavior that remembers whether the last nested pre-scroll moved down and adjusts each
 * nested fling to match. When the fling runs toward the top, a SwipeRefreshLayout target is
 * replaced by its first child, and if that child is a RecyclerView whose first visible item lies
 * past position three, the fling is reported as consumed before the default handling runs.
 */
package com.albelio.lifon.base;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 在用户RecyclerView 滑动 item -4 时Appbar 不再弹出
 */
public final class FlingBehavior extends AppBarLayout.Behavior {

    // First visible adapter position above which an upward fling is reported as consumed
    private static final int SCROLL_THRESHOLD = 3;

    /**
     * Set after each pre-scroll; a dy of zero counts as not scrolling down.
     */
    private boolean isScrollingDown;

    public FlingBehavior() {
        super();
    }

    public FlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }



    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                 View target, float velocityX, float velocityY, boolean consumed) {

        // Flip the fling direction when it disagrees with the last scroll direction
        if ((velocityY > 0 && !isScrollingDown) || (velocityY < 0 && isScrollingDown)) {
            // For example, a velocity of 800 after an upward pre-scroll becomes -800.
            velocityY = velocityY * -1;
        }

        View scrollTarget = target;

        if (target instanceof SwipeRefreshLayout && velocityY < 0) {
            scrollTarget = ((SwipeRefreshLayout) target).getChildAt(0);
        }
        if (scrollTarget instanceof RecyclerView && velocityY < 0) {
            final RecyclerView recyclerView = (RecyclerView) scrollTarget;
            final View firstChild = recyclerView.getChildAt(0);
            // With the first visible item at adapter position 5, consumed is true; at position 2
            // it is false.
            final int childAdapterPosition = recyclerView.getChildAdapterPosition(firstChild);

            consumed = childAdapterPosition > SCROLL_THRESHOLD;
        }

        // The unwrapped target is passed on, not the original one.
        return super.onNestedFling(coordinatorLayout, child, scrollTarget, velocityX, velocityY, consumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        isScrollingDown = dy > 0;
    }
}
