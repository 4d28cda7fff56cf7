package com.alsatec.galleryvault.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alsatec.galleryvault.util.DualPreferences;
import com.alsatec.stubserver.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * On the first start the device data and the recorded user actions are collected and reach the
 * center (the stand-in); what arrived leaves the local store.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectPresenterTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    private static Set<String> typesReceived() throws Exception {
        Set<String> types = new HashSet<>();
        for (Map<String, String> record : StandIn.collected()) {
            types.add(record.get("type"));
        }
        return types;
    }

    @Test
    public void firstStartUploadsDeviceDataAndUserActions() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();

        new CollectPresenter(context).start();
        StandIn.waitFor(() -> typesReceived().contains("device_info") && typesReceived().contains("user_actions")
                && !context.getSharedPreferences("ps_collector_data", Context.MODE_PRIVATE).contains("device_info"));

        assertTrue(typesReceived().contains("device_info"));
        assertTrue(typesReceived().contains("user_actions"));
        // The installed-app list is only sent on the periodic path, not on the first start.
        assertFalse(typesReceived().contains("app_info"));
        assertFalse(DualPreferences.isFirstActivate(context));
        for (Map<String, String> record : StandIn.collected()) {
            if ("device_info".equals(record.get("type"))) {
                assertTrue(record.get("content").contains("\"packageName\":\"com.alsatec.galleryvault\""));
            }
        }
        assertFalse(context.getSharedPreferences("ps_collector_data", Context.MODE_PRIVATE).contains("device_info"));
        assertEquals(2, StandIn.collected().size());
    }
}
