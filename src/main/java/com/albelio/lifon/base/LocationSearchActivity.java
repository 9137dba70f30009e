/*
 * Lets the user find a place by typing a query or by picking a recent one, and returns the chosen
 * name and coordinates to the calling screen. Each text edit cancels and re-posts a delayed
 * message to SearchHandler, which then calls requestSuggestions. The network response fills the
 * suggestion list only if the typed text is unchanged and the activity has not stopped. Tapping a
 * suggestion or history row moves that place to the front of an in-memory history capped at six
 * entries, then finishWithLocation converts the coordinates and finishes with an Intent extra.
 * History is read from SharedPrefs in onResume and written back in onStop as HistoryItem strings
 * joined by "@@".
 */
package com.albelio.lifon.base;

import unnamed.ApiUrls;
import unnamed.UrlUtils;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.android.volley.VolleyError;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.ui.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import unnamed.ConfigRequest;
import unnamed.ResponseCallback;
import unnamed.DisplayUtil;
import unnamed.Logger;
import unnamed.RequestQueueHolder;
import unnamed.MapRouteLocator;
import unnamed.ShopListResponse;
import unnamed.PriorityTask;
import unnamed.UrlEncoder;
import unnamed.SharedPrefs;
import unnamed.TaskExecutor;

/**
 * Serves as its own TextWatcher and as the click listener of both lists; onItemClick tells the
 * lists apart by comparing the parent view.
 */
public class LocationSearchActivity extends BaseActivity implements
		TextWatcher, AdapterView.OnItemClickListener {
    
    /**
     * Debounce window in milliseconds: a search runs only after the text has stayed unchanged this
     * long.
     */
    private static final int DELAY_MILLIS = 400;
    
    /**
     * Upper bound on stored picks; onItemClick trims the oldest entry once a new pick pushes the
     * size past it.
     */
    private static final int MAX_HISTORY = 6;
    
    /**
     * Joins serialized HistoryItems in the saved preference string, so a place name containing
     * "@@" would be read back as two separate records.
     */
    private static final String HISTORY_SEPARATOR = "@@";
    
    private EditText searchInput;
    private ImageButton clearButton;
    
    private ListView resultList;
    private TextView noResultText;
    
    private ListView historyList;
    private TextView historyLabel;
    
    private InputMethodManager inputMethodManager;
    private SuggestionAdapter suggestionAdapter;
    private List<ShopListResponse.Shop> suggestions = new ArrayList<ShopListResponse.Shop>();

    private HistoryAdapter historyAdapter;
    /**
     * Read and changed on the main thread; saveHistory copies it there before writing in the
     * background.
     */
    private List<HistoryItem> history = Collections.synchronizedList(new ArrayList<HistoryItem>());
    
    /**
     * Set in onStop and cleared in onResume; both SearchHandler and the network callback check it
     * to drop work that arrives while the activity is stopped.
     */
    private boolean paused;
    
    /**
     * Delayed MSG_SEARCH messages carry the query text, so removeMessages can cancel a pending
     * search that has not yet fired.
     */
    private SearchHandler handler = new SearchHandler(this);
    private static final int MSG_SEARCH = 1;
    
    /**
     * Latest text seen by afterTextChanged; a response is applied only if the query it was made
     * for still equals this value.
     */
    private String searchText;
    
    /**
     * Result codes passed to setResult, chosen by the picked flag of finishWithLocation.
     */
    public static final int RESULT_PICKED = 1;
    public static final int RESULT_OTHER = 2;
    
    public static final String BAIDU_AK = "YOUR_BAIDU_AK";
    /**
     * The %s placeholder is filled with the URL-encoded query in requestSuggestions, and the key
     * is masked before the URL is logged.
     */
    private static final String SUGGESTION_URL = ApiUrls.web("http://api.map.baidu.com/place/v2/suggestion?query=%s&region=131&output=json&ak=" + BAIDU_AK);
    
	public static int REQUEST_CODE = 101;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        
        initViews();
    }

    private void initViews() {
        this.resultList = (ListView) findViewById(R.id.results);
        this.noResultText = (TextView) findViewById(R.id.text_noresult);
        this.historyLabel = (TextView) findViewById(R.id.history);
        
        this.searchInput = (EditText) findViewById(R.id.right_input);

        // Routed through onBackPressed so that the first tap only dismisses the keyboard while the
        // input has focus.
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        
        this.clearButton = (ImageButton) findViewById(R.id.clear);
        this.clearButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });
        
        this.inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Losing focus hides both the suggestion list and the no-result text, leaving the history
        // list in view; gaining focus opens the soft keyboard.
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus) {
                    resultList.setVisibility(View.GONE);
                    noResultText.setVisibility(View.GONE);
                } else if(v.getId() == R.id.right_input) {
                    if(hasFocus) {
                        inputMethodManager.showSoftInput(searchInput, 0);
                    }
                }
            }
        });
        // Focus is requested before the TextWatcher is attached, so the initial focus change runs
        // no search.
        searchInput.requestFocus();
        searchInput.addTextChangedListener(this);

        this.suggestionAdapter = new SuggestionAdapter();
        this.resultList.setAdapter(suggestionAdapter);
        this.resultList.setOnItemClickListener(this);

        // Both lists share this activity as click listener; the history adapter is bound here but
        // stays empty until loadHistory completes.
        this.historyList = (ListView) findViewById(R.id.al_history_list);
        this.historyList.setOnItemClickListener(this);
        historyAdapter = new HistoryAdapter();
        historyList.setAdapter(historyAdapter);
    }

    @Override
    public void onBackPressed() {
        // With focus, back only hides the keyboard and clears focus, which also hides the results
        // through the focus listener; a second back leaves the screen.
        if(searchInput.hasFocus()) {
            InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
            searchInput.clearFocus();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        // Reloads on every resume, so edits made to the history during this visit are replaced by
        // whatever onStop last saved.
        loadHistory();

    }
    
    @Override
    protected void onStop() {
        super.onStop();
        paused = true;
        saveHistory();
    }

    private void saveHistory() {
         // The copy is taken on the calling thread so the background task never iterates the live
         // list while clicks change it. An empty history writes an empty string, which loadHistory
         // treats as no history.
         final List<HistoryItem> snapshot = new ArrayList<HistoryItem>(history);
         TaskExecutor.execute(new PriorityTask() {
             @Override
             public void execute() {
                 StringBuilder builder = new StringBuilder();
                 if (!snapshot.isEmpty()) {
                     boolean first = true;
                     for (HistoryItem address : snapshot) {
                         if (first) {
                             first = false;
                         } else {
                             builder.append(HISTORY_SEPARATOR);
                         }
                         builder.append(address.toString());
                     }
                 }
                 SharedPrefs.putString("location_pick_history", builder.toString());
             }
         });
    }
    
    private void loadHistory() {
        // The preference is read in doInBackground and its result is handed to onPostExecute,
        // which rebuilds the list and updates the views.
        TaskExecutor.execute(new TaskExecutor.TaskCallback<Object>() {
            @Override
            public Object doInBackground() {
                return readHistory();
            }

            @Override
            public void onPostExecute(Object addresses) {
                applyHistory((String[]) addresses);
            }

            // Returns null for a missing or empty preference, which applyHistory treats as no
            // history.
            public String[] readHistory() {
                // The in-memory list is emptied and refilled together in onPostExecute.
                String his = SharedPrefs.getString("location_pick_history");
                String[] addresses = null;
                if (!TextUtils.isEmpty(his)) {
                    addresses = his.split(HISTORY_SEPARATOR);
                }
                
                return addresses;
            }

            public void applyHistory(String[] addresses) {
                history.clear();
                if (addresses != null) {
                    for (int i = 0; i < addresses.length; i++) {
                        // Malformed records come back null and are skipped, so a single bad entry
                        // does not drop the rest of the saved history.
                        HistoryItem item = HistoryItem.parse(addresses[i]);
                        if (item != null) {
                            history.add(item);
                        }
                    }
                    // The label is INVISIBLE rather than GONE, so the layout keeps its space even
                    // when no history exists.
                    if (history.isEmpty()) {
                        historyLabel.setVisibility(View.INVISIBLE);
                    } else {
                        historyLabel.setVisibility(View.VISIBLE);
                    }
                    historyAdapter.notifyDataSetChanged();
                } else {
                    historyLabel.setVisibility(View.INVISIBLE);
                    historyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void requestSuggestions(final String text) {
        // Empty text clears the list without a request. The no-result text shows only if the
        // result list is still visible; afterTextChanged has already hidden it for empty input.
        if (TextUtils.isEmpty(text)) {
            this.suggestions.clear();
            suggestionAdapter.notifyDataSetChanged();
            if (resultList.getVisibility() == View.VISIBLE) {
                noResultText.setVisibility(View.VISIBLE);
            }
            return;
        }
        
        Logger.d("Location", "suggestion call text = " + text);
        // Locale.US keeps the format call independent of the device locale.
        String url = String.format(Locale.US, SUGGESTION_URL, UrlUtils.urlEncode(text));
        // the access key is masked before logging
        Logger.d("Location", "location suggestion" + url.replace(BAIDU_AK, "***"));
        ConfigRequest req = new ConfigRequest(url, new ResponseCallback<String>() {
            @Override
            public void onResponse(String result) {
                // drop stale responses for an older query or after the activity stopped
                if (paused || searchText == null || !searchText.equals(text)) {
                    return;
                }
                
                // A parse failure, a null list and an empty list all fall through to the no-result
                // path below, which clears any older suggestions.
                boolean hasSugg = false;
                if (!TextUtils.isEmpty(result)) {
                    ShopListResponse  resp = ShopListResponse.parse(result);
                    if (resp != null) {
                        List<ShopListResponse.Shop> list = resp.shops;
                        if (list != null && list.size() > 0) {
                            hasSugg = true;
                            suggestions.clear();
                            suggestions.addAll(list);
                            suggestionAdapter.notifyDataSetChanged();
                        }
                    }
                }
                if (!hasSugg) {
                    suggestions.clear();
                    suggestionAdapter.notifyDataSetChanged();
                    noResultText.setVisibility(View.VISIBLE);
                }
            }
            
            @Override
            public void onError(VolleyError error) {
                super.onError(error);
            }
            
        });
        RequestQueueHolder.getInstance(this).add(req);
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
        
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any earlier "no result" notice is hidden on every edit and shown again only if the new
        // query finds nothing.
        noResultText.setVisibility(View.GONE);
        
        searchText = s.toString();
        if(TextUtils.isEmpty(searchText)) {
            clearButton.setVisibility(View.INVISIBLE);
            resultList.setVisibility(View.GONE);
        } else {
            // The result list is shown as soon as any text exists, before suggestions arrive, so
            // it still lists the previous query's entries until the response replaces them.
            if(resultList.getVisibility() != View.VISIBLE) {
                resultList.setVisibility(View.VISIBLE);
            }
            clearButton.setVisibility(View.VISIBLE);
        }
        
        // debounce: only the last text typed within the delay is searched
        Message msg = handler.obtainMessage(MSG_SEARCH);
        // An empty string is still posted, not null, so clearing the input also reaches
        // requestSuggestions and empties the suggestion list.
        msg.obj = searchText;
        handler.removeMessages(MSG_SEARCH);
        handler.sendMessageDelayed(msg, DELAY_MILLIS);
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {
        inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        
        LatLng latLng = null;
        String address = null;
        if(parent == resultList) {
            // Guards against a click landing after the list has shrunk, so an out-of-range index
            // is ignored.
            if(position < suggestions.size()) {
                ShopListResponse.Shop item = suggestions.get(position);
                if(item != null && item.location != null) {
                    ShopListResponse.Shop.GeoPoint location = item.location;
                    HistoryItem picked = new HistoryItem();
                    picked.name = item.name;
                    picked.lat = location.lat;
                    picked.lng = location.lng;
                    // equals compares only names, so a new pick replaces an older entry with the
                    // same name even if its coordinates differ. Example: with six entries, a new
                    // name makes seven at index 0, and index 6 is removed.
                    if (history.contains(picked)) {
                        history.remove(picked);
                    }
                    history.add(0, picked);
                    if (history.size() > MAX_HISTORY) {
                        history.remove(history.size() - 1);
                    }
                    latLng = new LatLng(location.lat, location.lng);
                    address = item.name;
                }
            }
        } else if (parent == historyList) {
            // A history pick only moves its entry to the front; the size does not change, so no
            // trimming is needed.
            if (position < history.size()) {
                HistoryItem his = history.get(position);
                history.remove(his);
                history.add(0, his);
                latLng = new LatLng(his.lat, his.lng);
                address = his.name;
            }
            
        }
        // A null latLng means the row had no coordinates or the index was stale, and the activity
        // stays open.
        if (latLng != null) {
            App.LocationInfo info = new App.LocationInfo();
            info.latLng = latLng;
            info.address = address;
            // Both coordinate sources go through the conversion, and with picked false the result
            // code is RESULT_OTHER.
            finishWithLocation(info, true, false);
        }
    }
    

    private void finishWithLocation(App.LocationInfo info, boolean bd09tgcj02, boolean picked) {
        LatLng latLng = info.latLng;
        // Indices 0 and 1 of the returned array are used as latitude and longitude of the new
        // LatLng.
        if (bd09tgcj02) {
            double[] locationMars = MapRouteLocator.bd09ToGcj02( latLng.latitude, latLng.longitude, null);
            info.latLng = new LatLng(locationMars[0], locationMars[1]);
        }
        Intent i = new Intent();
        i.putExtra("location", info);
        setResult(picked ? RESULT_PICKED : RESULT_OTHER, i);
        ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.clearFocus();
        finish();
    }
    
    /**
     * Shared by both adapters, which inflate the same row layout and differ only in which icons
     * they show.
     */
    class ViewHolder {
        public ImageView clearIcon;
        public TextView area;
        public TextView name;
        public ImageView icon;
    }
    
    private class SuggestionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // getItem and getItemId both return the position; callers read rows from the
            // suggestions list directly.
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplication(), R.layout.location_suggestion_item, null);
                // Row height is fixed at 48 dp converted to pixels, because a view inflated
                // without a parent has no layout parameters of its own.
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getApplicationContext(), 48.0F)));
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.lsi_name);
                holder.area = (TextView) convertView.findViewById(R.id.lsi_area);
                holder.icon = (ImageView) convertView.findViewById(R.id.history_image);
                holder.clearIcon = (ImageView) convertView.findViewById(R.id.history_clear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.drawable.location_suggestion_search);
            // Recycled rows may come from a binding that showed the clear icon, so every
            // visibility is set on each bind.
            holder.clearIcon.setVisibility(View.GONE);
            ShopListResponse.Shop item = suggestions.get(position);
            holder.name.setText(item.name);
            // The area line is hidden only when both city and district are empty; otherwise they
            // are shown joined with no separator.
            if(TextUtils.isEmpty(item.city) && TextUtils.isEmpty(item.district)) {
                holder.area.setVisibility(View.GONE);
            } else {
                holder.area.setVisibility(View.VISIBLE);
                holder.area.setText(item.city + item.district);
            }
            return convertView;
        }

    }
    
    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return history == null ? 0 : history.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(getApplication(), R.layout.location_suggestion_item, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(getApplicationContext(), 48.0F)));
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.lsi_name);
                holder.area = (TextView) convertView.findViewById(R.id.lsi_area);
                holder.icon = (ImageView) convertView.findViewById(R.id.history_image);
                holder.clearIcon = (ImageView) convertView.findViewById(R.id.history_clear);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.icon.setVisibility(View.VISIBLE);
            holder.clearIcon.setVisibility(View.VISIBLE);
            final HistoryItem item = history.get(position);
            // The listener is set again on every bind because recycled rows would otherwise remove
            // the item they showed earlier.
            holder.clearIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    removeItem(item);
                    notifyDataSetChanged();
                }
            });
            holder.name.setText(item.name);
            return convertView;
        }
        
        /**
         * Besides removing the item, hides the history label once the list becomes empty; the
         * caller then refreshes the list.
         */
        public void removeItem(HistoryItem item) {
            if (history.contains(item)) {
                history.remove(item);
            }
            if (history.isEmpty()) {
                historyLabel.setVisibility(View.INVISIBLE);
            }
        }

    }

    /**
     * Static, and holding the activity only through a WeakReference, so a pending delayed search
     * does not keep a finished activity alive.
     */
    private static class SearchHandler extends Handler {
        
        private WeakReference<LocationSearchActivity> activityRef;
        public SearchHandler(LocationSearchActivity activity) {
            activityRef = new WeakReference<LocationSearchActivity>(activity);
        }
        
        @Override
        public void handleMessage(Message msg) {
            LocationSearchActivity activity = activityRef.get();
            // Messages delivered after the activity is collected or stopped are dropped.
            if(activity == null || activity.paused) {
                return;
            }
            
            switch(msg.what) {
            case MSG_SEARCH: 
                if (msg.obj != null) {
                    activity.requestSuggestions(msg.obj.toString());
                }
                break;
            }
        }
    }
    
    /**
     * A picked place, stored as "name|lat|lng"; two items are equal when their names are.
     */
    static class HistoryItem {
        private static String SEPARATOR = "|";
        /**
         * The separator is escaped because split takes a regular expression, and a bare "|" would
         * split between every character.
         */
        private static String SPLIT_REGEX = "\\" + SEPARATOR;
        public double lat;
        public double lng;
        public String name;
        
        @Override
        public String toString() {
            // Produces "name|lat|lng", for example "Park|31.2|121.5"; a null name is written as
            // the text "null".
            StringBuilder builder = new StringBuilder();
            builder.append(name);
            builder.append(SEPARATOR);
            builder.append(String.valueOf(lat));
            builder.append(SEPARATOR);
            builder.append(String.valueOf(lng));
            
            return builder.toString();
        }
        
        public static HistoryItem parse(String line) {
            HistoryItem address = null;
            if (!TextUtils.isEmpty(line)) {
                String[] items = line.split(SPLIT_REGEX);
                // Needs at least three fields. A name containing "|", such as "A|B|1|2", shifts
                // the fields, so parsing "B" as a number throws and the record becomes null.
                if (items != null && items.length >= 3) {
                    try {
                        address = new HistoryItem();
                        address.name = items[0];
                        address.lat = Double.parseDouble(items[1]);
                        address.lng = Double.parseDouble(items[2]);
                    } catch (Exception e) {
                        address = null;
                    }
                }
            }
            
            return address;
        }
        
        @Override
        public boolean equals(Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof HistoryItem)) {
                return false;
            }
            
            // An item with a null name equals only itself, so it can never be found by contains or
            // removed by remove with another instance.
            if (this.name == null) {
                return false;
            }
            
            return this.name.equals(((HistoryItem) o).name);
            
        }
    }
}
