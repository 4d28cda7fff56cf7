/*
 * Shows a fixed questionnaire page in a WebView, with a loading dialog, a 20-second timeout and a
 * retry view. onCreateView sets up the toolbar and theme, configures the WebView and calls
 * loadQuestionnaire. loadQuestionnaire either starts the load or goes straight to the error view
 * when no network is available. The WebViewClient posts the timeout on page start and shows the
 * page on finish unless the retry view is already showing. It switches to the error view on any
 * received error, and pageLoaded together with the retry view's visibility decides which outcome
 * is shown.
 */
package com.alsatec.galleryvault.setting.Questionnaire;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.tools_privacyspacy.utils.NetworkUtils;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.alsatec.tools_privacyspacy.widget.LoadingDialog;

public class QuestionnaireFragment extends Fragment implements View.OnClickListener {

    private View topBar;
    private TextView titleView;
    /**
     * Empty until getQuestionnaireUrl fills it on first use; after that the same URL is reused for
     * every retry.
     */
    private String questionnaireUrl = "";

    private View retryButton;
    private WebView webView;
    private ViewGroup webViewContainer;
    private LoadingDialog loader;
    /**
     * Becomes true in onPageFinished; a timeout that fires only shows the error while it is false.
     */
    private boolean pageLoaded = false;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted 20000 ms after each page start; the guard skips view changes once the fragment is
     * detached or its activity is finishing.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isDetached() && (getActivity() != null) && !getActivity().isFinishing()) {
                if (!pageLoaded) {
                    showError();
                }
            }
        }
    };

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle
            savedInstanceState) {
        View layout;
        layout = inflater.inflate(R.layout.fragment_questionnaire, container, false);
        // initToolbar has to run before applyTheme, which colours topBar, and initWebView before
        // loadQuestionnaire, which uses the views and loader it creates.
        initToolbar(layout);
        applyTheme();
        initWebView(layout);
        loadQuestionnaire();
        return layout;
    }

    private void initWebView(View layout) {
        webViewContainer = (ViewGroup) layout.findViewById(R.id.webview_container);
        webView = (WebView) layout.findViewById(R.id.webview_questionnaire);
        loader = new LoadingDialog(getActivity());
        retryButton = layout.findViewById(R.id.btn_help_retry);
        retryButton.setOnClickListener(this);
        // enable javascript and some others
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            // Each page start queues another 20000 ms timeout while earlier ones stay queued;
            // whichever fires shows the error if pageLoaded is still false.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // stop loading if the page takes too long
                handler.postDelayed(timeoutRunnable, 20000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("QuestionnaireFragment", "onPageFinished: url : " + url);
                // When showError has already shown the retry view, this callback keeps it and the
                // WebView stays hidden.
                if (retryButton.getVisibility() != View.VISIBLE) {
                    // hide loader
                    loader.dismiss();
                    pageLoaded = true;
                    webView.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                }
            }

            // There is no main-frame check here, so a failed image, script or other subresource
            // also replaces the page with the error view.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // handle error
                loader.dismiss();
                showError();
            }
        });
    }

    private String getQuestionnaireUrl() {
        if (questionnaireUrl.isEmpty()) {
            questionnaireUrl = "http://app-server.example/questionnaire/questionnaire.html";
        }

        return questionnaireUrl;
    }

    private void initToolbar(View view) {
        titleView = (TextView) view.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.setting_questionnaire_title);
        titleView.setOnClickListener(this);
        topBar = view.findViewById(R.id.top_bar);
    }

    private void showError() {
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        loader.dismiss();
    }

    private void applyTheme() {
        // The loaded theme's getIndex() value is used directly as the colour int for the status
        // bar and top bar.
        int color = ThemeUtils.loadTheme(getActivity()).getIndex();
        StatusBarUtils.setStatusBarColor(getActivity(), color);
        topBar.setBackgroundColor(color);
    }

    private void loadQuestionnaire() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            retryButton.setVisibility(View.GONE);
            loader.show();
            webView.loadUrl(getQuestionnaireUrl());
        } else {
            showError();
        }
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them from
     * saved state.
     */
    public QuestionnaireFragment() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_title:
                getActivity().finish();
                break;
            // The retry view reruns the network check and the load, hiding itself again when the
            // network is available.
            case R.id.btn_help_retry:
                loadQuestionnaire();
                break;
        }
    }
}
