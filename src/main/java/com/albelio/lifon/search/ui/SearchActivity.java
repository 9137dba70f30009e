/*
 * Runs a search screen for places and services around a chosen location. Typing posts a delayed
 * message, so suggestions are fetched only after the text stays unchanged for SUGGEST_DELAY_MS.
 * Submitting a keyword, tapping a suggestion, switching a tab or picking a filter or sort option
 * sends a paged search request. Its results fill the RecyclerView and the map point list, and
 * scrolling to the end asks for the next page. The shared fields keyword, typeCode, searchType,
 * filterType, sortType, pageIndex and searchState go into every request URL, and searchState makes
 * sure only one page request is in flight. Recent keywords are kept in memory, read from shared
 * preferences on resume and written back on pause.
 */
package com.albelio.lifon.search.ui;

import unnamed.UrlUtils;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.VolleyError;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.base.BaseSelLocationActivity;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.search.SearchItemInfo;
import com.albelio.lifon.ui.activity.MapSearchActivity;
import com.albelio.lifon.view.CropImageView;
import com.albelio.lifon.widget.Toolbar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.ConfigRequest;
import unnamed.ResponseCallback;
import unnamed.DisplayUtil;
import unnamed.Logger;
import unnamed.RequestQueueHolder;
import unnamed.ApiUrls;
import unnamed.PriorityTask;
import unnamed.UrlEncoder;
import unnamed.SharedPrefs;
import unnamed.SearchResult;
import unnamed.RecordManager;
import unnamed.SearchHintViewHolder;
import unnamed.SearchFilterMenu;
import unnamed.SearchResult2;
import unnamed.DeeplinkRouter;
import unnamed.TaskExecutor;
import unnamed.ItemActionListener;
import unnamed.SearchResultAdapter;
import unnamed.SuggestionAdapter;
import unnamed.SortFilterMenu2;
import unnamed.BaseMenuAdapter;
import unnamed.HistoryEntry;

/**
 * Implements the menu, list, tab and hint callbacks itself, so every user action lands in this
 * activity and changes the same search fields before a request is built.
 */
public class SearchActivity extends BaseSelLocationActivity implements View.OnClickListener, BaseMenuAdapter.LocationSelectionCallback,
        AdapterView.OnItemClickListener, SuggestionAdapter.SuggestionRemoveListener, ItemActionListener, SearchHintViewHolder.ContinueSearchListener,
        TabLayout.OnTabSelectedListener {

    /**
     * Intent extra keys read in onCreate and onNewIntent: the type is an int where -1 means all
     * types, the subtype is an int, and the location is a parcelable App.LocationInfo.
     */
    public static final String EXTRA_SEARCH_LOCATION = "extra_search_location";
    public static final String EXTRA_SEARCH_SUB_TYPE = "extra_search_sub_type";
    public static final String EXTRA_SEARCH_TYPE = "extra_search_type";
    /**
     * Used both as the page size and to compute the offset: page 2 asks for offset 80 and count
     * 40. Only a page of exactly 40 rows keeps hasMore true, so a full last page leads to one more
     * request, which comes back empty and ends paging.
     */
    public static final int PAGE_SIZE = 40;
    /**
     * Joins history entries in shared preferences and splits them on load, so an entry whose
     * toString contained this text would come back as two entries.
     */
    private static final String HISTORY_SEPARATOR = "@@";
    /**
     * The what-code of the delayed suggestion message handled by SuggestionHandler.
     */
    private static final int MSG_SUGGEST = 1;
    /**
     * In-memory history is cut back to this many entries each time one is added, dropping the
     * oldest, which is at the end of the list.
     */
    private static final int MAX_HISTORY_SIZE = 6;
    /**
     * Each keystroke removes the pending message and posts a new one, so a suggestion request goes
     * out only once the text has stayed the same for 100 ms.
     */
    private static final int SUGGEST_DELAY_MS = 100;
    /** 正在加载 */
    protected static final int STATE_LOADING_MORE = 2;
    /** 静止或者滑动状态 */
    protected static final int STATE_IDLE = 0;
    /** 开始新的搜索 */
    protected static final int STATE_NEW_SEARCH = 1;
    /**
     * Indexed directly by searchType in getFilterName, not by tab position: type 3 gives the hotel
     * label and type 4 the theater label. Types 5 to 9 share the hotel default label.
     */
    public static final int[] FILTER_NAME_RES = {
            R.string.restaurant_filter_default, R.string.take_out_filter_default, R.string.movie_filter_default, R.string.hotel_filter_default,
            R.string.theater_filter_default, R.string.hotel_filter_default, R.string.hotel_filter_default, R.string.hotel_filter_default,
            R.string.hotel_filter_default, R.string.hotel_filter_default
    };

    /** 搜索类型tab栏 */
    private TabLayout mTabLayout;
    /** 输入框 */
    private EditText searchInput;
    /** 清空输入框的按钮 */
    private ImageView clearButton;
    /** 过滤器 */
    protected LinearLayout filterContainer;
    /** 过滤器 的布局 */
    private View filterLayout;
    /** 过滤器 标签 */
    private TextView filterText;
    /** 定位 */
    private TextView locateText;
    /** 定位 */
    private ImageView locateArrow;
    /** 排序 */
    private TextView sortText;
    /** 过滤器箭头 */
    private ImageView filterArrow;
    /** 排序箭头 */
    private ImageView sortArrow;
    /** 筛选面板 */
    private SearchFilterMenu filterPopup;
    /** 排序面板 */
    private SortFilterMenu2 sortPopup;
    /** 加载中的进度提示 */
    private View loadingView;
    /** action bar map按钮 */
    private ImageView mapButton;
    /** 空白页(供重试) */
    private EmptyLayout emptyLayout;
    /** 联想词列表 */
    private ListView suggestionList;
    /** 适配器: 联想词 */
    private SuggestionAdapter suggestionAdapter;
    /** data list: 联想词 */
    private ArrayList<SearchResult2.Item> suggestions = new ArrayList<SearchResult2.Item>();
    /** 刷新布局 */
    private SwipeRefreshLayout mSwipeRefresh;
    /** 结果列表 */
    private RecyclerView resultList;
    /** 数据集: 搜索结果 */
    private List<SearchItemInfo> results;
    /** 适配器: 搜索结果 */
    private SearchResultAdapter resultAdapter;
    /** 地图结果列表 */
    private ArrayList<SearchItemInfo> mapPoints;
    private CropImageView backgroundImage;

    /** 关键字 */
    private String keyword;
    /** 当前搜索类型(支持-1) */
    private int searchType;
    private boolean isSearchTypeRes;
    /** 搜索子类型 */
    private int searchSubType;
    /** 当前搜索类型(请求参数型) */
    private String typeCode;
    /** 加载状态 */
    protected int searchState = STATE_IDLE;
    /** 是否有更多数据 */
    private boolean hasMore = true;
    /** 页码 */
    private int pageIndex = 0;
    /** 排序类型 */
    private String sortType = "default";
    /** 过滤类型 */
    private String filterType = "-1";
    /** data: 历史记录 */
    private List<HistoryEntry> historyList = Collections.synchronizedList(new ArrayList<HistoryEntry>());
    /** 自动完成handle */
    private SuggestionHandler handler = new SuggestionHandler();
    /** 滑动加载阈值 */
    private int scrollThreshold = 1;
    /** 页面滚动监听 */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        // Paging trigger. layoutManager is assigned in initViews, and scroll events only arrive
        // after that.
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // With scrollThreshold 1 this fires when the last row becomes visible. With 40 rows,
            // the last visible position 39 is at least 40 - 1, so it fires, but only while
            // scrolling down and only when no request is running.
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPosition >= layoutManager.getItemCount() - scrollThreshold && dy > 0 && searchState == STATE_IDLE) {
                // Does nothing until a first page has been shown, so an empty list never asks for
                // page 1.
                if (resultAdapter == null || results.size() <= 0) {
                    return;
                }
                loadMore();
            }
        }
    };
    /**
     * Indexed by the tab-order index that getTypeName computes. The chosen code goes into both
     * request URLs, is passed to the map screen and is tested by shouldShowMap.
     */
    public String[] SORT_TYPE_CODES = { "all", "restaurant", "takeaway", "movie", "hotel", "shortrent", "cinema", "ktv", "spa",
            "wenquan" };
    protected LinearLayoutManager layoutManager;
    private boolean isRetry;

    /**
     * pageIndex is raised before the request, so the URL offset becomes pageIndex * PAGE_SIZE.
     * STATE_LOADING_MORE tells onResponse to append rather than replace and tells onError to roll
     * the page back. Nothing happens while busy or after a short page.
     */
    public void loadMore() {
        if (searchState == STATE_IDLE && hasMore) {
            pageIndex++;
            searchState = STATE_LOADING_MORE;
            requestSearch(false);
        }
    }

    /**
     * The base class is given locateText as the view that shows the current location.
     */
    @Override
    protected TextView getLocationView() {
        return locateText;
    }

    @Override
    protected int getLocationType() {
        // -1 is also the key under which onCreate and onNewIntent store a passed location with
        // App.putLocation.
        return -1;
    }

    /**
     * Left empty; the request builders handle a missing location themselves by calling
     * requestLocation and returning.
     */
    @Override
    protected void onEmptyLocation() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before initViews because initViews uses searchType to pick the tab
        // and to show or hide the filter entry.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // 有可能是用户点击"搜索"图标进来的,此时默认值为"全部"
        searchType = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, -1);
        searchSubType = getIntent().getIntExtra(EXTRA_SEARCH_SUB_TYPE, -1);
        // A location passed by the caller replaces the current one, is stored under
        // getLocationType(), and changeCurrentLocation in the base class is cleared.
        App.LocationInfo loc = getIntent().getParcelableExtra(EXTRA_SEARCH_LOCATION);
        if (loc != null) {
            locationInfo = loc;
            App.putLocation(getLocationType(), locationInfo);
            changeCurrentLocation = false;

        }

        keyword = getIntent().getStringExtra("extra_search_content");
        // typeCode holds the type as a string for request URLs. The tab and filter handlers keep
        // it and searchType in step.
        typeCode = String.valueOf(searchType);

        initViews();
        // Only type 0 prefills the input here. For that type the delayed tab selection in
        // selectTabForType moves to tab 1 and fires onTabSelected, which starts the search because
        // keyword is already set.
        if (searchType == 0 && !TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            resultAdapter.setKeyword(keyword);
        }

    }

    /**
     * Listeners set up here use fields such as clearButton and loadingView, which are assigned
     * near the end. They only run after this method returns, so the order does no harm.
     */
    private void initViews() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTabLayout = (TabLayout) findViewById(R.id.tab_layout);
        // An integer tag is a type code. A string tag such as "3,1" carries type and subtype,
        // which onTabSelected splits on the comma. The tab order matches the indices in
        // selectTabForType and SORT_TYPE_CODES.
        mTabLayout.addTab(mTabLayout.newTab().setText("全部").setTag(-1));
        mTabLayout.addTab(mTabLayout.newTab().setText("美食").setTag(0));
        mTabLayout.addTab(mTabLayout.newTab().setText("外卖").setTag(1));
        mTabLayout.addTab(mTabLayout.newTab().setText("电影").setTag(2));
        mTabLayout.addTab(mTabLayout.newTab().setText("酒店").setTag("3,0"));
        mTabLayout.addTab(mTabLayout.newTab().setText("短租").setTag("3,1"));
        mTabLayout.addTab(mTabLayout.newTab().setText("影院").setTag(4));
        mTabLayout.addTab(mTabLayout.newTab().setText("KTV").setTag(7));
        mTabLayout.addTab(mTabLayout.newTab().setText("足疗").setTag("8,0"));
        mTabLayout.addTab(mTabLayout.newTab().setText("温泉").setTag(9));
        // TabLayout selects the first tab added before the listener below is registered, so that
        // selection fires nothing. selectTabForType posts its own selection 100 ms later, and that
        // one does reach onTabSelected.
        selectTabForType();

        // Holds only the rows of the latest non-empty response and is handed to the map screen
        // when the map button is tapped.
        mapPoints = new ArrayList<SearchItemInfo>();

        mapButton = (ImageView) findViewById(R.id.search_map);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SearchActivity.this, MapSearchActivity.class);
                intent.putExtra("MapSearchActivity:extra_points", mapPoints);
                intent.putExtra("MapSearchActivity:extra_type", searchType);
                intent.putExtra("MapSearchActivity:extra_type_name", getTypeName());
                intent.putExtra("MapSearchActivity:extra_type_search", keyword);
                startActivity(intent);
            }
        });

        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        mTabLayout.setOnTabSelectedListener(this);

        // ui: search results
        resultList = (RecyclerView) findViewById(R.id.search_recycler_view);
        // This listener only hides the keyboard on scroll-state changes; paging is done by
        // scrollListener, added next.
        resultList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                hideKeyboard();
            }
        });
        resultList.addOnScrollListener(scrollListener);

        // ui: suggestions
        suggestionList = (ListView) findViewById(R.id.suggestion_list_view);
        // Scrolling the suggestion list also hides the keyboard. hideKeyboard clears the input's
        // focus, which turns off text-driven suggestion updates.
        suggestionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideKeyboard();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        suggestionAdapter = new SuggestionAdapter(this, suggestions);
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener(this);

        mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.search_swipe_refresh);

        layoutManager = new LinearLayoutManager(this);
        resultList.setLayoutManager(layoutManager);
        results = new ArrayList<SearchItemInfo>();
        resultAdapter = new SearchResultAdapter(this, results, this, this);
        resultList.setAdapter(resultAdapter);

        // Pull-to-refresh restarts at page 0. searchWithRefresh stops the swipe spinner at once
        // and shows the EmptyLayout loading state instead.
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshSearch();
            }
        });

        // ui: filters
        filterContainer = (LinearLayout) findViewById(R.id.search_filter_container);
        // Hidden until a non-empty search response makes it visible. It is hidden again when the
        // input is emptied or a tab is chosen with no keyword.
        filterContainer.setVisibility(View.GONE);
        View filterMenu = View.inflate(this, R.layout.filter_search, filterContainer);
        filterText = (TextView) filterMenu.findViewById(R.id.fs_filter_text);
        filterLayout = findViewById(R.id.fs_filter_layout);
        sortText = (TextView) filterMenu.findViewById(R.id.fs_sort_text);
        locateText = (TextView) filterMenu.findViewById(R.id.fs_locate_text);
        sortArrow = (ImageView) filterMenu.findViewById(R.id.fs_sort_arrow);
        filterArrow = (ImageView) filterMenu.findViewById(R.id.fs_filter_arrow);
        locateArrow = (ImageView) filterMenu.findViewById(R.id.fs_locate_arrow);

        // Both popups are full width and 60% of the screen height: a 1080x1920 screen gives
        // 1080x1152 pixels.
        final int filterWidth = DisplayUtil.getDisplayMetrics(this).widthPixels;
        final int filterHeight = (int) (DisplayUtil.getDisplayMetrics(this).heightPixels * 0.6f);

        // The "all" type hides the filter entry; onTabSelected applies the same rule whenever the
        // tab changes.
        if (searchType == -1) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
        }

        // 背景图
        backgroundImage = (CropImageView) findViewById(R.id.bg_image);
        backgroundImage.setOffset(1F, 0F);

        // 排序菜单
        sortPopup = new SortFilterMenu2(this, sortText, filterWidth, filterHeight);
        sortPopup.setAnchor(sortText);

        // 过滤菜单
        filterPopup = new SearchFilterMenu(this, filterText, filterWidth, filterHeight);
        filterPopup.setAnchor(filterText);

        // The dismiss listeners turn the arrows back down; the row click handlers below turn them
        // up when a popup opens.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                sortArrow.setImageResource(R.drawable.ic_grey_arrow_down);

            }
        });
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                filterArrow.setImageResource(R.drawable.ic_grey_arrow_down);
            }
        });

        filterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                filterArrow.setImageResource(R.drawable.ic_grey_arrow_up);
                hideKeyboard();
                filterPopup.show();
            }
        });

        findViewById(R.id.fs_sort_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sortPopup.show();
                hideKeyboard();
                sortArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });

        // Hides the keyboard, asks the base class for a location and resets the locate arrow.
        findViewById(R.id.fs_locate_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideKeyboard();
                requestLocation();
                locateArrow.setImageResource(R.drawable.ic_grey_arrow_down);
            }
        });
        // Both popups report choices to onItemSelected, which tells them apart by the keys
        // "SearchFilter" and "SearchSortFilter".
        filterPopup.setCallback(this);
        sortPopup.setCallback(this);

        // ui: empty hintLayout
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Tapping the empty or failed layout repeats the request without resetting pageIndex or
        // searchState.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchNow();
            }
        });

        // ui: search input
        searchInput = (EditText) findViewById(R.id.search_input);
        // Keyboard is auto-opened
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // selectTabForType repeats this call 100 ms later, after it has requested focus for the
        // input.
        inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set while the input has no focus is ignored, so code that calls
                // hideKeyboard before setText does not restart suggestions or paging. onItemClick
                // relies on this.
                if (!searchInput.hasFocus())
                    return;
                keyword = s.toString();
                // Any edit resets paging, so a following submit or refresh starts at offset 0.
                pageIndex = 0;
                resultAdapter.setKeyword(keyword);
                // Drops the message from the previous keystroke; together with the delayed send
                // below this forms the debounce.
                handler.removeMessages(MSG_SUGGEST);
                // Emptied text shows the history in the suggestion list instead of asking the
                // server.
                if (TextUtils.isEmpty(keyword)) {
                    clearButton.setVisibility(View.INVISIBLE);
                    filterContainer.setVisibility(View.GONE);
                    // 加载历史记录
                    loadHistory();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // The text goes in msg.obj. parseSuggestions later drops a response whose text
                    // no longer equals keyword.
                    Message msg = handler.obtainMessage(MSG_SUGGEST);
                    msg.obj = keyword;
                    handler.sendMessageDelayed(msg, SUGGEST_DELAY_MS);
                }
            }
        });

        // When focus returns, the clear button and the last suggestions come back if they have
        // content.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (!TextUtils.isEmpty(keyword)) {
                        clearButton.setVisibility(View.VISIBLE);
                    }
                    if (!suggestions.isEmpty()) {
                        suggestionList.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter or the IME search, done and send actions all submit. A null event counts
                // only through actionId.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // STATE_NEW_SEARCH makes the response replace the list. pageIndex is already 0
                    // because afterTextChanged reset it when the text was typed.
                    searchState = STATE_NEW_SEARCH;
                    // 以回车键为准,记录历史
                    saveKeywordToHistory(keyword);
                    searchNow();
                    return true;
                }

                return false;
            }
        });

        clearButton = (ImageView) findViewById(R.id.search_clear);
        loadingView = findViewById(R.id.search_loading);

        clearButton.setOnClickListener(this);
    }

    /**
     * Maps type and subtype to a tab position: type 3 with subtype 1 gives 5 (短租), and type 8 with
     * subtype 0 gives 8. Any unknown type falls through to tab 0. Selection, focus and the
     * keyboard are posted 100 ms later through TaskExecutor. The returned index is not used by the
     * caller shown here.
     */
    private int selectTabForType() {
        int selectIndex = 0;
        switch (searchType) {
        default:
        case -1:
            selectIndex = 0;
            break;
        case 0:
            selectIndex = 1;
            break;
        case 1:
            selectIndex = 2;
            break;
        case 2:
            selectIndex = 3;
            break;
        case 3:
            // 酒店/短租
            selectIndex = searchSubType + 4;
            break;
        case 4:
            selectIndex = 6;
            break;
        case 7:
            selectIndex = 7;
            break;
        case 8:
            // 足疗/温泉
            selectIndex = searchSubType + 8;
            break;
        case 9:
            selectIndex = 9;
            break;
        }
        final int tabIndex = selectIndex;
        TaskExecutor.postDelayed(new PriorityTask() {

            @Override
            public void execute() {
                mTabLayout.getTabAt(tabIndex).select();
                searchInput.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(searchInput, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 100);
        return selectIndex;
    }

    @Override
    public void onClick(View v) {
        // Only the clear button is handled. When the input has focus, the empty text makes the
        // watcher load history.
        switch (v.getId()) {
        case R.id.search_clear:
            searchInput.setText("");
            clearButton.setVisibility(View.INVISIBLE);
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemSelected(String key, View anchor, BaseMenuItem item) {
        // In "all" mode a filter item chooses the type: its type string becomes typeCode and is
        // parsed into searchType, labels reload and the filter value resets to "-1". In any other
        // mode the item is a filter value for the current type.
        if ("SearchFilter".equals(key)) {
            if (searchType == -1) {
                typeCode = item.getType();
                searchType = Integer.valueOf(typeCode);
                filterPopup.loadFilterLabel(searchType, searchSubType);
                filterText.setText(getFilterName(searchType));
                filterType = "-1";
                suggestions.clear();
                loadHistory();
            } else {
                filterType = item.getType();
                filterText.setText(item.getName());
            }
        } else if ("SearchSortFilter".equals(key)) {
            // A sort item only changes sortType and the label; both branches then restart the
            // search at page 0.
            sortType = item.getType();
            sortText.setText(item.getName());
        }
        // 都需要重新刷新数据
        refreshSearch();
    }

    @Override
    public int getLocationRequestCode() {
        // The current search type is used as the location request code.
        return searchType;
    }

    /**
     * Same as searchWithRefresh(true), with the loading state shown.
     */
    private void refreshSearch() {
        searchWithRefresh(true);
    }

    /**
     * Resetting to STATE_NEW_SEARCH and page 0 makes the response replace the results and scroll
     * to the top. Tab switches pass false, so EmptyLayout is hidden rather than showing a loading
     * state.
     */
    private void searchWithRefresh(boolean animate) {
        mSwipeRefresh.setRefreshing(false);
        searchState = STATE_NEW_SEARCH;
        pageIndex = 0;
        requestSearch(animate);
    }

    /**
     * Unlike searchWithRefresh, this keeps the current pageIndex and searchState.
     */
    private void searchNow() {
        requestSearch(true);
    }

    /**
     * Preconditions: a location with latLng and a non-empty keyword. Without a location it asks
     * for one. In both failing cases it drops back to STATE_IDLE so later scrolls and submits are
     * not blocked.
     */
    private void requestSearch(boolean _animate) {

        // 隐藏输入法
        hideKeyboard();
        suggestionList.setVisibility(View.GONE);
        if (locationInfo == null || locationInfo.latLng == null) {
            requestLocation();
            searchState = STATE_IDLE;
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            searchState = STATE_IDLE;
            return;
        }
        // 开始搜索并显示连接进度
        String callType = String.format(Locale.US, ApiUrls.buildApiUrl(1020), typeCode, UrlUtils.urlEncode(keyword), locationInfo.latLng.latitude, locationInfo.latLng.longitude, App.getDefaultLocation().cityCode, filterType, sortType, pageIndex * PAGE_SIZE, PAGE_SIZE, popupResult.getCode(), getTypeName());

        // Only type "3" (hotel or short rent) sends the subtype.
        if ("3".equals(typeCode)) {
            callType += "&subType=" + searchSubType;
        }
        Logger.d("Search", "Search suggestion" + callType);
        // loadingView belongs to suggestion requests and is hidden here. EmptyLayout shows loading
        // only when _animate is true.
        loadingView.setVisibility(View.INVISIBLE);
        emptyLayout.setErrorType(_animate ? EmptyLayout.TYPE_LOADING : EmptyLayout.TYPE_HIDDEN);
        ConfigRequest searchRequest = new ConfigRequest(callType, new ResponseCallback<String>() {

            @Override
            public void onResponse(String json) {
                // An empty or unparsable body changes no results but still ends with STATE_IDLE
                // below.
                emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
                hideKeyboard();
                // 解析结果
                if (!TextUtils.isEmpty(json)) {
                    filterContainer.setVisibility(View.VISIBLE);

                    SearchResult result = SearchResult.fromJson(json);
                    if (result != null) {
                        List<SearchItemInfo> _results = result.results;
                        resultAdapter.notifyDataSetChanged();
                        if (_results != null && _results.size() > 0) {
                            // 更新地图地点列表
                            mapPoints.clear();
                            mapPoints.addAll(_results);
                            // A page is taken as the last one when it has fewer than PAGE_SIZE
                            // rows: 40 rows keep paging on and 25 end it.
                            hasMore = _results != null && _results.size() == PAGE_SIZE;
                            // 更新结果列表
                            if (searchState == STATE_NEW_SEARCH) {
                                mSwipeRefresh.setRefreshing(false);
                                // 第一次加载
                                resultList.scrollToPosition(0);
                                results.clear();
                                results.addAll(_results);
                            } else {
                                // 加载更多
                                results.addAll(_results);
                            }
                            // -11 marks the no-result placeholder row. Only the first row is
                            // checked, and for it neither the map button nor RecordManager is
                            // touched.
                            if (-11 != _results.get(0).getType()) {
                                // The map button appears for every type except all, takeaway and
                                // movie. Tab switches and empty results hide it.
                                if (shouldShowMap()) {
                                    mapButton.setVisibility(View.VISIBLE);
                                }

                                // 更新自动完成数据库
                                RecordManager.getInstance(SearchActivity.this).updateFromInfos(_results);
                            }
                            // 更新适配器数据
                            resultAdapter.notifyDataSetChanged();
                        } else if (searchState == STATE_LOADING_MORE) {
                            // An empty load-more ends paging and keeps the results already shown.
                            hasMore = false;
                        } else {
                            // 没有搜索结果
                            mapButton.setVisibility(View.GONE);
                            // An empty answer replaces all shown results with one -11 placeholder
                            // row.
                            SearchItemInfo item = new SearchItemInfo();
                            results.clear();
                            item.setType(-11);
                            results.add(item);
                            resultAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // 更新状态
                searchState = STATE_IDLE;
            }

            @Override
            public void onError(VolleyError error) {
                // The failure state shows in EmptyLayout, and tapping it calls searchNow.
                emptyLayout.setErrorType(EmptyLayout.TYPE_LOAD_FAILED);
                super.onError(error);
                // Going back to idle lets a later scroll or search start a new request; a failed
                // next page is asked for again.
                if (searchState == STATE_LOADING_MORE) {
                    // Undoes the increment in loadMore, so the next scroll asks for the same
                    // offset again.
                    pageIndex--;
                }
                searchState = STATE_IDLE;
            }
        });
        // The request is added to the shared queue; the response callbacks above update the UI.
        RequestQueueHolder.getInstance(this).add(searchRequest);
    }

    /**
     * Uses the same mapping as selectTabForType: type 3 with subtype 1 gives index 5
     * ("shortrent"), and type 8 with subtype 0 gives index 8 ("spa"). Any unknown type keeps index
     * 0 ("all").
     */
    private String getTypeName() {
        String typeName;
        int index = 0;
        switch (searchType) {
        case -1:
            index = 0;
            break;
        case 0:
            index = 1;
            break;
        case 1:
            index = 2;
            break;
        case 2:
            index = 3;
            break;
        case 3:
            index = 4 + searchSubType;
            break;
        case 4:
            index = 6;
            break;
        case 7:
            index = 7;
            break;
        case 8:
            index = 8 + searchSubType;
            break;
        case 9:
            index = 9;
            break;

        default:
            break;
        }
        typeName = SORT_TYPE_CODES[index];
        return typeName;
    }

    /**
     * False only for the all, takeaway and movie type names.
     */
    private boolean shouldShowMap() {
        String typeName = getTypeName();
        return !("all".equals(typeName) || "takeaway".equals(typeName) || "movie".equals(typeName));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // record.checked separates type-switch rows from keyword and detail rows.
        SearchResult2.Item record = (SearchResult2.Item) suggestionAdapter.getItem(position);
        if (!record.checked) {
            // A keyword or detail row starts a new keyword at page 0 and is saved to history
            // before anything else happens.
            pageIndex = 0;
            keyword = record.name;
            resultAdapter.setKeyword(keyword);
            saveSuggestionToHistory(record);
            if (TextUtils.isEmpty(record.itemId)) {
                // For type 0 the input keeps its focus, so the setText below also goes through the
                // watcher and schedules suggestions. For other types hideKeyboard clears the focus
                // first, and the watcher ignores the change. refreshSearch then hides the list
                // either way.
                if (searchType != 0) {
                    suggestionList.setVisibility(View.GONE);
                    hideKeyboard();
                }
                searchInput.setText(record.name);
                // Puts the cursor after the inserted text.
                searchInput.setSelection(record.name.length());
                refreshSearch();
            } else {
                // 跳转到详情
                RecordItem item = new RecordItem();
                item.setName(record.name);
                item.setDesc(record.message);
                item.setId(record.itemId);
                item.setType(record.type);
                item.setFlag(record.flag);
                // When popupResult has no name the plain route is used. Otherwise a LocationInfo
                // filled from cityPopup, if one exists, is passed along with popupResult.
                if(TextUtils.isEmpty(popupResult.name)){
                	DeeplinkRouter.route(this,item.getType(), item.getId(),item.flag);
                }else{
                    App.LocationInfo loc = new App.LocationInfo();
                    if(cityPopup !=null){
                    	loc.cityCode = cityPopup.getCityCode();
                        loc.city = cityPopup.getCityName();
                    }
                    DeeplinkRouter.routeWithLocation(this, item.getType(), item.getId(), item.flag, loc,popupResult);

                }
            }
        } else {
            // 切换搜索类型
            if (record.type != -1) {
                searchType = record.type;
                typeCode = String.valueOf(searchType);
            }
            filterPopup.loadFilterLabel(searchType, searchSubType);
            filterText.setText(getFilterName(searchType));
            filterType = "-1";
            suggestions.clear();
            loadHistory();
        }

    }

    /**
     * Duplicates are found with contains and indexOf, so a match depends on HistoryEntry.equals. A
     * match is moved to the front. When a 7th entry is added the oldest one is dropped. Only
     * memory changes here; saveHistory writes the list on pause.
     */
    private void saveSuggestionToHistory(SearchResult2.Item item) {
        HistoryEntry history = new HistoryEntry();
        history.name = item.name;
        if (item.location != null) {
            history.lat = item.location.lat;
            history.lng = item.location.lng;
        }
        int index = historyList.contains(history) ? historyList.indexOf(history) : -1;
        if (index >= 0) {
            historyList.remove(index);
        }
        historyList.add(0, history);
        // history记录只保存最近MAX_HISTORY_SIZE条结果
        if (historyList.size() > MAX_HISTORY_SIZE) {
            historyList.remove(historyList.size() - 1);
        }
    }

    /**
     * Same move-to-front and size limit as saveSuggestionToHistory, but the entry has no
     * coordinates, so lat and lng keep HistoryEntry's defaults.
     */
    private void saveKeywordToHistory(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        HistoryEntry history = new HistoryEntry();
        history.name = keyword;
        int index = historyList.contains(history) ? historyList.indexOf(history) : -1;
        if (index >= 0) {
            historyList.remove(index);
        }
        historyList.add(0, history);
        // history记录只保存最近MAX_HISTORY_SIZE条结果
        if (historyList.size() > MAX_HISTORY_SIZE) {
            historyList.remove(historyList.size() - 1);
        }
    }

    /**
     * A type of 0 or more indexes FILTER_NAME_RES directly; a negative type gives the generic
     * filter label.
     */
    private int getFilterName(int type) {
        if (type >= 0) {
            return FILTER_NAME_RES[type];
        } else {
            return R.string.search_filter_default;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read the new intent instead of the one that
        // started the activity.
        setIntent(intent);
        // Unlike onCreate, searchSubType is not read again here, so the previous subtype is kept.
        searchType = getIntent().getIntExtra(EXTRA_SEARCH_TYPE, -1);
        isSearchTypeRes = getIntent().getBooleanExtra("extra_search_type_res", false);
        keyword = getIntent().getStringExtra("extra_search_content");
        App.LocationInfo loc = getIntent().getParcelableExtra(EXTRA_SEARCH_LOCATION);
        if (loc != null) {
            locationInfo = loc;
            App.putLocation(getLocationType(), locationInfo);
            changeCurrentLocation = false;

        }
        typeCode = String.valueOf(searchType);
        // Only type 0 with a keyword searches at once here. For other types only the fields
        // change, and the tab bar keeps its current selection.
        if (searchType == 0 && !TextUtils.isEmpty(keyword)) {
            searchInput.setText(keyword);
            resultAdapter.setKeyword(keyword);
            refreshSearch();// 更新用户的搜索/定位信息后开始搜索
        }

    }

    /**
     * Only historyList is changed here. The emptiness check on suggestions decides whether the
     * list is hidden.
     */
    @Override
    public void onItemRemoved(SearchResult2.Item item) {
        HistoryEntry history = new HistoryEntry();
        history.name = item.name;
        if (item.location != null) {
            history.lat = item.location.lat;
            history.lng = item.location.lng;
        }
        int index = historyList.contains(history) ? historyList.indexOf(history) : -1;
        if (index >= 0) {
            historyList.remove(index);
        }
        if (suggestions.isEmpty()) {
            suggestionList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, BaseInfo item) {
    	 // A tapped result opens its detail screen. The choice between plain routing and routing
    	 // with a location follows the same popupResult.name rule as the suggestion rows.
    	 if(TextUtils.isEmpty(popupResult.name)){
         	DeeplinkRouter.route(item, this);

         }else{
        	 App.LocationInfo loc = new App.LocationInfo();
             if(cityPopup !=null){
             	loc.cityCode = cityPopup.getCityCode();
                 loc.city = cityPopup.getCityName();
             }
             DeeplinkRouter.routeInfoWithLocation(item, this, loc,popupResult);

         }
    }

    @Override
    public void onContinueSearch() {
        // isRetry is set, then the search restarts at page 0 with the loading state.
        isRetry = true;
        refreshSearch();
    }

    // ////////////
    // tab切换监听
    // ////////////
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The tag goes through String.valueOf: the integer -1 becomes "-1", and "3,1" gives
        // typeCode "3" and subtype 1. An integer tag leaves searchSubType at the value from an
        // earlier tab.
        String tag = String.valueOf(tab.getTag());
        String[] typeTab = tag.split(",");
        if (typeTab.length >= 1) {
            typeCode = String.valueOf(typeTab[0]);
        }
        if (typeTab.length >= 2) {
            searchSubType = Integer.valueOf(typeTab[1]);
        }
        // Parses the leading part of the tag, which is always an integer in the tags added in
        // initViews.
        searchType = Integer.valueOf(typeCode);
        if (searchType == -1) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
        }
        // Every tab change resets the filter value, reloads the filter labels for the new type,
        // drops current suggestions and hides the map button until a result arrives.
        filterPopup.loadFilterLabel(searchType, searchSubType);
        filterText.setText(getFilterName(searchType));
        filterType = "-1";
        suggestions.clear();
        mapButton.setVisibility(View.GONE);
        // With no keyword, history is shown. With a keyword, the search restarts at page 0 without
        // the loading animation.
        if (TextUtils.isEmpty(keyword)) {
            clearButton.setVisibility(View.INVISIBLE);
            filterContainer.setVisibility(View.GONE);
            loadHistory();
        } else {
            searchWithRefresh(false);
        }

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    // ////////////
    // 搜索历史
    // ////////////
    @SuppressWarnings("unchecked")
    private void loadHistory() {
        // The preferences are read in doInBackground and the result is applied in onPostExecute,
        // as TaskExecutor's callback splits the work.
        TaskExecutor.execute(new TaskExecutor.TaskCallback() {
            @Override
            public Object doInBackground() {
                return readHistory();
            }

            @Override
            public void onPostExecute(Object obj) {
                applyHistory((String[]) obj);
            }

            /**
             * 获取用户的搜索历史
             */
            public String[] readHistory() {
                // The stored value is one string of entries joined by HISTORY_SEPARATOR. Empty or
                // missing text gives null.
                String raw = SharedPrefs.getString("search_history");
                if (!TextUtils.isEmpty(raw)) {
                    return raw.split(HISTORY_SEPARATOR);
                } else {
                    // 第一次使用
                    return null;
                }
            }

            // Applied only while keyword is still empty, because the user may have typed while the
            // read was running.
            public void applyHistory(String[] result) {
				Logger.d("search", "loadHistory=" + Arrays.toString(result));
                // 更新历史记录,同时也有可能处理完时文本已经不为空,所以需要检测
				if(TextUtils.isEmpty(keyword)){
	                suggestions.clear();
	                if (searchType == -1) {
	                    // In "all" mode the filter popup shows the default type menu; the raw cast
	                    // matches setSubMenuItems' parameter.
	                    filterPopup.setSubMenuItems((ArrayList) filterPopup.createDefaultMenu().getSubMenu());
	                } else {
	                    filterPopup.loadFilterLabel(searchType, searchSubType);
	                }
	                // 加载搜索历史
                    if (result != null && historyList.isEmpty()) {
                    	// Stored entries are parsed only when the in-memory list is empty, so
                    	// unsaved in-memory changes win over the stored copy. Entries that
                    	// fromString rejects with null are skipped.
                    	historyList.clear();
	                	for (String r : result) {
	                        HistoryEntry entry = HistoryEntry.fromString(r);
	                        if(entry!=null){
	                        	historyList.add(entry);
	                            SearchResult2.Item item = new SearchResult2.Item();
	                            item.name = entry.name;
	                            SearchResult2.Item.Location2 loc = new SearchResult2.Item.Location2();
	                            // Coordinates are narrowed to float to fit Location2.
	                            loc.lat = (float) entry.lat;
	                            loc.lng = (float) entry.lng;
	                            item.location = loc;
	                            item.selected = true;
	                            suggestions.add(item);
	                        }
	                	}
	                	// After the history rows an extra item of type -10 is appended.
	                	SearchResult2.Item item = new SearchResult2.Item();
	                	item.type = -10;
	                	suggestions.add(item);
					} else if (historyList != null && !historyList.isEmpty()) {
						// Rebuilds the rows from memory when stored data is absent or the list is
						// already filled.
						for (HistoryEntry r : historyList) {
							SearchResult2.Item item = new SearchResult2.Item();
							item.name = r.name;
							SearchResult2.Item.Location2 loc = new SearchResult2.Item.Location2();
							loc.lat = (float) r.lat;
							loc.lng = (float) r.lng;
							item.location = loc;
							item.selected = true;
							suggestions.add(item);
						}
						SearchResult2.Item item = new SearchResult2.Item();
						item.type = -10;
						// The -10 item is added only if no equal item is already present, so the
						// match depends on SearchResult2.Item.equals.
						if (!suggestions.contains(item)) {
							suggestions.add(item);
						}
					}
				}

                // The list is visible only when there are rows and the input has focus.
                if (!suggestions.isEmpty() && searchInput.hasFocus()) {
                    if (searchInput.hasFocus()) {
                        suggestionList.setVisibility(View.VISIBLE);
                    }
                } else {
                    suggestionList.setVisibility(View.GONE);
                }
                suggestionAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // History is reloaded each time the screen comes back, after onPause has saved it.
        loadHistory();
    }

    @Override
    protected void onLocationChanged(LatLng latLng) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // In-memory history is written out whenever the screen leaves the foreground.
        saveHistory();
    }

    private void saveHistory() {
        // Entries are written with toString and joined by "@@", as in "a@@b@@c". An empty list
        // writes "", which readHistory treats as no history.
        TaskExecutor.post(new PriorityTask() {
            @Override
            public void execute() {
                if (!historyList.isEmpty()) {
                    StringBuilder builder = new StringBuilder();
                    boolean first = true;
                    for (HistoryEntry item : historyList) {
                        if (first) {
                            first = false;
                        } else {
                            builder.append(HISTORY_SEPARATOR);
                        }
                        builder.append(item.toString());
                    }
                    Logger.d("search", "recordHistory=" + builder.toString());
                    SharedPrefs.putString("search_history", builder.toString());
                } else {
                    Logger.d("search", "recordHistory=");
                    SharedPrefs.putString("search_history", "");
                }
            }
        });
    }

    // ///////////////////////
    // 自动完成联想词分派 handler
    // ///////////////////////
    private void requestSuggestions(final String text) {

        // 开始搜索并显示连接进度
        Logger.d("Search", "suggestion call text = " + text);
        // Without a location the base class is asked for one and no suggestion request is sent.
        if (locationInfo == null || locationInfo.latLng == null) {
            requestLocation();
            return;
        }
        // Suggestions are requested only while no search is running.
        if (searchState == STATE_IDLE && !TextUtils.isEmpty(text)) {
        	// Endpoint 1019 gets the same location, type and code parameters as the search,
        	// without filter, sort or paging.
        	String callType = String.format(Locale.US, ApiUrls.buildApiUrl(1019), typeCode, UrlUtils.urlEncode(text), locationInfo.latLng.latitude, locationInfo.latLng.longitude, App.getDefaultLocation().cityCode, popupResult.getCode(), getTypeName());
            if ("3".equals(typeCode)) {
                callType += "&subType=" + searchSubType;
            }
            Logger.d("Search", "Search suggestion" + callType);
            // The spinner stays visible until the response or error path posts a hide.
            loadingView.setVisibility(View.VISIBLE);
            ConfigRequest searchRequest = new ConfigRequest(callType, new ResponseCallback() {
                @Override
                public void onResponse(Object json) {
                	parseSuggestions(((String) json));
                }

				public void parseSuggestions(String json) {
					// A stale response is dropped: an answer for "ab" is ignored once keyword is
					// "abc".
					if (keyword != null && keyword.equals(text)) {
						boolean updated = false;
						if (!TextUtils.isEmpty(json)) {
							SearchResult2 result = SearchResult2.parse(json);
							if (result != null) {
								List<SearchResult2.Item> _results = result.results;
								if (_results != null && _results.size() > 0) {
									emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
									// If focus was lost or a search started meanwhile, the results
									// are thrown away. Because this return skips the posted hide
									// at the end, the spinner is hidden right here.
									if (!searchInput.hasFocus() || searchState != STATE_IDLE) {
										loadingView.setVisibility(View.INVISIBLE);
										return;
									}
									suggestionList.setVisibility(View.VISIBLE);
									updated = true;
									suggestions.clear();
									suggestions
											.addAll(_results);
									suggestionAdapter.notifyDataSetChanged();
								} else {
									suggestionList.setVisibility(View.GONE);
								}
							}
						}
						// An empty body, a failed parse or an empty list all clear the old
						// suggestions, so outdated rows do not stay on screen.
						if (!updated) {
							suggestions.clear();
							suggestionAdapter.notifyDataSetChanged();
						}
					}
					// The spinner is hidden for every path that reaches this point, stale
					// responses included.
					TaskExecutor.post(new PriorityTask() {
						@Override
						public void execute() {
							loadingView.setVisibility(View.INVISIBLE);
						}
					});
				}

                @Override
                public void onError(VolleyError error) {
                    // On failure only the spinner is hidden; the current suggestions stay.
                    TaskExecutor.post(new PriorityTask() {
                        @Override
                        public void execute() {
                            loadingView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            });
            RequestQueueHolder.getInstance(this).add(searchRequest);
        }

    }

    /**
     * Created during field setup, so with the no-argument Handler constructor it is bound to the
     * looper of the thread building the activity. Only MSG_SUGGEST with text in obj leads to a
     * request.
     */
    private class SuggestionHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_SUGGEST:
                if (msg.obj != null) {
                    String text = msg.obj.toString();
                    requestSuggestions(text);
                }
                break;
            default:
                break;
            }
        }
    }



    @Override
    public void onBackPressed() {
        // The keyboard is closed before the activity finishes.
        hideKeyboard();
        super.onBackPressed();
    }

    @Override
    protected void onLocationReady() {
        super.onLocationReady();
        // A search that was dropped for lack of a location can run once this callback fires and a
        // keyword is present.
        if (!TextUtils.isEmpty(keyword)) {
            refreshSearch();// 更新用户的搜索/定位信息后开始搜索
        }
    }

    /**
     * Clearing focus matters as well as hiding the keyboard: afterTextChanged then ignores
     * programmatic setText, and parseSuggestions discards late results.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.clearFocus();
    }
}
