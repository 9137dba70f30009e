/*
 * Shows a paged list of news entries for the id passed in the launching intent. start packs the id
 * and an isMovie flag, and handleIntent reads them back. createRequest builds the URL for the
 * current pageIndex, and parseResponse appends each decoded page to newsItems. The adapter reads
 * newsItems directly for its count and rows, so showData only has to signal a change and return
 * loadState to idle. Tapping a row opens that entry's deeplink, if it has one.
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
import unnamed.StringCallback2;

public class NewsListActivity extends SketchyListBase implements
		StringCallback2 {
	/**
	 * Sent as the first argument of the request URL.
	 */
	private String newsId;
	/**
	 * Chooses which of the two API URLs is used. It defaults to true when the extra is absent.
	 */
	private boolean isMovie;
	private View rootView;
	/**
	 * Holds every page loaded so far and is shared with NewsAdapter. Nothing here clears it, so
	 * each successful page makes it longer.
	 */
	private List<MovieDetail.NewsItem> newsItems = new ArrayList<>();

	/**
	 * The extra keys "isMovie" and "id" must match the ones read in handleIntent.
	 */
	public static void start(Context context, String id, boolean isMovie) {
		Intent intent = new Intent(context, NewsListActivity.class);
		intent.putExtra("isMovie", isMovie);
		intent.putExtra("id", id);
		ActivityJumper.jump(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sketchy_list;
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		return new NewsAdapter(this);
	}

	@Override
	protected void initContainer() {
		rootView = findViewById(R.id.root_view);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.action_back_normal);
		toolbar.setBackgroundColor(Color.WHITE);
		emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}
		});
		toolbar.setToolbarBackgroundResource(Color.parseColor("#00000000"));
		toolbar.setNavigationIcon(R.drawable.action_back);
		toolbar.setTitle(R.string.news);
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
		// Assumes the intent carries extras, as start supplies them. getExtras returns null for an
		// intent without extras, and this line would then throw.
		newsId = intent.getExtras().getString("id");
		isMovie = intent.getExtras().getBoolean("isMovie", true);
	}

	@Override
	protected Request createRequest() {
		String url;
		// Both URLs take the same three arguments: the id, the offset pageIndex * 10 and a page
		// size of 10. For example, pageIndex 2 gives offset 20.
		if (isMovie) {
			url = String.format(Locale.US, ApiUrls.buildApiUrl(1023),
					newsId, pageIndex * 10, 10);
		} else {
			url = String.format(Locale.US, ApiUrls.buildApiUrl(1027),
					newsId, pageIndex * 10, 10);
		}
		Logger.d("movie request url = " + url);
		ConfigRequest request = new ConfigRequest(url, null);
		return request;
	}

	@Override
	protected Object getTag() {
		return NewsListActivity.class.getName();
	}

	@Override
	protected Object parseResponse(Object data) throws IOException {
		// A null or empty body adds nothing and leaves hasMore unchanged.
		if (data != null && !TextUtils.isEmpty((String) data)) {
			MovieDetail.NewsGroup newsGroup = JsonMapper.getInstance().getMapper()
					.readValue((String) data, MovieDetail.NewsGroup.class);
			newsItems.addAll(newsGroup.news);
			// A short page marks the end of the list. For example, 7 entries sets hasMore to
			// false. A full last page of 10 leaves it true until a following page comes back
			// empty.
			if (newsGroup.news.size() < 10) {
				hasMore = false;
			}
		}
		// Returns the whole accumulated list, not only the page just parsed.
		return newsItems;
	}

	@Override
	protected void showData(Object data) {
		// The data argument is ignored. The adapter already reads newsItems, so the whole list is
		// redrawn.
		adapter.notifyDataSetChanged();
		loadState = STATE_IDLE;
	}

	/**
	 * Keeps the last bound entry in item so that onClick knows what to open.
	 */
	class NewsViewHolder extends RecyclerView.ViewHolder implements
			View.OnClickListener {
		TextView titleView;
		TextView descView;
		TextView cityView;
		ImageView imageView;
		ImageView iconView;
		MovieDetail.NewsItem item;

		public NewsViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.title);
			descView = (TextView) itemView.findViewById(R.id.desc);
			cityView = (TextView) itemView.findViewById(R.id.city);
			imageView = (ImageView) itemView.findViewById(R.id.img);
			iconView = (ImageView) itemView.findViewById(R.id.icon);
			itemView.setOnClickListener(this);
		}

		public void bind(MovieDetail.NewsItem newsItem) {
			// A null entry returns early, so the recycled row keeps whatever it showed before.
			if (newsItem == null) {
				return;
			}
			this.item = newsItem;
			titleView.setText(newsItem.title);
			descView.setText(newsItem.summary);
			// City and icon are only set when the entry has a deeplink; otherwise those views are
			// cleared.
			if (newsItem.deeplink != null) {
				cityView.setText(newsItem.deeplink.getDisplayName());
				Picasso.with(getApplicationContext())
						.load(newsItem.deeplink.getIcon()).into(iconView);
			} else {
				cityView.setText(null);
				// Cancels any icon load still pending from an earlier bind. Otherwise a late
				// result would fill the icon of a row that now has no deeplink.
				Picasso.with(getApplicationContext()).cancelRequest(iconView);
				iconView.setImageDrawable(null);
			}
			// The main image loads for every entry. icon_empty is shown if loading fails.
			Picasso.with(getApplicationContext()).load(newsItem.img)
					.error(R.drawable.icon_empty).into(imageView);
		}

		@Override
		public void onClick(View v) {
			// Taps on rows without a deeplink do nothing. The entry's title goes to the opened
			// target, and the activity itself is wrapped as the string callback.
			if (item != null && item.deeplink != null) {
				item.deeplink
						.open(NewsListActivity.this, item.title,
								new SketchyBase.WeakStringCallback(NewsListActivity.this));
			}
		}
	}

	/**
	 * The activity is the callback handed to deeplink.open in onClick. Any string delivered here
	 * is dropped.
	 */
	@Override
	public void onString(String data) {
	}

	/**
	 * Inflates star_comment_item rows and binds them by position from newsItems.
	 */
	class NewsAdapter extends RecyclerView.Adapter {
		LayoutInflater inflater;

		public NewsAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.star_comment_item, parent,
					false);
			return new NewsViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			MovieDetail.NewsItem item = newsItems.get(position);
			NewsViewHolder newsViewHolder = (NewsViewHolder) holder;
			newsViewHolder.bind(item);
		}

		@Override
		public int getItemCount() {
			return newsItems.size();
		}

	}
}
