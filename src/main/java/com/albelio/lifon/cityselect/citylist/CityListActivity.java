/*
 * Lets the user pick a city and returns it to the caller as name, code and pinyin extras with
 * RESULT_OK. The main list shows cities loaded from a local SQLite table, with a location header
 * and a hot-city grid added above them as header views. A side letter bar jumps to sections
 * through the section map the adapter builds, and a floating overlay shows the section title. A
 * search box filters through ContactsManager's static contacts list into a second list and is
 * enabled only when that manager's load callback fires. Location results arrive through the
 * LocationCallback methods; requests are stopped in onPause and restarted in onResume while still
 * pending.
 */
package com.albelio.lifon.cityselect.citylist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.cityselect.model.Contacts;
import com.albelio.lifon.widget.Toolbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ContactsAdapter;
import unnamed.ContactsManager;
import unnamed.City;
import unnamed.EmptyCityAdapter;
import unnamed.HotCityAdapter;
import unnamed.Logger;
import unnamed.MapRouteLocator;
import unnamed.PrefsUtils;
import unnamed.SqliteCityDatabase;
import unnamed.ToastUtils;

public class CityListActivity extends Activity implements
        MapRouteLocator.LocationCallback {

    /**
     * Intent extra holding the int type that the T_City query filters on; it defaults to 0 when
     * absent.
     */
    public static final String EXTRA_CITY_TYPE = "city_type";

    /**
     * Result extras for the city name, pinyin and city code, which each selection path sets before
     * finishing.
     */
    public static final String EXTRA_CITY = "city";

    public static final String EXTRA_PINYIN = "pinyin";
    public static final String EXTRA_CITY_CODE = "city_code";

    private TextView overlayText;
    private ListView cityListView;
    private ListView searchResultList;
    private BaseAdapter cityAdapter;
    private MyLetterListView letterListView;
    private SQLiteDatabase database;
    private WindowManager windowManager;
    /**
     * Hides the letter overlay; it is posted on handler when a letter touch ends and cancelled
     * when a new letter is touched.
     */
    private HideOverlayTask hideOverlayTask;
    private Handler handler;

    private View locateHeader;
    private TextView locateStateText; // 定位状态，文本显示： 正在定位 ，或已定位到城市
    private ImageView locateSuccessImg; // 定位成功标识小图，只有在定位到城市时显示
    private View locatingStateView; // 只用来当做点击按钮
    private View locateFailedView; // 定位失败时显示的View
    /**
     * Section titles for the two header rows; they match the first two labels of the letter bar,
     * so touching those labels scrolls to the location and hot-city headers.
     */
    private String[] hotTitles = new String[]{"定位", "热门"};
    private TextView headerText;
    /**
     * Looked up from the location's city code and returned as the code when the located city is
     * picked.
     */
    private String locatedCityCode; // 所定位的城市代码

    private int cityType = 0;
    private ArrayList<City> cities;
    /**
     * Indexed by list position including the two header rows; only the header slots and the first
     * row of each NameSort group hold a title, and the other entries stay null.
     */
    private String[] sectionTitles;
    private EditText searchInput;
    /**
     * Maps a section title to the list position of its first row, counting the header views; for
     * example, a first B city at data index 2 gives position 4.
     */
    private HashMap<String, Integer> sectionPositions;

    private EmptyLayout emptyLayout;

    /**
     * Set in onPause and cleared at the end of onResume, so onResume can tell when it follows a
     * pause.
     */
    private boolean locatingPaused;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        setContentView(R.layout.public_cityhot);
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setNavigationIcon(R.drawable.action_back);
        mToolbar.setTitle(R.string.city_list);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        emptyLayout = (EmptyLayout) findViewById(R.id.search_empty_layout);
        searchInput = (EditText) findViewById(R.id.input);
        // Disabled until ContactsManager reports its data loaded; taps in the meantime only show a
        // toast.
        searchInput.setEnabled(false);
        searchInput.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!searchInput.isEnabled()) {
                    ToastUtils.showShort(CityListActivity.this, getString(R.string.initialing));
                }
            }
        });

        final View clearButton = findViewById(R.id.search_clear);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchInput.setText("");
            }
        });

        searchResultList = (ListView) findViewById(R.id.searchresult);
        ContactsManager.getInstance().search(null, cityType);

        // The adapter starts from ContactsManager's static contacts list and is handed that list
        // again after every search that finds matches.
        final ContactsAdapter contactsAdapter = new ContactsAdapter(ContactsManager.contacts, this);
        searchResultList.setAdapter(contactsAdapter);
        searchResultList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                hideSoftKeyboard();
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        searchResultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is checked against the current size of the static list, because the
                // item is read from that list directly rather than through the adapter.
                if (ContactsManager.contacts != null && ContactsManager.contacts.size() > position) {
                    Contacts contact = ContactsManager.contacts.get(position);
                    // The chosen name is also stored under the "city" key, as the main-list and
                    // location paths do.
                    PrefsUtils.saveString(CityListActivity.this, "city", contact.getName());
                    Intent i = new Intent();
                    i.putExtra(CityListActivity.EXTRA_CITY, contact.getName());
                    i.putExtra(CityListActivity.EXTRA_CITY_CODE, contact.getCode());
                    i.putExtra(CityListActivity.EXTRA_PINYIN, contact.getPinyin());
                    setResult(RESULT_OK, i);

                    hideSoftKeyboard();
                    finish();
                }
            }
        });


        ContactsManager.getInstance().search(null, cityType);


        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The text is trimmed, so whitespace-only input counts as empty: the results list
                // is hidden and a null search is run.
                String text = s.toString().trim();

                if (TextUtils.isEmpty(text)) {
                    clearButton.setVisibility(View.INVISIBLE);
                    ContactsManager.getInstance().search(null, cityType);
                    searchResultList.setVisibility(View.GONE);
                } else {
                    searchResultList.setVisibility(View.VISIBLE);
                    clearButton.setVisibility(View.VISIBLE);
                    ContactsManager.getInstance().search(text, cityType);
                }
                // With no matches, a placeholder adapter replaces the results; the contacts
                // adapter is restored and refreshed once matches exist.
                if (ContactsManager.contacts.size() == 0) {
                    searchResultList.setAdapter(new EmptyCityAdapter(CityListActivity.this));
                } else {
                    searchResultList.setAdapter(contactsAdapter);
                    contactsAdapter.setContacts(ContactsManager.contacts);
                }
            }
        });


        cityListView = (ListView) findViewById(R.id.public_allcity_list);
        letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);

        // Read before loadCities runs, because its query filters on this type.
        cityType = getIntent().getIntExtra(EXTRA_CITY_TYPE, 0);
        locateHeader = inflater.inflate(R.layout.locate_header, cityListView, false);
        locatingStateView = locateHeader.findViewById(R.id.city_locating_state);
        locateStateText = (TextView) locateHeader.findViewById(R.id.city_locate_state);
        locateSuccessImg = (ImageView) locateHeader.findViewById(R.id.city_locate_success_img);
        locateFailedView = locateHeader.findViewById(R.id.city_locate_failed);

        // Both headers are added before setAdapter and occupy list positions 0 and 1, so city i
        // sits at position i + 2; the section positions and item clicks depend on this.
        cityListView.addHeaderView(locateHeader, null, true);

        View view = inflater.inflate(R.layout.public_cityhot_header_padding, cityListView, false);
        headerText = (TextView) view.findViewById(R.id.city_header_text);
        GridView hotCityListView = (GridView) view.findViewById(R.id.public_hotcity_list);
        cityListView.addHeaderView(view, null, true);

        // The default hot cities from the field initializer are replaced only when ContactsManager
        // supplies a list.
        if (ContactsManager.getInstance().getHotCities() != null) {
            hotCities.clear();
            hotCities.addAll(ContactsManager.getInstance().getHotCities());
        }
        final HotCityAdapter hotAdapter = new HotCityAdapter(this, hotCities);
        hotCityListView.setAdapter(hotAdapter);

        hotCityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                City city = hotAdapter.getCity(position);
                Intent i = new Intent();
                i.putExtra(EXTRA_CITY, city.getName());
                i.putExtra(EXTRA_CITY_CODE, city.getCode());
                // The pinyin comes from a name-prefix match against the loaded cities.
                i.putExtra(EXTRA_PINYIN, findPinyin(city.getName()));
                setResult(RESULT_OK, i);
                finish();
            }
        });

        locatingStateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The header text doubles as state: it shows the locating tip while waiting and
                // the city name after a location arrives.
                String clickedCity = locateStateText.getText().toString();
                // 正在定位时点击，什么都不做
                if (!getString(R.string.locating_tip).equals(clickedCity)) {
                    PrefsUtils.saveString(CityListActivity.this, "city", clickedCity);
                    Intent i = new Intent();
                    i.putExtra(EXTRA_CITY, clickedCity);
                    i.putExtra(EXTRA_CITY_CODE, locatedCityCode);
                    i.putExtra(EXTRA_PINYIN, findPinyin(clickedCity));
                    setResult(RESULT_OK, i);
                    finish();
                }
            }
        });

        startLocating();

        SqliteCityDatabase mSqliteCityDatabase = new SqliteCityDatabase(CityListActivity.this);
        mSqliteCityDatabase.open();
        mSqliteCityDatabase.close();
        // loadCities reads through the database field, so it has to run after this direct open and
        // before the close on the next line.
        database = SQLiteDatabase.openOrCreateDatabase(SqliteCityDatabase.DB_DIR_PATH + "/china_city_name.db", null);
        cities = loadCities();
        database.close();

        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());

        // Replaced by CityAdapter's constructor during showCities, which fills both section
        // fields.
        sectionPositions = new HashMap<String, Integer>();
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();
        // The overlay view is created here but is attached to the window only in onResume.
        initOverlay();

        showCities(cities);
        cityListView.setOnItemClickListener(new CityItemClickListener());


        // The loading state stays until ContactsManager's load callback below hides it and enables
        // the search box.
        emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        ContactsManager.getInstance().setLoadCallback(new ContactsManager.ContactsLoadCallback() {

            @Override
            public void onLoaded() {
                emptyLayout.hide();
                searchInput.setEnabled(true);
                // Clearing the text fires afterTextChanged with empty input, which runs the null
                // search and hides the results list.
                searchInput.setText("");
            }
        });

    }

    /**
     * Puts the header back into the locating state before requesting, so a header click during the
     * wait matches the tip and is ignored.
     */
    public void startLocating() {
        locateFailedView.setVisibility(View.GONE);
        locateStateText.setVisibility(View.VISIBLE);
        locateSuccessImg.setVisibility(View.GONE);
        locateStateText.setText(getString(R.string.locating_tip));

        MapRouteLocator.getInstance(this).requestLocationWithInterval(this, 0L);
    }

    @Override
    public void onLocationReceived(BDLocation location) {
        // A null location is handled as an error; a null or empty city name shows the failure
        // view, and otherwise the city name and the success icon replace the tip.
        if (location != null) {
            if (location.getCity() == null || location.getCity().equals("")) {
                locatingStateView.setVisibility(View.GONE);
                locateFailedView.setVisibility(View.VISIBLE);

            } else {
                locateFailedView.setVisibility(View.GONE);
                locateStateText.setVisibility(View.VISIBLE);
                locateSuccessImg.setVisibility(View.VISIBLE);

                locateStateText.setText(location.getCity());
                // Mapped from the location's city code through MapRouteLocator.cityCodeMap; the
                // header click returns it as EXTRA_CITY_CODE.
                locatedCityCode = MapRouteLocator.cityCodeMap.get(location.getCityCode());
            }
        } else {
            onLocationError(-1, "");
        }

    }

    @Override
    public void onLocationError(int errCode, String error) {
        locatingStateView.setVisibility(View.GONE);
        locateFailedView.setVisibility(View.VISIBLE);

    }

    private ArrayList<City> loadCities() {
        ArrayList<City> cities = new ArrayList<City>();

        // Ordered by NameSort so rows that share a section letter are adjacent; both the section
        // map and the per-row headers compare neighbouring rows and rely on this order.
        Cursor cursor = database.rawQuery("SELECT * FROM T_City WHERE Type=" + cityType + " ORDER BY NameSort", null);

        // Each row becomes a City with name, sort key, id, pinyin and code, each read by column
        // name.
        for (int i = 0; i < cursor.getCount(); i++) {
            cursor.moveToPosition(i);
            City city = new City();

            city.setName(cursor.getString(cursor
                    .getColumnIndex("CityName")));
            city.setNameSort(cursor.getString(cursor
                    .getColumnIndex("NameSort")));
            city.setId(cursor.getInt(cursor
                    .getColumnIndex("ID")));
            city.setPinyin(cursor.getString(cursor
                    .getColumnIndex("QuanPin")));
            city.setCode(cursor.getString(cursor
                    .getColumnIndex("CityCode")));
            cities.add(city);
        }
        cursor.close();
        return cities;
    }


    private void showCities(List<City> list) {
        // A null list sets no adapter, and the section fields are then left unfilled.
        if (list != null) {
            cityAdapter = new CityAdapter(this, list);
            cityListView.setAdapter(cityAdapter);

        }
    }

    private void initOverlay() {

        // Inflated without a parent because it is added as a separate window in onResume.
        overlayText = (TextView) LayoutInflater.from(this).inflate(
                R.layout.overlay, null);
        overlayText.setVisibility(View.INVISIBLE);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The window is not focusable and not touchable, so touches pass through to the list and
        // letter bar beneath the overlay.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);

        // Added on each resume and removed in onPause, which keeps additions and removals paired
        // across pause and resume cycles.
        windowManager.addView(overlayText, lp);

        // Requests stopped in onPause are restarted if no location had arrived yet.
        if (locatingPaused && locateFailedView.getVisibility() != View.VISIBLE
                && getString(R.string.locating_tip).equals(locateStateText.getText().toString())) {
            startLocating();
        }
        // Cleared after the check; on the first resume the flag is already false, because onCreate
        // has started locating itself.
        locatingPaused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location requests stop whenever the activity leaves the foreground.
        MapRouteLocator.getInstance(this).stopRequests();
        locatingPaused = true;
        // A failed removal, such as when the view is not attached, is only logged.
        try {
            windowManager.removeView(overlayText);
        } catch (Exception e) {
            Logger.e("cityList", "onPause()");
        }
    }

    /**
     * Scrolls the list to the section of the touched letter and shows its title in the overlay;
     * letters with no cities are absent from sectionPositions and do nothing.
     */
    private class LetterTouchListener implements
            MyLetterListView.OnLetterTouchListener {

        @Override
        public void onLetterSelected(String s) {
            Logger.d("touch letter", "s=" + s);
            if (sectionPositions.get(s) != null) {
                int position = sectionPositions.get(s);
                Logger.d("touch letter", "position=" + position);

                // Touching 定位 or 热门 maps to position 0 or 1, which scrolls to the location header
                // or the hot-city header.
                cityListView.setSelection(position);
                overlayText.setText(sectionTitles[position]);
                overlayText.setVisibility(View.VISIBLE);
                // Cancelling a pending hide keeps the overlay visible while the finger moves
                // across letters.
                handler.removeCallbacks(hideOverlayTask);

            }
        }

        @Override
        public void onTouchEnded() {
            // The overlay stays visible for 500 ms after the finger lifts.
            handler.postDelayed(hideOverlayTask, 500);
        }
    }

    private class HideOverlayTask implements Runnable {

        @Override
        public void run() {
            overlayText.setVisibility(View.GONE);

        }

    }

    /**
     * Its constructor also rebuilds the activity's sectionTitles and sectionPositions from the
     * list, so it must receive the NameSort-ordered cities; the title array is sized for the
     * cities plus the two header slots.
     */
    private class CityAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<City> cityList;


        public CityAdapter(Context context, List<City> list) {
            inflater = LayoutInflater.from(context);
            this.cityList = list;
            sectionPositions = new HashMap<String, Integer>();
            sectionTitles = new String[list.size() + hotTitles.length];

            for (int i = 0; i < hotTitles.length; i++) { // 把定位和热门加入
                sectionTitles[i] = hotTitles[i];
                sectionPositions.put(sectionTitles[i], i);
            }
            // Only the first row of each NameSort run is recorded, at i plus the header count;
            // sort keys A, A, B give A at position 2 and B at position 4.
            for (int i = 0; i < list.size(); i++) {
                String currentStr = list.get(i).getNameSort();
                // 上个汉语拼音首字母，如果不存在为“ ”
                String previewStr = (i - 1) >= 0 ? list.get(i - 1)
                        .getNameSort() : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = list.get(i).getNameSort();
                    sectionPositions.put(name, hotTitles.length + i);
                    sectionTitles[hotTitles.length + i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return cityList.size();
        }

        @Override
        public Object getItem(int position) {

            return cityList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Rows are recycled through the ViewHolder stored as the view's tag, so both branches
            // below must set the visibility of every view.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.public_city_list_item, null);
                holder = new ViewHolder();

                holder.alphaText = (TextView) convertView.findViewById(R.id.alpha);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.public_cityhot_item_textview);
                holder.divider = convertView.findViewById(R.id.bottom_divider);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.nameText.setText(cityList.get(position).getName());

            // A row starts a section when its NameSort differs from the previous row's; the first
            // row compares with a single space, so it shows its letter unless its own sort key is
            // a space.
            String previewStr = (position - 1) >= 0
                    ? cityList.get(position - 1).getNameSort()
                    : " ";

            String currentStr = cityList.get(position).getNameSort();
            if (!previewStr.equals(currentStr)) {
                holder.alphaText.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
                holder.alphaText.setText(currentStr);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.alphaText.setVisibility(View.GONE);
            }


            return convertView;
        }

        private class ViewHolder {
            TextView alphaText;
            TextView nameText;
            View divider;
        }

    }

    class CityItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // Header rows give no City: the list wraps the adapter for its header views and
            // returns their null data for positions 0 and 1, which the null check below skips.
            City city = (City) cityListView.getAdapter().getItem(position);

            if (city != null) {
                PrefsUtils.saveString(CityListActivity.this, "city", city.getName());
                Intent i = new Intent();
                i.putExtra(CityListActivity.EXTRA_CITY, city.getName());
                i.putExtra(CityListActivity.EXTRA_CITY_CODE, city.getCode());
                i.putExtra(CityListActivity.EXTRA_PINYIN, city.getPinyin());
                setResult(RESULT_OK, i);
                finish();
            }
        }

    }


    /**
     * The pinyin of the listed city that the name starts with, so the located "北京市" gets that of
     * 北京; empty when no listed city matches.
     */
    private String findPinyin(String name) {
        // Stops at the first city in NameSort order whose name is a prefix of the given name, and
        // relies on cities having been loaded in onCreate.
        for (City city : cities) {
            if (name.startsWith(city.getName())) {
                return city.getPinyin();
            }
        }
        return "";
    }

    /**
     * Hides the input method from the search box's window and clears the box's focus; it runs when
     * the results list scrolls and when a search result is picked.
     */
    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        searchInput.clearFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Filled by an instance initializer before onCreate runs, so it holds these defaults unless
     * ContactsManager supplies hot cities; each entry is built from a name and a code string.
     */
    private List<City> hotCities = new ArrayList<City>() {
        {
            add(new City("北京", "010"));
            add(new City("上海", "021"));
            add(new City("广州", "020"));
            add(new City("深圳", "0755"));
            add(new City("杭州", "0571"));
            add(new City("南京", "025"));
            add(new City("天津", "022"));
            add(new City("武汉", "027"));
            add(new City("重庆", "023"));
        }
    };

}
