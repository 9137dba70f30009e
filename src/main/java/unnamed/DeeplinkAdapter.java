package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.entity.Deeplink;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Horizontal strip of a place's partner links; a tap opens the link and tracks it under the
 * place's record type.
 */
public class DeeplinkAdapter extends RecyclerView.Adapter<DeeplinkAdapter.LinkHolder> {
    private final Context context;
    private final List<Deeplink> deeplinks;
    private final StringCallback2 callback;
    private final int type;

    public DeeplinkAdapter(Context context, List<Deeplink> deeplinks, StringCallback2 callback, int type) {
        this.context = context;
        this.deeplinks = deeplinks;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public LinkHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinkHolder(LayoutInflater.from(context).inflate(R.layout.deeplink_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LinkHolder holder, int position) {
        Deeplink deeplink = deeplinks.get(position);
        holder.deeplink = deeplink;
        Picasso.with(context).load(deeplink.getIcon()).placeholder(R.drawable.ic_empty_image).into(holder.image);
        holder.text.setText(deeplink.getDisplayName());
    }

    @Override
    public int getItemCount() {
        return deeplinks == null ? 0 : deeplinks.size();
    }

    class LinkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView text;
        Deeplink deeplink;

        LinkHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.di_image);
            text = (TextView) itemView.findViewById(R.id.di_text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (deeplink == null) {
                return;
            }
            switch (type) {
                case 3:
                    TrackingEvents.track("hotel_business_");
                    break;
                case 7:
                    TrackingEvents.track("KTV_business_");
                    break;
                case 8:
                case 9:
                    TrackingEvents.track("keep_business_");
                    break;
                default:
                    break;
            }
            deeplink.open(context, "", callback);
        }
    }
}
