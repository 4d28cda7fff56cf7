package com.alsatec.galleryvault.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlbumVideoActivityTest {

    /**
     * Opened on another app's video folder (from the home card), every video there starts selected;
     * OK hides them all into an album named after the folder.
     */
    @Test
    public void folderVideosAreHiddenIntoAnAlbum() throws Exception {
        File root = VaultTestSupport.deviceStorage();
        VaultTestSupport.deleteTree(new File(root, "WhatsApp"));
        File first = VaultTestSupport.writeVideo(root, "WhatsApp/Media/WhatsApp Video/VID-1.mp4", 4096);
        File second = VaultTestSupport.writeVideo(root, "WhatsApp/Media/WhatsApp Video/VID-2.mp4", 4096);
        Intent intent = new Intent(VaultTestSupport.context(), AlbumVideoActivity.class)
                .putExtra("album_path", "WhatsApp/Media/WhatsApp Video/");
        ActivityController<AlbumVideoActivity> controller = Robolectric.buildActivity(AlbumVideoActivity.class, intent).setup();
        AlbumVideoActivity activity = controller.get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        VaultTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 2);

        activity.findViewById(R.id.media_bottom_ok).performClick();
        VaultTestSupport.runService(Shadows.shadowOf(activity).getNextStartedService());
        controller.pause().stop().destroy();

        for (File file : new File[]{first, second}) {
            assertFalse(file.exists());
            List<PrivacyVideo> rows = VaultTestSupport.vaultRows(file.getPath());
            assertEquals(1, rows.size());
            assertEquals("WhatsApp Video", rows.get(0).getBucketName());
        }
    }
}
