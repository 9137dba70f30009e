/*
 * Shows a paged hotel list near the current location, narrowed by a filter and a sort choice that
 * come from launch extras or from two popup menus. initViews reads the extras, builds the filter
 * bar and wires both popups back to onItemSelected, which stores the chosen id and calls reload.
 * loadData turns location, filter, sort and page into a request tagged with TAG, and parseList
 * maps the reply into the adapter's list. onDestroy cancels every request with that tag, and
 * onResume resets filter, sort and paging and reloads when a shared preference flag marks a city
 * change.
 */
package com.albelio.lifon.hotel.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.base.BaseRecycleViewActivity;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.hotel.Hotel;

import java.util.List;
import java.util.Locale;

import unnamed.ApiRequest;
import unnamed.ApiUrls;
import unnamed.BaseLoadMoreAdapter;
import unnamed.BaseMenuAdapter;
import unnamed.DisplayUtil;
import unnamed.HotelFilterMenu;
import unnamed.HotelListAdapter;
import unnamed.HotelSortMenu;
import unnamed.ItemActionListener;
import unnamed.Logger;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;
import unnamed.SharedPrefs;
import unnamed.TrackingEvents;

/**
 * Receives both popup menu selections (LocationSelectionCallback) and list item taps
 * (ItemActionListener), so both kinds of user input come back to this one class.
 */
public class HotelListActivity extends BaseRecycleViewActivity implements BaseMenuAdapter.LocationSelectionCallback,
		ItemActionListener {

	/**
	 * Put on every list request in loadData and matched in onDestroy, so only this screen's
	 * requests are cancelled.
	 */
	private static final String TAG = HotelListActivity.class.getSimpleName();

	private HotelSortMenu sortPopup;
	private HotelFilterMenu filterPopup;
	private TextView filterText, sortText, locateText;
	private ImageView sortArrow, filterArrow, locateArrow;

	/**
	 * Filter id sent in each list request. "0" is the default; a non-empty launch extra or a
	 * filter menu choice replaces it, and a city change in onResume puts it back.
	 */
	private String filterId = "0";
	/**
	 * Sort id sent in each list request. "default" is the default; a non-empty launch extra or a
	 * sort menu choice replaces it, and a city change puts it back.
	 */
	private String sortId = "default";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The four extras are read in initViews. A null or empty id keeps the field default, and an
	 * empty name keeps the layout's label.
	 */
	public static void launch(Context context, String sortName,String sortId, String filterName, String filterId) {
		Intent intent = new Intent(context, HotelListActivity.class);
		intent.putExtra("sort_name",sortName);
		intent.putExtra("sort_id",sortId);
		intent.putExtra("filter_name",filterName);
		intent.putExtra("filter_id",filterId);
		context.startActivity(intent);
	}

	@Override
	protected int getSearchType() {
		return 3;
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.hotel);
	}


	@Override
	protected BaseLoadMoreAdapter createAdapter() {
		// Passes this activity as the item listener, so taps land in onItemClick.
		// onLocationChanged relies on this adapter being a HotelListAdapter.
		return new HotelListAdapter(this, 0, this);
	}

	@Override
	public void onItemClick(View view, BaseInfo item) {
		// The cast assumes the adapter only hands out HotelInfo items.
		Hotel.HotelInfo hotelInfo = (Hotel.HotelInfo) item;
		if (hotelInfo != null) {
			// The detail screen gets the app's default location, not the locationInfo used for the
			// list request.
			LatLng latLng = App.getDefaultLocation().latLng;
			HotelDetailActivity.start(HotelListActivity.this, hotelInfo.getId(), latLng);
			// Records the tapped hotel in history with type 3, the same value getSearchType
			// returns.
			RecordManager.getInstance(context).addHistoryFromInfo(item,3);
		}
	}

	@Override
	protected void loadData() {
		// With no location or no coordinates, no request is made and the list is left as it is.
		if(locationInfo == null || locationInfo.latLng == null)
			return;

		// Arguments fill the template's placeholders in order: latitude, longitude, filter, sort,
		// offset, limit, city code, area, list type (0 hotel). The offset is page times limit, so
		// page 2 with a limit of 20 asks from item 40.
		String url = String.format(Locale.US, ApiUrls.buildApiUrl(1011),
				locationInfo.latLng.latitude, locationInfo.latLng.longitude, filterId, sortId,
				pageIndex*getPageSize(), getPageSize(), App.getDefaultLocation().cityCode, popupResult.getCode(), 0);
		Logger.d("movie request url = " + url);
		ApiRequest request = new ApiRequest(url,createListener());
		request.setTag(TAG);
		RequestQueueHolder.getInstance(context).add(request);
	}

	@Override
	protected void initViews() {
		super.initViews();

		String sortName = getIntent().getStringExtra("sort_name");
		String sortId = getIntent().getStringExtra("sort_id");
		String filterName = getIntent().getStringExtra("filter_name");
		String filterId = getIntent().getStringExtra("filter_id");

		// The intent ids are local copies that shadow the fields. Only non-empty values replace
		// the defaults "default" and "0".
		if (!TextUtils.isEmpty(sortId)) {
			this.sortId = sortId;
		}
		if (!TextUtils.isEmpty(filterId)) {
			this.filterId = filterId;
		}

		filterContainer.setVisibility(View.VISIBLE);

		// Inflates the hotel filter bar straight into filterContainer, which the base class
		// provides and which is made visible just above.
		View filterView = View.inflate(context, R.layout.filter_hotel, filterContainer);
		filterText = (TextView) filterView.findViewById(R.id.fh_filter_text);
		sortText = (TextView) filterView.findViewById(R.id.fh_sort_text);
		locateText = (TextView) filterView.findViewById(R.id.fh_locate_text);
		sortArrow = (ImageView)filterView.findViewById(R.id.fh_sort_arrow);
		filterArrow = (ImageView)filterView.findViewById(R.id.fh_filter_arrow);
		locateArrow = (ImageView)filterView.findViewById(R.id.fh_locate_arrow);


		// Both popups span the full screen width and 60% of its height. For example, a 1080 x 1920
		// screen gives 1080 x 1152 px.
		int width = DisplayUtil.getDisplayMetrics(context).widthPixels;
		int height = (int) (DisplayUtil.getDisplayMetrics(context).heightPixels * 0.6f);
		sortPopup = new HotelSortMenu(context, filterText, width, height);
		sortPopup.setAnchor(sortText);
		filterPopup = new HotelFilterMenu(context, filterText, width, height);
		filterPopup.setAnchor(filterText);

		// Each popup turns its arrow back down whenever it closes, however it was closed. The
		// click handlers below turn it up.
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

	
		findViewById(R.id.fh_filter_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes both menus first, so only one popup is open at a time.
				dismissPopups();
				filterPopup.show();
				filterArrow.setImageResource(R.drawable.ic_grey_arrow_up);
			}
		});

		findViewById(R.id.fh_sort_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissPopups();
				sortPopup.show();
				sortArrow.setImageResource(R.drawable.ic_grey_arrow_up);
			}
		});

		 findViewById(R.id.fh_locate_layout).setOnClickListener(new View.OnClickListener() {
		 	@Override
		 	public void onClick(View v) {
				// This arrow is not tied to a popup dismiss. It turns down again in onDataLoaded
				// once a list reply comes in.
				showLocationPopup();
				locateArrow.setImageResource(R.drawable.ic_grey_arrow_up);
		 	}
		 });

		// Both menus report to onItemSelected, which tells them apart by popup tag.
		filterPopup.setCallback(this);
		sortPopup.setCallback(this);

		// Names are only display text; empty extras leave the layout's labels in place.
		if(!TextUtils.isEmpty(sortName)) sortText.setText(sortName);
		if(!TextUtils.isEmpty(filterName)) filterText.setText(filterName);
	}

	@Override
	protected int getLocationType() {
		return 3;
	}

	@Override
	protected TextView getLocationView() {
		return locateText;
	}

	private void dismissPopups() {
		sortPopup.dismiss();
		filterPopup.dismiss();
	}

	@Override
	protected void onDataLoaded(String result) {
		super.onDataLoaded(result);
		locateArrow.setImageResource(R.drawable.ic_grey_arrow_down);
	}

	@Override
	protected List<? extends Object> parseList(String response) {
		// A null parse result returns null to the base class. Otherwise the record manager is
		// updated from the hotels before the same list is returned.
		Hotel data = Hotel.fromJsonString(response);

		if(data != null) {
			RecordManager.getInstance(context).updateFromInfos(data.getHotels());
			return data.getHotels();
		}
		else
			return null;
	}

	@Override
	public void onItemSelected(String popupTag, View anchor, BaseMenuItem item) {
		if ("HotelFilter".equals(popupTag)) {
			filterId = item.getType();
			filterText.setText(item.getName());
		} else if ("HotelSortFilter".equals(popupTag)) {
			sortId = item.getType();
			sortText.setText(item.getName());
		}
		reload();
	}

	@Override
	protected void onResume() {
		super.onResume();
		adapter.refresh();

		//更换城市
		Boolean isChangeLocation = (SharedPrefs.getInt("hasChangeLocation", 0) & 2) != 0;
		if (isChangeLocation) {
			// Puts paging, filter and sort back to their field defaults and takes the cached
			// location for type 3 before reloading.
			pageIndex = 0;
			filterId = "0";
			sortId = "default";
			locationInfo = App.getCachedLocation(3, false);
			reload();
			if (locationInfo != null && !TextUtils.isEmpty(locationInfo.address) && locateText != null) {
				locateText.setText(locationInfo.address);
			}
			// Shows the loading state while the reloaded list is fetched.
			emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
			// Clears only bit 2, so other bits survive and the reset runs once per change. For
			// example, 3 & ~2 = 1.
			SharedPrefs.putInt("hasChangeLocation", SharedPrefs.getInt("hasChangeLocation", 0) & ~2);
		}
	}
	/**
	 * The cast holds because createAdapter returns a HotelListAdapter.
	 */
	@Override
	protected void onLocationChanged(LatLng latLng) {
		((HotelListAdapter)adapter).moveTo(latLng);
	}


	@Override
	protected void onPause() {
		super.onPause();
		adapter.loadMore();
		lastScrollTime = (int)System.currentTimeMillis() - lastScrollTime;
		TrackingEvents.trackWithType("entrance_stay","酒店",lastScrollTime);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		adapter.restoreState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.loadInitial();
		// Matches on TAG, so only the requests queued by loadData are cancelled.
		RequestQueueHolder.getInstance(this).cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return TAG.equals(request.getTag());
			}
		});
	}
}
