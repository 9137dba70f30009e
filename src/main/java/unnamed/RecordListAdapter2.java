/*
 * Shows RecordItems in a load-more list, choosing a row layout, a holder class and a bind call
 * from each record's type. The base adapter drives the path: getItemViewType reads the type,
 * createItemView inflates the layout, createItemHolder wraps it, and bindItem casts the holder
 * back and binds the record. The three switches must agree type by type, so adding a type means
 * editing all three. The load, refresh and state hooks do nothing, so this adapter neither fetches
 * nor saves its records.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.view.swipe.SwipeLayout;

public class RecordListAdapter2 extends BaseLoadMoreAdapter {

    /**
     * Only the type 5 holder receives this callback, in bindItem.
     */
    private StringCallback2 callback;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Every bind call gets this listener, whatever the row type.
     */
    private RecordListAdapter.RecordActionListener items2;



    public RecordListAdapter2(Context context, RecordListAdapter.RecordActionListener items, StringCallback2 callback) {
        this.callback = callback;
        // Only the application context is kept, and the inflater is built from it rather than from
        // the caller's context.
        this.context = context.getApplicationContext();
        this.inflater = LayoutInflater.from(this.context);
        this.items2 = items;
    }

    /**
     * A record type must be one of 0 to 9, or createItemHolder throws for it.
     */
    @Override
    public int getItemViewType(int position) {
        RecordItem item = (RecordItem) getItem(position);
        // The footer row past the items has no record.
        if (item == null) {
            return super.getItemViewType(position);
        }
        return item.getType();
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        View view = null;
        // A type with no case here, such as 258, leaves the view null and null is returned.
        switch (viewType) {

            case 0://餐饮
                view = inflater.inflate(R.layout.restaurant_home_item, parent, false);
                break;
            case 1://外卖
                view = inflater.inflate(R.layout.take_out_home_item, parent, false);
                break;
            case 2://电影
                view = inflater.inflate(R.layout.movie_home_item, parent, false);
                break;
            case 3://酒店
                view = inflater.inflate(R.layout.hotel_home_item, parent, false);
                break;
            case 4://戏剧
                view = inflater.inflate(R.layout.theater_home_item, parent, false);
                break;
            case 5://查看食谱
                view = inflater.inflate(R.layout.recipe_home_item, parent, false);
                break;
            case 6://查看演员
                view = inflater.inflate(R.layout.actor_home_item, parent, false);
                break;
            // Types 7, 8 and 9 have no layouts of their own: 7 reuses the restaurant layout, and 8
            // and 9 reuse the hotel layout.
            case 7:
                view = inflater.inflate(R.layout.restaurant_home_item, parent, false);
                break;
            case 8:
                view = inflater.inflate(R.layout.hotel_home_item, parent, false);
                break;
            case 9:
                view = inflater.inflate(R.layout.hotel_home_item, parent, false);
                break;

        }

        return view;
    }

    @Override
    protected BaseHolder createItemHolder(View itemView, int viewType) {

        // The holder must fit the layout inflated for the same type. For example, type 1 pairs the
        // take-out layout with FavorItemHolder, and type 4 pairs the theater layout with
        // RestaurantHomeHolder.
        switch (viewType) {

            case 0://餐饮

                return new RestaurantHomeHolder(itemView, viewType);
            case 1://外卖
                return new FavorItemHolder(itemView, viewType);
            case 2://电影
                return new MovieViewHolder(itemView, viewType);
            case 3://酒店
                return new RecordViewHolder(itemView, viewType);
            case 4://戏剧
                return new RestaurantHomeHolder(itemView, viewType);
            case 7:
                return new RestaurantHomeHolder(itemView, viewType);
            case 5://查看食谱
                return new HistoryViewHolder(itemView, viewType);
            case 6://查看演员
                return new HistoryViewHolder2(itemView, viewType);

            case 8:
            case 9:
                return new RecordViewHolder(itemView, viewType);

            default:
                break;
        }
        // Any type without a case ends here, including 258, which bindItem otherwise skips.
        throw new RuntimeException("there is no type that matches the type " +
                viewType + "  make sure your using types correctly");

    }

    @Override
    protected void bindItem(BaseHolder holder, int position) {


        // Read the type from the holder, not the item, so type 258 returns before getItem is
        // called.
        int itemType = holder.getItemViewType();

        // view type 258 carries no record to bind
        if (itemType == 258) {
            return;
        }

        RecordItem item = (RecordItem) getItem(position);
        // Each cast repeats the class that createItemHolder chose for the type. A change on one
        // side only fails here with a ClassCastException.
        switch (itemType) {
            case 0:

                ((RestaurantHomeHolder) holder).swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                ((RestaurantHomeHolder) holder).bind(item, items2);
                break;
            case 1:
                ((FavorItemHolder) holder).swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                ((FavorItemHolder) holder).bindRecord(item, items2);
                break;
            case 2:
                ((MovieViewHolder) holder).swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                ((MovieViewHolder) holder).bind(item, items2);
                break;
            case 3:
                ((RecordViewHolder) holder).swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                ((RecordViewHolder) holder).bind(item, items2);
                break;
            case 4:
                ((RestaurantHomeHolder) holder).swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                ((RestaurantHomeHolder) holder).bind(item, items2);
                break;
            // Type 7 shares the holder with types 0 and 4 but skips the PullOut call.
            case 7:
                ((RestaurantHomeHolder) holder).bind(item, items2);
                break;
            case 5://查看食谱
                ((HistoryViewHolder) holder).bind(item, items2, callback);
                break;
            case 6://查看演员
                ((HistoryViewHolder2) holder).bind(item, items2,true);
                break;

            case 8:
                ((RecordViewHolder)holder).swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                ((RecordViewHolder)holder).bind(item, items2);
                break;
            case 9:
                ((RecordViewHolder)holder).swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
                ((RecordViewHolder)holder).bind(item, items2);
                break;
            // Any other type is left unbound.
            default:
                break;
        }
    }


    /**
     * Empty, so the data this adapter shows must be supplied to it from outside.
     */
    @Override
    public void loadInitial() {


    }

    @Override
    public void loadMore() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void saveState(Bundle bundle) {

    }

    @Override
    public void restoreState(Bundle bundle) {

    }


    /**
     * Casts the base item to RecordItem, so an item of another class throws a ClassCastException.
     */
    public RecordItem getItem2(int position) {
        return (RecordItem) this.getItem(position);
    }

}
