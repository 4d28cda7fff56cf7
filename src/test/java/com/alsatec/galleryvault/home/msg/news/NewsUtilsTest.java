package com.alsatec.galleryvault.home.msg.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alsatec.stubserver.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news card is fetched from the news server (the stand-in) when the scan finds none (its votes
 * posted back: NewsCardTest).
 */
@RunWith(RobolectricTestRunner.class)
public class NewsUtilsTest {

    private Context context;

    @Before
    public void setUp() throws Exception {
        NewsUtils.resetPrefs();
        context = RuntimeEnvironment.getApplication();
        StandIn.start();
    }

    @After
    public void tearDown() throws Exception {
        StandIn.stop();
        NewsUtils.resetPrefs();
    }

    @Test
    public void cardIsFetchedWhenDueAndOfferedOnHome() throws Exception {
        NewsMsgFactory factory = new NewsMsgFactory();
        // No card yet: the scan asks the server and offers nothing this time.
        assertFalse(factory.isAvailable(context));
        StandIn.waitFor(() -> NewsUtils.hasNews(context));

        assertTrue(factory.isAvailable(context));
        NewsBean bean = factory.getModel().getData();
        assertEquals("1001", bean.contentId);
        assertEquals("Keep your photos private", bean.title);
        assertEquals(120, bean.upCount);
    }
}
