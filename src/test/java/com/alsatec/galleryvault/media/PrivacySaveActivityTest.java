package com.alsatec.galleryvault.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.alsatec.galleryvault.media.video.VaultTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PrivacySaveActivityTest {

    /**
     * A video shared from another app ("Send to" Gallery Vault) is hidden in the vault, a toast says
     * so and the invisible screen closes.
     */
    @Test
    public void sharedVideoIsHiddenInTheVault() throws Exception {
        File root = VaultTestSupport.deviceStorage();
        File clip = VaultTestSupport.writeVideo(root, "Download/shared_clip.mp4", 4096);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, clip.getPath());
        Uri uri = VaultTestSupport.context().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        Intent send = new Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, uri)
                .setPackage(VaultTestSupport.context().getPackageName());
        final PrivacySaveActivity activity = Robolectric.buildActivity(PrivacySaveActivity.class, send).setup().get();

        final Intent[] service = new Intent[1];
        VaultTestSupport.waitFor(() -> (service[0] = Shadows.shadowOf(activity).getNextStartedService()) != null);
        VaultTestSupport.runService(service[0]);
        VaultTestSupport.waitFor(() -> activity.isFinishing());

        assertFalse(clip.exists());
        assertEquals(1, VaultTestSupport.vaultRows(clip.getPath()).size());
        assertEquals(VaultTestSupport.context().getString(com.alsatec.galleryvault.R.string.msg_encrypt_success),
                ShadowToast.getTextOfLatestToast());
    }
}
