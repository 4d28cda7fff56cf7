/*
 * Shows the privacy policy page in a WebView, with a loading dialog while it loads and a retry
 * button when it cannot load. onCreateView sets up the toolbar, theme and WebView, then calls
 * loadPolicy. loadPolicy either starts the load or goes straight to the error view when no network
 * is available. The WebViewClient starts a 20-second timeout on each page start, shows the page
 * when it finishes, and falls back to showError on main-frame errors. pageLoaded and the retry
 * button's visibility decide whether the finished page or the error view wins.
 */
package com.alsatec.galleryvault.setting.PrivacyPolicy;

import android.content.Context;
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
import android.widget.Button;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.tools_privacyspacy.utils.NetworkUtils;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.alsatec.tools_privacyspacy.widget.LoadingDialog;

import java.util.Locale;

public class PrivacyPolicyFragment extends Fragment implements View.OnClickListener {

    private String policyUrl = "";
    private View topBar;
    private TextView titleView;
    private ViewGroup webViewContainer;

    /**
     * Set to true only in onPageFinished; while it is false, a timeout that fires switches to the
     * error view.
     */
    private boolean pageLoaded = false;
    private Button retryButton;
    private WebView webView;
    private LoadingDialog loader;
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main looper 20000 ms after a page starts; the guard skips view changes once the
     * fragment is detached or its activity is finishing.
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

    public static PrivacyPolicyFragment newInstance() {
        return new PrivacyPolicyFragment();
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them from
     * saved state.
     */
    public PrivacyPolicyFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle
            savedInstanceState) {
        View layout;
        layout = inflater.inflate(R.layout.fragment_privacy_policy, container, false);
        // initToolbar must run before applyTheme, which colours topBar, and initWebView must run
        // before loadPolicy, which uses the retry button, loader and WebView it creates.
        initToolbar(layout);
        applyTheme();
        initWebView(layout);
        loadPolicy();
        return layout;
    }

    private void initWebView(View layout) {
        webViewContainer = (ViewGroup) layout.findViewById(R.id.webview_container);
        webView = (WebView) layout.findViewById(R.id.webview_privacy);
        loader = new LoadingDialog(getActivity());
        retryButton = (Button) layout.findViewById(R.id.btn_privacy_retry);
        retryButton.setOnClickListener(this);
        // enable javascript and some others
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            // Removing any pending timeout before posting a new one keeps a single 20-second
            // window, counted from the latest page start.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // fall back to the error view if the page takes too long
                handler.removeCallbacks(timeoutRunnable);
                handler.postDelayed(timeoutRunnable, 20000);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("PrivacyPolicyFragment", "onPageFinished: url : " + url);
                // If showError has already made the retry button visible, this callback leaves the
                // error view in place instead of revealing the WebView.
                if (retryButton.getVisibility() != View.VISIBLE) {
                    // hide loader
                    loader.dismiss();
                    pageLoaded = true;
                    webView.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                }
            }

            // Only main-frame failures switch to the error view; failed images, scripts or other
            // subresources are ignored.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // handle error
                if (request.isForMainFrame()) {
                    loader.dismiss();
                    showError();
                }
            }
        });
    }

    private void loadPolicy() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            retryButton.setVisibility(View.GONE);
            loader.show();
            webView.loadUrl(getPolicyUrl());
        } else {
            showError();
        }
    }

    private void showError() {
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        loader.dismiss();
    }

    /**
     * Builds the URL once and caches it in policyUrl; the language parameter is the default
     * Locale's toString, so a US English device sends language=en_US.
     */
    private String getPolicyUrl() {
        if (policyUrl.isEmpty()) {
            policyUrl = "http://app-server.example/galleryvault_policy.html?channel=google_play&language=" + Locale.getDefault().toString();
        }

        return policyUrl;
    }

    private void initToolbar(View view) {
        titleView = (TextView) view.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.setting_privacy_policy);
        titleView.setOnClickListener(this);
        topBar = view.findViewById(R.id.top_bar);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_title:
                getActivity().finish();
                break;
            case R.id.btn_privacy_retry:
                loadPolicy();
                break;
        }
    }

    private void applyTheme() {
        // The theme's getIndex() value is used directly as the colour int for both the status bar
        // and the top bar.
        int color = ThemeUtils.loadTheme(getActivity()).getIndex();
        StatusBarUtils.setStatusBarColor(getActivity(), color);
        topBar.setBackgroundColor(color);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Loading is stopped and the WebView removed from its container before destroy(), and the
        // timeout is cancelled so it cannot touch views after teardown.
        webView.stopLoading();
        webViewContainer.removeAllViews();
        handler.removeCallbacks(timeoutRunnable);
        webView.destroy();
        NetworkUtils.clearCache(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the fragment's pause and resume to the WebView so its page work follows the
        // fragment's lifecycle.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }
}
