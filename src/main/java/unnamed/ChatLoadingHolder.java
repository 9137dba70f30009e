/*
 * Shows an animated loading indicator for a chat message on the server side or the client side,
 * chosen by the message's user type. bind starts the chosen frame animation, and stopAnimations
 * stops both.
 */
package unnamed;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.albelio.lifon.R;
import com.albelio.lifon.chat.bean.Message;

/**
 * Chat message loading holder
 **/
public class ChatLoadingHolder extends BaseMessageHolder {

    private ImageView serverLoadingView;

    private ImageView clientLoadingView;

    private ImageView botAvatarView;

    public ChatLoadingHolder(View rootView) {
        super(rootView);
        serverLoadingView = (ImageView) rootView.findViewById(R.id.chat_loading_server);
        clientLoadingView = (ImageView) rootView.findViewById(R.id.chat_loading_client);
        botAvatarView = (ImageView) rootView.findViewById(R.id.bot_avatar);

    }

    @Override
    public void bind(Message data, ChatMessageListener listener) {
        // A SERVER message shows the server spinner and the bot avatar and hides the client
        // spinner. Any other user type shows the client spinner and hides both server views, so a
        // reused holder has its visibility reset on every bind.
        if (data.mUserType == Message.UserType.SERVER) {
            serverLoadingView.setVisibility(View.VISIBLE);
            botAvatarView.setVisibility(View.VISIBLE);
            // Throws ClassCastException if the view's drawable is not an AnimationDrawable; the
            // animation keeps running until stopAnimations is called.
            AnimationDrawable animation = (AnimationDrawable) serverLoadingView.getDrawable();
            animation.start();

            clientLoadingView.setVisibility(View.GONE);

        } else {
            clientLoadingView.setVisibility(View.VISIBLE);
            AnimationDrawable animation = (AnimationDrawable) clientLoadingView.getDrawable();
            animation.start();

            serverLoadingView.setVisibility(View.GONE);
            botAvatarView.setVisibility(View.GONE);

        }
    }

    /**
     * Stops both animations whichever one bind started; the null checks let it run even when a
     * view or its drawable is absent.
     */
    public void stopAnimations() {
        if (serverLoadingView != null && serverLoadingView.getDrawable() != null) {
            AnimationDrawable animation1 = (AnimationDrawable) serverLoadingView.getDrawable();
            animation1.stop();
        }
        if (clientLoadingView != null && clientLoadingView.getDrawable() != null) {
            AnimationDrawable animation2 = (AnimationDrawable) clientLoadingView.getDrawable();
            animation2.stop();
        }
    }
}
