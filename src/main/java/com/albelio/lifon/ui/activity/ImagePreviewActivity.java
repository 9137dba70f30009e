/*
 * Paged image viewer. launch puts the item list and the start index in the intent, and onCreate
 * reads them, wires the back, download and thumbnail buttons, builds the pager and shows an
 * index/total title. currentPosition follows the selected page, restores it when onResume rebuilds
 * the adapter dropped in onStop, and names the saved file. Download writes the visible bitmap to
 * the pictures directory on a background task and shows the outcome in a toast. Thumbnail opens
 * the grid of all URLs.
 */
package com.albelio.lifon.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.ui.ImageItem;
import com.albelio.lifon.view.HackyViewPager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

import unnamed.HashUtils;
import unnamed.Logger;
import unnamed.PhotoPagerAdapter;
import unnamed.TaskExecutor;
import unnamed.ToastUtils;

public class ImagePreviewActivity extends Activity implements View.OnClickListener {

    private static final String EXTRA_IMAGE_ITEMS = "extra_image_items";
    private static final String EXTRA_CURRENT_POSITION = "extra_image_current_position";

    private HackyViewPager viewPager;
    private PhotoPagerAdapter pagerAdapter;

    private ArrayList<ImageItem> imageItems;
    /**
     * Zero-based index, set by the page listener and by onNewIntent.
     */
    private int currentPosition;
    private TextView titleView;
    private ImageView downloadView;
    private ImageView backView;
    private ImageView thumbView;
    /**
     * Set in onStop, so onResume rebuilds the pager only after a stop and not on the first resume,
     * because onCreate has already built it.
     */
    private boolean stopped = false;
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list must be present, because updateTitle calls size() on it.
        imageItems = (ArrayList<ImageItem>) this.getIntent().getSerializableExtra(EXTRA_IMAGE_ITEMS);
        currentPosition = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
        setContentView(R.layout.layout_preview);
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.image_back);
        backView.setOnClickListener(ImagePreviewActivity.this);
        downloadView = (ImageView) findViewById(R.id.image_down);
        downloadView.setOnClickListener(ImagePreviewActivity.this);
        thumbView = (ImageView) findViewById(R.id.image_thumb);
        thumbView.setOnClickListener(ImagePreviewActivity.this);
        initViewPager();
        updateTitle();
    }

    private void updateTitle() {
        // getCurrentItem is zero-based, so the third of five images shows 3/5; an empty list
        // cancels the result and closes the screen.
        int count = imageItems.size();
        if (count > 0) {
            titleView.setText((viewPager.getCurrentItem() + 1) + "/" + count);
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void initViewPager() {
        viewPager = (HackyViewPager) findViewById(R.id.vp_content);
        pagerAdapter = new PhotoPagerAdapter(this, imageItems);
        viewPager.setAdapter(pagerAdapter);
        // initViewPager runs again on every resume after a stop, so the old listener is removed
        // before a new one is added; without this, listeners would pile up on the same pager.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTitle();
            }

            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        };
        viewPager.addOnPageChangeListener(pageChangeListener);

        viewPager.setCurrentItem(currentPosition);
    }

    public static void launch(Context context, int position, ArrayList<ImageItem> items) {
        final Intent intent = new Intent(context, ImagePreviewActivity.class);
        // NEW_TASK lets callers launch the viewer from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_IMAGE_ITEMS, items);
        intent.putExtra(EXTRA_CURRENT_POSITION, position);
        context.startActivity(intent);
    }

    private ArrayList<String> extractUrls(ArrayList<ImageItem> imageItems) {
        ArrayList<String> imageUrls = new ArrayList<>();
        for (ImageItem imageItem : imageItems) {
            imageUrls.add(imageItem.getImageUrl());
        }
        return imageUrls;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the position is read here; the item list stays the one from the first intent, and a
        // missing position falls back to 0.
        currentPosition = intent.getIntExtra(EXTRA_CURRENT_POSITION, 0);
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.image_down:
                // The page view is found by the tag photoview followed by its index, so
                // PhotoPagerAdapter must tag its views the same way; with no view or no drawable
                // nothing happens.
                PhotoView currentView = (PhotoView) viewPager.findViewWithTag("photoview" + viewPager.getCurrentItem());
                if (currentView != null && currentView.getDrawable() != null) {
                    // A drawable that is not a BitmapDrawable would throw ClassCastException here.
                    final Bitmap bitmap = ((BitmapDrawable)currentView.getDrawable()).getBitmap();
                    // The file is written in doInBackground, and the path, or null on failure,
                    // reaches onPostExecute, which shows a failure toast or the saved path.
                    TaskExecutor.execute(new TaskExecutor.TaskCallback() {
                        @Override
                        public Object doInBackground() {
                            return saveInBackground();
                        }

                        @Override
                        public void onPostExecute(Object o) {
                            showSavedToast((String) o);
                        }

                        public String saveInBackground() {
                            return saveBitmap(ImagePreviewActivity.this, bitmap);
                        }

                        public void showSavedToast(String path) {
                            if (path == null) {
                                ToastUtils.showLong(ImagePreviewActivity.this, "图片保存失败");
                                return;
                            }
                            ToastUtils.showLong(ImagePreviewActivity.this, "图片保存到：" + path);
                        }
                    });

                }
                break;
            case R.id.image_thumb:
                Intent intent = new Intent(this, ImageGridActivity.class);
                // The grid opens only when there is more than one image.
                if (imageItems != null && imageItems.size() > 1) {
                    intent.putExtra(ImageGridActivity.EXTRA_IMAGE_URLS, extractUrls(imageItems));
                    startActivity(intent);
                }

                break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        viewPager.setAdapter(null);
        pagerAdapter = null;
        stopped = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (stopped) {
            initViewPager();
            stopped = false;
        }
    }

    public String saveBitmap(Context context, Bitmap bitmap) {
        // mkdir creates only the last directory level; if the directory is still missing,
        // FileOutputStream throws FileNotFoundException and null is returned.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES);
        if (!dir.exists()) {
            dir.mkdir();
        }

        // The file name is HashUtils.md5 of the current item's URL plus .jpg, so saving the same
        // image again writes to the same file name.
        String imageFileName = HashUtils.md5(imageItems.get(currentPosition).getImageUrl()) + ".jpg";
        File imageFile = new File(dir, imageFileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            Logger.d("save image", imageFile.getAbsolutePath());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // notify image gallery
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + imageFile.getAbsolutePath())));
        return imageFile.getAbsolutePath();
    }
}
