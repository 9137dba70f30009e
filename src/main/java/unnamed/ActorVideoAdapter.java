package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.movie.ActorDetail;
import com.albelio.lifon.ui.VideoActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A horizontal strip of an actor's videos. A video with a media url plays in the app; one without
 * opens its deeplink, reporting through the callback.
 */
public class ActorVideoAdapter extends RecyclerView.Adapter {
    private final Context context;
    private final ArrayList<ActorDetail.VideoEntry> videos = new ArrayList<ActorDetail.VideoEntry>();
    private final StringCallback2 callback;

    public ActorVideoAdapter(Context context, ActorDetail.VideoGroup group, StringCallback2 callback) {
        this.context = context;
        this.callback = callback;
        if (group != null && group.videos != null) {
            videos.addAll(group.videos);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.actor_video_item, parent, false);
        return new VideoHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VideoHolder) holder).bind(videos.get(position));
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        private final ImageView imageView;
        private final TextView titleView;

        VideoHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.video_img);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }

        void bind(final ActorDetail.VideoEntry video) {
            titleView.setText(video.title);
            if (TextUtils.isEmpty(video.img)) {
                imageView.setImageResource(PlaceholderResources.randomEmptyMovieIconId());
            } else {
                Picasso.with(context).load(video.img)
                        .placeholder(PlaceholderResources.randomEmptyMovieIconId())
                        .fit()
                        .centerCrop()
                        .into(imageView);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(video.mediaUrl)) {
                        Intent intent = new Intent(context, VideoActivity.class);
                        intent.putExtra("extra_title", video.title);
                        intent.putExtra("extra_url", video.mediaUrl);
                        ActivityJumper.jump(context, intent);
                    } else if (video.deeplink != null) {
                        video.deeplink.open(context, video.title, callback);
                    }
                }
            });
        }
    }
}
