/*
 * A View that draws an animated loading indicator by handing all drawing to one
 * BaseIndicatorController, picked from an integer type read from XML. The constructors read the
 * type and color, build a shared Paint and create the controller, which is bound to this view
 * through setView. Every onDraw passes the canvas and that Paint to the controller's draw. The
 * controller's animators are created once, on the first layout, and are then cancelled or started
 * again as visibility changes or the view leaves and rejoins a window.
 */
package com.albelio.lifon.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.albelio.lifon.R;
import com.albelio.lifon.widget.indicator.BaseIndicatorController;

import unnamed.ArcIndicator;
import unnamed.ArcIndicatorController;
import unnamed.BallBeatIndicator;
import unnamed.BallClipRotateIndicator;
import unnamed.BallClipRotatePulseIndicator;
import unnamed.BallGridPulseIndicator;
import unnamed.BallPulseIndicator;
import unnamed.BallPulseSyncIndicator;
import unnamed.BallScaleMultipleIndicator;
import unnamed.BallScaleRippleIndicator;
import unnamed.BallScaleRippleMultipleIndicator;
import unnamed.BallSpinFadeLoaderIndicator;
import unnamed.BallTrianglePathIndicator;
import unnamed.BallZigZagDeflectIndicator;
import unnamed.BallZigZagIndicator;
import unnamed.CircleArcIndicator;
import unnamed.DoubleArcIndicatorController;
import unnamed.FiveCircleIndicator;
import unnamed.GridPulseIndicator;
import unnamed.LineScaleIndicator;
import unnamed.LineScalePulseIndicator;
import unnamed.Logger;
import unnamed.PulseIndicatorDrawable;
import unnamed.RotatingIndicatorController;
import unnamed.SemiCircleSpinIndicator;
import unnamed.SquareSpinIndicator;
import unnamed.ThreeCircleScaleIndicator;
import unnamed.TriangleIndicatorController;
import unnamed.WaveIndicatorController;

public class AVLoadingIndicatorView extends View {

	/**
	 * Indicator type codes read from the styleable attribute; each of 0 to 27 selects one
	 * controller class in initIndicator. 45 has no case of its own, so it falls to the default
	 * branch and gets the type 0 controller.
	 */
	public static final int INDICATOR_TYPE_0 = 0;
	public static final int INDICATOR_TYPE_1 = 1;
	public static final int INDICATOR_TYPE_2 = 2;
	public static final int INDICATOR_TYPE_3 = 3;
	public static final int INDICATOR_TYPE_4 = 4;
	public static final int INDICATOR_TYPE_5 = 5;
	public static final int INDICATOR_TYPE_6 = 6;
	public static final int INDICATOR_TYPE_7 = 7;
	public static final int INDICATOR_TYPE_8 = 8;
	public static final int INDICATOR_TYPE_9 = 9;
	public static final int INDICATOR_TYPE_10 = 10;
	public static final int INDICATOR_TYPE_11 = 11;
	public static final int INDICATOR_TYPE_12 = 12;
	public static final int INDICATOR_TYPE_13 = 13;
	public static final int INDICATOR_TYPE_14 = 14;
	public static final int INDICATOR_TYPE_15 = 15;
	public static final int INDICATOR_TYPE_16 = 16;
	public static final int INDICATOR_TYPE_17 = 17;
	public static final int INDICATOR_TYPE_18 = 18;
	public static final int INDICATOR_TYPE_19 = 19;
	public static final int INDICATOR_TYPE_20 = 20;
	public static final int INDICATOR_TYPE_21 = 21;
	public static final int INDICATOR_TYPE_22 = 22;
	public static final int INDICATOR_TYPE_23 = 23;
	public static final int INDICATOR_TYPE_24 = 24;
	public static final int INDICATOR_TYPE_25 = 25;
	public static final int INDICATOR_TYPE_26 = 26;
	public static final int INDICATOR_TYPE_27 = 27;
	public static final int INDICATOR_TYPE_45 = 45;
	/**
	 * Assigned by initIndicator during construction and not null after that; every draw, animation
	 * and visibility call goes through it.
	 */
	BaseIndicatorController indicatorController;
	/**
	 * Filled, anti-aliased paint passed to the controller on each draw; its color starts as
	 * indicatorColor, and setIndicatorColor changes it later.
	 */
	Paint paint;
	int indicatorColor;
	int indicatorType;
	/**
	 * Whether the animation has been started on the first layout.
	 */
	private boolean started;

	public @interface If {

	}

	public AVLoadingIndicatorView(Context context) {
		super(context);
		initAttributes(null, 0);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs, 0);
	}

	public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AVLoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttributes(attrs, defStyleAttr);
	}

	/**
	 * Reads the styleable attributes by index: index 0 is the indicator type, defaulting to 0, and
	 * index 1 is the color, defaulting to opaque white 0xffffffff. The TypedArray is recycled
	 * before the paint and controller are built, since only these two values are taken from it.
	 */
	private void initAttributes(AttributeSet attrs, int defStyle) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AVLoadingIndicatorView);

		indicatorType = a.getInt(0, INDICATOR_TYPE_0);
		indicatorColor = a.getColor(1, 0xffffffff);

		a.recycle();

		paint = new Paint();
		paint.setColor(indicatorColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		// Runs last because the controller is chosen from indicatorType, which is known only after
		// the attributes are read.
		initIndicator();
	}

	/**
	 * Changes only the shared paint, so the new color shows on the next draw; indicatorColor keeps
	 * the value read from XML.
	 */
	public void setIndicatorColor(int color) {
		paint.setColor(color);
	}

	private void initIndicator() {
		// indicatorType must be 0 to 27. The default branch falls back to the type 0 controller,
		// so setView below always has one.
		switch (indicatorType) {
		case INDICATOR_TYPE_0:
			indicatorController = new BallPulseIndicator();
			break;
		case INDICATOR_TYPE_1:
			indicatorController = new BallGridPulseIndicator();
			break;
		case INDICATOR_TYPE_2:
			indicatorController = new ArcIndicatorController();
			break;
		case INDICATOR_TYPE_3:
			indicatorController = new CircleArcIndicator();
			break;
		case INDICATOR_TYPE_4:
			indicatorController = new RotatingIndicatorController();
			break;
		case INDICATOR_TYPE_5:
			indicatorController = new DoubleArcIndicatorController();
			break;
		case INDICATOR_TYPE_6:
			indicatorController = new FiveCircleIndicator();
			break;
		case INDICATOR_TYPE_7:
			indicatorController = new BallScaleMultipleIndicator();
			break;
		case INDICATOR_TYPE_8:
			indicatorController = new BallPulseSyncIndicator();
			break;
		case INDICATOR_TYPE_9:
			indicatorController = new BallBeatIndicator();
			break;
		case INDICATOR_TYPE_10:
			indicatorController = new BallClipRotatePulseIndicator();
			break;
		case INDICATOR_TYPE_11:
			indicatorController = new BallClipRotateIndicator();
			break;
		case INDICATOR_TYPE_12:
			indicatorController = new BallZigZagIndicator();
			break;
		case INDICATOR_TYPE_13:
			indicatorController = new WaveIndicatorController();
			break;
		case INDICATOR_TYPE_14:
			indicatorController = new LineScaleIndicator();
			break;
		case INDICATOR_TYPE_15:
			indicatorController = new ThreeCircleScaleIndicator();
			break;
		case INDICATOR_TYPE_16:
			indicatorController = new BallSpinFadeLoaderIndicator();
			break;
		case INDICATOR_TYPE_17:
			indicatorController = new BallTrianglePathIndicator();
			break;
		case INDICATOR_TYPE_18:
			indicatorController = new BallScaleRippleIndicator();
			break;
		case INDICATOR_TYPE_19:
			indicatorController = new LineScalePulseIndicator();
			break;
		case INDICATOR_TYPE_20:
			indicatorController = new BallScaleRippleMultipleIndicator();
			break;
		case INDICATOR_TYPE_21:
			indicatorController = new PulseIndicatorDrawable();
			break;
		case INDICATOR_TYPE_22:
			indicatorController = new BallZigZagDeflectIndicator();
			break;
		case INDICATOR_TYPE_23:
			indicatorController = new SemiCircleSpinIndicator();
			break;
		case INDICATOR_TYPE_24:
			indicatorController = new TriangleIndicatorController();
			break;
		case INDICATOR_TYPE_25:
			indicatorController = new SquareSpinIndicator();
			break;
		case INDICATOR_TYPE_26:
			indicatorController = new GridPulseIndicator();
			break;
		case INDICATOR_TYPE_27:
			indicatorController = new ArcIndicator();
			break;
		default:
			indicatorController = new BallPulseIndicator();
			break;
		}
		indicatorController.setView(this);
	}

	/**
	 * Asks for a 45dp square, converted to pixels by dpToPx and resolved per axis by measureSize.
	 * At density 2.0 the default is 90px: an EXACTLY spec of 200 gives 200, AT_MOST 60 gives 60,
	 * and UNSPECIFIED gives 90.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureSize(dpToPx(45), widthMeasureSpec), measureSize(dpToPx(45), heightMeasureSpec));
	}

	/**
	 * Resolves one dimension of this view.
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @return The size of the view, honoring constraints from measureSpec
	 */
	private int measureSize(int defaultSize, int measureSpec) {
		int result;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// AT_MOST caps the default at the available size but never grows it beyond the
			// default.
			result = Math.min(defaultSize, specSize);
		} else {
			result = defaultSize;
		}
		return result;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawIndicator(canvas);
	}

	/**
	 * Animators are created on the first layout only; started blocks repeat calls on later
	 * layouts, and onAttachedToWindow checks it before restarting.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!started) {
			started = true;
			startAnimation();
		}
	}

	/**
	 * Acts only when the visibility actually changes: hiding with GONE or INVISIBLE cancels the
	 * controller's animation, and showing again rebinds the view and restarts it.
	 * super.setVisibility runs only inside this check, so setting the same value twice does
	 * nothing beyond the first log line.
	 */
	@Override
	public void setVisibility(int visibility) {
		Logger.d("avloading", "visibility=" + visibility + "," + getVisibility());
		if (getVisibility() != visibility) {
			if (visibility == GONE || visibility == INVISIBLE) {
				indicatorController.onAnimStatus(BaseIndicatorController.AnimStatus.CANCEL);
			} else {
				Logger.d("avloading", "visibility=" + visibility + "= startAnimation");
				// setView is repeated before START, as in onAttachedToWindow, so the controller is
				// bound to this view when it restarts.
				indicatorController.setView(this);
				indicatorController.onAnimStatus(BaseIndicatorController.AnimStatus.START);
			}
			super.setVisibility(visibility);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The animators already exist after a detach, so they are restarted here.
		if (started && getVisibility() == VISIBLE) {
			indicatorController.setView(this);
			indicatorController.onAnimStatus(BaseIndicatorController.AnimStatus.START);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cancels on every detach, whatever the visibility; onAttachedToWindow restarts only if
		// the first layout has happened and the view is visible.
		indicatorController.onAnimStatus(BaseIndicatorController.AnimStatus.CANCEL);
	}

	void drawIndicator(Canvas canvas) {
		indicatorController.draw(canvas, paint);
	}

	/**
	 * Called from the first onLayout; initAnimators builds the controller's animators.
	 */
	void startAnimation() {
		indicatorController.initAnimators();
	}

	/**
	 * Multiplies by the display density and truncates toward zero: 45dp at density 1.5 is 67.5,
	 * returned as 67.
	 */
	private int dpToPx(int dp) {
		float display = getContext().getResources().getDisplayMetrics().density;
		return (int) (display * dp);
	}
}
