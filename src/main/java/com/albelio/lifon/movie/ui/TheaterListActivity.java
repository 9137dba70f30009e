/*
 * Shows the cinemas screening one movie: the movie's details sit in a header above a paged list of
 * cinemas, with dropdowns for area, feature filter and sort order. Intent extras give the movie
 * id, flag, start coordinates and optional preset sort, filter, city and business circle.
 * showKeyboard builds the header and menus. Each fetch builds one URL from those values plus the
 * page offset, and parseList both returns the cinema rows and fills the header. The movie's
 * favorite record, its photo pager position and its pending network requests are all keyed or
 * tracked by movieId and released in onStop and onDestroy.
 */
package com.albelio.lifon.movie.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.base.Popup;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.movie.MovieInfo;
import com.albelio.lifon.movie.Theater;
import com.albelio.lifon.ui.ImageItem;
import com.albelio.lifon.ui.activity.ImagePreviewActivity;
import com.albelio.lifon.view.ExpandableTextView;
import com.albelio.lifon.view.HackyViewPager;
import com.albelio.lifon.widget.Toolbar;
import com.albelio.lifon.widget.WebActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.BaseLoadMoreAdapter;
import unnamed.BaseMenuAdapter;
import unnamed.DisplayMode;
import unnamed.DisplayUtil;
import unnamed.ImagePagerAdapter;
import unnamed.ItemActionListener;
import unnamed.ItemCard;
import unnamed.Logger;
import unnamed.PlaceholderResources;
import unnamed.PriorityTask;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;
import unnamed.ShareManager;
import unnamed.SwipeTouchListener;
import unnamed.TaskExecutor;
import unnamed.TheaterFilterMenu;
import unnamed.TheaterListAdapter;
import unnamed.TheaterRequest;
import unnamed.TheaterSortMenu;
import unnamed.TrackingEvents;
import unnamed.ViewAnimations;

public class TheaterListActivity extends BaseTheaterListActivity implements ItemActionListener, BaseMenuAdapter
        .LocationSelectionCallback, View.OnClickListener {

    /**
     * Set in showKeyboard from the "movie_id" extra; it is the record id, a URL argument and the
     * tag used to cancel requests in onDestroy.
     */
    private String                  movieId;
    /**
     * Filter and sort values sent in the request URL; these defaults apply until intent extras or
     * a menu selection replace them.
     */
    private String                  filterValue = "-1";
    private String                  sortValue   = "distance";
    /**
     * Read from the "flag" extra, defaulting to 0, and passed unchanged as a URL argument.
     */
    private int                     flag;
    private TextView                featureText;
    private ImageView               locateArrow;
    private ImageView               filterArrow;
    private ImageView               sortArrow;
    private TextView                sortText;
    private TheaterFilterMenu       featurePopup;
    private TheaterSortMenu         sortPopup;
    private String                  sortId;
    private String                  sortName;
    private String                  filterName;
    private String                  filterId;
    /**
     * Favorite record for this movie: created with the movie id in initRecordItem and filled from
     * the movie info once a response arrives.
     */
    protected RecordItem            recordItem;
    protected boolean               favorited;
    protected Toolbar               toolbar;
    private   ImageView             collectIcon;
    private   TextView              noTheaterView;
    private   View                  headerView;
    private   HackyViewPager        photoPager;
    public    TextView              photoCountView;
    private   ImagePagerAdapter     photoAdapter;
    public    TextView              movieNameView;
    public    TextView              actorsView;
    public    RatingBar             ratingBar;
    public    TextView              ratingView;
    public    TextView              releaseDateView;
    private   View                  summaryLayout;
    private   TextView              movieDetailView;
    private   View                  topLayout;
    private   View                  movieHeaderLayout;
    private   ExpandableTextView    synopsisView;
    private   MovieInfo             movieInfo;
    /**
     * City passed in by the caller; while non-null, no device location is required, and
     * updatePopupData clears it after its first use.
     */
    private   App.LocationInfo      cityInfo;
    private   TextView              onlineTitle;
    private   RecyclerView          onlineRecycler;
    private   View                  onlineContainerBg;
    /**
     * Created from the first response that has a play source and refilled in place by later
     * responses.
     */
    private   PlaySourceAdapter     playSourceAdapter;
    /**
     * Current photo page, kept across rebinds so the pager returns to the same page after onStop
     * and onResume.
     */
    private   int                   photoIndex;
    /**
     * Reused buffer for filterContainer's window position, so scrolling allocates no new array.
     */
    int[] locationOnScreen = new int[2];
    /**
     * When the cinema list reports a deeplink, adds it to the movie's record and merges that
     * record into the store.
     */
    private DisplayMode deeplinkListener = new DisplayMode() {

        @Override
        public void onDeeplink(Deeplink deeplink) {
            recordItem.addDeepLink(deeplink);
            RecordManager.getInstance(TheaterListActivity.this).mergeRecord(recordItem, true);
        }
    };

    @Override
    protected TextView getLocationView() {
        return locateText;
    }

    @Override
    protected int getLocationType() {
        // Sets clearLocationOnBack as a side effect on every call, then returns the fixed type
        // value used for location caching.
        clearLocationOnBack = true;
        return 2;
    }

    @Override
    protected void onEmptyLocation() {

    }

    /**
     * Preset sort and filter extras replace the default request values only when they are
     * non-empty, so a plain start keeps "distance" and "-1".
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sortName = getIntent().getStringExtra("sort_name");
        sortId = getIntent().getStringExtra("sort_id");
        filterName = getIntent().getStringExtra("filter_name");
        filterId = getIntent().getStringExtra("filter_id");
        if (!TextUtils.isEmpty(sortId)) {
            sortValue = sortId;
        }
        if (!TextUtils.isEmpty(filterId)) {
            filterValue = filterId;
        }
    }

    /**
     * Starts the screen for a given city and business circle, with no preset sort or filter.
     */
    public static void startWithCity(Context context, String movieId, int flag, LatLng baseLatLng,
                                     App.LocationInfo cityInfo, Popup.Result businessCircle) {
        startWithFilters(context, movieId, flag, baseLatLng, null, null, null, null, cityInfo, businessCircle);
    }

    public static void start(Context context, String movieId, int flag, LatLng baseLatLng) {
        startWithFilters(context, movieId, flag, baseLatLng, null, null, null, null, null, null);
    }

    /**
     * Every argument goes into an extra of its own; the names used here are the ones that onCreate
     * and showKeyboard read back, so the keys must stay in step.
     */
    public static void startWithFilters(Context context, String movieId, int flag, LatLng baseLatLng, String
            sortName, String sortId, String filterName, String filterId, App.LocationInfo cityInfo, Popup.Result
            businessCircle) {
        Intent intent = new Intent(context, TheaterListActivity.class);
        intent.putExtra("movie_id", movieId);
        intent.putExtra("flag", flag);
        intent.putExtra("base_lat_lng", baseLatLng);
        intent.putExtra("sort_name", sortName);
        intent.putExtra("sort_id", sortId);
        intent.putExtra("filter_name", filterName);
        intent.putExtra("filter_id", filterId);
        intent.putExtra("city_info", cityInfo);
        intent.putExtra("business_circle", businessCircle);
        context.startActivity(intent);
    }

    /**
     * After the location popup closes, resets its arrow and puts topLayout back at once with a
     * zero-length animation.
     */
    @Override
    public void onDismissed() {
        super.onDismissed();
        locateArrow.setImageResource(R.drawable.ic_grey_arrow_down);
        ViewAnimations.animateWithDuration(topLayout, 0, 0L);
    }

    @Override
    protected void onLocationReady() {
        ViewAnimations.animateWithListener(topLayout, 0, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TheaterListActivity.super.onLocationReady();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    protected void showKeyboard() {

        headerView = View.inflate(this, R.layout.theater_list_header, null);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setDividerVisible(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        collectIcon = (ImageView) toolbar.findViewById(R.id.search_icon);
        collectIcon.setImageResource(R.drawable.ic_collection);
        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFavoriteClick();
            }
        });
        collectIcon.setVisibility(View.VISIBLE);

        ImageView shareIcon = (ImageView) toolbar.findViewById(R.id.share_icon);
        shareIcon.setImageResource(R.drawable.ic_share);
        shareIcon.setOnClickListener(this);
        shareIcon.setVisibility(View.VISIBLE);

        photoCountView = (TextView) headerView.findViewById(R.id.img_count);
        noTheaterView = (TextView) headerView.findViewById(R.id.no_theater);
        movieNameView = (TextView) headerView.findViewById(R.id.movie_name);
        releaseDateView = (TextView) headerView.findViewById(R.id.movie_releasedate);
        ratingView = (TextView) headerView.findViewById(R.id.movie_rating);
        actorsView = (TextView) headerView.findViewById(R.id.movie_actors);
        ratingBar = (RatingBar) headerView.findViewById(R.id.movie_rating_bar);
        topLayout = headerView.findViewById(R.id.top_layout);
        movieHeaderLayout = headerView.findViewById(R.id.movie_header_layout);
        summaryLayout = headerView.findViewById(R.id.summary_layout);
        movieDetailView = (TextView) headerView.findViewById(R.id.movie_detail);
        synopsisView = (ExpandableTextView) headerView.findViewById(R.id.expand_text_view);
        movieId = getIntent().getStringExtra("movie_id");
        cityInfo = (App.LocationInfo) getIntent().getParcelableExtra("city_info");
        // With a city supplied, the location is taken from the cached location for this screen's
        // type instead of waiting for a fresh fix.
        if (cityInfo != null) {
            locationInfo = App.getCachedLocation(getLocationType(), true);
        }
        Popup.Result popup = (Popup.Result) getIntent().getParcelableExtra("business_circle");
        if (popup != null) {
            popupResult = popup;
        }
        flag = getIntent().getIntExtra("flag", 0);
        initRecordItem();
        toolbar.setBackgroundAlpha(0F);

        filterContainer = (LinearLayout) headerView.findViewById(R.id.abl_filter_container);
        View fv = View.inflate(context, R.layout.filter_theater, filterContainer);

        featureText = (TextView) fv.findViewById(R.id.ft_features);
        sortText = (TextView) fv.findViewById(R.id.ft_sorts);
        locateText = (TextView) fv.findViewById(R.id.ft_locate_text);

        // A preset business-circle name replaces the location label, and the label's tag is set to
        // false.
        if (!TextUtils.isEmpty(popupResult.name)) {
            locateText.setText(popupResult.name);
            locateText.setTag(false);

        }
        locateArrow = (ImageView) fv.findViewById(R.id.ft_locate_arrow);
        sortArrow = (ImageView) fv.findViewById(R.id.ft_sort_arrow);
        filterArrow = (ImageView) fv.findViewById(R.id.ft_filter_arrow);

        int dropdownWidth = DisplayUtil.getDisplayMetrics(context).widthPixels;
        // Dropdowns span the full screen width and 40% of its height; for example, a 1920 px tall
        // screen gives 768 px.
        int dropdownHeight = (int) (DisplayUtil.getDisplayMetrics(context).heightPixels * 0.4F);

        onlineContainerBg = headerView.findViewById(R.id.online_container_bg);
        onlineRecycler = (RecyclerView) headerView.findViewById(R.id.online_container);
        onlineTitle = (TextView) headerView.findViewById(R.id.online_title);
        // Setup feature filter menu
        featurePopup = new TheaterFilterMenu(this, featureText, dropdownWidth, dropdownHeight);
        featurePopup.setAnchor(featureText);

        // Setup sort filter menu
        sortPopup = new TheaterSortMenu(this, sortText, dropdownWidth, dropdownHeight);
        sortPopup.setAnchor(sortText);

        fv.findViewById(R.id.ft_filter_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                featurePopup.show();
                filterArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });
        featurePopup.setCallback(this);

        fv.findViewById(R.id.ft_sort_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                sortPopup.show();
                sortArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });
        // Scrolls the list to the top and animates topLayout over 100 ms, then waits another 100
        // ms before opening the location popup and turning its arrow up.
        fv.findViewById(R.id.ft_locate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.scrollToPosition(0);
                ViewAnimations.animateWithListenerAndDuration(topLayout, 1, new Animation
                        .AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        TaskExecutor.postDelayed(new PriorityTask() {
                            @Override
                            public void execute() {
                                showLocationPopup();
                                locateArrow.setImageResource(R.drawable.ic_grey_arrow_up);
                            }
                        }, 100L);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                }, 100L);

            }
        });
        sortPopup.setCallback(this);
        // Each menu's dismiss listener turns its arrow back down, matching the arrow turned up
        // when the menu was shown.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortArrow.setImageResource(R.drawable.ic_grey_arrow_down);
            }
        });

        featurePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterArrow.setImageResource(R.drawable.ic_grey_arrow_down);
            }
        });


        // Shows preset sort and filter names in the filter bar so the labels match the values
        // chosen in onCreate.
        if (!TextUtils.isEmpty(sortName)) {
            sortText.setText(sortName);
        }
        if (!TextUtils.isEmpty(filterName)) {
            featureText.setText(filterName);
        }
        // The base call runs only after headerView, the filter views and locateText are ready.
        super.showKeyboard();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        onlineRecycler.setLayoutManager(linearLayoutManager);
        SwipeTouchListener swipeTouchListener = new SwipeTouchListener(onlineRecycler);
        onlineRecycler.setOnTouchListener(swipeTouchListener);

        photoIndex = 0;
        photoPager = (HackyViewPager) headerView.findViewById(R.id.big_image_content);

    }

    /**
     * Marks the record as a favorite of fixed type 2 with the movie id, then checks whether the
     * store already holds it.
     */
    protected void initRecordItem() {
        recordItem = new RecordItem();
        recordItem.setFavor(true);
        recordItem.setType(2);
        recordItem.setId(movieId);
        loadFavoriteState();
    }

    @Override
    protected void updatePopupData() {
        if (cityPopup != null && cityInfo != null) {
            cityPopup.setCityCode(cityInfo.cityCode);
            cityPopup.setCityName(cityInfo.city);
            cityInfo = null;
        } else {
            super.updatePopupData();
        }
    }

    /**
     * Copies the movie's display fields into the favorite record; movieInfo must be non-null,
     * which bindMovieInfo checks before calling this.
     */
    protected void fillRecordFromMovie() {
        recordItem.setName(movieInfo.getTitle());
        recordItem.setRating(movieInfo.getRating());
        recordItem.setDesc(movieInfo.getCategory());
        recordItem.setImgUrl(movieInfo.getImg());
        recordItem.setCategory(movieInfo.getCategory());
        recordItem.setActors(movieInfo.getActors());
        recordItem.setReleaseDate(movieInfo.getReleasedate());
        recordItem.setUCategory(movieInfo.getUCategory());
    }

    /**
     * Fills the header from a parsed movie: the synopsis block, the record store, the play-source
     * row, the rating, the title, the photo count and the photo pager. It returns early while the
     * field movieInfo is still null.
     */
    private void bindMovieInfo(MovieInfo movieInfo) {
        if (this.movieInfo == null) {
            return;
        }
        // With no synopsis, the summary block is hidden and the header background is made
        // transparent.
        if (TextUtils.isEmpty(movieInfo.getSynopsis())) {
            summaryLayout.setVisibility(View.GONE);
            movieHeaderLayout.setBackgroundColor(Color.TRANSPARENT);
        } else {
            summaryLayout.setVisibility(View.VISIBLE);
            synopsisView.setText("剧情: " + movieInfo.getSynopsis(), new SparseBooleanArray(0), 0);
        }
        fillRecordFromMovie();
        ArrayList<MovieInfo> movieInfoArrayList = new ArrayList<>();
        movieInfoArrayList.add(this.movieInfo);
        RecordManager.getInstance(this).updateFromInfos(movieInfoArrayList);
        // The online play-source row is shown only when the adapter exists and holds at least one
        // item.
        if (playSourceAdapter != null && playSourceAdapter.getItemCount() > 0) {
            onlineTitle.setVisibility(View.VISIBLE);
            onlineRecycler.setVisibility(View.VISIBLE);
            onlineContainerBg.setVisibility(View.VISIBLE);
            onlineRecycler.setAdapter(playSourceAdapter);
            onlineRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        } else {
            onlineTitle.setVisibility(View.GONE);
            onlineContainerBg.setVisibility(View.GONE);
            onlineRecycler.setVisibility(View.GONE);
        }

        // The rating is halved for the bar, so 8.0 fills four stars; a zero rating hides the
        // numeric text but keeps the view's space.
        float rating = movieInfo.getRating() / 2.0F;
        ratingBar.setRating(rating);
        if (rating > 0.0F) {
            ratingView.setText(String.valueOf(movieInfo.getRating()));
        } else {
            ratingView.setVisibility(View.INVISIBLE);
        }
        movieNameView.setText(movieInfo.getTitle());
        // A counter such as "1/3" appears only for two or more photos; with one or none, a zero
        // count is shown.
        if (this.movieInfo.getPhotos() != null && this.movieInfo.getPhotos().size() > 1) {
            photoCountView.setText((photoIndex + 1) + "/" + this.movieInfo.getPhotos().size() + "张");
        } else {
            photoCountView.setText("0张");
        }
        if (movieInfo.getActors() != null) {
            actorsView.setText(movieInfo.getActorsDisplay());
        }
        if (!TextUtils.isEmpty(movieInfo.getReleasedate())) {
            releaseDateView.setText(String.format(Locale.US, "%s上映", movieInfo.getReleasedate()));
        }
        bindPhotos(getPhotoUrls());
    }

    @Override
    protected boolean isLocationRequired() {
        // A city passed in by the caller replaces the need for a device location.
        return cityInfo == null;
    }

    /**
     * Builds a new pager adapter from the given URLs, or from the cover image when the list is
     * null or empty. It then re-registers the page listener and returns to the saved photoIndex.
     */
    private void bindPhotos(ArrayList<String> photos) {
        if (movieInfo == null) {
            return;
        }
        ArrayList<String> photoUrls = new ArrayList<>();
        if (photos == null || photos.isEmpty()) {
            photoUrls.add(movieInfo.getImg());
        } else {
            photoUrls.addAll(photos);
        }
        photoAdapter = new ImagePagerAdapter(this, photoUrls, PlaceholderResources.randomEmptyMovieIconId());
        photoPager.setAdapter(photoAdapter);
        // Rebound on each resume after a stop, so the last bind's listener goes first.
        photoPager.clearOnPageChangeListeners();
        photoPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                photoIndex = position;
                photoCountView.setText((photoIndex + 1) + "/" + movieInfo.getPhotos().size() + "张");

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        photoPager.setCurrentItem(photoIndex);
    }

    /**
     * Returns null when no movie is loaded; with one or no photo it returns a new list holding
     * only the cover image, otherwise the movie's own photo list.
     */
    private ArrayList<String> getPhotoUrls() {
        if (this.movieInfo == null) {
            return null;
        }
        if (movieInfo.getPhotos() == null || movieInfo.getPhotos().size() <= 1) {
            ArrayList<String> photoUrls = new ArrayList<>();
            photoUrls.add(movieInfo.getImg());
            return photoUrls;
        }
        return movieInfo.getPhotos();
    }

    /**
     * Wraps each URL in an ImageItem that uses the same URL for both of its values.
     */
    private ArrayList<ImageItem> toImageItems(ArrayList<String> urls) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String url : urls) {
            items.add(new ImageItem(url, url));
        }
        return items;
    }

    @Override
    public void onItemSelected(String tag, View container, BaseMenuItem menuItem) {
        if ("TheaterFilter".equals(tag)) {
            filterValue = menuItem.getType();
            featureText.setText(menuItem.getName());
        } else if ("TheaterSortFilter".equals(tag)) {
            sortValue = menuItem.getType();
            sortText.setText(menuItem.getName());
        }
        filterChanged = true;
        reload();
    }

    @Override
    protected String getRequestUrl() {
        return getString(R.string.movie_detail_def_title);
    }

    @Override
    protected BaseLoadMoreAdapter createAdapter() {
        BaseLoadMoreAdapter adapter = new TheaterListAdapter(this, this, deeplinkListener, callback);
        adapter.setHeaderView(headerView);
        return adapter;
    }

    /**
     * Fades the toolbar in as the filter bar moves up under it. Alpha grows toward 1 as the bar's
     * window y falls from referenceSizePx to 0. Negative y leaves the last alpha in place, and y
     * at or beyond the reference makes the toolbar clear.
     */
    @Override
    public void onListScrolled(int dx, int dy) {
        filterContainer.getLocationInWindow(locationOnScreen);
        Logger.d("filterContainer Location", locationOnScreen[1] + "," + Toolbar.referenceSizePx);
        if (locationOnScreen[1] < Toolbar.referenceSizePx) {
            if (locationOnScreen[1] >= 0) {
                float alpha = 1.0F - locationOnScreen[1] / Toolbar.referenceSizePx;
                toolbar.setBackgroundAlpha(alpha);
            }
        } else {
            toolbar.setBackgroundAlpha(0F);
        }
    }

    @Override
    public void onItemClick(View view, BaseInfo theaterInfo) {
        if (locationInfo == null || theaterInfo == null) {
            return;
        }
        App.LocationInfo defaultLocation = App.getDefaultLocation();
        if (defaultLocation == null) {
            return;
        }
        LatLng latLng = defaultLocation.latLng;
        if (!TextUtils.isEmpty(theaterInfo.getId()) && latLng != null) {
            TheaterDetailActivity.start(context, theaterInfo.getId(), defaultLocation.latLng);
            RecordManager.getInstance(context).addHistoryFromInfo(theaterInfo, 4);
        }
    }

    @Override
    protected void fetchFromNetwork() {
        super.fetchFromNetwork();
        if (locationInfo == null || locationInfo.latLng == null || TextUtils.isEmpty(movieId)) {
            finish();
        } else {
            String url = String.format(Locale.US, ApiUrls.buildApiUrl(1008), movieId, flag,
                    locationInfo.latLng.latitude, locationInfo
                    .latLng.longitude, filterValue, sortValue, pageIndex * 10, 10, App.getDefaultLocation()
                    .cityCode, popupResult.getCode());
            // After a menu change the request goes through add and the flag is reset; otherwise it
            // goes through addForce. Both are tagged with movieId so onDestroy can cancel them.
            if (filterChanged) {
                filterChanged = false;
                ApiRequest request = new TheaterRequest(url, createCallback());
                request.setTag(movieId);
                RequestQueueHolder.getInstance(this).add(request);
            } else {
                TheaterRequest request = new TheaterRequest(url, createCallback());
                request.setTag(movieId);
                RequestQueueHolder.getInstance(this).addForce(request);
            }
        }
    }

    /**
     * Enables the detail link. A movie with a fid opens the movie screen; otherwise, if links
     * exist, they are sorted and the first one opens in the web view.
     */
    private void bindDetailLink(final List<Theater.Link> links) {
        movieDetailView.setEnabled(true);
        movieDetailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingEvents.track("access_movie_detail");
                if (!TextUtils.isEmpty(movieInfo.getFid())) {
                    MovieActivity.start(TheaterListActivity.this, movieInfo, movieId, movieInfo.getFlag());
                } else if (links != null && !links.isEmpty()) {
                    // Collections.sort is stable, so links whose URL contains the given host move
                    // to the front while each group keeps its order from the response.
                    Collections.sort(links, new Comparator<Theater.Link>() {
                        @Override
                        public int compare(Theater.Link lhs, Theater.Link rhs) {
                            return compareLinks(lhs, rhs);
                        }

                        public int compareLinks(Theater.Link lhs, Theater.Link rhs) {
                            boolean left = lhs.getUrl().contains("gewara.com");
                            boolean right = rhs.getUrl().contains("gewara.com");
                            return left == right ? 0 : (left ? -1 : 1);
                        }
                    });
                    if (links.size() > 0) {
                        Theater.Link link = links.get(0);
                        Intent intent = new Intent(TheaterListActivity.this, WebActivity.class);
                        intent.putExtra("WebActivity:url", link.getUrl());
                        intent.putExtra("WebActivity:title", getString(R.string.movie));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected List<?> parseList(String responseString) {
        final Theater theater = Theater.fromJsonString(responseString);
        if (theater != null) {
            dataSourceText.setText(theater.getProvider());
            movieInfo = theater.getMovieInfo();
            List<Theater.TheaterInfo> theaterInfos = new ArrayList<>();
            // The play-source adapter is built once and later refilled in place, so the
            // RecyclerView can keep the same adapter; a null play source leaves it as it is.
            if (playSourceAdapter == null) {
                if (theater.getPlaySource() != null) {
                    playSourceAdapter = new PlaySourceAdapter(theater.getPlaySource());
                }
            } else {
                if (theater.getPlaySource() != null) {
                    playSourceAdapter.clearItems();
                    playSourceAdapter.addItems(theater.getPlaySource());
                }
            }
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    bindMovieInfo(movieInfo);
                    bindDetailLink(theater.getLinks());
                }
            });
            theaterInfos.addAll(theater.getTheaterInfos());
            RecordManager.getInstance(context).updateFromInfos(theaterInfos);
            // The empty notice shows only when the list holds no rows yet and this page is empty.
            // An empty later page after loaded rows keeps it hidden.
            noTheaterView.setVisibility(((adapter.getDataCount() > 0) ? View.GONE : ((theaterInfos.isEmpty()) ? View
                    .VISIBLE : View.GONE)));
            return theaterInfos;
        } else {
            // An unparseable response shows the empty notice and returns an empty list rather than
            // null.
            noTheaterView.setVisibility(View.VISIBLE);
            return new ArrayList<Object>();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.share_icon:
                onShareClick();
                break;
        }
    }


    protected void onShareClick() {
        // Shares the movie's summary, subtitle and image, using a fixed default link when the card
        // has no extra link.
        ItemCard item = new ItemCard(this, movieInfo);
        ShareManager.getInstance().share(this, item.getSummary(), item.getSubtitle(), TextUtils.isEmpty(item.getExtra
                ()) ? "http://www.download.example" : item.getExtra(), item.getImageUrl(), -1).show(this);
    }

    /**
     * Toggles the favorite: it adds or removes the record in the store, switches the icon and
     * mirrors the state into the toolbar's searchActive.
     */
    protected void onFavoriteClick() {
        TrackingEvents.track("movie_fav_");
        if (!favorited) {
            RecordManager.getInstance(this).addFavorite(recordItem);
            showCollected();
            favorited = true;
        } else {
            RecordManager.getInstance(this).removeFavorite(recordItem, true, true);
            showUncollected();
            favorited = false;
        }
        toolbar.searchActive = favorited;
    }

    protected void loadFavoriteState() {
        // Marks the movie as a favorite when the store's list for this record type contains the
        // record; it never clears an existing state.
        if (RecordManager.getInstance(this).getByType(String.valueOf(recordItem.getType())).contains(recordItem)) {
            favorited = true;
            toolbar.searchActive = favorited;
            showCollected();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results on to the share manager so share flows started from this screen can
        // complete.
        ShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.refreshBackgroundAlpha();
        TrackingEvents.track("detail_stay_");
        TrackingEvents.track("access_movie_detail");
        // After onStop has detached the pager's adapter, the photos are rebound here at the saved
        // photoIndex.
        if (needsRefresh) {
            bindPhotos(getPhotoUrls());
            needsRefresh = false;
        }
    }


    @Override
    public void onPageChanged(int pagePosition) {
        if (this.movieInfo.getPhotos() == null || this.movieInfo.getPhotos().isEmpty()) {
            return;
        }
        ImagePreviewActivity.launch(this, pagePosition, toImageItems(movieInfo.getPhotos()));
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, int requestPosition) {

    }

    /**
     * Holds its own copy of the play-source deeplinks for the horizontal online row.
     */
    class PlaySourceAdapter extends RecyclerView.Adapter {
        private ArrayList<Deeplink> items = new ArrayList<>();

        public PlaySourceAdapter(ArrayList<Deeplink> playSource) {
            items.addAll(playSource);
        }

        public void clearItems() {
            items.clear();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.online_item, null);
            return new OnlineHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((OnlineHolder) holder).bind(items.get(position), position);
            if (holder.itemView.getLayoutParams() == null) {
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams
                        .WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DisplayUtil.dpToPx(TheaterListActivity.this, 23.0F);
                params.rightMargin = DisplayUtil.dpToPx(TheaterListActivity.this, 23.0F);
                holder.itemView.setLayoutParams(params);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void addItems(ArrayList<Deeplink> playSource) {
            items.addAll(playSource);
        }
    }

    class OnlineHolder extends RecyclerView.ViewHolder {
        private ImageView onlineImage;
        private TextView  onlineName;

        public OnlineHolder(View itemView) {
            super(itemView);
            onlineImage = (ImageView) itemView.findViewById(R.id.online_image);
            onlineName = (TextView) itemView.findViewById(R.id.online_name);

        }

        /**
         * Loads the deeplink's icon with a placeholder, shows its name and opens the deeplink when
         * the item is tapped.
         */
        public void bind(final Deeplink deeplink, int position) {
            Picasso.with(getApplicationContext()).load(deeplink.getIcon())
                    .placeholder(R.drawable.icon_empty).into(onlineImage);
            onlineName.setText(deeplink.getDisplayName());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deeplink.open(TheaterListActivity.this, deeplink.getDisplayName(), callback);
                }
            });
        }
    }

    protected void showCollected() {
        collectIcon.setImageResource(R.drawable.ic_collected);
    }

    protected void showUncollected() {
        collectIcon.setImageResource(R.drawable.ic_collection);
    }

    /**
     * Set by onStop and consumed by onResume to rebuild the photo pager; onDestroy clears it.
     */
    private boolean needsRefresh = false;

    @Override
    protected void onStop() {
        super.onStop();
        photoPager.setAdapter(null);
        photoAdapter = null;
        needsRefresh = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        needsRefresh = false;
        // Cancels only the queued requests whose tag equals this screen's movie id, which are the
        // ones fetchFromNetwork added.
        RequestQueueHolder.getInstance(this).cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return movieId != null && movieId.equals(request.getTag());
            }
        });
    }

    @Override
    protected void onLocationChanged(LatLng latLng) {

    }
}
