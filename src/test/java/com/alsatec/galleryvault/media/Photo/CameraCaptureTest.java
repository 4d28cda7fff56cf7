package com.alsatec.galleryvault.media.Photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * Photos taken with the camera land in the vault: from the home screen's camera shortcut (added
 * from the photo vault's menu, opening the camera behind the lock) and from Home's photo block.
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

        assertPhotoTakenLandsInVault(activity, capture, -1);
    }

    @Test
    public void homePhotoBlockTakesAPhotoIntoTheVault() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View photoBlock = home.findViewById(R.id.home_media_photo);
        photoBlock.findViewById(R.id.media_view_type_quick_add).performClick();
        Intent capture = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        assertPhotoTakenLandsInVault(home, capture, -1);
    }

    /** The camera writes its picture where it was asked to and reports back; the picture is then hidden. */
    private void assertPhotoTakenLandsInVault(Activity activity, Intent capture, int viewId) throws Exception {
        File taken = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        taken.getParentFile().mkdirs();
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(taken)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Shadows.shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(1, PhotoTestSupport.runFileService(app));

        List<PrivacyPhoto> hidden = PhotoTestSupport.vaultPhotos(app);
        assertEquals(1, hidden.size());
        assertEquals(taken.getPath(), hidden.get(0).getSourcePath());
        assertEquals(viewId, hidden.get(0).getAlbumId());
        assertTrue(FooterFileUtils.isEncrypted(hidden.get(0).getPrivatePath()));
        assertFalse(taken.exists());
    }
}
