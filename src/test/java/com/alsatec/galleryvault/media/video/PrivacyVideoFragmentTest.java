package com.alsatec.galleryvault.media.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.PrivacyMediaActivity;
import com.alsatec.galleryvault.media.video.adapter.VideoSimpleAdapter;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.view.PrivacyViewPager;

import org.junit.After;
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
import java.nio.file.Files;
import java.util.Random;

/**
 * The video vault screen (PrivacyMediaActivity with fragment_id 2): the list of hidden videos and
 * the actions on a selection.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyVideoFragmentTest {

    private File root;
    private ActivityController<PrivacyMediaActivity> controller;
    private PrivacyMediaActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        root = VaultTestSupport.deviceStorage();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    private void openVaultAndSelect(PrivacyVideo video) throws Exception {
        openVault(video);
        select(video);
    }

    private void openVault(final PrivacyVideo video) throws Exception {
        Intent intent = new Intent(VaultTestSupport.context(), PrivacyMediaActivity.class).putExtra("fragment_id", 2);
        controller = Robolectric.buildActivity(PrivacyMediaActivity.class, intent).setup();
        activity = controller.get();
        list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        VaultTestSupport.waitFor(() -> positionOf(video) >= 0);
    }

    private void select(PrivacyVideo video) {
        VaultTestSupport.layout(list);
        list.scrollToPosition(positionOf(video));
        VaultTestSupport.layout(list);
        list.findViewHolderForAdapterPosition(positionOf(video)).itemView.performLongClick();
    }

    private int positionOf(PrivacyVideo video) {
        VideoSimpleAdapter adapter = (VideoSimpleAdapter) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getVideo(i).getSourcePath().equals(video.getSourcePath())) {
                return i;
            }
        }
        return -1;
    }

    private void confirm() {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void restoredVideoComesBackByteForByte() throws Exception {
        File restored = new File(root, "GalleryVaultVideos/restore_me.mp4");
        restored.delete();
        byte[] original = new byte[4096];
        new Random("Movies/restore_me.mp4".hashCode()).nextBytes(original);
        PrivacyVideo video = VaultTestSupport.hideVideo(root, "Movies/restore_me.mp4");
        openVaultAndSelect(video);

        activity.findViewById(R.id.media_bottom_show).performClick();
        confirm();
        Intent service = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals("action_decrypt", service.getAction());
        VaultTestSupport.runService(service);

        // A video hidden from the main list goes back to GalleryVaultVideos on its volume.
        assertArrayEquals(original, Files.readAllBytes(restored.toPath()));
        assertFalse(new File(video.getPrivacyPath()).exists());
        assertTrue(VaultTestSupport.vaultRows(video.getSourcePath()).isEmpty());
    }

    @Test
    public void deletedVideoLeavesTheVault() throws Exception {
        PrivacyVideo video = VaultTestSupport.hideVideo(root, "Movies/delete_me.mp4");
        openVaultAndSelect(video);

        activity.findViewById(R.id.media_bottom_delete).performClick();
        confirm();
        Intent service = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals("action_delete", service.getAction());
        VaultTestSupport.runService(service);

        assertFalse(new File(video.getPrivacyPath()).exists());
        assertTrue(VaultTestSupport.vaultRows(video.getSourcePath()).isEmpty());
        assertFalse(new File(video.getSourcePath()).exists());
    }

    /**
     * Sharing decrypts a copy with the video's extension and hands it to the chosen app; the
     * selection stays.
     */
    @Test
    public void sharedVideoGoesOutAsADecryptedCopy() throws Exception {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.messenger";
        target.activityInfo.name = "com.example.messenger.ShareActivity";
        target.activityInfo.applicationInfo = new ApplicationInfo();
        target.activityInfo.applicationInfo.packageName = "com.example.messenger";
        Shadows.shadowOf(VaultTestSupport.context().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), target);
        byte[] original = new byte[4096];
        new Random("Movies/share_me.mp4".hashCode()).nextBytes(original);
        PrivacyVideo video = VaultTestSupport.hideVideo(root, "Movies/share_me.mp4");
        openVaultAndSelect(video);

        activity.findViewById(R.id.media_bottom_share).performClick();
        // The first share explains that shared copies leave the vault.
        confirm();
        final Intent[] chooser = new Intent[1];
        VaultTestSupport.waitFor(() -> (chooser[0] = Shadows.shadowOf(activity).getNextStartedActivity()) != null);

        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.messenger", send.getPackage());
        Uri shared = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(video.getPrivacyPath() + ".mp4", shared.getPath());
        assertArrayEquals(original, Files.readAllBytes(new File(shared.getPath()).toPath()));
        assertTrue(((VideoSimpleAdapter) list.getAdapter()).getItemCount() > 0);
    }

    /**
     * While videos are selected the tabs cannot be swiped (the tab host gets the selection bar's
     * toggle).
     */
    @Test
    public void selectionLocksTheTabs() throws Exception {
        PrivacyVideo video = VaultTestSupport.hideVideo(root, "Movies/select_me.mp4");
        openVault(video);
        PrivacyViewPager tabs = (PrivacyViewPager) activity.findViewById(R.id.media_viewpager);
        assertTrue(tabs.onTouchEvent(down()));

        select(video);

        assertFalse(tabs.onTouchEvent(down()));
    }

    private static MotionEvent down() {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 500, 500, 0);
    }
}
