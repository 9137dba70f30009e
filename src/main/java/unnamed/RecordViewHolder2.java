/*
 * Holds a list row for a load-more adapter, keeping the row's context; bind only stores the record
 * and ignores the listener.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.albelio.lifon.db.RecordItem;

public class RecordViewHolder2 extends BaseLoadMoreAdapter.BaseHolder {
    private Context context;
    RecordItem item;

    public RecordViewHolder2(View itemView, int viewType) {
        super(viewType,itemView);
        context = itemView.getContext();
    }

    public void bind(RecordItem item, RecordListAdapter.RecordActionListener listener){
        this.item = item;
    }


}
