/*
 * Shows saved records in a pull-to-refresh list, filtered by a type chosen from a popup menu that
 * also shows a count for each type. Records come synchronously from RecordManager.getByType for
 * the current type. reload resets paging and calls loadRecords, which fills the adapter, updates
 * the empty layout and refreshes the menu counts. Swipe-to-refresh, a filter selection, a tap on
 * the empty layout and favorite-change callbacks from RecordManager all go through reload, and
 * loadState makes each of them a no-op while a load is running. A tap on a record either opens a
 * link through the Host activity or is routed by DeeplinkRouter.
 */
package com.albelio.lifon.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.albelio.lib.sql.BaseRecord;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.widget.Toolbar;

import java.util.Iterator;
import java.util.List;

import unnamed.BaseLoadMoreAdapter;
import unnamed.DeeplinkRouter;
import unnamed.DisplayUtil;
import unnamed.FavorChangeListener;
import unnamed.FilterPopup;
import unnamed.LoadCallback;
import unnamed.Logger;
import unnamed.OnRecordClickListener;
import unnamed.RecordListAdapter;
import unnamed.RecordListAdapter2;
import unnamed.RecordManager;
import unnamed.SharedPrefs;
import unnamed.BaseMenuAdapter;
import unnamed.StringCallback2;

public class SavedFragment extends Fragment implements BaseMenuAdapter.LocationSelectionCallback, SwipeRefreshLayout.OnRefreshListener, FavorChangeListener,
        OnRecordClickListener, RecordListAdapter.RecordActionListener {
    /**
     * getByType returns the whole list for a type, so a load never sets hasMore and the list is
     * always complete.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Values for loadState. reload only starts from STATE_IDLE, and loadRecords sets the state
     * back to idle on each of its return paths, since loading is synchronous.
     */
    protected static final int STATE_IDLE = 0;
    protected static final int STATE_REFRESHING = 1;
    protected static final int STATE_LOADING_MORE = 2;

    /**
     * 是否处于拖拽刷新状态:空闲、下拉刷新、上拉加载更多
     */
    protected int loadState = STATE_IDLE;

    /**
     * Set from the context in onAttach and cleared in onDetach; onItemClick checks it for null
     * before using it.
     */
    private Host host;

    private LinearLayoutManager layoutManager;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefresh;

    private EmptyLayout emptyLayout;

    private RecordListAdapter2 adapter;

    private TextView filterTextView;
    private ImageView filterArrow;
    private ImageView backgroundImage;

    private LinearLayout filterContainer;

    private String filterText;
    private FilterPopup filterPopup;

    /**
     * Type passed to getByType. It starts as "100" and is replaced by the type of the menu item
     * chosen in onItemSelected.
     */
    private String type = String.valueOf(100);

    /**
     * Reset to 0 by reload and incremented by loadMore; loadRecords does not read it.
     */
    private int page;
    /**
     * Set true by reload and cleared by loadRecords once a non-empty list has been loaded;
     * loadMore does nothing while it is false.
     */
    private boolean hasMore;

    /**
     * 还剩几个条目提醒加载更多
     */
    protected int visibleThreshold = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.saved_layout, container, false);
        // Views are bound here, but the adapter and layout manager are only attached in
        // onActivityCreated, so reload must not run before that.
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws ClassCastException if the activity does not implement Host.
        host = (Host) context;

        // The listener is registered before loadFavorites, so any change that loading reports
        // would reach onFavorChanged.
        RecordManager.getInstance(getActivity()).addFavorListener(this);
        RecordManager.getInstance(getActivity()).loadFavorites();
    }

    public void loadMore() {
        // Runs only when idle and more data is expected. Setting STATE_LOADING_MORE stops further
        // scroll events from starting another load before loadRecords is called with isRefresh
        // false.
        if (loadState == STATE_IDLE && hasMore) {
            page++;
            loadState = STATE_LOADING_MORE;
            loadRecords(false);
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Fires when the last visible position is within visibleThreshold of the end while
            // scrolling down. For example, with 20 items and a threshold of 1, position 19 >= 20 -
            // 1 triggers loadMore, but position 18 does not; the data-count check keeps an empty
            // list from triggering it.
            int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            if (lastVisibleItem >= totalItemCount - visibleThreshold && dy > 0 && loadState == STATE_IDLE && adapter != null && adapter.getDataCount() > 0) {
                loadMore();
            }
        }
    };

    private void initViews(View rootView) {
        Context context = rootView.getContext();

        filterContainer = (LinearLayout) rootView.findViewById(R.id.saved_filter_container);
        backgroundImage = (ImageView) rootView.findViewById(R.id.main_background);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        View gap = rootView.findViewById(R.id.top_status_gap);
        // From API 19 the status-bar gap view is sized to the status bar height, with its params
        // edited in place before the first layout pass.
        if (Build.VERSION.SDK_INT >= 19) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) gap.getLayoutParams();
            lp.height = DisplayUtil.getStatusBarHeight(getContext());
        }
        toolbar.setTitle(R.string.action_save);

        filterContainer.setVisibility(View.VISIBLE);

        View filterView = View.inflate(context, R.layout.filter_saved, filterContainer);
        filterTextView = (TextView) filterView.findViewById(R.id.fs_filter_text);
        filterArrow = (ImageView) filterView.findViewById(R.id.fs_filter_arrow);

        // The filter popup spans the full screen width and 60% of the screen height; for example,
        // a screen 1920 px tall gives 1152 px.
        int portraitWidth = DisplayUtil.getDisplayMetrics(context).widthPixels;
        int portraitHeight = (int) (DisplayUtil.getDisplayMetrics(context).heightPixels * 0.6f);

        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.saved_swipe_refresh);
        swipeRefresh.setColorSchemeColors(Color.parseColor("#dc4437"));
        swipeRefresh.setOnRefreshListener(this);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.saved_recycle_view);
        recyclerView.addOnScrollListener(scrollListener);

        emptyLayout = (EmptyLayout) rootView.findViewById(R.id.saved_empty_layout);

        emptyLayout.findViewById(R.id.rl_state_container).setBackgroundColor(getResources().getColor(R.color.main_bg_color));

        // A tap on the empty or error layout reloads with the list cleared and the loading state
        // shown.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reload(true);
            }
        });

        filterPopup = new FilterPopup(context, filterTextView, portraitWidth, portraitHeight);
        filterPopup.setAnchor(filterTextView);

        // The arrow points up while the popup is open and back down once it is dismissed, however
        // it is closed.
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                filterArrow.setImageResource(R.drawable.ic_grey_arrow_down);
            }
        });
        rootView.findViewById(R.id.fs_filter_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterPopup.show();
                filterArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });
        // Menu selections arrive in onItemSelected.
        filterPopup.setCallback(this);
        if (!TextUtils.isEmpty(filterText)) {
            filterTextView.setText(filterText);
        }

        trackScreen(context);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Links from list rows are passed to the host's openLink.
        adapter = new RecordListAdapter2(getActivity(), this, new StringCallback2() {
            @Override
            public void onString(String url) {
                host.openLink(url);
            }
        });

        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        host = null;
        RecordManager.getInstance(getActivity()).removeFavorListener(this);
    }

    public static SavedFragment newInstance() {
        return new SavedFragment();
    }

    @Override
    public void onItemSelected(String menuId, View menu, BaseMenuItem item) {
        // Switches the filter, shows the item's name as the label, and reloads with the list
        // cleared and the loading state shown.
        type = item.getType();
        filterTextView.setText(item.getName());
        reload(true);
    }

    public void trackScreen(Context context) {
        SharedPrefs.getString(HomeFragment.BACKGROUND_IMAGE_URL_KEY, "");
    }

    @Override
    public void onRefresh() {
        // A pull while a load is running is dropped and its spinner is stopped. Otherwise the
        // spinner stays on, and reload(false) keeps the current rows visible until loadRecords
        // replaces them.
        if (loadState == STATE_IDLE) {
            swipeRefresh.setRefreshing(true);
            reload(false);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Does nothing unless idle. It resets page and hasMore, and when updateEmptyLayout is true it
     * first clears the adapter and shows the loading state; loadRecords then hides that state once
     * the result is in.
     */
    public void reload(boolean updateEmptyLayout) {
        if (loadState == STATE_IDLE) {
            page = 0;
            loadState = STATE_REFRESHING;
            hasMore = true;
            if (updateEmptyLayout) {
                adapter.setState(BaseLoadMoreAdapter.STATE_DEFAULT);
                adapter.clearAll();
                emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
            }
            loadRecords(true);
        }
    }

    /**
     * Reads the full list for the current type synchronously, then either shows the no-data state
     * or replaces the adapter contents with the list. The isRefresh argument is not read; which
     * steps run depends on loadState instead.
     */
    private void loadRecords(boolean isRefresh) {
        List<RecordItem> ret = RecordManager.getInstance(getActivity()).getByType(type);
        emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);

        // Only a refresh has a swipe spinner running, so only that state stops it.
        if (loadState == STATE_REFRESHING) {
            swipeRefresh.setRefreshing(false);
        }

        // The empty state is shown whenever the new result is empty; the list is cleared and
        // then the state returns to idle.
        if (ret == null || ret.isEmpty()) {
            adapter.clearAll();
            emptyLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
            loadState = STATE_IDLE;
            return;
        }

        // getByType returns the whole list for the type, so there is never a further page.
        hasMore = false;
        if (hasMore) {
            adapter.setState(BaseLoadMoreAdapter.STATE_LOADING);
        }

        if (ret != null) {
            adapter.clearAll();
            adapter.addAllItems(ret);
            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
        } else {
            emptyLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
        }

        // Counts come from the whole favorites list rather than the filtered result, so each menu
        // entry keeps its number whichever type is selected.
        updateCounts(RecordManager.getInstance(getActivity()).getFavorites());

        loadState = STATE_IDLE;
    }

    @Override
    public void onFavorChanged(List<RecordItem> list) {
        Logger.d("saved fragment", "onLoaded=" + list.size());
        // The list is cleared and refilled, then the menu counts are recomputed from the list
        // passed in.
        reload(true);
        updateCounts(list);
    }

    /**
     * Writes the total into menu item 0 and the count of type i into menu item i + 1, so the popup
     * needs an item for each type 0 to 9 after "all". Types above 9 are removed from the given list
     * and left out of the total. For example, types 0, 0, 3 and 12 give a total of 3, item 1 = 2
     * and item 4 = 1.
     */
    private void updateCounts(List<RecordItem> list) {
        // Any exception is caught and printed, for example a null list reaching list.size() or a
        // menu with fewer than counts.length + 1 entries. Counts already written stay set, and the
        // refresh is skipped.
        try {
            List<? extends BaseMenuItem> menus = filterPopup.getMenuItems();
            int[] counts = new int[RecordItem.TOTAL_TYPE_COUNT + 1];
            if (list != null) {
                Iterator<RecordItem> it = list.iterator();
                while (it.hasNext()) {
                    RecordItem item = it.next();
                    if (item.getType() < counts.length) {
                        counts[item.getType()]++;
                    } else {
                        it.remove();
                    }
                }
            }
            menus.get(0).extraInt = list.size();
            // Entry i + 1 holds the count for type i, because entry 0 holds the total.
            for (int i = 0; i < counts.length; i++) {
                filterPopup.getMenuItems().get(i + 1).extraInt = counts[i];
            }
            filterPopup.refresh();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Host extends LoadCallback {

        void onRecordChanged(RecordItem item);

        void openLink(String url);

        void selectTab(int position);

        void checkForUpdate(boolean checkForce);

        void share();

        void openMenu();
    }

    @Override
    public void onRecordClick(View view, BaseRecord item) {
        // Type 5 records open their first deep link, so at least one must exist, and are added to
        // history; every other type is handled by DeeplinkRouter.
        RecordItem recordItem = (RecordItem) item;
        if (5 == recordItem.getType()) {
            ((Deeplink) recordItem.getDeeplinks().getDeepLinks().get(0)).open(getContext(), "", new StringCallback2() {
                @Override
                public void onString(String value) {
                    host.openLink(value);
                }
            });
            RecordManager.getInstance(getContext()).addHistory(recordItem);
        } else {
            DeeplinkRouter.route(recordItem, getContext());
        }
    }

    @Override
    public void onItemClick(RecordItem item) {
        if (host != null) {
            host.onRecordChanged(item);
        }
    }

    @Override
    public void onItemEdit(RecordItem item) {
        // Removes the row at its index in the adapter, deletes the favorite, then recounts from
        // the updated favorites. The no-data state is shown once none are left.
        int position = adapter.getItems().indexOf(item);
        adapter.removeItemAt(position);
        adapter.notifyItemRemoved(position);

        RecordManager.getInstance(getContext()).removeFavorite(item, true, false);
        List<RecordItem> items = RecordManager.getInstance(getContext()).getFavorites();
        updateCounts(items);

        if (items == null || items.size() == 0) {
            emptyLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
        }
    }

    @Override
    public void onItemSwiped(RecyclerView.ViewHolder viewHolder, RecordItem item) {

    }

    @Override
    public void onItemDelete(RecordItem item) {
        // Uses the same routing as onRecordClick: type 5 opens its first deep link and records
        // history, and other types go to DeeplinkRouter.
        if (5 == item.getType()) {
            ((Deeplink) item.getDeeplinks().getDeepLinks().get(0)).open(getContext(), "", new StringCallback2() {
                @Override
                public void onString(String value) {
                    host.openLink(value);
                }
            });
            RecordManager.getInstance(getContext()).addHistory(item);
        } else {
            DeeplinkRouter.route(item, getContext());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
