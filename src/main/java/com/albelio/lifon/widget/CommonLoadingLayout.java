/*
 * An overlay that inflates a layout holding a loading panel and an error panel and switches
 * between them. showLoading and showError make the overlay visible and show one panel while hiding
 * the other; hide removes the whole overlay. The overlay has a white background and consumes every
 * touch, so views under it can't be tapped while it is shown.
 */
package com.albelio.lifon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albelio.lifon.R;

/**
 * 加载中，显示loading，有异常显示文字信息
 */
public class CommonLoadingLayout extends RelativeLayout {
	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;
	private ImageView errorImage;
	private TextView errorMessage;
	private TextView retryText;

	
	public CommonLoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public CommonLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CommonLoadingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// The inflated children are looked up here, so the show and hide methods work whether
		// this view is inflated from XML or created in code.
		inflate(context, R.layout.common_loading_content, this);
		loadingLayout = (RelativeLayout) findViewById(R.id.clc_loading_layout);
		errorLayout = (RelativeLayout) findViewById(R.id.clc_error_layout);
		errorImage = (ImageView) findViewById(R.id.clc_error_img);
		errorMessage = (TextView) findViewById(R.id.clc_error_msg);
		retryText = (TextView) findViewById(R.id.clc_retry_text);
		setBackgroundColor(0xffffffff);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Repeats the lookups from init after XML inflation; both find the children that init
		// inflated into this view.
		loadingLayout = (RelativeLayout) findViewById(R.id.clc_loading_layout);
		errorLayout = (RelativeLayout) findViewById(R.id.clc_error_layout);
		errorImage = (ImageView) findViewById(R.id.clc_error_img);
		errorMessage = (TextView) findViewById(R.id.clc_error_msg);
		retryText = (TextView) findViewById(R.id.clc_retry_text);
	}

	public void showLoading() {
		setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
	}
	
	/**
	 * retryText is found during construction, so this can be called at any time afterwards; the
	 * listener only receives taps while showError has made the retry text visible.
	 */
	public void setRetryClickListener(OnClickListener listener){
		retryText.setOnClickListener(listener);
	}

	/**
	 * Pass -1 for errorImageId or errorMsgId to hide that element; any other value is used as a
	 * resource id. For example, showError(-1, msgId, false) shows only the message, with no image
	 * and no retry text.
	 */
	public void showError(int errorImageId, int errorMsgId, boolean isShowRetry) {
		setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);

		if (errorImageId != -1) {
			errorImage.setVisibility(View.VISIBLE);
			errorImage.setImageResource(errorImageId);
		} else
			errorImage.setVisibility(View.GONE);
		if (errorMsgId != -1) {
			errorMessage.setVisibility(View.VISIBLE);
			errorMessage.setText(errorMsgId);
		} else
			errorMessage.setVisibility(View.GONE);
		
		if (isShowRetry) 
			retryText.setVisibility(View.VISIBLE);
		else
			retryText.setVisibility(View.GONE);
	}
	
	public void hide() {
		setVisibility(View.GONE);
	}

	/**
	 * Returns true for every event, so touches stop here and don't reach views beneath the
	 * overlay.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
