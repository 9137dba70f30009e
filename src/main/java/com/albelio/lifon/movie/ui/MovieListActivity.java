/*
 * Shows a paged list of opening movies near the current location, narrowed by a filter and a
 * region picked from two popup menus. initViews applies launch extras, builds the filter bar and
 * then calls loadConfig, whose reply fills both popups with their choices. Each selection returns
 * through onItemSelected, which stores the id and reloads. loadData asks requestPage for the
 * current page, and parseList turns the reply into the adapter's list. List requests carry TAG so
 * that onDestroy can cancel them.
 */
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
import com.android.volley.RequestQueue;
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

import unnamed.ApiUrls;
import unnamed.BaseLoadMoreAdapter;
import unnamed.BaseMenuAdapter;
import unnamed.ConfigRequest;
import unnamed.DisplayUtil;
import unnamed.FilterPopup;
import unnamed.ItemActionListener;
import unnamed.Logger;
import unnamed.MovieConfig;
import unnamed.MovieListAdapter;
import unnamed.RecordManager;
import unnamed.RegionPopup;
import unnamed.RequestQueueHolder;
import unnamed.ResponseCallback;
import unnamed.TrackingEvents;

/**
 * Receives both popup selections (LocationSelectionCallback) and list item taps
 * (ItemActionListener).
 */
public class MovieListActivity extends BaseRecycleViewActivity implements
		BaseMenuAdapter.LocationSelectionCallback, ItemActionListener {

	private static final String TAG = MovieListActivity.class.getSimpleName();

	private RegionPopup regionPopup;
	private FilterPopup filterPopup;
	private TextView filterText, regionText;
	private ImageView filterArrow, regionArrow;

	private String filterName;
	private String regionName;
	/**
	 * Ids sent in each list request. "-1" is the default, replaced by non-empty launch extras or
	 * by menu choices.
	 */
	private String filterId = "-1";
	private String regionId = "-1";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onLocationChanged(LatLng latLng) {

	}

	@Override
	protected void initViews() {
		super.initViews();

		// Names are kept in fields. The id extras are local copies that shadow the fields and
		// replace the "-1" defaults only when non-empty.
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

		// Both popups span the full width and 60% of the screen height. For example, a 720 x 1280
		// screen gives 720 x 768 px.
		int width = DisplayUtil.getDisplayMetrics(context).widthPixels;
		int height = (int) (DisplayUtil.getDisplayMetrics(context).heightPixels * 0.6f);
		filterPopup = new FilterPopup(context, filterText, width, height);
		filterPopup.setAnchor(filterText);
		regionPopup = new RegionPopup(context, regionText, width, height);
		regionPopup.setAnchor(regionText);

		// Each popup turns its arrow back down on close; the click handlers below turn it up.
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

		// Selections from both menus go to onItemSelected, which tells them apart by tag.
		filterPopup.setCallback(this);
		regionPopup.setCallback(this);

		if(!TextUtils.isEmpty(filterName)) filterText.setText(filterName);
		if(!TextUtils.isEmpty(regionName)) regionText.setText(regionName);

		// Must run after the popups are built, since its reply writes items into both.
		loadConfig();
	}

	private void loadConfig() {
		String url = ApiUrls.buildApiUrl(1017);
		ConfigRequest request = new ConfigRequest(url,new ResponseCallback<String>() {
			@Override
			public void onResponse(String response) {
				Logger.d("movie config response="+response);
				// The parsed config is split: filters go to the filter popup and regions to the
				// region popup.
				MovieConfig config = MovieConfig.parse(response);
				filterPopup.setItems(config.getFilters());
				regionPopup.setItems(config.getRegions());
			}

			@Override
			public void onError(VolleyError error) {
			}
		});

		RequestQueueHolder.getInstance(context).add(request);
	}

	@Override
	protected int getLocationType() {
		return 2;
	}


	@Override
	protected int getSearchType() {
		return 2;
	}

	@Override
	protected String getTitleText() {
		return getString(R.string.movie);
	}

	@Override
	protected List<? extends Object> parseList(String response) {

		// A null parse returns null to the base class. Otherwise the record manager is updated
		// from the movies before the same list is returned.
		Movie data = Movie.fromJsonString(response);
		if(data != null) {
			RecordManager.getInstance(context).updateFromInfos(data.getData());
			return data.getData();
		}
		else
			return null;
	}
	@Override
	protected BaseLoadMoreAdapter createAdapter() {
		// This activity receives the item taps, in onItemClick.
		return new MovieListAdapter(this, this);
	}

	@Override
	public void onItemClick(View view, BaseInfo item) {
		// Assumes the adapter only hands out MovieInfo items.
		MovieInfo movie = (MovieInfo) item;
		if(movie != null) {
			LatLng latLng = App.getDefaultLocation().latLng;
			// Opens the theater list for this movie with its flag and the default location, then
			// records history with type 2, matching getSearchType.
			TheaterListActivity.start(this, movie.getId(), movie.getFlag(), latLng);
			RecordManager.getInstance(context).addHistoryFromInfo(item,2);
		}
	}

	@Override
	protected void loadData() {
		// The base handling runs first, then the page at pageIndex is requested.
		super.loadData();
		requestPage(pageIndex);
	}

	/**
	 * Returns without a request when no location with coordinates is known.
	 */
	public void requestPage(int page) {
		if(locationInfo == null || locationInfo.latLng == null)
			return;

		// Arguments fill the template in order: latitude, longitude, filter, region, offset,
		// limit, city code, area and list type TYPE_OPENING. The offset is page size times page,
		// so page 3 at 20 per page asks from item 60. The city code comes from locationInfo, not
		// the default location.
		String url = String.format(Locale.US, ApiUrls.buildApiUrl(1007),
				locationInfo.latLng.latitude, locationInfo.latLng.longitude, filterId, regionId,
				getPageSize()*page, getPageSize(), locationInfo.cityCode, popupResult.getCode(),
				MovieListFragment.TYPE_OPENING);
		Logger.d("movie request url = " + url );
		ConfigRequest request = new ConfigRequest(url, createListener());
		// The tag lets onDestroy cancel this request.
		request.setTag(TAG);
		RequestQueueHolder.getInstance(context).add(request);
	}

	@Override
	protected void onPause() {
		super.onPause();
		lastScrollTime = (int)System.currentTimeMillis() - lastScrollTime;
		TrackingEvents.trackWithType("entrance_stay","电影",lastScrollTime);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only requests tagged TAG; loadConfig sets no tag on its request.
		RequestQueueHolder.getInstance(this).cancelAll(new RequestQueue.RequestFilter() {
			@Override
			public boolean apply(Request<?> request) {
				return TAG.equals(request.getTag());
			}
		});
	}

	@Override
	public void onItemSelected(String popupTag, View anchor, BaseMenuItem item) {
		if ("MovieFilter".equals(popupTag)) {
			filterId = item.getType();
			filterText.setText(item.getName());
		} else if ("MovieRegion".equals(popupTag)) {
			regionId = item.getType();
			regionText.setText(item.getName());
		}
		reload();
	}

	/**
	 * The extras keys match those read in initViews. Empty ids keep the "-1" defaults, and empty
	 * names keep the layout's labels.
	 */
	public static void launch(Context context, String filterName,String filterId, String regionName, String regionId) {
		Intent intent = new Intent(context, MovieListActivity.class);
		intent.putExtra("filter_name",filterName);
		intent.putExtra("filter_id",filterId);
		intent.putExtra("region_name",regionName);
		intent.putExtra("region_id",regionId);
		context.startActivity(intent);
	}
}
