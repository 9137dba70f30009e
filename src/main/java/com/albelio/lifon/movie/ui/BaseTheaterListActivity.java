/*
 * Abstract base screen for a paged, location-dependent theater list: a RecyclerView with
 * pull-to-refresh, an empty/error layout, and loading of the next page when the user scrolls near
 * the end. Subclasses supply the adapter, the parsing and the request, and replies come back
 * through TheaterListCallback into onDataLoaded or onDataError. A single loadState field
 * serializes loading: loadData and loadNextPage start only from STATE_IDLE, and the data, error
 * and offline paths each set it back to idle. Location events either reload the whole list or
 * refresh it while keeping the current items.
 */
package com.albelio.lifon.movie.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseLocationActivity;
import com.albelio.lifon.base.BaseSelLocationActivity;
import com.albelio.lifon.base.EmptyLayout;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.AddressResolver;
import unnamed.BaseLoadMoreAdapter;
import unnamed.ListDividerDecoration;
import unnamed.Logger;
import unnamed.NetworkUtils2;
import unnamed.RequestListener;

public abstract class BaseTheaterListActivity extends BaseSelLocationActivity implements AddressResolver.AddressCallback {
	/**
	 * A page with exactly this many items means more may follow. For example, 10 items sets
	 * hasMore to true and 7 items sets it to false.
	 */
	public static final int PAGE_SIZE = 10;
	protected static final int STATE_IDLE = 0;
	protected static final int STATE_REFRESHING = 1;
	protected static final int STATE_LOADING_MORE = 2;
	public static final int STATE_NORMAL = 1;

	protected RecyclerView recyclerView;
	protected SwipeRefreshLayout swipeRefreshLayout;
	protected BaseLoadMoreAdapter adapter;
	protected EmptyLayout emptyLayout;
	protected LinearLayoutManager layoutManager;
	protected LinearLayout rootLayout;
	/**
	 * How close to the end the last visible position must be to trigger paging. With 12 items and
	 * a threshold of 1, position 11 triggers a load.
	 */
	protected int visibleThreshold = 1;
	protected int loadState = STATE_IDLE;
	/**
	 * Zero-based page number. loadData resets it, loadNextPage increments it, and a failed or
	 * offline next-page request decrements it so a retry asks for the same page.
	 */
	protected int pageIndex;
	protected boolean hasMore;
	protected boolean refreshRequested;
	protected Context context;
	protected TextView dataSourceText;
	/**
	 * While this is true, TheaterListCallback drops replies instead of passing them to the
	 * activity.
	 */
	protected boolean finished;
	protected TextView locateText;
	protected LinearLayout filterContainer;
	protected boolean filterChanged;

	/**
	 * Its window token is used to hide the soft keyboard, and it loses focus whenever the list
	 * scrolls.
	 */
	private EditText fixKeyboardEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_theater_list);
		fixKeyboardEditText = (EditText) findViewById(R.id.fix_keyboard);
		context = getApplicationContext();
		// Finds and wires the list, the refresh layout and the empty layout, so it must run after
		// setContentView.
		showKeyboard();
	}

	protected void showKeyboard() {
		recyclerView = (RecyclerView) findViewById(R.id.abl_recycle_view);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				onListScrolled(dx, dy);
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Any change of scroll state hides the keyboard.
				hideKeyboard();
			}
		});

		layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = createAdapter();
		adapter.setHideLoadMoreText(true);
		dataSourceText = (TextView) findViewById(R.id.data_source_text);
		dataSourceText.setVisibility(View.INVISIBLE);
		recyclerView.setAdapter(adapter);
		recyclerView.addItemDecoration(new ListDividerDecoration(this, 1, 0));

		// A second listener that handles paging and the data source footer text.
		recyclerView.addOnScrollListener(scrollListener);
		emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reload();
			}
		});
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.abl_swipe_refresh);
		swipeRefreshLayout.setColorSchemeColors(0xffff0000, 0xff00ff00, 0xff0000ff, 0xffffff00);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull is honoured only when no load is running; otherwise the spinner stops at
				// once.
				if (loadState == STATE_IDLE) {
					refreshRequested = true;
					// The Boolean tag is set in onStop when locating was still in progress. A
					// missing view, text or tag, or a true tag, starts a fresh location request
					// whose callbacks load data. Otherwise the list refreshes without clearing its
					// items.
					if (locationView == null
							|| locationView.getText() == null || locationView.getTag()==null
							|| (Boolean) locationView.getTag()) {
						requestLocation();
					} else {
						loadData(false);
					}
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});
	}
	 /**
	  * Called once while the list is wired up, before any data arrives.
	  */
	 protected abstract BaseLoadMoreAdapter createAdapter();

	@Override
	protected void onLocationReady() {
		super.onLocationReady();
		// If items are already shown, they are cleared and reloaded without showing the loading
		// layout. Otherwise reload shows the loading layout.
		if (adapter != null && adapter.getDataCount() > 0) {
			adapter.clearItems(false);
		    loadData(false);
		} else {
			reload();
		}
	}

	@Override
	protected void onLocationFailed(int errorCode, String msg) {
		Logger.e("onLocationRequestFailed", "errorCode=" + errorCode + ",msg=" + msg);
		// The list still loads when location fails.
		reload();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result from the location picker, carrying a "location" extra.
		if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
			locationView.setText(R.string.locating_tip);
			App.LocationInfo location = data.getParcelableExtra("location");
			if (location != null) {
				// A picked place without coordinates falls back to locating the device.
				if (location.latLng == null) {
					requestLocation();
				} else {
					// The list loads for the chosen location at once, while the address is
					// resolved through a weakly held listener.
					locationInfo = location;
					onLocationReady();
					AddressResolver.resolve(getApplicationContext(), location.latLng, location.address, new BaseLocationActivity.WeakAddressListener(this));
				}
			}
		}
	}

	////////////// data loading	 ////////////////////

	protected RequestListener createCallback() {
		// The callback holds the activity only weakly, so a pending request does not keep it
		// alive.
		return new TheaterListCallback(this);
	}

	public void reload() {
		loadData(true);
	}

	public void loadData(boolean forceRefresh) {
		if (loadState == STATE_IDLE) {
			// Calls made while a load is running are ignored. forceRefresh also empties the
			// adapter and shows the loading layout.
			pageIndex = 0;
			loadState = STATE_REFRESHING;
			hasMore = true;
			if (forceRefresh) {
				adapter.setState(BaseLoadMoreAdapter.STATE_DEFAULT);
				adapter.clearAll();
				emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
			}
			requestData(true);
		}
	}

	public void loadNextPage() {
		if (loadState == STATE_IDLE && hasMore) {
			pageIndex++;
			loadState = STATE_LOADING_MORE;
			requestData(false);
		}
	}


	protected void onDataLoaded(String result) {
		emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
		if (loadState == STATE_REFRESHING) {
			swipeRefreshLayout.setRefreshing(false);
		}
		List<?> list = parseList(result);
		// Because && binds tighter than ||, this reads as (a non-empty list) or (the adapter
		// already has items).
		if (list != null && !list.isEmpty() || adapter.getDataCount() != 0) {
			// A null or short page ends paging. For example, 4 items against a page size of 10
			// shows the no-more footer.
			hasMore = list != null && list.size() == PAGE_SIZE;
			if(hasMore){
				adapter.setState(BaseLoadMoreAdapter.STATE_LOADING);
			}else {
				adapter.setState(BaseLoadMoreAdapter.STATE_NO_MORE);
			}
			if (list != null) {
				// A refresh replaces the items and scrolls to the top, while a next page is
				// appended.
				if (loadState == STATE_REFRESHING) {
					swipeRefreshLayout.setRefreshing(false);
					recyclerView.scrollToPosition(0);
					adapter.clearAll();
					adapter.addAllItems(list); // new data
				} else {
					adapter.addAllItems(list); // load more
				}
			}
			loadState = STATE_IDLE;
			return;
		}
		// The first page came back empty: the empty layout is hidden and the list background
		// becomes transparent.
		emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
		recyclerView.setBackgroundColor(0);

		loadState = STATE_IDLE;
	}

	@Override
	protected void onLocationApplied() {
		swipeRefreshLayout.setRefreshing(false);
	}

	protected void onDataError(VolleyError error) {
		// Undoes the increment from loadNextPage.
		if (loadState == STATE_LOADING_MORE) {
			pageIndex--;
		}
		swipeRefreshLayout.setRefreshing(false);
		loadState = STATE_IDLE;
		emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
	}

	protected void requestData(boolean clear) {
		if (NetworkUtils2.isConnected(context)) {
			fetchFromNetwork();
		} else {
			// Back to idle, so the error layout's retry and a pull can load again.
			if (loadState == STATE_LOADING_MORE) {
				pageIndex--;
			}
			swipeRefreshLayout.setRefreshing(false);
			loadState = STATE_IDLE;
			emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
		}
	}

	/**
	 * Empty in this class. Only an override issues a request, and loadState stays non-idle until
	 * onDataLoaded or onDataError runs.
	 */
	protected void fetchFromNetwork() {

	}

	/**
	 * May return null. With items already shown, a null result just ends paging.
	 */
	protected abstract List<?> parseList(String json);

	@Override
	protected void onStop() {
		super.onStop();
		if (swipeRefreshLayout != null) {
			swipeRefreshLayout.setRefreshing(false);
		}
		// Locating was still in progress at stop, so the next pull requests a fresh location.
		if (locationView != null
				&& locationView.getText() != null
				&& getString(R.string.locating_tip).equals(locationView.getText().toString())) {
			locationView.setTag(true);
		}
	}

	@Override
	protected void onResume() {
		if (firstResume) {
			// Set before super.onResume, so the loading layout shows on the first resume.
			emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// Drops the stored location for this screen's type when leaving.
		App.removeLocation(getLocationType());
		super.onBackPressed();
	}

	protected void hideKeyboard() {
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(fixKeyboardEditText.getWindowToken(), 0);
		fixKeyboardEditText.clearFocus();
	}

	public abstract void onListScrolled(int dx, int dy);
	public abstract void onPageChanged(int position);
	protected abstract String getRequestUrl();
	public abstract void onBitmapLoaded(Bitmap bitmap, int position);

	private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
		@Override
		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			super.onScrolled(recyclerView, dx, dy);
			int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
			// Example: with 20 items and a threshold of 1, scrolling down so that position 19 is
			// visible loads the next page.
			if (lastVisibleItem >= layoutManager.getItemCount() - visibleThreshold && dy > 0) {
				if (loadState == STATE_IDLE && adapter != null && adapter.getDataCount() > 0) {
					loadNextPage();
				}
			}

			// Show the data source text only while the end of the list is fully visible
			if (layoutManager.findLastCompletelyVisibleItemPosition() == adapter.getDataCount() + 1){
				// Reached when the last fully visible position equals dataCount + 1; with 10 data
				// items that is position 11.
				dataSourceText.setVisibility(View.VISIBLE);
			}else {
				dataSourceText.setVisibility(View.INVISIBLE);
			}


		}
	};

	/**
	 * Static class holding a weak reference, so replies reach the activity only while it is alive
	 * and not finished.
	 */
	static class TheaterListCallback implements RequestListener {
		private WeakReference<BaseTheaterListActivity> activityRef;
		public TheaterListCallback(BaseTheaterListActivity context) {
			activityRef = new WeakReference<>(context);
		}

		@Override
		public void onResponse(Object o) {
			deliverData((String) o);
		}

		public void deliverData(String result) {
			BaseTheaterListActivity activity = activityRef.get();
			// The reply is dropped if the activity was collected or is finished.
			if (activity != null && !activity.finished) {
				activity.onDataLoaded(result);
			}
		}

		@Override
		public void onError(VolleyError error) {
			BaseTheaterListActivity activity = activityRef.get();
			if (activity != null && !activity.finished) {
				activity.onDataError(error);
			}
		}

		public void onFinish() {
			// nothing to do
		}

		@Override
		public void onProgress(long count, long current) {
			// nothing to do
		}
	}
}
