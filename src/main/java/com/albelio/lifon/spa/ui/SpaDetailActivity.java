/*
 * Shows one spa's detail screen. onCreate reads the spa id and the user's position from the
 * intent, builds a favorite record, sets up the views and requests the detail JSON for that id. A
 * successful response is parsed in onLoadSuccess and passed to bindDetail, which fills the header,
 * route map, deeplinks, coupons, comments and recommendations and hides each section that has no
 * data. The spaInfo field is set only in bindDetail, and the share, phone, address, image and
 * route callbacks all read it afterwards.
 */
package com.albelio.lifon.spa.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.support.v4.view.NonSwipeableViewPager;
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
import com.albelio.lifon.restaurant.Coupon;
import com.albelio.lifon.restaurant.ui.CommentInfo;
import com.albelio.lifon.spa.Spa;
import com.albelio.lifon.spa.SpaDetail;
import com.albelio.lifon.ui.ImageItem;
import com.albelio.lifon.ui.activity.PathActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.CommentViewHolder;
import unnamed.ConfigRequest;
import unnamed.CouponPagerAdapter;
import unnamed.CouponPagerHolder;
import unnamed.DeeplinkAdapter;
import unnamed.DetailViewHolder;
import unnamed.DisplayMode;
import unnamed.SpaItemHolder;
import unnamed.Logger;
import unnamed.NetworkUtils2;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;
import unnamed.ShareManager;
import unnamed.SwipeTouchListener;
import unnamed.TrackingEvents;

/**
 * Implements DetailClickListener so that phone, address and image taps in the header reach
 * onPhoneClick, onAddressClick and onImageClick.
 */
public class SpaDetailActivity extends BaseDetailActivity implements View.OnClickListener, DetailViewHolder.DetailClickListener {
    /**
     * Null until bindDetail stores the parsed spa; every later callback reads it.
     */
    private Spa.SpaInfo spaInfo;
    private RelativeLayout commentLayout;
    private RecyclerView linksList;
    private LinearLayout linksLayout;
    private LinearLayout commentContainer;
    private View commentMore;
    private LayoutInflater layoutInflater;
    private LinearLayout recommendLayout, recommendList;

    /* 折扣相关*/
    private View discountLayout;
    private NonSwipeableViewPager discountPager;
    private CouponPagerAdapter discountHolder;

    private DetailViewHolder headerView;
    /**
     * Taken from the "spa_id" extra and used as the URL argument, the record id and the Volley
     * request tag.
     */
    private String spaId;
    /**
     * May be null; in that case no distance is computed in bindDetail.
     */
    private LatLng userLatLng;

    // views
    private ScrollView scrollContent;
    private TextView titleView;
    private TextView hotelLinkTitle;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read before onRefresh and initViews6 run because the record and the request
        // both use it.
        spaId = getIntent().getStringExtra("spa_id");
        userLatLng = getIntent().getParcelableExtra("base_lat_lng");
        onRefresh();
        initViews6();
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_hotel_detail;
    }

    @Override protected void initData() {
    }

    @Override protected void onRefresh() {
        // A placeholder record holding only the id and type 8, so that checkFavorite can look up
        // the favorite state before any details arrive.
        recordItem = new RecordItem();
        recordItem.setFavor(true);
        recordItem.setType(8);
        recordItem.setId(spaId);
        checkFavorite();
    }

    @Override protected void loadData() {
        // Replaces the placeholder with a record built from spaInfo but keeps the favorite flag
        // found earlier, and sets type 8 again on the new record.
        boolean isFavor = recordItem.isFavor();
        recordItem = spaInfo.toRecordItem();
        recordItem.setFavor(isFavor);
        recordItem.setType(8);
    }

    @Override public String getCurrentRequestTag() {
        return spaId;
    }

    @Override public WeakStringListener newLoadListener() {
        return new WeakStringListener(this);
    }

    @Override protected void onLoadError(VolleyError error) {
        // When stopped is set, the error is dropped and the views are left untouched.
        if (stopped) {
            return;
        }
        emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
    }

    @Override protected void onLoadSuccess(String responseString) {
        if (stopped) {
            return;
        }
        // A null result means the body could not be turned into a SpaDetail, so the load-failed
        // state is shown rather than the network error.
        final SpaDetail detail = SpaDetail.fromJsonString(responseString);
        if (detail != null) {
            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
            bindDetail(detail);
        } else {
            emptyLayout.setErrorType(EmptyLayout.TYPE_LOAD_FAILED);
        }
    }

    /**
     * The hotelId argument is stored under the "spa_id" extra that onCreate reads.
     */
    public static void start(Context context, String hotelId, LatLng userLatLng) {
        Intent intent = new Intent(context, SpaDetailActivity.class);
        intent.putExtra("spa_id", hotelId);
        intent.putExtra("base_lat_lng", userLatLng);
        context.startActivity(intent);
    }

    private void initViews6() {
        View detailHeader = findViewById(R.id.detail_header);
        headerView = new DetailViewHolder(detailHeader, this);
        // 优惠券相关
        discountLayout = findViewById(R.id.discount_layout);
        // The coupon holder is bound to the discount layout here; bindDetail fills it later
        // through bind.
        detailPresenter = new CouponPagerHolder(discountLayout);

        discountLayout = findViewById(R.id.discount_layout);
        discountPager = (NonSwipeableViewPager) findViewById(R.id.discount_viewpager);
        commentLayout = (RelativeLayout) findViewById(R.id.detail_comment_layout);
        commentContainer = (LinearLayout) findViewById(R.id.detail_comment_container);
        commentMore = findViewById(R.id.detail_comment_more);
        layoutInflater = getLayoutInflater();
        hotelLinkTitle = (TextView) findViewById(R.id.hotel_link_title);

        linksLayout = (LinearLayout) findViewById(R.id.links_layout);
        linksList = (RecyclerView) findViewById(R.id.links_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linksList.setLayoutManager(linearLayoutManager);

        SwipeTouchListener touchListener = new SwipeTouchListener(linksList);
        linksList.setOnTouchListener(touchListener);
        // The "other links" title is set only when an id came with the intent.
        if (spaId != null) {
            hotelLinkTitle.setText(getText(R.string.other_links));
        }
        recommendLayout = (LinearLayout) findViewById(R.id.recommend_layout);
        recommendList = (LinearLayout) findViewById(R.id.recommend_list);

        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        // Tapping the empty layout in an error state sends the request again.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onEmptyRetry();
            }
        });

        scrollContent = (ScrollView) findViewById(R.id.scroll_content);
        shareIcon.setOnClickListener(this);

        // 加载数据
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        // The first fetch uses the same path as a retry.
        onEmptyRetry();
    }

    @Override protected void onEmptyRetry() {
        // Puts spaId into the URL template of the detail endpoint; Locale.US keeps the formatting
        // the same on every device locale.
        String url = String.format(Locale.US, ApiUrls.buildApiUrl(1040), spaId);
        Logger.i("lifon Spa detail url = " + url);
        // When offline, no request is queued and the network-error state is shown, so the user has
        // to tap to retry.
        if (NetworkUtils2.isConnected(this)) {
            ConfigRequest request = new ConfigRequest(url, newLoadListener());
            request.setTag(getCurrentRequestTag());
            RequestQueueHolder.getInstance(this).add(request);
        } else {
            // The tag lets requests for this spa be found by getCurrentRequestTag.
            emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
        }
    }

    private void bindDetail(final SpaDetail detail) {
        // Without spaInfo nothing is bound, and the empty layout stays hidden as onLoadSuccess
        // left it.
        spaInfo = detail.getSpaInfo();
        if (spaInfo == null) {
            return;
        }
        collectInfo(spaInfo);
        // loadData must run after spaInfo is set because it builds the record from it.
        loadData();
        if (userLatLng != null) {
            float distance[] = new float[1];
            // distanceBetween writes the straight-line distance in meters into distance[0], and
            // the spa stores it before the header and route read it.
            Location.distanceBetween(userLatLng.latitude, userLatLng.longitude, spaInfo.getLat(), spaInfo.getLng(), distance);
            spaInfo.setDistance(distance[0]);
        }
        // Runs after the distance step so that the header and route text can show the distance.
        bindHeader();
        refreshData();

        if (detail.getDeeplinks() != null && detail.getDeeplinks().size() > 0) {
            linksLayout.setVisibility(View.VISIBLE);
            DeeplinkAdapter adapter = new DeeplinkAdapter(this, detail.getDeeplinks(), callback, 8);
            linksList.setAdapter(adapter);
        } else {
            linksLayout.setVisibility(View.GONE);
        }

        List<Coupon> couponList = detail.getCoupons();
        if (couponList != null && couponList.size() > 0) {
            discountLayout.setVisibility(View.VISIBLE);
            detailPresenter.bind(couponList, callback, 8);
        } else {
            discountLayout.setVisibility(View.GONE);
        }

        // The location links are kept in the inherited deeplinks field and passed to the location
        // container.
        deeplinks = detail.getLocationLinks();
        onDeeplinksLoaded(detail.getLocationLinks());

        if (detail.getComments() != null && detail.getComments().getCommentInfos() != null && detail.getComments().getCommentInfos().size() > 0) {
            int size = detail.getComments().getCommentInfos().size();
            for (int i = 0; i < size; i++) {
                CommentInfo comment = detail.getComments().getCommentInfos().get(i);
                // Each comment view is inflated without a parent and then appended to the
                // container.
                View convertView = getLayoutInflater().inflate(R.layout.item_comment, null);
                CommentViewHolder holder = new CommentViewHolder(convertView, null);
                // The flag is true for every comment but the last: with 3 comments, i = 0 and i =
                // 1 pass true and i = 2 passes false.
                holder.bind(comment, i != size - 1);
                commentContainer.addView(convertView);
            }
            // "More" opens only the first comment link and is hidden when there are none.
            if (detail.getComments().getCommentLinks() != null && detail.getComments().getCommentLinks().size() > 0) {
                commentMore.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        // Reads the detail captured when the listener was made, not a later
                        // response.
                        detail.getComments().getCommentLinks().get(0).open(SpaDetailActivity.this, "", callback);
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
            int size = detail.getRecommends().size();
            for (int i = 0; i < size; i++) {
                Spa.SpaInfo info = detail.getRecommends().get(i);
                // Each recommendation reuses the hotel list item layout and is bound through
                // SpaItemHolder.
                View convertView = getLayoutInflater().inflate(R.layout.hotel_list_item, null);
                SpaItemHolder holder = new SpaItemHolder(convertView, 0, 1);
                holder.bindSpa(info);
                recommendList.addView(convertView);
            }

        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    @Override protected void onDeeplinksLoaded(List<Deeplink> deeplinks) {
        // A null or empty list leaves the location container as it was.
        if (deeplinks == null || deeplinks.isEmpty()) {
            return;
        }
        locationContainer.showDeeplinks(deeplinks, deeplinkListener, callback);
    }

    /**
     * Each deeplink the user follows is added to recordItem, and the record is merged into
     * RecordManager.
     */
    private DisplayMode deeplinkListener = new DisplayMode() {
        @Override public void onDeeplink(Deeplink deeplink) {
            recordItem.addDeepLink(deeplink);
            RecordManager.getInstance(SpaDetailActivity.this).mergeRecord(recordItem, true);
        }
    };

    @Override protected String getShareUrl() {
        if (spaInfo == null) return "";
        // Picks the first photo only when there are at least two; otherwise the main image is
        // used. For example, 3 photos give photos[0], while 1 photo gives getImageUrl().
        String url = spaInfo.getPhotos() == null || spaInfo.getPhotos().size() <= 1 ? spaInfo.getImageUrl() : spaInfo.getPhotos().get(0);
        return url;
    }

    @Override protected ArrayList<String> getShareImageUrls() {
        if (spaInfo == null) {
            return null;
        }
        // Uses the same more-than-one-photo test as getShareUrl, so the shared URL and the image
        // list agree.
        if (spaInfo.getPhotos() != null && spaInfo.getPhotos().size() > 1) {
            return (ArrayList<String>) spaInfo.getPhotos();
        } else {
            ArrayList<String> images = new ArrayList<>();
            // The list falls back to a single entry, the main image URL.
            images.add(spaInfo.getImageUrl());
            return images;
        }
    }

    private void bindHeader() {
        headerView.bind(spaInfo, 8);
    }

    @Override protected List getImageUrls() {
        return spaInfo.getPhotos();
    }

    @Override protected int getRecordType() {
        return R.drawable.hotel_placeholder;
    }

    /**
     * Each URL is passed as both constructor arguments of its ImageItem.
     */
    private ArrayList<ImageItem> toImageItems(ArrayList<String> imageUrls) {
        ArrayList<ImageItem> imageItems = new ArrayList<>();
        for (String imageUrl : imageUrls) {
            ImageItem imageItem = new ImageItem(imageUrl, imageUrl);
            imageItems.add(imageItem);
        }
        return imageItems;
    }

    @Override protected void refreshData() {
        if (spaInfo == null) {
            return;
        }
        // Two coordinate pairs go to the route: the spa's lat/lng and a separate WGS pair.
        LatLng latLng = new LatLng(spaInfo.getLat(), spaInfo.getLng());
        LatLng wgsLatLng = new LatLng(spaInfo.getWgsLat(), spaInfo.getWgsLng());
        Logger.d("latlng", "position=" + latLng.toString());
        String locationName = spaInfo.getName();
        // For type 1 the map label shows the address instead of the spa's name.
        if (spaInfo.getType() == 1) {
            locationName = spaInfo.getAddress();
        }
        locationContainer.setRoute(userLatLng, latLng, wgsLatLng, locationName, spaInfo.getAddress(), spaInfo.getDistanceDisplay(this), R.drawable.marker_pin);
    }

    @Override public void onResume() {
        super.onResume();
        // Records a tracking event each time the screen comes to the front.
        TrackingEvents.track("access_keep_detail");
    }

    @Override public void onPause() {
        super.onPause();
        lastResumeTime = (int) (System.currentTimeMillis()) - (lastResumeTime);
    }

    @Override public void onLowMemory() {
        super.onLowMemory();
    }

    @Override public void onClick(View v) {
        // The share icon is the only view that registers this activity as its click listener.
        switch (v.getId()) {
            case R.id.share_icon:
                ShareManager.getInstance().attach(this).show(this);
                break;
        }
    }

    @Override public void onPhoneClick() {
        // This and the other header callbacks depend on spaInfo already being bound.
        showPhoneDialog(spaInfo.getPhone());
    }

    @Override public void onAddressClick() {
        PathActivity.start(this, spaInfo.getLat(), spaInfo.getLng(), spaInfo.getName(), spaInfo.getAddress());
    }

    @Override public void onImageClick() {
        openImagePreview(0);
    }
}
