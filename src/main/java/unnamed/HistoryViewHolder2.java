package unnamed;

import android.view.View;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.db.RecordItem;

/**
 * A viewed actor; the description shows only when asked for.
 */
public class HistoryViewHolder2 extends RestaurantHomeHolder {
    private final TextView actorDescView;

    public HistoryViewHolder2(View itemView, int type) {
        super(itemView, type);
        actorDescView = (TextView) itemView.findViewById(R.id.actor_desc);
    }

    public void bind(RecordItem item, RecordListAdapter.RecordActionListener listener, boolean showDesc) {
        bind(item, listener);
        actorDescView.setText(item.getDesc());
        actorDescView.setVisibility(showDesc ? View.VISIBLE : View.GONE);
    }
}
