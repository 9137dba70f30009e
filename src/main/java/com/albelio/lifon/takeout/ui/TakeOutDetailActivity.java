/*
 * Shows the detail screen for one take-out seller. It reads the seller id and an optional base
 * coordinate from the launching intent, requests the seller JSON by that id, and fills the header,
 * the seller tabs and the comment list from the parsed Sellers object. Responses arrive through
 * onLoadSuccess or onLoadError, and both ignore them once the screen is stopped. The parsed
 * TakeOutInfo is kept in a field that click handling and sharing read later, checking it for null
 * first. The favourite flag lives in recordItem, which is first built from the id alone and then
 * rebuilt from the loaded info with the flag carried over.
 */
package com.albelio.lifon.takeout.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseDetailActivity;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.restaurant.ui.CommentInfo;
import com.albelio.lifon.takeout.BenefitMenuItem;
import com.albelio.lifon.takeout.Sellers;
import com.albelio.lifon.takeout.TakeOutInfo;
import com.albelio.lifon.ui.activity.PathActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityJumper;
import unnamed.ApiUrls;
import unnamed.CommentViewHolder;
import unnamed.ConfigRequest;
import unnamed.ItemCard;
import unnamed.Logger;
import unnamed.NetworkUtils2;
import unnamed.RequestQueueHolder;
import unnamed.SellerTabsController;
import unnamed.TrackingEvents;

public class TakeOutDetailActivity extends BaseDetailActivity implements View.OnClickListener {
    private String takeOutId;
    private TakeOutInfo takeOutInfo;
    private ImageView mainImage;
    private TextView nameText;
    private TextView ratingText;
    private RatingBar ratingBar;
    private TextView addressText;
    private TextView imageCountText;
    private View timeLayout;
    private TextView timeText;
    private TextView phoneText;
    private View takeoutLayout;

    private SellerTabsController resultsBinder;
    private RelativeLayout commentLayout;
    private LinearLayout commentContainer;
    private View commentMore;
    /**
     * Optional reference point passed in the intent; when it is null, no distance is computed for
     * the seller.
     */
    private LatLng baseLatLng;
    private LayoutInflater layoutInflater;
    private ScrollView scrollContent;
    private List<BenefitMenuItem> filters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both keys must match the ones written by start().
        takeOutId = getIntent().getStringExtra("takeout_id");
        baseLatLng = getIntent().getParcelableExtra("base_lat_lng");
        // recordItem is built from the id before initViews sends the detail request, so loadData
        // can later read its favourite flag.
        onRefresh();
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_takeout_detail;
    }

    @Override
    protected void onRefresh() {
        // Minimal record holding only the id and type 1, which is enough for checkFavorite;
        // loadData replaces it once the seller info has loaded.
        recordItem = new RecordItem();
        recordItem.setFavor(true);
        recordItem.setType(1);
        recordItem.setId(takeOutId);
        checkFavorite();
    }

    @Override
    protected void loadData() {
        // The flag is read before the swap because the record returned by toRecordItem replaces
        // the one that holds it.
        boolean favor = recordItem.isFavor();
        recordItem = takeOutInfo.toRecordItem();
        recordItem.setFavor(favor);
    }

    @Override
    public String getCurrentRequestTag() {
        // Tags the detail request with the seller id.
        return takeOutId;
    }

    @Override
    public WeakStringListener newLoadListener() {
        return new WeakStringListener(this);
    }

    @Override
    protected void onLoadError(VolleyError volleyError) {
        // A response that arrives after the screen has stopped is dropped, so no views are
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
        // A parse result of null shows the load-failed state, which is separate from the
        // network-error state used for transport failures.
        Sellers sellers = Sellers.fromJsonString(response);
        if (sellers != null) {
            filters = sellers.getFilters();
            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
            bindSellers(sellers);
        } else {
            emptyLayout.setErrorType(EmptyLayout.TYPE_LOAD_FAILED);
        }
    }

    public static void start(Context context, String takeOutId, LatLng baseLatLon) {
        Intent intent = new Intent(context, TakeOutDetailActivity.class);
        intent.putExtra("takeout_id", takeOutId);
        intent.putExtra("base_lat_lng", baseLatLon);
        ActivityJumper.jump(context, intent);
    }

    private void initViews() {
        mainImage = (ImageView) findViewById(R.id.detail_image);
        nameText = (TextView) findViewById(R.id.detail_name);

        ratingBar = (RatingBar) findViewById(R.id.detail_rating_bar);
        ratingText = (TextView) findViewById(R.id.detail_rating_text);
        addressText = (TextView) findViewById(R.id.detail_address);
        imageCountText = (TextView) findViewById(R.id.detail_image_count);

        timeLayout = findViewById(R.id.time_layout);
        timeText = (TextView) findViewById(R.id.detail_time);
        phoneText = (TextView) findViewById(R.id.detail_phone);

        takeoutLayout = findViewById(R.id.takeout_layout);

        // The binder wraps the take-out section, which bindSellers either fills or hides.
        resultsBinder = new SellerTabsController(takeoutLayout);
        commentLayout = (RelativeLayout) findViewById(R.id.detail_comment_layout);
        commentContainer = (LinearLayout) findViewById(R.id.detail_comment_container);
        commentMore = findViewById(R.id.detail_comment_more);
        layoutInflater = getLayoutInflater();

        shareIcon.setOnClickListener(this);
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        findViewById(R.id.phone_layout).setOnClickListener(this);
        addressText.setOnClickListener(this);
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        // Tapping the empty or error layout repeats the same request.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyRetry();
            }
        });

        scrollContent = (ScrollView) findViewById(R.id.scroll_content);
        mainImage.setOnClickListener(this);
        // The first request goes out only after the views and the empty-state listener are wired.
        onEmptyRetry();
    }

    @Override
    protected void onEmptyRetry() {
        // The detail URL template receives the seller id as its format argument; Locale.US keeps
        // the formatting independent of the device locale.
        String url = String.format(Locale.US, ApiUrls.buildApiUrl(1003), takeOutId);
        Logger.d("lifon hotel detail url = " + url);
        // When offline, the network-error state is shown and nothing is queued.
        if (NetworkUtils2.isConnected(getApplicationContext())) {
            ConfigRequest request = new ConfigRequest(url, newLoadListener());
            request.setTag(getCurrentRequestTag());
            RequestQueueHolder.getInstance(getApplicationContext()).add(request);
        } else {
            emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
        }
    }

    private void bindSellers(final Sellers sellers) {
        takeOutInfo = sellers.getTakeOutInfo();
        // Every later step reads takeOutInfo, so binding stops here when it is absent.
        if (takeOutInfo == null) {
            return;
        }

        collectInfo(takeOutInfo);
        if (baseLatLng != null) {
            float[] results = new float[1];
            // distanceBetween writes the straight-line distance in metres into results[0]; a
            // one-element array suffices because the bearings are not requested.
            Location.distanceBetween(baseLatLng.latitude, baseLatLng.longitude,
                    takeOutInfo.getLat(), takeOutInfo.getLng(), results);
            takeOutInfo.setDistance(results[0]);
        }
        // loadData must run after takeOutInfo is assigned, since it calls toRecordItem on it.
        loadData();
        bindHeader();
        // The seller tabs are bound only when there is at least one result; otherwise the whole
        // take-out section is hidden.
        if (sellers.getResults() != null && sellers.getResults().size() > 0) {
            resultsBinder.bindSellers(sellers, callback);
        } else {
            takeoutLayout.setVisibility(View.GONE);
        }

        if (sellers.getComments() != null && sellers.getComments().getCommentInfos() != null
                && sellers.getComments().getCommentInfos().size() > 0) {
            int size = sellers.getComments().getCommentInfos().size();
            for (int i = 0; i < size; i++) {
                CommentInfo info = sellers.getComments().getCommentInfos().get(i);
                View view = getLayoutInflater().inflate(R.layout.item_comment, null);
                // The second argument is false only for the last comment; with 3 comments the
                // calls pass true, true, false.
                new CommentViewHolder(view, null).bind(info, i != size - 1);
                commentContainer.addView(view);
            }
            // The "more" view opens the first comment link and is hidden when there are no links.
            if (sellers.getComments().getCommentLinks() != null
                    && sellers.getComments().getCommentLinks().size() > 0) {
                commentMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sellers.getComments().getCommentLinks().get(0).open(
                                TakeOutDetailActivity.this, "", callback);
                    }
                });
            } else {
                commentMore.setVisibility(View.GONE);
            }
        } else {
            commentLayout.setVisibility(View.GONE);
        }
    }

    private void bindHeader() {
        Picasso.with(this).load(takeOutInfo.getImageUrl()).placeholder(
                R.drawable.ic_empty_image).into(mainImage);
        // The numeric rating appears only for a positive average; INVISIBLE keeps its space in the
        // layout, and the bar is set in both cases.
        if (takeOutInfo.getAverageRating() > 0) {
            ratingText.setVisibility(View.VISIBLE);
            ratingText.setText(String.valueOf(takeOutInfo.getAverageRating()));
        } else {
            ratingText.setVisibility(View.INVISIBLE);
        }
        ratingBar.setRating(takeOutInfo.getAverageRating());
        nameText.setText(takeOutInfo.getTitle());
        // The opening-time row is hidden when the time is null or empty.
        if (TextUtils.isEmpty(takeOutInfo.getOpentime())) {
            timeLayout.setVisibility(View.GONE);
        } else {
            timeText.setText(takeOutInfo.getOpentime());
        }
        // The photo count appears only with more than one photo; a single photo or none hides it.
        if (takeOutInfo.getPhotos() != null && takeOutInfo.getPhotos().size() > 1) {
            imageCountText.setText(takeOutInfo.getPhotos().size() + "");
        } else {
            imageCountText.setVisibility(View.GONE);
        }
        timeText.setText(takeOutInfo.getOpentime());
        phoneText.setText(takeOutInfo.getPhone());

        // The address line is prefixed with the distance in metres, for example "350m | " followed
        // by the address; with an empty address the text is left as inflated.
        if (!TextUtils.isEmpty(takeOutInfo.getAddress())) {
            addressText.setText(takeOutInfo.getAverDistance() + "m" + " | "
                    + takeOutInfo.getAddress());
        }
    }

    @Override
    protected List getImageUrls() {
        // Supplies the photo list used for image preview.
        return takeOutInfo.getPhotos();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getRecordType() {
        return R.drawable.takeout_placeholder;
    }

    @Override
    protected String getShareUrl() {
        // With no info loaded the URL is empty. With more than one photo it is the first photo;
        // with one photo or none it is the main image URL.
        if (takeOutInfo == null) {
            return "";
        }
        if (takeOutInfo.getPhotos() != null && takeOutInfo.getPhotos().size() > 1) {
            return takeOutInfo.getPhotos().get(0);
        }
        return takeOutInfo.getImageUrl();
    }

    @Override
    protected ArrayList<String> getShareImageUrls() {
        if (takeOutInfo == null) {
            return null;
        }
        // Several photos are shared as the list itself; otherwise a one-element list holds the
        // main image URL.
        if (takeOutInfo.getPhotos() != null && takeOutInfo.getPhotos().size() > 1) {
            return takeOutInfo.getPhotos();
        } else {
            ArrayList<String> list = new ArrayList<String>();
            list.add(takeOutInfo.getImageUrl());
            return list;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingEvents.track("access_takeout_detail");
    }

    @Override
    public void onPause() {
        super.onPause();
        lastResumeTime = (int) (System.currentTimeMillis()) - lastResumeTime;
    }

    @Override
    public void onClick(View v) {
        // Every branch except image preview requires the seller info to have loaded.
        switch (v.getId()) {
            case R.id.detail_image:
                openImagePreview(0);
                break;
            case R.id.detail_address:
                if (takeOutInfo != null) {
                    PathActivity.start(this, takeOutInfo.getLat(), takeOutInfo.getLng(), takeOutInfo.getTitle(),
                            takeOutInfo.getAddress());
                }
                break;
            case R.id.phone_layout:
                if (takeOutInfo != null) {
                    showPhoneDialog(takeOutInfo.getPhone());
                }
                break;

            case R.id.share_icon:
                if (takeOutInfo != null) {
                    showShare(new ItemCard(this, takeOutInfo));
                }
                break;
        }
    }

}
