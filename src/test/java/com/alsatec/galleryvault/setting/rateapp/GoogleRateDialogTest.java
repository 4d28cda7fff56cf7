package com.alsatec.galleryvault.setting.rateapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.setting.NavSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GoogleRateDialogTest {

    private static GoogleRateDialog show(Activity activity) {
        GoogleRateDialog dialog = new GoogleRateDialog(activity);
        activity.getFragmentManager().beginTransaction().add(dialog, "GoogleRateDialog").commitNow();
        return dialog;
    }

    @Test
    public void laterOpensTheFeedbackPage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        show(activity).getDialog().findViewById(R.id.cancel_btn).performClick();

        Intent feedback = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NavSettingActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals(4, feedback.getIntExtra("fragment_id", -1));
    }

    /** The dialog comes back after the phone is turned; rate opens the store page and stops further prompts. */
    @Test
    public void rateAfterRotationOpensTheStorePageAndStopsFurtherPrompts() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        show(controller.get());
        controller.recreate();

        Activity activity = controller.get();
        GoogleRateDialog dialog = (GoogleRateDialog) activity.getFragmentManager().findFragmentByTag("GoogleRateDialog");
        dialog.getDialog().findViewById(R.id.rate_btn).performClick();

        Intent market = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), market.getData().toString());
        assertTrue(RateAppHelper.getBooleanPref(activity, RateAppHelper.DONT_SHOW_AGAIN, RateAppHelper.PREF_NAME));
    }
}
