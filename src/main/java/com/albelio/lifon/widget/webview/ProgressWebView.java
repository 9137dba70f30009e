/*
 * Hosts a CustomWebView inside a FrameLayout inside a pull-to-refresh container, with a
 * ProgressBarOnline laid over the top, and turns the web view's numeric action events into
 * progress-bar, error-view and title updates. The web view reports to onWebAction on this object,
 * and only codes 4, 8 and codes without a case are passed on to webListener. Progress is faked by
 * progressRunnable on a main-looper Handler, which raises currentProgress with lengthening delays
 * while showing the larger of currentProgress and targetProgress. The attached flag, cleared on
 * detach, makes onWebAction and every delayed runnable do nothing once the view has left the
 * window.
 */
package com.albelio.lifon.widget.webview;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.albelio.lifon.R;

import unnamed.Logger;
import unnamed.WebActionCallback;

public class ProgressWebView extends RelativeLayout implements WebActionCallback {
	
	protected CustomWebView webView;
	protected PullToRefreshBase refreshLayout ;
	protected ProgressBarOnline progressBar;
	private boolean attached;
	protected View errorView = null;
	private int currentProgress = 0;
	private int targetProgress = 0;
	private Handler handler = new Handler(Looper.getMainLooper());
	private boolean shouldShowProgressBar;
	private boolean progressStarted;
	/**
	 * Set by the constructors and again on attach, and nulled on detach; ensureErrorView inflates
	 * with it.
	 */
	private Context context;
	private WebActionCallback webListener;
	
	
	private OnTitleListener titleListener;
	
	public interface OnTitleListener {
		void onTitleReceived(String title);
	}
	
	public ProgressWebView(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		context = getContext();
		attached = true;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context = null;
		attached = false;
		// Dropping the queued progress and error-removal callbacks keeps them from touching views
		// after detach; the 500 ms hide runnables are not removed here and rely on the attached
		// check.
		webView.stopLoading();
		handler.removeCallbacks(progressRunnable);
		handler.removeCallbacks(removeErrorRunnable);
	}
	
	public void setOnTitleListener(OnTitleListener titleListener) {
		this.titleListener = titleListener;
	}
	
	protected void createViews() {
		// pull to refresh layout
        refreshLayout = new PullToRefreshBase(context);
        RelativeLayout.LayoutParams refreshLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The refresh layout is added before the progress bar, so the bar is drawn on top of the
        // page.
        addView(refreshLayout, refreshLayoutParams);
        
        // progress View
        progressBar = new ProgressBarOnline(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        progressBar.setVisibility(View.GONE);
        addView(progressBar, progressParams);
        
        FrameLayout rootLayout = new FrameLayout(context);
        LinearLayout.LayoutParams rootLayoutParams = new LinearLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // webview
        webView = new CustomWebView(context);
        FrameLayout.LayoutParams webviewParams = new FrameLayout.LayoutParams(
        		LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        
        // rootLayout becomes the web view's parent, which showErrorView and removeErrorRunnable
        // use as the error view's container by counting its children.
        refreshLayout.addView(rootLayout, rootLayoutParams);
        refreshLayout.setDisableScrollingWhileRefreshing(false);
        rootLayout.addView(webView, webviewParams);
        
	}
	
	public void setPullToRefresh(boolean isRefresh) {
		refreshLayout.setPullToRefreshEnabled(isRefresh);
	}
	
	private void init() {
		createViews();
		shouldShowProgressBar = true;
		refreshLayout.setRefreshableView(webView);
		refreshLayout.setBackgroundColor(Color.WHITE); 
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				webView.loadUrl(webView.getOriginalUrl());
			}
		});
		
		webView.setOverScrollMode(OVER_SCROLL_NEVER); // Turn off overscroll
		webView.setVerticalScrollBarEnabled(false); //Hide webview scroll bar
		webView.setShowImage(true);
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
					// take focus on touch so the page can receive input
					if(!v.hasFocus()) {
						v.requestFocus();
					}
					break;
				default:
					break;
				}
				// Returning false lets the web view still handle the touch after focus is
				// requested.
				return false;
			}
		});
		webView.setWebActionCallback(this);
	}
	
	public void setWebListener(WebActionCallback webListener) {
		this.webListener = webListener;
	}
	
	public CustomWebView getWebView() {
		return webView;
	}
	
	public boolean canGoBack() {
		return webView.canGoBack();
	}
	
	public void goBack() {
		hideErrorView();
		webView.goBack();
	}
	
	private Runnable removeErrorRunnable = new Runnable() {

		@Override
		public void run() {
			if(!attached) {
				return;
			}
			ViewGroup parent = (ViewGroup)webView.getParent();
			// More than one child means the error view sits next to the web view.
			if(parent.getChildCount() > 1) {
				//remove error view
				parent.removeView(errorView);
			}
			parent.postInvalidate();
		}
	};
	
	protected void showErrorView() {
		handler.removeCallbacks(removeErrorRunnable);
		ViewGroup parent = (ViewGroup)webView.getParent();
		// A second child means the error view is already shown, so it is not added twice; the
		// pending removal was cancelled first so a hide posted within the last 200 ms cannot
		// remove a view that should stay.
		if(parent.getChildCount() > 1) {
			return;
		}
		ensureErrorView();
		parent.addView(errorView);
		parent.postInvalidate();
	}
	
	protected void hideErrorView() {
		// Removal waits 200 ms so a showErrorView arriving in that window can cancel it.
		handler.postDelayed(removeErrorRunnable, 200);
	}
	
	protected void ensureErrorView() {
		// Inflated once and reused; the retry button stops any current load and reloads the page.
		if(errorView == null) {
			errorView = View.inflate(context, R.layout.online_error, null);
			View button = errorView.findViewById(R.id.online_error_btn_retry);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					webView.stopLoading();
					webView.reload();
				}
			});
		}
	}
	
	@Override
	public void onWebAction(CustomWebView webView, int eventType, Object arg) {
		if(!attached) {
			return;
		}
		Logger.d("webview", "eventType = " + eventType);
		switch(eventType) {
		case 0 : 
			// Event 0 jumps a visible bar to 100 and hides it after 500 ms, then shows the error
			// view whether or not the bar was visible.
			if(progressBar!= null && progressBar.isShown()) {
				targetProgress = 100;
				progressBar.setProgress(targetProgress);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(!attached) {
							return;
						}
						resetProgress();
						progressBar.setVisibility(View.GONE);
					}
				}, 500);
			}
			showErrorView();
			return;
		case 1 : 
			// The bar is shown here only when setShouldShowProgressBar allows it, but
			// startProgress below makes it visible regardless.
			if(shouldShowProgressBar && progressBar != null && !progressBar.isShown()) {
				progressBar.setVisibility(View.VISIBLE);
			}
			startProgress();
			return;
		case 3 : 
			if(progressBar!= null && progressBar.isShown()) {
				targetProgress = 100;
				progressBar.setProgress(targetProgress);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(!attached) {
							return;
						}
						resetProgress();
						progressBar.setVisibility(View.GONE);
					}
				}, 500);
			}
			return;
		case 4 :
			startProgress();
			if(titleListener != null && arg != null) {
				titleListener.onTitleReceived(arg.toString());
			}
			break;
		case 6 : 
			hideErrorView();
			return;
		case 7 : 
			// Event 7 carries an Integer percentage; below 100 it only raises targetProgress,
			// which a running progressRunnable shows on its next tick when larger than
			// currentProgress, e.g. target 80 with current 30 shows 80.
			int arg1 = (Integer)arg;
			if(progressBar != null) {
				if(arg1 >= 100) {
					targetProgress = 100;
					progressBar.setProgress(targetProgress);
					// Posted on the bar rather than on handler, so onDetachedFromWindow does not
					// remove it; the attached check covers that case.
					progressBar.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							if(!attached) {
								return;
							}
							resetProgress();
							progressBar.setVisibility(View.GONE);
						}
					}, 500);
					refreshLayout.onRefreshComplete();
				} else {
					targetProgress = arg1;
				}
			}
			return;
		case 8 : 
			// Clearing progressStarted lets startProgress restart the animation; resetProgress
			// never clears it, so after a finish only loadUrl or event 8 allows a restart.
			progressStarted = false;
			startProgress();
			break;
		default:
			break;
		}
		
		if(webListener != null) {
			webListener.onWebAction(webView, eventType, arg);
		}
	}

	public void clearWebView() {
		webView.clearView();
	}
	
	public void loadUrl(String url) {
		progressStarted = false;
		webView.loadUrl(url);
		progressBar.setVisibility(View.VISIBLE);
		// Starts at 10 so the bar shows before the first event; startProgress later moves it to
		// 20.
		progressBar.setProgress(10);
	}
	
	public void setCacheMode(int cacheMode) {
		webView.setCacheMode(cacheMode);
	}
	
	private void startProgress() {
		if(progressStarted) {
			return;
		}
		progressStarted = true;
		Logger.d("webview", "startChangeProgress");
		// Target 0 means the rising currentProgress alone drives the display until event 7 raises
		// the target.
		currentProgress = 20;
		targetProgress = 0;
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(currentProgress);
		handler.removeCallbacks(progressRunnable);
		handler.post(progressRunnable);
	}
	
	public void resetProgress() {
		handler.removeCallbacks(progressRunnable);
		this.currentProgress = 20;
		this.targetProgress = 0;
	}
	
	private Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			if(!attached) {
				return;
			}
			Logger.d("webview", "changeProgressRunnable");
			int progress;
			if(progressBar != null) {
				// currentProgress still rises each tick, so a higher target holds the bar still
				// until the counter overtakes it.
				if(currentProgress > targetProgress) {
					progress = currentProgress;
				} else {
					progress = targetProgress;
				}
				progressBar.setProgress(progress);
				// Delays lengthen as progress rises, and at 99 or above nothing is reposted, so
				// the bar stalls below 100 until an event sets it to 100; starting from 20 with no
				// target it reaches 99 after 30x25 + 20x50 + 20x70 + 9x120 = 4230 ms.
				if(progress < 50) {
					currentProgress++;
					handler.postDelayed(this, 25);
				} else if(progress < 70) {
					currentProgress++;
					handler.postDelayed(this, 50);
				} else if(progress < 90) {
					currentProgress++;
					handler.postDelayed(this, 70);
				} else if(progress < 99) {
					currentProgress++;
					handler.postDelayed(this, 120);
				}
			}
		}
	};
	
	public void setShouldShowProgressBar(boolean shouldShowProgress) {
		this.shouldShowProgressBar = shouldShowProgress;
		if(progressBar != null) {
			if(shouldShowProgress && !progressBar.isShown()) {
				progressBar.setVisibility(View.VISIBLE);
			} else if(!shouldShowProgress && progressBar.isShown()) {
				progressBar.setVisibility(View.GONE);
			}
		}
	}
	
	public boolean stopLoadingAndHideProgress() {
		webView.stopLoading();
		if(progressBar != null && progressBar.isShown()) {
			progressBar.setVisibility(View.GONE);
			return true;
		}
		return false;
	}
	
	public void stopLoading() {
		webView.stopLoading();
	}
	
}
