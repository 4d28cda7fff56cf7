package com.alsatec.center.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alsatec.center.FineCenter;
import com.alsatec.stubserver.StandIn;
import com.alsatec.tools_privacyspacy.utils.NetworkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

/**
 * Feedback posted by the app arrives at the center (the stand-in) with the device info.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackManagerTest {

    @Before
    public void setUp() throws Exception {
        FineCenter.setServerUrl(NetworkUtils.SERVER_URL);
        StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    @Test
    public void feedbackPostedArrives() throws Exception {
        final boolean[] success = new boolean[1];
        FeedbackManager.submit(RuntimeEnvironment.getApplication(), "galleryvault", "Albums load slowly", "me@example.org",
                new FeedbackManager.FeedbackCallback() {
                    @Override
                    public void onSuccess() {
                        success[0] = true;
                    }

                    @Override
                    public void onError(Throwable t) {
                    }
                });
        StandIn.waitFor(() -> success[0]);

        assertTrue(success[0]);
        List<Map<String, String>> received = StandIn.feedback();
        assertEquals(1, received.size());
        assertEquals("Albums load slowly", received.get(0).get("content"));
        assertEquals("me@example.org", received.get(0).get("contact"));
        assertTrue(received.get(0).get("head_info").contains("\"packageName\":\"com.alsatec.galleryvault\""));
    }
}
