package com.albelio.lifon.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import unnamed.ExpandCollapseAnimation;
import unnamed.ViewAnimations;

/**
 * A cinema row: the first child is the header that is always shown, the second the show-time part
 * that unfolds under it. The show-time part starts folded.
 */
public class TheaterExpandableLayout extends LinearLayout {
    private View headerView;
    private View contentView;
    private boolean expanded;

    public TheaterExpandableLayout(Context context) {
        this(context, null);
    }

    public TheaterExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        headerView = getChildAt(0);
        contentView = getChildAt(1);
        contentView.setVisibility(GONE);
    }

    public View getHeaderView() {
        return headerView;
    }

    /**
     * Unfolds the show-time part; it grows into place when animate is set and the row is laid
     * out.
     */
    public void expand(boolean animate) {
        if (expanded) {
            return;
        }
        expanded = true;
        contentView.clearAnimation();
        if (animate && ViewCompat.isLaidOut(this)) {
            ViewAnimations.animate(contentView, ExpandCollapseAnimation.EXPAND);
        } else {
            contentView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            contentView.setVisibility(VISIBLE);
        }
    }

    public void collapse(boolean animate) {
        if (!expanded) {
            return;
        }
        expanded = false;
        contentView.clearAnimation();
        if (animate && ViewCompat.isLaidOut(this)) {
            ViewAnimations.animate(contentView, ExpandCollapseAnimation.COLLAPSE);
        } else {
            contentView.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            contentView.setVisibility(GONE);
        }
    }
}
