/*
 * Draws a horizontal loading bar made of two stacked images from an inflated layout. setProgress
 * slides the progress image so its offset shrinks as progress grows, while a self-reposting
 * runnable on a Handler sweeps the highlight image across the filled part. The sweep starts 200 ms
 * after the view is made visible. It is cancelled when the view becomes non-visible, is detached,
 * or is drawn while the highlight is not shown.
 */
package com.albelio.lifon.widget.webview;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.albelio.lifon.R;

import unnamed.Logger;

public class ProgressBarOnline extends RelativeLayout{
	
	/**
	 * Delays are in milliseconds: resetDelay is the pause after a sweep wraps, frameDelay the
	 * pause between sweep frames, and the two steps are pixels per frame.
	 */
	private static int resetDelay = 1000;
	private static int frameDelay = 10;
	private static int scrollStep = 20;
	private static int minScrollStep = 15;
	
	private LayoutInflater inflater;
	private ImageView progressImage;
	private ImageView highlightImage;
	private Handler handler;
	DisplayMetrics displayMetrics = null;
	private int progress = 0;
	private Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			int scrollTime = frameDelay;
			// The step scales with how far the highlight sits from its left limit: on a 1080-px
			// screen, scrollX 0 gives 20 and scrollX -540 gives 10, which the floor below raises
			// to 15.
			int currentStep = scrollStep * (displayMetrics.widthPixels + highlightImage.getScrollX()) / displayMetrics.widthPixels;
			if(minScrollStep > currentStep) {
				currentStep = minScrollStep;
			}
			//If current scrollX > the beginning of visible image
			if(highlightImage.getScrollX() - currentStep > - ( displayMetrics.widthPixels * (progress - 5) / 100)) {
				highlightImage.scrollBy(-currentStep, 0);
			} else {
				// Wrapping back to the measured width restarts the sweep from its far side after
				// the longer reset pause.
				highlightImage.scrollTo(highlightImage.getMeasuredWidth(), 0);
				scrollTime = resetDelay;
			}
			ProgressBarOnline.this.postInvalidate();
			handler.postDelayed(scrollRunnable, scrollTime);
		}
	};
	
	public ProgressBarOnline(Context context) {
		super(context);
		initViews();
	}
	public ProgressBarOnline(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}
	public ProgressBarOnline(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		displayMetrics = getContext().getResources().getDisplayMetrics();
		handler = new Handler();
		inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.online_progress_layout, this);
		progressImage = (ImageView)findViewById(R.id.online_progress_img);
		highlightImage = (ImageView)findViewById(R.id.online_progress_highlight);
	}
	
	public void setProgress(int progress) {
		Logger.d("webview", "progress = " + progress);
		this.progress = progress;
        // At progress 100 the offset is 0; at 40 on a 1080-px screen it is 648.
        this.progressImage.scrollTo(displayMetrics.widthPixels * (100 - this.progress) / 100, 0);
        postInvalidate();
	}
	
	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Stop the highlight animation while it is not shown
		if(!highlightImage.isShown()) {
			// Only removal happens here; the sweep resumes only after a later
			// setVisibility(VISIBLE).
			handler.removeCallbacks(scrollRunnable);
		}
		super.dispatchDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		highlightImage.scrollTo(highlightImage.getMeasuredWidth(), 0);
	}
	
	@Override
	public void setVisibility(int visibility) {
		if(visibility == View.VISIBLE) {
			highlightImage.scrollTo(highlightImage.getMeasuredWidth(), 0);
			handler.removeCallbacks(scrollRunnable);
			handler.postDelayed(scrollRunnable, 200);
		} else {
			handler.removeCallbacks(scrollRunnable);
		}
		super.setVisibility(visibility);
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(scrollRunnable);
	}
}
