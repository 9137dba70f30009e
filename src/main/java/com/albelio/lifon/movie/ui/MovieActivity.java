/*
 * Shows one movie's detail page. start packs a movie id, a flag and optional summary info into the
 * launch intent. handleIntent reads them back, builds the favorite record and checks whether it is
 * already favored. The id is substituted into a request URL, the JSON reply is parsed into a
 * MovieDetail, and showData fills the header, actors, news, reviews, comments and recommendation
 * sections, hiding a section when its data is missing. The toolbar background fades in with
 * scrolling while the page is resumed, and the header image is released on stop and rebound on the
 * next resume.
 */
package com.albelio.lifon.movie.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.base.SketchyBase;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.movie.MovieDetail;
import com.albelio.lifon.movie.MovieInfo;
import com.albelio.lifon.ui.VideoActivity;
import com.albelio.lifon.view.CropImageView;
import com.albelio.lifon.view.ExpandableTextView;
import com.albelio.lifon.widget.LinearLayoutManager;
import com.albelio.lifon.widget.Toolbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ActorMovieAdapter;
import unnamed.ApiUrls;
import unnamed.ConfigRequest;
import unnamed.DeeplinkViewHolder;
import unnamed.DisplayUtil;
import unnamed.ItemCard;
import unnamed.JsonMapper;
import unnamed.Logger;
import unnamed.NewsItemViewHolder;
import unnamed.RecordManager;
import unnamed.ShareManager;
import com.squareup.picasso.Transformation;

/**
 * Scroll events drive the toolbar fade, and the single onClick handles the news title, the review
 * title and the share icon by view id.
 */
public class MovieActivity extends SketchyBase implements ViewTreeObserver.OnScrollChangedListener,View.OnClickListener {

    private MovieDetail movieDetail;
    private ImageView videoPlayButton;
    private RecyclerView actorsContainer;
    private LinearLayout newsContainer;
    private View newsLayout;
    private View newsTitleLayout;
    private LinearLayout reviewsContainer;
    private View reviewsLayout;
    private LinearLayout commentContainer;
    private View recommendLayout;
    private RecyclerView recommendContainer;

    private CropImageView bigImage;
    private View container;

    /**
     * Favorite key for this movie: a bare type-2 record with the movie id, replaced by
     * movieInfo.toRecordItem() when launch info is present.
     */
    private RecordItem recordItem;

    private int flag;
    private String movieId;
    /**
     * Set in onStop after the header bitmap is cleared, so the next onResume knows to rebind the
     * header; reset in onDestroy.
     */
    private boolean needsReload = false;
    /**
     * Tracks whether recordItem is in RecordManager's favorites; toggleFavorite flips it and the
     * icon together.
     */
    private boolean favorite;
    private View reviewTitleLayout;

    /**
     * Extra keys must match those read in handleIntent; movieInfo may be null, which
     * applyMovieInfo tolerates.
     */
    public static void start(Context context, MovieInfo movieInfo,String movieId,int flag) {
    	Intent i  = new Intent(context, MovieActivity.class);
        i.putExtra("movie_id", movieId);
        i.putExtra("flag", flag);
        i.putExtra("movie_info", movieInfo);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.movie_detail_activity;
    }

    @Override
    protected void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        // Tapping the empty/error layout retries the whole load.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });

        bigImage = (CropImageView) findViewById(R.id.movie_header).findViewById(R.id.big_image);
        bigImage.setOffset(0.5f, 0);

        videoPlayButton = (ImageView) findViewById(R.id.video_play);
        actorsContainer = (RecyclerView) findViewById(R.id.actors_container);

        newsLayout = findViewById(R.id.movie_news_layout);
        newsTitleLayout = findViewById(R.id.news_title_layout);
        newsContainer = (LinearLayout) findViewById(R.id.news_container);

        reviewsLayout = findViewById(R.id.movie_reviews_layout);
        reviewsContainer = (LinearLayout) findViewById(R.id.movie_reviews);
        reviewTitleLayout = findViewById(R.id.movie_review_title_layout);
        commentContainer = (LinearLayout) findViewById(R.id.comment_container);

        recommendLayout = findViewById(R.id.recommend_layout);
        recommendContainer = (RecyclerView) findViewById(R.id.recommend_container);

        container = findViewById(R.id.container);
        // The toolbar's search-icon slot is reused as the favorite toggle, and the share-icon slot
        // below routes to onClick.
        backgroundImage = (ImageView) toolbar.findViewById(R.id.search_icon);
        backgroundImage.setImageResource(R.drawable.ic_collection);
        backgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleFavorite();
            }
        });
        backgroundImage.setVisibility(View.VISIBLE);

        headerImage = (ImageView) toolbar.findViewById(R.id.share_icon);
        headerImage.setImageResource(R.drawable.ic_share);
        headerImage.setOnClickListener(this);
        headerImage.setVisibility(View.VISIBLE);
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Assumes the intent carries extras; getExtras() is dereferenced directly.
        movieId = intent.getExtras().getString("movie_id");
        flag = intent.getExtras().getInt("flag");
        
        MovieInfo movieInfo = (MovieInfo) intent.getExtras().getSerializable("movie_info");
        // initRecord must run first: applyMovieInfo reads the favor flag of the record it creates.
        // checkFavorite, called inside it, touches toolbar and backgroundImage, so initViews must
        // already have assigned them.
        initRecord();
        applyMovieInfo(movieInfo);
    }

    @Override
    protected Request createRequest() {
    	// movieId is formatted into the URL template; Locale.US keeps the formatting independent
    	// of the device locale.
    	String url = String.format(Locale.US,ApiUrls.buildApiUrl(1022), movieId);
    	Logger.d("url", "  url : " + url);
        return  new ConfigRequest(url,null);
    }
    
    @Override
    protected Object getTag() {
    	return movieId;
    }

    @Override
    protected Object parseResponse(Object source) throws IOException {
        // Expects the raw response as a JSON String; malformed JSON surfaces as the declared
        // IOException.
        return JsonMapper.getInstance().getMapper().readValue((String) source, MovieDetail.class);
    }
    
    /**
     * Adds or removes recordItem from favorites, swaps the icon and keeps toolbar.searchActive
     * equal to the new state.
     */
    protected void toggleFavorite() {
    	if (!this.favorite) {
    		RecordManager.getInstance(this).addFavorite(this.recordItem);
    		this.showFavoredIcon();
    		this.favorite = true;
    	} else {
    		RecordManager.getInstance(this).removeFavorite(this.recordItem, true, true);
    		this.showUnfavoredIcon();
    		this.favorite = false;
    	}
    	this.toolbar.searchActive = favorite;
    }

    @Override
    protected void showData(Object data) {
        movieDetail = (MovieDetail) data;
        bindHeader(movieDetail);
        bindActors(movieDetail);
        bindNews(movieDetail);
        bindReviews(movieDetail);
        bindComments(movieDetail);
        bindRecommends(movieDetail);
    }

    /**
     * With no video URL, the header uses detail.img and hides the play button. With a video, it
     * prefers videoImg, falls back to img when that is empty, and the play button opens
     * VideoActivity with an empty title and the video URL.
     */
    private void bindHeader(final MovieDetail detail) {
        if (detail==null) return;
        String url;
        if (TextUtils.isEmpty(detail.videoUrl)) {
            url = detail.img;
            videoPlayButton.setVisibility(View.GONE);
        } else {
            url = detail.videoImg;
            if (TextUtils.isEmpty(url)) url = detail.img;
            videoPlayButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                	Intent intent = new Intent(MovieActivity.this, VideoActivity.class);
                	intent.putExtra("extra_title", "");
                	intent.putExtra("extra_url", detail.videoUrl);
                	startActivity(intent);
                }
            });
        }
        // fit() scales the image to bigImage's measured bounds, and the placeholder shows until
        // the load finishes.
        Picasso.with(getApplicationContext()).load(url).fit().centerInside().placeholder(R.drawable.movie_placeholder).into(bigImage);
    }

    private void bindActors(final MovieDetail detail) {
    	// A null or empty actor list hides the whole horizontal list.
    	if (detail.actors != null && detail.actors.size() > 0) {
    		ActorAdapter adapter = new ActorAdapter(detail.actors);
        	actorsContainer.setAdapter(adapter);
        	LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        	layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        	actorsContainer.setLayoutManager(layoutManager);
    	} else {
    		actorsContainer.setVisibility(View.GONE);
    	}
    }

    private void bindNews(final MovieDetail detail) {
    	if (detail.news != null && detail.news.news != null && detail.news.news.size() > 0) {
    		newsTitleLayout.setOnClickListener(this);
    		// Shows at most the first two news items; with five items only indices 0 and 1 are
    		// inflated.
    		for (int i = 0; i < 2 && i < detail.news.news.size(); i++) {
    			final MovieDetail.NewsItem newsItem = detail.news.news.get(i);
    	        View newsItemView = getLayoutInflater().inflate(R.layout.star_comment_item, newsContainer, false);
    	        NewsItemViewHolder viewHolder = new NewsItemViewHolder(newsItemView);
    	        // The flag is false only for the last item shown. With five items min is 2, so i=0
    	        // gets true and i=1 false; with one item, i=0 gets false.
    	        viewHolder.bind(newsItem, i != Math.min(detail.news.news.size(), 2) -1);
    	        newsContainer.addView(newsItemView);
    	        newsItemView.setOnClickListener(new View.OnClickListener() {
    	        	@Override
    	        	public void onClick(View v) {
    	        		// Opens the item's deeplink titled with the news title, passing
    	        		// statusCallback wrapped in a WeakStringCallback.
    	        		newsItem.deeplink.open(MovieActivity.this, newsItem.title, new WeakStringCallback(statusCallback));
    	        	}
    	        });
    		}
    	} else {
    		newsLayout.setVisibility(View.GONE);
    	}
    }

    private void bindReviews(final MovieDetail detail) {
    	// A review section also needs relatedId, since tapping the review title opens
    	// ReviewsListActivity with it.
    	if (detail.reviews != null && detail.reviews.reviews != null && detail.reviews.reviews.size() > 0 && !TextUtils.isEmpty(detail.reviews.relatedId)) {
    		reviewTitleLayout.setOnClickListener(this);
    		View divider = null;
    		for (int i = 0; i < detail.reviews.reviews.size() && i < 2; i++) {
    			final MovieDetail.Review review = detail.reviews.reviews.get(i);
    			RelativeLayout itemView = (RelativeLayout) this.getLayoutInflater().inflate(R.layout.file_review_item, reviewsContainer, false);
    			TextView titleView = (TextView) itemView.findViewById(R.id.title);
    			TextView descView = (TextView) itemView.findViewById(R.id.desc);
    			TextView cityView = (TextView) itemView.findViewById(R.id.city);
    			ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
    			// Reassigned on every pass, so after the loop it holds the divider of the last
    			// inflated item.
    			divider = itemView.findViewById(R.id.divider);
    			titleView.setText(review.title);
    			descView.setText(review.summary);
    			// review.deeplink is dereferenced unconditionally here, so each shown review must
    			// carry one.
    			cityView.setText(review.deeplink.getDisplayName());
    			Picasso.with(this).load(review.deeplink.getIcon()).into(iconView);
    			this.reviewsContainer.addView(itemView);
    			itemView.setOnClickListener(new View.OnClickListener() {
    				@Override 
    				public void onClick(View view) {
    					review.deeplink.open(MovieActivity.this, review.title, new WeakStringCallback(statusCallback));
    				}
    			});
    		}
    		// the last review shown needs no divider
    		if (divider != null) {
    			divider.setVisibility(View.GONE);
    		}
    	} else {
    		reviewsLayout.setVisibility(View.GONE);
    	}
    }
    
    private void bindComments(final MovieDetail detail) {
    	// Unlike news and reviews, every comment is shown, and the optional "more" deeplink rows
    	// are appended after them.
    	if (detail.comments != null && detail.comments.comments != null && detail.comments.comments.size() > 0 && !TextUtils.isEmpty(detail.comments.relatedId)) {
    		LayoutInflater layoutInflater = LayoutInflater.from(this);
    		for (final MovieDetail.Comment comment : detail.comments.comments) {
    			// Inflated with a null parent, so layout params on the item's root element are not
    			// applied.
    			View view = layoutInflater.inflate(R.layout.item_comment, null);
    			TextView comment_user_name = (TextView) view.findViewById(R.id.comment_user_name);
    			TextView comment_time = (TextView) view.findViewById(R.id.comment_time);
    			RatingBar comment_rating_bar = (RatingBar) view.findViewById(R.id.comment_rating_bar);
    			ExpandableTextView expand_text_view = (ExpandableTextView) view.findViewById(R.id.expand_text_view);
    			comment_user_name.setText(comment.user);
    			// only the date part of the timestamp is shown
    			String[] fields = comment.timestamp.split("\\s+");
    			// For input "A B" the label shows "A"; a timestamp with leading whitespace yields
    			// an empty first field.
    			if (fields.length > 0) {
    				comment_time.setText(fields[0]);
    			}
    			// The rating is halved for the bar: a rating of 7 shows as 3.5 stars.
    			comment_rating_bar.setRating(comment.rating / 2f);
    			expand_text_view.setText(comment.summary);
    			view.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					if (comment.deeplink != null) {
    						// A comment without a deeplink does nothing on tap; this path passes
    						// statusCallback unwrapped.
    						comment.deeplink.open(MovieActivity.this, comment.user, statusCallback);
    					}
    				}
    			});
    			commentContainer.addView(view);
    		}
    		if (detail.comments != null && detail.comments.more != null) {
    			boolean first = true;
    			for (Deeplink deeplink : detail.comments.more) {
					View theView = this.getLayoutInflater().inflate(R.layout.deeplink_item, null);
					DeeplinkViewHolder viewHolder = new DeeplinkViewHolder(theView);
					// Only the first extra deeplink row is bound with first=true.
					viewHolder.bind(deeplink, first, statusCallback);
					if (first) first = false;
    				this.commentContainer.addView(theView);
    			}
    		}
    	} else {
    		// Only the comment list itself is hidden when there are no comments or no relatedId.
    		commentContainer.setVisibility(View.GONE);
    	}
    }

    private void bindRecommends(final MovieDetail detail) {
    	// A null or empty suggestion list hides the whole recommendation block, title included.
    	if (detail.suggestions != null && detail.suggestions.size() > 0) {
    		ActorMovieAdapter adapter = new ActorMovieAdapter(this, detail.suggestions);
    		recommendContainer.setAdapter(adapter);
    		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    		layoutManager.setOrientation(RecyclerView.HORIZONTAL);
    		recommendContainer.setLayoutManager(layoutManager);
    	} else {
    		recommendLayout.setVisibility(View.GONE);
    	}
    }

    /**
     * Releases the header bitmap while the page is stopped; onResume rebinds it via needsReload.
     */
    protected void clearHeaderImage() {
        bigImage.setImageDrawable(null);
    }

    @Override
    public void onScrollChanged() {
        // Alpha ramps linearly over the first referenceSizePx pixels of scroll. With a reference
        // of 200px, scrollY 50 gives 0.25, 200 or more gives 1, and 0 gives 0.
        float scrollY = container.getScrollY();
        Logger.d("onScrollChanged", "scrollY=" + scrollY + " slop=" + Toolbar.referenceSizePx);
        if (scrollY < Toolbar.referenceSizePx) {
            if (scrollY > 0) {
                float ratio = scrollY / Toolbar.referenceSizePx;
                toolbar.setBackgroundAlpha(ratio);
            } else {
                toolbar.setBackgroundAlpha(0f);
            }
        } else {
            toolbar.setBackgroundAlpha(1f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        toolbar.refreshBackgroundAlpha();
        // Registered here and removed in onPause, so scroll callbacks only arrive while resumed
        // and repeated resumes don't stack listeners.
        container.getViewTreeObserver().addOnScrollChangedListener(this);
        if (needsReload) {
            // movieDetail may still be null if no data has arrived yet, in which case bindHeader
            // returns at once.
            bindHeader(movieDetail);
            needsReload = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        container.getViewTreeObserver().removeOnScrollChangedListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        clearHeaderImage();
        needsReload = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        needsReload = false;
    }

    @Override
    public void onClick(View v) {
        // The news and review title listeners are only attached by bindNews and bindReviews after
        // data arrived, so movieDetail is non-null in those cases.
        switch (v.getId()) {
        case R.id.news_title_layout:
        	NewsListActivity.start(MovieActivity.this, movieDetail.news.relatedId, true);
        	break;
        case R.id.share_icon:
        	this.share();
        	break;
        case R.id.movie_review_title_layout:
        	ReviewsListActivity.start(MovieActivity.this, movieDetail.reviews.relatedId, true);
        	break;
        }
    }

    /**
     * The record starts favored with type 2 and the movie id; checkFavorite then looks it up among
     * the stored records of that type.
     */
    protected void initRecord() {
    	recordItem = new RecordItem();
    	recordItem.setFavor(true);
    	recordItem.setType(2);
    	recordItem.setId(movieId);
    	checkFavorite();
    }
    
    protected void applyMovieInfo(MovieInfo movieInfo) {
        // Carries initRecord's favor flag, which is always true here, onto the record built from
        // movieInfo. With null movieInfo the initRecord record is kept.
        boolean favor = recordItem.isFavor();
    	if (movieInfo != null) {
    		recordItem = movieInfo.toRecordItem();
    	}
        recordItem.setFavor(favor);
    }

    protected void checkFavorite() {
        // Stored records are fetched by the type's string form, "2", and matched with contains, so
        // RecordItem's equality decides the result.
        if (RecordManager.getInstance(this).getByType(String.valueOf(recordItem.getType())).contains(recordItem)) {
            favorite = true;
            toolbar.searchActive = favorite;
            showFavoredIcon();
        }
    }
    
    /**
     * Builds the share text and image from recordItem through ItemCard, substituting a fixed URL
     * when the card's extra is empty.
     */
    protected void share() {
    	ItemCard card = new ItemCard(this, recordItem);
    	ShareManager.getInstance().share(
    			this, 
    			card.getSummary(), 
    			card.getSubtitle(), 
    			TextUtils.isEmpty(card.getExtra())? "http://www.movieshare.example": card.getExtra(), 
    			card.getImageUrl(), 
    			-1).show(this);
    }
    
    protected void showFavoredIcon() {
        backgroundImage.setImageResource(R.drawable.ic_collected);
    }
    
    protected void showUnfavoredIcon() {
        backgroundImage.setImageResource(R.drawable.ic_collection);
    }

    /**
     * Plain holder; the actor views are looked up in onBindViewHolder on each bind.
     */
    public class ActorViewHolder extends RecyclerView.ViewHolder {
    	
    	public ActorViewHolder(View itemView){
    		super(itemView);
    	}
    	
    }

	/**
	 * Horizontal list of actor avatars with names; tapping an item opens that actor's page.
	 */
	class ActorAdapter extends RecyclerView.Adapter {
		
		private List<MovieDetail.MovieActor> actors;
		
		public ActorAdapter(List<MovieDetail.MovieActor> list){
			// Copies the incoming list, so later changes to detail.actors don't change the
			// adapter's item count.
			actors = new ArrayList<MovieDetail.MovieActor>();
			actors.addAll(list);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
			View view = LayoutInflater.from(MovieActivity.this).inflate(R.layout.actor_item, parent, false);
			return new ActorViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder,
				int position) {
			ImageView imageView = (ImageView) holder.itemView.findViewById(R.id.actor_avatar);
			TextView nameView = (TextView) holder.itemView.findViewById(R.id.actor_name);
			TextView dutyView = (TextView) holder.itemView.findViewById(R.id.actor_duty);
			final MovieDetail.MovieActor actor = actors.get(position);
			// Avatar edge of 54dp in pixels, used both for the resize and as the size of the
			// circular output bitmap.
			final int size = DisplayUtil.dpToPx(MovieActivity.this, 54);
			Picasso.with(MovieActivity.this.getApplicationContext()).load(actor.img).resize(size, size).centerCrop()
					.placeholder(R.drawable.ic_avatar_empty).transform(new Transformation() {
				// crops the avatar into a circle
				@Override
				public Bitmap transform(Bitmap source) {
					Bitmap output = Bitmap.createBitmap(size, size,  
				            Bitmap.Config.ARGB_8888);  
				        Canvas canvas = new Canvas(output);  
				  
				        final int color = 0xff000000;  
				        final Paint paint = new Paint();  
				        paint.setAntiAlias(true);  
				        paint.setColor(color);  
				        // An opaque circle is drawn first; SRC_IN then keeps source pixels only
				        // where the circle is. With size 108 the circle's center and radius are
				        // both 54.
				        canvas.drawCircle(size / 2, size / 2, size / 2, paint);  
				        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
				        canvas.drawBitmap(source, 0, 0, paint);
				        // Picasso requires the source to be recycled when a transformation returns
				        // a new bitmap.
				        source.recycle();
				        return output;  
				}

				@Override
				public String key() {
					// Picasso caches transformed results under this key, so it is tied to the
					// image URL.
					return actor.img;
				}
			}).into(imageView);
			nameView.setText(actor.actorName);
			// Only the first actor shows its own role; every later actor gets the same fixed
			// label.
			if (position == 0) {
				dutyView.setText(actor.role);
			} else {
				dutyView.setText("演员");
			}
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the tapped actor's page by id.
					ActorActivity.start(MovieActivity.this, actor.getId());
				}
			});
		}

		@Override
		public int getItemCount() {
			return actors.size();
		}

	}

}
