/*
 * Callback that receives a ListView and the positions updated in it.
 */
package unnamed;

import android.widget.ListView;

public interface OnListViewUpdateListener {

     void onListViewUpdate (ListView listView,int[] positions);
}
