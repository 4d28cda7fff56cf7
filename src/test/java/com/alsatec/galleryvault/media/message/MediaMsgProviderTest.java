package com.alsatec.galleryvault.media.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.alsatec.galleryvault.media.video.AlbumVideoActivity;
import com.alsatec.galleryvault.media.video.VaultTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaMsgProviderTest {

    private File root;
    private Context context;

    @Before
    public void setUp() {
        root = VaultTestSupport.deviceStorage();
        VaultTestSupport.deleteTree(new File(root, "WhatsApp"));
        VaultTestSupport.deleteTree(new File(root, "tencent"));
        context = VaultTestSupport.context();
        MediaMsgManager.clearMsgs();
        MediaMsgManager.current = null;
    }

    /**
     * Ten videos in WhatsApp's video folder bring up the home card, which opens that folder in
     * AlbumVideoActivity; the card is not offered again within a day.
     */
    @Test
    public void tenVideosInAMessengerFolderBringUpTheCardOncePerDay() throws Exception {
        for (int i = 0; i < 10; i++) {
            VaultTestSupport.writeVideo(root, "WhatsApp/Media/WhatsApp Video/VID-card-" + i + ".mp4", 1024);
        }
        MediaMsgProvider provider = new MediaMsgProvider();

        assertTrue(provider.isAvailable(context));
        assertTrue(((String) provider.getModel().getData()).contains("videos"));
        Intent open = MediaMsgManager.createOpenIntent(context);
        assertEquals(AlbumVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("WhatsApp/Media/WhatsApp Video/", open.getStringExtra("album_path"));

        assertFalse(provider.isAvailable(context));
    }

    @Test
    public void fewerThanTenVideosBringNoCard() throws Exception {
        for (int i = 0; i < 9; i++) {
            VaultTestSupport.writeVideo(root, "tencent/MicroMsg/video/VID-few-" + i + ".mp4", 1024);
        }

        assertFalse(new MediaMsgProvider().isAvailable(context));
    }
}
