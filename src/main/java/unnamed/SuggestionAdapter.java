/*
 * Backs the search suggestion list with a shared list of Items and draws two row kinds: a clear
 * row for items of type -10 and a normal row for the rest. Selected items show as history entries
 * with a delete button. Other items get an icon chosen by type, plus optional area and count text.
 * The clear row and the delete buttons both remove items from the list in place, report each
 * removal to the listener taken from the context, and then call notifyDataSetChanged so the list
 * redraws.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.SearchResult2.Item;

/** Adapter for the search suggestion list */
public class SuggestionAdapter extends BaseAdapter {

    /**
     * item.type doubles as the row kind: only -10 marks the clear row, and every other type value
     * yields VIEW_TYPE_ITEM.
     */
    public static final int VIEW_TYPE_ITEM = 1;
    public static final int VIEW_TYPE_CLEAR = -10;
    public static final int ITEM_HEIGHT_DP = 53;

    /**
     * The caller's list itself, not a copy; delete and clear clicks modify it in place.
     */
    private ArrayList<Item> items;

    private Context context;

    private SuggestionRemoveListener listener;

    /**
     * 搜索建议列表的回调
     */
    public interface SuggestionRemoveListener {
        /**
         * 条目移除后的回调
         * @param item
         */
        public void onItemRemoved(Item item);
    }

    public SuggestionAdapter(Context context, ArrayList<Item> items) {
        this.context = context;
        // The context must implement SuggestionRemoveListener, or this cast throws
        // ClassCastException when the adapter is built.
        this.listener = (SuggestionRemoveListener) context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever earlier items are removed.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        Item item = items.get(position);
        if (item.type == VIEW_TYPE_CLEAR) {
            return VIEW_TYPE_CLEAR;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);

        // The clear row is inflated fresh on every call and ignores convertView; its click handler
        // is attached each time.
        if (viewType == VIEW_TYPE_CLEAR) {
            View clearView = View.inflate(context, R.layout.search_suggestion_clear_item, null);
            clearView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(context, ITEM_HEIGHT_DP)));
            clearView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(items != null) {
                        Iterator<Item> iterator = items.iterator();
                        while (iterator.hasNext()) {
                            Item item = iterator.next();
                            // Removes every selected (history) item and every clear row, reporting
                            // each one; non-history suggestions stay, e.g. [H1, H2, S, Clear]
                            // becomes [S].
                            if (item.selected || item.type == VIEW_TYPE_CLEAR) {
                                iterator.remove();
                                listener.onItemRemoved(item);
                            }
                        }
                        //清除最后无关数据
                        int last = items.size() - 1;
                        if (last >= 0 && last < items.size() && items.get(items.size() - 1).type == VIEW_TYPE_CLEAR) {
                            items.remove(items.size() - 1);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return clearView;
        }

        ViewHolder holder;
        // Normal rows reuse convertView and its cached ViewHolder; views are inflated and looked
        // up only when convertView is null.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.search_suggestion_item, null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    DisplayUtil.dpToPx(context, ITEM_HEIGHT_DP)));
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.history_image);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.history_clear);
            holder.countView = (TextView) convertView.findViewById(R.id.history_count);
            holder.nameView = (TextView) convertView.findViewById(R.id.lsi_name);
            holder.areaView = (TextView) convertView.findViewById(R.id.lsi_area);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Item item = items.get(position);

        holder.nameView.setText(item.name);
        if (item.selected) {
            //历史纪录
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.suggest_history);
            holder.deleteButton.setVisibility(View.VISIBLE);
            //删除按钮
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    items.remove(position);
                    listener.onItemRemoved(item);
                    //特殊情况,只剩一个历史纪录,需要把尾巴删除
                    if (items.size() == 1 && items.get(0).type == VIEW_TYPE_CLEAR) {
                        listener.onItemRemoved(items.remove(0));
                    } else {
                        int topPosition = position - 1;
                        //特殊情况,要删除第一个历史纪录,需要把尾巴删除
                        if (topPosition >=0 && topPosition < items.size()) {
                            Item topItem = items.get(topPosition);
                            // If the deleted position is now the last index and the item above it
                            // is checked, the last item goes; e.g. [A, B, Clear] with A.checked,
                            // deleting B at 1 leaves [A, Clear], 1 is the last index, so Clear is
                            // removed and [A] remains.
                            if (position == (items.size() - 1) && topItem.checked) {
                                listener.onItemRemoved(items.remove(items.size() - 1));
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
        } else {
            holder.deleteButton.setVisibility(View.GONE);
            //需要加载图标
            holder.iconView.setVisibility(View.VISIBLE);
            // 8 and 9 share the spa icon; 5, 6 and any other value fall back to the search icon.
            switch(item.type) {
                case 0:
                    holder.iconView.setImageResource(R.drawable.suggest_restaurant);
                    break;
                case 1:
                    holder.iconView.setImageResource(R.drawable.suggest_takeout);
                    break;
                case 2:
                    holder.iconView.setImageResource(R.drawable.suggest_movie);
                    break;
                case 3:
                    holder.iconView.setImageResource(R.drawable.suggest_hotel);
                    break;
                case 4:
                    holder.iconView.setImageResource(R.drawable.suggest_theater);
                    break;
                case 7:
                    holder.iconView.setImageResource(R.drawable.suggest_ktv);
                    break;
                case 8:
                case 9:
                    holder.iconView.setImageResource(R.drawable.suggest_spa);
                    break;
                default:
                    holder.iconView.setImageResource(R.drawable.suggest_search);
                    break;
            }
        }

        // 行政区域不为空则设置显示行政区域
        if (TextUtils.isEmpty(item.message)) {
            holder.areaView.setVisibility(View.GONE);
        } else {
            holder.areaView.setVisibility(View.VISIBLE);
            holder.areaView.setText(item.message);
        }
        // A non-empty count wins; otherwise formatAddress shows only when distance is nonzero and
        // type isn't 2 (the movie type), e.g. distance 500 with type 0 shows it, while type 2
        // hides the view.
        if (TextUtils.isEmpty(item.count)) {
            if(item.distance != 0 && item.type != 2) {
                holder.countView.setVisibility(View.VISIBLE);
                holder.countView.setText(item.formatAddress(context));
            } else {
                holder.countView.setVisibility(View.GONE);
            }
        } else {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(item.count);
        }

        return convertView;
    }

    /**
     * Caches the row's child views in its tag so reused rows skip findViewById.
     */
    class ViewHolder {
        public ImageView iconView;
        public ImageView deleteButton;
        public TextView nameView;
        public TextView areaView;
        public TextView countView;
    }

}
