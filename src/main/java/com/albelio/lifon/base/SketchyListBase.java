/*
 * Extends SketchyBase for paged lists in a RecyclerView. initViews sets up the toolbar, lets the
 * subclass supply the RecyclerView and adapter, and installs a scroll listener that calls
 * loadNextPage near the end of the list. loadNextPage raises pageIndex, marks loading and reuses
 * loadData, which asks createRequest for a request again.
 */
package com.albelio.lifon.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelio.lifon.R;
import com.albelio.lifon.widget.LinearLayoutManager;

import unnamed.PullBounceTouchListener;

public abstract class SketchyListBase extends SketchyBase {

    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;

    protected RecyclerView.Adapter adapter;
    public static final int PAGE_SIZE = 10;
    protected int preloadOffset = 1;
    /**
     * Starts at 0 and rises by one per next-page load.
     */
    protected int pageIndex = 0;
    protected boolean hasMore = true;
    /**
     * Here only loadNextPage changes it, to STATE_LOADING; until something sets it back to
     * STATE_IDLE, no further page loads start.
     */
    protected int loadState = STATE_IDLE;
    protected static final int STATE_IDLE = 0;//空闲（加载完成）状态
    protected static final int STATE_LOADING = 1;//加载中状态

    //滚动监听
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener(){
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fires when scrolling down with the last visible position within preloadOffset of the
            // end; e.g. 10 items and offset 1 trigger at position 9 or later. It is skipped while
            // loading or with a null or empty adapter.
            if(layoutManager.findLastVisibleItemPosition()>= layoutManager.getItemCount() - preloadOffset&&dy>0&&loadState==STATE_IDLE&&adapter!=null&&adapter.getItemCount()>0){
                loadNextPage();
            }
        }
    };

    @Override
    protected void initViews() {
        // Overrides the toolbar setup from SketchyBase.onCreate with a transparent background and
        // a visible divider.
        toolbar.setToolbarBackgroundResource(R.drawable.transparent);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setDividerVisible(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        initContainer();
        // initContainer must assign recyclerView; SketchyBase also checks emptyLayout once
        // initViews returns.
        if (recyclerView == null) {
            throw new RuntimeException("container can't be null!");
        }
        // 配置Adapter
        adapter = createAdapter();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setAdapter(adapter);
        final PullBounceTouchListener touchListener = new PullBounceTouchListener(recyclerView);
        recyclerView.setOnTouchListener(touchListener);
        touchListener.setPullListener(new PullBounceTouchListener.OnPullListener() {
            @Override
            public void onPull(float offset) {
                if (offset > 0) {
                    touchListener.setMaxOffset(-99);
                }
            }
        });
    }

    private void loadNextPage(){
        // Checked again here; with hasMore false, paging stops for good.
        if(loadState == STATE_IDLE && hasMore){
            pageIndex++;
            loadState = STATE_LOADING;
            loadData();
        }
    }

    protected abstract RecyclerView.Adapter createAdapter();
    protected abstract void initContainer();
}
