// Replaces the DragSortListView library (com.mobeta.android.dslv): a ListView whose rows are dragged to sort or remove.
package com.mobeta.android.dslv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.ListView;

/**
 * A drag is started from outside (usually by a touch listener) with a row and the directions the
 * floating copy of that row may move in: 1 right, 2 left, 4 down, 8 up. While it floats the row's
 * own slot is left blank and a line marks where it would land. Lifting the finger drops it there
 * and the DropListener gets the old and new positions; a removing stop calls the RemoveListener.
 * Positions passed in and out leave out header views.
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    public interface FloatViewManager {
        void onDragFloatView(View floatView, Point floatPoint, Point touchPoint);
    }

    private DropListener dropListener;
    private RemoveListener removeListener;
    private FloatViewManager floatViewManager;

    private ImageView floatView;
    private int dragFlags;
    private int dragFrom = -1;
    private int dragTo = -1;
    private int floatLeft;
    private int floatTop;
    private int originLeft;
    private int originTop;
    private int grabX;
    private int grabY;
    private int lastX;
    private int lastY;
    private int downY;
    private boolean scrollIntercepted;
    private boolean superCancelled;
    private final int touchSlop;
    private final Paint markerPaint = new Paint();

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        markerPaint.setColor(0xFF888888);
        markerPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setFloatViewManager(FloatViewManager manager) {
        floatViewManager = manager;
    }

    /** Drag enabled: an adapter is set and the list is enabled. */
    public boolean isDragEnabled() {
        return getAdapter() != null && isEnabled();
    }

    /** The list has taken the current gesture as its own scroll. */
    public boolean listViewIntercepted() {
        return scrollIntercepted;
    }

    /**
     * Starts a drag of the row at position; deltaX/deltaY are the touch point inside the row.
     * Returns false when a drag is already running or the row is not on screen.
     */
    public boolean startDrag(int position, int flags, int deltaX, int deltaY) {
        if (floatView != null || !isDragEnabled() || flags == 0) {
            return false;
        }
        int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        View row = getChildAt(position + getHeaderViewsCount() - getFirstVisiblePosition());
        if (position < 0 || position >= count || row == null || row.getWidth() == 0 || row.getHeight() == 0) {
            return false;
        }
        Bitmap snapshot = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
        row.draw(new Canvas(snapshot));
        floatView = new ImageView(getContext());
        floatView.setImageBitmap(snapshot);
        floatView.measure(View.MeasureSpec.makeMeasureSpec(row.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(row.getHeight(), View.MeasureSpec.EXACTLY));
        floatView.layout(0, 0, row.getWidth(), row.getHeight());
        dragFlags = flags;
        dragFrom = position;
        dragTo = position;
        originLeft = row.getLeft();
        originTop = row.getTop();
        grabX = deltaX;
        grabY = deltaY;
        superCancelled = false;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        moveFloat(lastX, lastY);
        return true;
    }

    /** Ends the drag: removing calls the RemoveListener, otherwise the DropListener. */
    public void stopDrag(boolean remove, float velocityX) {
        if (floatView == null) {
            return;
        }
        int from = dragFrom;
        int to = dragTo;
        clearDrag();
        if (remove) {
            if (removeListener != null) {
                removeListener.remove(from);
            }
        } else if (dropListener != null) {
            dropListener.drop(from, to);
        }
    }

    /** Removes a row through the RemoveListener, ending a drag of that row first. */
    public void removeItem(int which) {
        if (floatView != null && which == dragFrom) {
            stopDrag(true, 0f);
        } else if (removeListener != null) {
            removeListener.remove(which);
        }
    }

    private void clearDrag() {
        floatView = null;
        dragFrom = -1;
        dragTo = -1;
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downY = lastY;
            scrollIntercepted = false;
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_MOVE && floatView == null && Math.abs(lastY - downY) > touchSlop) {
            scrollIntercepted = true;
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return floatView != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (floatView == null) {
            return super.onTouchEvent(ev);
        }
        if (!superCancelled) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            superCancelled = true;
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            moveFloat((int) ev.getX(), (int) ev.getY());
        } else if (action == MotionEvent.ACTION_UP) {
            stopDrag(false, 0f);
        } else if (action == MotionEvent.ACTION_CANCEL) {
            clearDrag();
        }
        return true;
    }

    private void moveFloat(int x, int y) {
        int left = originLeft;
        if ((dragFlags & 3) != 0) {
            left = x - grabX;
            if ((dragFlags & 1) == 0) {
                left = Math.min(left, originLeft);
            }
            if ((dragFlags & 2) == 0) {
                left = Math.max(left, originLeft);
            }
        }
        int top = originTop;
        if ((dragFlags & 12) != 0) {
            top = y - grabY;
            if ((dragFlags & 4) == 0) {
                top = Math.min(top, originTop);
            }
            if ((dragFlags & 8) == 0) {
                top = Math.max(top, originTop);
            }
        }
        floatLeft = left;
        floatTop = top;
        dragTo = targetFor(top + floatView.getHeight() / 2);
        if (floatViewManager != null) {
            floatViewManager.onDragFloatView(floatView, new Point(floatLeft, floatTop), new Point(x, y));
        }
        int edge = floatView.getHeight() / 2;
        if (y < edge && canScrollVertically(-1)) {
            smoothScrollBy(-edge, 0);
        } else if (y > getHeight() - edge && canScrollVertically(1)) {
            smoothScrollBy(edge, 0);
        }
        invalidate();
    }

    private int targetFor(int centerY) {
        if ((dragFlags & 12) == 0 || getChildCount() == 0) {
            return dragFrom;
        }
        int position = pointToPosition(getWidth() / 2, centerY);
        if (position == INVALID_POSITION) {
            position = centerY < getChildAt(0).getTop() ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        int count = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        return Math.max(0, Math.min(count - 1, position - getHeaderViewsCount()));
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (floatView != null && getFirstVisiblePosition() + indexOfChild(child) - getHeaderViewsCount() == dragFrom) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (floatView == null) {
            return;
        }
        if (dragTo != dragFrom) {
            View target = getChildAt(dragTo + getHeaderViewsCount() - getFirstVisiblePosition());
            if (target != null) {
                float lineY = dragTo < dragFrom ? target.getTop() : target.getBottom();
                canvas.drawLine(target.getLeft(), lineY, target.getRight(), lineY, markerPaint);
            }
        }
        int save = canvas.save();
        canvas.translate(floatLeft, floatTop);
        floatView.draw(canvas);
        canvas.restoreToCount(save);
    }
}
