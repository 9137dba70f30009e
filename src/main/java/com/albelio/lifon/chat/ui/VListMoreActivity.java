/*
 * Shows a paged list of ListModel items fetched over the network, and asks for the next page of 40
 * as the user scrolls to the bottom. onCreate wires the views and requests page 0. The scroll
 * listener calls loadMore, which advances currentPage and sets STATE_LOADING before requestList
 * queues a request through RequestQueueHolder. The response callback parses the JSON body into
 * ListModel items, replaces or appends to listData depending on loadState, updates hasMore and the
 * EmptyLayout, and returns loadState to normal. A failed load-more moves currentPage back, and
 * tapping the EmptyLayout reloads from page 0.
 */
package com.albelio.lifon.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.albelio.lifon.R;
import com.albelio.lifon.base.EmptyLayout;
import com.albelio.lifon.chat.bean.ListModel;
import com.albelio.lifon.ui.activity.BaseActivity;
import com.albelio.lifon.widget.LinearLayoutManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.codehaus.jackson.type.TypeReference;

import unnamed.ConfigRequest;
import unnamed.ResponseCallback;
import unnamed.Logger;
import unnamed.RequestQueueHolder;
import unnamed.JsonMapper;
import unnamed.ApiUrls;
import unnamed.ChatListAdapter;

public class VListMoreActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private ChatListAdapter adapter;
    private View             closeButton;
    private LinearLayoutManager layoutManager;
    private ArrayList<ListModel> listData;
    private EmptyLayout emptyLayout;
    /**
     * Set from each non-empty page and true only when the page came back full, so a page of 40
     * allows another request and a page of 25 ends paging.
     */
    private boolean hasMore;
    private int     currentPage;
    public static final int PAGE_SIZE = 40;

    protected static final int STATE_NORMAL = 0;
    protected static final int STATE_REFRESHING = 1;
    protected static final int STATE_LOADING = 2;
    /**
     * STATE_LOADING marks a load-more request in flight. The response appends when it sees this
     * state and replaces the list otherwise, and the scroll listener and loadMore only start a
     * request from STATE_NORMAL.
     */
    protected int loadState = STATE_NORMAL;
    private int loadMoreThreshold = 1;

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int lastItemPosition = layoutManager.findLastVisibleItemPosition();
            int itemCount = layoutManager.getItemCount();

            // With 40 items and a threshold of 1, this fires once position 39 is visible; dy > 0
            // limits it to downward scrolls.
            if(lastItemPosition >= itemCount - loadMoreThreshold && dy > 0){
                // An empty list means the first page has not arrived yet, so there is nothing to
                // page past.
                if(    loadState == STATE_NORMAL
                        && adapter != null
                        && listData.size() > 0) {
                    loadMore();
                }
            }
        }
    };

    /**
     * The page is advanced before the request so the URL uses the new offset; onError moves it
     * back if the request fails.
     */
    public void loadMore(){
        if (loadState == STATE_NORMAL && hasMore) {
            currentPage++;
            loadState = STATE_LOADING;
            requestList(false);
        }
    }


    private void requestList(boolean showEmptyView) {
        if(showEmptyView) {
            emptyLayout.setErrorType(EmptyLayout.TYPE_LOADING);
        }
        // The template gets an offset and a page size, so page 2 asks for 40 items starting at 80.
        String url = String.format(Locale.US, ApiUrls.buildApiUrl(1034), currentPage * PAGE_SIZE, PAGE_SIZE);
        Logger.d("Search", "list more=" + url);
        RequestQueueHolder.getInstance(this).add(new ConfigRequest(url, new ResponseCallback() {
            @Override
            public void onResponse(Object response) {
                onDataLoaded((String) response);
            }
            public void onDataLoaded(String data) {
                if(!TextUtils.isEmpty(data)) {
                    List<ListModel> listModels = null;
                    try {
                        listModels = JsonMapper.getInstance().getMapper().readValue(data
                                , new TypeReference<List<ListModel>>() {
                                });
                    } catch (IOException e) {
                        e.printStackTrace();
                        // On a parse error listModels stays null, so neither listData nor hasMore
                        // changes below.
                        emptyLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
                    }
                    if(listModels != null) {
                        if(listModels.size() > 0) {
                            emptyLayout.setErrorType(EmptyLayout.TYPE_HIDDEN);
                            hasMore = listModels.size() == PAGE_SIZE;
                            // A first load or a retry replaces the contents; only a load-more
                            // appends.
                            if (loadState != STATE_LOADING) {
                                listData.clear();
                            }
                            listData.addAll(listModels);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty page ends paging. The no-data view is shown only when
                            // nothing was loaded before, so earlier pages stay visible.
                            hasMore = false;
                            if (listData.isEmpty()) {
                                emptyLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
                            }
                        }
                    }
                } else {
                    emptyLayout.setErrorType(EmptyLayout.TYPE_NO_DATA);
                }
                // Reset on every response path, including parse errors and empty bodies, so a
                // later scroll can load again.
                loadState = STATE_NORMAL;
            }

            @Override
            public void onError(VolleyError volleyError) {
                super.onError(volleyError);
                // Undo the increment from loadMore so the next scroll requests the same page
                // again.
                if (loadState == STATE_LOADING) {
                    currentPage--;
                }
                loadState = STATE_NORMAL;
                emptyLayout.setErrorType(EmptyLayout.TYPE_LOAD_FAILED);
            }
        }));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        setContentView(R.layout.activity_v_list_more);
        emptyLayout = (EmptyLayout) findViewById(R.id.empty_layout);
        emptyLayout.setOnLayoutClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry replaces the list, so it starts again from the first page.
                currentPage = 0;
                requestList(true);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.place_recycle_view);
        recyclerView.addOnScrollListener(scrollListener);
        closeButton = findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Created before the adapter and the first request, since the adapter and the response
        // callback both use this list.
        listData = new ArrayList<>();
        adapter = new ChatListAdapter(this, listData);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        requestList(true);
    }

    public static void start2(Context context ,String categoryId) {
        Intent intent = new Intent(context, VListMoreActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        super.onBackPressed();
    }
}
