/*
 * Shows one hotel's detail screen. start puts the hotel id and an optional base position into the
 * intent. onCreate reads them, builds a starting record through onRefresh, then setupViews binds
 * the views and sends the detail request through onEmptyRetry. A successful response is parsed
 * into a HotelDetail, and showDetail fills the header, map route, link lists, coupons, comments
 * and recommendations. It also sets mHotelInfo, which the share, route and click handlers read
 * afterwards. The inherited recordItem is shared by onRefresh, loadData and the deeplink listener.
 */
package com.albelio.lifon.hotel.ui;

import unnamed.NetworkUtils2;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseDetailActivity;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.hotel.Hotel;
import com.albelio.lifon.hotel.HotelDetail;
import com.albelio.lifon.restaurant.Coupon;
import com.albelio.lifon.restaurant.ui.CommentInfo;
import com.albelio.lifon.ui.ImageItem;
import com.albelio.lifon.ui.activity.PathActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.ConfigRequest;
import unnamed.DeeplinkAdapter;
import unnamed.DetailViewHolder;
import unnamed.DisplayMode;
import unnamed.ItemCard;
import unnamed.Logger;
import unnamed.CommentViewHolder;
import unnamed.HotelItemViewHolder;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;
import unnamed.TrackingEvents;
import unnamed.CouponPagerHolder;
import unnamed.SwipeTouchListener;

public class HotelDetailActivity extends BaseDetailActivity implements View.OnClickListener, DetailViewHolder.DetailClickListener {

    /**
     * Registered only in onDeeplinksLoaded, which showDetail calls after loadData, so the record
     * merged here already holds the hotel's fields plus each used deeplink.
     */
    private DisplayMode deeplinkListener = new DisplayMode() {
        @Override
        public void onDeeplink(Deeplink deeplink) {
            TrackingEvents.track("hotel_business_");
            recordItem.addDeepLink(deeplink);
            RecordManager.getInstance(HotelDetailActivity.this).mergeRecord(recordItem, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras must be read before onRefresh and setupViews, which both use hotelId; the keys
        // must match those written in start. baseLatLng is null when no position was given.
        hotelId = getIntent().getStringExtra("hotel_id");
        baseLatLng = getIntent().getParcelableExtra("base_lat_lng");
        onRefresh();
        setupViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hotel_detail;
    }

    @Override
    protected void onRefresh() {
        // A minimal record with only id, type and favor true, used until the detail is loaded.
        recordItem = new RecordItem();
        recordItem.setFavor(true);
        recordItem.setType(TYPE);
        recordItem.setId(hotelId);
        checkFavorite();
    }

    @Override
    protected void loadData() {
        // toRecordItem always sets favor false, so the previous record's flag is copied back to
        // keep the favorite state. Needs mHotelInfo; showDetail calls this only after its null
        // check.
        boolean isFavor = recordItem.isFavor();
        recordItem = mHotelInfo.toRecordItem();
        recordItem.setFavor(isFavor);
    }

    @Override
    public String getCurrentRequestTag() {
        return hotelId;
    }

    @Override
    public WeakStringListener newLoadListener() {
        return new WeakStringListener(this);
    }

    @Override
    protected void onLoadError(VolleyError error) {
        // Results arriving after the screen has stopped are ignored, so stopped views are not
        // touched.
        if (stopped) {
            return;
        }
        emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
    }

    @Override
    protected void onLoadSuccess(String response) {
        if (stopped) {
            return;
        }
        final HotelDetail hotelDetail = HotelDetail.fromJsonString(response);
        // A null parse result shows the load-failed state. On success the empty layout is hidden
        // before showDetail binds the content.
        if (hotelDetail != null) {
            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
            showDetail(hotelDetail);
        } else {
            emptyLayout.setErrorType(EmptyLayout.TYPE_LOAD_FAILED);
        }
    }

    public static void start(Context context, String poiId, LatLng baseLatLng) {
        Intent intent = new Intent(context, HotelDetailActivity.class);
        intent.putExtra("hotel_id", poiId);
        intent.putExtra("base_lat_lng", baseLatLng);
        context.startActivity(intent);
    }

    /**
     * Sends the first request at its end. It must run after hotelId is read, because the link
     * title and the request URL both use it.
     */
    private void setupViews() {
        View headerView = findViewById(R.id.detail_header);
        detailLoader = new DetailViewHolder(headerView, this);

        discountLayout = findViewById(R.id.discount_layout);
        detailPresenter = new CouponPagerHolder(discountLayout);

        commentLayout = (RelativeLayout) findViewById(R.id.detail_comment_layout);
        commentContainer = (LinearLayout) findViewById(R.id.detail_comment_container);
        commentMore = findViewById(R.id.detail_comment_more);

        hotelLinkTitle = (TextView) findViewById(R.id.hotel_link_title);
        linksLayout = (LinearLayout) findViewById(R.id.links_layout);
        linksList = (RecyclerView) findViewById(R.id.links_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linksList.setLayoutManager(linearLayoutManager);
        SwipeTouchListener touchListener = new SwipeTouchListener(linksList);
        linksList.setOnTouchListener(touchListener);
        if (hotelId != null) {
            // An id such as "0,123" shows the hotel links title; any other non-null id shows the
            // short rent links title.
            hotelLinkTitle.setText(hotelId.startsWith("0,") ? getText(R.string.hotel_links) : getText(R.string.short_rent_links));
        }
        recommendLayout = (LinearLayout) findViewById(R.id.recommend_layout);
        recommendList = (LinearLayout) findViewById(R.id.recommend_list);

        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyRetry();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scroll_content);

        shareIcon.setOnClickListener(this);

        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        onEmptyRetry();
    }

    @Override
    protected void onEmptyRetry() {
        // Locale.US keeps the formatted URL independent of the device locale. Without a connection
        // it shows the network error state and sends nothing. Otherwise the request joins the
        // shared queue, tagged with the hotel id.
        String url = String.format(Locale.US,
                ApiUrls.buildApiUrl(1013), hotelId);
        Logger.d("lifon hotel detail url = " + url);
        if (NetworkUtils2.isConnected(this)) {
            ConfigRequest r = new ConfigRequest(url, newLoadListener());
            r.setTag(getCurrentRequestTag());
            RequestQueueHolder.getInstance(this).add(r);
        } else {
            emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
        }
    }

    /**
     * If the detail has no main entry, this returns with the empty layout already hidden and
     * nothing bound. mHotelInfo is set first because loadData, bindHeader, refreshData and the
     * later handlers read it.
     */
    private void showDetail(final HotelDetail detail) {
        mHotelInfo = detail.getHotelInfo();
        if (mHotelInfo == null) {
            return;
        }
        super.collectInfo(mHotelInfo);
        loadData();
        // The distance in meters lands in dis[0] and is stored on the entry before bindHeader and
        // refreshData, so both see it. Without a base position the parsed distance stays.
        if (baseLatLng != null) {
            float[] dis = new float[1];
            Location.distanceBetween(baseLatLng.latitude, baseLatLng.longitude,
                    mHotelInfo.getLat(), mHotelInfo.getLng(), dis);
            mHotelInfo.setDistance(dis[0]);
        }
        bindHeader();
        refreshData();
        if (detail.getDeeplinks() != null && detail.getDeeplinks().size() > 0) {
            linksLayout.setVisibility(View.VISIBLE);
            DeeplinkAdapter adapter = new DeeplinkAdapter(this, detail.getDeeplinks(), callback, TYPE);
            linksList.setAdapter(adapter);
        } else {
            linksLayout.setVisibility(View.GONE);
        }
        // Location links go to onDeeplinksLoaded, which ignores a null or empty list.
        deeplinks = detail.getLocationLinks();
        onDeeplinksLoaded(deeplinks);
        List<Coupon> coupons = detail.getCoupons();
        if (coupons != null && coupons.size() > 0) {
            discountLayout.setVisibility(View.VISIBLE);
            detailPresenter.bind(coupons, callback, TYPE);
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        // Adds one inflated view per comment. The second bind argument is true for every comment
        // except the last, e.g. three comments give true, true, false. The more button opens only
        // the first comment link and is hidden when there are none; with no comments the whole
        // section is hidden.
        if (detail.getComments() != null && detail.getComments().getCommentInfos() != null
                && detail.getComments().getCommentInfos().size() > 0) {
            int length = detail.getComments().getCommentInfos().size();
            for (int i = 0; i < length; i++) {
                CommentInfo commentInfo = detail.getComments().getCommentInfos().get(i);
                View view = getLayoutInflater().inflate(R.layout.item_comment, null);
                new CommentViewHolder(view, null).bind(commentInfo, i != length - 1);
                commentContainer.addView(view);
            }
            if (detail.getComments().getCommentLinks() != null && detail.getComments().getCommentLinks().size() > 0) {
                commentMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detail.getComments().getCommentLinks().get(0).open(HotelDetailActivity.this, "", callback);
                    }
                });
            } else {
                commentMore.setVisibility(View.GONE);
            }
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        if (detail.getRecommends() != null && detail.getRecommends() != null && detail.getRecommends().size() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            int length = detail.getRecommends().size();
            for (int i = 0; i < length; i++) {
                Hotel.HotelInfo info = detail.getRecommends().get(i);
                View view = getLayoutInflater().inflate(R.layout.hotel_list_item, null);
                new HotelItemViewHolder(view, 0).bindHotel(info);
                recommendList.addView(view);
            }
        } else {
            recommendLayout.setVisibility(View.GONE);
        }

    }

    private DetailViewHolder detailLoader;
    private RecyclerView linksList;
    private View discountLayout;
    private TextView hotelLinkTitle;
    private LinearLayout linksLayout;
    private RelativeLayout commentLayout;
    private LinearLayout commentContainer;
    private View commentMore;
    private ScrollView scrollView;
    private LinearLayout recommendList;
    private LinearLayout recommendLayout;

    /**
     * Matches the type 3 that Hotel.HotelInfo.toRecordItem sets, and is passed to the header, link
     * and coupon binders.
     */
    private static int TYPE = 3;
    private String hotelId;
    private LatLng baseLatLng;
    private Hotel.HotelInfo mHotelInfo;

    @Override
    protected String getShareUrl() {
        if (mHotelInfo == null) {
            return "";
        }
        return mHotelInfo.getPhotos() != null && mHotelInfo.getPhotos().size() > 1 ? mHotelInfo.getPhotos().get(0) : mHotelInfo.getImageUrl();
    }

    @Override
    protected ArrayList<String> getShareImageUrls() {
        if (mHotelInfo == null) {
            return null;
        }
        if (mHotelInfo.getPhotos() != null && mHotelInfo.getPhotos().size() > 1) {
            return mHotelInfo.getPhotos();
        } else {
            ArrayList<String> strings = new ArrayList<>();
            strings.add(mHotelInfo.getImageUrl());
            return strings;
        }
    }

    @Override
    protected void onDeeplinksLoaded(List<Deeplink> deepLinks) {
        if (deepLinks == null || deepLinks.isEmpty()) {
            return;
        }
        locationContainer.showDeeplinks(deepLinks, deeplinkListener, callback);
    }

    @Override
    protected void initData() {
    }

    private void bindHeader() {
        detailLoader.bind(mHotelInfo, TYPE);
    }

    @Override
    protected List getImageUrls() {
        return mHotelInfo.getPhotos();
    }

    @Override
    protected int getRecordType() {
        return R.drawable.hotel_placeholder;
    }

    private ArrayList<ImageItem> convertToImageItems(ArrayList<String> urls) {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String url : urls) {
            items.add(new ImageItem(url, url));
        }
        return items;
    }

    @Override
    protected void refreshData() {
        if (mHotelInfo == null) {
            return;
        }
        LatLng position = new LatLng(mHotelInfo.getLat(), mHotelInfo
                .getLng());
        LatLng wgsPosition = new LatLng(mHotelInfo.getWgsLat(), mHotelInfo.getWgsLng());
        Logger.i("latlng", "position=" + position.toString());
        String title = mHotelInfo.getName();
        if (mHotelInfo.getType() == 1) {
            title = mHotelInfo.getAddress();
        }
        locationContainer.setRoute(baseLatLng, position, wgsPosition, title,
                mHotelInfo.getAddress(), mHotelInfo.getDistanceDisplay(this), R.drawable.marker_pin);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingEvents.track("access_hotel_detail");
    }

    @Override
    public void onPause() {
        super.onPause();
        lastResumeTime = (int) System.currentTimeMillis() - lastResumeTime;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onClick(View v) {
        // The share icon is the only view given this listener in setupViews.
        switch (v.getId()) {
            case R.id.share_icon:
                showShare(new ItemCard(this, mHotelInfo));
                break;
        }
    }

    @Override
    public void onPhoneClick() {
        showPhoneDialog(mHotelInfo.getPhone());
    }

    @Override
    public void onAddressClick() {
        PathActivity.start(this, mHotelInfo.getLat(), mHotelInfo.getLng(),
                mHotelInfo.getName(), mHotelInfo.getAddress());
    }

    @Override
    public void onImageClick() {
        openImagePreview(0);
    }
}
