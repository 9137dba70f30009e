/*
 * Shows a paged list of videos related to the id passed in the launching intent. handleIntent
 * stores the id, createRequest builds a URL for the current pageIndex, and parseResponse appends
 * each decoded page to videos. The adapter reads videos for its count and rows, so showData only
 * signals a change and resets loadState. The play button plays mediaUrl directly when there is
 * one, and otherwise falls back to the entry's deeplink.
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
import com.albelio.lifon.movie.ActorDetail;
import com.albelio.lifon.ui.VideoActivity;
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
import unnamed.PlaceholderResources;

public class VideoListActivity extends SketchyListBase {
	private String targetId;
	/**
	 * Holds every page loaded so far and is shared with VideoAdapter.
	 */
	private List<ActorDetail.VideoEntry> videos = new ArrayList<>();

	public static void start(Context context, String id) {
		Intent intent = new Intent(context, VideoListActivity.class);
		// The key "releated_id" must match the one read in handleIntent.
		intent.putExtra("releated_id", id);
		ActivityJumper.jump(context, intent);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sketchy_list;
	}

	@Override
	protected RecyclerView.Adapter createAdapter() {
		return new VideoAdapter(this);
	}

	@Override
	protected void initContainer() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.action_back_normal);
		emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
		emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadNextPage();
			}
		});
		toolbar.setTitle("视频");
		toolbar.setBackgroundColor(Color.WHITE);
		recyclerView = (RecyclerView) findViewById(R.id.container);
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
		targetId = intent.getExtras().getString("releated_id");
	}

	@Override
	protected Request createRequest() {
		// The page size is 10, so pageIndex 1 gives offset 10.
		String url = String.format(Locale.US, ApiUrls.buildApiUrl(1030),
				targetId, pageIndex * 10, 10);
		Logger.d("video request url = " + url);
		ConfigRequest request = new ConfigRequest(url, null);
		return request;
	}

	@Override
	protected Object getTag() {
		return NewsListActivity.class.getName();
	}

	@Override
	protected Object parseResponse(Object data) throws IOException {
		// A null or empty body adds nothing and leaves hasMore as it was.
		if (data != null && !TextUtils.isEmpty((String) data)) {
			ActorDetail.VideoGroup videoGroup = JsonMapper.getInstance().getMapper()
					.readValue((String) data, ActorDetail.VideoGroup.class);
			// A page without a video list adds nothing and also ends paging. A page with fewer
			// than 10 videos, for example 6, ends paging too.
			if (videoGroup.videos != null) {
				videos.addAll(videoGroup.videos);
			}
			if (videoGroup.videos == null || videoGroup.videos.size() < 10) {
				hasMore = false;
			}
		}
		return videos;
	}

	@Override
	protected void showData(Object data) {
		// The data argument is ignored, because the adapter reads videos directly.
		adapter.notifyDataSetChanged();
		loadState = STATE_IDLE;
	}

	/**
	 * Holds no view fields. onBindViewHolder looks each child view up again on every bind.
	 */
	class VideoViewHolder extends RecyclerView.ViewHolder {
		public VideoViewHolder(View itemView) {
			super(itemView);
		}
	}

	class VideoAdapter extends RecyclerView.Adapter {

		LayoutInflater inflater;

		public VideoAdapter(Context ctx) {
			inflater = LayoutInflater.from(ctx);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.video_list_item, parent,
					false);
			return new VideoViewHolder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			TextView titleView = (TextView) holder.itemView
					.findViewById(R.id.title);
			TextView sourceView = (TextView) holder.itemView
					.findViewById(R.id.source);
			ImageView videoImageView = (ImageView) holder.itemView
					.findViewById(R.id.video_img);
			ImageView playView = (ImageView) holder.itemView
					.findViewById(R.id.video_play);

			final ActorDetail.VideoEntry video = videos.get(position);
			// INVISIBLE rather than GONE keeps the title's space, so rows keep the same layout.
			if (TextUtils.isEmpty(video.title)) {
				titleView.setVisibility(View.INVISIBLE);
			} else {
				titleView.setVisibility(View.VISIBLE);
				titleView.setText(video.title);
			}

			// The source label is hidden when there is no deeplink or its display name is empty.
			if (video.deeplink == null
					|| TextUtils.isEmpty(video.deeplink.getDisplayName())) {
				sourceView.setVisibility(View.INVISIBLE);
			} else {
				sourceView.setVisibility(View.VISIBLE);
				sourceView.setText(video.deeplink.getDisplayName());
			}
			// A new listener is set on every bind, capturing this row's video, so a recycled row
			// never plays the entry it showed before.
			playView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a mediaUrl the deeplink is opened instead. If there is no deeplink
					// either, the tap does nothing.
					if (TextUtils.isEmpty(video.mediaUrl)) {
						if (video.deeplink != null) {
							video.deeplink.open(
									VideoListActivity.this,
									"视频",
									new SketchyBase.WeakStringCallback(
											statusCallback));
						}
					} else {
						// The title and URL go to VideoActivity under the keys "extra_title" and
						// "extra_url".
						Intent intent = new Intent(VideoListActivity.this,
								VideoActivity.class);
						intent.putExtra("extra_title", video.title);
						intent.putExtra("extra_url", video.mediaUrl);
						ActivityJumper.jump(VideoListActivity.this, intent);
					}
				}
			});
			// If the image fails to load, a placeholder icon picked by PlaceholderResources is
			// shown.
			Picasso.with(getApplicationContext())
					.load(video.img)
					.error(PlaceholderResources.randomEmptyMovieIconId())
					.into(videoImageView);
		}

		@Override
		public int getItemCount() {
			return videos.size();
		}

	}

}
