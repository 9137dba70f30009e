/*
 * Shows a location picker in a popup below an anchor view. It has a search box, a list and a
 * locate button. Text held in the box for 400 ms sends a place-suggestion request, and an empty
 * box lists recently picked places instead. show() must run first, because it builds every view
 * the other methods use. History is held in memory while the popup is open: attaching the content
 * view loads it from shared preferences, and detaching writes it back. A pick, either from the
 * list or from locating, dismisses the popup and reports to the PickCallback 110 ms later.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.albelio.lifon.App;
import com.albelio.lifon.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.ShopListResponse.Shop;

/**
 * One instance is both the list's click listener and the search box's text watcher, so all popup
 * state lives here.
 */
public class LocationSuggestPopup implements AdapterView.OnItemClickListener, TextWatcher {
    /**
     * Joins the text forms of history entries in the stored preference string; loadHistory splits
     * on it, so an entry whose text contained it would come back as several pieces.
     */
    private static final String SEPARATOR = "@@";
    /**
     * History length kept after a pick; when a new pick makes the list longer, the last entry is
     * dropped.
     */
    private static final int MAX_HISTORY = 6;
    /**
     * Typing pause before a request; every text change cancels the pending message and restarts
     * the wait.
     */
    private static final int SEARCH_DELAY_MS = 400;
    private static final int MSG_SEARCH = 1;

    protected Context context;
    protected int width;
    protected int height;
    protected View anchor;
    /**
     * Held weakly; show() places the popup under this view when it is still alive, and otherwise
     * shows at the top of the window through anchor.
     */
    protected WeakReference<View> anchorRef;
    /**
     * Filled by getLocationInWindow in show(); index 1 is the anchor's top y in window
     * coordinates.
     */
    protected int[] anchorLocation = new int[2];
    protected ListView listView;
    public PopupWindow popup;

    private SuggestionAdapter adapter;
    private SearchHandler searchHandler = new SearchHandler();
    private PickCallback callback;
    /**
     * Latest text in the box; a response for any other query is dropped, and an empty value lets
     * loadHistory fill the list with history.
     */
    private String searchText;
    /**
     * True while the content view is in a window; SearchHandler and the response handler do
     * nothing when it is false.
     */
    private boolean attached;

    private View locateLayout;
    private ImageView locateImage;
    private TextView locateText;
    private Animation rotateAnim;
    /**
     * Set by locate(); location callbacks return at once while it is false.
     */
    private boolean locating;
    private ImageView clearButton;
    private View loadingView;
    public EditText editText;
    /**
     * Synchronized because saveHistory reads it from a background task, while loadHistory and
     * picks change it on the UI thread.
     */
    private List<HistoryEntry> history = Collections.synchronizedList(new ArrayList<HistoryEntry>());
    /**
     * Rows for the adapter: either search results, or history entries turned into Shop objects,
     * where enabled marks a history row.
     */
    private List<Shop> suggestions = new ArrayList<>();
    /**
     * Number of cached fixes skipped so far; reset to 0 when a fix is accepted.
     */
    private int locateRetries = 0;

    public interface PickCallback {
        void onPick(App.LocationInfo info, boolean locate);
        void onDismissed();
    }

    /**
     * The stored height is 96 dp less than the given height, clamped at zero; e.g. 800 px with 96
     * dp = 192 px gives 608. The rotate animation is loaded once here for the locate icon.
     */
    public LocationSuggestPopup(Context context, View anchor, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = Math.max(height - DisplayUtil.dpToPx(context, 96), 0);
        this.anchor = anchor;
        rotateAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
    }
    
    public void setAnchor(View anchor) {
        anchorRef = new WeakReference<>(anchor);
    }
    
    public void setCallback(PickCallback callback) {
        this.callback = callback;
    }
    
    /**
     * Moves the tapped place to the front of history, then builds a LocationInfo that carries the
     * label as cityId and finishes with bd09 set. Rows with a null Shop or no location do nothing
     * beyond hiding the keyboard.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        hideKeyboard(editText);

        if (position < suggestions.size()) {
            Shop s = suggestions.get(position);
            if (s != null && s.location != null) {
                HistoryEntry item = new HistoryEntry();
                item.name = s.name;
                item.lat = s.location.lat;
                item.lng = s.location.lng;
                item.label = s.location.label;

                // Removing an equal entry first keeps one copy per place, as decided by
                // HistoryEntry.equals; e.g. six entries plus a new place make seven, and the last
                // one is removed.
                if (history.contains(item)) {
                    history.remove(item);
                }
                history.add(0, item);
                if (history.size() > MAX_HISTORY) {
                    history.remove(history.size() - 1);
                }

                LatLng position1 = new LatLng(s.location.lat, s.location.lng);
                App.LocationInfo locationInfo = new App.LocationInfo();
                locationInfo.latLng = position1;
                locationInfo.name = s.name;
                locationInfo.cityId = s.location.label;
                finishPick(locationInfo, true, false);
            }
        }
    }
    
    /**
     * Builds an entry from the name and, if present, the coordinates, then removes a matching
     * entry from history. Without a location, lat and lng are left unset on the probe entry.
     */
    public void removeFromHistory(Shop shop) {
        HistoryEntry item = new HistoryEntry();
        item.name = shop.name;
        if(shop.location != null) {
            item.lat = shop.location.lat;
            item.lng = shop.location.lng;
        }
        if(history.contains(item)) history.remove(item);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}
    
    /**
     * List picks pass bd09 true, so the coordinates go through bd09ToGcj02; located fixes pass
     * false. dismiss() runs the dismiss listener, which calls onDismissed, and onPick is posted
     * 110 ms later, so callers see onDismissed before onPick.
     */
    public void finishPick(final App.LocationInfo info, boolean bd09, final boolean locate) {
        LatLng latLng = info.latLng;
        if (bd09) {
            double[] locs = MapRouteLocator.bd09ToGcj02(latLng.latitude, latLng.longitude, null);
            info.latLng = new LatLng(locs[0], locs[1]);
        }
        hideKeyboard(editText);
        popup.dismiss();
        TaskExecutor.postDelayed(new PriorityTask() {
            @Override
            public void execute() {
                if (callback != null) callback.onPick(info, locate);
            }
        }, 110);
    }

    /**
     * Reads the whole box rather than s and cancels any pending search. Empty text restores
     * history and hides the loading and clear views; other text schedules a search.
     */
    @Override
    public void afterTextChanged(Editable s) {
        searchText = editText.getText().toString();
        searchHandler.removeMessages(MSG_SEARCH);
        if (TextUtils.isEmpty(searchText)) {
            loadingView.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.INVISIBLE);
            loadHistory();
        } else {
            clearButton.setVisibility(View.VISIBLE);
            // The message carries its own copy of the text, so SearchHandler queries exactly what
            // was typed when it was scheduled.
            Message msg = searchHandler.obtainMessage(MSG_SEARCH);
            msg.obj = searchText;
            searchHandler.sendMessageDelayed(msg, SEARCH_DELAY_MS);
        }
    }
    
    /**
     * Builds the content view, wires the listeners, then sizes and shows the popup; editText,
     * loadingView and the locate views exist only after this call.
     */
    public void show() {
        View contentView = View.inflate(context, R.layout.location_sel_menu_layout, null);
        // Attach and detach bracket the history: attach reloads stored history for the current
        // text, and detach cancels searches, saves history, and clears the results and the text.
        contentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewDetachedFromWindow(View v) {
                attached = false;
                searchHandler.removeMessages(MSG_SEARCH);
                // Saving before clearing has no effect on what is saved, because saveHistory
                // copies history and not suggestions.
                saveHistory();
                suggestions.clear();
                searchText = "";
            }
            
            @Override
            public void onViewAttachedToWindow(View v) {
                attached = true;
                searchText = editText.getText().toString();
                loadHistory();
            }
        });
        
        listView = (ListView) contentView.findViewById(R.id.lsml_list);
        adapter = new SuggestionAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        clearButton = (ImageView) contentView.findViewById(R.id.lsml_clear);
        loadingView = contentView.findViewById(R.id.loading_suggest);
        locateLayout = contentView.findViewById(R.id.lsml_locate_layout);
        locateImage = (ImageView) contentView.findViewById(R.id.lsml_locate_image);
        locateText = (TextView) contentView.findViewById(R.id.lsml_locate_text);
        locateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(editText);
                locate();
            }
        });

        editText = (EditText) contentView.findViewById(R.id.lsml_edit);
        editText.addTextChangedListener(this);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Starting a finger drag on the list hides the keyboard so more rows are visible.
                if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                    hideKeyboard(view);
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                    int totalItemCount) {}
        });

        final PopupWindow popup = new PopupWindow(contentView);
        popup.setWidth(width);
        View _anchor = anchorRef != null ? anchorRef.get() : null;
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(context);
        // The height is the screen height minus the anchor's bottom edge; e.g. a 1920 px screen
        // with an anchor top of 200 and a height of 120 gives 1600. Without an anchor the full
        // screen height is used.
        int _height = dm.heightPixels;
        if (_anchor != null) {
            _anchor.getLocationInWindow(anchorLocation);
            _height -= anchorLocation[1] + _anchor.getMeasuredHeight();
        }
        // Pans rather than resizes when the keyboard opens, and asks for the keyboard to be shown
        // with the popup.
        popup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popup.setHeight(_height);
        // A transparent ColorDrawable (color 0) gives the popup a background without drawing
        // anything.
        popup.setBackgroundDrawable(new ColorDrawable(0));
        popup.setOutsideTouchable(false);
        // Focusable so the EditText inside the popup can receive input.
        popup.setFocusable(true);
        popup.setAnimationStyle(0);
        this.popup = popup;

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The box stops accepting input and drops focus before the owner hears
                // onDismissed.
                editText.setInputType(InputType.TYPE_NULL);
                editText.clearFocus();
                if (callback != null) callback.onDismissed();
            }
        });
        // Clicks that reach the content view itself, rather than a child that handles them, hide
        // the keyboard and close the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideKeyboard(editText);
                popup.dismiss();
            }
        });
        if (_anchor != null) {
            // Placed at the window's left edge, directly below the anchor, which matches the
            // height computed above.
            popup.showAtLocation(_anchor, Gravity.TOP | Gravity.LEFT, 0, anchorLocation[1] + _anchor.getMeasuredHeight());
        } else {
            popup.showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, 0, 0);
        }
        // Focusable is set again and update() applies it to the window that is already showing.
        popup.setFocusable(true);
        popup.update();
    }

    public void hideKeyboardNow() {
        hideKeyboard(editText);
    }
    
    private void hideKeyboard(View view) {
        Logger.d("Location Input", "hideKeyboard");
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Formats the suggestion URL with the encoded region from R.string.national, the encoded query
     * and the map key, shows the loading view, and adds the request to the shared queue. A
     * matching response that yields no shops clears the list.
     */
    private void requestSuggestions(final String query) {
        Logger.d("Location", "suggestion call text = " + query);
        final String url = String.format(Locale.US,
                ApiUrls.web("http://api.map.baidu.com/place/v2/suggestion?region=%s&query=%s&output=json&ak=%s"),
                UrlUtils.urlEncode(context.getString(R.string.national)),
                UrlUtils.urlEncode(query), context.getString(R.string.baidumap_key));
        // The API key is left out of the log.
        Logger.d("Location", "location suggestion" + url.substring(0, url.lastIndexOf("&ak=")));
        loadingView.setVisibility(View.VISIBLE);
        ConfigRequest request = new ConfigRequest(url, new ResponseCallback() {
            @Override
            public void onResponse(Object obj) {
                handleResponse((String) obj);
            }

            public void handleResponse(String responseText) {
                // A response is used only while the popup is attached and the box still holds this
                // exact query; e.g. results for "bei" that arrive after the text has become "beij"
                // are ignored.
                if (attached && (searchText != null) && searchText.equals(query)) {
                    boolean success = false;
                    if (!TextUtils.isEmpty(responseText)) {
                        ShopListResponse resp = ShopListResponse.parse(responseText);
                        if (resp != null) {
                            List<Shop> hospitals = resp.shops;
                            if (hospitals != null && hospitals.size() > 0) {
                                success = true;
                                suggestions.clear();
                                suggestions.addAll(hospitals);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    if (!success) {
                        suggestions.clear();
                        adapter.notifyDataSetChanged();
                    }
                    TaskExecutor.post(new PriorityTask() {
                        @Override
                        public void execute() {
                            loadingView.setVisibility(View.INVISIBLE);
                        }
                    });
                }
            }

            @Override
            public void onError(VolleyError error) {
                super.onError(error);
                TaskExecutor.post(new PriorityTask() {
                    @Override
                    public void execute() {
                        loadingView.setVisibility(View.INVISIBLE);
                    }
                });
            }            
        });
        RequestQueueHolder.getInstance(context).add(request);
    }
    
    /**
     * Shows the spinning loading icon and asks MapRouteLocator for fixes, passing 2000 to
     * requestLocationWithInterval. Requests stop on the first non-cached fix, or on the fourth
     * cached fix in a row, and that fix goes to onLocated.
     */
    public void locate() {
        locating = true;
        locateImage.setImageResource(R.drawable.ic_loading);
        locateImage.startAnimation(rotateAnim);
        locateText.setText(R.string.locating);
        MapRouteLocator.getInstance(context).requestLocationWithInterval(new MapRouteLocator.LocationCallback() {
            @Override
            public void onLocationReceived(BDLocation location) {
                if (!locating) {
                    return;
                }
                // Skip up to three cached fixes before accepting a result.
                if (location.getLocType() == BDLocation.TypeCacheLocation && locateRetries < 3) {
                    locateRetries++;
                    return;
                }
                locateRetries = 0;
                MapRouteLocator.getInstance(context).stopRequests();
                onLocated(location);
            }

            @Override
            public void onLocationError(int statusCode, String errorMsg) {
            }
        }, 2000);
    }

    /**
     * The work is posted through TaskExecutor before any view is touched. A null location restores
     * the locate icon. Otherwise the fix becomes a LocationInfo with the city id looked up from
     * cityCodeMap, the city name and an empty name, and it is finished without conversion and with
     * locate true.
     */
    private void onLocated(final BDLocation location) {
        TaskExecutor.post(new PriorityTask() {
            @Override
            public void execute() {
                if (location != null) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    App.LocationInfo info = new App.LocationInfo();
                    info.latLng = latLng;
                    info.cityId = MapRouteLocator.cityCodeMap.get(location.getCityCode());
                    info.city = location.getCity();
                    info.name = "";
                    finishPick(info, false, true);
                } else {
                    resetLocateIcon();
                }
            }
        });
    }

    /**
     * Stops the rotation and puts back the idle locate icon and text.
     */
    private void resetLocateIcon() {
        locateImage.clearAnimation();
        locateImage.setImageResource(R.drawable.ic_locate);
        locateText.setText(R.string.locate);
    }
    
    /**
     * Row height of 40 dp used by adjustListHeight, separate from the 53 dp that the adapter gives
     * each inflated row.
     */
    protected int getItemHeight() {
        return DisplayUtil.dpToPx(context, 40);
    }

    /**
     * Sets the list height to the row count times getItemHeight, plus dividers between rows,
     * capped at maxHeight; e.g. 5 rows of 80 px with 2 px dividers give 400 + 8 = 408. It acts
     * only when the size part of the current layout height is 0.
     */
    private void adjustListHeight(ListView lv, int maxHeight) {
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null) return;
        int count = adapter.getCount();
        int listHeight = count * getItemHeight();
        ViewGroup.LayoutParams lp = lv.getLayoutParams();
        int specMode = View.MeasureSpec.getSize(lp.height);
        if (specMode == 0) {
            lp.height = listHeight + lv.getDividerHeight() * (count - 1);
            lp.height = Math.min(lp.height, maxHeight);
            lv.setLayoutParams(lp);
            lv.requestLayout();
        }
    }
    
    /**
     * Reads and splits the stored string in the background, then rebuilds history in
     * onPostExecute. With an empty box the entries also replace suggestions as enabled Shop rows;
     * with text present only history is rebuilt, so the current search results stay. Strings that
     * HistoryEntry.fromString turns into null are skipped.
     */
    private void loadHistory() {
        TaskExecutor.execute(new TaskExecutor.TaskCallback<Object>() {
            @Override
            public Object doInBackground() {
                return loadHistoryItems();
            }
            
            public String[] loadHistoryItems() {
                String item = SharedPrefs.getString("location_pick_history");
                if (!TextUtils.isEmpty(item)) {
                    return item.split(SEPARATOR);
                }
                // Returns null, not an empty array, when nothing is stored; applyHistory checks
                // for null before iterating.
                return null;
            }
            
            @Override
            public void onPostExecute(Object result) {
                applyHistory((String[])result);
            }
            
            public void applyHistory(String[] items) {
                Logger.d("tag", "load history="
                        +Arrays.toString(items)+",search text="+searchText);
                // Clearing first makes a load replace history rather than add to it.
                history.clear();
                if (TextUtils.isEmpty(searchText)) {
                    suggestions.clear();
                    if (items != null) {
                        for (String str : items) {
                            HistoryEntry entry = HistoryEntry.fromString(str);
                            if (entry != null) {
                                history.add(entry);
                                Shop shop = new Shop();
                                shop.name = entry.name;
                                Shop.GeoPoint point = new Shop.GeoPoint();
                                // Coordinates are narrowed to float to fit Shop.GeoPoint.
                                point.lat = (float) entry.lat;
                                point.lng = (float) entry.lng;
                                point.label = entry.label;
                                shop.location = point;
                                // enabled marks the row as history, so the adapter shows the
                                // history icon and the delete button for it.
                                shop.enabled = true;
                                suggestions.add(shop);
                            }
                        }
                    }
                    Logger.d("tag", "load history="+suggestions.toString());
                    adapter.notifyDataSetChanged();
                } else if (items != null) {
                    for (String str : items) {
                        HistoryEntry entry = HistoryEntry.fromString(str);
                        if (entry != null) history.add(entry);
                    }
                }
            }
        });
    }
    
    private void saveHistory() {
        TaskExecutor.execute(new PriorityTask() {
            @Override
            public void execute() {
                final List<HistoryEntry> entries;
                // A synchronized list still needs manual locking while it is copied by iteration,
                // so the copy is made inside synchronized(history).
                synchronized (history) {
                    entries = new ArrayList<>(history);
                }
                if (!entries.isEmpty()) {
                    boolean addSeparator = false;
                    StringBuilder sb = new StringBuilder();
                    for (HistoryEntry entry : entries) {
                        if (!addSeparator) {
                            addSeparator = true;
                        } else {
                            sb.append(SEPARATOR);
                        }
                        sb.append(entry.toString());
                    }
                    Logger.d("tag", "record history="+sb.toString());
                    SharedPrefs.putString("location_pick_history", sb.toString());
                } else {
                    Logger.d("tag", "record history=");
                    SharedPrefs.putString("location_pick_history", "");
                }
            }
        });
    }
    
    /**
     * Runs on the looper of the thread that built the popup. It drops searches once the view is
     * detached, and otherwise requests suggestions for the text the message carries.
     */
    private class SearchHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (!attached) return;
            switch (msg.what) {
                case MSG_SEARCH:
                    if (msg.obj != null) {
                        final String searchText = msg.obj.toString();
                        requestSuggestions(searchText);
                    }
                    break;
            }
        }
    }
    
    /**
     * getItem returns the position rather than the Shop, so callers read suggestions directly, as
     * onItemClick does.
     */
    private class SuggestionAdapter extends BaseAdapter {
        /**
         * Height in dp set on each newly inflated row.
         */
        public static final int ITEM_HEIGHT_DP = 53;

        class ViewHolder {
            public ImageView historyImage;
            public ImageView historyClear;
            public TextView nameText;
            public TextView areaText;
        }

        @Override
        public int getCount() {
            return suggestions == null ? 0 : suggestions.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.location_suggestion_item, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        DisplayUtil.dpToPx(context, ITEM_HEIGHT_DP)));
                holder = new ViewHolder();
                holder.historyImage = (ImageView) convertView.findViewById(R.id.history_image);
                holder.historyClear = (ImageView) convertView.findViewById(R.id.history_clear);
                holder.nameText = (TextView) convertView.findViewById(R.id.lsi_name);
                holder.areaText = (TextView) convertView.findViewById(R.id.lsi_area);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            final Shop shop = suggestions.get(position);
            holder.nameText.setText(shop.name);
            // History rows show the history icon and a delete button; search results hide both.
            if(shop.enabled){
                holder.historyImage.setVisibility(View.VISIBLE);
                holder.historyClear.setVisibility(View.VISIBLE);
                holder.historyClear.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the row from both the list and the in-memory history; the stored
                        // string changes only when saveHistory runs on detach.
                        suggestions.remove(position);
                        removeFromHistory(shop);
                        notifyDataSetChanged();
                    }
                    
                });
            }else{
                holder.historyImage.setVisibility(View.GONE);
                holder.historyClear.setVisibility(View.GONE);
            }
            // The area line shows city followed by district, and is hidden when both are empty.
            if (TextUtils.isEmpty(shop.city) && TextUtils.isEmpty(shop.district)) {
                holder.areaText.setVisibility(View.GONE);
            } else {
                holder.areaText.setVisibility(View.VISIBLE);
                holder.areaText.setText(shop.city + shop.district);
            }
            return convertView;
        }
    }
}
