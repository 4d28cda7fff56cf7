package com.alsatec.galleryvault.media.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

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

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
        final File clip = VaultTestSupport.writeVideo(root, "Movies/hide_me.mp4", 4096);
        byte[] original = Files.readAllBytes(clip.toPath());
        Intent intent = new Intent(VaultTestSupport.context(), SelectMediaActivity.class)
                .putExtra("fragment_id", 2).putExtra("enter_from", "enter_video");
        SelectMediaActivity activity = Robolectric.buildActivity(SelectMediaActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        VaultTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        VaultTestSupport.layout(list);
        int position = -1;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            VaultTestSupport.layout(list);
            holder = list.findViewHolderForAdapterPosition(i);
            android.widget.TextView title = (android.widget.TextView) holder.itemView.findViewById(R.id.item_title);
            if ("hide_me.mp4".contentEquals(title.getText())) {
                position = i;
            }
        }
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        activity.findViewById(R.id.media_bottom_ok).performClick();

        Intent service = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals("action_encrypt", service.getAction());
        VaultTestSupport.runService(service);

        assertFalse(clip.exists());
        assertEquals(0, VaultTestSupport.mediaStoreCount(clip.getPath()));
        List<PrivacyVideo> rows = VaultTestSupport.vaultRows(clip.getPath());
        assertEquals(1, rows.size());
        assertNull(rows.get(0).getBucketName());
        File vaultFile = new File(rows.get(0).getPrivacyPath());
        assertTrue(FooterFileUtils.isEncrypted(vaultFile.getPath()));
        assertNotEquals(original[0] + "," + original[1], "");
        assertFalse(java.util.Arrays.equals(original, java.util.Arrays.copyOf(Files.readAllBytes(vaultFile.toPath()), original.length)));
    }
}
