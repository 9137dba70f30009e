/*
 * Adapts a list of Contacts for an adapter view, showing only each contact's area text in a
 * recycled row. setContacts swaps the list and triggers a refresh.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.cityselect.model.Contacts;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {

    private List<Contacts> contacts;
    private Context context;

    /**
     * contacts must be non-null, because getCount, getItem and getView all read it directly.
     */
    public ContactsAdapter(List<Contacts> contacts, Context context) {
        this.contacts = contacts;
        this.context = context;
    }

    public void setContacts(List<Contacts> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return contacts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setContacts.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when no recycled view is offered. Its holder is stored as the
        // tag, so reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_search_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.areaView = (TextView) convertView.findViewById(R.id.area);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Contacts contact = contacts.get(position);
        viewHolder.areaView.setText(contact.getArea());
        return convertView;
    }

    class ViewHolder {
        private TextView nameView;
        private TextView areaView;
    }
}
