package unnamed;

import android.view.View;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.db.RecordItem;

/**
 * A saved or viewed movie: the place row with the release date and the actors.
 */
public class MovieViewHolder extends RestaurantHomeHolder {
    private final TextView releaseView;
    private final TextView actorsView;

    public MovieViewHolder(View itemView, int type) {
        super(itemView, type);
        releaseView = (TextView) itemView.findViewById(R.id.movie_release_date);
        actorsView = (TextView) itemView.findViewById(R.id.movie_actors);
    }

    @Override
    public void bind(RecordItem item, RecordListAdapter.RecordActionListener listener) {
        super.bind(item, listener);
        releaseView.setText(item.getReleaseDate());
        actorsView.setText(item.getActorsString());
    }
}
