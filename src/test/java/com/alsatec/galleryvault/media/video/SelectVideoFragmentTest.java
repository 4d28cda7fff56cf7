package com.alsatec.galleryvault.media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.SelectMediaActivity;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.tools_privacyspacy.utils.FooterFileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoFragmentTest {

    private File root;

    @Before
    public void setUp() {
        root = VaultTestSupport.deviceStorage();
    }

    /**
     * Picks a device video in the picker and confirms: it is moved into the vault encrypted, recorded
     * in the main list, and gone from its folder and from MediaStore.
     */
    @Test
    public void chosenVideoIsHiddenInTheVault() throws Exception {
        File clip = VaultTestSupport.writeVideo(root, "Movies/hide_me.mp4", 4096);
        byte[] original = Files.readAllBytes(clip.toPath());
        Intent intent = new Intent(VaultTestSupport.context(), SelectMediaActivity.class)
                .putExtra("fragment_id", 2).putExtra("enter_from", "enter_video");
        ActivityController<SelectMediaActivity> controller = Robolectric.buildActivity(SelectMediaActivity.class, intent).setup();
        SelectMediaActivity activity = controller.get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        VaultTestSupport.waitFor(() -> list.getAdapter().getItemCount() > 0);

        VaultTestSupport.layout(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = (TextView) list.getChildAt(i).findViewById(R.id.item_title);
            if ("hide_me.mp4".contentEquals(title.getText())) {
                list.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.media_bottom_ok).performClick();

        Intent service = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals("action_encrypt", service.getAction());
        VaultTestSupport.runService(service);
        controller.pause().stop().destroy();

        assertFalse(clip.exists());
        assertEquals(0, VaultTestSupport.mediaStoreCount(clip.getPath()));
        List<PrivacyVideo> rows = VaultTestSupport.vaultRows(clip.getPath());
        assertEquals(1, rows.size());
        assertNull(rows.get(0).getBucketName());
        File vaultFile = new File(rows.get(0).getPrivacyPath());
        assertTrue(FooterFileUtils.isEncrypted(vaultFile.getPath()));
        assertFalse(Arrays.equals(original, Arrays.copyOf(Files.readAllBytes(vaultFile.toPath()), original.length)));
    }
}
