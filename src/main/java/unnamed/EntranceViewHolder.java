/*
 * Sets up the home list's entrance row: a search bar plus six category entries inside a horizontal
 * scroller. The constructor gives every entry the same width, derived from the screen width. It
 * wires the search bar to open SearchActivity in a new task and sends all six entries to one
 * shared click handler. That handler records a tracking event, picks the list activity matching
 * the clicked view's id, and hands the intent to ActivityJumper. onBind and onRecycle have empty
 * bodies.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.hotel.ui.HotelTabListActivity;
import com.albelio.lifon.ktv.ui.KTVListActivity;
import com.albelio.lifon.movie.ui.MovieTabListActivity;
import com.albelio.lifon.restaurant.ui.RestaurantListActivity;
import com.albelio.lifon.search.ui.SearchActivity;
import com.albelio.lifon.spa.ui.SpaTabListActivity;
import com.albelio.lifon.takeout.ui.TakeOutListActivity;

public class EntranceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private Context context;

    private View searchLayout;

    private TextView restaurantEntrance, takeoutEntrance, movieEntrance,
            hotelEntrance, ktvEntrance, spaEntrance;

    /**
     * Pixel width of each entry, fixed when the holder is created.
     */
    private final int entranceWidth;

    public EntranceViewHolder(View itemView, Context context) {
        super(itemView);
        HorizontalScrollView scrollView = (HorizontalScrollView) itemView.findViewById(R.id.main_entrances);
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(context);
        // Divides the screen width by 5.5 so that five whole entries and half of a sixth fit
        // across. For example, a 1080 px wide screen gives 1080 / 5.5 = 196.36, truncated to 196
        // px per entry.
        entranceWidth = (int) (dm.widthPixels / (5 + 0.5f));
        // The fading edge spans one entry width, so the partly visible entry at the scroller's
        // edge fades out.
        scrollView.setFadingEdgeLength(entranceWidth);

        this.context = context;
        // A single LayoutParams object is shared by all six entries, so any later change to it
        // resizes all of them together.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(entranceWidth, ViewGroup.LayoutParams.MATCH_PARENT);

        searchLayout = itemView.findViewById(R.id.top_search_layout);

        restaurantEntrance = (TextView) itemView.findViewById(R.id.entrance_restaurant);
        takeoutEntrance = (TextView) itemView.findViewById(R.id.entrance_takeout);
        movieEntrance = (TextView) itemView.findViewById(R.id.entrance_movie);
        hotelEntrance = (TextView) itemView.findViewById(R.id.entrance_hotel);
        ktvEntrance = (TextView) itemView.findViewById(R.id.entrance_ktv);
        spaEntrance = (TextView) itemView.findViewById(R.id.entrance_spa);

        restaurantEntrance.setLayoutParams(layoutParams);
        takeoutEntrance.setLayoutParams(layoutParams);
        movieEntrance.setLayoutParams(layoutParams);
        hotelEntrance.setLayoutParams(layoutParams);
        ktvEntrance.setLayoutParams(layoutParams);
        spaEntrance.setLayoutParams(layoutParams);

        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackingEvents.track("entrance_search_");
                //start search activity
                Intent intent = new Intent(EntranceViewHolder.this.context, SearchActivity.class);
                // The stored context need not be an activity, and starting an activity from a
                // non-activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                EntranceViewHolder.this.context.startActivity(intent);
            }
        });

        restaurantEntrance.setOnClickListener(this);
        takeoutEntrance.setOnClickListener(this);
        movieEntrance.setOnClickListener(this);
        hotelEntrance.setOnClickListener(this);
        ktvEntrance.setOnClickListener(this);
        spaEntrance.setOnClickListener(this);
    }

    public void onBind() {
    }

    public void onRecycle() {
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        // This event is recorded for every click reaching this handler, including a view whose id
        // matches no case.
        TrackingEvents.track("list_stay_");
        switch (v.getId()) {
            case R.id.entrance_restaurant:
                intent = new Intent(context, RestaurantListActivity.class);
                break;
            case R.id.entrance_takeout:
                intent = new Intent(context, TakeOutListActivity.class);
                break;
            case R.id.entrance_movie:
                intent = new Intent(context, MovieTabListActivity.class);
                break;
            case R.id.entrance_hotel:
                intent = new Intent(context, HotelTabListActivity.class);
                break;
            case R.id.entrance_ktv:
                intent = new Intent(context, KTVListActivity.class);
                break;
            case R.id.entrance_spa:
                intent = new Intent(context, SpaTabListActivity.class);
                break;
        }
        // The intent stays null for an unmatched id, so such a click only records the tracking
        // event.
        if (intent != null) {
            ActivityJumper.jump(context, intent);
        }
    }
}
