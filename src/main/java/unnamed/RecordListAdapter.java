/*
 * Feeds a RecyclerView from a list of RecordItem, where each record's getType picks both a layout
 * and a holder class. onBindViewHolder casts the holder back to the class that onCreateViewHolder
 * made for that type, sets its swipe layout to PullOut mode, and binds the record together with
 * the RecordActionListener. Type -1 builds an EntranceViewHolder and is never bound; any type
 * without a case throws when its holder is created.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.view.swipe.SwipeLayout.ShowMode;

import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<ViewHolder> implements OnClickListener, ItemViewTypeAdapter {

    /**
     * Any record whose getType returns -1 is shown with the header layout.
     */
    private static final int HEADER_TYPE = -1;

    private Context context;
    private List<RecordItem> records;
    private LayoutInflater inflater;

    /**
     * The instance given to the constructor is passed to every bound holder.
     */
    public interface RecordActionListener {
        void onItemSwiped(ViewHolder viewHolder, RecordItem item);

        void onItemDelete(RecordItem item);

        void onItemEdit(RecordItem item);

        void onItemClick(RecordItem item);
    }

    /**
     * Passed on only to the type 5 holder.
     */
    private StringCallback2 listener;

    private RecordActionListener actionListener;

    public RecordListAdapter(Context context, List<RecordItem> records, RecordActionListener actionListener, StringCallback2 listener) {
        this.listener = listener;
        this.context = context;
        this.records = records;
        this.inflater = LayoutInflater.from(this.context);
        this.actionListener = actionListener;
    }

    @Override
    public int getItemViewType(int position) {
        RecordItem item = getItem(position);
        return item.getType();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Several types share holders: 0, 4 and 7 use RestaurantHomeHolder (4 with the theater
        // layout), and 3, 8 and 9 use RecordViewHolder with the hotel layout.
        switch (viewType) {
            case 0:
                view = inflater.inflate(R.layout.restaurant_home_item, parent, false);
                return new RestaurantHomeHolder(view, viewType);

            case 3:
                view = inflater.inflate(R.layout.hotel_home_item, parent, false);
                return new RecordViewHolder(view, viewType);

            case 2:
                view = inflater.inflate(R.layout.movie_home_item, parent, false);
                return new MovieViewHolder(view, viewType);

            case 1:
                view = inflater.inflate(R.layout.take_out_home_item, parent, false);
                return new FavorItemHolder(view, viewType);

            case 4:
                view = inflater.inflate(R.layout.theater_home_item, parent, false);
                return new RestaurantHomeHolder(view, viewType);

            // Type -2 builds a tip card. It has no case in onBindViewHolder, so nothing is bound
            // into it.
            case -2:
                view = inflater.inflate(R.layout.card_type_tip, parent, false);
                return new RecordViewHolder2(view, viewType);

            case 5:
                view = inflater.inflate(R.layout.recipe_home_item, parent, false);
                return new HistoryViewHolder(view, viewType);

            case 6:
                view = inflater.inflate(R.layout.actor_home_item, parent, false);
                return new HistoryViewHolder2(view, viewType);

            case 7:
                view = inflater.inflate(R.layout.restaurant_home_item, parent, false);
                return new RestaurantHomeHolder(view, viewType);

            case 8:
            case 9:
                view = inflater.inflate(R.layout.hotel_home_item, parent, false);
                return new RecordViewHolder(view, viewType);

            case HEADER_TYPE:
                view = inflater.inflate(R.layout.home_header, parent, false);
                return new EntranceViewHolder(view, context);

            default:
                // Any view type not listed above, for example 10, fails here rather than showing
                // an empty row.
                throw new RuntimeException("there is no type that matches the type " + viewType + "" +
                        "  make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The header returns before getItem, but it still takes a slot in records, because
        // getItemViewType read its type from that list.
        int type = holder.getItemViewType();
        if (type == HEADER_TYPE) {
            return;
        }
        // Positions index records directly, with no offset for a header.
        RecordItem item = getItem(position);
        // Each cast must match the holder class built for the same type in onCreateViewHolder.
        // Changing one switch without the other throws ClassCastException.
        switch (type) {
            case 0:
                ((RestaurantHomeHolder) holder).swipeLayout.setShowMode(ShowMode.PullOut);
                ((RestaurantHomeHolder) holder).bind(item, actionListener);
                break;
            case 1:
                ((FavorItemHolder) holder).swipeLayout.setShowMode(ShowMode.PullOut);
                ((FavorItemHolder) holder).bindRecord(item, actionListener);
                break;
            case 2:
                ((MovieViewHolder) holder).swipeLayout.setShowMode(ShowMode.PullOut);
                ((MovieViewHolder) holder).bind(item, actionListener);
                break;
            case 4:
                ((RestaurantHomeHolder) holder).swipeLayout.setShowMode(ShowMode.PullOut);
                ((RestaurantHomeHolder) holder).bind(item, actionListener);
                break;
            case 3:
                ((RecordViewHolder) holder).swipeLayout.setShowMode(ShowMode.PullOut);
                ((RecordViewHolder) holder).bind(item, actionListener);
                break;
            // Type 5 is the only one that also receives the StringCallback2.
            case 5:
                ((HistoryViewHolder) holder).swipeLayout.setShowMode(ShowMode.PullOut);
                ((HistoryViewHolder) holder).bind(item, actionListener, listener);
                break;
            // Type 6 passes a fixed true as its third argument.
            case 6:
                ((HistoryViewHolder2) holder).swipeLayout.setShowMode(ShowMode.PullOut);
                ((HistoryViewHolder2) holder).bind(item, actionListener, true);
                break;
            case 7:
                ((RestaurantHomeHolder) holder).swipeLayout.setShowMode(ShowMode.PullOut);
                ((RestaurantHomeHolder) holder).bind(item, actionListener);
                break;
            case 8:
            case 9:
                ((RecordViewHolder) holder).swipeLayout.setShowMode(ShowMode.PullOut);
                ((RecordViewHolder) holder).bind(item, actionListener);
                break;

            // Type -2 and any other unlisted type end here without binding.
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The count includes header and tip records, since all of them live in the same list.
        return records.size();
    }

    public RecordItem getItem(int position) {
        return records.get(position);
    }

    public void clear() {
    }

    @Override
    public void onClick(View view) {
    }

    public void refresh() {

    }

    public void reload() {
    }

    @Override
    public int getItemType(int position) {
        return 0;
    }
}
