package unnamed;

import com.albelio.lifon.chat.bean.ActionInfo;
import com.albelio.lifon.chat.bean.Message;

import java.util.List;

/**
 * Changes of the chat history kept by ChatMessageStore.
 */
public interface ActionPagerListener {
    void onMessageInserted(int position, Message message);

    void onMessageUpdated(int position, Message message);

    void onMessageChanged(Message message);

    void onMessagesLoaded(List<Message> messages);

    void onActionsLoaded(List<ActionInfo> actions);

    void onMessageRemoved(int position);

    void onClearMessages();
}
