/*
 * Fills one deal row with its title and formats the current and original prices with the
 * money_yuan_float string, hiding either price view when its value is 0 or less.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.albelio.lifon.R;

public class GroupItemViewHolder {

    private Context context;
    private View rootView;
    private TextView name;
    private TextView summaryText;
    private TextView currentPrice;
    private TextView originPrice;

    public GroupItemViewHolder(View itemView) {
        context = itemView.getContext();
        name = (TextView) itemView.findViewById(R.id.group_item_name);
        currentPrice = (TextView) itemView.findViewById(R.id.current_price);
        originPrice = (TextView) itemView.findViewById(R.id.origin_price);
    }

    public void bind(DealItem item, boolean isLast) {
        name.setText(item.getTitle());
        // Views hidden here are never made visible again, so each call expects a freshly inflated
        // row; GroupCouponView inflates a new row for every item.
        if (item.getPrice() > 0) {
            String currentPriceStr = String.format(context.getString(R.string.money_yuan_float), item.getPrice());
            currentPrice.setText(currentPriceStr);
        } else {
            currentPrice.setVisibility(View.GONE);
        }
        if (item.getValue() > 0) {
            String originPriceStr = String.format(context.getString(R.string.money_yuan_float), item.getValue());
            originPrice.setText(originPriceStr);
        } else {
            originPrice.setVisibility(View.GONE);
        }
    }
}
