package com.alsatec.galleryvault.home.msg.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.galleryvault.home.HomeTestSupport;
import com.alsatec.galleryvault.home.msg.HomeMsgManager;
import com.alsatec.galleryvault.home.msg.HomeMsgService;
import com.alsatec.stubserver.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;


/**
 * The news card: fetched from the news server when Home opens, shown after the message scan,
 * opening the article, and closing it (which ranks it down and tells the server).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsCardTest {

    private HomeActivity activity;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.emptyVault();
        StandIn.start();
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        StandIn.waitFor(() -> NewsUtils.hasNews(activity));
        // The scan HomeActivity asked for when it resumed.
        Intent scan = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(HomeMsgService.class.getName(), scan.getComponent().getClassName());
        Robolectric.buildService(HomeMsgService.class, scan).create().startCommand(0, 1);
        StandIn.waitFor(() -> activity.findViewById(R.id.home_msg_news_title) != null);
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
    }

    @Test
    public void newsCardShowsAndOpensTheArticle() throws Exception {
        TextView title = (TextView) activity.findViewById(R.id.home_msg_news_title);
        assertEquals("Keep your photos private", title.getText().toString());
        assertEquals("120", ((TextView) activity.findViewById(R.id.home_msg_news_up)).getText().toString());

        title.performClick();

        Intent article = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsWebActivity.class.getName(), article.getComponent().getClassName());
        NewsWebActivity web = Robolectric.buildActivity(NewsWebActivity.class, article).setup().get();
        assertEquals("Keep your photos private", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("http://api-one.example:8080/GalleryVault/news/article/1001",
                Shadows.shadowOf((WebView) web.findViewById(R.id.news_webview)).getLastLoadedUrl());
        // Opening counts as an open: default 150 + 2.
        assertEquals(152, HomeMsgManager.getInstance(activity).getItemByType(1012).getLevel().intValue());
    }

    @Test
    public void closingTheCardRemovesItAndRanksItDown() throws Exception {
        activity.findViewById(R.id.home_msg_news_close).performClick();
        StandIn.waitFor(() -> StandIn.newsActionCount("1001", "close") == 1);

        assertNull(activity.findViewById(R.id.home_msg_news_title));
        assertEquals(1, StandIn.newsActionCount("1001", "close"));
        assertEquals(147, HomeMsgManager.getInstance(activity).getItemByType(1012).getLevel().intValue());
        assertEquals(false, NewsUtils.hasNews(activity));
    }
}
