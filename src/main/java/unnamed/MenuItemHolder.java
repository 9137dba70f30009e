package unnamed;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.albelio.lifon.R;

/**
 * A simple_text_menu_item row: the item's name, in the highlight colour while it is the chosen one.
 */
public class MenuItemHolder extends BaseMenuAdapter.ViewHolder {
    private final TextView nameText;

    public MenuItemHolder(View itemView) {
        super(itemView);
        nameText = (TextView) itemView.findViewById(R.id.menu_item_name);
    }

    public void bind(String name, boolean selected) {
        nameText.setText(name);
        nameText.setTextColor(ContextCompat.getColor(itemView.getContext(),
                selected ? R.color.menu_item_text_selected : R.color.menu_item_text));
    }
}
