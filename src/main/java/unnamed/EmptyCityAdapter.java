package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.albelio.lifon.R;

/**
 * Stands in for the search results when no city matches: a single row saying so.
 */
public class EmptyCityAdapter extends BaseAdapter {

    private Context context;

    public EmptyCityAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.city_search_empty_item, parent, false);
        }
        return convertView;
    }
}
