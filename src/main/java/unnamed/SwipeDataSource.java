/*
 * Callback the swipe manager uses to find each row's SwipeLayout id by position and to ask for a
 * full data refresh.
 */
package unnamed;

public interface SwipeDataSource {
    void notifyDataChanged();
    int getSwipeLayoutResourceId(int position);
}
