/*
 * Wraps a full-screen transparent Dialog that shows the progress layout with an animated loading
 * vector as the top drawable of its text view, and hides the layout's background view. The
 * constructor lays out the window, then applies status-bar handling and the theme's widget color
 * to that drawable. show() displays the dialog and then starts the animation; dismiss() stops the
 * animation and then closes the dialog. isShowing() reports the Dialog's own state.
 */
package com.alsatec.tools_privacyspacy.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.AnimatedVectorDrawableCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alsatec.tools.theme.ThemeItem;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;
import com.alsatec.tools_privacyspacy.R;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;

/**
 * Progress Loading Dialog with animated vector drawable
 */
public class LoadingDialog {

    /**
     * The dialog is created once in the constructor and reused by every show and dismiss call.
     */
    private Dialog dialog;
    /**
     * The top compound drawable, index 1, is the animated vector that show, dismiss and
     * applyWidgetColor act on.
     */
    private TextView progressText;

    public LoadingDialog(Context context) {
        dialog = new Dialog(context, R.style.Dialog_transparent);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // These flags let the window extend beneath the system bars so the dialog can cover the
        // whole screen.
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        dialog.setContentView(R.layout.progress_dialog_layout);

        progressText = (TextView) dialog.findViewById(R.id.tv_progress);
        // The drawable must be set before applyWidgetColor runs, because that method tints
        // compound drawable index 1.
        progressText.setCompoundDrawablesRelativeWithIntrinsicBounds(null, AnimatedVectorDrawableCompat.create(context, R.drawable.animvec_loading), null, null);
        dialog.findViewById(R.id.tv_progress_bg).setVisibility(View.GONE);

        setupStatusBar(context);
        applyWidgetColor(context);
    }

    /**
     * On API 21 and above the decor view background is cleared. On API 19 and 20 the status bar is
     * made translucent and a transparent view of status-bar height is added to the decor view.
     */
    private void setupStatusBar(Context context) {
        ViewGroup group = (ViewGroup) dialog.getWindow().getDecorView();
        if (Build.VERSION.SDK_INT >= 21) {
            group.setBackgroundColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View statusBar = new View(context);
            statusBar.setTag("StatusBarView");
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(context));
            statusBar.setBackgroundColor(Color.TRANSPARENT);
            group.addView(statusBar, lp);
        }
    }

    /**
     * When the theme has no widget color item, the drawable keeps its own colors.
     */
    public void applyWidgetColor(Context context) {
        ThemeItem item = ThemeManager.getInstance(context).getItem(ThemeType.WIDGET_COLOR);
        if (item != null) {
            // SRC_IN keeps the vector's shape but paints it entirely in the theme color.
            progressText.getCompoundDrawablesRelative()[1].setColorFilter(item.getColor(), PorterDuff.Mode.SRC_IN);
        }
    }

    public void show() {
        // The dialog is shown first, then the animation is started.
        dialog.show();

        Drawable drawable = progressText.getCompoundDrawablesRelative()[1];
        if (drawable != null && drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).start();
        }
    }

    public void dismiss() {
        // The animation is stopped before the dialog closes, so it does not keep running while
        // hidden.
        Drawable drawable = progressText.getCompoundDrawablesRelative()[1];
        if (drawable != null && drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).stop();
        }

        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
