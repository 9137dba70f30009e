/*
 * Base for screens that can be closed by a swipe. onCreate clears the window and decor backgrounds
 * and creates a SwipeBackLayout with the gesture turned off. onPostCreate attaches it once the
 * subclass has set its content. Subclasses turn swiping on with setSwipeEnabled(true).
 */
package com.albelio.lifon.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.albelio.lifon.widget.SwipeBackLayout;

public class BaseSwipeBackActivity extends FragmentActivity {
	protected SwipeBackLayout swipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().getDecorView().setBackgroundDrawable(null);
		swipeBackLayout = new SwipeBackLayout(this);
		swipeBackLayout.setEdgeTrackingEnabled(1);
		setSwipeEnabled(false);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		swipeBackLayout.attachToActivity(this);
	}

	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// A view not found through the window is looked up inside the swipe layout instead.
		if (v == null && swipeBackLayout != null) {
			return swipeBackLayout.findViewById(id);
		}
		return v;
	}

	public void setSwipeEnabled(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	public void scrollToFinish() {
		getSwipeBackLayout().scrollToFinishActivity();
	}

	public SwipeBackLayout getSwipeBackLayout() {
		return swipeBackLayout;
	}

}
