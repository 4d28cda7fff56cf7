package com.alsatec.galleryvault.home.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.alsatec.galleryvault.bean.homemsg.HomeMsgItem;
import com.alsatec.galleryvault.home.HomeTestSupport;
import com.alsatec.galleryvault.home.msg.news.NewsBean;
import com.alsatec.galleryvault.home.msg.news.NewsUtils;
import com.alsatec.tools.home.msg.HomeMsgModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The home message scan stores the cards on offer, and opens and ignores move them in the ranking.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeMsgManagerTest {

    private Context context;
    private HomeMsgManager manager;

    @Before
    public void setUp() throws Exception {
        HomeTestSupport.emptyVault();
        context = RuntimeEnvironment.getApplication();
        manager = HomeMsgManager.getInstance(context);
    }

    private void scan() throws Exception {
        HomeMsgManager.startScan(context);
        Intent scan = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The scan runs here rather than on the service's worker thread, so it has ended when the test goes on.
        Robolectric.buildService(HomeMsgService.class, scan).create().get().onHandleIntent(scan);
    }

    @Test
    public void scanStoresTheNewsCardAtItsDefaultLevel() throws Exception {
        NewsBean bean = NewsBean.creatTestData();
        NewsUtils.saveNewsBean(context, bean);
        NewsUtils.setHasNews(context, true);

        scan();

        HomeMsgItem top = manager.getTopItem();
        assertEquals(1012, top.getMsgType().intValue());
        assertEquals(150, top.getLevel().intValue());
        // The demo vote card is never on offer, so it gets no row.
        assertNull(manager.getItemByType(1007));
    }

    @Test
    public void ignoresAndOpensMoveACardInTheRanking() throws Exception {
        NewsUtils.saveNewsBean(context, NewsBean.creatTestData());
        NewsUtils.setHasNews(context, true);
        scan();
        // A second card on offer at level 140 (the demo vote type, which no scan touches).
        HomeMsgItem other = new HomeMsgItem();
        other.setMsgType(1007);
        other.setHasHomeMsg(true);
        other.setDefautLevel(140);
        other.setLevel(140);
        manager.saveItem(other);
        HomeMsgModel news = new HomeMsgModel(1012);

        for (int i = 0; i < 4; i++) {
            HomeMsgManager.markHomeMsgIgnored(context, news);
        }
        assertEquals(138, manager.getItemByType(1012).getLevel().intValue());
        assertEquals(1007, manager.getTopItem().getMsgType().intValue());

        HomeMsgManager.markHomeMsgOpened(context, news);
        HomeMsgManager.markHomeMsgOpened(context, news);
        assertEquals(142, manager.getItemByType(1012).getLevel().intValue());
        assertEquals(1012, manager.getTopItem().getMsgType().intValue());
    }
}
