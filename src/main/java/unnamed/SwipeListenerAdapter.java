/*
 * Empty implementation of every SwipeLayout.SwipeListener callback, so a subclass can override
 * only the events it needs, such as onOpened or onDrag, and ignore the rest.
 */
package unnamed;

import com.albelio.lifon.view.swipe.SwipeLayout;

public class SwipeListenerAdapter implements SwipeLayout.SwipeListener {
    @Override
    public void onClosed(SwipeLayout layout) {

    }

    @Override
    public void onStartOpen(SwipeLayout layout) {

    }

    @Override
    public void onOpened(SwipeLayout layout) {

    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

    }

    @Override
    public void onDrag(SwipeLayout layout, float dx, float dy) {

    }
}
