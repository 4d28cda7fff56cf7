package com.alsatec.galleryvault.media;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.ui.ViewToggleAnimator;
import com.alsatec.tools_privacyspacy.recycler.helper.ListUtils;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.alsatec.tools_privacyspacy.widget.LoadingDialog;
import com.alsatec.tools_privacyspacy.widget.RippleProgressDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base screen for choosing media. It inflates fragment_select_media, wires the toolbar, the empty
 * view and a bottom OK/cancel bar, applies theme colors, and shows a loading dialog as soon as its
 * view is built. Subclasses supply the list in initContent, reload in loadData and act on OK in
 * onConfirm. They toggle the bar and dialogs through the protected and public helpers. Cancel and
 * back both reload the data and hide the bar. Back reaches the activity only while the bar is
 * hidden.
 */
public abstract class SelectMediaFragment extends Fragment implements View.OnClickListener {

    protected Toolbar toolbar;
    protected TextView titleView;
    protected ImageView takeMediaView;

    protected RecyclerView recyclerView;
    protected TextView emptyView, okButton, cancelButton;

    protected LoadingDialog loadingDialog;
    protected RippleProgressDialog tipDialog;
    protected View bottomView;
    protected ViewToggleAnimator bottomBar;
    protected List<String> selectedPaths = new ArrayList<>();
    protected String enterFrom = "";
    /**
     * May be set by the hosting activity before or after the view exists, since setViewId only
     * stores it.
     */
    protected int selectedViewId = -1;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_select_media, container, false);
        initViews(view);
        applyTheme();
        // The dialog is built once and shown on every onCreateView. Subclasses dismiss it through
        // hideProgress or hideDialogs.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(getActivity());
        }
        loadingDialog.show();
        return view;
    }

    public void setViewId(int viewId) {
        selectedViewId = viewId;
    }

    private void applyTheme() {
        Theme theme = ThemeUtils.loadTheme(getActivity());

        int primaryColor = theme.getIndex();
        toolbar.setBackgroundColor(primaryColor);
        StatusBarUtils.setStatusBarColor(getActivity(), primaryColor);

        // The theme's spacing color goes to the bottom bar, its border color to both buttons, and
        // its main color to the list and root.
        bottomView.setBackgroundColor(theme.getSpacing());
        okButton.setTextColor(theme.getBorder());
        cancelButton.setTextColor(theme.getBorder());

        recyclerView.setBackgroundColor(theme.getColor());
        rootView.setBackgroundColor(theme.getColor());

        emptyView.setTextColor(theme.getSecondary());
        // Index 1 of getCompoundDrawablesRelative is the top drawable. It is tinted with SRC_IN so
        // its shape keeps the theme tint.
        Drawable drawable = emptyView.getCompoundDrawablesRelative()[1];
        if (drawable != null) {
            drawable.setColorFilter(theme.getTint(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    protected void initViews(View view) {
        initToolbar(view);
        // rootView must be set here, before applyTheme colors it.
        rootView = view;

        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        okButton = (TextView) view.findViewById(R.id.media_bottom_ok);
        cancelButton = (TextView) view.findViewById(R.id.media_bottom_cancel);
        emptyView.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // initContent must assign recyclerView, because ListUtils.setUp and applyTheme use it
        // right after.
        initContent(view);
        ListUtils.setUp(recyclerView, 0);
    }

    protected void initToolbar(View view) {
        toolbar = (Toolbar) view.findViewById(R.id.top_bar);
        titleView = (TextView) view.findViewById(R.id.toolbar_title);
        takeMediaView = (ImageView) view.findViewById(R.id.toolbar_take_media);
        titleView.setOnClickListener(this);
        takeMediaView.setOnClickListener(this);

        // Recolors every direct TextView child of the toolbar, which can include the title view.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            Log.v("GifHeaderParser", "child i:" + toolbar.getChildAt(i));
            if (toolbar.getChildAt(i) instanceof TextView) {
                ((TextView) toolbar.getChildAt(i)).setTextColor(getResources()
                        .getColor(R.color.theme_galleryvault_navigation_menu_color));
            }
        }

        bottomView = view.findViewById(R.id.media_select_bottom);
        bottomBar = new ViewToggleAnimator(bottomView);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.toolbar_title:
                getActivity().onBackPressed();
                break;
            case R.id.toolbar_take_media:
                onTakeMediaClick();
                break;
            case R.id.media_bottom_cancel:
                hideBottomBar();
                break;
            case R.id.media_bottom_ok:
                onConfirm();
                break;
        }
    }

    protected void showBottomBar() {
        bottomBar.show();
    }

    protected void hideBottomBar() {
        // loadData runs before the bar hides, so cancelling also refreshes the list.
        loadData();
        bottomBar.hide();
    }

    /**
     * Returns false while the bottom bar is visible, which uses up that back press to hide the
     * bar. Otherwise it returns true and the activity handles the press.
     */
    public boolean handleBackPressed() {
        boolean res = true;
        if (bottomBar.isShown()) {
            res = false;
            hideBottomBar();
        }
        return res;
    }

    /**
     * tipDialog is built once, so the max given to its constructor is the one from the first call.
     */
    public void showProgress(int max, String msg) {
        hideProgress();
        if (tipDialog == null) {
            tipDialog = new RippleProgressDialog(getActivity(), max);
        }
        // setProgress receives max too, but RippleProgressDialog.setProgress does nothing.
        if (tipDialog != null && !tipDialog.isShowing()) {
            tipDialog.setProgress(max);
            tipDialog.setMessage(msg);
            tipDialog.show();
        }
    }

    public void hideProgress() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismissWithRipple();
        }
    }

    /**
     * Unlike hideProgress, this calls prepare on a visible tip dialog instead of
     * dismissWithRipple.
     */
    public void hideDialogs() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.prepare();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismissWithRipple();
            tipDialog = null;
        }
    }

    protected abstract void initContent(View contentView);

    protected abstract void onConfirm();

    /**
     * Default no-op. Subclasses override it as needed.
     */
    protected void encryptSelected(List<String> uris) {
    }

    /**
     * Default no-op. Subclasses override it as needed.
     */
    protected void onTakeMediaClick() {
    }

    protected abstract void loadData();

    /**
     * The dialog cannot be cancelled, and both buttons share one listener, which tells them apart
     * by the which argument (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    protected void showAlertDialog(String title, String message,
                                   DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).create()
                .show();
    }
}
