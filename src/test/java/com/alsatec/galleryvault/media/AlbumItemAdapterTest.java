package com.alsatec.galleryvault.media;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home album list is told about every album added or removed, so its tiles follow.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumItemAdapterTest {

    @Test
    public void addedAndRemovedAlbumsAreAnnounced() {
        AlbumItemAdapter adapter = new AlbumItemAdapter(RuntimeEnvironment.getApplication());
        final List<String> changes = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                changes.add("inserted " + positionStart);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                changes.add("removed " + positionStart);
            }
        });

        adapter.addAlbum(album(7, "Trips"));
        adapter.addAlbum(album(7, "Trips"));
        adapter.addAlbum(album(8, "Pets"));
        adapter.removeAlbum(7);

        // The two built-in albums come first; both tiles of album 7 go.
        assertEquals(3, adapter.getItemCount());
        assertEquals("[inserted 2, inserted 3, inserted 4, removed 3, removed 2]", changes.toString());
    }

    private static PrivacyAlbum album(int id, String name) {
        PrivacyAlbum album = new PrivacyAlbum();
        album.setId(id);
        album.setName(name);
        return album;
    }
}
