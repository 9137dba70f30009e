/*
 * Shows the detail page for one KTV venue. onCreate reads the venue id and optional base
 * coordinates, creates a placeholder favourite record and requests the detail JSON by id.
 * onLoadSuccess parses the reply into KtvDetailResponse, and bindDetail fills the header, route,
 * links, coupons, deeplinks, comments and recommended venues, hiding each section that has no
 * data. The record item is rebuilt from the loaded info but keeps the favourite flag it had
 * before, and every deeplink the user opens is merged into it through RecordManager. Overridden
 * BaseDetailActivity hooks connect this flow to the base screen.
 */
package com.albelio.lifon.ktv.ui;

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
import com.albelio.lifon.ktv.KTVInfo;
import com.albelio.lifon.restaurant.Coupon;
import com.albelio.lifon.restaurant.ui.CommentInfo;
import com.albelio.lifon.ui.activity.PathActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityJumper;
import unnamed.ApiUrls;
import unnamed.CommentViewHolder;
import unnamed.ConfigRequest;
import unnamed.CouponPagerHolder;
import unnamed.DeeplinkAdapter;
import unnamed.DetailViewHolder;
import unnamed.DisplayMode;
import unnamed.ItemCard;
import unnamed.KtvDetailResponse;
import unnamed.Logger;
import unnamed.NetworkUtils2;
import unnamed.PlaceItemViewHolder;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;
import unnamed.SwipeTouchListener;
import unnamed.TrackingEvents;

public class KTVDetailActivity extends BaseDetailActivity implements View.OnClickListener, DetailViewHolder.DetailClickListener {
    private String ktvId;
    private DetailViewHolder headerPresenter;
    private ScrollView scrollContent;
    private View discountLayout;
    private TextView linkTitle;
    private RecyclerView linksList;
    private RelativeLayout commentLayout;
    private LinearLayout commentContainer;
    private View commentMore;
    private LinearLayout linksLayout;
    private LinearLayout recommendLayout;
    private LinearLayout recommendList;

    private KTVInfo ktvInfo;
    private LatLng baseLatLng;
    /**
     * Each deeplink the user opens is added to recordItem, and the record is then merged into the
     * stored records with the flag set to true.
     */
    private DisplayMode deeplinkListener = new DisplayMode() {

        @Override
        public void onDeeplink(Deeplink appInfo) {
            TrackingEvents.track("KTV_business_");
            recordItem.addDeepLink(appInfo);
            RecordManager.getInstance(KTVDetailActivity.this).mergeRecord(recordItem, true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ktvId = getIntent().getStringExtra("ktv_id");
        baseLatLng = getIntent().getParcelableExtra("base_lat_lng");
        // onRefresh runs before the views are set up, so recordItem already has its id and type
        // when checkFavorite runs.
        onRefresh();
        initViews3();
    }

    @Override
    protected void onRefresh() {
        // Creates a minimal record holding only the id and type 7, used to check favourite state
        // before the details load. favor starts as true here and is kept by loadData when the full
        // record replaces this one.
        recordItem = new RecordItem();
        recordItem.setFavor(true);
        recordItem.setType(7);
        recordItem.setId(ktvId);
        checkFavorite();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ktv_detail;
    }

    /**
     * baseLatLng may be null. In that case bindDetail computes no distance and setRoute receives a
     * null base.
     */
    public static void start(Context context, String id, LatLng baseLatLng) {
        Intent intent = new Intent(context, KTVDetailActivity.class);
        intent.putExtra("ktv_id", id);
        intent.putExtra("base_lat_lng", baseLatLng);
        ActivityJumper.jump(context, intent);
    }

    private void initViews3() {
        View headerRoot = findViewById(R.id.detail_header);
        headerPresenter = new DetailViewHolder(headerRoot, this);

        discountLayout = findViewById(R.id.discount_layout);
        detailPresenter = new CouponPagerHolder(discountLayout);

        commentLayout = (RelativeLayout) findViewById(R.id.detail_comment_layout);
        commentContainer = (LinearLayout) findViewById(R.id.detail_comment_container);
        commentMore = findViewById(R.id.detail_comment_more);

        linkTitle = (TextView) findViewById(R.id.ktv_link_title);
        linksLayout = (LinearLayout) findViewById(R.id.links_layout);
        linksList = (RecyclerView) findViewById(R.id.links_list);
        // Lays out the link cards horizontally, with SwipeTouchListener attached to handle touches
        // on the list.
        LinearLayoutManager layoutManager3 = new LinearLayoutManager(this);
        layoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        linksList.setLayoutManager(layoutManager3);
        SwipeTouchListener touchListener3 = new SwipeTouchListener(linksList);
        linksList.setOnTouchListener(touchListener3);

        // The links title is replaced only when a venue id was passed in.
        if(ktvId!=null){
            linkTitle.setText(getText(R.string.other_links));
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
        scrollContent = (ScrollView) findViewById(R.id.scroll_content);
        shareIcon.setOnClickListener(this);
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        // Starts the first load right away. The same method also serves as the retry when the
        // empty layout is tapped.
        onEmptyRetry();

    }

    @Override
    protected void onEmptyRetry() {
        // The venue id is formatted into the URL template for API 1037. Locale.US keeps the
        // formatting the same on every device locale.
        String url = String.format(Locale.US, ApiUrls.buildApiUrl(1037), ktvId);
        Logger.d("lifon ktv detail url = " + url);
        if (NetworkUtils2.isConnected(this)) {
            ConfigRequest request = new ConfigRequest(url, newLoadListener());
            // The venue id serves as the request tag, so all requests from this screen share one
            // tag.
            request.setTag(getCurrentRequestTag());
            RequestQueueHolder.getInstance(this).add(request);
        } else {
            // When the device is offline, no request is sent and the page shows the network error
            // state instead.
            emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
        }
    }

    @Override
    protected void loadData() {
        // The favourite flag is saved before the record is replaced, because toRecordItem always
        // sets it to false.
        boolean favor = recordItem.isFavor();
        recordItem = ktvInfo.toRecordItem();
        recordItem.setFavor(favor);
    }

    @Override
    public String getCurrentRequestTag() {
        return ktvId;
    }

    @Override
    public BaseDetailActivity.WeakStringListener newLoadListener() {
        return new BaseDetailActivity.WeakStringListener(this) ;
    }

    @Override
    protected void onLoadError(VolleyError error) {
        // Once the activity is stopped, late replies no longer touch the views; the same check
        // guards onLoadSuccess.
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
        final KtvDetailResponse detail = KtvDetailResponse.parse(response);
        // A reply that fails to parse, or one without venue info, shows the load-failed state and
        // binds nothing.
        if (detail != null && detail.getKtvInfo() != null ) {
            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
        } else {
            emptyLayout.setErrorType(EmptyLayout.TYPE_LOAD_FAILED);
            return;
        }

        bindDetail(detail);
    }

    private void bindDetail(final KtvDetailResponse detail) {

        ktvInfo = detail.getKtvInfo();
        if (ktvInfo == null)
            return;
        collectInfo(ktvInfo);
        loadData();
        // Location.distanceBetween writes the distance in metres into distance[0]. For example,
        // two points 0.01° of latitude apart give about 1.1 km.
        if (baseLatLng != null) {
            float[] distance = new float[1];
            Location.distanceBetween(baseLatLng.latitude, baseLatLng.longitude,
                    ktvInfo.getLat(), ktvInfo.getLng(), distance);
            ktvInfo.setDistance(distance[0]);
        }
        // bind and fill data
        bindHeader();

        // This runs after the distance is set, so getDistanceDisplay in refreshData sees the new
        // value.
        refreshData();

        if (detail.getLinks() != null && detail.getLinks().size() > 0) {
            linksLayout.setVisibility(View.VISIBLE);
            DeeplinkAdapter linkAdapter = new DeeplinkAdapter(this, detail.getLinks(), callback, 7);
            linksList.setAdapter(linkAdapter);
        } else {
            linksLayout.setVisibility(View.GONE);
        }
        List<Coupon> list = detail.getCoupons();
        if (list != null && list.size() > 0) {
            discountLayout.setVisibility(View.VISIBLE);
            detailPresenter.bind(list, callback, 7);
        } else {
            discountLayout.setVisibility(View.GONE);
        }
        deeplinks = detail.getDeeplinks();
        onDeeplinksLoaded(deeplinks);

        if (detail.getComments() != null &&
                detail.getComments().getCommentInfos() != null
                && detail.getComments().getCommentInfos().size() > 0) {

            int count = detail.getComments().getCommentInfos().size();
            // Inflates one view per comment and appends it to the container. The second argument
            // to bind is false only for the last item; with 3 comments it is true, true, false.
            for (int index = 0; index < count; index++) {
                CommentInfo commentInfo = (CommentInfo) detail.getComments().getCommentInfos().get(index);
                View itemView1 = getLayoutInflater().inflate(R.layout.item_comment, null);
                CommentViewHolder holder1 = new CommentViewHolder(itemView1, null);
                holder1.bind(commentInfo, index != count - 1);
                commentContainer.addView(itemView1);
            }

            if (detail.getComments().getCommentLinks() != null &&
                    detail.getComments().getCommentLinks().size() > 0) {
                // The "more" control always opens the first comment link only.
                commentMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Deeplink temp = (Deeplink) (detail.getComments().getCommentLinks().get(0));
                        temp.open(KTVDetailActivity.this, "", callback);
                    }
                });
            } else {
                commentMore.setVisibility(View.GONE);
            }
        } else {
            commentLayout.setVisibility(View.GONE);
        }

        if (detail.getRecommends() != null && detail.getRecommends() != null
                && detail.getRecommends().size() > 0) {
            recommendLayout.setVisibility(View.VISIBLE);
            int count2 = detail.getRecommends().size();
            // Each recommended venue is inflated from the list-item layout, bound with bindKtv and
            // appended to the recommendation list.
            for (int index = 0; index < count2; index++) {
                KTVInfo temp = (KTVInfo) detail.getRecommends().get(index);
                View temp2 = getLayoutInflater().inflate(R.layout.ktv_list_item, null);
                PlaceItemViewHolder placeItemViewHolder = new PlaceItemViewHolder(temp2, 0);
                placeItemViewHolder.bindKtv(temp);
                recommendList.addView(temp2);
            }
        } else {
            recommendLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected String getShareUrl() {
        if (ktvInfo == null) return "";
        // Returns the first photo only when there are at least two photos; otherwise it returns
        // the preview URL.
        return ktvInfo.getPhotos() != null && ktvInfo.getPhotos().size() > 1 ?
                ktvInfo.getPhotos().get(0) : ktvInfo.getPreviewUrl();
    }

    @Override
    protected List getImageUrls() {
        return ktvInfo.getPhotos();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getRecordType() {
        return R.drawable.restaurant_placeholder;
    }


    @Override
    protected ArrayList<String> getShareImageUrls() {
        // Returns null before the venue loads. After that it returns the full photo list when
        // there are at least two photos, or else a one-item list holding the preview URL.
        if (ktvInfo == null) return null;
        if (ktvInfo.getPhotos() != null && ktvInfo.getPhotos().size() > 1) {
            return ktvInfo.getPhotos();
        } else {
            ArrayList<String> temp = new ArrayList<String>();
            temp.add(ktvInfo.getPreviewUrl());
            return temp;
        }
    }

    private void bindHeader() {
        headerPresenter.bind(ktvInfo, 7);
    }

    @Override
    protected void onDeeplinksLoaded(List<Deeplink> appInfos) {
        if (appInfos == null || appInfos.isEmpty()) {
            return;
        }
        // Shows the deeplinks in the location container with deeplinkListener attached, so opening
        // one adds it to the stored record.
        locationContainer.showDeeplinks(appInfos, deeplinkListener, callback);
    }

    @Override
    protected void refreshData() {
        if (ktvInfo == null)
            return;
        // Both coordinate pairs reach setRoute: the venue's plain lat/lng and its WGS lat/lng.
        LatLng latLng = new LatLng(ktvInfo.getLat(), ktvInfo.getLng());
        LatLng wgsLatLng = new LatLng(ktvInfo.getWgsLat(), ktvInfo.getWgsLng());
        Logger.d("latlng", "position=" + latLng.toString());
        locationContainer.setRoute(baseLatLng, latLng, wgsLatLng, ktvInfo.getName(),
                ktvInfo.getAddress(), ktvInfo.getDistanceDisplay(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingEvents.track("access_KTV_detail");
    }

    @Override
    public void onPause() {
        super.onPause();
        lastResumeTime = (int) System.currentTimeMillis() - lastResumeTime;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The share icon is the only view that registers this listener, in initViews3.
            case R.id.share_icon:
                showShare(new ItemCard(this, ktvInfo));
                break;
        }
    }

    @Override
    public void onPhoneClick() {
        showPhoneDialog(ktvInfo.getPhone());
    }

    @Override
    public void onAddressClick() {
        // Opens the route screen using the venue's plain lat/lng together with its name and
        // address.
        PathActivity.start(this, ktvInfo.getLat(), ktvInfo.getLng(),
                ktvInfo.getName(), ktvInfo.getAddress());
    }

    @Override
    public void onImageClick() {
        // Opens the image preview at the first image.
        openImagePreview(0);
    }
}
