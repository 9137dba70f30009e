/*
 * Shows the detail page of a single theater. onCreate reads the theater id and an optional base
 * location, and onRefresh sets up a favorite record. initHeader then builds the header and sends
 * the detail request through onEmptyRetry. The response arrives at onLoadSuccess or onLoadError,
 * and a parsed detail goes to bindDetail. bindDetail fills theaterInfo, rebuilds recordItem, works
 * out the distance and binds the header, route and deeplinks. theaterInfo stays null until a load
 * succeeds, which several later methods check for.
 */
package com.albelio.lifon.movie.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseDetailActivity;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.movie.Theater;
import com.albelio.lifon.movie.TheaterDetail;
import com.albelio.lifon.ui.activity.PathActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityJumper;
import unnamed.ApiUrls;
import unnamed.ConfigRequest;
import unnamed.DetailViewHolder;
import unnamed.DisplayMode;
import unnamed.ItemCard;
import unnamed.Logger;
import unnamed.NetworkUtils2;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;

public class TheaterDetailActivity extends BaseDetailActivity implements
		View.OnClickListener, DetailViewHolder.DetailClickListener {
	/**
	 * The starting point for distance and route. It may be null, and then no distance is computed.
	 */
	private LatLng baseLatLng;
	private String theaterId;
	private Theater.TheaterInfo theaterInfo;
	private DetailViewHolder headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		theaterId = getIntent().getStringExtra("theater_id");
		baseLatLng = getIntent().getParcelableExtra("base_lat_lng");
		// onRefresh must run before initHeader sends the request, because loadData later reads
		// recordItem's favorite flag.
		onRefresh();
		initHeader();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_theater_detail;
	}

	@Override
	protected void onRefresh() {
		// A provisional record of type 4 for this theater id, made before any detail is loaded.
		recordItem = new RecordItem();
		recordItem.setFavor(true);
		recordItem.setType(4);
		recordItem.setId(theaterId);
		checkFavorite();
	}

	@Override
	protected void loadData() {
		// Rebuilds the record from theaterInfo but keeps the favorite flag of the previous record.
		// It is called only from bindDetail, after theaterInfo has been checked for null.
		boolean lastFlag = recordItem.isFavor();
		recordItem = theaterInfo.toRecordItem();
		recordItem.setFavor(lastFlag);
	}

	@Override
	public String getCurrentRequestTag() {
		return theaterId;
	}

	@Override
	public WeakStringListener newLoadListener() {
		return new WeakStringListener(this);
	}

	@Override
	protected void onLoadError(VolleyError error) {
		// Once stopped is set, responses no longer change the layout.
		if (stopped)
			return;
		emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
	}

	@Override
	protected void onLoadSuccess(String content) {
		if (stopped)
			return;
		// A body that cannot be parsed shows the load-failed state rather than a network error.
		TheaterDetail result = TheaterDetail.fromJsonString(content);
		if (result != null) {
			emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
			bindDetail(result);
		} else {
			emptyLayout.setErrorType(EmptyLayout.TYPE_LOAD_FAILED);
		}
	}

	public static void start(Context context, String theaterId, LatLng baseLatLng) {
		Intent intent = new Intent(context, TheaterDetailActivity.class);
		intent.putExtra("theater_id", theaterId);
		intent.putExtra("base_lat_lng", baseLatLng);
		ActivityJumper.jump(context, intent);
	}

	private void initHeader() {
		View view = findViewById(R.id.detail_header);
		headerView = new DetailViewHolder(view, this);
		shareIcon.setOnClickListener(this);
		// The loading state is shown before the request goes out. onEmptyRetry replaces it with a
		// network error when the device is offline.
		emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
		onEmptyRetry();
	}

	@Override
	protected void onEmptyRetry() {
		String commentUrl = String.format(Locale.US,
				ApiUrls.buildApiUrl(1018), theaterId);
		Logger.d("lifon theater detail url = " + commentUrl);
		if (NetworkUtils2.isConnected(this)) {
			ConfigRequest request = new ConfigRequest(commentUrl,
					newLoadListener());
			// The tag is the theater id, the same value that getCurrentRequestTag returns.
			request.setTag(getCurrentRequestTag());
			RequestQueueHolder.getInstance(this).add(request);
		} else {
			emptyLayout.setErrorType(EmptyLayout.TYPE_NETWORK_ERROR);
		}
	}

	private void bindDetail(TheaterDetail detail) {
		theaterInfo = detail.getTheaterInfo();
		// With no theater info the method stops. The empty layout stays hidden, since
		// onLoadSuccess has already hidden it.
		if (theaterInfo == null) {
			return;
		}
		loadData();
		collectInfo(theaterInfo);
		if (baseLatLng != null) {
			float[] distance = new float[1];
			// distanceBetween writes the result in meters into distance[0]. It runs before the
			// header and route are bound, so both can read the distance.
			Location.distanceBetween(baseLatLng.latitude, baseLatLng.longitude,
					theaterInfo.getLat(), theaterInfo.getLng(), distance);
			theaterInfo.setDistance(distance[0]);
		}
		bindHeader();
		refreshData();
		deeplinks = detail.getLocationLinks();
		onDeeplinksLoaded(detail.getLocationLinks());
	}

	@Override
	protected String getShareUrl() {
		if (theaterInfo == null) {
			return "";
		}
		if (theaterInfo.getPhotos() != null
				&& theaterInfo.getPhotos().size() > 1) {
			return theaterInfo.getPhotos().get(0);
		}
		return theaterInfo.getImage();
	}

	private void bindHeader() {
		headerView.bind(theaterInfo, 4);
	}

	@Override
	protected List getImageUrls() {
		return theaterInfo.getPhotos();
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected int getRecordType() {
		return R.drawable.movie_placeholder;
	}

	@Override
	protected ArrayList<String> getShareImageUrls() {
		if (theaterInfo == null) {
			return null;
		}
		if (theaterInfo.getPhotos() != null
				&& theaterInfo.getPhotos().size() > 1) {
			return theaterInfo.getPhotos();
		}
		ArrayList<String> list = new ArrayList<>();
		list.add(theaterInfo.getImage());
		return list;
	}

	@Override
	protected void onDeeplinksLoaded(List<Deeplink> deeplinks) {
		// A null or empty list leaves the location container unchanged.
		if (deeplinks != null && !deeplinks.isEmpty()) {
			locationContainer.showDeeplinks(deeplinks, deeplinkListener, callback);
		}
	}

	@Override
	protected void refreshData() {
		if (theaterInfo == null) {
			return;
		}
		// Both coordinate pairs go to setRoute: the plain lat/lng and the WGS lat/lng.
		LatLng selfLatLng = new LatLng(theaterInfo.getLat(),
				theaterInfo.getLng());
		LatLng wgsLatLng = new LatLng(theaterInfo.getWgsLat(), theaterInfo.getWgsLng());
		Logger.d("latlng", "position="+selfLatLng.toString());
		locationContainer.setRoute(baseLatLng, selfLatLng, wgsLatLng, 
				theaterInfo.getName(), theaterInfo.getAddress(),
				theaterInfo.getDistanceDisplay(this));
	}

	// Records each opened deeplink in the history entry of this theater
	private DisplayMode deeplinkListener = new DisplayMode() {
		@Override
		public void onDeeplink(Deeplink item) {
			// Each opened deeplink is added to recordItem, and the record is merged into
			// RecordManager at once.
			recordItem.addDeepLink(item);
			RecordManager.getInstance(TheaterDetailActivity.this)
					.mergeRecord(recordItem, true);
		}
	};

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		lastResumeTime = (int) System.currentTimeMillis() - lastResumeTime;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_icon:
			showShare(new ItemCard(this, theaterInfo));
			break;
		default:
			break;
		}
	}

	/**
	 * This and the next two methods are DetailClickListener callbacks from the header. All three
	 * read theaterInfo.
	 */
	@Override
	public void onPhoneClick() {
		showPhoneDialog(theaterInfo.getPhone());
	}

	@Override
	public void onAddressClick() {
		PathActivity.start(this, theaterInfo.getLat(), theaterInfo.getLng(), 
				theaterInfo.getName(), theaterInfo.getAddress());
	}

	@Override
	public void onImageClick() {
		openImagePreview(0);
	}
}
