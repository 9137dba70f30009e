/*
 * Shows a paged list of reviews for the id passed in the launching intent. handleIntent stores the
 * id, and createRequest turns it and pageIndex into a page URL. parseResponse appends each decoded
 * page to reviews. The adapter reads reviews directly, so showData only signals a change and
 * resets loadState to idle. Each row opens its review's deeplink when tapped, if it has one.
 */
package com.albelio.lifon.movie.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.base.SketchyBase;
import com.albelio.lifon.base.SketchyListBase;
import com.albelio.lifon.movie.MovieDetail;
import com.albelio.lifon.widget.Toolbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ActivityJumper;
import unnamed.ApiUrls;
import unnamed.ConfigRequest;
import unnamed.JsonMapper;
import unnamed.Logger;

public class ReviewsListActivity extends SketchyListBase {
	/**
	 * Holds every page loaded so far and is shared with ReviewAdapter. It is never cleared here.
	 */
	private List<MovieDetail.Review> reviews = new ArrayList<>();
	private String targetId;

	/**
	 * Only the id goes into the intent. The isMovie argument is not stored.
	 */
	public static void start(Context context, String id, boolean isMovie) {
		Intent intent = new Intent(context, ReviewsListActivity.class);
		intent.putExtra("id", id);
		ActivityJumper.jump(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sketchy_list;
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		return new ReviewAdapter(this);
	}

	@Override
	protected void initContainer() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.action_back_normal);
		toolbar.setBackgroundColor(Color.parseColor("#fbfbfb"));
		emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}
		});
		toolbar.setToolbarBackgroundResource(Color.parseColor("#00000000"));
		toolbar.setNavigationIcon(R.drawable.action_back);
		toolbar.setTitle("影评");
		recyclerView = (RecyclerView) findViewById(R.id.container);
		recyclerView.setBackgroundColor(Color.WHITE);
	}

	/**
	 * Asks again for the page that failed. The empty layout takes taps only in its error states,
	 * when no request is in flight.
	 */
	private void loadNextPage() {
		loadData();
	}

	@Override
	protected void handleIntent(Intent intent) {
		// Assumes the intent has extras, which start always supplies.
		targetId = intent.getExtras().getString("id");
	}

	@Override
	protected Request createRequest() {
		// The arguments are the id, the offset pageIndex * 10 and a page size of 10. For example,
		// pageIndex 3 requests 10 reviews starting at 30.
		String url = String.format(Locale.US, ApiUrls.buildApiUrl(1025),
				targetId, pageIndex * 10, 10);
		Logger.d("comment request url = " + url);
		ConfigRequest request = new ConfigRequest(url, null);
		return request;
	}

	@Override
	protected Object getTag() {
		return ReviewsListActivity.class.getName();
	}

	@Override
	protected Object parseResponse(Object data) throws IOException {
		MovieDetail.ReviewGroup reviewGroup = null;
		// An empty or null body leaves reviewGroup null, so nothing is added and hasMore keeps its
		// value.
		if (data != null && !TextUtils.isEmpty((String) data)) {
			reviewGroup = JsonMapper.getInstance().getMapper()
					.readValue((String) data, MovieDetail.ReviewGroup.class);
		}
		if (reviewGroup != null) {
			reviews.addAll(reviewGroup.reviews);
			// Fewer than 10 reviews means this was the last page. For example, a page of 4 sets
			// hasMore to false.
			if (reviewGroup.reviews.size() < 10) {
				hasMore = false;
			}
		}
		return reviews;
	}

	@Override
	protected void showData(Object data) {
		// The data argument is not used, because the adapter reads reviews directly.
		adapter.notifyDataSetChanged();
		loadState = STATE_IDLE;
	}

	class ReviewViewHolder extends RecyclerView.ViewHolder {
		private final TextView titleView;
		private final TextView descView;
		private final TextView cityView;
		private final ImageView iconView;

		public ReviewViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.title);
			descView = (TextView) itemView.findViewById(R.id.desc);
			cityView = (TextView) itemView.findViewById(R.id.city);
			iconView = (ImageView) itemView.findViewById(R.id.icon);
		}

		/**
		 * review must not be null, because its fields are read without a check.
		 */
		public void bind(final MovieDetail.Review review) {
			titleView.setText(review.title);
			descView.setText(review.summary);
			// City, icon and click listener are only set when the review has a deeplink. Otherwise
			// they are cleared so nothing from an earlier bind remains.
			if (review.deeplink != null) {
				cityView.setText(review.deeplink.getDisplayName());
				Picasso.with(ReviewsListActivity.this)
						.load(review.deeplink.getIcon()).into(iconView);
				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the deeplink with an empty title and wraps the inherited
						// statusCallback as the weak callback.
						review.deeplink.open(
								ReviewsListActivity.this,
								"",
								new SketchyBase.WeakStringCallback(statusCallback));
					}
				});
			} else {
				cityView.setText(null);
				Picasso.with(ReviewsListActivity.this).cancelRequest(iconView);
				iconView.setImageDrawable(null);
				itemView.setOnClickListener(null);
			}
		}
	}

	/**
	 * Inflates file_review_item rows and binds each one from reviews by position.
	 */
	class ReviewAdapter extends RecyclerView.Adapter {
		LayoutInflater inflater;

		public ReviewAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.file_review_item, parent,
					false);
			return new ReviewViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			MovieDetail.Review item = reviews.get(position);
			ReviewViewHolder commentViewHolder = (ReviewViewHolder) holder;
			commentViewHolder.bind(item);
		}

		@Override
		public int getItemCount() {
			return reviews.size();
		}

	}

}
