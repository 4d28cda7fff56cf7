/*
 * Shows a remote help page in a WebView, with a loading dialog while it loads and a retry button
 * when it fails. onCreateView sets up the toolbar, theme and views, then calls loadHelpPage, which
 * checks the network before loading the URL. The WebViewClient callbacks and timeoutTask share
 * pageLoaded and the retry button's visibility as their state. A page start arms a 15-second
 * timeout, and a finished page shows the WebView unless the error state is up. A main-frame error
 * or the timeout switches to the error state, and onDestroy cancels the pending timeout and tears
 * down the WebView.
 */
package com.alsatec.galleryvault.setting.help;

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

public class HelpFragment extends Fragment implements View.OnClickListener {
    private WebView webView;
    private LoadingDialog loadingView;
    private TextView titleView;
    private View topBar;

    private static final String TAG = "HelpFragment";
    /**
     * Set true once a page finishes outside the error state; timeoutTask then does nothing, so
     * once set, later timeouts are ignored.
     */
    private boolean pageLoaded = false;
    /**
     * Bound to the main looper so timeoutTask runs on the UI thread, where it may touch the views.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Button retryButton;
    /**
     * Empty means not yet built; getHelpUrl fills it on first use and returns the same value after
     * that.
     */
    private String helpUrl="";

    private ViewGroup webContainer;

    public static HelpFragment newInstance() {
        return new HelpFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_help, container, false);
        // initToolbar must run before applyTheme, which colors the topBar field that initToolbar
        // assigns.
        initToolbar(rootView);
        applyTheme();
        setupViews(rootView);
        // Runs after setupViews because it uses retryButton, loadingView and webView set there.
        loadHelpPage();
        return rootView;
    }

    private void setupViews(View view) {
        webContainer = (ViewGroup) view.findViewById(R.id.webview_container);
        webView = (WebView) view.findViewById(R.id.webview_help);
        loadingView = new LoadingDialog(getActivity());
        retryButton = (Button) view.findViewById(R.id.btn_help_retry);
        retryButton.setOnClickListener(this);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Combined with the wide viewport below, overview mode starts the page zoomed out to fit
        // the screen width.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start restarts the 15-second check, so at most one check is pending.
                mainHandler.removeCallbacks(timeoutTask);
                mainHandler.postDelayed(timeoutTask, 15000);
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d(TAG, "onPageFinished: url : " + url);

                // Any finished page counts as loaded, with or without a redirect, unless an error
                // state was shown for it.
                if (retryButton.getVisibility() != View.VISIBLE) {
                    loadingView.dismiss();
                    pageLoaded = true;
                    webView.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);
                }

            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only an error of the page itself switches the whole screen to the error state.
                if (request.isForMainFrame()) {
                    loadingView.dismiss();
                    showErrorState();
                }
            }
        });

    }


    // Shows the error state if the page has not finished loading in time
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Skips when the fragment is detached, the activity is gone or finishing, or a page
            // has already loaded.
            if (isDetached() || getActivity() == null || getActivity().isFinishing() || pageLoaded) {
                return;
            }
            showErrorState();
        }
    };

    private void loadHelpPage() {

        // Without a network no load starts, so onPageStarted never arms the timeout and the error
        // state is shown at once.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            // Hiding the retry button first matters, because onPageFinished only accepts a page
            // while the button is not visible.
            retryButton.setVisibility(View.GONE);
            loadingView.show();
            webView.loadUrl(getHelpUrl());
        } else {
            showErrorState();
        }

    }

    private void showErrorState() {
        // Showing the retry button here also makes a later onPageFinished for the stopped page
        // skip its loaded branch.
        webView.stopLoading();
        webView.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        loadingView.dismiss();
    }

    private String getHelpUrl() {

        if (helpUrl.isEmpty()) {
            // Built once with the default locale, e.g. language=en_US on a US English device; a
            // later locale change is not picked up while this field holds a value.
            helpUrl = "http://helpcenter.example/help.html?channel=google_play&language=" + Locale.getDefault().toString();
        }

        return helpUrl;
    }


    private void initToolbar(View mainView) {
        titleView = (TextView) mainView.findViewById(R.id.toolbar_title);
        titleView.setText(R.string.setting_help_title);
        titleView.setOnClickListener(this);
        topBar = mainView.findViewById(R.id.top_bar);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_title:
                // Tapping the title closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.btn_help_retry:
                loadHelpPage();
                break;
        }
    }


    private void applyTheme() {
        int themeColor = ThemeUtils.loadTheme(getActivity()).getIndex();
        StatusBarUtils.setStatusBarColor(getActivity(), themeColor);
        topBar.setBackgroundColor(themeColor);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        webView.stopLoading();
        webContainer.removeAllViews();
        // Removing the pending timeout keeps it from running against the destroyed WebView.
        mainHandler.removeCallbacks(timeoutTask);
        webView.destroy();

        NetworkUtils.clearCache(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the lifecycle on so the WebView pauses while the fragment is not in the
        // foreground; onResume below undoes it.
        webView.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
    }

}
