package com.alsatec.galleryvault.media.Photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.adapter.PhotoPagerAdapter;
import com.alsatec.galleryvault.media.PrivacyAlbumActivity;
import com.alsatec.galleryvault.media.PrivacyMediaActivity;
import com.alsatec.galleryvault.media.SelectCoverActivity;
import com.alsatec.galleryvault.media.SelectMediaActivity;
import com.alsatec.galleryvault.media.util.MediaCoverUtils;
import com.alsatec.galleryvault.util.ItemData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/**
 * Albums: a whole folder hidden as an album (from Home's message about it) and opened from the vault,
 * the vault's Albums tab,
 * a device photo as an album's cover, deleting an album tile.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PhotoTestSupport.setUp();
    }

    @Test
    public void hiddenFolderOpensAsAnAlbum() throws Exception {
        File beach = PhotoTestSupport.writePhoto("Pictures/Trip/beach.jpg", Color.YELLOW);
        File hotel = PhotoTestSupport.writePhoto("Pictures/Trip/hotel.jpg", Color.GRAY);
        PhotoTestSupport.writePhoto("DCIM/Camera/IMG_0011.jpg", Color.GREEN);

        Intent open = new Intent(app, AlbumPhotoActivity.class).putExtra("album_path", beach.getParent());
        final AlbumPhotoActivity folder = Robolectric.buildActivity(AlbumPhotoActivity.class, open).setup().get();
        final RecyclerView photos = (RecyclerView) folder.findViewById(R.id.recycler_view);
        PhotoTestSupport.waitUntil(() -> photos.getAdapter().getItemCount() == 2);
        folder.findViewById(R.id.media_bottom_ok).performClick();
        assertEquals(1, PhotoTestSupport.runFileService(app));
        PhotoTestSupport.idleFor(1000);
        assertTrue(folder.isFinishing());
        assertFalse(beach.exists() || hotel.exists());

        Intent album = new Intent(app, PrivacyAlbumActivity.class).putExtra("fragment_type", 100)
                .putExtra("album_name", "Trip").putExtra("album_path", "Pictures/Trip");
        PrivacyAlbumActivity trip = Robolectric.buildActivity(PrivacyAlbumActivity.class, album).setup().get();
        final RecyclerView list = (RecyclerView) trip.findViewById(R.id.recycler_view);
        PhotoTestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 2);
    }

    /**
     * The photo vault's Albums tab: its button hides photos of two device folders, each becomes a tile
     * with name, count and cover, and a tile opens its album, whose photo is viewed and restored.
     */
    @Test
    public void albumsTabHidesFoldersAsAlbums() throws Exception {
        File beach = PhotoTestSupport.writePhoto("Pictures/Trip/beach.jpg", Color.YELLOW);
        File hotel = PhotoTestSupport.writePhoto("Pictures/Trip/hotel.jpg", Color.GRAY);
        PhotoTestSupport.writePhoto("DCIM/Camera/IMG_0012.jpg", Color.GREEN);
        Map<String, byte[]> originals = new HashMap<>();
        originals.put(beach.getPath(), PhotoTestSupport.bytes(beach));
        originals.put(hotel.getPath(), PhotoTestSupport.bytes(hotel));

        PrivacyMediaActivity vault = PhotoTestSupport.openGrid(app, -1, 0);
        TabLayout tabs = (TabLayout) vault.findViewById(R.id.media_tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Albums", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        final RecyclerView tiles = (RecyclerView) vault.findViewById(R.id.rv_list);
        View albumsPage = (View) tiles.getParent();
        final TextView empty = (TextView) albumsPage.findViewById(R.id.empty_view);
        PhotoTestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.photo_privacy_empty_tip), empty.getText().toString());

        albumsPage.findViewById(R.id.fab_add).performClick();
        Intent pick = Shadows.shadowOf(vault).getNextStartedActivity();
        SelectMediaActivity picker = Robolectric.buildActivity(SelectMediaActivity.class, pick).setup().get();
        final RecyclerView devicePhotos = (RecyclerView) picker.findViewById(R.id.recycler_view);
        PhotoTestSupport.waitUntil(() -> devicePhotos.getAdapter().getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            PhotoTestSupport.cell(devicePhotos, i).findViewById(R.id.item_image_view).performClick();
        }
        picker.findViewById(R.id.media_bottom_ok).performClick();
        assertEquals(1, PhotoTestSupport.runFileService(app));

        PhotoTestSupport.waitUntil(() -> tiles.getAdapter().getItemCount() == 2);
        View trip = null;
        for (int i = 0; i < 2; i++) {
            final View tile = PhotoTestSupport.cell(tiles, i);
            String name = ((TextView) tile.findViewById(R.id.privacy_album_photo_title)).getText().toString();
            String count = ((TextView) tile.findViewById(R.id.privacy_album_photo_count)).getText().toString();
            assertEquals("Trip".equals(name) ? "2" : "1", count);
            PhotoTestSupport.waitUntil(() -> ((ImageView) tile.findViewById(R.id.privacy_album_photo_cover)).getDrawable() != null);
            trip = "Trip".equals(name) ? tile : trip;
        }
        trip.findViewById(R.id.privacy_album_photo_cover).performClick();
        Intent open = Shadows.shadowOf(vault).getNextStartedActivity();
        PrivacyAlbumActivity album = Robolectric.buildActivity(PrivacyAlbumActivity.class, open).setup().get();
        final RecyclerView photos = (RecyclerView) album.findViewById(R.id.recycler_view);
        PhotoTestSupport.waitUntil(() -> photos.getAdapter().getItemCount() == 2);

        PhotoTestSupport.cell(photos, 0).performClick();
        Intent view = Shadows.shadowOf(album).getNextStartedActivity();
        PhotoPageActivity viewer = Robolectric.buildActivity(PhotoPageActivity.class, view).setup().get();
        final ViewPager pages = (ViewPager) viewer.findViewById(R.id.viewpager_photo_page);
        PhotoTestSupport.waitUntil(() -> pages.getAdapter().getCount() == 2);
        File shown = new File(((PhotoPagerAdapter) pages.getAdapter()).getPhoto(0).getSourcePath());
        viewer.findViewById(R.id.media_bottom_show).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        PhotoTestSupport.runFileService(app);
        assertArrayEquals(originals.get(shown.getPath()), PhotoTestSupport.bytes(shown));
        PhotoTestSupport.waitUntil(() -> photos.getAdapter().getItemCount() == 1);
    }

    @Test
    public void changeCoverToAPhoto() throws Exception {
        PhotoTestSupport.hide(app, PhotoTestSupport.writePhoto("DCIM/Camera/IMG_0010.jpg", Color.RED), -1);
        File picked = PhotoTestSupport.writePhoto("Pictures/Trip/sunset.jpg", Color.BLUE);
        PrivacyMediaActivity vault = PhotoTestSupport.openGrid(app, -1, 1);
        ((Toolbar) vault.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.change_cover, 0);
        Intent open = Shadows.shadowOf(vault).getNextStartedActivity();
        assertEquals(SelectCoverActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(0, open.getIntExtra("media_type", -1));

        SelectCoverActivity covers = Robolectric.buildActivity(SelectCoverActivity.class, open).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView list = (RecyclerView) covers.findViewById(R.id.rv_list);
        int last = list.getAdapter().getItemCount() - 1;
        PhotoTestSupport.cell(list, last).findViewById(R.id.select_cover_item_image).performClick();

        // The gallery answers with the MediaStore uri of the photo, the crop app with its square copy.
        Intent pick = Shadows.shadowOf(covers).getNextStartedActivity();
        Uri photoUri;
        try (android.database.Cursor row = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + " = ?", new String[]{picked.getPath()}, null)) {
            assertTrue(row.moveToFirst());
            photoUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row.getString(0));
        }
        Shadows.shadowOf(covers).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photoUri));
        Intent crop = Shadows.shadowOf(covers).getNextStartedActivity();
        assertEquals(Uri.fromFile(picked), crop.getData());
        Shadows.shadowOf(covers).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        assertNotNull(MediaCoverUtils.getCoverBitmap(app, 0, -1));
        assertTrue(covers.isFinishing());
    }

    public static class AlbumEvents {
        String deleted;

        @Subscribe
        public void onEvent(ItemData data) {
            if ("delete_album_msg".equals(data.name)) {
                deleted = data.value;
            }
        }
    }

    @Test
    public void deleteAlbumAsksHomeToRemoveTheTile() throws Exception {
        PrivacyMediaActivity album = PhotoTestSupport.openGrid(app, 4, 0);
        AlbumEvents events = new AlbumEvents();
        EventBus.getDefault().register(events);
        try {
            ((Toolbar) album.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.delete_album, 0);
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals("4", events.deleted);
        assertTrue(album.isFinishing());
    }
}
