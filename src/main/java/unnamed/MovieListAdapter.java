package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.albelio.lifon.R;
import com.albelio.lifon.movie.MovieInfo;

/**
 * Movie rows of a movie list tab. A tapped row goes to the listener with its MovieInfo.
 */
public class MovieListAdapter extends BaseLoadMoreAdapter {
    private Context context;
    private ItemActionListener listener;

    public MovieListAdapter(Context context, ItemActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(R.layout.movie_list_item, parent, false);
    }

    @Override
    protected BaseHolder createItemHolder(View itemView, int viewType) {
        return new MovieViewHolder2(itemView, viewType);
    }

    @Override
    protected void bindItem(BaseHolder holder, int position) {
        final MovieInfo movie = (MovieInfo) getItem(position);
        ((MovieViewHolder2) holder).bindMovie(movie);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, movie);
                }
            }
        });
    }

    @Override
    public void restoreState(Bundle savedState) {
    }

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void loadMore() {
    }

    @Override
    public void loadInitial() {
    }
}
