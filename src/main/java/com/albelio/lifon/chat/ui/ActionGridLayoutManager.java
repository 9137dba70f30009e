/*
 * Adds nothing to GridLayoutManager: each constructor forwards its arguments to the matching
 * superclass constructor, so the grid behaves as a plain GridLayoutManager whose span count
 * callers can still change later.
 */
package com.albelio.lifon.chat.ui;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

public class ActionGridLayoutManager extends GridLayoutManager {

    public ActionGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ActionGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public ActionGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
