package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.movie.MovieDetail;
import com.squareup.picasso.Picasso;

/**
 * A news row of a movie or an actor (star_comment_item): title, summary, the source with its icon,
 * and the news picture. The caller handles the click.
 */
public class NewsItemViewHolder {
    private final Context context;
    private final TextView titleView;
    private final TextView descView;
    private final TextView sourceView;
    private final ImageView imageView;
    private final ImageView iconView;
    private final View dividerView;

    public NewsItemViewHolder(View itemView) {
        context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(R.id.title);
        descView = (TextView) itemView.findViewById(R.id.desc);
        sourceView = (TextView) itemView.findViewById(R.id.city);
        imageView = (ImageView) itemView.findViewById(R.id.img);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        dividerView = itemView.findViewById(R.id.divider);
    }

    public void bind(MovieDetail.NewsItem item, boolean showDivider) {
        titleView.setText(item.title);
        descView.setText(item.summary);
        sourceView.setText(null);
        Picasso.with(context).cancelRequest(iconView);
        iconView.setImageDrawable(null);
        if (item.deeplink != null) {
            sourceView.setText(item.deeplink.getDisplayName());
            if (!TextUtils.isEmpty(item.deeplink.getIcon())) {
                Picasso.with(context).load(item.deeplink.getIcon()).into(iconView);
            }
        }
        if (TextUtils.isEmpty(item.img)) {
            imageView.setImageResource(R.drawable.icon_empty);
        } else {
            Picasso.with(context).load(item.img).placeholder(R.drawable.icon_empty).into(imageView);
        }
        dividerView.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
    }
}
