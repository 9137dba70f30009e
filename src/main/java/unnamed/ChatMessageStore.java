package unnamed;

import com.albelio.lifon.chat.bean.ActionInfo;
import com.albelio.lifon.chat.bean.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat history and the current action sheet. A message sent by the user is followed by a
 * pending loading bubble until the bot answers, the request fails or the queue is cleared. Every
 * change is reported to the listeners, on the thread that made it.
 */
public class ChatMessageStore {
    private final List<Message> messages;
    private final List<ActionInfo> actions;
    private final List<Message> pending = new ArrayList<>();
    private final List<ActionPagerListener> listeners = new ArrayList<>();

    public ChatMessageStore(List<Message> messages, List<ActionInfo> actions) {
        this.messages = messages;
        this.actions = actions;
    }

    /**
     * The live list; adapters keep it and are told about changes through the listeners.
     */
    public List<Message> getMessages() {
        return messages;
    }

    public int size() {
        return messages.size();
    }

    public void addListener(ActionPagerListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActionPagerListener listener) {
        listeners.remove(listener);
    }

    public void add(Message message) {
        clearPending();
        insert(message);
        if (message.mUserType == Message.UserType.CLIENT) {
            Message loading = new Message();
            loading.setTypeCode(Message.LOADING);
            loading.mUserType = Message.UserType.SERVER;
            pending.add(loading);
            insert(loading);
        }
    }

    private void insert(Message message) {
        messages.add(message);
        int position = messages.size() - 1;
        for (ActionPagerListener listener : new ArrayList<>(listeners)) {
            listener.onMessageInserted(position, message);
        }
    }

    /**
     * A message that failed takes its loading bubble away with it, since no answer will come.
     */
    public void update(Message message) {
        if (message.isError && !pending.isEmpty()) {
            messages.removeAll(pending);
            pending.clear();
            for (ActionPagerListener listener : new ArrayList<>(listeners)) {
                listener.onMessageChanged(message);
            }
            return;
        }
        int position = messages.indexOf(message);
        if (position < 0) {
            return;
        }
        for (ActionPagerListener listener : new ArrayList<>(listeners)) {
            listener.onMessageUpdated(position, message);
        }
    }

    public void remove(Message message) {
        int position = messages.indexOf(message);
        if (position >= 0) {
            removeAt(position);
        }
    }

    public void removeLast() {
        if (!messages.isEmpty()) {
            removeAt(messages.size() - 1);
        }
    }

    private void removeAt(int position) {
        Message removed = messages.remove(position);
        pending.remove(removed);
        for (ActionPagerListener listener : new ArrayList<>(listeners)) {
            listener.onMessageRemoved(position);
        }
    }

    /**
     * Takes away the loading bubbles of requests that will not be answered.
     */
    public void clearPending() {
        while (!pending.isEmpty()) {
            int position = messages.indexOf(pending.remove(0));
            if (position >= 0) {
                messages.remove(position);
                for (ActionPagerListener listener : new ArrayList<>(listeners)) {
                    listener.onMessageRemoved(position);
                }
            }
        }
    }

    public void clear() {
        messages.clear();
        actions.clear();
        pending.clear();
        for (ActionPagerListener listener : new ArrayList<>(listeners)) {
            listener.onClearMessages();
        }
    }

    /**
     * The bot's answer replaces the loading bubble.
     */
    public void addMessages(List<Message> newMessages) {
        messages.removeAll(pending);
        pending.clear();
        messages.addAll(newMessages);
        for (ActionPagerListener listener : new ArrayList<>(listeners)) {
            listener.onMessagesLoaded(newMessages);
        }
    }

    public void addActions(List<ActionInfo> newActions) {
        actions.clear();
        actions.addAll(newActions);
        for (ActionPagerListener listener : new ArrayList<>(listeners)) {
            listener.onActionsLoaded(actions);
        }
    }
}
