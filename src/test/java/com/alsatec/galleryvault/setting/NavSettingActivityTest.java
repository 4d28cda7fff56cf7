package com.alsatec.galleryvault.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatec.center.FineCenter;
import com.alsatec.center.update.UpdateManager;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.ui.LockTestSupport;
import com.alsatec.galleryvault.setting.PrivacyPolicy.PrivacyPolicyFragment;
import com.alsatec.galleryvault.setting.about.AboutFragment;
import com.alsatec.galleryvault.setting.feedback.FeedBackFragment;
import com.alsatec.galleryvault.setting.help.HelpFragment;
import com.alsatec.stubserver.StandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NavSettingActivityTest {

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    static NavSettingActivity open(int fragmentId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NavSettingActivity.class)
                .putExtra("fragment_id", fragmentId);
        return Robolectric.buildActivity(NavSettingActivity.class, intent).setup().get();
    }

    private static Fragment shown(NavSettingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    @Test
    public void eachFragmentIdOpensItsPage() {
        assertTrue(shown(open(1)) instanceof MagicFragment);
        assertTrue(shown(open(4)) instanceof FeedBackFragment);
        assertTrue(shown(open(7)) instanceof AboutFragment);
        assertTrue(shown(open(8)) instanceof HelpFragment);
        assertTrue(shown(open(9)) instanceof PrivacyPolicyFragment);
        NavSettingActivity withoutExtra = Robolectric.buildActivity(NavSettingActivity.class).setup().get();
        assertTrue(shown(withoutExtra) instanceof MagicFragment);
    }

    @Test
    public void helpAndPolicyPagesLoadTheirAddressAndStayShownOnceLoaded() {
        String language = Locale.getDefault().toString();
        NavSettingActivity help = open(8);
        WebView helpView = (WebView) help.findViewById(R.id.webview_help);
        String helpUrl = "http://helpcenter.example/help.html?channel=google_play&language=" + language;
        assertEquals(helpUrl, Shadows.shadowOf(helpView).getLastLoadedUrl());

        // The server answers without a redirect: the page still counts as loaded, and the
        // timeout later leaves it on screen.
        WebViewClient client = Shadows.shadowOf(helpView).getWebViewClient();
        client.onPageStarted(helpView, helpUrl, null);
        client.onPageFinished(helpView, helpUrl);
        ShadowLooper.idleMainLooper(16, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, helpView.getVisibility());
        assertEquals(View.GONE, help.findViewById(R.id.btn_help_retry).getVisibility());

        NavSettingActivity policy = open(9);
        WebView policyView = (WebView) policy.findViewById(R.id.webview_privacy);
        assertEquals("http://app-server.example/galleryvault_policy.html?channel=google_play&language=" + language,
                Shadows.shadowOf(policyView).getLastLoadedUrl());
    }

    @Test
    public void emptyFeedbackIsRefusedAndFeedbackArrivesAtTheServer() throws Exception {
        StandIn.start();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        NavSettingActivity activity = open(4);

        EditText content = (EditText) activity.findViewById(R.id.feedback_content);
        content.setText("   ");
        activity.findViewById(R.id.top_bar_action).performClick();
        assertEquals(activity.getString(R.string.setting_feedback_message_null), ShadowToast.getTextOfLatestToast());

        content.setText("Please add albums");
        ((EditText) activity.findViewById(R.id.feedback_contact)).setText("me@example.com");
        activity.findViewById(R.id.top_bar_action).performClick();
        StandIn.waitFor(() -> !StandIn.feedback().isEmpty());

        Map<String, String> received = StandIn.feedback().get(0);
        assertEquals("galleryvault", received.get("type"));
        assertEquals("Please add albums", received.get("content"));
        assertEquals("me@example.com", received.get("contact"));
        assertTrue(received.get("head_info").contains("\"packageName\":\"com.alsatec.galleryvault\""));
        assertEquals(activity.getString(R.string.setting_feedback_dialog_thank), ShadowToast.getTextOfLatestToast());
        assertEquals("", content.getText().toString());
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheTwitterPage() throws Exception {
        NavSettingActivity activity = open(7);
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        assertEquals(versionName, ((TextView) activity.findViewById(R.id.about_version_name)).getText().toString());

        activity.findViewById(R.id.about_connect_twitter).performClick();
        Intent twitter = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, twitter.getAction());
        assertEquals("https://twitter.com/examplehandle/", twitter.getData().toString());
    }

    @Test
    public void aboutUpdateCheckAnswersFromTheServer() throws Exception {
        StandIn.start();
        // A build outside Google Play asks the center server for its versions.
        FineCenter.setChannel("fine_online");
        LockTestSupport.setStatic(UpdateManager.class, "instance", null);
        NavSettingActivity activity = open(7);

        activity.findViewById(R.id.check_update_button).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);

        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Faster album loading and a new news card.", message.getText().toString());
        assertEquals(activity.getString(R.string.setting_upgrade),
                ((TextView) activity.findViewById(R.id.check_update_button)).getText().toString());
    }

    @Test
    public void aboutUpdateCheckOnGooglePlayAnswersFromTheStorePage() throws Exception {
        StandIn.start();
        LockTestSupport.setStatic(UpdateManager.class, "instance", null);
        NavSettingActivity activity = open(7);
        String versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        TextView check = (TextView) activity.findViewById(R.id.check_update_button);

        Files.write(StandIn.data().resolve("store.properties"), "com.alsatec.galleryvault=V2.0\n".getBytes(StandardCharsets.UTF_8));
        check.performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        TextView title = (TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        assertEquals(activity.getString(R.string.setting_upgrade_new_version, "V2.0"), title.getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent store = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alsatec.galleryvault", store.getDataString());

        Files.write(StandIn.data().resolve("store.properties"), ("com.alsatec.galleryvault=" + versionName + "\n").getBytes(StandardCharsets.UTF_8));
        check.performClick();
        StandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.setting_upgrade_already_lasted), ShadowToast.getTextOfLatestToast());
    }
}
