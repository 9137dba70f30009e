/*
 * Callback contract for a click or a long click on a chat message.
 */
package unnamed;

import android.view.View;

import com.albelio.lifon.chat.bean.Message;

public abstract interface ChatMessageListener {
	void onMessageClick(View v, Message message);

	void onMessageLongClick(Message message);
}
