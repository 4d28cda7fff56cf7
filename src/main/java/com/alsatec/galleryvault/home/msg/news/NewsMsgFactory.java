/*
 * Supplies the news card for the home message list. isAvailable keeps the cached bean in step with
 * the flag stored in preferences, and starts a background fetch when nothing is cached and the
 * refresh interval has passed. getModel then wraps whatever bean is cached.
 */
package com.alsatec.galleryvault.home.msg.news;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.alsatec.galleryvault.R;
import com.alsatec.tools.home.HomeMsgSpec;
import com.alsatec.tools.home.msg.HomeMsgLayout;
import com.alsatec.tools.home.msg.HomeMsgModel;

public class NewsMsgFactory implements HomeMsgSpec<HomeMsgModel<NewsBean>> {

    /**
     * Kept across calls, so the bean is loaded from preferences only once; it is dropped again
     * when the stored flag turns false.
     */
    private NewsBean newsBean;

    @Override
    public HomeMsgLayout createLayout(Context context, ViewGroup root) {
        return (HomeMsgLayout) LayoutInflater.from(context).inflate(R.layout.home_msg_news_layout, root, false);
    }

    @Override
    public HomeMsgModel<NewsBean> getModel() {
        HomeMsgModel<NewsBean> model = new HomeMsgModel<>(1012);
        model.setData(newsBean);
        return model;
    }

    @Override
    public boolean isAvailable(Context ctx) {
        Log.d("dev-NewsMsgFactory", this.toString());
        boolean hasNews = NewsUtils.hasNews(ctx);
        Log.d("dev-NewsMsgFactory", "NewsUtils.hasNews " + hasNews);

        if (hasNews && newsBean == null) {
            newsBean = NewsUtils.loadNewsBean(ctx);
            if (newsBean == null) {
                // The flag said news exists but no bean could be read back, so the flag is cleared
                // to stop retrying the load on every call.
                NewsUtils.setHasNews(ctx,false);
            }
        } else if (!hasNews) {
            newsBean = null;
        }

        if (newsBean == null && NewsUtils.isRefreshDue()) {
            NewsUtils.fetchNews(ctx);
        }

        boolean hasHomeMsg = newsBean != null;
        Log.d("dev-NewsMsgFactory", "hasHomeMsg " + newsBean);
        return hasHomeMsg;
    }

    @Override
    public int getPriority() {
        return 1012;
    }

    @Override
    public int getViewType() {
        return 150;
    }
}
