package com.albelio.lifon.view.swipe;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose surface (the last child) can be dragged to the left to show the bottom view (the
 * first child) at the right edge. In LayDown mode the bottom view lies still under the surface;
 * in PullOut mode it is pulled in alongside the surface.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        LayDown, PullOut
    }

    public enum Status {
        Middle, Open, Close
    }

    public interface SwipeListener {
        void onClosed(SwipeLayout layout);

        void onStartOpen(SwipeLayout layout);

        void onOpened(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onDrag(SwipeLayout layout, float dx, float dy);
    }

    /**
     * Called after every layout pass, so the open state can be set again on a reused row.
     */
    public interface OnLayoutListener {
        void onOpenClose(SwipeLayout layout);
    }

    private final ViewDragHelper dragHelper;
    private ShowMode showMode = ShowMode.PullOut;
    private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
    private final List<OnLayoutListener> layoutListeners = new ArrayList<OnLayoutListener>();
    /**
     * How far the surface sits left of its closed place.
     */
    private int surfaceOffset;
    private Status lastStatus = Status.Close;
    /**
     * Whether swipe listeners hear about the current settling or dragging movement.
     */
    private boolean notifyMove = true;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public View getBottomView() {
        return getChildCount() > 1 ? getChildAt(0) : null;
    }

    public View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void addOnLayoutListener(OnLayoutListener listener) {
        layoutListeners.add(listener);
    }

    public Status getStatus() {
        View surface = getSurfaceView();
        if (surface == null) {
            return Status.Close;
        }
        int offset = getPaddingLeft() - surface.getLeft();
        if (offset == 0) {
            return Status.Close;
        }
        if (offset == getDragDistance()) {
            return Status.Open;
        }
        return Status.Middle;
    }

    public void open(boolean smooth, boolean notify) {
        moveSurface(getPaddingLeft() - getDragDistance(), smooth, notify);
    }

    public void close() {
        close(true, true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        moveSurface(getPaddingLeft(), smooth, notify);
    }

    private void moveSurface(int left, boolean smooth, boolean notify) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        if (smooth) {
            notifyMove = notify;
            if (dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
            return;
        }
        dragHelper.abort();
        surface.offsetLeftAndRight(left - surface.getLeft());
        surfaceOffset = getPaddingLeft() - left;
        layoutBottomView();
        invalidate();
        dispatchSwipeEvent(notify);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    private void layoutBottomView() {
        View bottom = getBottomView();
        View surface = getSurfaceView();
        if (bottom == null) {
            return;
        }
        int width = bottom.getMeasuredWidth();
        int left = showMode == ShowMode.PullOut ? surface.getRight() : getWidth() - getPaddingRight() - width;
        int top = getPaddingTop();
        bottom.layout(left, top, left + width, top + bottom.getMeasuredHeight());
    }

    private void dispatchSwipeEvent(boolean notify) {
        Status status = getStatus();
        if (notify) {
            View surface = getSurfaceView();
            for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
                listener.onUpdate(this, surface.getLeft() - getPaddingLeft(), surface.getTop() - getPaddingTop());
                if (status == lastStatus) {
                    continue;
                }
                if (lastStatus == Status.Close) {
                    listener.onStartOpen(this);
                } else if (lastStatus == Status.Open) {
                    listener.onStartClose(this);
                }
                if (status == Status.Open) {
                    listener.onOpened(this);
                } else if (status == Status.Close) {
                    listener.onClosed(this);
                }
            }
        }
        lastStatus = status;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View surface = getSurfaceView();
        if (surface != null && surfaceOffset != 0) {
            surface.offsetLeftAndRight(-surfaceOffset);
        }
        layoutBottomView();
        for (OnLayoutListener listener : new ArrayList<OnLayoutListener>(layoutListeners)) {
            listener.onOpenClose(this);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == getSurfaceView() && getDragDistance() > 0;
        }

        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            notifyMove = true;
            ViewParent parent = getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return Math.max(getPaddingLeft() - getDragDistance(), Math.min(left, getPaddingLeft()));
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return child.getTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            surfaceOffset = getPaddingLeft() - left;
            layoutBottomView();
            if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
                    listener.onDrag(SwipeLayout.this, dx, dy);
                }
            }
            dispatchSwipeEvent(notifyMove);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int distance = getDragDistance();
            boolean open = xvel < 0 || (xvel == 0 && getPaddingLeft() - releasedChild.getLeft() > distance / 2);
            dragHelper.settleCapturedViewAt(open ? getPaddingLeft() - distance : getPaddingLeft(), releasedChild.getTop());
            invalidate();
        }
    }
}
