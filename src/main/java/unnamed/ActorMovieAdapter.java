package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.movie.MovieInfo;
import com.albelio.lifon.movie.ui.TheaterListActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A horizontal strip of movie posters with their titles; a poster opens the cinemas showing that
 * movie.
 */
public class ActorMovieAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<MovieInfo> movies;

    public ActorMovieAdapter(Context context, ArrayList<MovieInfo> movies) {
        this.context = context;
        this.movies = movies;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.actor_movie_item, parent, false);
        return new PosterHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((PosterHolder) holder).bind(movies.get(position));
    }

    @Override
    public int getItemCount() {
        return movies.size();
    }

    class PosterHolder extends RecyclerView.ViewHolder {
        private final ImageView posterView;
        private final TextView titleView;

        PosterHolder(View itemView) {
            super(itemView);
            posterView = (ImageView) itemView.findViewById(R.id.movie_poster);
            titleView = (TextView) itemView.findViewById(R.id.movie_title);
        }

        void bind(final MovieInfo movie) {
            titleView.setText(movie.getTitle());
            if (TextUtils.isEmpty(movie.getImg())) {
                posterView.setImageResource(PlaceholderResources.randomEmptyMovieIconId());
            } else {
                Picasso.with(context).load(movie.getImg())
                        .placeholder(PlaceholderResources.randomEmptyMovieIconId())
                        .error(R.drawable.ic_empty_image_movie)
                        .fit()
                        .centerCrop()
                        .into(posterView);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TheaterListActivity.start(context, movie.getId(), movie.getFlag(), App.getDefaultLocation().latLng);
                    RecordManager.getInstance(context).addHistoryFromInfo(movie, 2);
                }
            });
        }
    }
}
