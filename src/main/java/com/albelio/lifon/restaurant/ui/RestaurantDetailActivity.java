/*
 * Shows one restaurant's detail screen by loading it by id from a network API and filling each
 * section from the parsed response. onCreate reads the id and optional origin coordinates from the
 * intent and builds a favorite record in onRefresh. initViews4 then finds the views and calls
 * onEmptyRetry, which queues a request whose result arrives in onLoadSuccess or onLoadError.
 * bindDetail stores the restaurant in restaurantInfo, which the share, route and click methods
 * later read, and shows or hides each section depending on whether the response has data for it.
 * Much of the state it uses, such as recordItem, emptyLayout, callback and locationContainer, is
 * inherited from BaseDetailActivity.
 */
package com.albelio.lifon.restaurant.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseDetailActivity;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.base.SketchyBase;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.restaurant.Coupon;
import com.albelio.lifon.restaurant.RestaurantInfo;
import com.albelio.lifon.ui.activity.PathActivity;
import com.albelio.lifon.widget.LinearLayoutManager;
import com.albelio.lifon.widget.Toolbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityJumper;
import unnamed.ApiUrls;
import unnamed.CommentViewHolder;
import unnamed.ConfigRequest;
import unnamed.CouponPagerHolder;
import unnamed.DetailViewHolder;
import unnamed.DisplayMode;
import unnamed.DishesAdapter;
import unnamed.ItemCard;
import unnamed.Logger;
import unnamed.NetworkUtils2;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;
import unnamed.RestaurantDetailResponse;
import unnamed.SellerTabsController;
import unnamed.StarComment;
import unnamed.StarCommentViewHolder;
import unnamed.TrackingEvents;

public class RestaurantDetailActivity extends BaseDetailActivity implements
		View.OnClickListener, DetailViewHolder.DetailClickListener {
	/**
	 * Identifies the restaurant in the request URL and also serves as the request tag.
	 */
	private String restaurantId;
	private DetailViewHolder headerController;
	private RestaurantInfo restaurantInfo;
	private View discountLayout;
	private View takeoutLayout;
	private SellerTabsController takeoutController;
	private LinearLayout dishesLayout;
	private RecyclerView dishesRecyclerView;
	private LinearLayout starCommentLayout;
	private LinearLayout starCommentContainer;
	private RelativeLayout commentLayout;
	private LinearLayout commentContainer;
	private View commentMoreView;
	private View serviceLayout;
	private LayoutInflater layoutInflater;
	protected Toolbar toolbar2;
	private LinearLayout marketLayout;
	/**
	 * Origin coordinates taken from the launching intent; null when the caller supplied none.
	 */
	protected LatLng location;
	/**
	 * Adds each deep link reported by the location container to recordItem and merges that record
	 * into the RecordManager store.
	 */
	private DisplayMode deeplinkCallback = new DisplayMode() {
		@Override
		public void onDeeplink(Deeplink deeplink) {
			recordItem.addDeepLink(deeplink);
			RecordManager.getInstance(RestaurantDetailActivity.this)
					.mergeRecord(recordItem, true);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These extra keys must match those written by start; when base_lat_lng is absent,
		// location stays null and bindDetail skips the distance calculation.
		restaurantId = getIntent().getStringExtra("restaurant_id");
		location = getIntent().getParcelableExtra("base_lat_lng");
		// onRefresh runs before initViews4 starts loading, so recordItem exists before loadData
		// reads its favor flag.
		onRefresh();
		initViews4();
	}

	@Override
	protected void onRefresh() {
		// Starts a fresh record of type 0 for this id, marked as favorite before checkFavorite
		// runs; loadData later carries over whatever favor flag the record then holds.
		recordItem = new RecordItem();
		recordItem.setFavor(true);
		recordItem.setType(0);
		recordItem.setId(restaurantId);
		checkFavorite();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_restaurant_detail;
	}

	/**
	 * Launcher that writes the two extras onCreate reads; base may be null, in which case no
	 * distance is computed.
	 */
	public static void start(Context context, String restaurantId,
			LatLng base) {
		Intent intent = new Intent(context, RestaurantDetailActivity.class);
		intent.putExtra("restaurant_id", restaurantId);
		intent.putExtra("base_lat_lng", base);
		ActivityJumper.jump(context, intent);
	}

	private void initViews4() {
		View headerView = findViewById(R.id.detail_header);
		headerController = new DetailViewHolder(headerView, this);
		discountLayout = findViewById(R.id.discount_layout);
		detailPresenter = new CouponPagerHolder(discountLayout);

		takeoutLayout = findViewById(R.id.takeout_layout);
		takeoutController = new SellerTabsController(takeoutLayout);

		dishesLayout = (LinearLayout) findViewById(R.id.detail_dishes_layout);
		dishesRecyclerView = (RecyclerView) findViewById(R.id.detail_dishes_recycleview);

		starCommentLayout = (LinearLayout) findViewById(R.id.detail_starcomment_layout);
		starCommentContainer = (LinearLayout) findViewById(R.id.detail_star_comment);

		commentLayout = (RelativeLayout) findViewById(R.id.detail_comment_layout);
		commentContainer = (LinearLayout) findViewById(R.id.detail_comment_container);
		commentMoreView = findViewById(R.id.detail_comment_more);

		marketLayout = (LinearLayout) findViewById(R.id.detail_market_layout);
		serviceLayout = findViewById(R.id.detail_service_layout);
		layoutInflater = getLayoutInflater();

		// Only the share icon is routed to this activity's onClick; header taps come back through
		// the DetailClickListener methods.
		shareIcon.setOnClickListener(this);

		// The loading state shows first and is replaced by the offline check in onEmptyRetry, by
		// onLoadError or by onLoadSuccess.
		emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
		onEmptyRetry();
	}

	@Override
	protected void onEmptyRetry() {
		// Locale.US keeps the substitution of restaurantId into the URL format independent of the
		// device locale.
		String restaurantDetailUrl = String.format(Locale.US,
				ApiUrls.buildApiUrl(1005), restaurantId);
		Logger.i("lifon restaurant detail url = " + restaurantDetailUrl);

		// When offline, the network-error state is shown and no request is queued.
		if (!NetworkUtils2.isConnected(this)) {
			emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
			return;
		}
		ConfigRequest request = new ConfigRequest(restaurantDetailUrl,
				newLoadListener());
		// The request is tagged with the restaurant id, the same value getCurrentRequestTag
		// returns.
		request.setTag(getCurrentRequestTag());
		RequestQueueHolder.getInstance(this).add(request);
	}

	@Override
	protected void loadData() {
		// Replaces the initial record with one built from the loaded restaurant, carrying the
		// earlier favor flag across the replacement. restaurantInfo must be non-null here, which
		// bindDetail checks before calling this method.
		boolean isFavor = recordItem.isFavor();
		recordItem = restaurantInfo.toRecordItem();
		recordItem.setFavor(isFavor);
	}

	@Override
	public String getCurrentRequestTag() {
		return restaurantId;
	}

	@Override
	public WeakStringListener newLoadListener() {
		return new WeakStringListener(this);
	}

	@Override
	protected void onLoadError(VolleyError volleyError) {
		// Once the inherited stopped flag is set, a late result returns without touching the
		// views.
		if (stopped)
			return;
		emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
	}

	@Override
	protected void onLoadSuccess(String response) {
		if (stopped)
			return;
		final RestaurantDetailResponse restaurantDetailResponse = RestaurantDetailResponse
				.parse(response);
		// A response that fails to parse or carries no restaurant shows the load-failed state
		// instead of being bound.
		if (restaurantDetailResponse == null
				|| restaurantDetailResponse.getRestaurant() == null) {
			emptyLayout.setErrorType(EmptyLayout.TYPE_LOAD_FAILED);
			return;
		}
		emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
		bindDetail(restaurantDetailResponse);
	}

	private void bindDetail(final RestaurantDetailResponse response) {
		restaurantInfo = response.getRestaurant();
		if (restaurantInfo == null) {
			return;
		}
		collectInfo(restaurantInfo);
		// collectInfo and loadData run only after the null check above, because both work from
		// restaurantInfo.
		loadData();
		// Location.distanceBetween writes the distance in meters into value[0]. It is stored
		// before refreshData, which reads it through getDistanceDisplay.
		if (location != null) {
			float[] value = new float[1];
			Location.distanceBetween(location.latitude, location.longitude,
					restaurantInfo.getLat(), restaurantInfo.getLng(), value);
			restaurantInfo.setDistance(value[0]);
		}
		bindHeader();
		refreshData();

		List<Coupon> couponList = response.getCoupons();
		// Each section below follows the same rule: a null or empty list hides its layout, and
		// otherwise the layout is shown and bound.
		if (couponList != null && couponList.size() > 0) {
			discountLayout.setVisibility(View.VISIBLE);
			detailPresenter.bind(couponList,
					new SketchyBase.WeakStringCallback(callback), 0);
		} else {
			discountLayout.setVisibility(View.GONE);
		}
		deeplinks = response.getDeeplinks();
		onDeeplinksLoaded(deeplinks);

		// The takeout layout is only ever hidden here. When results exist, its visibility is left
		// as declared in the layout while SellerTabsController binds them.
		if (response.getTakeouts() != null
				&& response.getTakeouts().getResults() != null
				&& response.getTakeouts().getResults().size() > 0) {
			takeoutController.bindTakeouts(response.getTakeouts(),
					new SketchyBase.WeakStringCallback(callback));
		} else {
			takeoutLayout.setVisibility(View.GONE);
		}

		if (response.dishes != null && response.dishes.size() > 0) {
			dishesLayout.setVisibility(View.VISIBLE);
			DishesAdapter dishesAdapter = new DishesAdapter(this,
					response.dishes, layoutInflater);
			LinearLayoutManager layoutManager = new LinearLayoutManager(this);
			layoutManager.setOrientation(0);
			dishesRecyclerView.setLayoutManager(layoutManager);
			dishesRecyclerView.setAdapter(dishesAdapter);
		} else {
			dishesLayout.setVisibility(View.GONE);
		}
		// Item views are appended to starCommentContainer. The second bind argument is true for
		// every entry except the last, so three star comments give true, true, false.
		if (restaurantInfo.mStarComments != null
				&& restaurantInfo.mStarComments.size() > 0) {
			starCommentLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < restaurantInfo.mStarComments.size(); i++) {
				StarComment starComment = restaurantInfo.mStarComments.get(i);
				View itemView = layoutInflater.inflate(
						R.layout.star_comment_item, starCommentContainer, false);
				new StarCommentViewHolder(itemView).bind(starComment,
						i != restaurantInfo.mStarComments.size() - 1,
						new SketchyBase.WeakStringCallback(callback));
				starCommentContainer.addView(itemView);
			}
		} else {
			starCommentLayout.setVisibility(View.GONE);
		}
		if (response.getComments() != null
				&& response.getComments().getCommentInfos() != null
				&& response.getComments().getCommentInfos().size() > 0) {
			// Same pattern as the star comments: with two comments, the first binds with true and
			// the second with false.
			int comments = response.getComments().getCommentInfos().size();
			for (int i = 0; i < comments; i++) {
				CommentInfo commentInfo = (CommentInfo) response.getComments()
						.getCommentInfos().get(i);
				View itemView = getLayoutInflater().inflate(
						R.layout.item_comment, null);
				new CommentViewHolder(itemView, null).bind(commentInfo,
						i != comments - 1);
				commentContainer.addView(itemView);
			}
			// The more view opens only the first comment link, with an empty title, and is hidden
			// when there are no links.
			if (response.getComments().getCommentLinks() != null
					&& response.getComments().getCommentLinks().size() > 0) {
				commentMoreView
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								((Deeplink) response.getComments().getCommentLinks().get(0))
										.open(RestaurantDetailActivity.this, "",
												new SketchyBase.WeakStringCallback(
														callback));
							}
						});
			} else {
				commentMoreView.setVisibility(View.GONE);
			}
		} else {
			commentLayout.setVisibility(View.GONE);
		}

		// When a mall is present, its image, title and restaurant count fill the market row. A tap
		// opens RestaurantMallActivity with the mall id and the same origin coordinates.
		if (restaurantInfo.getMall() != null) {
			ImageView imageView = (ImageView) marketLayout
					.findViewById(R.id.detail_market_img);
			TextView nameTextView = (TextView) marketLayout
					.findViewById(R.id.detail_market_name);
			TextView numTextView = (TextView) marketLayout
					.findViewById(R.id.detail_market_num);
			Picasso.with(this).load(restaurantInfo.getMall().getImg())
					.into(imageView);
			nameTextView.setText(restaurantInfo.getMall().getTitle());
			numTextView.setText(restaurantInfo.getMall().getNum() + "家餐馆");
			marketLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(RestaurantDetailActivity.this,
							RestaurantMallActivity.class);
					intent.putExtra("mall_id",
							restaurantInfo.getMall().getId());
					intent.putExtra("base_lat_lng", location);
					startActivity(intent);
				}
			});
		} else {
			marketLayout.setVisibility(View.GONE);
		}

		// Each service whose display name equals one of four fixed labels restyles its own button
		// with a white background and the parsed text color, and opens that service's deep link on
		// tap. Services with any other name are skipped, and a button whose label never appears
		// keeps its layout styling.
		if (restaurantInfo.getServices().size() > 0) {
			for (final Deeplink service : restaurantInfo
					.getServices()) {
				if ("订座".equals(service.getDisplayName())) {
					TextView orderTable = (TextView) findViewById(R.id.detail_book_seat);
					orderTable.setBackgroundColor(Color.WHITE);
					orderTable.setTextColor(Color.parseColor("#5da6ff"));
					orderTable
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									service.open(
											RestaurantDetailActivity.this,
											service.getDisplayName(),
											new SketchyBase.WeakStringCallback(callback));
								}
							});
				} else if ("排队".equals(service.getDisplayName())) {
					TextView queuing = (TextView) findViewById(R.id.detail_line_up);
					queuing.setBackgroundColor(Color.WHITE);
					queuing.setTextColor(Color.parseColor("#5da6ff"));
					queuing.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							service.open(RestaurantDetailActivity.this,
									service.getDisplayName(),
									new SketchyBase.WeakStringCallback(callback));
						}
					});

				} else if ("排号".equals(service.getDisplayName())) {
					TextView numberList = (TextView) findViewById(R.id.detail_numeral);
					numberList.setBackgroundColor(Color.WHITE);
					numberList.setTextColor(Color.parseColor("#5da6ff"));
					numberList
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									service.open(
											RestaurantDetailActivity.this,
											service.getDisplayName(),
											new SketchyBase.WeakStringCallback(callback));
								}
							});
				} else if ("点餐".equals(service.getDisplayName())) {
					TextView order = (TextView) findViewById(R.id.detail_order);
					order.setBackgroundColor(Color.WHITE);
					order.setTextColor(Color.parseColor("#5da6ff"));

					order.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							service.open(RestaurantDetailActivity.this,
									service.getDisplayName(),
									new SketchyBase.WeakStringCallback(callback));
						}
					});
				}
			}
		} else {

			serviceLayout.setVisibility(View.GONE);
		}
	}

	@Override
	protected String getShareUrl() {
		// Before data loads, the share URL is empty. With two or more photos the first photo is
		// used, and with zero or one photo the preview URL is used.
		if (restaurantInfo == null) {
			return "";
		}
		if (restaurantInfo.getPhotos() != null
				&& restaurantInfo.getPhotos().size() > 1) {
			return (String) restaurantInfo.getPhotos().get(0);
		}
		return restaurantInfo.getPreviewUrl();
	}

	@Override
	protected List getImageUrls() {
		// Returns the stored photo list as is, read from the restaurantInfo that bindDetail sets.
		return restaurantInfo.getPhotos();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected int getRecordType() {
		// Returns a drawable resource id as the record type value.
		return R.drawable.restaurant_placeholder;
	}

	@Override
	protected ArrayList<String> getShareImageUrls() {
		// Mirrors getShareUrl: null before loading, the whole photo list when it holds at least
		// two entries, and otherwise a one-item list holding the preview URL.
		if (restaurantInfo == null) {
			return null;
		}
		if (restaurantInfo.getPhotos() != null
				&& restaurantInfo.getPhotos().size() > 1) {
			return restaurantInfo.getPhotos();
		}
		ArrayList<String> shareImages = new ArrayList<String>();
		shareImages.add(restaurantInfo.getPreviewUrl());
		return shareImages;
	}

	private void bindHeader() {
		headerController.bind(restaurantInfo, 0);
	}

	@Override
	protected void onDeeplinksLoaded(List<Deeplink> deeplinks) {
		// A null or empty list leaves the location container without deep links. Otherwise the
		// links are shown and deeplinkCallback is handed over to receive them.
		if (deeplinks != null && !deeplinks.isEmpty()) {
			locationContainer.showDeeplinks(deeplinks, deeplinkCallback,
					new SketchyBase.WeakStringCallback(callback));
		}
	}

	@Override
	protected void refreshData() {
		// Does nothing before data loads. It then passes both the restaurant's lat/lng pair and
		// its separate WGS pair to the route view, along with the origin, which is null when no
		// base_lat_lng extra was given.
		if (restaurantInfo == null) {
			return;
		}
		LatLng position = new LatLng(restaurantInfo.getLat(),
				restaurantInfo.getLng());
		LatLng wgsLatlng = new LatLng(restaurantInfo.getWgsLat(),
				restaurantInfo.getWgsLng());
		Logger.d("latlng", "position=" + position.toString());
		locationContainer.setRoute(location, position, wgsLatlng,
				restaurantInfo.getName(), restaurantInfo.getAddress(),
				restaurantInfo.getDistanceDisplay(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Tracked on every resume, so returning to the screen counts again.
		TrackingEvents.track("access_restaurant_detail");
	}

	@Override
	public void onPause() {
		super.onPause();
		lastResumeTime = (int) System.currentTimeMillis()
				- lastResumeTime;
	}

	@Override
	public void onClick(View v) {
		// Only the share icon is handled, and the share card is built from restaurantInfo as
		// loaded.
		switch (v.getId()) {
		case R.id.share_icon:
			showShare(new ItemCard(this, restaurantInfo));
			break;
		}
	}

	@Override
	protected void showPhoneDialog(String phone) {
		super.showPhoneDialog(phone);
	}

	/**
	 * This and the two callbacks below answer header taps and read the restaurantInfo set by
	 * bindDetail.
	 */
	@Override
	public void onPhoneClick() {
		showPhoneDialog(restaurantInfo.getPhone());
	}

	@Override
	public void onAddressClick() {
		// Opens the path screen with the restaurant's lat/lng pair, not its WGS pair.
		PathActivity.start(
				this,
				restaurantInfo.getLat(),
				restaurantInfo.getLng(),
				restaurantInfo.getName(),
				restaurantInfo.getAddress());
	}

	@Override
	public void onImageClick() {
		// Opens the image preview at the first image.
		openImagePreview(0);
	}

}
