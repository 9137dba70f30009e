package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.movie.ui.TheaterDetailActivity;
import com.albelio.lifon.search.SearchItemInfo;

import java.util.Locale;

/**
 * A cinema found by search (theater_search_item): name, rating, lowest price, address and
 * distance. A tap opens the cinema's detail screen.
 */
public class TheaterItemViewHolder extends BaseLoadMoreAdapter.BaseHolder implements View.OnClickListener {
    private final Context context;
    private final TextView nameView;
    private final RatingBar ratingBar;
    private final TextView ratingView;
    private final TextView priceView;
    private final TextView addressView;
    private final TextView distanceView;
    private SearchItemInfo info;

    public TheaterItemViewHolder(View itemView, int viewType) {
        super(viewType, itemView);
        context = itemView.getContext();
        nameView = (TextView) itemView.findViewById(R.id.tli_name);
        ratingBar = (RatingBar) itemView.findViewById(R.id.tli_rating_bar);
        ratingView = (TextView) itemView.findViewById(R.id.tli_rating);
        priceView = (TextView) itemView.findViewById(R.id.tli_price);
        addressView = (TextView) itemView.findViewById(R.id.tli_address);
        distanceView = (TextView) itemView.findViewById(R.id.tli_distance);
        itemView.setOnClickListener(this);
    }

    public void bind(SearchItemInfo item) {
        info = item;
        nameView.setText(item.getTitle());
        ratingBar.setRating(item.getRating() / 2);
        ratingView.setText(String.format(Locale.ENGLISH, "%.1f分", item.getRating()));
        if (item.getPrice() > 0) {
            priceView.setText(String.format(context.getString(R.string.movie_price), (float) item.getPrice()));
        } else {
            priceView.setText(R.string.no_tickets);
        }
        addressView.setText(item.getAddress());
        distanceView.setText(item.getDistanceDisplay(context));
    }

    @Override
    public void onClick(View v) {
        if (info == null) {
            return;
        }
        TheaterDetailActivity.start(context, info.getId(), App.getDefaultLocation().latLng);
        RecordManager.getInstance(context).addHistoryFromInfo(info, 4);
    }
}
