/*
 * Shows a paged list of the film works of one actor, whose id arrives as an intent extra set by
 * start(). The base class supplies the inherited views, pageIndex, hasMore and loadState that this
 * class reads and writes. Each page's request goes through createRequest. parseResponse appends
 * the parsed page to the shared movies list and clears hasMore on a short page. showData then
 * refreshes the adapter, which reads that same list, and sets loadState back to idle.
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

import com.android.volley.Request;
import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.base.SketchyListBase;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.movie.MovieInfo;
import com.albelio.lifon.widget.Toolbar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import unnamed.ConfigRequest;
import org.codehaus.jackson.type.TypeReference;
import unnamed.Logger;
import unnamed.MovieViewHolder2;
import unnamed.JsonMapper;
import unnamed.ApiUrls;
import unnamed.ItemActionListener;
import unnamed.ActivityJumper;

public class WorksListActivity extends SketchyListBase {
    /**
     * Stays empty until handleIntent replaces it with the extra's value.
     */
    private String actorId = "";
    /**
     * Grows across pages and is never cleared here. WorksAdapter reads it directly, and
     * parseResponse returns this same instance.
     */
    private List<MovieInfo> movies = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.sketchy_list;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return new WorksAdapter(this);
    }

    @Override
    protected void initContainer() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.action_back_normal);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                retry();
            }
        });
        toolbar.setTitle("作品");
        toolbar.setBackgroundColor(Color.WHITE);
        recyclerView = (RecyclerView) findViewById(R.id.container);
    }

    private void retry() {
        // Asks again for the page that failed. The empty layout takes taps only in its error
        // states, when no request is in flight.
        loadData();
    }

    @Override
    protected void handleIntent(Intent intent) {
        // Reads the id under the same key that start() writes.
        actorId = intent.getExtras().getString("actor_id");
    }

    @Override
    protected Request<?> createRequest() {

        // Page size is fixed at 10, so the offset is pageIndex * 10. For example, pageIndex 2
        // gives an offset of 20 and asks for items 21 to 30.
        String url = String.format(Locale.US, ApiUrls.buildApiUrl(1028), actorId, (pageIndex * 10), 10);
        Logger.d("actor request url = " + url);
        ConfigRequest request = new ConfigRequest(url, null);
        return request;

    }

    @Override
    protected Object getTag() {
        // One tag per activity class, so every request this screen issues shares it.
        return WorksListActivity.class.getName();
    }

    @Override
    protected Object parseResponse(Object o) throws IOException {
        // A null or empty body leaves the list and hasMore unchanged, and the list returned so far
        // is handed back.
        if (o != null && !TextUtils.isEmpty((String) o)) {
            ArrayList<MovieInfo> moreMovies = JsonMapper.getInstance().getMapper().readValue((String) o, new TypeReference<ArrayList<MovieInfo>>() {});
            movies.addAll(moreMovies);
            // A page shorter than the page size marks the end. For example, 7 items, or an empty
            // JSON array, sets hasMore false, while exactly 10 leaves it true.
            if (moreMovies.size() < 10) {
                hasMore = false;
            }
        }
        return movies;
    }

    @Override
    protected void showData(Object t) {
        // The list was already filled in parseResponse, so the argument is not read. The whole set
        // is redrawn, and resetting the state lets another page load start.
        adapter.notifyDataSetChanged();
        loadState = STATE_IDLE;
    }

    /**
     * Opens the screen for one actor, passing the id under the key that handleIntent reads.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, WorksListActivity.class);
        intent.putExtra("actor_id", id);
        ActivityJumper.jump(context, intent);
    }

    class WorksAdapter extends RecyclerView.Adapter implements ItemActionListener {
        LayoutInflater inflater;

        public WorksAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.work_list_item, parent, false);
            // getItemViewType is not overridden, so viewType is RecyclerView's default of 0 for
            // every row.
            return new MovieViewHolder2(view, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MovieViewHolder2 viewHolder2 = (MovieViewHolder2) holder;
            viewHolder2.bindMovie(movies.get(position));
        }

        @Override
        public int getItemCount() {
            return movies.size();
        }

        @Override
        public void onItemClick(View v, BaseInfo info) {

        }
    }
}
