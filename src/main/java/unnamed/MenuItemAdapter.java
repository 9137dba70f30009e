/*
 * Shows a list of menu items by name. A new row inflates category_item and stores its name
 * TextView in a ViewHolder set as the row's tag. A reused row reads that holder back, and every
 * call sets the text from the item at the given position. The item list is kept by reference, not
 * copied.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.base.BaseMenuItem;

import java.util.ArrayList;

public class MenuItemAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<? extends BaseMenuItem> items;


    public MenuItemAdapter(Context context, ArrayList<? extends BaseMenuItem> items) {
        this.context = context;
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an item's id changes when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        BaseMenuItem item = items.get(position);

        // A null convertView means there is no recycled row to reuse. A non-null one carries the
        // holder tag set in the first branch.
        if (convertView == null) {
            // Passing the parent with attachToRoot false applies the parent's layout params
            // without adding the row, since the list view adds it itself.
            convertView = LayoutInflater
                    .from(context)
                    .inflate(R.layout.category_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String name = item.getName();

        holder.nameView.setText(name);

        return convertView;
    }

    private class ViewHolder{
        public TextView nameView;
    }

}
