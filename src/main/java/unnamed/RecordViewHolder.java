/*
 * Shows a stored record as a swipeable row whose front looks like a hotel item, with delete, share
 * and save buttons underneath. bind stores the item and listener, then fills the row through the
 * overridden bindItem, which also sets the front tap handler and the saved look. Button taps
 * arrive at onClick and go to the listener: delete to onItemSwiped, share to onItemClick and save
 * to onItemEdit. A tap on the front goes to onItemDelete. Handlers read the stored item and
 * listener, so bind must run before any tap.
 */
package unnamed;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.view.swipe.SwipeLayout;

import java.util.ArrayList;

public class RecordViewHolder extends HotelItemViewHolder implements
        View.OnClickListener {

    private View deleteButton;
    private View shareButton;
    /**
     * Public so code outside the holder can reach the swipe row.
     */
    public SwipeLayout swipeLayout;
    private View saveButton;
    private TextView savedText;
    private RecordItem item;
    private RecordListAdapter.RecordActionListener actionListener;

    public RecordViewHolder(View itemView, int status) {
        super(itemView, status);
        shareButton = itemView.findViewById(R.id.share);
        swipeLayout = (SwipeLayout)itemView.findViewById(R.id.swipe);
        saveButton = itemView.findViewById(R.id.save);
        savedText = (TextView)itemView.findViewById(R.id.saved_text);
        deleteButton = itemView.findViewById(R.id.delete);



        // The touch listener is given the swipe row it is attached to.
        SwipeTouchListener touchListener = new SwipeTouchListener(swipeLayout);
        swipeLayout.setOnTouchListener(touchListener);

        deleteButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
    }

    public void bind(RecordItem item, RecordListAdapter.RecordActionListener actionListener){
        // The item and listener must be stored before bindItem, because the overridden bindItem
        // reads this.item and its tap handler reads both.
        this.item = item;
        this.actionListener = actionListener;

        // Favorite records hide the delete button, so only non-favorite records show it.
        if (this.item.isFavor()){
            deleteButton.setVisibility(View.GONE);
        }
        else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        this.badgeView.setVisibility(View.GONE);

        // L1Display is always empty for records. The other values come straight from the record.
        this.bindItem(item.getName(),
                item.getRating(),
                item.getCategory(),
                item.getDesc(),
                "",
                item.getImgUrl(),
                item.getPrice(),
                item.getUSource());

        // The plain category area is hidden, and the user category shows only when the record has
        // a non-empty one.
        this.categoryContainer.setVisibility(View.GONE);

        if (TextUtils.isEmpty(item.getUCategory())){
            categoryIndicator.setVisibility(View.GONE);
            uCategoryView.setVisibility(View.GONE);
        }
        else{
            categoryIndicator.setVisibility(View.VISIBLE);
            uCategoryView.setVisibility(View.VISIBLE);
            this.uCategoryView.setText(item.getUCategory());
        }
    }

    @Override
    protected void bindItem(final String name, float rating, String category, String desc, String L1Display,
                            String imgUrl, float minPrice, ArrayList<String> uSources) {
        super.bindItem(name, rating, category, desc, L1Display, imgUrl, minPrice, uSources);
        // A tap on the row's front content opens the record (onItemDelete). Its click listener
        // is replaced on every bind and does nothing without an action listener.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (actionListener != null){
                    actionListener.onItemDelete(item);
                }
            }
        });

        // A record counts as saved if it is a favorite or a history entry already in favorites.
        // For example, an unfavored history item that is in favorites shows the saved label in
        // rgb(252, 115, 117).
        boolean isSaved = this.item.isFavor() || this.item.isHistoryInFavor();

        this.saveButton.setSelected(isSaved);

        if (isSaved){
            this.savedText.setText(R.string.action_saved);
            this.savedText.setTextColor(Color.rgb(252, 115, 117));
        }
        else {
            this.savedText.setText(R.string.action_save);
            this.savedText.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.delete:
            {
                // Passes the holder itself along with the item, and leaves the swipe row open.
                actionListener.onItemSwiped(this, item);
                break;
            }
            case R.id.share:
            {
                if (actionListener != null){
                    actionListener.onItemClick(item);
                    // The row closes only when a listener exists to handle the share.
                    swipeLayout.close(true);
                }
                break;
            }
            case R.id.save:
            {
                // The label is looked up inside the tapped save view, not taken from the savedText
                // field.
                TextView savedTextView = (TextView)v.findViewById(R.id.saved_text);
                // The toggle and label change happen locally before the listener is told. The
                // listener receives only the item, not the new selection. For example, an
                // unselected button becomes selected and shows the saved label.
                v.setSelected(!v.isSelected());

                if (v.isSelected()){
                    savedTextView.setText(R.string.action_saved);
                    savedTextView.setTextColor(Color.rgb(252, 115, 117));
                }
                else {
                    savedTextView.setText(R.string.action_save);
                    savedTextView.setTextColor(Color.WHITE);
                }

                if (actionListener != null){
                    actionListener.onItemEdit(item);
                    swipeLayout.close(true);
                }
                break;
            }
        }
    }
}
