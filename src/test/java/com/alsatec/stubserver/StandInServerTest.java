package com.alsatec.stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsatec.tools.ad.FineAdUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The server stand-in answers the app's calls from its data and from what it is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class StandInServerTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    @Test
    public void adConfigsAskedByTheAppAreStored() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        FineAdUtils.requestServerAdInfo(context, new String[]{"home_app_wall", "unknown_id"});
        final SharedPreferences prefs = context.getSharedPreferences(FineAdUtils.AD_SP_NAME, Context.MODE_PRIVATE);
        StandIn.waitFor(() -> prefs.contains("home_app_wall"));
        assertTrue(prefs.getString("home_app_wall", "").contains("\"placementId\":\"stand-in-app-wall\""));
        assertEquals(1, prefs.getAll().size());
    }

    @Test
    public void newsActionsAreCountedIntoTheCard() throws Exception {
        assertEquals(200, post("http://api-one.example:8080/GalleryVault/news/action", "contentId=1001&customAction=up"));
        assertEquals(400, post("http://api-one.example:8080/GalleryVault/news/action", "contentId=1001&customAction=like"));
        assertEquals(1, StandIn.newsActionCount("1001", "up"));
        assertTrue(get("http://api-one.example:8080/GalleryVault/news/card").contains("\"upCount\":121"));
    }

    @Test
    public void upgradeIsOfferedOnlyToOlderVersions() throws Exception {
        String older = "head_info=" + java.net.URLEncoder.encode("{\"packageName\":\"com.alsatec.galleryvault\",\"versionCode\":1}", "UTF-8");
        String same = "head_info=" + java.net.URLEncoder.encode("{\"packageName\":\"com.alsatec.galleryvault\",\"versionCode\":2}", "UTF-8");
        assertTrue(postBody("http://center.example:8080/fineos-base-api/upgrade/", older).contains("\"versionName\":\"1.1\""));
        assertEquals("{}", postBody("http://center.example:8080/fineos-base-api/upgrade/", same));
    }

    private static String get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        return read(c.getInputStream());
    }

    private static int post(String url, String form) throws Exception {
        HttpURLConnection c = send(url, form);
        return c.getResponseCode();
    }

    private static String postBody(String url, String form) throws Exception {
        return read(send(url, form).getInputStream());
    }

    private static HttpURLConnection send(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return c;
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        in.close();
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
