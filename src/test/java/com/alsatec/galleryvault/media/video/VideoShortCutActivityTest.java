package com.alsatec.galleryvault.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;

import com.alsatec.galleryvault.util.ShortcutUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoShortCutActivityTest {

    private File root;
    private Intent shortcut;

    @Before
    public void setUp() {
        root = VaultTestSupport.deviceStorage();
        // The launcher shortcut the video vault's menu pins.
        shortcut = ShortcutUtils.createActionIntent(VaultTestSupport.context(), "com.alsatec.galleryvault.SHORTCUT_VIDEO");
        ResolveInfo target = VaultTestSupport.context().getPackageManager().resolveActivity(shortcut, 0);
        shortcut.setClassName(target.activityInfo.packageName, target.activityInfo.name);
    }

    /**
     * The shortcut records a video with the camera app, asking for the lock on the way back, and the
     * recording lands in the vault.
     */
    @Test
    public void recordedVideoLandsInTheVault() throws Exception {
        Application app = (Application) VaultTestSupport.context();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        VideoShortCutActivity activity = Robolectric.buildActivity(VideoShortCutActivity.class, shortcut).setup().get();

        Intent lock = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals("ACTION_START_UNLOCK_ACTIVITY", lock.getAction());
        Intent capture = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());

        File recorded = VaultTestSupport.writeVideo(root, "DCIM/Camera/VID_0001.mp4", 4096);
        Uri uri = VaultTestSupport.context().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                contentValues(recorded));
        Shadows.shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().setData(uri));
        VaultTestSupport.runService(Shadows.shadowOf(activity).getNextStartedService());

        assertFalse(recorded.exists());
        assertEquals(1, VaultTestSupport.vaultRows(recorded.getPath()).size());
    }

    /**
     * A permission request the user cancels comes back with no results: the shortcut explains the
     * camera permission instead of crashing.
     */
    @Test
    public void cancelledPermissionRequestShowsTheExplanation() {
        VideoShortCutActivity activity = Robolectric.buildActivity(VideoShortCutActivity.class, shortcut).setup().get();

        activity.onRequestPermissionsResult(3, new String[0], new int[0]);

        assertTrue(((AlertDialog) ShadowDialog.getLatestDialog()).isShowing());
    }

    private static android.content.ContentValues contentValues(File file) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put(MediaStore.Video.Media.DATA, file.getPath());
        return values;
    }
}
