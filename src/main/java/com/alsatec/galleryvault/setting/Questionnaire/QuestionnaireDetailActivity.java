/*
 * Shows one of three survey pages in a WebView, chosen by the extra_from intent extra, with a
 * progress bar, a loading text and an error layout. onCreate inflates the layout and calls
 * initViews, which picks the URL, loads it and wires the next button to reload the same URL.
 * loadPage resets the progress views and installs fresh clients before each load. errorLayout and
 * loadingText are static so the static nested InAppWebViewClient can reach them.
 */
package com.alsatec.galleryvault.setting.Questionnaire;

import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsatec.galleryvault.R;

public class QuestionnaireDetailActivity extends AppCompatActivity {
    /**
     * Intent extra key; its value is compared with the two constants below to choose the survey.
     */
    public static String extraFrom = "extra_from";

    public static String extraFrom13Start = "extra_from_1_3_start";
    public static String extraFrom4Start = "extra_from_4_start";

    private ProgressBar progressBar;
    private WebView webView;
    static View errorLayout;
    static TextView loadingText;

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.question_progressbar);
        webView = (WebView) findViewById(R.id.webview_questionnaire);
        errorLayout = findViewById(R.id.btn_help_retry);
        ImageButton nextButton = (ImageButton) findViewById(R.id.next);
        loadingText = (TextView) findViewById(R.id.waiting);

        String from = getIntent().getStringExtra(QuestionnaireDetailActivity.extraFrom);
        String url = "http://www.surveygizmo.com/s3/2826604/Weather-User-Research";
        // A missing extra or an unrecognised value keeps the first URL; for example,
        // extra_from_4_start selects the third page.
        if (from == null) {
            url = "http://www.surveygizmo.com/s3/2826604/Weather-User-Research";
        } else {
            if (from.equals(QuestionnaireDetailActivity.extraFrom13Start)) {
                url = "http://www.surveygizmo.com/s3/2874248/Product-Research";
            } else if (from.equals(QuestionnaireDetailActivity.extraFrom4Start)) {
                url = "http://www.surveygizmo.com/s3/2874253/User-Feedback";
            }
        }
        loadPage(url);

        // url is reassigned above, so a final copy is needed for the anonymous listener to capture
        // it.
        final String finalUrl = url;
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webView.stopLoading();
                loadPage(finalUrl);
            }
        });
    }

    private void loadPage(String url) {
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
        webView.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves any cached copy, even an expired one, before going to the
        // network.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new InAppWebViewClient());
        WebChromeClient webChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // At 100 the bar and loading text are hidden; below that, only the bar's progress
                // is updated.
                if (progress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                    loadingText.setVisibility(View.GONE);
                } else {
                    progressBar.setProgress(progress);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(url);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.fragment_questionnaire, null);
        setContentView(layout);
        initViews();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            this.finish();
        }
        // Returns true for every item, so all menu selections count as handled.
        return true;
    }

    static class InAppWebViewClient extends WebViewClient {
        /**
         * Hides the loading text and shows the error layout; the progress bar and WebView are left
         * as they are.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode, String error, String failingUrl) {
            super.onReceivedError(view, errorCode, error, failingUrl);
            loadingText.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The base implementation cancels the request, so a page with a certificate error is
            // not loaded.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link opens inside this WebView; returning true tells the WebView the app has
            // handled the navigation.
            view.loadUrl(url);
            return true;
        }
    }
}
