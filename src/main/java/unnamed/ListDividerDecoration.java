/*
 * Draws a list divider drawable over a RecyclerView, either below each row in vertical mode or to
 * the right of each column in horizontal mode. The constructor fixes the drawable and an inset.
 * getItemOffsets reserves the drawable's intrinsic height or width after every item, and
 * onDrawOver paints the divider into that gap. In vertical mode the adapter's item types decide
 * which rows get a line.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelio.lifon.R;

public class ListDividerDecoration extends RecyclerView.ItemDecoration
{
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Drawable divider;
    private Context context;
    private int orientation;
    /**
     * Pixels trimmed from each end of vertical dividers; horizontal drawing does not read it.
     */
    private int dividerSize;

    /**
     * Uses a default inset of 10dp on both sides of vertical dividers.
     */
    public ListDividerDecoration(Context context, int orientation)
    {
        this.context = context;
        this.divider = context.getResources().getDrawable(R.drawable.list_divider);
        setOrientation(orientation);
        dividerSize = DisplayUtil.dpToPx(this.context, 10f);
    }

    /**
     * dividerSize here is taken as pixels as given, while the other constructor converts 10dp.
     */
    public ListDividerDecoration(Context context, int orientation, int dividerSize)
    {
        this.context = context;
        this.divider = context.getResources().getDrawable(R.drawable.list_divider);
        setOrientation(orientation);
        this.dividerSize = dividerSize;
    }

    /**
     * Only HORIZONTAL (0) and VERTICAL (1) are accepted. Any other value throws before the field
     * changes, so a failed call keeps the old orientation.
     */
    public void setOrientation(int orientation)
    {
        if (orientation != HORIZONTAL && orientation != VERTICAL)
        {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    /**
     * Drawing after the children puts the divider above item content inside the reserved gap.
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state)
    {
        if (orientation == VERTICAL)
        {
            drawVertical(c, parent);
        } else
        {
            drawHorizontal(c, parent);
        }
    }

    public void drawVertical(Canvas c, RecyclerView parent)
    {
        // With a 1080px-wide list, no padding and a 30px inset, the line spans x from 30 to 1050.
        final int left = parent.getPaddingLeft() + dividerSize;
        final int right = parent.getWidth() - parent.getPaddingRight() - dividerSize;

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = parent.getChildAt(i);
            // The adapter must be a BaseLoadMoreAdapter or this cast throws. If the adapter or
            // layout manager is null, the type check is skipped and every child gets a divider.
            BaseLoadMoreAdapter adapter = (BaseLoadMoreAdapter)parent.getAdapter();
            RecyclerView.LayoutManager lm = parent.getLayoutManager();
            if (adapter != null && lm != null)
            {
                int position = lm.getPosition(child);
                // only items of type 0 get a divider
                if (adapter.getItemType(position) != 0 || adapter.getItemType(position) == 1)
                {
                    continue;
                }
            }

            // The line starts under the child's bottom margin and follows its translationY, so it
            // moves with rows during item animations.
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int top = child.getBottom() + params.bottomMargin +
                    Math.round(ViewCompat.getTranslationY(child));
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public void drawHorizontal(Canvas c, RecyclerView parent)
    {
        // Horizontal dividers run the full padded height and are not filtered by item type.
        final int top = parent.getPaddingTop();
        final int bottom = parent.getHeight() - parent.getPaddingBottom();

        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();
            final int left = child.getRight() + params.rightMargin +
                    Math.round(ViewCompat.getTranslationX(child));
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * Space is reserved after every item, including rows the vertical pass skips, so a skipped row
     * still gets an empty gap of the divider's height.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        if (orientation == VERTICAL)
        {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else
        {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
