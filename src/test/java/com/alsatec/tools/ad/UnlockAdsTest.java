package com.alsatec.tools.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.ui.UnlockActivity;
import com.alsatec.tools.ad.ui.FineBanner;
import com.alsatec.tools.ad.ui.SplashAdLayout;
import com.alsatec.stubserver.StandIn;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Ads of the unlock screen, with the ad configuration the server stand-in serves
 * (stubs/server/data/adinfos.properties): the splash ad on a cold unlock, then the banner; the daily
 * count of a placement.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockAdsTest {

    private Context context;

    /** Asks the server for the placements, as Home does, and waits for the reply to be stored. */
    private void serve() throws Exception {
        // the stored reply replaces the whole file, this mark too
        context.getSharedPreferences(FineAdUtils.AD_SP_NAME, 0).edit().putString("waiting", "").commit();
        FineAdUtils.requestServerAdInfo(context, context.getResources().getStringArray(R.array.fine_ad_ids));
        StandIn.waitFor(() -> !context.getSharedPreferences(FineAdUtils.AD_SP_NAME, 0).contains("waiting"));
    }

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
        // a password is set and the first-run guide is over, so the unlock screen is shown
        AppLockHelper.setNeedLockUi(context, true);
        context.getSharedPreferences("AppLockPrefs", 0).edit().putBoolean("first_run", false).commit();
        serve();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    @Test
    public void coldUnlockShowsTheSplashAdThenTheBanner() throws Exception {
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        SplashAdLayout splash = splash(unlock);
        assertNotNull(splash);
        assertEquals("Ad stand-in-splash", ((TextView) splash.findViewById(R.id.splash_ad_title)).getText().toString());

        Thread.sleep(3500);
        ShadowLooper.idleMainLooper();
        assertNull(splash(unlock));
        FineBanner banner = unlock.findViewById(R.id.unlock_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad stand-in-banner", texts(banner));
    }

    @Test
    public void placementPastItsDailyCountShowsNothingUntilTheNextDay() throws Exception {
        for (int i = 0; i < 10; i++) {
            assertEquals("Ad stand-in-banner", texts(unlockBanner()));
        }
        assertEquals("", texts(unlockBanner()));
        serve();
        assertEquals("", texts(unlockBanner()));

        // the ten shows were yesterday
        String stored = context.getSharedPreferences(FineAdUtils.AD_SP_NAME, 0).getString("unlock_banner", null);
        long yesterday = System.currentTimeMillis() / FineAdUtils.TIME_OF_A_HOUR - 24;
        context.getSharedPreferences(FineAdUtils.AD_SP_NAME, 0).edit()
                .putString("unlock_banner", stored.replaceAll("\"lastTime\":\\d+", "\"lastTime\":" + yesterday)).commit();
        serve();
        assertEquals("Ad stand-in-banner", texts(unlockBanner()));
    }

    @Test
    public void failedConfigRequestLeavesNoAds() {
        FineAdUtils.saveServerAdInfos(context,
                Response.<ResponseBody>error(500, ResponseBody.create(MediaType.parse("text/plain"), "down")));
        UnlockActivity unlock = Robolectric.buildActivity(UnlockActivity.class).setup().get();
        assertNull(splash(unlock));
        assertEquals("", texts(unlock.findViewById(R.id.unlock_banner)));
    }

    private FineBanner unlockBanner() {
        return Robolectric.buildActivity(UnlockActivity.class).setup().get().findViewById(R.id.unlock_banner);
    }

    private static SplashAdLayout splash(UnlockActivity unlock) {
        ViewGroup content = unlock.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof SplashAdLayout) {
                return (SplashAdLayout) content.getChildAt(i);
            }
        }
        return null;
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
