package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A ViewPager that shows the current page in the middle with its neighbours peeking in at both
 * sides. Each page is as wide as the adapter's getPageWidth asks for; the space this leaves is
 * split between the two sides as padding.
 */
public class CenterViewPager extends ViewPager {

    public CenterViewPager(Context context) {
        super(context);
        setClipToPadding(false);
    }

    public CenterViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        float pageWidth = 1f;
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            pageWidth = Math.min(1f, adapter.getPageWidth(getCurrentItem()));
        }
        int side = (int) (width * (1f - pageWidth) / 2);
        if (getPaddingLeft() != side || getPaddingRight() != side) {
            setPadding(side, getPaddingTop(), side, getPaddingBottom());
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The page width is already taken out of the padding, so each page fills the space between.
     */
    @Override
    ItemInfo addNewItem(int position, int index) {
        ItemInfo info = super.addNewItem(position, index);
        info.widthFactor = 1f;
        return info;
    }

    public interface OnPageChangeListener extends ViewPager.OnPageChangeListener {
    }
}
