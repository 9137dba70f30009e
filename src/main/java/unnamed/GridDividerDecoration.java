/*
 * Draws the theme's list divider as a strip below and a strip to the right of every visible
 * RecyclerView child, and reserves room for those strips in the item offsets. getItemOffsets uses
 * the span count and the adapter's item count to decide whether a position is in the last row
 * and/or last column of a GridLayoutManager. It drops the right gap in the last column and the
 * bottom gap in the last row. onDraw paints both strips for each attached child through
 * drawVertical and drawHorizontal, which share the one divider drawable loaded in the constructor.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 网格布局分隔线。
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    /**
     * Single theme attribute looked up in the constructor, so index 0 of the resulting TypedArray
     * is the list divider drawable.
     */
    private static final int[] attrs = new int[] { android.R.attr.listDivider };

    private Drawable divider;

    public GridDividerDecoration(Context context) {
        // recycle must follow getDrawable, because the TypedArray goes back to a shared pool and
        // must not be read afterwards.
        final TypedArray a = context.obtainStyledAttributes(attrs);
        divider = a.getDrawable(0);
        a.recycle();
    }

    /**
     * Paints over every attached child, including children in the last row or column that were
     * given no offset.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVertical(c, parent);
        drawHorizontal(c, parent);
    }

    /**
     * 获得当前layoutmanager的spanCount。非GridLayoutManager和StaggeredGridLayoutManager时返回-1。
     */
    private int getSpanCount2(RecyclerView parent) {
        // Stays -1 when the layout manager is neither grid type, for example a
        // LinearLayoutManager.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager)
                    .getSpanCount();
        }

        return spanCount;
    }

    /**
     * Despite its name, this paints a horizontal strip along each child's bottom margin edge. The
     * right end is extended by the divider width so it also fills the corner below the
     * neighbouring right strip. For example, with child right 100, right margin 0 and a 2 px wide
     * divider, the strip ends at 102.
     */
    public void drawVertical(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);

            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getLeft() - params.leftMargin;
            final int right = child.getRight() + params.rightMargin
                    + divider.getIntrinsicWidth();
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Paints a vertical strip just past each child's right margin. It is as tall as the child plus
     * its top and bottom margins and as wide as the divider's intrinsic width.
     */
    public void drawHorizontal(Canvas c, RecyclerView parent) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getTop() - params.topMargin;
            final int bottom = child.getBottom() + params.bottomMargin;
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Only a GridLayoutManager can give true, and only when pos + 1 is a multiple of spanCount.
     * For example, spanCount 3 gives true for pos 2, 5 and 8.
     */
    private boolean isLastColumn(RecyclerView parent, int pos, int spanCount,
            int childCount) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            Logger.d("isLastColumn", "pos=" + pos + ",spanCount=" + spanCount
                    + ",childCount=" + childCount);
            if ((pos + 1) % spanCount == 0) {
                Logger.d("isLastColumn", "true");
                return true;
            }
        }
        Logger.d("isLastColumn", "false");

        return false;
    }

    /**
     * childCount is the adapter item count, and only a GridLayoutManager can give true. With
     * spanCount 3 and 10 items, 1 item is left over, so pos 9 and up is the last row. With 9 items
     * the rows are full, so pos (3−1)·3 = 6 and up is the last row. With 3 or fewer items they all
     * sit in one row.
     */
    private boolean isLastRow(RecyclerView parent, int pos, int spanCount,
            int childCount) {
        boolean isLastRow = false;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            if (childCount <= spanCount) {
                isLastRow = true;
            } else {
                // 并不是完整的一行
                int lastRemain = childCount % spanCount;
                if (lastRemain > 0) {
                    int lastRowCount = childCount - lastRemain;
                    if (pos >= lastRowCount) {
                        isLastRow = true;
                    }
                } else {
                    // 是完整的一行
                    int lastRowCount = (childCount / spanCount - 1) * spanCount;
                    if (pos >= lastRowCount) {
                        isLastRow = true;
                    }
                }
            }
        }

        return isLastRow;
    }

    /**
     * 设置偏移：只设置right和bottom的边距。
     */
    @Override
    public void getItemOffsets(Rect outRect, int itemPosition,
            RecyclerView parent) {
        // For non-grid managers the span count is -1, neither helper returns true, and every item
        // gets both gaps.
        int spanCount = getSpanCount2(parent);
        // parent.getAdapter() must be non-null at this point.
        int childCount = parent.getAdapter().getItemCount();

        boolean isLastRow = isLastRow(parent, itemPosition, spanCount,
                childCount);
        boolean isLastColumn = isLastColumn(parent, itemPosition, spanCount,
                childCount);

        // The bottom-right item gets no gap, other last-row items keep only a right gap, and other
        // last-column items keep only a bottom gap.
        if (isLastRow && isLastColumn) {
            outRect.set(0, 0, 0, 0);
            return;
        } else if (isLastRow) {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        } else if (isLastColumn) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            // 同时设置Bottom和Right，对应上面的drawVertical和drawHorizontal
            outRect.set(0, 0, divider.getIntrinsicWidth(),
                    divider.getIntrinsicHeight());
        }
    }
}
