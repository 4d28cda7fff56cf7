package com.alsatec.galleryvault.media.Photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.PrivacyMediaActivity;
import com.alsatec.tools_privacyspacy.utils.FooterFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The photo vault's grid and viewer as a user works them: restore, delete, view (decrypted for
 * display, encrypted again after), share, and opening a photo from an album tile.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultPhotoTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PhotoTestSupport.setUp();
    }

    private RecyclerView grid(PrivacyMediaActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.recycler_view);
    }

    private void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** A hidden photo shows in the grid as a square as wide as its column. */
    @Test
    public void gridCellShowsThePhotoAsASquare() throws Exception {
        PhotoTestSupport.hide(app, PhotoTestSupport.writePhoto("DCIM/Camera/IMG_0008.jpg", Color.RED), -1);

        PrivacyMediaActivity activity = PhotoTestSupport.openGrid(app, -1, 1);
        View photo = PhotoTestSupport.cell(grid(activity), 0).findViewById(R.id.item_image_view);

        assertTrue(photo.getHeight() > 0);
        assertEquals(photo.getWidth(), photo.getHeight());
    }

    @Test
    public void restorePutsThePhotoBackByteForByte() throws Exception {
        File photo = PhotoTestSupport.writePhoto("Pictures/Trip/beach.jpg", Color.GREEN);
        byte[] original = PhotoTestSupport.bytes(photo);
        PhotoTestSupport.hide(app, photo, -1);
        assertFalse(photo.exists());
        // a name without an extension is listed and restored the same way
        File plain = PhotoTestSupport.writePhoto("Pictures/Trip/sunset", Color.BLUE);
        byte[] plainOriginal = PhotoTestSupport.bytes(plain);
        PhotoTestSupport.hide(app, plain, -1);

        PrivacyMediaActivity activity = PhotoTestSupport.openGrid(app, -1, 2);
        final RecyclerView list = grid(activity);
        PhotoTestSupport.cell(list, 0).performLongClick();
        PhotoTestSupport.cell(list, 1).performClick();
        activity.findViewById(R.id.media_bottom_show).performClick();
        confirm();
        PhotoTestSupport.runFileService(app);

        assertArrayEquals(original, PhotoTestSupport.bytes(photo));
        assertArrayEquals(plainOriginal, PhotoTestSupport.bytes(plain));
        assertTrue(PhotoTestSupport.vaultPhotos(app).isEmpty());
        PhotoTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 0);
    }

    @Test
    public void deleteRemovesFileAndRecord() throws Exception {
        File photo = PhotoTestSupport.writePhoto("DCIM/Camera/IMG_0003.jpg", Color.YELLOW);
        File vaultFile = new File(PhotoTestSupport.hide(app, photo, -1).getPrivatePath());
        assertTrue(vaultFile.exists());

        PrivacyMediaActivity activity = PhotoTestSupport.openGrid(app, -1, 1);
        PhotoTestSupport.cell(grid(activity), 0).performLongClick();
        activity.findViewById(R.id.media_bottom_delete).performClick();
        confirm();
        PhotoTestSupport.runFileService(app);

        assertFalse(vaultFile.exists());
        assertFalse(photo.exists());
        assertTrue(PhotoTestSupport.vaultPhotos(app).isEmpty());
    }

    @Test
    public void viewerDecryptsForDisplayAndEncryptsAgainAfter() throws Exception {
        File photo = PhotoTestSupport.writePhoto("DCIM/Camera/IMG_0004.jpg", Color.CYAN);
        byte[] original = PhotoTestSupport.bytes(photo);
        final File vaultFile = new File(PhotoTestSupport.hide(app, photo, -1).getPrivatePath());

        PrivacyMediaActivity activity = PhotoTestSupport.openGrid(app, -1, 1);
        PhotoTestSupport.cell(grid(activity), 0).performClick();
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPageActivity.class.getName(), open.getComponent().getClassName());

        ActivityController<PhotoPageActivity> viewer = Robolectric.buildActivity(PhotoPageActivity.class, open).setup();
        PhotoTestSupport.waitUntil(() -> !FooterFileUtils.isEncrypted(vaultFile.getPath()));
        assertArrayEquals(original, PhotoTestSupport.bytes(vaultFile));

        viewer.pause().stop().destroy();
        PhotoTestSupport.runFileService(app);
        assertTrue(FooterFileUtils.isEncrypted(vaultFile.getPath()));
    }

    @Test
    public void shareSendsADecryptedCopy() throws Exception {
        File photo = PhotoTestSupport.writePhoto("DCIM/Camera/IMG_0005.jpg", Color.MAGENTA);
        byte[] original = PhotoTestSupport.bytes(photo);
        PhotoTestSupport.hide(app, photo, -1);
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.messenger";
        target.activityInfo.name = "com.example.messenger.ShareActivity";
        Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("image/*"), target);

        Intent open = new Intent(app, PhotoPageActivity.class).putExtra("position", 0);
        final PhotoPageActivity viewer = Robolectric.buildActivity(PhotoPageActivity.class, open).setup().get();
        PhotoTestSupport.waitUntil(() -> ((ViewPager) viewer.findViewById(R.id.viewpager_photo_page)).getAdapter().getCount() == 1);
        viewer.findViewById(R.id.media_bottom_share).performClick();
        PhotoTestSupport.idleFor(800);

        Intent chooser = Shadows.shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.example.messenger", send.getPackage());
        assertArrayEquals(original, PhotoTestSupport.bytes(new File(stream.getPath())));
    }

    @Test
    public void photoOpenedFromAnAlbumTileIsThatAlbumsPhoto() throws Exception {
        PhotoTestSupport.hide(app, PhotoTestSupport.writePhoto("DCIM/Camera/IMG_0006.jpg", Color.RED), -1);
        final File idCard = new File(PhotoTestSupport.hide(app,
                PhotoTestSupport.writePhoto("DCIM/Camera/IMG_0007.jpg", Color.BLUE), -2).getPrivatePath());

        PrivacyMediaActivity activity = PhotoTestSupport.openGrid(app, -2, 1);
        PhotoTestSupport.cell(grid(activity), 0).performClick();
        Intent open = Shadows.shadowOf(activity).getNextStartedActivity();
        final PhotoPageActivity viewer = Robolectric.buildActivity(PhotoPageActivity.class, open).setup().get();

        PhotoTestSupport.waitUntil(() -> !FooterFileUtils.isEncrypted(idCard.getPath()));
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.viewpager_photo_page)).getAdapter().getCount());
    }
}
