package com.alsatec.galleryvault.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.alsatec.center.CenterConfig;
import com.alsatec.center.update.UpdateManager;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.setting.PrivacyPolicy.PrivacyPolicyFragment;
import com.alsatec.galleryvault.setting.about.AboutFragment;
import com.alsatec.galleryvault.setting.feedback.FeedBackFragment;
import com.alsatec.galleryvault.setting.help.HelpFragment;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NavSettingActivityTest {

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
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
    public void feedbackWithEmptyTextIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        NavSettingActivity activity = open(4);

        ((EditText) activity.findViewById(R.id.feedback_content)).setText("   ");
        activity.findViewById(R.id.top_bar_action).performClick();

        assertEquals(activity.getString(R.string.setting_feedback_message_null), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackArrivesAtTheServer() throws Exception {
        final BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fineos-base-api/feedback/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                InputStream body = exchange.getRequestBody();
                received.offer(URLDecoder.decode(new Scanner(body, "UTF-8").useDelimiter("\\A").next(), "UTF-8"));
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        Field serverUrl = CenterConfig.class.getDeclaredField("serverUrl");
        serverUrl.setAccessible(true);
        Object oldServerUrl = serverUrl.get(null);
        try {
            serverUrl.set(null, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            NavSettingActivity activity = open(4);

            EditText content = (EditText) activity.findViewById(R.id.feedback_content);
            content.setText("Please add albums");
            ((EditText) activity.findViewById(R.id.feedback_contact)).setText("me@example.com");
            activity.findViewById(R.id.top_bar_action).performClick();

            String form = received.poll(10, TimeUnit.SECONDS);
            assertTrue(form, form.contains("type=galleryvault"));
            assertTrue(form, form.contains("content=Please add albums"));
            assertTrue(form, form.contains("contact=me@example.com"));
            assertEquals(activity.getString(R.string.setting_feedback_dialog_thank), ShadowToast.getTextOfLatestToast());
            assertEquals("", content.getText().toString());
        } finally {
            serverUrl.set(null, oldServerUrl);
            server.stop(0);
        }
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
        final String reply = "{\"pacakageName\":\"" + RuntimeEnvironment.getApplication().getPackageName()
                + "\",\"versionCode\":99,\"versionName\":\"9.9\",\"upgradeContent\":\"Faster vault\"}";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fineos-base-api/upgrade/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws java.io.IOException {
                byte[] body = reply.getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        Field channel = CenterConfig.class.getDeclaredField("channel");
        channel.setAccessible(true);
        Object oldChannel = channel.get(null);
        Field serverUrl = CenterConfig.class.getDeclaredField("serverUrl");
        serverUrl.setAccessible(true);
        Object oldServerUrl = serverUrl.get(null);
        try {
            // A build outside Google Play asks the center server for its versions.
            setStatic(CenterConfig.class, "channel", "fine");
            setStatic(CenterConfig.class, "serverUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
            setStatic(UpdateManager.class, "instance", null);
            NavSettingActivity activity = open(7);

            activity.findViewById(R.id.check_update_button).performClick();
            for (int i = 0; i < 250 && ShadowDialog.getLatestDialog() == null; i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }

            TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            assertEquals("Faster vault", message.getText().toString());
            assertEquals(activity.getString(R.string.setting_upgrade),
                    ((TextView) activity.findViewById(R.id.check_update_button)).getText().toString());
        } finally {
            channel.set(null, oldChannel);
            serverUrl.set(null, oldServerUrl);
            setStatic(UpdateManager.class, "instance", null);
            server.stop(0);
        }
    }
}
