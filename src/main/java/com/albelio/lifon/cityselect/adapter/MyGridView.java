/*
 * Grid that measures itself tall enough to show every row, so it can sit inside an outer scrolling
 * list without scrolling on its own.
 */
package com.albelio.lifon.cityselect.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 以不受限的高度测量，使所有行都完整显示
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting right by two clears the two top bits MeasureSpec keeps for the mode, leaving
        // the largest valid size; with AT_MOST the grid takes its full content height.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(Integer.MAX_VALUE >> 2), MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

}
