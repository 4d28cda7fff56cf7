package com.alsatec.galleryvault.media.Photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.SelectMediaActivity;
import com.alsatec.tools_privacyspacy.utils.FooterFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.util.List;

/**
 * Hiding photos: the add button's picker lists the device photos (all, or by folder), OK moves the
 * chosen one into the vault encrypted and records it, the original leaves its folder and the vault
 * grid shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class HidePhotoTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PhotoTestSupport.setUp();
    }

    @Test
    public void hidePickedPhoto() throws Exception {
        File photo = PhotoTestSupport.writePhoto("DCIM/Camera/IMG_0001.jpg", Color.RED);
        File other = PhotoTestSupport.writePhoto("Pictures/Trip/beach.jpg", Color.BLUE);

        Intent pick = new Intent(app, SelectMediaActivity.class)
                .putExtra("fragment_id", 1).putExtra("enter_from", "enter_photo").putExtra("view_id", -1);
        final SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, pick).setup().get();
        final RecyclerView list = (RecyclerView) picker.findViewById(R.id.recycler_view);
        PhotoTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);

        // Newest first: the camera photo was written first, so it is the second cell.
        PhotoTestSupport.cell(list, 1).findViewById(R.id.item_image_view).performClick();
        picker.findViewById(R.id.media_bottom_ok).performClick();
        assertEquals(1, PhotoTestSupport.runFileService(app));

        List<PrivacyPhoto> hidden = PhotoTestSupport.vaultPhotos(app);
        assertEquals(1, hidden.size());
        assertEquals(photo.getPath(), hidden.get(0).getSourcePath());
        File vaultFile = new File(hidden.get(0).getPrivatePath());
        assertTrue(vaultFile.getPath().contains(".GalleryVault/.photo/"));
        assertTrue(FooterFileUtils.isEncrypted(vaultFile.getPath()));
        assertFalse(photo.exists());
        assertTrue(other.exists());
        assertTrue(picker.isFinishing());

        PhotoTestSupport.openGrid(app, -1, 1);
    }

    @Test
    public void hidePhotoPickedFromAFolder() throws Exception {
        PhotoTestSupport.writePhoto("DCIM/Camera/IMG_0002.jpg", Color.GREEN);
        File beach = PhotoTestSupport.writePhoto("Pictures/Trip/beach.jpg", Color.YELLOW);
        PhotoTestSupport.writePhoto("Pictures/Trip/hotel.jpg", Color.GRAY);

        Intent pick = new Intent(app, SelectMediaActivity.class)
                .putExtra("fragment_id", 1).putExtra("enter_from", "enter_photo").putExtra("view_id", -1);
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, pick).setup().get();
        picker.findViewById(R.id.toolbar_take_media).performClick();
        Intent openFolders = Shadows.shadowOf(picker).getNextStartedActivity();
        SelectAlbumActivity folders = Robolectric.buildActivity(SelectAlbumActivity.class, openFolders).setup().get();
        final RecyclerView folderList = (RecyclerView) folders.findViewById(R.id.recycler_view);
        PhotoTestSupport.waitUntil(() -> folderList.getAdapter().getItemCount() == 2);
        for (int i = 0; i < 2; i++) {
            View row = PhotoTestSupport.cell(folderList, i);
            if ("Trip".contentEquals(((TextView) row.findViewById(R.id.album_title)).getText())) {
                row.performClick();
            }
        }

        Intent openFolder = Shadows.shadowOf(folders).getNextStartedActivity();
        AlbumPhotoActivity folder = Robolectric.buildActivity(AlbumPhotoActivity.class, openFolder).setup().get();
        RecyclerView photos = (RecyclerView) folder.findViewById(R.id.recycler_view);
        assertEquals(2, photos.getAdapter().getItemCount());
        // Newest first: beach.jpg, written first, is the second cell.
        PhotoTestSupport.cell(photos, 1).findViewById(R.id.item_image_view).performClick();
        folder.findViewById(R.id.media_bottom_ok).performClick();
        Intent chosen = Shadows.shadowOf(folder).getResultIntent();
        Shadows.shadowOf(folders).receiveResult(openFolder, Activity.RESULT_OK, chosen);
        Shadows.shadowOf(picker).receiveResult(openFolders, Activity.RESULT_OK, Shadows.shadowOf(folders).getResultIntent());
        assertEquals(1, PhotoTestSupport.runFileService(app));

        List<PrivacyPhoto> hidden = PhotoTestSupport.vaultPhotos(app);
        assertEquals(1, hidden.size());
        assertEquals(beach.getPath(), hidden.get(0).getSourcePath());
        assertFalse(beach.exists());
    }
}
