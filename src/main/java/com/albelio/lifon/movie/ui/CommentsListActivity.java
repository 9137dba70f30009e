/*
 * Shows the comments for one movie as a paged list, 40 per page, over a randomly chosen blurred
 * background. launch puts the movie id in the Intent, handleIntent reads it, and createRequest
 * builds each page's URL from it and pageIndex. parseResponse appends each page's comments to one
 * shared list and clears hasMore on a short page. showData then has the adapter redraw and marks
 * the screen idle again. The inner adapter and view holder read from that same list to draw each
 * comment with its rating and an optional source link.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.base.SketchyListBase;
import com.albelio.lifon.movie.MovieDetail;
import com.albelio.lifon.view.ExpandableTextView;
import com.albelio.lifon.widget.Toolbar;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ApiUrls;
import unnamed.ConfigRequest;
import unnamed.JsonMapper;
import unnamed.Logger;
import unnamed.PlaceholderResources;

public class CommentsListActivity extends SketchyListBase {
    /**
     * Grows across pages: parseResponse appends each page, and the adapter reads positions and
     * count from it.
     */
    private List<MovieDetail.Comment> comments = new ArrayList<>();
    private View rootView;
    /**
     * Set in handleIntent from the "id" extra and placed first in every request URL.
     */
    private String movieId;

    public static void launch(Context context, String movieId) {
        Intent intent = new Intent(context,CommentsListActivity.class);
        // The key must match the one handleIntent reads.
        intent.putExtra("id",movieId);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.sketchy_list;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new CommentsListActivity.CommentsAdapter(this);
    }

    @Override
    protected void initContainer() {
        rootView = findViewById(R.id.root_view);
        rootView.setBackgroundResource(PlaceholderResources.randomBlurBackgroundId());
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(Color.parseColor("#fbfbfb"));
        emptyLayout = (EmptyLayout)findViewById(R.id.empty_layout);
        // Tapping the empty layout retries through refresh, which ignores taps while a load is
        // running.
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });

        toolbar.setToolbarBackgroundResource(Color.parseColor("#00000000"));
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setTitle("评论");
        recyclerView = (RecyclerView)findViewById(R.id.container);

    }
    /**
     * Runs only while loadState is 0, so a tap during a load is ignored. It sets pageIndex back to 0 so
     * the next request starts from the first page.
     */
    private void refresh() {
        if(loadState == STATE_IDLE) {
            pageIndex = 0;
            loadData();
        }
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Needs the extras set by launch; getExtras() returns null for an Intent that has none.
        movieId = intent.getExtras().getString("id");
    }

    @Override
    protected Request createRequest() {
        // Fixed page size of 40; the offset is page times 40, e.g. page 2 asks from item 80.
        String url = String.format(Locale.US,ApiUrls.buildApiUrl(1029),movieId,pageIndex*40,40);
        Logger.d("comment request url = "+url);
        return new ConfigRequest(url,null);
    }
    @Override
    protected Object getTag() {
        return CommentsListActivity.class.getName();
    }

    @Override
    protected Object parseResponse(Object response) throws IOException {
        // Stays null for a null or empty response. In that case nothing is added and the current
        // list is returned unchanged.
        MovieDetail.CommentGroup commentsResponse = null;
        if(response!=null && !TextUtils.isEmpty((String)response))
            commentsResponse = JsonMapper.getInstance().getMapper().readValue((String)response,MovieDetail.CommentGroup.class);
        if (commentsResponse != null) {
            comments.addAll(commentsResponse.comments);
            // A page of fewer than 40 marks the end; for example, 25 comments stops further
            // paging. Exactly 40 leaves hasMore as it was.
            if (commentsResponse.comments.size() < 40) {
                hasMore = false;
            }
        }
        // Returns the whole accumulated list, not just this page.
        return comments;
    }

    @Override
    protected void showData(Object response) {
        // The list was already updated in parseResponse, so only a redraw is needed. Going back to
        // idle lets refresh run again.
        adapter.notifyDataSetChanged();
        loadState = STATE_IDLE;
    }
    /**
     * Binds one comment row. Rows are recycled, so bind sets visibility on both branches and no
     * state from an earlier comment is left behind.
     */
    class CommentViewHolder extends RecyclerView.ViewHolder{
        ImageView userIcon;
        TextView userName;
        RatingBar ratingBar;
        TextView ratingText;
        ExpandableTextView summaryText;
        TextView sourceName;
        ImageView sourceImg;
        View sourceContent;

        public CommentViewHolder(View itemView) {
            super(itemView);
            userIcon = (ImageView) itemView.findViewById(R.id.review_user_icon);
            userName = (TextView) itemView.findViewById(R.id.review_user_name);
            ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            ratingText = (TextView) itemView.findViewById(R.id.review_rating);
            summaryText = (ExpandableTextView) itemView.findViewById(R.id.review_sum);
            sourceName = (TextView) itemView.findViewById(R.id.source_name);
            sourceImg = (ImageView) itemView.findViewById(R.id.source_img);
            sourceContent = itemView.findViewById(R.id.souce_content);
        }

        public void bind(final MovieDetail.Comment comment){
            Picasso.with(getApplicationContext()).load(comment.avatar).placeholder(R.drawable.icon_empty).into(userIcon);
            userName.setText(comment.user);
            ratingBar.setRating(comment.rating);
            // A rating of 0 or less hides the number but keeps its space (INVISIBLE). A positive
            // rating shows one decimal; for example, 3.75 shows as "3.8".
            if (comment.rating > 0) {
                ratingText.setText(String.format("%.1f", comment.rating));
                ratingText.setVisibility(View.VISIBLE);
            } else {
                ratingText.setVisibility(View.INVISIBLE);
            }
            summaryText.setText(comment.summary.trim());
            // With a deeplink, the source row shows its name and icon and opens the link on tap.
            // Without one, the row is removed from the layout (GONE).
            if (comment.deeplink != null) {
                sourceName.setText(comment.deeplink.getDisplayName());
                sourceContent.setVisibility(View.VISIBLE);
                Picasso.with(getApplicationContext()).load(comment.deeplink.getIcon())
                        .placeholder(R.drawable.icon_empty).into(sourceImg);
                sourceContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        comment.deeplink.open(CommentsListActivity.this, "", statusCallback);
                    }
                });
            } else {
                sourceContent.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Uses one row layout for all items and reads positions straight from the shared comments
     * list. It learns of changes only through notifyDataSetChanged in showData.
     */
    class CommentsAdapter extends RecyclerView.Adapter{
        LayoutInflater inflater;
        public CommentsAdapter(Context context){
           inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = inflater.inflate(R.layout.item_movie_reviews,parent,false);
            return new CommentViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MovieDetail.Comment comment = comments.get(position);
            CommentViewHolder viewHolder = (CommentViewHolder)holder;
            viewHolder.bind(comment);
        }

        @Override
        public int getItemCount() {
            return comments.size();
        }
    }
}
