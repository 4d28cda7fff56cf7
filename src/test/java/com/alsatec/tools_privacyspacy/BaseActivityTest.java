package com.alsatec.tools_privacyspacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.os.Bundle;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.ui.LockTestSupport;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class VaultActivity extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    public static class SkippingActivity extends VaultActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            skipLock = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        // The app's foreground state is static; each test starts with the app not yet shown.
        LockTestSupport.resetStatics();
        AppLockHelper.setNeedLockUi(RuntimeEnvironment.getApplication(), true);
    }

    private static <T extends BaseActivity> ActivityController<T> sendToBackgroundAndBack(ActivityController<T> controller) {
        return controller.pause().stop().restart().start().resume();
    }

    @Test
    public void comingBackFromTheBackgroundShowsTheLock() {
        ActivityController<VaultActivity> controller =
                Robolectric.buildActivity(VaultActivity.class).setup();
        assertNull(Shadows.shadowOf(controller.get()).getNextStartedActivity());

        sendToBackgroundAndBack(controller);

        Intent lock = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("com.alsatec.galleryvault.applock.ui.UnlockActivity", lock.getComponent().getClassName());
        assertEquals(3, lock.getIntExtra("enter_mode", 0));
    }

    @Test
    public void noLockWhenTheFlagSaysSoOrNoPasswordIsSet() {
        ActivityController<SkippingActivity> skipping =
                Robolectric.buildActivity(SkippingActivity.class).setup();
        sendToBackgroundAndBack(skipping);
        assertNull(Shadows.shadowOf(skipping.get()).getNextStartedActivity());
        skipping.pause().stop();

        AppLockHelper.setNeedLockUi(RuntimeEnvironment.getApplication(), false);
        ActivityController<VaultActivity> unlocked =
                Robolectric.buildActivity(VaultActivity.class).setup();
        sendToBackgroundAndBack(unlocked);
        assertNull(Shadows.shadowOf(unlocked.get()).getNextStartedActivity());
    }

    @Test
    public void goingFromOneScreenToAnotherInsideTheAppDoesNotLock() {
        ActivityController<VaultActivity> first = Robolectric.buildActivity(VaultActivity.class).setup();
        first.pause();
        ActivityController<VaultActivity> second = Robolectric.buildActivity(VaultActivity.class).setup();
        first.stop();
        // Back from the second screen to the first.
        second.pause();
        first.restart().start().resume();
        second.stop().destroy();

        assertNull(Shadows.shadowOf(first.get()).getNextStartedActivity());
        assertNull(Shadows.shadowOf(second.get()).getNextStartedActivity());
    }
}
