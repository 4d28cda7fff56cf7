package com.alsatec.galleryvault.media.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.video.adapter.VideoPreviewAdapter;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.videoplayer.VideoPlayActivity;
import com.alsatec.tools_privacyspacy.utils.FooterFileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class VideoPageActivityTest {

    /**
     * The play button decrypts the vault file in place and opens it in VideoPlayActivity; leaving the
     * pager encrypts it again.
     */
    @Test
    public void playOpensThePlayerAndLeavingLocksTheFileAgain() throws Exception {
        File root = VaultTestSupport.deviceStorage();
        byte[] original = new byte[4096];
        new Random("Movies/play_me.mp4".hashCode()).nextBytes(original);
        final PrivacyVideo video = VaultTestSupport.hideVideo(root, "Movies/play_me.mp4");
        ActivityController<VideoPageActivity> controller = Robolectric.buildActivity(VideoPageActivity.class,
                new Intent(VaultTestSupport.context(), VideoPageActivity.class)).setup();
        VideoPageActivity activity = controller.get();
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager_photo_page);
        VaultTestSupport.waitFor(() -> positionOf(pager, video) >= 0);
        pager.setCurrentItem(positionOf(pager, video), false);
        VaultTestSupport.layout(pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View play = pager.getChildAt(i).findViewById(R.id.video_play);
            if (((PrivacyVideo) play.getTag()).getSourcePath().equals(video.getSourcePath())) {
                play.performClick();
            }
        }

        final Intent[] started = new Intent[1];
        VaultTestSupport.waitFor(() -> (started[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);

        assertEquals(VideoPlayActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("video/*", started[0].getType());
        assertEquals(video.getPrivacyPath(), started[0].getData().getPath());
        assertArrayEquals(original, Files.readAllBytes(new File(video.getPrivacyPath()).toPath()));
        Robolectric.buildActivity(VideoPlayActivity.class, started[0]).setup();

        controller.pause().stop().destroy();
        Intent service = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals("action_encrypt_play", service.getAction());
        VaultTestSupport.runService(service);
        assertTrue(FooterFileUtils.isEncrypted(video.getPrivacyPath()));
    }

    private static int positionOf(ViewPager pager, PrivacyVideo video) {
        VideoPreviewAdapter adapter = (VideoPreviewAdapter) pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getVideo(i).getSourcePath().equals(video.getSourcePath())) {
                return i;
            }
        }
        return -1;
    }
}
