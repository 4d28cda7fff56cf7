/*
 * Shows a news item's web page inside a WebView under a themed top bar. The item is handed over
 * through a static field that start() sets just before launching, not through intent extras.
 * Tapping the title closes the screen, and Back steps through the page history before leaving.
 */
package com.alsatec.galleryvault.home.msg.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.tools.theme.ThemeItem;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;

public class NewsWebActivity extends BaseActivity {
    private View topBar;
    private WebView webView;
    /**
     * Static and shared by every instance: the last start() call decides what any later onCreate
     * shows.
     */
    private static NewsBean newsBean;
    private TextView titleView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_web);

        topBar = findViewById(R.id.top_bar);
        titleView = (TextView) findViewById(R.id.toolbar_title);
        // When opened without start(), the title stays as laid out and the guarded load below is
        // skipped, so the page stays blank.
        if (newsBean != null) {
            titleView.setText(newsBean.title);
        }
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.news_webview);
        progressBar = (ProgressBar) findViewById(R.id.webview_progress);
        setupWebView();
        if (newsBean != null) {
            webView.loadUrl(newsBean.webUrl);
        }
        applyToolbarColor();
    }

    private void applyToolbarColor() {
        ThemeItem item = ThemeManager.getInstance(this).getItem(ThemeType.TOOLBAR_BG_COLOR);
        if (item != null) {
            topBar.setBackgroundColor(item.getColor());
            StatusBarUtils.setStatusBarColor(this, item.getColor());
        }
    }

    private void setupWebView() {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; any lower value shows it again, so a new navigation
                // brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link here and returning true keeps every navigation inside this
                // WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }

        });

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Together with overview mode, this lets wide pages scale down to the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first moves through the WebView history. Only when there is none left does the
        // default handling run and close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The bean must be stored before startActivity, because onCreate reads the static field.
     */
    public static void start(Context ctx, NewsBean bean) {
        newsBean = bean;
        Intent intent = new Intent(ctx, NewsWebActivity.class);
        ctx.startActivity(intent);
    }
}
