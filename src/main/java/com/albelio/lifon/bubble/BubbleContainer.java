/*
 * A FrameLayout that holds bubble views, each owned by a SlideViewController, and tracks them
 * twice: in a SparseArray keyed by viewType and in an ordered list. The public addView and
 * removeView throw, so children enter and leave only through addBubble, removeBubble and
 * removeAllBubbles, which call the superclass directly and keep both collections in step.
 * findFreeId scans the keyed array for the lowest key with no bubble. onMeasure sizes the
 * container to its largest child plus margins and padding, unless a fixed width has been set.
 */
package com.albelio.lifon.bubble;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import unnamed.SlideViewController;

public class BubbleContainer extends FrameLayout {

    /**
     * Keyed by viewType. removeBubble sets an entry to null rather than deleting it, and
     * findFreeId treats a null entry the same as a missing key.
     */
    private SparseArray<SlideViewController> bubbles;
    List<SlideViewController> bubbleList;
    /**
     * Mirrors window attachment; set true on attach and false on detach.
     */
    private boolean attached;
    /**
     * Zero means the width is measured from the children. Any nonzero value replaces the measured
     * width in onMeasure.
     */
    private int fixWidth;
    private Context context;

    public BubbleContainer(Context context) {
        super(context);
        this.context = context;
        initBubbles();
    }

    public BubbleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initBubbles();
    }

    public void setFixWidth(int width) {
        this.fixWidth = width;
    }

    private void initBubbles() {
        bubbleList = new ArrayList<>();
        bubbles = new SparseArray<>(10);
    }

    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.attached = true;
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.attached = false;
    }

    public void addBubble(SlideViewController bubble) {
        // A second bubble with the same viewType replaces the keyed entry, but both bubbles stay
        // in bubbleList and in the view tree.
        bubbles.put(bubble.viewType, bubble);
        bubbleList.add(bubble);
        // Calls super with index -1 to append at the end, because the overridden addView throws.
        // The child keeps its own layout params.
        super.addView(bubble.getView(), -1, bubble.getView().getLayoutParams());
    }

    /**
     * 移除所有气泡
     */
    public void removeAllBubbles() {
        // Detaches every view before the collections are cleared, so none stay on screen
        // untracked.
        for (SlideViewController bubble : bubbleList) {
            super.removeView(bubble.getView());
        }
        bubbleList.clear();
        bubbles.clear();
    }

    /**
     * 移除指定气泡
     *
     * @param bubble
     */
    public void removeBubble(SlideViewController bubble) {
        int viewId = bubble.viewType;
        // A bubble with viewType -1 is left attached and listed, and the call does nothing.
        if (viewId == -1) {
            return;
        }
        // Clears the key only if it still maps to this exact bubble, so a newer bubble that took
        // the same viewType stays registered.
        if (bubbles.get(viewId) == bubble) {
            bubbles.put(viewId, null);
        }
        bubbleList.remove(bubble);
        super.removeView(bubble.getView());
    }

    /**
     * Redirected so that clearing the container goes through the bubble bookkeeping instead of the
     * plain ViewGroup removal.
     */
    public void removeAllViews() {
        removeAllBubbles();
    }

    public int findFreeId() {
        int maxId;
        // Stops at the first key whose value is missing or null. Example: keys 0 and 1 hold
        // bubbles and key 2 was nulled by removeBubble, so the result is 2.
        for (maxId = 0; this.bubbles.get(maxId) != null; ++maxId) {
            ;
        }
        return maxId;
    }

    public boolean containsBubble(SlideViewController viewId) {
        return bubbleList.contains(viewId);
    }

    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        throw new RuntimeException("add view not support, please use addBubble!");
    }

    public void removeView(View view) {
        throw new RuntimeException("remove view not support, please use removeBubble!");
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int maxHeight = 0;
        int maxWidth = 0;
        int childState = 0;

        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                // makeMeasureSpec(0, 0) is UNSPECIFIED mode with size 0, so each child reports its
                // preferred size with no limit from the parent.
                this.measureChild(child, View.MeasureSpec.makeMeasureSpec(0, 0),
                        View.MeasureSpec.makeMeasureSpec(0, 0));
                // Requires the child's params to be MarginLayoutParams (FrameLayout.LayoutParams
                // qualifies). Any other type throws ClassCastException here.
                MarginLayoutParams p = (MarginLayoutParams) child.getLayoutParams();
                int leftMargin = p.leftMargin;
                int topMargin = p.topMargin;
                int rightMargin = p.rightMargin;
                int bottomMargin = p.bottomMargin;
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + leftMargin + rightMargin);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + topMargin + bottomMargin);
                childState = combineMeasuredStates(childState, child.getMeasuredState());
            }
        }

        maxWidth += this.getPaddingLeft() + this.getPaddingRight();
        maxHeight += this.getPaddingTop() + this.getPaddingBottom();
        maxHeight = Math.max(maxHeight, this.getSuggestedMinimumHeight());
        maxWidth = Math.max(maxWidth, this.getSuggestedMinimumWidth());
        // The fixed width is applied after padding and the minimum have been added, so it replaces
        // them entirely rather than adding to them.
        maxWidth = fixWidth != 0 ? fixWidth : maxWidth;
        // Both specs are UNSPECIFIED with the computed size, so resolveSizeAndState returns that
        // size. The height state is shifted 16 bits into its slot. Example: one child 100 wide
        // with margins of 8 on each side and padding of 4 on each side gives a width of 100 + 16 +
        // 8 = 124.
        this.setMeasuredDimension(resolveSizeAndState(maxWidth, MeasureSpec.makeMeasureSpec(maxWidth, 0), childState),
                resolveSizeAndState(maxHeight, MeasureSpec.makeMeasureSpec(maxHeight, 0), childState << 16));
    }
}
