/*
 * Base fragment for a media list screen. onCreateView inflates a shared layout and wires the
 * toolbar, selection bar, bottom action buttons, add button and empty view. It lets a subclass
 * fill the content through initContent, applies the saved theme colours and shows a loading
 * dialog. One onClick maps the ids of all wired views to back navigation, add, delete, share, show
 * or select-all. Callers report progress and results through showProgress, updateProgress,
 * hideProgress, onShowError and onShowComplete; the last two close the loading dialog and leave
 * selection mode. selectionBar and adapter can be injected before the view is created.
 */
package com.alsatec.galleryvault.media;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.SelectionBar;
import com.alsatec.galleryvault.media.callback.OnToggleListener;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.tools_privacyspacy.recycler.helper.ListUtils;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.alsatec.tools_privacyspacy.widget.LoadingDialog;
import com.alsatec.tools_privacyspacy.widget.RippleProgressDialog;

public abstract class PrivacyMediaFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag passed to onShowComplete when a restore or share finishes; it is the only tag that
     * leaves both selection mode and the add button's visibility as they are.
     */
    private static final String COMPLETE_RESTORE_SHARE = "restore_share_complete";
    protected TextView toolbarTitle;
    protected View selectBottom;
    protected ImageView deleteButton;
    protected ImageView showButton;
    protected ImageView shareButton;
    protected SelectionBar selectionHelper;
    protected View selectionBar;
    protected Toolbar toolbar;
    protected RecyclerView recyclerView;
    protected FloatingActionButton fab;
    protected TextView emptyView;
    protected OnToggleListener adapter;
    protected String albumName;
    protected String sourcePath;
    protected View topBarContainer;
    protected View rootView;
    /**
     * Created on the first showProgress with the kind given then, and reused afterwards; onDetach
     * releases it only if it is still showing at that moment.
     */
    protected RippleProgressDialog progressDialog;
    /**
     * Shown as soon as the view is created and closed only by onShowError, onShowComplete or
     * onDetach, so a subclass must report one of those results for it to go away.
     */
    protected LoadingDialog tipView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_privacy_media, container, false);
        initViews(rootView);
        // applyTheme reads views that initViews assigns, so it has to run after initViews or it
        // would hit null fields.
        applyTheme();
        // Kept across view recreations while the fragment stays attached; onDetach clears it only
        // when it was showing.
        if (tipView == null) {
            tipView = new LoadingDialog(getActivity());
        }
        tipView.show();
        return rootView;
    }

    protected void initViews(View view) {
        initTopBar(view);
        rootView = view.findViewById(R.id.media_root_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        fab = (FloatingActionButton) view.findViewById(R.id.fab_add);
        // Inside a specific album (non-empty albumName) there is no add button; onShowError,
        // onShowComplete and handleBackPress restore it only when albumName is empty.
        if (!TextUtils.isEmpty(albumName))
            fab.setVisibility(View.GONE);
        // Elevation can only be set from API 21; on older versions the add button keeps the look
        // the layout gives it.
        if (Build.VERSION.SDK_INT >= 21)
            fab.setElevation(6.0f);
        emptyView = (TextView) view.findViewById(R.id.tv_empty);
        fab.setOnClickListener(this);
        emptyView.setOnClickListener(this);
        // The subclass hook runs before ListUtils.setUp, so anything the subclass sets on the
        // RecyclerView is already in place when the list helper is applied.
        initContent(view);
        ListUtils.setUp(recyclerView, 0);
    }

    protected void initTopBar(View view) {
        topBarContainer = view.findViewById(R.id.top_bar_container);
        // Forced visible only when the host is PrivacyAlbumActivity; in any other host the bar
        // keeps the visibility the layout sets.
        if (getActivity() instanceof PrivacyAlbumActivity)
            topBarContainer.setVisibility(View.VISIBLE);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setOnClickListener(this);
        // A bar injected through setSelectionBar before the view is created takes priority over
        // the one in this layout.
        if (selectionBar == null) {
            selectionBar = view.findViewById(R.id.layout_selection_bar);
        }
        selectBottom = view.findViewById(R.id.media_select_bottom);
        deleteButton = (ImageView) view.findViewById(R.id.media_bottom_delete);
        showButton = (ImageView) view.findViewById(R.id.media_bottom_show);
        shareButton = (ImageView) view.findViewById(R.id.media_bottom_share);
        showButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        // The helper receives this fragment for its cancel and select-all buttons, the adapter
        // held at this moment, and the toolbar and bottom bar. setAdapter therefore has to be
        // called before onCreateView for the helper to see the adapter.
        selectionHelper = new SelectionBar(selectionBar);
        selectionHelper.setButtonListener(this);
        selectionHelper.setListener(adapter);
        selectionHelper.setToolbar(toolbar);
        selectionHelper.setBottomBar(selectBottom);
    }

    /**
     * The theme is loaded for the activity. The value from getIndex colours toolbar, selection bar
     * and status bar alike, and the three bottom icons share one filter from getBorder. List and
     * root share the getColor background, and the empty view gets its own text and icon colours.
     */
    private void applyTheme() {
        Theme theme = ThemeUtils.loadTheme(getActivity());
        int index = theme.getIndex();
        toolbar.setBackgroundColor(index);
        selectionBar.setBackgroundColor(index);
        StatusBarUtils.setStatusBarColor(getActivity(), index);
        fab.setBackgroundTintList(ColorStateList.valueOf(theme.getColorValue()));
        selectBottom.setBackgroundColor(theme.getWidth());
        deleteButton.setColorFilter(theme.getBorder());
        showButton.setColorFilter(theme.getBorder());
        shareButton.setColorFilter(theme.getBorder());

        recyclerView.setBackgroundColor(theme.getColor());
        rootView.setBackgroundColor(theme.getColor());

        emptyView.setTextColor(theme.getSecondary());
        // Index 1 of the relative compound drawables is the top drawable; it is tinted only when
        // the layout actually supplies one.
        Drawable topDrawable = emptyView.getCompoundDrawablesRelative()[1];
        if (topDrawable != null) {
            topDrawable.setColorFilter(theme.getTint(), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public void onClick(View v) {
        // The toolbar title and the selection bar's cancel button both act as back, and select-all
        // toggles through the selection helper. The three bottom buttons route to overridable
        // hooks.
        switch (v.getId()) {
            case R.id.toolbar_title:
                getActivity().onBackPressed();
                break;
            case R.id.fab_add:
                onAddClick();
                break;
            case R.id.media_bottom_delete:
                onDeleteClick();
                break;
            case R.id.media_bottom_share:
                share();
                break;
            case R.id.media_bottom_show:
                onShowClick();
                break;
            case R.id.button_cancel:
                getActivity().onBackPressed();
                break;
            case R.id.button_select_all:
                selectionHelper.toggleSelectAll();
                break;
        }
    }

    /**
     * The default share only launches the unlock screen through AppLockHelper; a subclass can
     * override it.
     */
    protected void share() {
        AppLockHelper.startUnlockActivity(getActivity());
    }

    protected abstract void onAddClick();

    /**
     * Empty default, so the delete button does nothing unless a subclass overrides this.
     */
    protected void onDeleteClick() {
    }

    /**
     * Empty default, so the show button does nothing unless a subclass overrides this.
     */
    protected void onShowClick() {
    }

    /**
     * The dialog cannot be cancelled by touching outside it, so the user must choose OK (which
     * calls okListener) or Cancel.
     */
    protected void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener okListener) {
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, okListener)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    /**
     * Called from initViews after the common views are found and before the list helper runs; the
     * subclass builds its content into v here.
     */
    protected abstract void initContent(View v);

    /**
     * Any dialog already showing is dismissed first. The dialog object is then reused, taking the
     * new kind through setProgress and the new message, and it is shown only if it reports that it
     * is not showing.
     */
    public void showProgress(int kind, String message) {
        hideProgress();
        if (progressDialog == null)
            progressDialog = new RippleProgressDialog(getActivity(), kind);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setProgress(kind);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissWithRipple();
        }
    }

    /**
     * Forwards to prepare only while the dialog is showing, so a call before showProgress or after
     * hideProgress has no effect.
     */
    public void updateProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.prepare();
        }
    }

    /**
     * Failure path: closes the progress dialog, leaves selection mode, brings the add button back
     * outside an album and closes the loading dialog.
     */
    public void onShowError(String message) {
        hideProgress();
        if (selectionHelper.isSelectionMode()) {
            selectionHelper.exitSelectionMode();
        }
        if (TextUtils.isEmpty(albumName)) {
            fab.setVisibility(View.VISIBLE);
        }
        if (tipView != null && tipView.isShowing()) {
            tipView.dismiss();
        }

    }

    /**
     * Unlike onShowError this leaves the progress dialog alone. For any tag except the
     * restore/share one, it also leaves selection mode and brings back the add button outside an
     * album.
     */
    public void onShowComplete(String tag) {
        // A completed restore/share keeps the selection mode
        if (!TextUtils.equals(tag, COMPLETE_RESTORE_SHARE)) {
            if (selectionHelper.isSelectionMode()) {
                selectionHelper.exitSelectionMode();
            }
            if (TextUtils.isEmpty(albumName)) {
                fab.setVisibility(View.VISIBLE);
            }
        }
        if (tipView != null && tipView.isShowing()) {
            tipView.dismiss();
        }

    }

    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns false after leaving selection mode, meaning the press was used here, and true when
     * there was no selection to leave.
     */
    public boolean handleBackPress() {
        if (selectionHelper.isSelectionMode()) {
            selectionHelper.exitSelectionMode();
            if (TextUtils.isEmpty(albumName)) {
                fab.setVisibility(View.VISIBLE);
            }
            return false;
        }
        return true;
    }

    /**
     * Takes effect only if called before the view is created, because initTopBar looks up its own
     * bar only while this field is still null.
     */
    public void setSelectionBar(View topContainer) {
        this.selectionBar = topContainer;
    }

    /**
     * The selection helper copies this reference in initTopBar; a call after that changes only
     * this field.
     */
    public void setAdapter(OnToggleListener adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onDetach() {
        // Each dialog is dismissed and released only if it is showing; a dialog that is already
        // hidden keeps its reference.
        super.onDetach();
        if (tipView != null && tipView.isShowing()) {
            tipView.dismiss();
            tipView = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissWithRipple();
            progressDialog = null;
        }
    }
}
