package unnamed;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Chat list animator: rows slide and fade in, and a message whose state changes is redrawn in
 * place instead of cross-fading.
 */
public class ChatItemAnimator extends DefaultItemAnimator {

    public ChatItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
