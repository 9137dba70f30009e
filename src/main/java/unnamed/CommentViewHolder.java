/*
 * Binds a comment record into the views of one list row and forwards clicks on the row to an
 * ItemActionListener. The constructor looks up the child views once. bind must run before a click
 * can reach the listener, because onClick needs the stored comment.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.restaurant.ui.CommentInfo;
import com.albelio.lifon.view.ExpandableTextView;

public class CommentViewHolder implements View.OnClickListener {

	public ItemActionListener listener;

	private Context context;

	private BaseInfo comment;
	private TextView timeView;
	private TextView userNameView;
	private RatingBar ratingBar;
	private ExpandableTextView contentView;
	private ImageView avatarView;
	private View dividerView;

	public CommentViewHolder(View itemView, ItemActionListener listener) {
		this.context = itemView.getContext().getApplicationContext();
		this.listener = listener;
		this.userNameView = (TextView) itemView.findViewById(R.id.comment_user_name);
		this.ratingBar = (RatingBar) itemView.findViewById(R.id.comment_rating_bar);
		this.contentView = (ExpandableTextView) itemView.findViewById(R.id.expand_text_view);
		this.timeView = (TextView) itemView.findViewById(R.id.comment_time);
		this.dividerView = itemView.findViewById(R.id.comment_divider);
	}

	@Override
	public void onClick(View v) {
		// A click that arrives before the first bind, or when no listener is set, is dropped
		// silently.
		if (listener != null && comment != null) {
			listener.onItemClick(v, comment);
		}
	}

	public void bind(CommentInfo commentInfo, boolean isLast) {
		// The comment is stored as BaseInfo, and this same object is later handed to onItemClick.
		this.comment = commentInfo;
		ratingBar.setRating(commentInfo.getScore());
		userNameView.setText(commentInfo.getName());
		timeView.setText(commentInfo.getTime());
		contentView.setText(commentInfo.getText());		
		// INVISIBLE hides the divider but keeps its space, so the row height stays the same
		// whether or not the divider shows.
		dividerView.setVisibility(isLast ? View.VISIBLE : View.INVISIBLE);
	}
}
