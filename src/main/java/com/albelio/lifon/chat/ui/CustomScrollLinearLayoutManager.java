/*
 * Supplies a linear layout manager whose smooth scrolls run at a fixed pace: each call builds a
 * LinearSmoothScroller that asks this manager for the scroll direction and times the motion from
 * pixel distance alone, whatever the screen density.
 */
package com.albelio.lifon.chat.ui;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.albelio.lifon.widget.LinearLayoutManager;

public class CustomScrollLinearLayoutManager extends LinearLayoutManager {


    private static final float SCROLL_DISTANCE_DP = 50.0f;

    public CustomScrollLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The scroller delegates direction to this manager and is then started for the requested
        // position.
        RecyclerView.SmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        return CustomScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Reports 2 ms per pixel, ignoring the display metrics.
                        return 2.0f;
                    }

                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Time is half a millisecond per pixel, rounded up: 600 px take 300 ms and
                        // 3 px take 2 ms.
                        return (int) Math.ceil((float) Math.abs(dx) / 2.0f);
                    }
                };
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
