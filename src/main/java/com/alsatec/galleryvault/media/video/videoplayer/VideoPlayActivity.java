package com.alsatec.galleryvault.media.video.videoplayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.VideoView;

import com.alsatec.galleryvault.R;
import com.alsatec.tools_privacyspacy.BaseActivity;

/**
 * Plays the video given as the intent data (a file:// Uri of a vault video decrypted in place by
 * VideoPageActivity). With "treat-up-as-back" the toolbar's up arrow closes the player like Back;
 * the "logo-bitmap" extra, when present, is shown in the toolbar.
 */
public class VideoPlayActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (getIntent().getBooleanExtra("treat-up-as-back", false)) {
            toolbar.setNavigationIcon(R.drawable.ic_base_back);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
        Bitmap logo = getIntent().getParcelableExtra("logo-bitmap");
        if (logo != null) {
            ((ImageView) findViewById(R.id.video_play_logo)).setImageBitmap(logo);
        }

        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(getIntent().getData());
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        super.onDestroy();
    }
}
