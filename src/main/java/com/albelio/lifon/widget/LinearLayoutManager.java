/*
 * A LinearLayoutManager that sizes a RecyclerView to its content when either dimension isn't
 * exact. onMeasure measures items one by one along the orientation with an unspecified spec and
 * adds up their sizes until the available size is reached. If the total fits, content plus padding
 * becomes the measured size; otherwise super measures. The sizes array is scratch space shared by
 * recordSize, measureChild and the loop, and setOrientation clears it. Once setLimit has been
 * called, items are not measured, and the values already in sizes are counted for each item.
 */
package com.albelio.lifon.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class LinearLayoutManager extends android.support.v7.widget.LinearLayoutManager {

	private static final int DEFAULT_LIMIT = 100;
	private static final int HORIZONTAL = 0;
	private static final int VERTICAL = 1;
	/**
	 * Index 0 holds a width and index 1 a height; measureChild writes the latest child's size
	 * here, and recordSize seeds it only while both entries are 0.
	 */
	private final int[] sizes = new int[2];
	private int limit;
	private boolean limitSet;

	public LinearLayoutManager(Context context) {
		super(context);
		this.limit = DEFAULT_LIMIT;
	}

	public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
		super(context, orientation, reverseLayout);
		this.limit = DEFAULT_LIMIT;
	}

	public static int makeUnspecifiedSpec() {
		return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
	}

	@Override
	public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
		final int widthMode = View.MeasureSpec.getMode(widthSpec);
		final int heightMode = View.MeasureSpec.getMode(heightSpec);
		final int widthSize = View.MeasureSpec.getSize(widthSpec);
		final int heightSize = View.MeasureSpec.getSize(heightSpec);
		final boolean hasWidthSize = widthMode == View.MeasureSpec.EXACTLY;
		final boolean hasHeightSize = heightMode == View.MeasureSpec.EXACTLY;
		final int unspecified = makeUnspecifiedSpec();

		// Both dimensions are exact, so there is nothing to wrap and super measures.
		if (hasWidthSize && hasHeightSize) {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
			return;
		}

		final boolean vertical = getOrientation() == LinearLayoutManager.VERTICAL;
		recordSize(widthSize, heightSize, vertical);

		int height = 0;
		int width = 0;

		recycler.clear();
		final int state_count = state.getItemCount();
		final int adapter_count = getItemCount();
		final int adapter_limit = adapter_count;

		// A vertical example with the limit set, 5 items, seeded sizes [w, 100] and an AT_MOST
		// height of 1000: height adds 100 per item to reach 500, which is under 1000, so the
		// measured height is 500 plus top and bottom padding. A heightSize of 0 ends the loop
		// after the first item and leaves measuring to super.
		for (int i = 0; i < adapter_limit; i++) {
			if (vertical) {

				if(!limitSet) {
					if (i < state_count) {
						measureChild(recycler, i, widthSpec, unspecified, sizes);
					} else {
						ignorePosition(i);
					}
				}
				height += sizes[1];
				if (i == 0) {
					// Width comes from the first item alone; later items only add height.
					width = sizes[0];
				}
				if (height >= heightSize) {
					break;
				}
			} else {
				if(!limitSet) {
					if (i < state_count) {
						measureChild(recycler, i, unspecified, heightSpec, sizes);
					} else {
						ignorePosition(i);
					}
				}
				width += sizes[0];
				if (i == 0) {
					height = sizes[1];
				}
				if (width >= widthSize) {
					break;
				}
			}
		}
		if (vertical && height < heightSize || !vertical && width < widthSize) {
			final int w = hasWidthSize ? widthSize : width + getPaddingLeft() + getPaddingRight();
			final int h = hasHeightSize ? heightSize : height + getPaddingTop() + getPaddingBottom();
			setMeasuredDimension(w, h);
		} else {
			super.onMeasure(recycler, state, widthSpec, heightSpec);
		}
	}

	/**
	 * Called for positions beyond the state's item count; does nothing.
	 */
	private void ignorePosition(int i) {

	}

	private void recordSize(int w, int h, boolean isVertical) {
		if (sizes[HORIZONTAL] == 0 && sizes[VERTICAL] == 0) {
			if (isVertical) {
				sizes[HORIZONTAL] = w;
				sizes[VERTICAL] = limit;
			} else {
				sizes[HORIZONTAL] = limit;
				sizes[VERTICAL] = h;
			}
		}
	}

	@Override
	public void setOrientation(int orientation) {
		// The null check is needed because super's constructor calls setOrientation before this
		// class's field initializer creates sizes. Clearing both entries lets recordSize seed them
		// again for the new axis.
		if (sizes != null && getOrientation() != orientation) {
			sizes[HORIZONTAL] = 0;
			sizes[VERTICAL] = 0;
		}
		super.setOrientation(orientation);
	}

	/**
	 * Reset the measurement limit to 100, after which children are measured again.
	 */
	public void resetLimit() {
		// setLimit sets limitSet, so it is cleared after the call; requestLayout runs only if the
		// limit was not already 100.
		setLimit(DEFAULT_LIMIT);
		limitSet = false;
	}

	/**
	 * Set the measurement limit.
	 */
	public void setLimit(int newLimit) {
		// limitSet turns true even when the value is unchanged, which stops child measuring on the
		// next pass; a layout is requested only on an actual change.
		limitSet = true;
		if (limit != newLimit) {
			limit = newLimit;

			requestLayout();
		}
	}

	/**
	 * The child is taken from the recycler and given back after measuring. Each axis spec
	 * subtracts padding, margins and item decorations, and the stored size is the decorated
	 * measured size plus margins.
	 */
	private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec,
							  int[] measuredDimension) {
		View child = recycler.getViewForPosition(position);
		RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) child.getLayoutParams();

		int childWidthSpec = getChildMeasureSpec(
				widthSpec,
				getPaddingLeft() + getPaddingRight() + p.leftMargin + p.rightMargin
						+ getRightDecorationWidth(child) + getLeftDecorationWidth(child),
				p.width, canScrollHorizontally());
		int childHeightSpec = getChildMeasureSpec(
				heightSpec,
				getPaddingTop() + getPaddingBottom() + p.topMargin + p.bottomMargin
						+ getTopDecorationHeight(child) + getBottomDecorationHeight(child),
				p.height, canScrollVertically());
		child.measure(childWidthSpec, childHeightSpec);

		measuredDimension[0] = getDecoratedMeasuredWidth(child) + p.leftMargin + p.rightMargin;
		measuredDimension[1] = getDecoratedMeasuredHeight(child) + p.bottomMargin + p.topMargin;
		recycler.recycleView(child);
	}
}
