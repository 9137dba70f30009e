/*
 * Binds a saved restaurant record to a swipeable list row and turns taps on its hidden action
 * buttons into calls on a RecordListAdapter.RecordActionListener. The constructor looks up the
 * views, puts a SwipeTouchListener on the swipe layout, and registers this holder as the click
 * listener for the save, share and delete buttons. bind must run before any tap, because it stores
 * the item and listener that onClick and the surface click handler read. It then fills the
 * inherited row fields through showItem and sets the save button's state from the record's
 * favorite flags.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.view.swipe.SwipeLayout;

import java.util.List;

public class RestaurantHomeHolder extends BaseViewHolder {
    public SwipeLayout swipeLayout;
    private View shareButton;
    private View saveButton;
    private final View deleteButton;
    private RecordListAdapter.RecordActionListener listener;
    private RecordItem item;
    private TextView savedText;

    /**
     * Each button found here is wired to this holder's onClick, so a layout without one of these
     * ids fails at setOnClickListener with a NullPointerException.
     */
    public RestaurantHomeHolder(View itemView, int type) {
        super(itemView, type);
        shareButton = itemView.findViewById(R.id.share);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        shareButton = itemView.findViewById(R.id.share);
        saveButton = itemView.findViewById(R.id.save);
        savedText = (TextView) itemView.findViewById(R.id.saved_text);
        deleteButton = itemView.findViewById(R.id.delete);

        SwipeTouchListener swipeTouchListener = new SwipeTouchListener(swipeLayout);
        swipeLayout.setOnTouchListener(swipeTouchListener);
        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    /**
     * Replaces the item and listener on every call, so a recycled holder reports actions only for
     * the record bound most recently.
     */
    public void bind(RecordItem item, RecordListAdapter.RecordActionListener listener) {
        this.item = item;
        this.listener = listener;
        // Favorite items get no delete button. Other items show it.
        if (this.item.isFavor()) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }
        // Distance is always passed as 0. The user category from getUCategory, not getCategory,
        // decides below whether the category label and value show.
        showItem(item.getImgUrl(), item.getName(), item.getRating(), item.getReviews(), item.getCategory(), item.getPrice(), item.getDesc(), 0.0f, item.getUSource());
        extraView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(item.getUCategory())) {
            categoryLabel.setVisibility(View.GONE);
            categoryView.setVisibility(View.GONE);
        } else {
            categoryLabel.setVisibility(View.VISIBLE);
            categoryView.setVisibility(View.VISIBLE);
            categoryView.setText(item.getUCategory());
        }
    }

    @Override
    protected void showItem(String imgUrl, String name, float rating, int reviews, String category, float price, String desc, float distance, List<String> sourceList) {
        super.showItem(imgUrl, name, rating, reviews, category, price, desc, distance, sourceList);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // A tap on the row's front surface reports onItemDelete for the bound item, and is ignored
        // while no listener is set.
        swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemDelete(item);
                }
            }
        });

        // A record counts as saved when it is a favorite or its history entry is in favorites. For
        // example, isFavor false with isHistoryInFavor true still selects the save button and
        // shows the saved text in the same color that onClick uses.
        boolean isFavor = item.isFavor() || item.isHistoryInFavor();
        saveButton.setSelected(isFavor);
        if (isFavor) {
            savedText.setText(R.string.action_saved);
            savedText.setTextColor(Color.rgb(252, 115, 117));
        } else {
            savedText.setText(R.string.action_save);
            savedText.setTextColor(Color.WHITE);
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save:
                TextView savedText = (TextView) view.findViewById(R.id.saved_text);
                // Flips the button's selected state before notifying, so the label changes even
                // when no listener is set; with a listener, onItemEdit follows and the row closes
                // with animation.
                view.setSelected(!view.isSelected());
                if (view.isSelected()) {
                    savedText.setText(R.string.action_saved);
                    savedText.setTextColor(Color.rgb(252, 115, 117));
                } else {
                    savedText.setText(R.string.action_save);
                    savedText.setTextColor(Color.WHITE);
                }
                if (listener != null) {
                    listener.onItemEdit(item);
                    swipeLayout.close(true);
                }
                break;
            case R.id.share:
                if (listener != null) {
                    listener.onItemClick(item);
                    swipeLayout.close(true);
                }
                break;
            case R.id.delete:
                // Passes the holder itself along with the item, and, unlike save and share, leaves
                // the swipe row open.
                listener.onItemSwiped(this, item);
                break;
        }
    }


}
