package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.chat.bean.ListModel;
import com.albelio.lifon.chat.bean.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * A bot list shown as a horizontally scrolling row of place cards.
 */
public class RecycleListViewHolder extends BaseMessageHolder {
    private RecyclerView recyclerView;
    private final List<ListModel> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Context context;

    public RecycleListViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        inflater = LayoutInflater.from(context);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.h_recycle_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(new RecyclerView.Adapter<RestaurantItemHolder>() {
            @Override
            public RestaurantItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RestaurantItemHolder(RecycleListViewHolder.this.context,
                        inflater.inflate(R.layout.bot_h_restaurant_item, parent, false));
            }

            @Override
            public void onBindViewHolder(RestaurantItemHolder holder, int position) {
                holder.bind(items.get(position));
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    @Override
    public void bind(Message message, ChatMessageListener listener) {
        items.clear();
        if (message.mList != null) {
            items.addAll(message.mList);
        }
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scrollToPosition(0);
    }
}
