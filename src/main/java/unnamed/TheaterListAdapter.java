/*
 * Recycler adapter that lists theaters as expandable rows; a click on a row's header toggles an
 * open flag stored on the TheaterInfo item. Opening a row turns the date keys of its showtime map
 * into sorted date tabs. Selecting a date fills the time tabs for that date, and selecting a time
 * hands that showtime's provider list to a nested two-column grid adapter. The grid groups
 * providers by source into one cell each, plus a trailing theater-detail cell. Clicking a cell
 * opens the cheapest provider's deeplink, or first shows a room picker when the source has several
 * sessions.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.movie.ShowTimeInfo;
import com.albelio.lifon.movie.Theater;
import com.albelio.lifon.view.TheaterExpandableLayout;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TheaterListAdapter extends BaseLoadMoreAdapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Cleared the first time position 0 is bound, so only that first bind auto-expands a row;
     * later rebinds keep whatever open state the items carry.
     */
    private boolean isFirstOpen = true;
    private ItemActionListener clickListener;
    /**
     * Receives onDeeplink after each deeplink opened from an action cell.
     */
    protected DisplayMode deeplinkCallback;
    /**
     * Passed to Deeplink.open; it stays null when the three-argument constructor is used.
     */
    private StringCallback2 referrer;

    public TheaterListAdapter(Context context, ItemActionListener listener, DisplayMode deeplinkCallback) {
        this.context = context;
        clickListener = listener;
        inflater = LayoutInflater.from(context);
        this.deeplinkCallback = deeplinkCallback;
    }

    public TheaterListAdapter(Context context, ItemActionListener listener, DisplayMode deeplinkCallback, StringCallback2 referrer) {
        this(context, listener, deeplinkCallback);
        this.referrer = referrer;
    }

    @Override
    protected int getFooterBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return inflater.inflate(R.layout.theater_list_item, parent, false);
    }

    @Override
    protected BaseHolder createItemHolder(View itemView, int viewType) {
        // View type is always 0, since createItemView inflates a single layout.
        return new TheaterViewHolder(0, itemView);
    }

    @Override
    protected void bindItem(BaseHolder holder, int position) {
        super.bindItem(holder, position);
        TheaterViewHolder mHolder = (TheaterViewHolder) holder;
        //绑定item的数据时，判断是不是第一个item，如果是，就给其展开
        final Theater.TheaterInfo item = (Theater.TheaterInfo) getItem(position);
        // The open flag is written onto the item rather than the holder, so bind reads it back and
        // keeps it across recycling.
        if (0 == position && isFirstOpen) {
            item.setOpen(true);
            isFirstOpen = false;
        }
        mHolder.bind(item);
    }

    class TheaterViewHolder extends BaseHolder implements View.OnClickListener {
        private static final String DATE_PATTERN = "yyyy-MM-dd";
        public Theater.TheaterInfo theater;

        public TextView nameView;
        public TextView ratingView;
        public RatingBar ratingBar;
        public TextView priceView;
        public TextView addressView;
        public TextView distanceView;
        public ImageView grouponIcon;
        public TextView noSessionView;

        private TabLayout dateTabs;
        private TabLayout timeTabs;
        private RecyclerView actionList;

        private TheaterExpandableLayout expandableLayout;
        /**
         * Parses showtime-map keys in yyyy-MM-dd form; the same instance is used for sorting and
         * for building labels.
         */
        private final SimpleDateFormat dateParser = new SimpleDateFormat(DATE_PATTERN);
        private SimpleDateFormat displayDateFormat;

        private MovieActionAdapter actionAdapter;
        private TabLayout.OnTabSelectedListener timeTabListener;
        private TabLayout.OnTabSelectedListener dateTabListener;

        private Context context;

        /**
         * The item layout's root must be a TheaterExpandableLayout, because itemView is cast to
         * it. The tab listeners are built once per holder and re-attached on every bind.
         */
        public TheaterViewHolder(int viewType, View itemView) {
            super(viewType, itemView);

            expandableLayout = (TheaterExpandableLayout) itemView;
            context = itemView.getContext();
            displayDateFormat = new SimpleDateFormat(context.getString(R.string.movie_display_date_format));

            nameView = (TextView) itemView.findViewById(R.id.tli_name);
            ratingView = (TextView) itemView.findViewById(R.id.tli_rating);
            ratingBar = (RatingBar) itemView.findViewById(R.id.tli_rating_bar);
            priceView = (TextView) itemView.findViewById(R.id.tli_price);
            addressView = (TextView) itemView.findViewById(R.id.tli_address);
            distanceView = (TextView) itemView.findViewById(R.id.tli_distance);
            grouponIcon = (ImageView) itemView.findViewById(R.id.tli_groupon_count);
            noSessionView = (TextView) itemView.findViewById(R.id.theater_no_session);

            expandableLayout.getHeaderView().setOnClickListener(this);

            actionList = (RecyclerView) itemView.findViewById(R.id.movie_actions);
            dateTabs = (TabLayout) itemView.findViewById(R.id.tli_date_tab_layout);
            timeTabs = (TabLayout) itemView.findViewById(R.id.tli_time_tab_layout);
            // One MovieActionAdapter per holder; each time-tab selection replaces its data instead
            // of creating a new adapter.
            actionList.setLayoutManager(new GridLayoutManager(context, 2));
            actionAdapter = new MovieActionAdapter();
            actionList.setAdapter(actionAdapter);

            // Each time tab's tag is the ShowTimeInfo set in showTimeTabs. setData issues no
            // change notification itself, so swapping in the same adapter instance is what makes
            // the grid rebuild from the new data.
            timeTabListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TrackingEvents.track("movie_price_detail");
                    ShowTimeInfo showTime = (ShowTimeInfo) tab.getTag();
                    Logger.d("mTimeTabSelectedListener", showTime.getStarttime() + "-" + this.toString());
                    List<ShowTimeInfo.ProviderInfo> sessionsForTime = showTime.getProvider();
                    actionAdapter.setData(showTime, sessionsForTime, theater);
                    actionList.swapAdapter(actionAdapter, false);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            };
            // Each date tab's tag is the map key set in showDateTabs; selecting it rebuilds the
            // time tabs for that date.
            dateTabListener = new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TrackingEvents.track("movie_price_detail");
                    String date = String.valueOf(tab.getTag());
                    Logger.d("mDataTabSelectedListener", date);
                    showTimeTabs(date);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            };
        }

        public void bind(Theater.TheaterInfo obj) {
            this.theater = obj;
            // The listeners read the holder's theater field, which is assigned just above, so
            // callbacks after a rebind use the newly bound item.
            dateTabs.setOnTabSelectedListener(dateTabListener);
            timeTabs.setOnTabSelectedListener(timeTabListener);

            // Open items expand and rebuild their date tabs from the current map. Closed items
            // only collapse; their tabs are not rebuilt here.
            if (obj.isOpen()) {
                expandableLayout.expand(true);
                showDateTabs();
            } else {
                expandableLayout.collapse(true);
            }
            nameView.setText(obj.getName());
            // The rating is halved to fit the bar, e.g. 8.4 gives 4.2 stars while the text reads
            // "8.4分".
            ratingBar.setRating(obj.getRating() / 2);
            ratingView.setText(String.format(Locale.ENGLISH, "%.1f分", obj.getRating()));
            priceView.setText(String.valueOf(obj.getPrice()));
            addressView.setText(obj.getAddress());

            // length counts the characters of the price as text, e.g. 45 gives 2. The highlight
            // below covers characters 0 to length of the formatted string, so it lands on the
            // price only when movie_price starts with it.
            int length = String.valueOf(obj.getPrice()).length();
            // A negative price shows the no-tickets text. A non-negative price with an empty or
            // null showtime map shows the short no-play text instead of the price.
            if (obj.getPrice() >= 0) {
                if (hasShowTimes()) {
                    priceView.setText(SpanUtils.highlightRange(
                            context.getApplicationContext(),
                            String.format(context.getResources().getString(R.string.movie_price
                            ), obj.getPrice()), 0, length));
                } else {
                    priceView.setText(R.string.theater_no_play_short);
                }
            } else {
                priceView.setText(R.string.no_tickets);
            }
            distanceView.setText(obj.getDistanceDisplay(context));

            // The icon is shown for any count of zero or more, and hidden only for negative
            // counts.
            if (obj.getGrouponCount() >= 0) {
                grouponIcon.setVisibility(View.VISIBLE);
            } else {
                grouponIcon.setVisibility(View.GONE);
            }
        }

        /**
         * True only for a non-null map with at least one key.
         */
        private boolean hasShowTimes() {
            Map<String, List<ShowTimeInfo>> showTimeInfoMap = theater.getShowTimeInfos();
            return showTimeInfoMap != null && showTimeInfoMap.size() > 0 && !showTimeInfoMap.keySet().isEmpty();
        }

        /**
         * Clears and rebuilds the date tabs for the current theater. A null or empty map switches
         * the row to the no-session view.
         */
        private void showDateTabs() {
            dateTabs.removeAllTabs();
            Map<String, List<ShowTimeInfo>> showTimeInfoMap = theater.getShowTimeInfos();
            if (showTimeInfoMap == null || showTimeInfoMap.size() <= 0) {
                showNoSession();
                return;
            }
            showContent();
            List<String> keys = new ArrayList<String>(showTimeInfoMap.keySet());
            // Keys are ordered by parsed time; if either key fails to parse, the pair compares as
            // equal. The millisecond difference is cast to int: one day apart gives 86,400,000,
            // but gaps beyond about 24.8 days exceed int range and the cast can give the wrong
            // sign.
            Collections.sort(keys, new Comparator<String>() {
                @Override
                public int compare(String lhs, String rhs) {
                    return compareDates(lhs, rhs);
                }

                public int compareDates(String lhs, String rhs) {
                    long d1, d2;
                    try {
                        d1 = dateParser.parse(lhs).getTime();
                        d2 = dateParser.parse(rhs).getTime();
                    } catch (Exception e) {
                        return 0;
                    }
                    return (int) (d1 - d2);
                }
            });
            for (String key : keys) {
                // A null key is skipped so no untagged tab is added.
                if (key == null) {
                    continue;
                }
                TabLayout.Tab tab = dateTabs.newTab();
                // Inflated with no parent; the tab's custom view is attached by setCustomView.
                TextView textView = (TextView) inflater.inflate(R.layout.movie_date_tab, null);
                textView.setText(formatDateLabel(key));
                tab.setCustomView(textView);
                tab.setTag(key);
                dateTabs.addTab(tab);
            }
            // After 100 ms the first date tab is selected, which through dateTabListener fills the
            // time tabs. If no tab exists by then, getTabAt returns null and nothing is selected.
            TaskExecutor.postDelayed(new PriorityTask() {
                @Override
                public void execute() {
                    TabLayout.Tab tab0 = dateTabs.getTabAt(0);
                    if (tab0 != null) {
                        tab0.select();
                    }
                }
            }, 100);
        }

        /**
         * The time tabs are cleared first, so when the theater, map or date entry is missing, old
         * times do not linger. The grid keeps whatever data it last had.
         */
        private void showTimeTabs(String date) {
            timeTabs.removeAllTabs();
            if (theater == null) {
                return;
            }
            Map<String, List<ShowTimeInfo>> showTimeInfoMap = theater.getShowTimeInfos();
            if (showTimeInfoMap == null) {
                return;
            }
            final List<ShowTimeInfo> showTimes = showTimeInfoMap.get(date);
            if (showTimes == null) {
                return;
            }
            for (ShowTimeInfo curShowTime : showTimes) {
                if (date == null) {
                    continue;
                }
                // One tab per showtime, labelled with its start time and tagged with the
                // ShowTimeInfo that timeTabListener reads back.
                TabLayout.Tab tab = timeTabs.newTab();
                TextView textView = (TextView) inflater.inflate(R.layout.movie_time_tab, null);
                textView.setText(curShowTime.getStarttime());
                tab.setCustomView(textView);
                tab.setTag(curShowTime);
                timeTabs.addTab(tab);
            }
        }

        private void showContent() {
            dateTabs.setVisibility(View.VISIBLE);
            timeTabs.setVisibility(View.VISIBLE);
            actionList.setVisibility(View.VISIBLE);
            noSessionView.setVisibility(View.GONE);
        }

        /**
         * Tabs become INVISIBLE, so they keep their space, while the grid is GONE and the
         * no-session text takes its place.
         */
        private void showNoSession() {
            dateTabs.setVisibility(View.INVISIBLE);
            timeTabs.setVisibility(View.INVISIBLE);
            actionList.setVisibility(View.GONE);
            noSessionView.setVisibility(View.VISIBLE);
        }


        /**
         * Builds a tab label as an optional today, tomorrow or day-after prefix followed by the
         * display-format date. A key that fails to parse falls back to the current time, so it is
         * labelled as today.
         */
        private String formatDateLabel(String date) {
            if (date == null) {
                return "";
            }
            long dateTime = System.currentTimeMillis();
            try {
                dateTime = dateParser.parse(date).getTime();
            } catch (Exception e) {
            }

            Calendar display = Calendar.getInstance();
            display.setTimeInMillis(dateTime);
            Calendar today = Calendar.getInstance();
            Calendar tmr = Calendar.getInstance();
            tmr.add(Calendar.DAY_OF_YEAR, 1);
            Calendar afterTmr = Calendar.getInstance();
            afterTmr.add(Calendar.DAY_OF_YEAR, 2);
            int type = -1;

            // Year and day-of-year are compared together, so tomorrow on the first day of a new
            // year still matches. Only one branch can match; any other date gets no prefix.
            if (tmr.get(Calendar.YEAR) == display.get(Calendar.YEAR)
                    && tmr.get(Calendar.DAY_OF_YEAR) == display.get(Calendar.DAY_OF_YEAR)) {
                type = 1;
            } else if (afterTmr.get(Calendar.YEAR) == display.get(Calendar.YEAR)
                    && afterTmr.get(Calendar.DAY_OF_YEAR) == display.get(Calendar.DAY_OF_YEAR)) {
                type = 2;
            } else if (today.get(Calendar.YEAR) == display.get(Calendar.YEAR)
                    && today.get(Calendar.DAY_OF_YEAR) == display.get(Calendar.DAY_OF_YEAR)) {
                type = 0;
            }
            String prefix = "";
            switch (type) {
                case 0:
                    prefix = context.getString(R.string.today);
                    break;
                case 1:
                    prefix = context.getString(R.string.tomorrow);
                    break;
                case 2:
                    prefix = context.getString(R.string.day_after_tomorrow);
                    break;
            }
            return prefix + displayDateFormat.format(dateTime);
        }

        /**
         * Toggles the item's open flag. Opening rebuilds the date tabs before expanding, so the
         * content is filled when it appears.
         */
        @Override
        public void onClick(View v) {
            if (expandableLayout != null) {
                if (theater.isOpen()) {
                    theater.setOpen(false);
                    expandableLayout.collapse(false);
                } else {
                    theater.setOpen(true);
                    showDateTabs();
                    expandableLayout.expand(true);
                }
            }
        }
    }

    /**
     * Holder for the trailing grid cell. A click hands the theater to the adapter's clickListener
     * and is ignored when either of them is null.
     */
    class TheaterActionHolder extends RecyclerView.ViewHolder {

        public TheaterActionHolder(View itemView) {
            super(itemView);
        }

        public void bind(Theater.TheaterInfo theater) {
            final Theater.TheaterInfo info = theater;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (info == null || clickListener == null) {
                        return;
                    }
                    clickListener.onItemClick(itemView, info);
                }
            });
        }
    }

    /**
     * Grid adapter for one selected showtime. It shows one cell per distinct provider source,
     * followed by one trailing theater-detail cell. COMMENT (-1) is the view type of that last
     * cell.
     */
    class MovieActionAdapter extends RecyclerView.Adapter {
        private final static int SINGLE_MOVIE = 0;
        private final static int COMMENT = -1;
        private SparseArray<ArrayList<ShowTimeInfo.ProviderInfo>> sessionsByDate;
        private ShowTimeInfo showTime;
        private Theater.TheaterInfo theater;
        private int itemCount;
        private float minPrice;

        public MovieActionAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only 0 or -1, so the default branch is not reached.
            RecyclerView.ViewHolder holder;
            switch (viewType) {
                case (SINGLE_MOVIE): {
                    View itemView = inflater.inflate(R.layout.single_movie_action, parent, false);
                    holder = new SingleMovieActionHolder(itemView);
                    break;
                }
                case (COMMENT): {
                    View itemView = inflater.inflate(R.layout.theater_detail_action, parent, false);
                    holder = new TheaterActionHolder(itemView);
                    break;
                }
                default:
                    holder = null;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // itemCount is the value cached by the last getItemCount call, and its last position
            // is the detail cell. Earlier positions map through keyAt to the source keys built by
            // groupSessionsByDate, which SparseArray keeps in ascending order.
            if (position == itemCount - 1) {
                ((TheaterActionHolder) holder).bind(theater);
            } else {
                // Relies on setData having set showTime and theater; rows before the last exist
                // only after setData has received non-null data.
                Logger.d("onBindViewHolder", "postion=" + position + "-" + theater.getName() + "-" + showTime.getStarttime());
                int date = sessionsByDate.keyAt(position);
                ((SingleMovieActionHolder) holder).bind(showTime, sessionsByDate.get(date), minPrice);
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == itemCount - 1) {
                return -1;
            }
            return SINGLE_MOVIE;
        }

        @Override
        public int getItemCount() {
            // Recomputed on every call, with one added for the detail cell: providers from three
            // sources give 4 cells, and no data gives 1.
            itemCount = sessionsByDate == null ? 0 : sessionsByDate.size();
            itemCount++;

            return itemCount;

        }

        public void setData(ShowTimeInfo showTime, List<ShowTimeInfo.ProviderInfo> data, Theater.TheaterInfo theater) {
            this.showTime = showTime;
            // When data is null, the grouping and minimum price from the previous call are kept.
            if (data != null) {
                sessionsByDate = groupSessionsByDate(data);
                minPrice = findMinPrice(data);
            }
            this.theater = theater;
        }

        /**
         * Buckets providers by getSource(), keeping list order within a bucket. For example,
         * sources [2, 1, 2] for providers a, b, c give {1: [b], 2: [a, c]}.
         */
        private SparseArray<ArrayList<ShowTimeInfo.ProviderInfo>> groupSessionsByDate(List<ShowTimeInfo.ProviderInfo> data) {
            SparseArray<ArrayList<ShowTimeInfo.ProviderInfo>> result = new SparseArray<ArrayList<ShowTimeInfo.ProviderInfo>>();
            ArrayList<ShowTimeInfo.ProviderInfo> sessions;
            for (ShowTimeInfo.ProviderInfo curSession : data) {
                sessions = result.get(curSession.getSource());
                if (sessions == null) {
                    sessions = new ArrayList<>();
                    sessions.add(curSession);
                } else {
                    sessions.add(curSession);
                }
                result.put(curSession.getSource(), sessions);
            }
            return result;
        }

        /**
         * Considers only enabled providers with a non-negative price; for example, enabled 30,
         * disabled 25, enabled -1 and enabled 28 give 28. If none qualifies it returns
         * Float.MAX_VALUE, which no shown price equals, so no cell is highlighted.
         */
        private float findMinPrice(List<ShowTimeInfo.ProviderInfo> data) {
            float minPrice = Float.MAX_VALUE;
            for (ShowTimeInfo.ProviderInfo curSession : data) {
                if (curSession.isEnabled()) {
                    float price = curSession.getPrice();
                    if (price >= 0 && minPrice > price) {
                        minPrice = price;
                    }
                }
            }
            return minPrice;
        }

        class SingleMovieActionHolder extends RecyclerView.ViewHolder {
            private ImageView icon;
            private TextView title;
            private TextView price;
            private TextView studios;
            private TextView version;

            public SingleMovieActionHolder(View itemView) {
                super(itemView);
                this.icon = (ImageView) itemView.findViewById(R.id.action_icon);
                this.title = (TextView) itemView.findViewById(R.id.action_text);
                this.price = (TextView) itemView.findViewById(R.id.action_price);
                this.studios = (TextView) itemView.findViewById(R.id.action_studios);
                this.version = (TextView) itemView.findViewById(R.id.action_version);
            }

            /**
             * Shows one provider per source: the cheapest when the source has several sessions,
             * otherwise the only one.
             */
            public void bind(ShowTimeInfo showTime, final ArrayList<ShowTimeInfo.ProviderInfo> sessions, float minPrice) {
                if (sessions == null) {
                    return;
                }
                final ShowTimeInfo.ProviderInfo showTimeInfo;
                if (sessions.size() > 1) {
                    showTimeInfo = findCheapestShowTime(sessions);
                } else {
                    showTimeInfo = sessions.get(0);
                }

                // Holders are recycled, so the version text is cleared first; only enabled
                // sessions get language plus type text.
                this.version.setText("");

                Picasso.with(context).load(showTimeInfo.getIcon()).fit().centerCrop().transform(
                        PlaceholderResources.getPlainStyle()).into(icon);

                title.setTextColor(Color.parseColor("#1d1d1d"));

                title.setText(showTimeInfo.getDisplayTitle());

                // lenght is the character count of the price as text, e.g. 39.9 gives 4, and that
                // many leading characters of the formatted money string are highlighted.
                int lenght = String.valueOf(showTimeInfo.getPrice()).length();
                if (showTimeInfo.getPrice() >= 0) {
                    // Exact float equality is used because both values come from the same
                    // getPrice values. Every cell tied at the minimum is highlighted.
                    if (minPrice == showTimeInfo.getPrice()) {
                        price.setText(SpanUtils.highlightRange(
                                context.getApplicationContext(),
                                String.format(context.getResources().getString(R.string.money_yuan_float
                                ), showTimeInfo.getPrice()), 0, lenght));
                    } else {
                        price.setText(String.format(context.getResources().getString(R.string.money_yuan_float
                        ), showTimeInfo.getPrice()));
                    }
                } else {
                    price.setText(R.string.no_tickets);

                }
                if (showTimeInfo.isEnabled()) {

                    version.setText(showTime.getLang() + showTime.getTp());

                } else {
                    // This null is replaced by the listener set below; the check after that
                    // listener decides whether the cell stays clickable.
                    itemView.setOnClickListener(null);
                }

                this.studios.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With several sessions, a picker lists their rooms and prices, and the
                        // chosen index maps back into the same list because the labels are built
                        // in list order. Otherwise the displayed session's deeplink is opened
                        // directly.
                        if (hasMultipleSessions(sessions)) {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ShowTimeInfo.ProviderInfo showTimeInfo = sessions.get(which);
                                    Deeplink deeplink = showTimeInfo.getDeeplink();
                                    if (deeplink != null) {
                                        TrackingEvents.track("movie_business_");
                                        deeplink.setIcon(showTimeInfo.getIcon());
                                        // Opened with an empty second argument and the adapter's
                                        // referrer, then reported to deeplinkCallback. A null
                                        // deeplink does nothing, including no tracking.
                                        deeplink.open(context, "", referrer);
                                        deeplinkCallback.onDeeplink(deeplink);
                                    }
                                }
                            };
                            String[] sessionLabels = formatSessionLabels(sessions);
                            showSessionPicker(context, R.string.select_room, sessionLabels, listener);
                        } else {
                            Deeplink deeplink = showTimeInfo.getDeeplink();
                            if (deeplink != null) {
                                TrackingEvents.track("movie_business_");
                                deeplink.setIcon(showTimeInfo.getIcon());
                                deeplink.open(context, "", referrer);
                                deeplinkCallback.onDeeplink(deeplink);
                            }
                        }
                    }
                });
                // For a disabled session this removes the click listener set just above, so the
                // cell ignores clicks.
                if (!showTimeInfo.isEnabled()) {
                    itemView.setOnClickListener(null);
                }
            }

            /**
             * Starts from the first entry whatever its state, and replaces it only with a later
             * enabled entry that has a non-negative, lower price. For example, disabled 20,
             * enabled 30, enabled 25 keeps the disabled 20; enabled 30, enabled 25 picks 25.
             */
            private ShowTimeInfo.ProviderInfo findCheapestShowTime(List<ShowTimeInfo.ProviderInfo> sessionsForTime) {
                float minPrice = sessionsForTime.get(0).getPrice();
                ShowTimeInfo.ProviderInfo cheapestShowTime = sessionsForTime.get(0);

                for (int i = 1; i < sessionsForTime.size(); i++) {
                    ShowTimeInfo.ProviderInfo curPlan = sessionsForTime.get(i);
                    if (curPlan.isEnabled()) {
                        float price = curPlan.getPrice();
                        if (price >= 0 && minPrice > price) {
                            minPrice = price;
                            cheapestShowTime = curPlan;
                        }
                    }
                }

                return cheapestShowTime;
            }

            private boolean hasMultipleSessions(ArrayList<ShowTimeInfo.ProviderInfo> sessions) {
                return sessions.size() > 1;
            }

            /**
             * Entry i pairs the room and price of sessions.get(i), which the picker's listener
             * relies on when it looks up the chosen session.
             */
            private String[] formatSessionLabels(ArrayList<ShowTimeInfo.ProviderInfo> sessions) {
                int selectionCount = sessions.size();
                String[] sessionLabels = new String[selectionCount];
                for (int i = 0; i < selectionCount; i++) {
                    sessionLabels[i] = String.format("影厅名:%s    ¥%s", sessions.get(i).getRoom(), sessions.get(i).getPrice());
                }
                return sessionLabels;
            }

            private void showSessionPicker(final Context context, int title, String[] sessionLabels, DialogInterface.OnClickListener listener) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setItems(sessionLabels, listener);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    /**
     * These hooks have empty bodies, so calls to refresh, loadMore, saveState, restoreState and
     * loadInitial have no effect in this adapter.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void loadMore() {

    }

    @Override
    public void saveState(Bundle bundle) {

    }

    @Override
    public void restoreState(Bundle bundle) {

    }

    @Override
    public void loadInitial() {

    }
}
