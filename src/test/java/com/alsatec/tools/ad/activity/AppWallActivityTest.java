package com.alsatec.tools.ad.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.stubserver.StandIn;
import com.alsatec.tools.ad.FineAdUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;

/**
 * The app wall: Home's ad button opens AppWallActivity with the Facebook app-wall ads of the
 * served placement; past its daily count the button is not offered.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallActivityTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        context = RuntimeEnvironment.getApplication();
        // Home asks the server for the ad placements; the reply is stored for the next Home
        context.getSharedPreferences(FineAdUtils.AD_SP_NAME, 0).edit().putString("waiting", "").commit();
        Robolectric.buildActivity(HomeActivity.class).setup();
        StandIn.waitFor(() -> !context.getSharedPreferences(FineAdUtils.AD_SP_NAME, 0).contains("waiting"));
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    @Test
    public void homeAdButtonOpensTheWallWithItsAds() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View button = home.findViewById(R.id.home_ad_button);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();

        Intent wall = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(AppWallActivity.class.getName(), wall.getComponent().getClassName());
        AppWallActivity activity = Robolectric.buildActivity(AppWallActivity.class, wall).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("Ad stand-in-app-wall 1",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ad_item_title)).getText().toString());
    }

    @Test
    public void turnedWallKeepsOneList() throws Exception {
        Intent wall = new Intent(context, AppWallActivity.class).putExtra("fine_ad_id", "home_app_wall");
        ActivityController<AppWallActivity> controller = Robolectric.buildActivity(AppWallActivity.class, wall).setup();
        controller.recreate();
        assertEquals(1, controller.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void wallPastItsDailyCountIsNotOffered() throws Exception {
        for (int i = 0; i < 5; i++) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(R.id.home_ad_button).performClick();
        }
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.home_ad_button).getVisibility());
    }
}
