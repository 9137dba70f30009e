/*
 * Plays the video whose path arrives in the EXTRA_URL extra, using a VideoView with a standard
 * MediaController and starting as soon as the screen is created.
 */
package com.albelio.lifon.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.albelio.lifon.R;

public class VideoActivity extends Activity {

    /**
     * Keys a caller puts in the launching intent; without the URL extra videoUrl stays null.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_TITLE = "extra_title";

    private String videoUrl;
    private String videoTitle;

    private VideoView videoView;
    private MediaController mediaController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        videoUrl = getIntent().getStringExtra(EXTRA_URL);
        videoTitle = getIntent().getStringExtra(EXTRA_TITLE);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setVideoPath(videoUrl);
        mediaController = new MediaController(this);
        videoView.setMediaController(mediaController);
        videoView.requestFocus();
        videoView.start();
    }

    @Override
    public void onBackPressed() {
        // The first back press during playback only pauses and brings up the controls; the next
        // press, with playback paused, leaves the screen.
        if (videoView.isPlaying()) {
            videoView.pause();
            mediaController.show();
        } else {
            super.onBackPressed();
        }
    }
}
