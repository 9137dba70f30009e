/*
 * Feeds a RecyclerView from a list of ListModel entries and uses each entry's type code as its
 * view type. RecyclerView asks getItemViewType for a position and passes that code to
 * onCreateViewHolder. createHolder then inflates the matching layout and holder. Later,
 * onBindViewHolder hands the model at that position to the holder's bind. The list is kept by
 * reference, so the item count follows later changes to it.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.chat.bean.ListModel;

import java.util.ArrayList;

public class ChatListAdapter extends RecyclerView.Adapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<ListModel> models;

    public ChatListAdapter(Context context,ArrayList<ListModel> models) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        this.models = models;
    }

    @Override
    public int getItemViewType(int position) {
        int tp;
        // Positions outside the list give -1, which createHolder rejects by throwing.
        if (position < 0 || position >= getItemCount()) {
            tp=-1;
        }else{
            ListModel model =(ListModel) models.get(position);
            tp=model.getTypeCode();
        }
        return tp;
    }

    public MessageListHolder.BaseListHolder createHolder(ViewGroup parent, int resId) {
        MessageListHolder.BaseListHolder holder;
        // Codes 1 and 2 share one layout and the base holder, while 4 and 5 each get their own;
        // any other code, such as 3 or -1, ends in the RuntimeException.
        switch (resId) {
            case 1:
            case 2:
                View item = inflater.inflate(R.layout.v_list_item, parent, false);
                holder = new MessageListHolder.BaseListHolder(item);
                break;
            case 4:
                item = inflater.inflate(R.layout.v_list_item_recipe, parent, false);
                holder = new MessageListHolder.RecipeHolder(item);
                break;
            case 5:
                item = inflater.inflate(R.layout.v_list_item_groupon, parent, false);
                holder = new MessageListHolder.GrouponHolder(item);
                break;
            default:
                throw new RuntimeException("there is no type that matches the type "
                        + resId + "  make sure your using types correctly");
        }
        return holder;
    }

    public void bindViewHolder(MessageListHolder.BaseListHolder holder, int position) {
        holder.bind(models.get(position));
    }
    @Override
    public int getItemCount() {
        return models.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder only returns BaseListHolder or its subclasses.
        bindViewHolder((MessageListHolder.BaseListHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
