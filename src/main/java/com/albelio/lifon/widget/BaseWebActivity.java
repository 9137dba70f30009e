/*
 * Base activity for web pages that reports each page's start and end to PageTracker under the
 * class's simple name, pairing pageStart with onResume and pageEnd with onPause, and that records
 * whether it is stopped.
 */
package com.albelio.lifon.widget;

import android.os.Bundle;

import com.albelio.lifon.ui.activity.BaseSwipeBackActivity;

import unnamed.AnalyticsConfig;
import unnamed.PageTracker;

/**
 * 网页用
 *
 */
public class BaseWebActivity extends BaseSwipeBackActivity {

	protected boolean stopped; // 标识activity是否处于stop


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Analytics debug mode is switched on for every activity that extends this one.
		AnalyticsConfig.setDebugMode(true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		stopped = false;
		PageTracker.pageStart(getClass().getSimpleName());
		PageTracker.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.pageEnd(getClass().getSimpleName());
		PageTracker.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// stopped stays true from here until the next onResume.
		stopped = true;
	}
	
	@Override
	public void onBackPressed() {
		// Back goes through the swipe-back layout's scrollToFinishActivity instead of the default
		// back handling.
		swipeBackLayout.scrollToFinishActivity();
	}
}
