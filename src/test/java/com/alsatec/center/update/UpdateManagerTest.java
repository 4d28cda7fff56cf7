package com.alsatec.center.update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alsatec.center.FineCenter;
import com.alsatec.galleryvault.applock.ui.LockTestSupport;
import com.alsatec.stubserver.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update check without an answer from the center on the Fine channel (the center's and the
 * store's answers, through About: NavSettingActivityTest).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    private final String[] found = new String[1];
    private final boolean[] notFound = new boolean[1];
    private final UpdateManager.UpdateListener listener = new UpdateManager.UpdateListener() {
        @Override
        public void onNotFound() {
            notFound[0] = true;
        }

        @Override
        public void onApkUpdate(UpdateInfo info, String s) {
            found[0] = s;
        }
    };

    @Before
    public void setUp() throws Exception {
        LockTestSupport.setStatic(UpdateManager.class, "instance", null);
    }

    @Test
    public void fineChannelWithoutAnAnswerFindsNoUpdate() throws Exception {
        FineCenter.setChannel("fine_online");
        Application app = RuntimeEnvironment.getApplication();
        UpdateManager manager = UpdateManager.getInstance(app);
        manager.setListener(listener);

        manager.checkUpdate(app);
        StandIn.waitFor(() -> notFound[0]);

        assertTrue(notFound[0]);
        assertFalse(found[0] != null);
    }
}
