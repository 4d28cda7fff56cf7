package com.alsatec.galleryvault.media.video.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.PrivacyAlbumActivity;
import com.alsatec.galleryvault.media.PrivacyMediaActivity;
import com.alsatec.galleryvault.media.video.VaultTestSupport;
import com.alsatec.galleryvault.media.video.adapter.VideoSimpleAdapter;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PrivVideoAlbumSetFragmentTest {

    /**
     * Videos hidden as an album show up as one tile on the Albums tab; the tile opens the album,
     * which lists its videos.
     */
    @Test
    public void albumTileOpensTheAlbumsVideos() throws Exception {
        File root = VaultTestSupport.deviceStorage();
        final PrivacyVideo video = VaultTestSupport.hideVideo(root, "Movies/Holiday clips/beach.mp4", "video_album");
        Intent intent = new Intent(VaultTestSupport.context(), PrivacyMediaActivity.class).putExtra("fragment_id", 2);
        ActivityController<PrivacyMediaActivity> vault = Robolectric.buildActivity(PrivacyMediaActivity.class, intent).setup();
        final RecyclerView tiles = (RecyclerView) vault.get().findViewById(R.id.rv_list);
        VaultTestSupport.waitFor(() -> tiles.getAdapter().getItemCount() > 0);
        VaultTestSupport.layout(tiles);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            TextView title = (TextView) tiles.getChildAt(i).findViewById(R.id.privacy_album_photo_title);
            if ("Holiday clips".contentEquals(title.getText())) {
                tiles.getChildAt(i).findViewById(R.id.privacy_album_photo_cover).performClick();
            }
        }

        Intent album = Shadows.shadowOf(vault.get()).getNextStartedActivity();
        assertEquals(PrivacyAlbumActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(101, album.getIntExtra("fragment_type", -1));
        assertEquals("Holiday clips", album.getStringExtra("album_name"));
        vault.pause().stop().destroy();
        ActivityController<PrivacyAlbumActivity> albumScreen = Robolectric.buildActivity(PrivacyAlbumActivity.class, album).setup();
        final RecyclerView list = (RecyclerView) albumScreen.get().findViewById(R.id.recycler_view);
        VaultTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);
        VideoSimpleAdapter adapter = (VideoSimpleAdapter) list.getAdapter();
        assertEquals(1, adapter.getItemCount());
        assertEquals(video.getSourcePath(), adapter.getVideo(0).getSourcePath());

        // Turning the phone keeps one album list on screen, not two stacked ones.
        albumScreen.recreate();
        int lists = 0;
        for (Fragment fragment : albumScreen.get().getSupportFragmentManager().getFragments()) {
            lists += fragment instanceof PrivacyVideoFragment ? 1 : 0;
        }
        assertEquals(1, lists);
        albumScreen.pause().stop().destroy();
    }
}
