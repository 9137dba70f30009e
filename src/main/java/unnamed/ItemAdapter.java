package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the cells of a share board grid.
 */
public abstract class ItemAdapter {

    public abstract View getView(int position, ViewGroup parent);

    public abstract Object getItem(int position);

    public abstract int getCount();
}
