/*
 * A placeholder holder: it passes the root view to the base holder and leaves it untouched on
 * bind.
 */
package unnamed;

import android.view.View;

import com.albelio.lifon.chat.bean.Message;

/**
 * Holder whose bind does nothing.
 */

public class EmptyMessageHolder extends BaseMessageHolder {

    public EmptyMessageHolder(View rootView) {
        super(rootView);
    }

    @Override
    public void bind(Message data, ChatMessageListener listener) {

    }
}
