/*
 * Adapter for a list of search results of several kinds. getItemViewType returns each item's own
 * type, onCreateViewHolder turns that type into a row layout and holder, and onBindViewHolder
 * hands the item to the holder after testing the holder's class. The keyword set through
 * setKeyword and the continue-search listener reach only the search hint header holder.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.search.SearchItemInfo;

import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter implements ItemViewTypeAdapter {

    private static final int UNKNOWN_TYPE = -10;
    /**
     * Rows are read by position for both their type and their binding, so index i of this list is
     * row i.
     */
    private List<SearchItemInfo> items;
    private LayoutInflater inflater;
    private ItemActionListener itemClickListener;
    private Context context;
    private SearchHintViewHolder.ContinueSearchListener viewHolderListener;
    private String keyword;


    public SearchResultAdapter(Context context, List<SearchItemInfo> items, ItemActionListener l, SearchHintViewHolder.ContinueSearchListener keywordListener) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.itemClickListener = l;
        this.viewHolderListener = keywordListener;
    }

    /**
     * No refresh is triggered here, so rows already bound keep the old keyword until they are
     * bound again.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public int getItemViewType(int position) {
        // Every item type must be one of the cases in onCreateViewHolder; any other value, such as
        // 5, reaches the default branch and throws.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each case assigns result and the default throws, so the returned holder is never null.
        RecyclerView.ViewHolder result;
        // Type -11 is the search hint header. Types 3, 8 and 9 share the hotel row layout, and 8
        // and 9 differ only in the last SpaItemHolder argument (1 or 0).
        switch (viewType) {
            case -11:
                View searchHintHeader = inflater.inflate(R.layout.search_top, parent, false);
                result = new SearchHintViewHolder(searchHintHeader);
                break;

            // Movie, restaurant, take-out, hotel, KTV and theater rows each inflate their own
            // layout and pass viewType on to the holder.
            case 2:
                View movieView = inflater.inflate(R.layout.movie_list_item, parent, false);
                result = new MovieViewHolder2(movieView, viewType);
                break;

            case 0:
                View restaurantView = inflater.inflate(R.layout.restaurant_list_item, parent, false);
                result = new BaseViewHolder(restaurantView, viewType);
                break;
            case 1:
                View productView = inflater.inflate(R.layout.take_out_list_item, parent, false);
                result = new TakeOutItemHolder(productView, viewType);
                break;
            case 3:
                View productView3 = inflater.inflate(R.layout.hotel_list_item, parent, false);
                result = new HotelItemViewHolder(productView3, viewType);
                break;
            case 7:
                View productView4 = inflater.inflate(R.layout.ktv_list_item, parent, false);
                result = new PlaceItemViewHolder(productView4, viewType);
                break;


            case 8:
                View productView5 = inflater.inflate(R.layout.hotel_list_item, parent, false);
                result = new SpaItemHolder(productView5, viewType, 1);
                break;
            case 9:
                View productView6 = inflater.inflate(R.layout.hotel_list_item, parent, false);
                result = new SpaItemHolder(productView6, viewType, 0);
                break;
            case 4:
                View theaterView = inflater.inflate(R.layout.theater_search_item, parent, false);
                result = new TheaterItemViewHolder(theaterView, viewType);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type " + viewType + "  " +
                        "make sure your using types correctly");
        }
        return result;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The holder's runtime class, not the view type, picks the bind call; a holder matching no
        // branch is left unbound.
        if (holder instanceof SearchHintViewHolder) {

            ((SearchHintViewHolder) holder).showHint(items.get(position), keyword, viewHolderListener);
        } else if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder) holder).bind(items.get(position));
        } else if (holder instanceof TakeOutItemHolder) {
            ((TakeOutItemHolder) holder).bindSearchItemInfo(items.get(position));
        } else if (holder instanceof MovieViewHolder2) {
            ((MovieViewHolder2) holder).bindSearchItem(items.get(position));
        } else if (holder instanceof HotelItemViewHolder) {
            ((HotelItemViewHolder) holder).bindSearchItem(items.get(position));
        } else if (holder instanceof TheaterItemViewHolder) {
            ((TheaterItemViewHolder) holder).bind(items.get(position));
        }
        else if (holder instanceof PlaceItemViewHolder) {
            ((PlaceItemViewHolder) holder).bindSearchItem(items.get(position));
        } else if (holder instanceof SpaItemHolder) {
            ((SpaItemHolder) holder).bindSearchItem(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // Counts the list given to the constructor directly, so changes made to it elsewhere show
        // here once the view refreshes.
        return items.size();
    }

    @Override
    public int getItemType(int position) {
        // Always 0 whatever the position, independent of the type that getItemViewType reports.
        return 0;
    }
}
