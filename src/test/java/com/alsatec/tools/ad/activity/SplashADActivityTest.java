package com.alsatec.tools.ad.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * SplashADActivity, when started, stays while its ad loads and then closes itself.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashADActivityTest {

    @Test
    public void startedSplashClosesItselfAfterItsTime() throws Exception {
        SplashADActivity splash = Robolectric.buildActivity(SplashADActivity.class).setup().get();
        assertFalse(splash.isFinishing());

        Thread.sleep(4500);
        ShadowLooper.idleMainLooper();
        assertTrue(splash.isFinishing());
    }
}
