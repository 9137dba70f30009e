/*
 * Lists take-out sellers near the current location in a paged recycler view, with sort,
 * benefit-filter and location popups above the list. The sort and filter values start from
 * defaults, may be overridden by intent extras, and change whenever a popup item is chosen, and
 * every choice triggers a reload. loadData builds each page URL from the location, sort, filter,
 * page size and offset, and tags the request so onDestroy can cancel any still queued. parseList
 * turns each response into list rows, passing the same results to RecordManager before returning
 * them.
 */
package com.albelio.lifon.takeout.ui;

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
import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;
import com.albelio.lifon.base.BaseRecycleViewActivity;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.takeout.TakeOut;

import java.util.List;
import java.util.Locale;

import unnamed.ActivityJumper;
import unnamed.ApiUrls;
import unnamed.BaseLoadMoreAdapter;
import unnamed.BaseMenuAdapter;
import unnamed.BenefitFilterMenu;
import unnamed.ConfigRequest;
import unnamed.DisplayUtil;
import unnamed.ItemActionListener;
import unnamed.Logger;
import unnamed.RecordManager;
import unnamed.RequestQueueHolder;
import unnamed.SortFilterMenu;
import unnamed.TakeOutListAdapter;
import unnamed.TrackingEvents;

public class TakeOutListActivity extends BaseRecycleViewActivity implements ItemActionListener,
        BaseMenuAdapter.LocationSelectionCallback {
    private static final String TAG = TakeOutListActivity.class.getSimpleName();
    private TextView sortText;
    private TextView benefitText;
    private TextView locateText;
    private BaseMenuAdapter sortPopup;
    private BaseMenuAdapter benefitPopup;
    private ImageView sortArrow;
    private ImageView benefitArrow;
    private ImageView locateArrow;
    /**
     * Defaults used when the intent carries no sort or filter id.
     */
    private String sortType = "default";
    private String filterType = "-1";
    /**
     * Raw intent extras; they replace the defaults and initial labels only when non-empty.
     */
    private String sortName;
    private String sortId;
    private String filterName;
    private String filterId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static void start(Context context, String sortName, String sortId,
                             String filterName, String filterId) {
        Intent intent = new Intent(context, TakeOutListActivity.class);
        intent.putExtra("sort_name", sortName);
        intent.putExtra("sort_id", sortId);
        intent.putExtra("filter_name", filterName);
        intent.putExtra("filter_id", filterId);
        ActivityJumper.jump(context, intent);
    }

    @Override
    protected void initViews() {
        super.initViews();
        sortName = getIntent().getStringExtra("sort_name");
        sortId = getIntent().getStringExtra("sort_id");
        filterName = getIntent().getStringExtra("filter_name");
        filterId = getIntent().getStringExtra("filter_id");

        // A missing or empty sort_id leaves sortType as "default", and the same holds for
        // filter_id and "-1".
        if (!TextUtils.isEmpty(sortId)) {
            sortType = sortId;
        }

        if (!TextUtils.isEmpty(filterId)) {
            filterType = filterId;
        }

        filterContainer.setVisibility(View.VISIBLE);
        // The filter bar is inflated straight into filterContainer, and its child views are looked
        // up from the returned root.
        View filterView = View.inflate(context, R.layout.filter_take_out, filterContainer);
        TextView sortTypeView = (TextView) filterView.findViewById(R.id.fto_sort_type);
        TextView benefitView = (TextView) filterView.findViewById(R.id.fto_benefits);
        locateText = (TextView) filterView.findViewById(R.id.fto_locate_text);

        sortArrow = (ImageView) filterView.findViewById(R.id.fto_sort_arrow);
        benefitArrow = (ImageView) filterView.findViewById(R.id.fto_benefits_arrow);
        locateArrow = (ImageView) filterView.findViewById(R.id.fto_locate_arrow);

        // Both popups span the full screen width and 60% of its height; for example, a 1920 px
        // tall screen gives 1152 px.
        int width = DisplayUtil.getDisplayMetrics(context).widthPixels;
        int height = (int) (DisplayUtil.getDisplayMetrics(context).heightPixels * 0.6f);
        sortPopup = new SortFilterMenu(context, sortTypeView, width, height);
        sortPopup.setAnchor(sortTypeView);
        benefitPopup = new BenefitFilterMenu(context, benefitView, width, height);
        benefitPopup.setAnchor(benefitView);
        // Both popups report to onItemSelected, which tells them apart by tag.
        sortPopup.setCallback(this);
        benefitPopup.setCallback(this);

        // Each dismiss listener restores the down arrow that the matching click handler turned up.
        sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                sortArrow.setImageResource(R.drawable.ic_grey_arrow_down);
            }
        });

        benefitPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                benefitArrow.setImageResource(R.drawable.ic_grey_arrow_down);
            }
        });

        findViewById(R.id.fto_sort_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                sortPopup.show();
                sortArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });

        findViewById(R.id.fto_benefits_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                benefitPopup.show();
                benefitArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });

        findViewById(R.id.fto_locate_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location popup's arrow is reset in onDismissed rather than through a
                // listener here.
                showLocationPopup();
                locateArrow.setImageResource(R.drawable.ic_grey_arrow_up);
            }
        });

        // These fields alias the inflated views so onItemSelected can update the labels later.
        sortText = sortTypeView;
        benefitText = benefitView;

        // Names from the intent become the initial labels only when non-empty.
        if (!TextUtils.isEmpty(sortName)) {
            sortText.setText(sortName);
        }
        if (!TextUtils.isEmpty(filterName)) {
            benefitText.setText(filterName);
        }

    }

    @Override
    protected int getSearchType() {
        return 1;
    }

    @Override
    public void onDismissed() {
        // Runs when the location popup closes and restores its arrow.
        super.onDismissed();
        locateArrow.setImageResource(R.drawable.ic_grey_arrow_down);
    }

    @Override
    protected TextView getLocationView() {
        return locateText;
    }

    @Override
    public void onItemSelected(String tag, View view, BaseMenuItem item) {
        // The tag identifies which popup fired; an unknown tag changes neither value but still
        // reloads.
        if ("TakeOutBenefitFilter".equals(tag)) {
            filterType = item.getType();
            benefitText.setText(item.getName());
        } else if ("TakeOutSortFilter".equals(tag)) {
            sortType = item.getType();
            sortText.setText(item.getName());
        }
        reload();
    }

    @Override
    protected int getLocationType() {
        return 1;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.take_out);
    }

    @Override
    protected BaseLoadMoreAdapter createAdapter() {
        return new TakeOutListAdapter(this);
    }

    @Override
    public void onItemClick(View v, BaseInfo item) {
    }

    @Override
    protected void loadData() {
        // No request is sent until a location with coordinates is known.
        if (locationInfo != null && locationInfo.latLng != null) {
            // The argument order must match the template: latitude, longitude, sort, filter, page
            // size, offset, city code. The offset is pageIndex times the page size, for example page
            // 2 with size 20 starts at 40.
            String url = String.format(Locale.US, ApiUrls.buildApiUrl(1001),
                    locationInfo.latLng.latitude, locationInfo.latLng.longitude, sortType,
                    filterType, getPageSize(), pageIndex * getPageSize(), locationInfo.cityCode);
            Logger.d("lifon request url = " + url);
            ConfigRequest request = new ConfigRequest(url, createListener());
            // The shared tag lets onDestroy cancel every list request of this screen at once.
            request.setTag(TAG);
            RequestQueueHolder.getInstance(context).add(request);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TrackingEvents.track("access_takeout_list");
    }

    @Override
    protected void onPause() {
        super.onPause();
        lastScrollTime = (int) (System.currentTimeMillis()) - lastScrollTime;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancel the list requests still pending for this screen
        RequestQueueHolder.getInstance(this).cancelAll(new RequestQueue.RequestFilter() {
            @Override
            public boolean apply(Request<?> request) {
                return TAG.equals(request.getTag());
            }
        });
    }

    @Override
    protected void onLocationChanged(LatLng latLng) {
    }

    @Override
    protected List<? extends Object> parseList(String jsonString) {
        // A response that fails to parse yields null; on success the records are updated from the
        // results before the same list is returned.
        TakeOut takeOut = TakeOut.fromJsonString(jsonString);
        if (takeOut != null) {
            RecordManager.getInstance(context).updateFromInfos(takeOut.getResults());
            return takeOut.getResults();
        }
        return null;
    }

}
