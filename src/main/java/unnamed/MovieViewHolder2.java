/*
 * Fills a movie list row from either a MovieInfo or a SearchItemInfo and opens the theater list
 * when the row is tapped. bindMovie and bindSearchItem each store their item and pass its fields
 * through bindCommonInfo, then set the category views in their own way. onClick reads the stored
 * item, takes a flag from its concrete type, starts TheaterListActivity with the app's default
 * location and adds a history record. Until a bind stores an item, taps do nothing.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps2d.model.LatLng;
import com.albelio.lifon.App;
import com.albelio.lifon.R;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.movie.MovieInfo;
import com.albelio.lifon.movie.ui.TheaterListActivity;
import com.albelio.lifon.search.SearchItemInfo;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class MovieViewHolder2 extends BaseLoadMoreAdapter.BaseHolder implements View.OnClickListener {

    protected Context context;
    protected ImageView badge;
    protected ImageView movieImage;
    protected ImageView is3dIcon;
    protected ImageView imaxIcon;
    protected TextView movieName;
    protected TextView movieRating;
    protected ViewGroup scoreLayout;
    protected TextView movieCategory;
    protected TextView movieTime;
    protected TextView movieActors;

    protected ImageView categoryIndicator;
    protected TextView categoryText;

    /**
     * The last bound item, read by onClick. It is null until a bind stores one.
     */
    private BaseInfo info;

    /**
     * Views are looked up once per holder. The holder itself handles clicks on the whole row.
     */
    public MovieViewHolder2(View itemView, int viewType) {
        super(viewType, itemView);
        context = itemView.getContext();
        badge = (ImageView)itemView.findViewById(R.id.badge);
        movieImage = (ImageView)itemView.findViewById(R.id.movie_image);
        is3dIcon = (ImageView)itemView.findViewById(R.id.is3d);
        imaxIcon = (ImageView)itemView.findViewById(R.id.is_imax);
        movieName = (TextView) itemView.findViewById(R.id.movie_name);
        movieRating = (TextView) itemView.findViewById(R.id.movie_rating);
        scoreLayout = (ViewGroup)itemView.findViewById(R.id.movie_score_linear);
        movieCategory = (TextView)itemView.findViewById(R.id.movie_category);
        movieTime = (TextView)itemView.findViewById(R.id.movie_time);
        movieActors = (TextView)itemView.findViewById(R.id.movie_actors);
        categoryIndicator = (ImageView) itemView.findViewById(R.id.u_category_indicator);
        categoryText = (TextView) itemView.findViewById(R.id.u_category_text);
        itemView.setOnClickListener(this);
    }

    public void bindCommonInfo(String img, boolean is3d, boolean isImax, float rating, String title, String actors, String releaseDate, String category){
        // Titles longer than nine characters are cut. A 12-character title becomes its first 9
        // characters plus "...", and a 9-character title is unchanged. A null title throws here.
        String displayTitle = title.length() > 9 ? (title.substring(0, 9) + "..."): title;
        this.movieName.setText(displayTitle);

        // A null or empty URL shows a random placeholder without loading anything. Otherwise
        // Picasso shows a random placeholder during the load and a fixed error image on failure,
        // and it fits, crops and strokes the result.
        if (TextUtils.isEmpty(img)) {
            this.movieImage.setImageResource(PlaceholderResources.randomEmptyMovieIconId());
        } else {
            int placeholderId = PlaceholderResources.randomEmptyMovieIconId();
            Picasso.with(this.context).load(img)
                    .placeholder(placeholderId)
                    .error(R.drawable.ic_empty_image_movie)
                    .fit()
                    .centerCrop()
                    .transform(PlaceholderResources.getStrokedStyle())
                    .into(this.movieImage);
        }

        // Every view is set both ways in each branch because a recycled holder may still show the
        // previous row's state.
        this.is3dIcon.setVisibility(is3d?View.VISIBLE:View.GONE);
        this.imaxIcon.setVisibility(isImax?View.VISIBLE:View.GONE);

        // Ratings at or below zero count as absent: the score block is hidden and its text
        // cleared. A positive value uses String.valueOf(float), so 7.5 shows "7.5" and 8 shows
        // "8.0".
        if (rating > 0){
            this.scoreLayout.setVisibility(View.VISIBLE);
            this.movieRating.setText(String.valueOf(rating));
        }
        else{
            this.movieRating.setText("");
            this.scoreLayout.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(category)){
            this.movieCategory.setVisibility(View.GONE);
        }
        else {
            this.movieCategory.setVisibility(View.VISIBLE);
            this.movieCategory.setText(category);
        }

        // Actors are set without an empty check. An empty value leaves a blank line rather than
        // hiding the view.
        this.movieActors.setText(actors);

        if (!TextUtils.isEmpty(releaseDate)){
            this.movieTime.setVisibility(View.VISIBLE);
            // The date is inserted into the show_time_template string resource using Locale.US
            // formatting rules.
            this.movieTime.setText(String.format(Locale.US, context.getString(R.string.show_time_template), releaseDate));
        }
        else{
            this.movieTime.setVisibility(View.GONE);
        }
    }

    public final void bindMovie(MovieInfo info){
        // A null movie leaves the holder, and the item onClick will use, as they were.
        if (info == null)
            return;

        this.info = info;

        bindCommonInfo(info.getImg(), info.isIs3D(), info.isImax(), info.getRating(), info.getTitle(), info.getActorsDisplay(), info.getReleasedate(), info.getCategory());

        // Movie rows never show the search-only user category views.
        this.categoryText.setVisibility(View.GONE);
        this.categoryIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (this.info == null)
            return;

        if (info instanceof SearchItemInfo){
            // Search results also send a tracking event before navigating.
            TrackingEvents.track("Home_search_click");
        }

        LatLng latLng = App.getDefaultLocation().latLng;

        // The flag stays 0 for any other BaseInfo type.
        int flag = 0;

        if (info instanceof MovieInfo){
            flag = ((MovieInfo) info).getFlag();
        }
        else if (info instanceof SearchItemInfo){
            flag = ((SearchItemInfo)info).getFlag();
        }

        TheaterListActivity.start(this.context, info.getId(), flag, latLng);

        // History is recorded after the activity is started, passing the stored item and the fixed
        // argument 2.
        RecordManager.getInstance(this.context).addHistoryFromInfo(this.info, 2);
    }

    /**
     * Has no null guard, because info is read directly. The badge is made INVISIBLE, which keeps
     * its space in the layout, while bindMovie leaves the badge untouched.
     */
    public final void bindSearchItem(SearchItemInfo info){
        this.badge.setVisibility(View.INVISIBLE);

        this.info = info;

        bindCommonInfo(info.getImg(), info.is3d(), info.isImax(), info.getRating(), info.getTitle(), info.getActorsDisplay(), info.getReleasedate(), info.getCategory());

        // Overrides the category that bindCommonInfo may have just shown. Search rows show the
        // user category below instead, when it is non-empty.
        this.movieCategory.setVisibility(View.GONE);

        if (TextUtils.isEmpty(info.getuCategory())){
            this.categoryIndicator.setVisibility(View.GONE);
            this.categoryText.setVisibility(View.GONE);
        }
        else {
            this.categoryIndicator.setVisibility(View.VISIBLE);
            this.categoryText.setVisibility(View.VISIBLE);
            this.categoryText.setText(info.getuCategory());
        }
    }
}
