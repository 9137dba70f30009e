package com.albelio.lifon.movie.ui;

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
import com.android.volley.VolleyError;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.base.BaseRecycleViewActivity;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.movie.Movie;
import com.albelio.lifon.movie.MovieInfo;

import java.util.List;
import java.util.Locale;

import o.ApiRequest;
import o.BrowseHistory;
import o.DisplayUtil;
import o.EventTracker;
import o.ItemEvents;
import o.ListPresenter;
import o.Logger;
import o.MovieConfig;
import o.MovieFilterPopup;
import o.MoviePresenter;
import o.MovieRegionPopup;
import o.OnMenuItemSelectedListener;
import o.RequestManager;
import o.ResponseCallback;
import o.UrlTemplates;
import o.VolleyRequests;

/**
 * Movie list screen. Its filter and region popups get their options from a separate config
 * request; picking an option reloads the list.
 */
public class MovieListActivity extends BaseRecycleViewActivity implements
		OnMenuItemSelectedListener, ItemEvents.OnItemClickListener {

	private static final String TAG = MovieListActivity.class.getSimpleName();

	private MovieRegionPopup regionPopup;
	private MovieFilterPopup filterPopup;
	private TextView filterText, regionText;
	private ImageView filterArrow, regionArrow;

	private String filterName;
	private String regionName;
	/**
	 * "-1" is sent for filter and region when the intent gives no id.
	 */
	private String filterId = "-1";
	private String regionId = "-1";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Location updates are ignored here; requests read the location field directly.
	 */
	@Override
	protected void onLocationReceived(LatLng latLng) {

	}

	@Override
	protected void initViews() {
		super.initViews();

		filterName = getIntent().getStringExtra("filter_name");
		String filterId = getIntent().getStringExtra("filter_id");
		regionName = getIntent().getStringExtra("region_name");
		String regionId = getIntent().getStringExtra("region_id");

		if (!TextUtils.isEmpty(filterId)) {
			this.filterId = filterId;
		}
		if (!TextUtils.isEmpty(regionId)) {
			this.regionId = regionId;
		}

		filterContainer.setVisibility(View.VISIBLE);
		View movieFilter = View.inflate(context,R.layout.filter_movie,
				filterContainer);
		filterText = (TextView) movieFilter.findViewById(R.id.fm_filter_text);
		filterArrow = (ImageView)movieFilter.findViewById(R.id.fm_filter_arrow);
		regionText = (TextView) movieFilter.findViewById(R.id.fm_region_text);
		regionArrow = (ImageView) movieFilter.findViewById(R.id.fm_region_arrow);

		int width = DisplayUtil.getDisplayMetrics(context).widthPixels;
		int height = (int) (DisplayUtil.getDisplayMetrics(context).heightPixels * 0.6f);
		filterPopup = new MovieFilterPopup(context, filterText, width, height);
		filterPopup.setAnchor(filterText);
		regionPopup = new MovieRegionPopup(context, regionText, width, height);
		regionPopup.setAnchor(regionText);

		filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				filterArrow.setImageResource(R.drawable.ic_grey_arrow_down);
			}
		});
		regionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				regionArrow.setImageResource(R.drawable.ic_grey_arrow_down);
			}
		});

		findViewById(R.id.fm_filter_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the hotel list, the other popup is not dismissed before this one opens.
				filterPopup.show();
				filterArrow.setImageResource(R.drawable.ic_grey_arrow_up);
			}
		});
		findViewById(R.id.fm_region_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				regionPopup.show();
				regionArrow.setImageResource(R.drawable.ic_grey_arrow_up);
			}
		});

		filterPopup.setOnMenuItemSelectedListener(this);
		regionPopup.setOnMenuItemSelectedListener(this);

		if(!TextUtils.isEmpty(filterName)) filterText.setText(filterName);
		if(!TextUtils.isEmpty(regionName)) regionText.setText(regionName);

		// Popup options arrive asynchronously, after the views are set up.
		loadConfig();
	}

	private void loadConfig() {
		String url = UrlTemplates.getUrl(1017);
		ApiRequest request = new ApiRequest(url,new ResponseCallback<String>() {
			@Override
			public void onResponse(String response) {
				Logger.d("movie config response="+response);
				MovieConfig config = MovieConfig.fromJsonString(response);
				// Both popups are filled from the same config response. A failed request is
				// ignored and neither popup gets data from it.
				filterPopup.setData(config.getFilters());
				regionPopup.setData(config.getRegions());
			}

			@Override
			public void onError(VolleyError error) {
			}
		});

		RequestManager.getInstance(context).add(request);
	}

	@Override
	protected int getPageSize() {
		return 2;
	}


	@Override
	protected int getColumnCount() {
		return 2;
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.movie);
	}

	@Override
	protected List<? extends Object> parseData(String response) {

		Movie data = Movie.fromJsonString(response);
		if(data != null) {
			// Parsed movies are recorded in browse history before they are returned. A null parse
			// result returns null.
			BrowseHistory.getInstance(context).record(data.getData());
			return data.getData();
		}
		else
			return null;
	}
	@Override
	protected ListPresenter createPresenter() {
		return new MoviePresenter(this, this);
	}

	@Override
	public void onItemClick(View view, BaseInfo item) {
		MovieInfo movie = (MovieInfo) item;
		if(movie != null) {
			LatLng latLng = App.getInstance().latLng;
			// The theater list opens with the app-wide location. The movie is recorded in history
			// with 2, where the hotel list uses 3.
			TheaterListActivity.launch(this, movie.getId(), movie.getFlag(), latLng);
			BrowseHistory.getInstance(context).record(item,2);
		}
	}

	/**
	 * The base implementation runs first, then the current page is requested.
	 */
	@Override
	protected void requestData() {
		super.requestData();
		requestPage(page);
	}

	/**
	 * With no location or no coordinates nothing is sent. The offset is limit times page, e.g. a
	 * limit of 10 on page 3 asks from item 30. Filter comes before region in the template's
	 * arguments.
	 */
	public void requestPage(int page) {
		if(location == null || location.latLng == null)
			return;

		String url = String.format(Locale.US, UrlTemplates.getUrl(1007),
				location.latLng.latitude, location.latLng.longitude, filterId, regionId,
				getLimit()*page, getLimit(), location.cityId);
		Logger.d("movie request url = " + url );
		ApiRequest request = new ApiRequest(url, createListener());
		request.setTag(TAG);
		RequestManager.getInstance(context).add(request);
	}

	@Override
	protected void onPause() {
		super.onPause();
		enterTime = (int)System.currentTimeMillis() - enterTime;
		EventTracker.track("entrance_stay","电影",enterTime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only requests tagged with this screen's TAG are cancelled.
		RequestManager.getInstance(this).cancel(new VolleyRequests.RequestFilter() {
			@Override
			public boolean accept(Request<?> request) {
				return TAG.equals(request.getTag());
			}
		});
	}

	@Override
	public void onMenuItemSelected(String popupTag, View anchor, BaseMenuItem item) {
		// The popup tag selects which id changes. An unknown tag changes neither id but still
		// reloads.
		if ("MovieFilter".equals(popupTag)) {
			filterId = item.getType();
			filterText.setText(item.getName());
		} else if ("MovieRegion".equals(popupTag)) {
			regionId = item.getType();
			regionText.setText(item.getName());
		}
		reload();
	}

	public static void launch(Context context, String filterName,String filterId, String regionName, String regionId) {
		Intent intent = new Intent(context, MovieListActivity.class);
		intent.putExtra("filter_name",filterName);
		intent.putExtra("filter_id",filterId);
		intent.putExtra("region_name",regionName);
		intent.putExtra("region_id",regionId);
		context.startActivity(intent);
	}
}
