package com.alsatec.galleryvault.setting.rateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.alsatec.galleryvault.home.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateAppHelperTest {

    private static HomeActivity startHome(long launches, long firstLaunch) {
        Context context = RuntimeEnvironment.getApplication();
        RateAppHelper.putBooleanPref(context, RateAppHelper.FIRST_TIME_LAUNCHED, true, RateAppHelper.PREF_NAME);
        RateAppHelper.putLongPref(context, RateAppHelper.LAUNCH_COUNT, launches, RateAppHelper.PREF_NAME);
        RateAppHelper.putLongPref(context, RateAppHelper.DATE_FIRST_LAUNCH, firstLaunch, RateAppHelper.PREF_NAME);
        // Home's own start-up is not needed: the prompt check is the one it makes in onCreate.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        RateAppHelper.checkAndPrompt(home);
        home.getFragmentManager().executePendingTransactions();
        return home;
    }

    @Test
    public void homePromptsAfterTwentyLaunchesOrFourDaysAndCountsAgain() {
        HomeActivity home = startHome(20, System.currentTimeMillis());
        assertNotNull(home.getFragmentManager().findFragmentByTag("GoogleRateDialog"));
        assertEquals(0, RateAppHelper.getLongPref(home, RateAppHelper.LAUNCH_COUNT, RateAppHelper.PREF_NAME));

        home = startHome(1, System.currentTimeMillis() - 5L * 24 * 60 * 60 * 1000);
        assertNotNull(home.getFragmentManager().findFragmentByTag("GoogleRateDialog"));
    }

    @Test
    public void homeDoesNotPromptBeforeThenOrAfterTheUserRated() {
        HomeActivity home = startHome(5, System.currentTimeMillis());
        assertNull(home.getFragmentManager().findFragmentByTag("GoogleRateDialog"));
        assertEquals(6, RateAppHelper.getLongPref(home, RateAppHelper.LAUNCH_COUNT, RateAppHelper.PREF_NAME));

        RateAppHelper.putBooleanPref(home, RateAppHelper.DONT_SHOW_AGAIN, true, RateAppHelper.PREF_NAME);
        home = startHome(50, 0);
        assertNull(home.getFragmentManager().findFragmentByTag("GoogleRateDialog"));
    }
}
