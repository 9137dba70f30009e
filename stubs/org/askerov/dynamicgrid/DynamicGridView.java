// Replaces the DynamicGrid library (org.askerov.dynamicgrid): a GridView whose cells reorder by drag in edit mode.
package org.askerov.dynamicgrid;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter set here is shown through an order of its own, so any ListAdapter can be reordered.
 * That order goes back to the adapter's own one whenever the adapter reports a data change.
 * Item click and long-click listeners get adapter positions, and startEditMode takes one; the drag
 * listener gets grid positions.
 */
public class DynamicGridView extends GridView {

    public interface OnDragListener {
        void onDragStarted(int position);

        void onDragPositionsChanged(int oldPosition, int newPosition);
    }

    public interface OnDropListener {
        void onActionDrop();
    }

    private static final float WOBBLE_DEGREES = 2f;
    private static final long WOBBLE_PERIOD_MS = 240;

    private OrderAdapter orderAdapter;
    private OnDragListener dragListener;
    private OnDropListener dropListener;
    private boolean wobbleInEditMode = true;
    private boolean editMode;
    private int dragPosition = INVALID_POSITION;
    private Bitmap dragBitmap;
    private int touchX;
    private int touchY;
    private int grabX;
    private int grabY;
    private int downX;
    private int downY;
    private int downPosition = INVALID_POSITION;
    private boolean superCancelled;
    private final int touchSlop;

    public DynamicGridView(Context context) {
        this(context, null);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public DynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (orderAdapter != null) {
            orderAdapter.detach();
        }
        orderAdapter = adapter == null ? null : new OrderAdapter(adapter);
        super.setAdapter(orderAdapter);
    }

    public void setWobbleInEditMode(boolean wobble) {
        wobbleInEditMode = wobble;
        invalidate();
    }

    public void setOnDragListener(OnDragListener listener) {
        dragListener = listener;
    }

    public void setOnDropListener(OnDropListener listener) {
        dropListener = listener;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, toAdapterPosition(position), id);
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return listener.onItemLongClick(parent, view, toAdapterPosition(position), id);
            }
        });
    }

    /**
     * Enters edit mode and, for a valid adapter position, lifts that item so the finger that is
     * down drags it.
     */
    public void startEditMode(int adapterPosition) {
        editMode = true;
        int position = orderAdapter == null ? INVALID_POSITION : orderAdapter.indexOf(adapterPosition);
        if (position != INVALID_POSITION) {
            startDrag(position, touchX, touchY);
        }
        invalidate();
    }

    /** Leaves edit mode. */
    public void stopEditMode() {
        editMode = false;
        endDrag();
        invalidate();
    }

    private int toAdapterPosition(int position) {
        return orderAdapter == null ? position : orderAdapter.sourcePosition(position);
    }

    private void startDrag(int position, int fromX, int fromY) {
        View cell = getChildAt(position - getFirstVisiblePosition());
        if (cell == null || cell.getWidth() == 0 || cell.getHeight() == 0) {
            return;
        }
        dragBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(dragBitmap));
        grabX = fromX - cell.getLeft();
        grabY = fromY - cell.getTop();
        dragPosition = position;
        superCancelled = false;
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        orderAdapter.notifyDataSetChanged();
        if (dragListener != null) {
            dragListener.onDragStarted(position);
        }
    }

    private void endDrag() {
        if (dragPosition == INVALID_POSITION) {
            return;
        }
        dragPosition = INVALID_POSITION;
        dragBitmap = null;
        if (orderAdapter != null) {
            orderAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = (int) ev.getX();
            touchY = (int) ev.getY();
        }
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        touchX = (int) ev.getX();
        touchY = (int) ev.getY();
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = touchX;
            downY = touchY;
            downPosition = editMode ? pointToPosition(touchX, touchY) : INVALID_POSITION;
        } else if (action == MotionEvent.ACTION_MOVE && dragPosition == INVALID_POSITION
                && downPosition != INVALID_POSITION
                && Math.hypot(touchX - downX, touchY - downY) > touchSlop) {
            startDrag(downPosition, downX, downY);
            downPosition = INVALID_POSITION;
        }
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        if (!superCancelled) {
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            superCancelled = true;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            moveDragTo(touchX, touchY);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            endDrag();
            if (dropListener != null) {
                dropListener.onActionDrop();
            }
        }
        invalidate();
        return true;
    }

    private void moveDragTo(int x, int y) {
        int target = pointToPosition(x, y);
        if (target != INVALID_POSITION && target != dragPosition) {
            int from = dragPosition;
            orderAdapter.move(from, target);
            dragPosition = target;
            orderAdapter.notifyDataSetChanged();
            if (dragListener != null) {
                dragListener.onDragPositionsChanged(from, target);
            }
        }
        View first = getChildAt(0);
        int step = first == null ? 0 : first.getHeight() / 4;
        if (y < step && canScrollVertically(-1)) {
            smoothScrollBy(-step, 0);
        } else if (y > getHeight() - step && canScrollVertically(1)) {
            smoothScrollBy(step, 0);
        }
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (!editMode || !wobbleInEditMode) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int position = getFirstVisiblePosition() + indexOfChild(child);
        double phase = 2 * Math.PI * (drawingTime % WOBBLE_PERIOD_MS) / WOBBLE_PERIOD_MS;
        float angle = (float) (WOBBLE_DEGREES * Math.sin(phase + (position % 2) * Math.PI));
        int save = canvas.save();
        canvas.rotate(angle, child.getLeft() + child.getWidth() / 2f, child.getTop() + child.getHeight() / 2f);
        boolean more = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return more;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, touchX - grabX, touchY - grabY, null);
        }
        if (editMode && wobbleInEditMode) {
            postInvalidateOnAnimation();
        }
    }

    /** Shows the wrapped adapter in its own order and keeps the dragged cell's slot empty. */
    private class OrderAdapter extends BaseAdapter implements WrapperListAdapter {
        private final ListAdapter source;
        private final List<Integer> order = new ArrayList<Integer>();
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                resetOrder();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                resetOrder();
                notifyDataSetInvalidated();
            }
        };

        OrderAdapter(ListAdapter source) {
            this.source = source;
            resetOrder();
            source.registerDataSetObserver(observer);
        }

        void detach() {
            source.unregisterDataSetObserver(observer);
        }

        private void resetOrder() {
            order.clear();
            for (int i = 0; i < source.getCount(); i++) {
                order.add(i);
            }
        }

        int sourcePosition(int position) {
            return position >= 0 && position < order.size() ? order.get(position) : position;
        }

        int indexOf(int sourcePosition) {
            return order.indexOf(sourcePosition);
        }

        void move(int from, int to) {
            order.add(to, order.remove(from));
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return source;
        }

        @Override
        public int getCount() {
            return order.size();
        }

        @Override
        public Object getItem(int position) {
            return source.getItem(sourcePosition(position));
        }

        @Override
        public long getItemId(int position) {
            return source.getItemId(sourcePosition(position));
        }

        @Override
        public boolean hasStableIds() {
            return source.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return source.getItemViewType(sourcePosition(position));
        }

        @Override
        public int getViewTypeCount() {
            return source.getViewTypeCount();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return source.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return source.isEnabled(sourcePosition(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = source.getView(sourcePosition(position), convertView, parent);
            view.setVisibility(position == dragPosition ? View.INVISIBLE : View.VISIBLE);
            return view;
        }
    }
}
