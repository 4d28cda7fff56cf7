package com.alsatec.galleryvault.media.Photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.PrivacyMediaActivity;
import com.alsatec.tools_privacyspacy.utils.FooterFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Photos taken with the camera land in the vault: from the home screen's camera shortcut (added
 * from the photo vault's menu, opening the camera behind the lock) and from Home's photo block's quick camera.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraCaptureTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PhotoTestSupport.setUp();
    }

    @Test
    public void shortcutTakesAPhotoIntoTheVault() throws Exception {
        PrivacyMediaActivity vault = PhotoTestSupport.openGrid(app, -1, 0);
        Toolbar toolbar = (Toolbar) vault.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.add_shortcut, 0);
        List<ShortcutInfo> pinned = app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        Intent shortcut = pinned.get(0).getIntent();
        ResolveInfo target = app.getPackageManager().resolveActivity(shortcut, 0);
        assertEquals(PhotoShortCutActivity.class.getName(), target.activityInfo.name);

        Activity activity = Robolectric.buildActivity(PhotoShortCutActivity.class,
                new Intent(shortcut).setClassName(app, target.activityInfo.name)).setup().get();
        Intent unlock = Shadows.shadowOf(app).getNextStartedService();
        assertEquals("ACTION_START_UNLOCK_ACTIVITY", unlock.getAction());
        Intent capture = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        assertPhotoTakenLandsInVault(activity, capture, -1, 1);
    }

    /**
     * Home's photo block shows its quick camera; each photo taken through it is hidden, the second
     * one once DCIM/Camera exists (the camera is then handed MediaStore's row for the file), and a
     * cancelled capture hides nothing.
     */
    @Test
    public void homeQuickCameraTakesPhotosIntoTheVault() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView camera = (ImageView) home.findViewById(R.id.home_media_photo).findViewById(R.id.media_view_type_quick_add);
        assertNotNull(camera.getDrawable());
        for (int taken = 1; taken <= 2; taken++) {
            camera.performClick();
            Intent capture = Shadows.shadowOf(home).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // The start hands the camera the file, once its folder exists, as MediaStore's row for it.
            assertEquals(taken == 1 ? ContentResolver.SCHEME_FILE : ContentResolver.SCHEME_CONTENT,
                    ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
            assertPhotoTakenLandsInVault(home, capture, -1, taken);
        }

        camera.performClick();
        Shadows.shadowOf(home).receiveResult(Shadows.shadowOf(home).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(0, PhotoTestSupport.runFileService(app));
        assertEquals(2, PhotoTestSupport.vaultPhotos(app).size());
    }

    /** Home re-created while the camera is open, as when the system frees it, still hides the photo. */
    @Test
    public void homeRecreatedDuringCaptureStillHidesThePhoto() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        controller.get().findViewById(R.id.home_media_photo).findViewById(R.id.media_view_type_quick_add).performClick();
        Uri output = Shadows.shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File taken = new File(output.getPath());
        taken.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(taken)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        HomeActivity home = controller.recreate().get();
        Shadows.shadowOf(home).callOnActivityResult(102, Activity.RESULT_OK, null);
        assertEquals(1, PhotoTestSupport.runFileService(app));
        assertEquals(taken.getPath(), PhotoTestSupport.vaultPhotos(app).get(0).getSourcePath());
    }

    /**
     * The camera writes its picture where it was asked to (a file, or MediaStore's row for one) and
     * reports back; the picture is then hidden, the newest of the vault's photos.
     */
    private void assertPhotoTakenLandsInVault(Activity activity, Intent capture, int viewId, int hiddenInAll) throws Exception {
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File taken = new File(output.getPath());
        if (ContentResolver.SCHEME_CONTENT.equals(output.getScheme())) {
            try (Cursor row = app.getContentResolver().query(output, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                assertTrue(row.moveToFirst());
                taken = new File(row.getString(0));
            }
        }
        taken.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(taken)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(1, PhotoTestSupport.runFileService(app));

        List<PrivacyPhoto> hidden = PhotoTestSupport.vaultPhotos(app);
        assertEquals(hiddenInAll, hidden.size());
        assertEquals(taken.getPath(), hidden.get(0).getSourcePath());
        assertEquals(viewId, hidden.get(0).getAlbumId());
        assertTrue(FooterFileUtils.isEncrypted(hidden.get(0).getPrivatePath()));
        assertFalse(taken.exists());
    }
}
