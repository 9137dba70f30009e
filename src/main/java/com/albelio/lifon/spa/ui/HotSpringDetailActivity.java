/*
 * Shows one spa venue's detail screen on top of BaseDetailActivity. start() passes the spa id and
 * optional origin coordinates. onCreate reads them, onRefresh builds a placeholder record and
 * checks its favourite state, and initViews wires the views and sends the detail request through
 * onEmptyRetry. The response reaches onLoadSuccess, is parsed by SpaDetail.fromJsonString, and
 * showDetail fills the header, links, coupons, location links, comments and recommendations. The
 * fields spaInfo and the inherited recordItem are shared by the loaders, share helpers and click
 * handlers, and are valid only after showDetail runs.
 */
package com.albelio.lifon.spa.ui;

import unnamed.NetworkUtils2;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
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

import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.CommentViewHolder;
import unnamed.CouponPagerHolder;
import unnamed.DeeplinkAdapter;
import unnamed.DetailViewHolder;
import unnamed.DisplayMode;
import unnamed.SpaItemHolder;
import unnamed.Logger;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;
import unnamed.ShareManager;
import unnamed.SwipeTouchListener;
import unnamed.TrackingEvents;

public class HotSpringDetailActivity extends BaseDetailActivity implements
		OnClickListener, DetailViewHolder.DetailClickListener {

	private View discountLayout;
	private ScrollView contentScroll;
	private RelativeLayout commentLayout;
	private LinearLayout linksLayout, recommendList, recommendLayout,
			commentContainer;
	private RecyclerView linksList;
	private NonSwipeableViewPager viewPager;
	private View commentMore;
	private TextView linkTitle;
	private DetailViewHolder detailHeader;
	private Spa.SpaInfo spaInfo;
	private LatLng baseLatLng;
	private String spaId;

	/**
	 * baseLatLng may be null; then no distance is computed in showDetail.
	 */
	public static void start(final Context context, final String spaId,
			final LatLng baseLatLng) {
		Intent intent = new Intent(context, HotSpringDetailActivity.class);
		intent.putExtra("spa_id", spaId);
		intent.putExtra("base_lat_lng", baseLatLng);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		spaId = getIntent().getStringExtra("spa_id");
		baseLatLng = getIntent().getParcelableExtra("base_lat_lng");
		// onRefresh must run before initViews: it creates recordItem, which loadData later reads
		// for the favourite flag once the response arrives.
		onRefresh();
		initViews();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_hotel_detail;
	}

	@Override
	protected void onRefresh() {
		recordItem = new RecordItem();
		recordItem.setFavor(true);
		// The same type value 9 is reapplied in loadData and passed to the header, link and coupon
		// binders.
		recordItem.setType(9);
		recordItem.setId(spaId);
		checkFavorite();
	}

	/**
	 * Keeps the favourite flag found during onRefresh and replaces the rest of the record with
	 * fields from spaInfo. It then restores type 9, because toRecordItem copies the venue's own
	 * type. It requires spaInfo to be non-null and is called only from showDetail after that
	 * check.
	 */
	@Override
	protected void loadData() {
		boolean isFavor = recordItem.isFavor();
		recordItem = spaInfo.toRecordItem();
		recordItem.setFavor(isFavor);
		recordItem.setType(9);
	}

	@Override
	public String getCurrentRequestTag() {
		return spaId;
	}

	@Override
	public BaseDetailActivity.WeakStringListener newLoadListener() {
		return new WeakStringListener(this);
	}

	@Override
	protected void onLoadError(VolleyError error) {
		// The stopped flag comes from the base class; when set, late results are dropped without
		// touching the views.
		if (stopped) {
			return;
		}

		emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
	}

	@Override
	protected void onLoadSuccess(String t) {
		if (stopped) {
			return;
		}
		// A null detail shows the load-failed state. A detail without a "poi" still hides the
		// empty layout, but showDetail returns before binding anything.
		SpaDetail detail = SpaDetail.fromJsonString(t);
		if (detail != null) {
			emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
			showDetail(detail);
		} else {
			emptyLayout.setErrorType(EmptyLayout.TYPE_LOAD_FAILED);
		}
	}

	private void initViews() {
		View header = findViewById(R.id.detail_header);
		detailHeader = new DetailViewHolder(header, this);
		discountLayout = findViewById(R.id.discount_layout);
		detailPresenter = new CouponPagerHolder(discountLayout);

		commentLayout = (RelativeLayout) findViewById(R.id.detail_comment_layout);
		commentContainer = (LinearLayout) findViewById(R.id.detail_comment_container);
		commentMore = findViewById(R.id.detail_comment_more);
		linkTitle = (TextView) findViewById(R.id.hotel_link_title);
		linksLayout = (LinearLayout) findViewById(R.id.links_layout);
		linksList = (RecyclerView) findViewById(R.id.links_list);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		linksList.setLayoutManager(mLayoutManager);
		SwipeTouchListener onItemTouchListener = new SwipeTouchListener(
				linksList);
		linksList.setOnTouchListener(onItemTouchListener);
		// spaId is set from the intent in onCreate before initViews runs, so this sets the title
		// whenever an id was passed.
		if (spaId != null) {
			linkTitle.setText(getText(R.string.other_links));
		}
		recommendLayout = (LinearLayout) findViewById(R.id.recommend_layout);
		recommendList = (LinearLayout) findViewById(R.id.recommend_list);
		emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
		emptyLayout.setOnLayoutClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onEmptyRetry();
			}
		});
		contentScroll = (ScrollView) findViewById(R.id.scroll_content);
		shareIcon.setOnClickListener(this);
		emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
		// Sends the first request. Tapping the empty layout calls the same method again to retry.
		onEmptyRetry();
	}

	@Override
	protected void onEmptyRetry() {
		// The endpoint template from ApiUrls is filled with spaId; Locale.US keeps the formatting
		// independent of the device locale.
		String url = String
				.format(Locale.US, ApiUrls
						.buildApiUrl(1043), spaId);
		Logger.d("lifon Spa detail url = " + url);
		// When offline, nothing is queued and the network-error state is shown, leaving the retry
		// to the empty-layout click.
		if (NetworkUtils2.isConnected(this)) {
			ApiRequest request = new ApiRequest(url, newLoadListener());
			request.setTag(getCurrentRequestTag());
			RequestQueueHolder.getInstance(this).add(request);
		} else {
			emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
		}
	}

	/**
	 * The order matters here. loadData needs spaInfo, and the distance must be set before
	 * bindHeader and refreshData so that both can read it.
	 */
	private void showDetail(final SpaDetail detail) {
		spaInfo = detail.getSpaInfo();
		if (spaInfo == null)
			return;
		collectInfo(spaInfo);
		loadData();
		if (baseLatLng != null) {
			// Location.distanceBetween writes the distance in metres into element 0 of this array.
			float[] distance = new float[1];
			Location.distanceBetween(baseLatLng.latitude, baseLatLng.longitude,
					spaInfo.getLat(), spaInfo.getLng(), distance);
			spaInfo.setDistance(distance[0]);
		}
		bindHeader();
		refreshData();
		if (detail.getDeeplinks() != null && detail.getDeeplinks().size() > 0) {
			linksLayout.setVisibility(View.VISIBLE);
			DeeplinkAdapter linkAdapter = new DeeplinkAdapter(this,
					detail.getDeeplinks(), callback,
					9);
			linksList.setAdapter(linkAdapter);
		} else {
			linksLayout.setVisibility(View.GONE);
		}
		List<Coupon> coupons = detail.getCoupons();
		if (coupons != null && coupons.size() > 0) {
			discountLayout.setVisibility(View.VISIBLE);
			detailPresenter.bind(coupons, callback,
					9);
		} else {
			discountLayout.setVisibility(View.GONE);
		}

		// Stores the location links in the inherited deeplinks field as well as showing them.
		deeplinks = detail.getLocationLinks();
		onDeeplinksLoaded(detail.getLocationLinks());

		if (detail.getComments() != null
				&& detail.getComments().getCommentInfos() != null
				&& detail.getComments().getCommentInfos().size() > 0) {
			int count = detail.getComments().getCommentInfos().size();
			// Comment views are appended to the container on each call, one inflated item per
			// CommentInfo.
			for (int i = 0; i < count; i++) {
				CommentInfo commentInfo = detail.getComments()
						.getCommentInfos().get(i);
				View commentView = getLayoutInflater().inflate(
						R.layout.item_comment, null);
				CommentViewHolder commentHolder = new CommentViewHolder(
						commentView, null);
				// Passes false only for the last comment. For example, with count 3 the calls get
				// true, true, false.
				commentHolder.bind(commentInfo, i != count - 1);
				commentContainer.addView(commentView);
			}
			if (detail.getComments().getCommentLinks() != null
					&& detail.getComments().getCommentLinks().size() > 0) {
				commentMore.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Only the first comment link is opened, however many are provided.
						detail.getComments().getCommentLinks().get(0)
								.open(HotSpringDetailActivity.this, "",
										callback);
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
			final int n = detail.getRecommends().size();
			// Each recommended venue gets its own inflated list item, bound through
			// SpaItemHolder.bindSpa.
			for (int i = 0; i < n; i++) {
				Spa.SpaInfo recomm = detail.getRecommends().get(i);
				View itemView = getLayoutInflater().inflate(
						R.layout.hotel_list_item, null);
				SpaItemHolder itemHolder = new SpaItemHolder(
						itemView, 0, 0);
				itemHolder.bindSpa(recomm);
				recommendList.addView(itemView);
			}
		} else {
			recommendLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDeeplinksLoaded(final List<Deeplink> deeplinks) {
		// Empty or null lists leave the location container unchanged.
		if (deeplinks != null && !deeplinks.isEmpty()) {
			locationContainer.showDeeplinks(deeplinks, deeplinkListener,
					callback);
		}
	}

	@Override
	protected String getShareUrl() {
		// An empty string is returned until showDetail has set spaInfo.
		if (spaInfo == null) {
			return "";
		}
		// The first photo is used only when there are at least two photos. With exactly one photo,
		// the method falls back to the main image URL.
		String url = spaInfo.getPhotos() != null
				&& spaInfo.getPhotos().size() > 1 ? spaInfo.getPhotos().get(0)
				: spaInfo.getImageUrl();
		return url;
	}

	@Override
	protected ArrayList<String> getShareImageUrls() {
		if (spaInfo == null) {
			return null;
		}
		// Uses the same threshold as getShareUrl. Otherwise it returns a one-element list holding
		// the main image URL, which may itself be null.
		if (spaInfo.getPhotos() != null && spaInfo.getPhotos().size() > 1) {
			return spaInfo.getPhotos();
		}
		ArrayList<String> urls = new ArrayList<String>();
		urls.add(spaInfo.getImageUrl());
		return urls;
	}

	@Override
	protected void initData() {

	}

	private void bindHeader() {
		detailHeader.bind(spaInfo, 9);
	}

	/**
	 * Reads spaInfo directly, so this is valid only after showDetail has set it.
	 */
	@Override
	protected List getImageUrls() {
		return spaInfo.getPhotos();
	}

	@Override
	protected int getRecordType() {
		// Returns the placeholder drawable's resource id.
		return R.drawable.hotel_placeholder;
	}

	private ArrayList<ImageItem> toImageItems(ArrayList<String> urls) {
		ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
		for (String url : urls) {
			imageItems.add(new ImageItem(url, url));
		}
		return imageItems;
	}

	@Override
	protected void refreshData() {
		if (spaInfo == null)
			return;
		// Both the venue's own coordinates and its WGS coordinates are passed to the route view.
		final LatLng ll = new LatLng(spaInfo.getLat(), spaInfo.getLng());
		final LatLng wllatlnt = new LatLng(spaInfo.getWgsLat(),
				spaInfo.getWgsLng());
		Logger.i("latlng", "position=" + ll.toString());
		String locationName = spaInfo.getName();
		// A venue of type 1 labels the route with its address; any other type uses its name.
		String addr = spaInfo.getType() == 1 ? spaInfo.getAddress()
				: locationName;
		locationContainer.setRoute(baseLatLng, ll, wllatlnt, addr,
				spaInfo.getAddress(), spaInfo.getDistanceDisplay(this),
				R.drawable.marker_pin);
	}

	@Override
	public void onResume() {
		super.onResume();
		TrackingEvents.track("access_spring_detail");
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

	/**
	 * Each deeplink opened from the location container is added to recordItem, and the record is
	 * merged through RecordManager.
	 */
	private DisplayMode deeplinkListener = new DisplayMode() {
		@Override
		public void onDeeplink(Deeplink deeplink) {
			recordItem.addDeepLink(deeplink);
			RecordManager.getInstance(HotSpringDetailActivity.this)
					.mergeRecord(recordItem, true);
		}
	};

	@Override
	public void onClick(View v) {
		// Only the share icon is registered in this class, in initViews; other ids fall through.
		switch (v.getId()) {
		case R.id.share_icon:
			ShareManager.getInstance().attach(this).show(this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPhoneClick() {
		// Header clicks assume spaInfo is set, which holds once the header has been bound in
		// showDetail.
		showPhoneDialog(spaInfo.getPhone());
	}

	@Override
	public void onAddressClick() {
		// Opens the path screen with the venue's coordinates, name and address.
		PathActivity.start(HotSpringDetailActivity.this, spaInfo.getLat(),
				spaInfo.getLng(), spaInfo.getName(), spaInfo.getAddress());
	}

	@Override
	public void onImageClick() {
		openImagePreview(0);
	}

}
