package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelio.lifon.chat.bean.Message;

/**
 * A chat message row; MessageAdapter binds each message through bind.
 */
public abstract class BaseMessageHolder extends RecyclerView.ViewHolder {

    public BaseMessageHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Message message, ChatMessageListener listener);
}
