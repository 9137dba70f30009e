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
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.base.BaseRecycleViewActivity;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.hotel.Hotel;

import java.util.List;
import java.util.Locale;

import o.ApiRequest;
import o.BrowseHistory;
import o.DisplayUtil;
import o.EventTracker;
import o.HotelFilterPopup;
import o.HotelPresenter;
import o.HotelSortPopup;
import o.ItemEvents;
import o.ListPresenter;
import o.Logger;
import o.OnMenuItemSelectedListener;
import o.Preferences;
import o.RequestManager;
import o.UrlTemplates;
import o.VolleyRequests;

/**
 * Hotel list screen. The filter and sort popups set filterId and sortId, which go into the list
 * request; picking an option in either popup reloads the list.
 */
public class HotelListActivity extends BaseRecycleViewActivity implements OnMenuItemSelectedListener,
		ItemEvents.OnItemClickListener {

	private static final String TAG = HotelListActivity.class.getSimpleName();

	private HotelSortPopup sortPopup;
	private HotelFilterPopup filterPopup;
	private TextView filterText, sortText, locateText;
	private ImageView sortArrow, filterArrow, locateArrow;

	/**
	 * Defaults sent when the intent carries no ids; onResume sets them back to these same values
	 * after a city change.
	 */
	private String filterId = "0";
	private String sortId = "default";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Any argument may be null or empty. An empty id keeps the field default, and an empty name
	 * leaves the label from the layout.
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
	protected int getColumnCount() {
		return 3;
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.hotel);
	}


	@Override
	protected ListPresenter createPresenter() {
		return new HotelPresenter(this, this);
	}

	@Override
	public void onItemClick(View view, BaseInfo item) {
		Hotel.HotelInfo hotelInfo = (Hotel.HotelInfo) item;
		if (hotelInfo != null) {
			LatLng latLng = App.getInstance().latLng;
			HotelDetailActivity.launch(HotelListActivity.this, hotelInfo.getId(),hotelInfo.getType(), latLng);
			BrowseHistory.getInstance(context).record(item,3);
		}
	}

	@Override
	protected void requestData() {
		// Without a location that has coordinates, no request is sent and the list is left
		// unchanged.
		if(location == null || location.latLng == null)
			return;

		// Arguments fill the template's placeholders in order: latitude, longitude, filter, sort,
		// offset, limit, city id. The offset is page times limit, so page 2 with a limit of 20
		// asks from item 40.
		String url = String.format(Locale.US, UrlTemplates.getUrl(1011),
				location.latLng.latitude, location.latLng.longitude, filterId, sortId,
				page*getLimit(), getLimit(), location.cityId);
		Logger.d("movie request url = " + url);
		ApiRequest request = new ApiRequest(url,createListener());
		// The tag lets onDestroy cancel only this screen's requests.
		request.setTag(TAG);
		RequestManager.getInstance(context).add(request);
	}

	@Override
	protected void initViews() {
		super.initViews();

		String sortName = getIntent().getStringExtra("sort_name");
		String sortId = getIntent().getStringExtra("sort_id");
		String filterName = getIntent().getStringExtra("filter_name");
		String filterId = getIntent().getStringExtra("filter_id");

		// Intent values replace the defaults only when they are non-empty.
		if (!TextUtils.isEmpty(sortId)) {
			this.sortId = sortId;
		}
		if (!TextUtils.isEmpty(filterId)) {
			this.filterId = filterId;
		}

		filterContainer.setVisibility(View.VISIBLE);

		View filterView = View.inflate(context, R.layout.filter_hotel, filterContainer);
		filterText = (TextView) filterView.findViewById(R.id.fh_filter_text);
		sortText = (TextView) filterView.findViewById(R.id.fh_sort_text);
		locateText = (TextView) filterView.findViewById(R.id.fh_locate_text);
		sortArrow = (ImageView)filterView.findViewById(R.id.fh_sort_arrow);
		filterArrow = (ImageView)filterView.findViewById(R.id.fh_filter_arrow);
		locateArrow = (ImageView)filterView.findViewById(R.id.fh_locate_arrow);


		int width = DisplayUtil.getDisplayMetrics(context).widthPixels;
		// Both popups are full screen width and 60% of screen height, e.g. 1920 px tall gives 1152
		// px.
		int height = (int) (DisplayUtil.getDisplayMetrics(context).heightPixels * 0.6f);
		sortPopup = new HotelSortPopup(context, filterText, width, height);
		sortPopup.setAnchor(sortText);
		filterPopup = new HotelFilterPopup(context, filterText, width, height);
		filterPopup.setAnchor(filterText);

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
				// The arrow is turned back down in onDataLoaded once results arrive.
				locate();
				locateArrow.setImageResource(R.drawable.ic_grey_arrow_up);
		 	}
		 });

		filterPopup.setOnMenuItemSelectedListener(this);
		sortPopup.setOnMenuItemSelectedListener(this);

		if(!TextUtils.isEmpty(sortName)) sortText.setText(sortName);
		if(!TextUtils.isEmpty(filterName)) filterText.setText(filterName);
	}

	@Override
	protected int getPageSize() {
		return 3;
	}

	@Override
	protected TextView getLocateText() {
		return locateText;
	}

	@Override
	public void onDataLoaded() {
		super.onDataLoaded();
		locateArrow.setImageResource(R.drawable.ic_grey_arrow_down);
	}

	@Override
	protected List<? extends Object> parseData(String response) {
		// Parsed hotels are recorded in browse history before they are returned. A null parse
		// result returns null.
		Hotel data = Hotel.fromJsonString(response);

		if(data != null) {
			BrowseHistory.getInstance(context).record(data.getHotels());
			return data.getHotels();
		}
		else
			return null;
	}

	@Override
	public void onMenuItemSelected(String popupTag, View anchor, BaseMenuItem item) {
		// The popup tag selects which id changes. An unknown tag changes neither id but still
		// reloads.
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
		presenter.onResume();

		//更换城市
		Boolean isChangeLocation = Preferences.getBoolean("isChangeLocation", false);
		// When the isChangeLocation preference is true, the page and both ids reset and the
		// location is read again before the reload.
		if (isChangeLocation) {
			page = 0;
			filterId = "0";
			sortId = "default";
			location = App.getLocation(3, false);
			reload();
			if (location != null && !TextUtils.isEmpty(location.cityName) && locateText != null) {
				locateText.setText(location.cityName);
			}
			emptyLayout.setErrorType(2);
			// Clearing the flag stops later resumes from resetting the list again.
			Preferences.putBoolean("isChangeLocation", false);
		}
	}
	@Override
	protected void onLocationReceived(LatLng latLng) {
		((HotelPresenter)presenter).onLocationReceived(latLng);
	}


	@Override
	protected void onPause() {
		super.onPause();
		presenter.onPause();
		enterTime = (int)System.currentTimeMillis() - enterTime;
		EventTracker.track("entrance_stay","酒店",enterTime);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		presenter.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onDestroy();
		// Only requests tagged with this screen's TAG are cancelled; other requests in the shared
		// queue keep running.
		RequestManager.getInstance(this).cancel(new VolleyRequests.RequestFilter() {
			@Override
			public boolean accept(Request<?> request) {
				return TAG.equals(request.getTag());
			}
		});
	}
}
