/*
 * Declares how swipe items are opened, closed, registered and queried by adapter position, along
 * with a mode setting. The interface holds no state itself, so all bookkeeping belongs to
 * implementations.
 */
package unnamed;

import com.albelio.lifon.view.swipe.SwipeLayout;
import com.albelio.lifon.view.swipe.util.Attributes;

import java.util.List;

public interface SwipeItemManager2 {

    void openItem(int position);

    void closeItem(int position);

    void closeAllItems();

    void removeLayout(SwipeLayout layout);

    List<SwipeLayout> getOpenLayouts();

    List<Integer> getOpenPositions();

    void setMode(Attributes.Mode mode);

    Attributes.Mode getMode();

    boolean isOpen(int position);

    void addLayout(SwipeLayout swipeLayout);


}
