/*
 * Binds a stored RecordItem to a swipeable list row and routes the row's buttons to a
 * RecordActionListener. The constructor looks up the views once and registers this holder as the
 * click listener for the share, save and delete buttons. bind stores the record and the listeners
 * that onClick later reads. Each bind resets every part it fills, so a reused holder shows only
 * the new record.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.db.RecordItem;
import com.albelio.lifon.entity.Deeplink;
import com.albelio.lifon.restaurant.RecipeInfo;
import com.albelio.lifon.ui.VideoActivity;
import com.albelio.lifon.view.swipe.SwipeLayout;
import com.squareup.picasso.Picasso;

public class HistoryViewHolder extends BaseLoadMoreAdapter.BaseHolder implements View.OnClickListener {

    /**
     * The record shown by the last bind; onClick reads it.
     */
    RecordItem record;
    private RecordListAdapter.RecordActionListener historyListener;
    private Context context;
    private ImageView imageView;
    private TextView nameText;
    private ImageView badgeImage;
    private TextView descText;
    private ImageView videoPlayImage;
    private View videoPlayLayout;
    private LinearLayout ratingArea;
    private TextView recipeStepText;
    SwipeLayout swipeLayout;
    View shareButton;
    View saveButton;
    private LinearLayout appsLayout;
    /**
     * Passed to each deeplink's open call when its icon is tapped.
     */
    private StringCallback2 actionListener;
    private TextView savedText;
    private View deleteButton;

    public HistoryViewHolder(View itemView, int viewType) {
        super(viewType, itemView);
        context = itemView.getContext();
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        nameText = (TextView) itemView.findViewById(R.id.history_name);
        imageView = (ImageView) itemView.findViewById(R.id.history_image);
        shareButton = itemView.findViewById(R.id.share);
        saveButton = itemView.findViewById(R.id.save);
        appsLayout = (LinearLayout) itemView.findViewById(R.id.apps_layout);
        descText = (TextView) itemView.findViewById(R.id.history_desc);
        savedText = (TextView) itemView.findViewById(R.id.saved_text);
        badgeImage = (ImageView) itemView.findViewById(R.id.badge);
        videoPlayImage = (ImageView) itemView.findViewById(R.id.video_play);
        videoPlayLayout = itemView.findViewById(R.id.rl_video_play);
        ratingArea = (LinearLayout) itemView.findViewById(R.id.rating_area);
        recipeStepText = (TextView) itemView.findViewById(R.id.recipe_step);
        deleteButton = itemView.findViewById(R.id.delete);

        SwipeTouchListener listener = new SwipeTouchListener(swipeLayout);
        swipeLayout.setOnTouchListener(listener);
        shareButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);

        // Fixed defaults for this row type: the step line is always shown, and the rating area and
        // badge stay hidden, since bind never changes them.
        recipeStepText.setVisibility(View.VISIBLE);
        ratingArea.setVisibility(View.GONE);
        badgeImage.setVisibility(View.GONE);
    }

    public void bind(final RecordItem record, RecordListAdapter.RecordActionListener historyListener, StringCallback2 actionListener) {
        this.actionListener = actionListener;
        this.historyListener = historyListener;
        this.record = record;
        // Favorite records have no delete button.
        if (record.isFavor()) {
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
        }

        // description is stored as "<step>@@<desc>"
        recipeStepText.setText("");
        descText.setText("");
        if (record.getDesc() != null) {
            // Both texts are cleared first, so a record without a description keeps no text from
            // the previous bind. For example, "Step 2@@Stir well" fills both lines, while text
            // without @@ goes entirely into the step line.
            String[] descs = record.getDesc().split("@@");
            if (descs.length > 0) {
                recipeStepText.setText(descs[0]);
            }
            if (descs.length > 1) {
                descText.setText(descs[1]);
            }
        }

        final RecipeInfo.VideoInfo videoInfo = record.getVideoInfo();
        if (videoInfo != null) {
            // The play button opens VideoActivity with the record's name and video URL, and then
            // adds the record to history.
            videoPlayLayout.setVisibility(View.VISIBLE);
            videoPlayLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("extra_title", record.getName());
                    intent.putExtra("extra_url", videoInfo.url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    RecordManager.getInstance(context).addHistory(record);
                }
            });
        } else {
            videoPlayLayout.setVisibility(View.GONE);
        }

        nameText.setText(record.getName());
        // The same image serves as the placeholder while loading and as the error image; fit()
        // waits for the view's measured size before loading.
        Picasso.with(context).load(record.getImgUrl())
                .placeholder(R.drawable.ic_empty_image)
                .error(R.drawable.ic_empty_image)
                .fit()
                .centerCrop()
                .transform(PlaceholderResources.getPlainStyle())
                .into(imageView);

        // Tapping the row surface reports onItemDelete for this record when a listener is set.
        this.swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        this.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (HistoryViewHolder.this.historyListener != null) {
                    HistoryViewHolder.this.historyListener.onItemDelete(record);
                }
            }
        });

        // Icons from the previous bind are removed before the new ones are added.
        appsLayout.removeAllViews();
        if (record.getDeeplinks() != null && record.getDeeplinks().getDeepLinks() != null) {
            // One layout params object, 16.7dp square, is shared by every icon, with a right
            // margin of a third of that size; for example, 50px icons get a 16px gap.
            int size = DisplayUtil.dpToPx(context, 16.7f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = size / 3;
            for (final Deeplink deeplink : record.getDeeplinks().getDeepLinks()) {
                ImageView imageView = new ImageView(context);
                imageView.setLayoutParams(params);
                Picasso.with(context).load(deeplink.getIcon())
                        .placeholder(R.drawable.ic_empty_image)
                        .error(R.drawable.ic_empty_image)
                        .fit()
                        .centerCrop()
                        .transform(PlaceholderResources.getRoundedStyle())
                        .into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deeplink.open(context, "", HistoryViewHolder.this.actionListener);
                    }
                });
                appsLayout.addView(imageView);
            }
        }


        // A record counts as saved if it is itself a favorite or its history entry is in
        // favorites. The selected state and label color follow that, with rgb(252,115,117) for
        // saved and white otherwise.
        boolean isSaved = record.isFavor() || record.isHistoryInFavor();
        saveButton.setSelected(isSaved);
        if (isSaved) {
            savedText.setText(R.string.action_saved);
            savedText.setTextColor(Color.rgb(252, 115, 117));
        } else {
            savedText.setText(R.string.action_save);
            savedText.setTextColor(Color.WHITE);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the three ids are the buttons registered in the constructor.
        int id = v.getId();
        switch (id) {
            case R.id.delete:
                //删除
                HistoryViewHolder.this.historyListener.onItemSwiped(this, HistoryViewHolder.this.record);
                break;
            case R.id.share:
                //分享
                if (HistoryViewHolder.this.historyListener != null) {
                    HistoryViewHolder.this.historyListener.onItemClick(HistoryViewHolder.this.record);
                    // The swipe panel closes with animation after the share callback, and only
                    // when a listener is present.
                    HistoryViewHolder.this.swipeLayout.close(true);
                }
                break;
            case R.id.save:
                //收藏或取消收藏
                TextView saveText = (TextView) v.findViewById(R.id.saved_text);
                // Selection and label flip locally right away, before onItemEdit, so the row shows
                // the new state without waiting for a rebind; saved_text is looked up inside the
                // tapped save view.
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    saveText.setText(R.string.action_saved);
                    saveText.setTextColor(Color.rgb(252, 115, 117));
                } else {
                    saveText.setText(R.string.action_save);
                    saveText.setTextColor(Color.WHITE);
                }
                if (HistoryViewHolder.this.historyListener != null) {
                    HistoryViewHolder.this.historyListener.onItemEdit(HistoryViewHolder.this.record);
                    HistoryViewHolder.this.swipeLayout.close(true);
                }
                break;
        }
    }
}
