/*
 * Reports itself as always focused and ignores focus changes, so TextView's marquee keeps
 * scrolling without real focus.
 */
package com.albelio.lifon.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 跑马灯效果，文字滚动,由系统提供而无需去手动调用view.invalidate()
 *
 */
public class MarqueeTextView extends TextView{
	
	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean isFocused() {
		return true;
	}

	/**
	 * Leaves out the super call, so focus changes never reach TextView's own focus handling.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
	}
}
