package com.albelio.lifon.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.ui.ImageItem;
import com.albelio.lifon.ui.activity.BaseActivity;
import com.albelio.lifon.ui.activity.ImagePreviewActivity;
import com.albelio.lifon.view.DetailLocationContainer;
import com.albelio.lifon.widget.Toolbar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import unnamed.CouponPagerHolder;
import unnamed.ItemCard;
import unnamed.RecordManager;
import unnamed.RequestListener;
import unnamed.RequestQueueHolder;
import unnamed.ShareManager;

/**
 * Detail screen of one place: toolbar with favourite and share icons, empty layout, route and
 * ride block. The subclass supplies the layout, sends its request with newLoadListener() tagged
 * with getCurrentRequestTag(), and binds the answer in onLoadSuccess.
 */
public abstract class BaseDetailActivity extends BaseActivity {

    protected Toolbar toolbar;
    protected EmptyLayout emptyLayout;
    protected View shareIcon;
    protected ImageView favoriteIcon;
    protected DetailLocationContainer locationContainer;
    protected CouponPagerHolder detailPresenter;
    protected RecordItem recordItem;
    protected List<Deeplink> deeplinks;
    protected int lastResumeTime;
    private boolean infoLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        favoriteIcon = (ImageView) toolbar.findViewById(R.id.search_icon);
        favoriteIcon.setImageResource(R.drawable.ic_collection);
        favoriteIcon.setVisibility(View.VISIBLE);
        favoriteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFavorite();
            }
        });
        shareIcon = toolbar.findViewById(R.id.share_icon);
        shareIcon.setVisibility(View.VISIBLE);

        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onEmptyRetry();
            }
        });
        locationContainer = (DetailLocationContainer) findViewById(R.id.location_container);
        if (locationContainer != null) {
            // A tap on the container opens the route to the place.
            locationContainer.setOnClickListener(locationContainer);
        }
        // The header keeps this placeholder until the subclass binds the place's own image.
        ImageView headerImage = (ImageView) findViewById(R.id.detail_image);
        if (headerImage != null) {
            headerImage.setImageResource(getRecordType());
        }
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = (int) System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        final String tag = getCurrentRequestTag();
        if (tag != null) {
            RequestQueueHolder.getInstance(this).cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return tag.equals(request.getTag());
                }
            });
        }
    }

    /**
     * Looks recordItem up among the saved favourites of its type and shows the result.
     */
    protected void checkFavorite() {
        boolean favor = RecordManager.getInstance(this)
                .getByType(String.valueOf(recordItem.getType())).contains(recordItem);
        recordItem.setFavor(favor);
        showFavorState(favor);
    }

    /**
     * Only once the detail has loaded, so a saved favourite is never an empty placeholder.
     */
    protected void toggleFavorite() {
        if (!infoLoaded) {
            return;
        }
        if (recordItem.isFavor()) {
            RecordManager.getInstance(this).removeFavorite(recordItem, true, true);
            recordItem.setFavor(false);
        } else {
            recordItem.setFavor(true);
            RecordManager.getInstance(this).addFavorite(recordItem.clone());
        }
        showFavorState(recordItem.isFavor());
    }

    private void showFavorState(boolean favor) {
        favoriteIcon.setImageResource(favor ? R.drawable.ic_collected : R.drawable.ic_collection);
        toolbar.searchActive = favor;
    }

    /**
     * Puts the loaded place at the head of the browsing history.
     */
    protected void collectInfo(BaseInfo info) {
        infoLoaded = true;
        RecordManager.getInstance(this).addHistoryFromInfo(info, 0);
    }

    protected void showShare(ItemCard card) {
        String link = recordItem != null ? recordItem.getWebUrl() : null;
        ShareManager.getInstance().share(this, card.getSummary(), card.getSubtitle(),
                TextUtils.isEmpty(link) ? "http://www.homepage.example" : link, getShareUrl(), -1).show(this);
    }

    /**
     * Opens the photo gallery of the place at the given photo.
     */
    protected void openImagePreview(int position) {
        List urls = getImageUrls();
        if (urls == null || urls.isEmpty()) {
            return;
        }
        ArrayList<ImageItem> items = new ArrayList<>();
        for (Object url : urls) {
            items.add(new ImageItem((String) url, (String) url));
        }
        ImagePreviewActivity.launch(this, position, items);
    }

    /**
     * Lists the numbers of the phone field; tapping one opens the dialer with it.
     */
    protected void showPhoneDialog(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        final String[] numbers = phone.trim().split("[,;，；、/\\s]+");
        new AlertDialog.Builder(this)
                .setTitle(R.string.call_phone)
                .setItems(numbers, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers[which]));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    protected void onDeeplinksLoaded(List<Deeplink> deeplinks) {
    }

    protected void refreshData() {
    }

    protected abstract int getLayoutId();

    protected abstract void initData();

    /**
     * Builds the placeholder record and checks whether it is a favourite.
     */
    protected abstract void onRefresh();

    /**
     * Replaces recordItem with the one built from the loaded detail.
     */
    protected abstract void loadData();

    protected abstract void onEmptyRetry();

    protected abstract void onLoadSuccess(String response);

    protected abstract void onLoadError(VolleyError error);

    public abstract String getCurrentRequestTag();

    public abstract WeakStringListener newLoadListener();

    protected abstract String getShareUrl();

    protected abstract ArrayList<String> getShareImageUrls();

    protected abstract List getImageUrls();

    /**
     * The placeholder drawable of this kind of place.
     */
    protected abstract int getRecordType();

    /**
     * Hands the detail answer to the activity while it is still alive.
     */
    public static class WeakStringListener implements RequestListener<String> {
        private final WeakReference<BaseDetailActivity> ref;

        public WeakStringListener(BaseDetailActivity activity) {
            ref = new WeakReference<>(activity);
        }

        @Override
        public void onResponse(String response) {
            BaseDetailActivity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.onLoadSuccess(response);
            }
        }

        @Override
        public void onError(VolleyError error) {
            BaseDetailActivity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.onLoadError(error);
            }
        }

        @Override
        public void onProgress(long transferred, long total) {
        }
    }
}
