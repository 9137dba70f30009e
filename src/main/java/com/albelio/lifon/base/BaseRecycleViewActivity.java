/*
 * Provides a paged, pull-to-refresh list screen. A location result from the parent class, a
 * refresh gesture or the empty view feeds loadFirstPage, and scrolling near the end feeds
 * loadNextPage. Both go through checkNetworkAndLoad to the subclass's loadData, whose request
 * reports back through a ListCallback from createListener to onDataLoaded or onRequestFailed.
 * loadState is the shared guard: it leaves MODE_IDLE when a load starts and returns to it when the
 * load ends, so only one request runs at a time. Subclasses supply the adapter, title, search type
 * and the parser that turns a response string into items.
 */
package com.albelio.lifon.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.search.ui.SearchActivity;
import com.albelio.lifon.view.CropImageView;
import com.albelio.lifon.widget.LinearLayoutManager;
import com.albelio.lifon.widget.Toolbar;

import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.BaseLoadMoreAdapter;
import unnamed.Logger;
import unnamed.NetworkUtils2;
import unnamed.PullBounceTouchListener;
import unnamed.RequestListener;
import unnamed.ToastUtils;
import unnamed.TrackingEvents;

/**
 * BaseLoadMoreAdapter AND LoadMoreScrollListener
 */
public abstract class BaseRecycleViewActivity extends BaseSelLocationActivity implements
    AppBarLayout.OnOffsetChangedListener {

  private static final String TAG = "BaseRecycleViewActivity";
  protected static final int MODE_IDLE = 0;
  protected static final int MODE_REFRESH = 1;
  protected static final int MODE_LOAD_MORE = 2;
  public static final int DEFAULT_PAGE_SIZE = 40;
  protected Context context;
  protected CropImageView backgroundImage;
  protected AppBarLayout appBarLayout;
  protected RecyclerView recyclerView;
  protected BaseLoadMoreAdapter adapter;
  protected int pageIndex;
  /**
   * How close to the end the last visible position must be before a next page is requested; with 1
   * and 40 items, reaching position 39 triggers it.
   */
  protected int loadThreshold = 1;
  /**
   * Holds one of the MODE_ constants; any value other than MODE_IDLE blocks new loads, refresh
   * gestures and the scroll trigger.
   */
  protected int loadState = MODE_IDLE;
  protected SwipeRefreshLayout swipeRefreshLayout;
  protected EmptyLayout emptyLayout;
  /**
   * Set when the last page returned exactly getPageSize() items; loadNextPage does nothing while
   * it is false.
   */
  protected boolean hasMore;
  /**
   * Checked by ListCallback before it touches the activity; responses arriving while it is true
   * are dropped.
   */
  protected boolean finished;
  protected LinearLayout filterContainer;
  protected LinearLayoutManager layoutManager;
  protected int lastScrollTime;
  /**
   * Requests the next page only when scrolling downward (dy > 0), the last visible row is within
   * loadThreshold of the end, no load is running and the adapter already holds data, so an empty
   * list never pages.
   */
  private RecyclerView.OnScrollListener loadMoreScrollListener = new RecyclerView.OnScrollListener() {

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      super.onScrolled(recyclerView, dx, dy);
      int lastVisible = layoutManager.findLastVisibleItemPosition();
      int itemCount = layoutManager.getItemCount();
      if (lastVisible >= itemCount - loadThreshold && dy > 0 && loadState == MODE_IDLE) {
        if (adapter != null && adapter.getDataCount() > 0) {
          loadNextPage();
        }
      }
    }
  };
  /**
   * Input from the layout whose window token hideKeyboard uses to dismiss the soft keyboard.
   */
  private EditText fixKeyboardInput;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_base_list);
    fixKeyboardInput = (EditText) findViewById(R.id.fix_keyboard);
    // initViews needs the content view set first, since it looks up every widget by id.
    initViews();
  }

  /**
   * The callback holds the activity through a weak reference, so a pending request does not keep a
   * closed activity reachable.
   */
  protected RequestListener createListener() {
    return new ListCallback(this);
  }

  /**
   * Ignored while a load runs. Resets to page 0 and re-enables paging; with refresh true it also
   * empties the adapter and shows the loading view, while false keeps the old rows visible until
   * onDataLoaded replaces them.
   */
  public void loadFirstPage(boolean refresh) {
    if (loadState == MODE_IDLE) {
      pageIndex = 0;
      loadState = MODE_REFRESH;
      hasMore = true;
      if (refresh) {
        adapter.setState(BaseLoadMoreAdapter.STATE_DEFAULT);
        adapter.clearAll();
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
      }
      checkNetworkAndLoad(true);
    }
  }

  public void loadNextPage() {
    if (loadState == MODE_IDLE && hasMore) {
      // Advanced before loading so loadData sees the page to fetch; from page 2 it becomes 3 and
      // drops back to 2 if the load cannot be made or fails.
      pageIndex++;
      loadState = MODE_LOAD_MORE;
      checkNetworkAndLoad(false);
    }
  }

  /**
   * When offline, loadData is not called: a next-page increment is undone, the state returns to
   * idle so the user can retry, a first-page load stops the spinner and the network error view is
   * shown.
   */
  protected void checkNetworkAndLoad(boolean isRefresh) {
    if (NetworkUtils2.isConnected(context)) {
      loadData();
    } else {
      if (loadState == MODE_LOAD_MORE) {
        pageIndex--;
      }
      loadState = MODE_IDLE;
      if (isRefresh) {
        swipeRefreshLayout.setRefreshing(false);
      }
      emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
    }
  }

  /**
   * Empty by default; a subclass issues its request here and must end it through onDataLoaded or
   * onRequestFailed, otherwise loadState stays non-idle and every later load is ignored.
   */
  protected void loadData() {
  }

  public void reload() {
    loadFirstPage(true);
  }

  protected void initViews() {
    context = getApplicationContext();
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(getTitleText());
    toolbar.setSearchable(true);
    toolbar.setNavigationIcon(R.drawable.action_back);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        onBackPressed();
      }
    });
    toolbar.setOnSearchClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(BaseRecycleViewActivity.this, SearchActivity.class);
        intent.putExtra("extra_search_type", getSearchType());
        intent.putExtra("extra_search_location", locationInfo);
        startActivity(intent);
        // Only search types 0, 1 and 7 record a tracking event; other types open the search screen
        // untracked.
        switch (getSearchType()) {
          case 0:
            TrackingEvents.track("restaurant_list_search");
            break;
          case 1:
            TrackingEvents.track("takeout_list_search");
            break;
          case 7:
            TrackingEvents.track("KTV_list_search");
            break;
        }
      }
    });
    appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
    recyclerView = (RecyclerView) findViewById(R.id.abl_recycle_view);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      @Override
      public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Any change of scroll state hides the soft keyboard.
        hideKeyboard();
      }
    });
    backgroundImage = (CropImageView) findViewById(R.id.bg_image);
    backgroundImage.setOffset(1.0F, 0.0F);

    filterContainer = (LinearLayout) findViewById(R.id.abl_filter_container);
    layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(1);
    recyclerView.setLayoutManager(layoutManager);
    adapter = createAdapter();
    recyclerView.setAdapter(adapter);
    // The load-more listener reads layoutManager and adapter, both assigned just above.
    recyclerView.addOnScrollListener(loadMoreScrollListener);
    swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.abl_swipe_refresh);
    swipeRefreshLayout.setColorSchemeColors(Color.parseColor("#dc4437"));
    swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        // While a load runs the gesture is cancelled. Otherwise the location is fetched again when
        // there is no location view, text or tag, or the tag is true; only a false tag, meaning a
        // chosen place, reloads page 0 directly and keeps the current rows on screen.
        if (loadState != MODE_IDLE) {
          swipeRefreshLayout.setRefreshing(false);
        } else {
          swipeRefreshLayout.setRefreshing(true);
          if (locationView == null || locationView.getText() == null || locationView.getTag()
              == null || (boolean)locationView.getTag()) {
            startLocating(true);
          } else {
            loadFirstPage(false);
          }
        }
      }
    });

    final PullBounceTouchListener pullTouchListener = new PullBounceTouchListener(recyclerView);
    recyclerView.setOnTouchListener(pullTouchListener);
    pullTouchListener.setPullListener(new PullBounceTouchListener.OnPullListener() {

      @Override
      public void onPull(float direction) {
        if (direction > 0) {
          pullTouchListener.setMaxOffset(-99);
        }
      }
    });
    // One listener instance serves the list, the refresh layout and the app bar, so it receives
    // touches and offset changes from all three.
    swipeRefreshLayout.setOnTouchListener(pullTouchListener);
    pullTouchListener.setSwipeRefreshLayout(swipeRefreshLayout);
    appBarLayout.addOnOffsetChangedListener(pullTouchListener);
    pullTouchListener.setAppBarLayout(appBarLayout);

    emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
    emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
    emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping the empty view locates again when no coordinate is known yet, otherwise reloads
        // page 0 with the list cleared.
        if (locationInfo == null || locationInfo.latLng == null) {
          startLocating(true);
        } else {
          reload();
        }
      }
    });
  }

  protected abstract BaseLoadMoreAdapter createAdapter();

  protected abstract String getTitleText();

  @Override
  protected TextView getLocationView() {
    return locationView;
  }

  @Override
  protected void onLocationReady() {
    super.onLocationReady();
    Logger.d("onLocationReady", "mChangeCurrentLocation=" + changeCurrentLocation);
    // A place chosen from a popup (changeCurrentLocation false) reloads without clearing the list;
    // a current-location result clears it and shows the loading view.
    loadFirstPage(!changeCurrentLocation);
  }

  @Override
  protected void onEmptyLocation() {
    emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
  }

  @Override
  protected void onLocationPending() {
    super.onLocationPending();
  }

  @Override
  protected void onLocationUpdate() {
    super.onLocationUpdate();
    // A fresh fix ends any pull-to-refresh spinner started by onRefresh.
    swipeRefreshLayout.setRefreshing(false);
    Logger.d(TAG, "onHideSwipeRefresh setEnabled=true");
  }

  @Override
  protected void onStop() {
    super.onStop();
    appBarLayout.removeOnOffsetChangedListener(this);
    if (swipeRefreshLayout != null) {
      swipeRefreshLayout.setRefreshing(false);
    }
    // If the screen stops while still showing the locating tip, the tag becomes true so a later
    // pull-to-refresh locates again instead of only reloading.
    if (locationView != null && locationView.getText() != null && getString(R.string.locating_tip)
        .equals(locationView.getText().toString())) {
      locationView.setTag(true);
    }
  }

  @Override
  protected void onLocationFailed(int errorCode, String errorMsg) {
    super.onLocationFailed(errorCode, errorMsg);
    // NO_ADDRESS_ERROR still loads page 0 with the list cleared; the listed codes choose the
    // no-location or network-error view, and any other code shows no-location.
    switch (errorCode) {
      case NO_ADDRESS_ERROR:
        Logger.i("not get address");
        loadFirstPage(true);
        break;
      case 12:
      case 31:
      case 62:
      case 67:
        emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
        break;
      case 22:
      case 30:
      case 63:
        emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
        break;
      default:
        emptyLayout.setErrorType(EmptyLayout.TYPE_NO_LOCATION);
    }
  }

  /**
   * Handles both page-0 and next-page responses, told apart by loadState.
   */
  protected void onDataLoaded(String result) {
    Logger.i("hide layout2");
    emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);

    if (loadState == MODE_REFRESH) {
      swipeRefreshLayout.setRefreshing(false);
    }

    List<?> responseList = parseList(result);

    // An empty result with an empty adapter ends the load with a toast and leaves paging
    // untouched; an empty result for a later page falls through and makes hasMore false.
    if (responseList == null || responseList.isEmpty()) {
      if (adapter.getDataCount() == 0) {
        Logger.i("hide layout3");
        emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
        loadState = MODE_IDLE;
        ToastUtils.showShort(context, R.string.no_result);
        return;
      }
    }

    // A full page means more may follow: with the default size 40, 40 items keep paging on and 39
    // end it with the no-more footer.
    hasMore = responseList != null && responseList.size() == getPageSize();

    if (hasMore) {
      adapter.setState(BaseLoadMoreAdapter.STATE_LOADING);
    } else {
      adapter.setState(BaseLoadMoreAdapter.STATE_NO_MORE);
    }
    if (responseList != null) {
      // A page-0 response replaces every row and scrolls to the top; a next page is appended.
      if (loadState == MODE_REFRESH) {
        swipeRefreshLayout.setRefreshing(false);
        recyclerView.scrollToPosition(0);
        adapter.clearAll();
        adapter.addAllItems(responseList);
      } else {
        adapter.addAllItems(responseList);
      }
    }

    // Going idle last lets the scroll listener ask for another page only after these items are in
    // the adapter.
    loadState = MODE_IDLE;
  }

  protected int getPageSize() {
    return DEFAULT_PAGE_SIZE;
  }

  /**
   * A failed next page rolls pageIndex back so a retry fetches the same page; a failed page 0
   * stops the spinner.
   */
  protected void onRequestFailed(VolleyError error) {
    if (loadState == MODE_LOAD_MORE) {
      pageIndex--;
    } else if (loadState == MODE_REFRESH) {
      swipeRefreshLayout.setRefreshing(false);
    }
    loadState = MODE_IDLE;
    emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
  }

  protected abstract List<?> parseList(String data);

  protected abstract int getSearchType();


  @Override
  protected void onResume() {
    super.onResume();
    lastScrollTime = (int) System.currentTimeMillis();
    // The offset listener is registered only between onResume and onPause.
    appBarLayout.addOnOffsetChangedListener(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    appBarLayout.removeOnOffsetChangedListener(this);
  }

  @Override
  public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
    // Pull-to-refresh is enabled only while the app bar is fully expanded (offset 0), so the
    // gesture does not compete with collapsing the bar.
    if (i == 0) {
      swipeRefreshLayout.setEnabled(true);
    } else {
      swipeRefreshLayout.setEnabled(false);
    }
  }
  
  @Override
  public void onDismissed() {
    super.onDismissed();
    hideKeyboard();
  }

  @Override
  public void onBackPressed() {
    hideKeyboard();
    super.onBackPressed();
  }

  /**
   * Forwards request results to the activity; they are dropped once the activity has been
   * collected or is marked finished.
   */
  static class ListCallback implements RequestListener {

    private WeakReference<BaseRecycleViewActivity> activityRef;

    public ListCallback(BaseRecycleViewActivity activity) {
      activityRef = new WeakReference<>(activity);
    }

    public void handleResponse(String response) {
      BaseRecycleViewActivity activity = activityRef.get();
      if (activity != null && !activity.finished) {
        activity.onDataLoaded(response);
      }
    }

    @Override
    public void onProgress(long progress, long max) {

    }

    @Override
    public void onResponse(Object result) {
      // The response must be a String for this cast.
      handleResponse((String) result);
    }

    @Override
    public void onError(VolleyError error) {
      BaseRecycleViewActivity activity = activityRef.get();
      if (activity != null && !activity.finished) {
        activity.onRequestFailed(error);
      }
    }
  }

  /**
   * The window token identifies the activity window, so the keyboard closes whichever field has
   * focus; the field's focus is then cleared.
   */
  protected void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(fixKeyboardInput.getWindowToken(), 0);
    fixKeyboardInput.clearFocus();
  }
}
