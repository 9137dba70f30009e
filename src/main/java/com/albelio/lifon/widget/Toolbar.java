/*
 * A RelativeLayout-based toolbar that looks up its child views by id once inflation finishes, then
 * drives them through setters for the title, right-hand text, back, search and share icons,
 * divider and background. The background colour is read from the layout attributes when the view
 * is built. setBackgroundAlpha fades a background image and tints the icons in inverse proportion;
 * refreshBackgroundAlpha reapplies that tint. Setters without a null check expect onFinishInflate
 * to have found their views.
 */
package com.albelio.lifon.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albelio.lifon.R;

import unnamed.DisplayUtil;

public class Toolbar extends RelativeLayout {
	
	private int backgroundColor;
	private View container;
	private ImageView backButton;
	private TextView titleView;
	private TextView rightTextView;
	private View dividerView;
	/**
	 * Static, so it is shared by every toolbar and overwritten each time one finishes inflating.
	 */
	public static float referenceSizePx = 0f;

	private ImageView backgroundImage;
	

	public Toolbar(Context context) {
		super(context);
		applyBackground(context);
		backgroundColor = 0x00000000;
	}
	
	public Toolbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.Custom_Toolbar);
		// Index 0 is the first attribute of Custom_Toolbar; without it the background stays fully
		// transparent.
		backgroundColor = arr.getColor(0, 0x00000000);
		// The TypedArray has to be recycled after its values are read.
		arr.recycle();
		applyBackground(context);
	}

	private void applyBackground(Context context) {
		setBackgroundColor(backgroundColor);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		container = findViewById(R.id.toolbar_container);
		backgroundImage = (ImageView)findViewById(R.id.toolbar_background_imageview);
		dividerView = findViewById(R.id.toolbar_divider);
		backButton = (ImageView) findViewById(R.id.toolbar_back);
		titleView = (TextView) findViewById(R.id.toolbar_title);
		rightTextView = (TextView) findViewById(R.id.toolbar_right);
		searchIcon = (ImageView) findViewById(R.id.search_icon);
		shareIcon = (ImageView) findViewById(R.id.share_icon);
		referenceSizePx = DisplayUtil.dpToPx(this.getContext(), 240f);
	}

	private ImageView shareIcon;
	private ImageView searchIcon;
	
	public void setDividerVisible(boolean visible){
		// INVISIBLE rather than GONE keeps the divider's space in the layout.
		dividerView.setVisibility(visible ? VISIBLE : INVISIBLE);
	}

	public void setTitle(String title) {
		if(titleView!=null) {
			titleView.setText(title);
		}
	}

	public void setTitle(int titleId) {
		if(titleView!=null) {
			titleView.setText(titleId);
		}
	}
	public void setRightText(String title) {
		if(rightTextView!=null) {
			rightTextView.setText(title);
		}
	}

	public void setRightText(int titleId) {
		if(rightTextView!=null) {
			rightTextView.setText(titleId);
		}
	}

	public void setRightTextColor(int color) {
		if(rightTextView!=null) {
			rightTextView.setTextColor(color);
		}
	}

	public void setRightTextClickListener(
			android.view.View.OnClickListener listener){
		if(rightTextView!=null) {
			rightTextView.setOnClickListener(listener);
		}
	}
	
	public void setSearchable(boolean searchable){
		// INVISIBLE keeps the icon's space, so neighbouring views do not shift.
		if(searchIcon != null) searchIcon.setVisibility(searchable ? VISIBLE : INVISIBLE);
	}
 
	public void setTitleTextColor(int color) {
		if(titleView!=null)
			titleView.setTextColor(color);
	}
	public void setNavigationIcon(int resId) {
		if(backButton!=null) {
			backButton.setImageResource(resId);
			// Drops any tint that setBackgroundAlpha left on the drawable; calling
			// refreshBackgroundAlpha afterwards tints the new icon again.
			backButton.getDrawable().clearColorFilter();
		}
	}
	
	public void setNavigationOnClickListener(OnClickListener listener) {
		if(backButton!=null) {
			backButton.setOnClickListener(listener);
		}
	}
	
	public void setToolbarBackgroundResource(int resId){
		backgroundImage.setBackgroundResource(resId);
	}
	
	public void setOnSearchClickListener(OnClickListener listener){
		if(searchIcon != null) searchIcon.setOnClickListener(listener);
	}
	
	/**
	 * Read only inside setBackgroundAlpha, so a change takes effect on the next call to it or to
	 * refreshBackgroundAlpha.
	 */
	public boolean searchActive;
	
	/**
	 * Example: alpha 0 gives tint alpha 255 (full light tint), alpha 0.5 gives 127 after
	 * truncation, and alpha 1 gives 0.
	 */
	public void setBackgroundAlpha(float alpha){
		backgroundImage.setAlpha(alpha);
		// icons are tinted light while the background is transparent, fading out as it becomes opaque
		int color = Color.argb((int) ((1 - alpha) * 255), 250, 250, 250);
		backButton.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		// The share icon is tinted only while it is visible.
		if(shareIcon.getVisibility() == VISIBLE)
			shareIcon.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		// While search is active the icon keeps its own colours.
		if(!searchActive)
			searchIcon.getDrawable().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
		else searchIcon.getDrawable().clearColorFilter();
	}
	
	/**
	 * Reapplies the icon tint for the current background alpha.
	 */
	public void refreshBackgroundAlpha(){
		// Reads the image's current alpha, so the icons are retinted without changing the
		// background.
		setBackgroundAlpha(backgroundImage.getAlpha());
	}
}
