/*
 * Feeds a list of chat messages into a RecyclerView and picks a holder layout for each message
 * from its type code. getItemViewType returns the message's code, and onCreateViewHolder maps that
 * code to an inflated layout and holder class. onBindViewHolder then passes the message and the
 * shared listener to the holder's bind. When a view leaves the window, a loading holder has its
 * animations stopped. The adapter keeps the message list by reference, so changes to it appear
 * once the RecyclerView is notified.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.chat.bean.Message;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<Message> messages;
    private LayoutInflater inflater;


    /**
     * The same listener is handed to every holder on each bind.
     */
    private ChatMessageListener listener;

    public MessageAdapter(Context context, List<Message> messages, ChatMessageListener lis) {
        this.context = context;
        this.messages = messages;
        this.inflater = LayoutInflater.from(context);
        this.listener = lis;
    }

    /**
     * The code returned here comes back as viewType in createMessageHolder, so every code a
     * Message can report needs a case there.
     */
    public int getItemViewType(int position) {
        return messages.get(position).getTypeCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageHolder(parent, viewType);
    }

    public BaseMessageHolder createMessageHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 1:
                View tView = inflater.inflate(com.albelio.lifon.R.layout.msg_text, parent, false);
                return new TextMessageViewHolder(tView);
            case 2:
                View listView = inflater.inflate(com.albelio.lifon.R.layout.msg_v_list, parent, false);
                return new MessageListHolder(parent.getContext(), listView);
            case 3:
                View restaView = inflater.inflate(com.albelio.lifon.R.layout.msg_h_list, parent, false);
                return new RestaurantListHolder(parent.getContext(), restaView);
            case 4:
            	  View mapView = inflater.inflate(com.albelio.lifon.R.layout.msg_map, parent, false);
                // Unlike the list holders, this holder gets the adapter's stored context rather
                // than the parent's.
                return new MapViewHolder2(context, mapView);
            case -1:
                View loadingView = inflater.inflate(com.albelio.lifon.R.layout.msg_loading, parent, false);
                return new ChatLoadingHolder(loadingView);
            case -3:
                View pholder = inflater.inflate(com.albelio.lifon.R.layout.placeholder_msg, parent, false);
                return new EmptyMessageHolder(pholder);
            case 5:
                View horizon = inflater.inflate(com.albelio.lifon.R.layout.msg_h_recycle_list, parent, false);
                return new RecycleListViewHolder(parent.getContext(), horizon);
            default:
                // An unmapped code, such as 6, fails when the holder is created rather than later,
                // during binding.
                throw new RuntimeException("there is no type that matches the type "
                        + viewType
                        + "  make sure your using types correctly");
        }

    }

    public String getFirstText() {
        // For a null or empty list this returns an empty string instead of throwing.
        if (messages != null && messages.size() > 0) {
            return messages.get(0).getText();
        }
        return "";
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createMessageHolder returns only BaseMessageHolder instances.
        bindViewHolder((BaseMessageHolder) holder, position);
    }


    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        recycleViewHolder((BaseMessageHolder) holder);
    }

    public void bindViewHolder(final BaseMessageHolder holder, int position) {
        Message msg = messages.get(position);
        holder.bind(msg, listener);
    }

    /**
     * Called when a holder's view is detached from the window; stops the
     * animations of a loading holder.
     */
    public void recycleViewHolder(final BaseMessageHolder holder) {
    	if (holder instanceof ChatLoadingHolder) {
    		((ChatLoadingHolder)holder).stopAnimations();
    	}
    }

}
