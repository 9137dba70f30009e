package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.chat.bean.ActionInfo;

import java.util.List;

/**
 * The chat action grid. A button sends its reply to the bot within the session, a start button
 * begins a new one, and the marker cells turn the page.
 */
public class ActionAdapter extends RecyclerView.Adapter<ActionAdapter.ActionHolder> {
    private final LayoutInflater inflater;
    private final ActionListListener listener;
    private final List<ActionInfo> actions;

    public ActionAdapter(Context context, ActionListListener listener, List<ActionInfo> actions) {
        this.inflater = LayoutInflater.from(context);
        this.listener = listener;
        this.actions = actions;
    }

    @Override
    public ActionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ActionHolder(inflater.inflate(R.layout.chat_action_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ActionHolder holder, int position) {
        holder.bind(actions.get(position));
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    class ActionHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView textView;
        private ActionInfo action;

        ActionHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView;
            itemView.setOnClickListener(this);
        }

        void bind(ActionInfo action) {
            this.action = action;
            switch (action.getTypeCode()) {
                case ActionInfo.TYPE_DOWN_PAGE:
                    textView.setText(R.string.chat_next_page);
                    break;
                case ActionInfo.TYPE_UP_PAGE:
                    textView.setText(R.string.chat_previous_page);
                    break;
                default:
                    textView.setText(action.getText());
                    break;
            }
        }

        @Override
        public void onClick(View v) {
            if (action == null) {
                return;
            }
            switch (action.getTypeCode()) {
                case ActionInfo.TYPE_DOWN_PAGE:
                    listener.showNextPage();
                    break;
                case ActionInfo.TYPE_UP_PAGE:
                    listener.showPreviousPage();
                    break;
                default:
                    ActionInfo.Action target = action.mAction;
                    if (target != null && target.mDeeplink != null && !TextUtils.isEmpty(target.mDeeplink.getDeeplink())) {
                        DeeplinkRouter.route(v.getContext(), target.mDeeplink.getDeeplink(), target.mDeeplink.getWeblink(),
                                target.mDeeplink.getBundleid());
                        break;
                    }
                    String reply = action.getReplyText();
                    if (TextUtils.isEmpty(reply)) {
                        reply = action.getText();
                    }
                    BotChatManager.getInstance().setExtraParams(null);
                    BotChatManager.getInstance().sendMessage(reply, target == null ? null : target.mCallback,
                            action.getTypeCode() == ActionInfo.TYPE_START, false);
                    break;
            }
        }
    }
}
