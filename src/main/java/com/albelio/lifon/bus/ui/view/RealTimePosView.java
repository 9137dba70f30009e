/*
 * RecyclerView subclass with no behaviour of its own: each constructor passes its arguments on to
 * a RecyclerView constructor and then calls the empty init hook.
 */
package com.albelio.lifon.bus.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public final class RealTimePosView extends RecyclerView {

    public RealTimePosView(Context context) {
        this(context, null);
        init();
    }

    public RealTimePosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RealTimePosView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }

}
