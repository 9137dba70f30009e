/*
 * Shows the image URLs passed in EXTRA_IMAGE_URLS as a three-column grid. Tapping an image opens
 * ImagePreviewActivity at that image's index with the full list, so the preview can page through
 * every image.
 */
package com.albelio.lifon.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.albelio.lifon.R;
import com.albelio.lifon.entity.BaseInfo;
import com.albelio.lifon.ui.ImageItem;
import com.albelio.lifon.widget.Toolbar;

import java.util.ArrayList;

import unnamed.GridSpacingDecoration;
import unnamed.ImageAdapter;
import unnamed.ItemActionListener;

public class ImageGridActivity extends BaseActivity {

    /**
     * Expects a serializable ArrayList of URL strings; without it the grid is empty.
     */
    public static final String EXTRA_IMAGE_URLS = "extra_image_urls";

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ImageAdapter adapter;
    private ArrayList<ImageItem> imageItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.image_title);
        toolbar.setNavigationIcon(R.drawable.action_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new GridSpacingDecoration(3, 3, false));
        recyclerView.setLayoutManager(layoutManager);
        // Raw cast: an extra of another serializable type throws ClassCastException here.
        ArrayList<String> imageUrls = (ArrayList) getIntent().getSerializableExtra(EXTRA_IMAGE_URLS);
        imageItems = new ArrayList<>();
        if (imageUrls != null) {
            for (String s : imageUrls) {
                // Each URL fills both ImageItem constructor arguments.
                imageItems.add(new ImageItem(s, s));
            }
        }
        ImageAdapter adapter = new ImageAdapter(this, imageItems, new ItemActionListener() {
            @Override
            public void onItemClick(View v, BaseInfo result) {
                // The index comes from imageItems.indexOf, which matches the clicked item through
                // ImageItem.equals.
                int index = imageItems.indexOf(result);
                ImagePreviewActivity.launch(ImageGridActivity.this, index, imageItems);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Child views are removed and the reference dropped after the base class has set
        // destroyed.
        recyclerView.removeAllViews();
        recyclerView = null;
    }
}
