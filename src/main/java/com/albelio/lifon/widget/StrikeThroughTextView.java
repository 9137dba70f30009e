/*
 * A TextView that draws one horizontal line across the full view at half its height, after the
 * text, so the line sits on top of it. The color comes from index 0 of the StrikeThrough
 * styleable, defaults to opaque black, and is set into the paint once, at construction.
 */
package com.albelio.lifon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.albelio.lifon.R;

/**
 * Draws a line through the middle of the text.
 * 例：￥299
 *
 */
public class StrikeThroughTextView extends TextView {
	private Paint paint;
	private int strikeColor = 0xff000000;
	
	/**
	 * The code-only constructor has no attributes to read, so it keeps the default black.
	 */
	public StrikeThroughTextView(Context context) {
		super(context);
		initPaint();
	}
	
	public StrikeThroughTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrikeThrough);
		strikeColor = typedArray.getColor(0, 0xff000000);
		typedArray.recycle();
		initPaint();
	}
	
	public StrikeThroughTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StrikeThrough);
		strikeColor = typedArray.getColor(0, 0xff000000);
		typedArray.recycle();
		initPaint();
	}
	
	private void initPaint() {
        paint = new Paint();
		paint.setColor(strikeColor);
		paint.setStyle(Paint.Style.FILL);
		paint.setFakeBoldText(true);
		// drawLine uses this stroke width, so the line is 3 pixels thick.
		paint.setStrokeWidth(3.0f);
		paint.setStrikeThruText(true);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float width = this.getWidth();
		float height = this.getHeight();
		canvas.drawLine(0, height/2, width, height/2, paint);
	}
}
