// Replaces DragSortListView's float-view callback base (the library piece kept in unnamed under this name).
package unnamed;

import android.graphics.Point;
import android.view.View;

import com.mobeta.android.dslv.DragSortListView;

public class BaseTouchHandler implements DragSortListView.FloatViewManager {

    /** Registers itself with the list so it hears where the floating row moves. */
    public BaseTouchHandler(DragSortListView listView) {
        listView.setFloatViewManager(this);
    }

    @Override
    public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
    }
}
