/*
 * A Gallery that scales and fades each child by its horizontal distance from the gallery's center.
 * Every constructor enables static transformations, so the framework calls
 * getChildStaticTransformation for each child, and that call hands off to transformChild. centerX
 * and centerY are cached in onSizeChanged for transformChild. Horizontal drags beyond the system
 * touch slop are taken from the children, and the measured height is set to the tallest child's.
 */
package com.albelio.lifon.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class HorizontalCoverFlowGallery extends Gallery {
	protected int centerX;
	protected int centerY;
	/**
	 * touchStartX and scrolling are kept by onTouchEvent: scrolling turns true once a move passes
	 * the touch slop and is reset on up or cancel.
	 */
	float touchStartX = 0f;
	boolean scrolling = false;
	int touchSlop;

	public HorizontalCoverFlowGallery(Context context) {
		super(context);
		setStaticTransformationsEnabled(true);
		setAnimationDuration(800);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public HorizontalCoverFlowGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setStaticTransformationsEnabled(true);
		setAnimationDuration(800);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public HorizontalCoverFlowGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setStaticTransformationsEnabled(true);
		setAnimationDuration(800);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	int downX;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchStartX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			if(Math.abs(event.getX() - touchStartX) >= touchSlop)
				scrolling = true;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchStartX = 0f;
			scrolling = false;
			break;
		}
		// super still handles every event, but true is returned whatever it decides, so the rest
		// of the gesture keeps coming to this view.
		super.onTouchEvent(event);
		return true;
	}

	protected int getCenterX() {
		return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
	}

	protected int getCenterY() {
		return (getHeight() - getPaddingBottom() - getPaddingTop()) / 2 + getPaddingBottom();
	}

	protected int getChildCenterX(View child) {
		return child.getLeft() + child.getWidth() / 2;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		return super.dispatchTouchEvent(e);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		centerX = getCenterX();
		centerY = getCenterY();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		transformChild(child, t);
		return true;
	}
	
	/**
	 * x is the child's offset from centerX divided by half of (getWidth() + getLeft() +
	 * childWidth), truncated to an int, then clamped to -1..1. Alpha is about 1 - 0.2|x|, and
	 * scale is 0.5 + 0.5(1 - |x|/4)^3. With width 1080, left 0, no padding and a 400-wide child
	 * centered at 900: x = 360/740 ≈ 0.49, alpha ≈ 0.90, scale ≈ 0.84; a centered child keeps
	 * alpha 1 and scale 1.
	 */
	protected void transformChild(View child, Transformation t) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			child.postInvalidate();
		}
		final int galleryCenterX = (getWidth() + getLeft()) ;
		final int currentCenterX = centerX;//centerX,centerY是Gallery的中心点
		final int childCenterX = getChildCenterX(child);
		final int childWidth = child.getWidth();
		final int  childHeight = child.getHeight();
		final float x = Math.min(1.0f, Math.max(-1.0f, (1.0f/(int)((galleryCenterX + childWidth) / 2f))
				* (childCenterX - currentCenterX)));
		t.clear();
		t.setTransformationType(Transformation.TYPE_BOTH);
		final float y = - Math.abs(x);
		//透明度
		t.setAlpha(1+y*0.19999999f);
		Matrix matrix = t.getMatrix();
		//center的放大
		float tempS = 0.5f*((1-Math.abs(x/4))*(1-Math.abs(x/4))*(1-Math.abs(x/4)));
		float s = tempS + 0.5f;
		// Moving the child's middle to the origin, scaling, then moving it back makes the child
		// shrink toward its own center rather than its top-left corner.
		matrix.preTranslate(-childWidth/2f, -childHeight*0.5f);
		matrix.postScale(s, s);
		matrix.postTranslate(childWidth/2f, childHeight*0.5f);
	}

	/**
	 * Uses the height of the tallest child as the gallery's height.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int count = this.getChildCount();
		int max = 0;
		for (int index = 0; index < count; index++) {
			int tempHeight = this.getChildAt(index).getMeasuredHeight();
			if (max < tempHeight) {
				max = tempHeight;
			}
		}
		final int width = this.getMeasuredWidth();
		// 重新布局 高度是之间最高的
		if (count > 0) {
			this.setMeasuredDimension(width, max);
		}
	}
	
	/**
	 * Intercepts horizontal drags that exceed the touch slop.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int moveX = (int) ev.getX();
			int deltaX = moveX - downX;
			// Once the drag passes the slop, the gallery takes over the gesture, and the child
			// that received the down event gets a cancel.
			if (Math.abs(deltaX) > touchSlop) {
				return true;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
	
}
