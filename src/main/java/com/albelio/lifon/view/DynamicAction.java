/*
 * Lays out added items two per row, separated by divider lines, with children kept in groups of
 * five: item, 1-pixel-wide line, item, then two 1-pixel-tall lines. addItem inserts any lines due
 * before each item so the pattern holds. The index helpers map between positions in a group and
 * child indices. onMeasure sizes items to half the width left beside the narrow line and to
 * rowHeight. onLayout places children in index order and wraps at the right edge. The line
 * counters live apart from the children, so clearItems resets both together.
 */
package com.albelio.lifon.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.albelio.lifon.R;

public class DynamicAction extends FrameLayout {


    /**
     * Height of each item row in pixels, taken from attribute index 8.
     */
    private int rowHeight;

    /**
     * Counts of inserted line views of each kind. contentCount subtracts both from the child
     * count.
     */
    private int horizontalLineCount;
    private int verticalLineCount;
    private int spacerCount = 0;
    private int halfVerticalLines = 0;

    /**
     * Pixel margins around the 1-pixel-tall lines (first) and the 1-pixel-wide lines (second).
     * onLayout applies them in place of LayoutParams margins.
     */
    private int firstLeft, firstRight;
    private int firstTop, firstBottom;
    private int secondLeft, secondRight;
    private int secondTop, secondBottom;

    private LayoutInflater inflater;

    /**
     * Index modulo 5 gives the slot within a group. Slots 0 and 2 are items (-1), slot 1 is a
     * 1-pixel-wide line (-2), and slots 3 and 4 are 1-pixel-tall lines (-3). A negative index
     * yields 0.
     */
    private int childType(int childIndex){
        switch (childIndex % 5) {
            case 1:
                return -2;
            case 3:
            case 4:
                return -3;
            case 0:
            case 2:
                return -1;
            default:
                return 0;
        }
    }

    private int nextChildType(){return childType(getChildCount());}

    private int contentCount(){return getChildCount() - horizontalLineCount - verticalLineCount;}

    /**
     * Two items share each group of five, so n = 0, 1, 2, 3 map to children 0, 2, 5, 7.
     */
    public View getPrimaryChild(int childCount) {
        if (childCount < 0) {
            return null;
        } else if (childCount % 2 == 0) {
            return getChildAt(childCount / 2 * 5);
        } else {
            return getChildAt((childCount - 1) / 2 * 5 + 2);
        }
    }

    /**
     * Index of the n-th line of type -3: n = 0, 1, 2, 3 map to children 3, 4, 8, 9.
     */
    private View getSecondaryChild(int childCount) {
        if (childCount < 0) {
            return null;
        } else if (childCount % 2 == 0) {
            return getChildAt(childCount / 2 * 5 + 3);
        } else {
            return getChildAt((childCount - 1) / 2 * 5 + 4);
        }
    }

    /**
     * The n-th line of type -2 sits at slot 1 of group n, so children 1, 6, 11.
     */
    private View getHorizontalLine(int childCount){
        if (childCount < 0) {
            return null;
        } else {
            return getChildAt(childCount * 5 + 1);
        }
    }

    private void placeDivider(int dividerType, View primary, int x, int y){
    }

    private void layoutContent(View view, int left, int top, int right, int bottom){
        view.layout(left, top, right, bottom);
    }

    private void layoutHorizontalLine(View view, int left, int top, int right, int bottom){
        view.layout(left, top, right, bottom);
    }

    private void layoutVerticalLine(View view, int left, int top, int right, int bottom){
        view.layout(left, top, right, bottom);
    }

    public DynamicAction(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes are read by position in R.styleable.DynamicAction. Positions 0-3 are first
        // left, right, top and bottom, 4-7 are the same for second, and 8 is rowHeight, so
        // reordering that declaration moves values into other fields.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynamicAction);
        firstLeft = (int)a.getDimension(0, 0);
        firstTop = (int)a.getDimension(2, 0);
        firstRight = (int)a.getDimension(1, 0);
        firstBottom = (int)a.getDimension(3, 0);
        secondLeft = (int)a.getDimension(4, 0);
        secondTop = (int)a.getDimension(6, 0);
        secondRight = (int)a.getDimension(5, 0);
        secondBottom = (int)a.getDimension(7, 0);
        rowHeight = (int)a.getDimension(8, 0);
        a.recycle();
        // Kept for inflating the divider lines that addItem inserts.
        inflater = LayoutInflater.from(context);
    }

    public DynamicAction(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicAction(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int contentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int leftTotalHeight = contentCount();
        // Height is ceil(items / 2) rows of rowHeight plus 1 + firstBottom for each pair of
        // vertical lines. Five items with four vertical lines give 3 * rowHeight + 2 * (1 + firstBottom).
        int lineHeight = verticalLineCount / 2 * (1 + firstBottom);//int向下取整
        double leftHeight  = Math.ceil((double) leftTotalHeight / (double)2);
        int rows = (int)leftHeight;
        int firstLineHeight = rows * rowHeight + lineHeight;
        setMeasuredDimension(resolveSizeAndState(contentWidth, widthMeasureSpec, 0), resolveSizeAndState(firstLineHeight, heightMeasureSpec, 0));
        if (horizontalLineCount > 0) {
            // When a 1-pixel-wide line exists, its width and side margins are removed before
            // halving, so the two items and the line fit in one row.
            contentWidth -= 1 + secondLeft + secondRight;
            spacerCount++;
        }
        int halfMeasuredWidth = getMeasuredWidth() / 2;
        int halfMeasuredHeight = getMeasuredHeight();
        if (verticalLineCount > 0){
            int totalLineCount = verticalLineCount;
            int halfCount = totalLineCount / 2;
            halfVerticalLines = halfCount;
            halfMeasuredHeight -= halfVerticalLines;
        }
        // Item width is that remainder halved. A 100 px view with no margins leaves 99, which
        // gives 49 px items.
        int halfParentWidthSpec = MeasureSpec.makeMeasureSpec(contentWidth / 2, MeasureSpec.EXACTLY);
        int rowHeightSpec = MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.EXACTLY);

        int countById = contentCount();
        for (int i = 0; i < countById; i++) {
            View primaryChild = getPrimaryChild(i);
            // Each item is measured at exactly half the width left beside the horizontal line and
            // exactly rowHeight.
            measureChildWithMargins(primaryChild, halfParentWidthSpec, 0, rowHeightSpec, 0);
        }
        for (int i = 0; i < countById; i++) {
            View primaryChild = getPrimaryChild(i);
            int verticalChildCount = primaryChild.getMeasuredWidth() / 5;
            int width = verticalChildCount * 4;
        }
        // Narrow lines span the row height minus their top and bottom margins, so once shifted
        // down by secondTop they stay inside the row.
        int dividerLineHeight = rowHeight - secondTop - secondBottom;
        int onePixelWidthSpec = MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY);
        int dividerLineHeightSpec = MeasureSpec.makeMeasureSpec(dividerLineHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < horizontalLineCount; i++) {
            View verticalDividerLine = getHorizontalLine(i);
            measureChildWithMargins(verticalDividerLine, onePixelWidthSpec, 0, dividerLineHeightSpec, 0);
        }

        // Each 1-pixel-tall line spans half the measured width minus its own side margins, so two
        // of them side by side fill the width.
        int verticalDividerLineWidth = halfMeasuredWidth -  firstLeft - firstRight;
        int verticalDividerLineWidthSpec = MeasureSpec.makeMeasureSpec(verticalDividerLineWidth, MeasureSpec.EXACTLY);
        int verticalDividerHeightSpec = MeasureSpec.makeMeasureSpec(1, MeasureSpec.EXACTLY);
        for(int i = 0; i < verticalLineCount; i++){
            View verticalDividerLine = getSecondaryChild(i);
            measureChildWithMargins(verticalDividerLine, verticalDividerLineWidthSpec, 0, verticalDividerHeightSpec, 0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // A pen position moves left to right over the children in index order. Items use their
        // MarginLayoutParams margins, which FrameLayout's default params provide, and lines use
        // the first or second margin fields.
        final int count = getChildCount();
        int parentLeft = 0;
        int parentTop = 0;
        final int width = r - l;
        int childLeft = parentLeft;
        int childTop = parentTop;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) child.getLayoutParams();
            int right = childLeft + child.getMeasuredWidth();
            int bottom = childTop + child.getMeasuredHeight();
            int rightMargin = 0;
            int bottomMargin = 0;
            switch (childType(i)) {
                case -1:
                    layoutContent(child, childLeft + lp.leftMargin, childTop + lp.topMargin, right + lp.leftMargin, bottom + lp.topMargin);
                    childLeft += lp.leftMargin;
                    rightMargin = lp.rightMargin;
                    bottomMargin = lp.bottomMargin;
                    break;
                case -2:
                    layoutHorizontalLine(child, childLeft + secondLeft, childTop + secondTop, right + secondLeft, bottom + secondTop);
                    childLeft += secondLeft;
                    rightMargin = secondRight;
                    bottomMargin = secondBottom;
                    break;
                case -3:
                    layoutVerticalLine(child, childLeft + firstLeft, childTop + firstTop, right + firstLeft, bottom + firstTop);
                    childLeft += firstLeft;
                    rightMargin = firstRight;
                    bottomMargin = firstBottom;
                    break;
                default:
                    break;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Wraps once the next position would reach width - 1. In a 100 px view with 49 px
            // items, 49 + 1 + 49 = 99 triggers the wrap, so the pixel lost by halving an odd
            // remainder still ends the row.
            if (childLeft + childWidth + rightMargin >= (width - 1)) {
                childLeft = parentLeft;
                // The row advance is this child's height plus its bottom margin, so a row of
                // 1-pixel-tall lines adds 1 + firstBottom, matching the height onMeasure computes.
                childTop += childHeight + bottomMargin;
            } else {
                childLeft += childWidth + rightMargin;
            }
        }

    }

    public void addItem(View item) {
        // Lines are added until the next index is an item slot. The first item lands at index 0,
        // the second at index 2 after one narrow line, and the third at index 5 after two tall
        // lines.
        while (nextChildType() != -1) {
            switch (nextChildType()) {
                case -2:
                    addView(createHorizontalLine());
                    horizontalLineCount++;
                    break;
                case -3:
                    addView(createVerticalLine());
                    verticalLineCount++;
                    break;
            }
        }
        addView(item);
    }

    private View createHorizontalLine(){
        // Inflated with no parent, so addView gives the line default layout params.
        return inflater.inflate(R.layout.horizontal_greyline, null);
    }

    private View createVerticalLine() {
        return inflater.inflate(R.layout.vertical_greyline, null);
    }

    public void clearItems() {
        removeAllViews();
        verticalLineCount = 0;
        horizontalLineCount = 0;
    }
}
