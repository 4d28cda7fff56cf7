/*
 * Shows one news message on the home screen: a title, summary, icon, a poster sized to the card
 * width, and up, down and share counters, each tappable. clear() rebuilds the view tree: it
 * inflates the layout, binds the NewsBean carried in data, starts the Glide loads and applies
 * theme colors. A counter tap posts the action, saves the bean and persists feedbackState through
 * NewsUtils, then reports to the HomeItemCallback. A tap elsewhere opens the web page, and close
 * reports the message as ignored.
 */
package com.alsatec.galleryvault.home.msg.news;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.alsatec.galleryvault.R;
import com.alsatec.tools.home.item.HomeItemCallback;
import com.alsatec.tools.home.item.HomeItemData;
import com.alsatec.tools.home.msg.HomeMsgLayout;
import com.alsatec.tools.theme.ThemeItem;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;

public class NewsMsgLayout extends HomeMsgLayout implements View.OnClickListener {

    private TextView titleView;
    private ImageView iconView;
    private ImageView posterView;
    private TextView summaryView;
    private ImageView closeView;
    private TextView upView;
    private TextView downView;
    private TextView shareView;

    private NewsBean newsBean;
    private RequestManager requestManager;
    /**
     * Static, so the last positive card width is shared by every instance and reused when a poster
     * arrives before this card has been measured.
     */
    private static int measuredWidth;

    /**
     * -1 means no recorded action, 0 closed, 1 up, 2 down and 3 share; clear() reloads it from
     * NewsUtils.
     */
    private int feedbackState = -1;
    private ThemeItem toolbarColor;
    private ThemeItem iconColor;

    public NewsMsgLayout(Context context) {
        this(context, null);
    }

    public NewsMsgLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initViews() {
        // Removing the old children lets each clear() rebuild from scratch without stacking
        // layouts. Resetting toolbarColor makes applyTheme repaint the new views.
        removeAllViews();
        toolbarColor = null;
        LayoutInflater.from(getContext()).inflate(R.layout.home_msg_news_layout_detail, this, true);
        iconView = (ImageView) findViewById(R.id.home_msg_news_icon);
        iconView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.home_msg_news_title);
        titleView.setOnClickListener(this);
        summaryView = (TextView) findViewById(R.id.home_msg_news_summary);
        summaryView.setOnClickListener(this);
        closeView = (ImageView) findViewById(R.id.home_msg_news_close);
        closeView.setOnClickListener(this);
        posterView = (ImageView) findViewById(R.id.home_msg_news_poster);
        posterView.setOnClickListener(this);
        upView = (TextView) findViewById(R.id.home_msg_news_up);
        upView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_msg_news_up, 0, 0, 0);
        upView.setOnClickListener(this);
        downView = (TextView) findViewById(R.id.home_msg_news_down);
        downView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_msg_news_down, 0, 0, 0);
        downView.setOnClickListener(this);
        shareView = (TextView) findViewById(R.id.home_msg_news_share);
        shareView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_home_msg_news_share, 0, 0, 0);
        shareView.setOnClickListener(this);
        // The card itself is clickable too; taps that do not hit a counter or the close view reach
        // onClick's default branch and open the page.
        setOnClickListener(this);
        requestManager = Glide.with(getContext());
    }

    @Override
    public void setListener(HomeItemCallback listener) {
        super.setListener(listener);
    }

    @Override
    public void bind(HomeItemData data, int position) {
        super.bind(data, position);
    }

    /**
     * feedbackState is reloaded before applyTheme, so the tints show the recorded action.
     */
    @Override
    public void clear() {
        super.clear();
        initViews();
        // Only a NewsBean payload is bound. Any other data leaves the views empty, and newsBean
        // keeps its previous value.
        if (data != null && data.getData() != null) {
            if (data.getData() instanceof NewsBean) {
                newsBean = (NewsBean) data.getData();
                bindData();
                loadImages();
            }
        }
        feedbackState = NewsUtils.getLastAction(getContext());
        applyTheme();
    }

    private void applyTheme() {

        ThemeManager manager = ThemeManager.getInstance(getContext().getApplicationContext());
        // Repaints on the first run after a rebuild, or when syncItem returns true for the stored
        // toolbar item; toolbarColor serves only as this marker.
        if (toolbarColor == null || manager.syncItem(toolbarColor)) {
            //apply theme
            toolbarColor = manager.getItem(ThemeType.TOOLBAR_BG_COLOR);
            ThemeItem pluginBgColor = manager.getItem(ThemeType.PLUGIN_BG_COLOR);
            if (pluginBgColor != null) {
                setBackgroundColor(pluginBgColor.getColor());
            }
            ThemeItem pluginTitleColor = manager.getItem(ThemeType.PLUGIN_TITLE_COLOR);
            if (pluginTitleColor != null) {
                titleView.setTextColor(pluginTitleColor.getColor());
                summaryView.setTextColor(pluginTitleColor.getColor());
                upView.setTextColor(pluginTitleColor.getColor());
                downView.setTextColor(pluginTitleColor.getColor());
                shareView.setTextColor(pluginTitleColor.getColor());
            }

            iconColor = manager.getItem(ThemeType.PLUGIN_ICON_COLOR);
            if (iconColor != null) {
                // Only the counter matching feedbackState gets the theme icon color; the other two
                // get the fixed color 0xffC1C1C0. When the theme has no icon color, nothing is
                // tinted.
                tintDrawables(upView, feedbackState == 1 ? iconColor.getColor() : 0xffC1C1C0);
                tintDrawables(downView, feedbackState == 2 ? iconColor.getColor() : 0xffC1C1C0);
                tintDrawables(shareView, feedbackState == 3 ? iconColor.getColor() : 0xffC1C1C0);
            }
        }
    }

    private void tintDrawables(TextView view, int color) {
        Drawable[] drawables = view.getCompoundDrawables();
        for (int i = 0; i < drawables.length; i++) {
            if (drawables[i] != null) {
                // SRC_IN keeps each drawable's shape and alpha but replaces its color.
                drawables[i].setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    private void bindData() {
        if (newsBean != null) {
            titleView.setText(newsBean.title);
            summaryView.setText(newsBean.summary);
            upView.setText(formatCount(newsBean.upCount));
            downView.setText(formatCount(newsBean.downCount));
            shareView.setText(formatCount(newsBean.shareCount));
        }
    }

    private String formatCount(int count) {
        // Caps the label: 999 shows as "999", and 1000 or more shows as "999+".
        return count >= 1000 ? "999+" : String.valueOf(count);
    }

    private void loadImages() {
        // An empty URL hides the image view instead of showing the placeholder.
        if (!TextUtils.isEmpty(newsBean.iconUrl)) {
            iconView.setVisibility(View.VISIBLE);
            requestManager.load(newsBean.iconUrl).centerCrop().placeholder(R.mipmap.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iconView);
        } else {
            iconView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(newsBean.posterUrl)) {
            posterView.setVisibility(View.VISIBLE);
            // Loads into a SimpleTarget rather than straight into the view, so the poster can be
            // resized to the image's aspect ratio before it is shown.
            requestManager.load(newsBean.posterUrl).centerCrop().dontAnimate().placeholder(R.mipmap.ic_launcher)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(final GlideDrawable resource,
                        GlideAnimation<? super GlideDrawable> glideAnimation) {
                    invalidate();
                    int width = resource.getIntrinsicWidth();
                    int height = resource.getIntrinsicHeight();
                    // The cast requires posterView's parent in the inflated layout to be a
                    // LinearLayout.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) posterView.getLayoutParams();
                    // getMeasuredWidth is 0 before the first layout pass; the width saved by an
                    // earlier card is used then.
                    if (getMeasuredWidth() > 0) {
                        measuredWidth = getMeasuredWidth();
                    }
                    layoutParams.width = measuredWidth - layoutParams.getMarginStart() - layoutParams.getMarginEnd();
                    // The height keeps the image's aspect ratio. For example, a 1080 px card with
                    // 24 px margins on each side and a 600 x 400 image gives a width of 1032 and a
                    // height of 400 * 1032 / 600 = 688.
                    layoutParams.height = (int) (height * layoutParams.width / (width * 1.0f));
                    Log.d("wxy-NewsMsgLayout", "size = " + layoutParams.width + "," + layoutParams.height);
                    posterView.setLayoutParams(layoutParams);
                    posterView.setImageDrawable(resource);
                }
            });
        } else {
            posterView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a NewsBean has been bound.
        if (newsBean != null) {
            switch (v.getId()) {
                case R.id.home_msg_news_close:
                    // Close sets state 0, which still allows a later up or down vote, and reports
                    // the message both as handled and as ignored.
                    feedbackState = 0;
                    NewsUtils.postAction(getContext(), newsBean, "close");
                    NewsUtils.setHasNews(getContext(), false);
                    listener.onMsgHandled(item, position);
                    listener.onMsgIgnored(getContext(), data);
                    break;
                case R.id.home_msg_news_up:
                    // Up and down are accepted only while no up, down or share is recorded, so at
                    // most one vote counts while that state lasts. Share has no such limit.
                    if (feedbackState <= 0) {
                        newsBean.upCount++;
                        recordFeedback(1, "up", upView, newsBean.upCount);
                    }
                    break;
                case R.id.home_msg_news_down:
                    if (feedbackState <= 0) {
                        newsBean.downCount++;
                        recordFeedback(2, "down", downView, newsBean.downCount);
                    }
                    break;
                case R.id.home_msg_news_share:
                    newsBean.shareCount++;
                    recordFeedback(3, "share", shareView, newsBean.shareCount);
                    break;
                // Taps on the card, icon, title, summary or poster open the web page.
                default:
                    openWebPage();
                    break;
            }

        }
    }

    /**
     * The bean is saved with its incremented count and the state is persisted, so a rebuilt card
     * shows the vote or share.
     */
    private void recordFeedback(int newState, String action, TextView targetView, int count) {
        NewsUtils.postAction(getContext(), newsBean, action);
        NewsUtils.setHasNews(getContext(), false);
        NewsUtils.saveNewsBean(getContext(), newsBean);
        // The field is set before setLastAction so the persisted value is the new state. Only
        // targetView is retinted, so a share after a vote leaves the vote's icon tinted as well.
        feedbackState = newState;
        NewsUtils.setLastAction(getContext(), feedbackState);
        if (iconColor != null) {
            tintDrawables(targetView, iconColor.getColor());
        }
        targetView.setText(formatCount(count));
        // A vote or share is reported through onMsgOpened, the same callback used when the page is
        // opened.
        listener.onMsgOpened(getContext(), data);
    }

    private void openWebPage() {
        // Without a webUrl the tap does nothing, and onMsgOpened is not called.
        if (!TextUtils.isEmpty(newsBean.webUrl)) {
            NewsWebActivity.start(getContext(), newsBean);
            listener.onMsgOpened(getContext(), data);
        }
    }

}
