package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.squareup.picasso.Picasso;

/**
 * One star_comment_item row of the restaurant detail: an article's title, summary and picture, with
 * the name and icon of the source it is read on. A tap opens the article.
 */
public class StarCommentViewHolder {
    private final View itemView;
    private final Context context;
    private final TextView titleView;
    private final TextView descView;
    private final TextView sourceView;
    private final ImageView imageView;
    private final ImageView iconView;
    private final View divider;

    public StarCommentViewHolder(View itemView) {
        this.itemView = itemView;
        context = itemView.getContext();
        titleView = (TextView) itemView.findViewById(R.id.title);
        descView = (TextView) itemView.findViewById(R.id.desc);
        sourceView = (TextView) itemView.findViewById(R.id.city);
        imageView = (ImageView) itemView.findViewById(R.id.img);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        divider = itemView.findViewById(R.id.divider);
    }

    public void bind(final StarComment comment, boolean showDivider, final StringCallback2 callback) {
        titleView.setText(comment.getTitle());
        descView.setText(comment.getSummary());
        divider.setVisibility(showDivider ? View.VISIBLE : View.INVISIBLE);
        if (TextUtils.isEmpty(comment.getImg())) {
            imageView.setImageResource(R.drawable.ic_empty_image);
        } else {
            Picasso.with(context).load(comment.getImg()).error(R.drawable.ic_empty_image).into(imageView);
        }
        if (comment.getDeeplink() != null) {
            sourceView.setText(comment.getDeeplink().getDisplayName());
            if (!TextUtils.isEmpty(comment.getDeeplink().getIcon())) {
                Picasso.with(context).load(comment.getDeeplink().getIcon()).into(iconView);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    comment.getDeeplink().open(context, comment.getTitle(), callback);
                }
            });
        }
    }
}
