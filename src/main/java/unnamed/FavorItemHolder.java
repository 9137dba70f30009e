/*
 * Shows a saved or history record as a swipeable take-out row. It reuses the parent holder's field
 * filling and adds delete, save and share actions behind a swipe. bindRecord must run first: it
 * stores the record and listener, then calls bind, whose override reads the record to set the save
 * state. Taps on the actions reach onClick and are reported to the RecordActionListener.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FavorItemHolder extends TakeOutItemHolder {

    private View deleteView;
    private View shareView;
    private View saveView;
    private TextView savedText;

    private RecordListAdapter.RecordActionListener listener;
    private RecordItem record;
    public SwipeLayout swipeLayout;

    public FavorItemHolder(View itemView, int viewType) {
        super(itemView, viewType);
        shareView = itemView.findViewById(R.id.share);

        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        shareView = itemView.findViewById(R.id.share);
        saveView = itemView.findViewById(R.id.save);
        savedText = (TextView) itemView.findViewById(R.id.saved_text);
        deleteView = itemView.findViewById(R.id.delete);
        SwipeTouchListener swipeTouchListener = new SwipeTouchListener(swipeLayout);
        swipeLayout.setOnTouchListener(swipeTouchListener);
        deleteView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        shareView.setOnClickListener(this);
    }

    public void bindRecord(RecordItem record, RecordListAdapter.RecordActionListener listener) {
        this.record = record;
        this.listener = listener;
        // Delete is offered only for records that are not favorites.
        if (this.record.isFavor()) {
            deleteView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.VISIBLE);
        }

        // The first number in the description is shown as the sold count
        Pattern p = Pattern.compile("([0-9]+)");
        Matcher m = p.matcher(record.getDesc());

        // -1 means no number was found, which makes bind hide the sold count; e.g. a description
        // "sold 120 this month" yields 120.
        int soldMonth = -1;
        if (m.find()) {
            String num = m.group();
            if (TextUtils.isDigitsOnly(num)) {
                soldMonth = Integer.valueOf(num);
            }
        }
        // Time -1 and an empty distance hide the arrival time, the distance and the dot divider.
        bind(record.getName(), record.getRating(), soldMonth,
                -1, "", record.getMinimumOrderAmount(), record.getDeliveryCost(), record.getImgUrl(), record.getUSource());

        if (TextUtils.isEmpty(record.getUCategory())) {
            categoryIndicator.setVisibility(View.GONE);
            categoryText.setVisibility(View.GONE);
        } else {
            categoryIndicator.setVisibility(View.VISIBLE);
            categoryText.setVisibility(View.VISIBLE);
            categoryText.setText(record.getUCategory());
        }

    }

    /**
     * Precondition: record must already be set by bindRecord, because the save state below is read
     * from it.
     */
    @Override
    public void bind(String title, float rating, int saleMonth, int time, String distance, int minPrice, int deliveryFee, String img, ArrayList<String> category) {
        super.bind(title, rating, saleMonth, time, distance, minPrice, deliveryFee, img, category);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        // A tap on the row's surface reports onItemDelete for this record rather than opening
        // details.
        swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemDelete(record);
                }
            }
        });

        // A record counts as saved if it is a favorite itself or a history entry that is also in
        // favorites; saved shows action_saved in rgb(252,115,117), otherwise action_save in white.
        boolean collected = record.isFavor();
        collected = collected || record.isHistoryInFavor();
        saveView.setSelected(collected);
        if (collected) {
            savedText.setText(R.string.action_saved);
            savedText.setTextColor(Color.rgb(252, 115, 117));
        } else {
            savedText.setText(R.string.action_save);
            savedText.setTextColor(Color.WHITE);
        }
    }

    /**
     * Clicks on the item view arrive here too, since the parent registered this holder on it;
     * unless that view's id matches a case, the default branch ignores them and the parent's
     * detail navigation does not run.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save:
                TextView savedText = (TextView) v.findViewById(R.id.saved_text);
                // The toggle flips the visual state at once, before the listener is told, and the
                // label is looked up inside the clicked save view.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    savedText.setText(R.string.action_saved);
                    savedText.setTextColor(Color.rgb(252, 115, 117));
                } else {
                    savedText.setText(R.string.action_save);
                    savedText.setTextColor(Color.WHITE);
                }
                // Without a listener the toggle is only visual and the swipe stays open.
                if (listener != null) {
                    listener.onItemEdit(record);
                    swipeLayout.close(true);
                }
                break;
            case R.id.delete:
                listener.onItemSwiped(this, record);
                break;
            case R.id.share:
                if (listener != null) {
                    listener.onItemClick(record);
                    swipeLayout.close(true);
                }
                break;
            default:
                break;
        }
    }
}
