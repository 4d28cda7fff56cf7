package com.alsatec.galleryvault.media.video.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.PrivacyMediaActivity;
import com.alsatec.galleryvault.media.SelectCoverActivity;
import com.alsatec.galleryvault.media.video.VaultTestSupport;
import com.alsatec.galleryvault.media.video.VideoShortCutActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The video vault's toolbar menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyVideoMainFragmentTest {

    private ActivityController<PrivacyMediaActivity> controller;
    private Toolbar toolbar;

    @Before
    public void setUp() {
        VaultTestSupport.deviceStorage();
        Intent intent = new Intent(VaultTestSupport.context(), PrivacyMediaActivity.class).putExtra("fragment_id", 2);
        controller = Robolectric.buildActivity(PrivacyMediaActivity.class, intent).setup();
        // The vault screen's own toolbar is the first one in the layout.
        toolbar = (Toolbar) controller.get().findViewById(R.id.toolbar);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /**
     * "Add shortcut" pins a "Record video" shortcut on the launcher that starts VideoShortCutActivity.
     */
    @Test
    public void addShortcutPinsTheRecordVideoShortcut() {
        toolbar.getMenu().performIdentifierAction(R.id.add_shortcut, 0);

        ShortcutManager shortcuts = VaultTestSupport.context().getSystemService(ShortcutManager.class);
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals(VaultTestSupport.context().getString(R.string.video_shortcut_name), pinned.get(0).getShortLabel());
        ResolveInfo target = VaultTestSupport.context().getPackageManager().resolveActivity(pinned.get(0).getIntent(), 0);
        assertEquals(VideoShortCutActivity.class.getName(), target.activityInfo.name);
    }

    /**
     * "Change cover" opens the cover picker for videos; picking a built-in cover stores it for the
     * video tile and closes the picker.
     */
    @Test
    public void changeCoverStoresThePickedCover() throws Exception {
        toolbar.getMenu().performIdentifierAction(R.id.change_cover, 0);

        Intent picker = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(SelectCoverActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(1, picker.getIntExtra("media_type", -1));
        final SelectCoverActivity covers = Robolectric.buildActivity(SelectCoverActivity.class, picker).setup().get();
        final RecyclerView grid = (RecyclerView) covers.findViewById(R.id.rv_list);
        VaultTestSupport.waitFor(() -> grid.getAdapter().getItemCount() > 0);
        VaultTestSupport.layout(grid);
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.select_cover_item_image).performClick();

        assertEquals("ic_cover1", VaultTestSupport.context().getSharedPreferences("media_prefs", 0)
                .getString("video_data_-1", null));
        assertTrue(covers.isFinishing());
    }
}
