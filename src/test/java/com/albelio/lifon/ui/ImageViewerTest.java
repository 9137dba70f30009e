package com.albelio.lifon.ui;

import static com.albelio.lifon.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.albelio.lifon.R;
import com.albelio.lifon.TestSupport;
import com.albelio.lifon.ui.activity.ImageGridActivity;
import com.albelio.lifon.ui.activity.ImagePreviewActivity;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import unnamed.HashUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageViewerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private Intent next(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void viewerPagesShowsTheGridAndSavesTheShownPicture() throws Exception {
        String base = TestSupport.startServer();
        ArrayList<ImageItem> photos = new ArrayList<>();
        for (String name : new String[]{"hall", "room", "pool"}) {
            photos.add(new ImageItem(base + "img/" + name + ".png", base + "img/" + name + ".png"));
        }
        ImagePreviewActivity.launch(app, 1, photos);
        final ImagePreviewActivity viewer = Robolectric.buildActivity(ImagePreviewActivity.class,
                next(ImagePreviewActivity.class)).setup().get();
        TextView title = (TextView) viewer.findViewById(R.id.tv_title);
        assertEquals("2/3", title.getText().toString());
        ((ViewPager) viewer.findViewById(R.id.vp_content)).setCurrentItem(2);
        assertEquals("3/3", title.getText().toString());

        waitFor(() -> {
            ImageView shown = (ImageView) viewer.findViewById(R.id.vp_content).findViewWithTag("photoview2");
            return shown != null && shown.getDrawable() != null;
        });
        viewer.findViewById(R.id.image_down).performClick();
        final File saved = new File(new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_PICTURES),
                HashUtils.md5(base + "img/pool.png") + ".jpg");
        waitFor(() -> ("图片保存到：" + saved.getAbsolutePath()).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved.length() > 0);

        viewer.findViewById(R.id.image_thumb).performClick();
        final RecyclerView grid = (RecyclerView) Robolectric.buildActivity(ImageGridActivity.class,
                next(ImageGridActivity.class)).setup().get().findViewById(R.id.recycler_view);
        waitFor(() -> grid.getChildCount() == 3);
        grid.getChildAt(0).performClick();
        Intent again = next(ImagePreviewActivity.class);
        assertEquals(0, again.getIntExtra("extra_image_current_position", -1));
    }

    @Test
    public void videoPlaysTheUrlItIsGiven() {
        Intent intent = new Intent(app, VideoActivity.class);
        intent.putExtra("extra_title", "");
        intent.putExtra("extra_url", TestSupport.startServer() + "video/trailer.mp4");
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((android.widget.VideoView) player.findViewById(R.id.video_view));
        assertEquals(intent.getStringExtra("extra_url"), video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
    }
}
