/*
 * Shows a full-screen, non-cancelable progress dialog: a message with an animated vector drawable
 * on top, tinted with the theme widget color, placed over a background icon and a RippleView.
 * show() restores the progress layout to full scale and opacity and starts the vector animation.
 * dismissWithRipple() shrinks and fades the layout over 300 ms while a ripple spreads from the
 * ripple view's centre. The dialog closes only in the ripple-complete callback, which also cancels
 * the animations. If setFinishActivityOnDismiss(true) was called and the context is an Activity,
 * that activity is finished there and the context and animators are released.
 */
package com.alsatec.tools_privacyspacy.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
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
 * A dialog to show progress with ripple animation
 */
public class RippleProgressDialog {

    private Context context;

    private Dialog dialog;

    private TextView messageView;
    private ViewGroup progressLayout;
    private RippleView rippleView;

    /**
     * Read only in the ripple-complete callback; false leaves the hosting activity open after
     * dismissal.
     */
    private boolean finishActivityOnDismiss = false;

    private ObjectAnimator alphaAnimator;
    private ObjectAnimator scaleXAnimator;
    private ObjectAnimator scaleYAnimator;

    public RippleProgressDialog(Context context, int duration) {
        this.context = context;
        dialog = new Dialog(context, R.style.Dialog_transparent);
        // Not cancelable, so back presses and outside touches cannot close the dialog; it closes
        // only through dismissWithRipple.
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        dialog.setContentView(R.layout.progress_dialog_layout);

        messageView = (TextView) dialog.findViewById(R.id.tv_progress);
        messageView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, AnimatedVectorDrawableCompat.create(context, R.drawable.animvec_crypting), null, null);

        ((TextView) dialog.findViewById(R.id.tv_progress_bg)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.ic_progress_bg, 0, 0);

        rippleView = (RippleView) dialog.findViewById(R.id.ripple_view);
        progressLayout = (ViewGroup) dialog.findViewById(R.id.progress_layout);

        setupStatusBar(context);
        applyWidgetColor(context);
        // This must run after the views are looked up, because the animators and the ripple
        // duration target progressLayout and rippleView.
        initAnimators();
    }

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

    private void initAnimators() {
        // All three animators run from 1 to 0, so a played set leaves the layout invisible at zero
        // size until resetViews runs.
        scaleXAnimator = ObjectAnimator.ofFloat(progressLayout, "scaleX", 1.0f, 0f);
        scaleYAnimator = ObjectAnimator.ofFloat(progressLayout, "scaleY", 1.0f, 0f);
        alphaAnimator = ObjectAnimator.ofFloat(progressLayout, "alpha", 1.0f, 0f);

        rippleView.setRippleDuration(100);
    }

    public void applyWidgetColor(Context context) {
        ThemeItem item = ThemeManager.getInstance(context).getItem(ThemeType.WIDGET_COLOR);
        if (item != null) {
            messageView.getCompoundDrawablesRelative()[1].setColorFilter(item.getColor(), PorterDuff.Mode.SRC_IN);
            messageView.setTextColor(item.getColor());
        }
    }


    /**
     * Undoes what dismissWithRipple leaves behind (scale 0, alpha 0), so a reused dialog shows its
     * content again.
     */
    private void resetViews() {
        progressLayout.setScaleX(1.0f);
        progressLayout.setScaleY(1.0f);
        progressLayout.setAlpha(1.0f);
    }

    public void prepare() {

    }

    public void show() {
        resetViews();
        dialog.show();

        Drawable drawable = messageView.getCompoundDrawablesRelative()[1];
        if (drawable != null && drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).start();
        }
    }

    /**
     * The ripple starts at half the measured size, for example (540, 960) for a 1080×1920 view.
     * Dismissal waits for the completion listener rather than the 300 ms shrink.
     */
    public void dismissWithRipple() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleXAnimator, scaleYAnimator, alphaAnimator);
        set.setDuration(300);
        set.start();

        rippleView.startRipple(rippleView.getMeasuredWidth() / 2, rippleView.getMeasuredHeight() / 2);
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onRippleComplete(RippleView rippleView) {
                cancelAnimations();
                dialog.dismiss();

                // The context and animators are nulled only in the finishing case, after the
                // activity has been asked to finish.
                if (finishActivityOnDismiss && context instanceof Activity) {
                    ((Activity) context).finish();
                    context = null;
                    scaleXAnimator = null;
                    scaleYAnimator = null;
                    alphaAnimator = null;
                }
            }
        });
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * The message text keeps the theme color set by applyWidgetColor.
     */
    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setProgress(int currentProgress) {

    }

    public void setFinishActivityOnDismiss(boolean finishActivityOnDismiss) {
        this.finishActivityOnDismiss = finishActivityOnDismiss;
    }

    /**
     * Cancelling leaves the layout's scale and alpha at their current values. The vector animation
     * started in show is stopped here as well.
     */
    private void cancelAnimations() {
        scaleXAnimator.cancel();
        scaleYAnimator.cancel();
        alphaAnimator.cancel();

        Drawable drawable = messageView.getCompoundDrawablesRelative()[1];
        if (drawable != null && drawable instanceof AnimatedVectorDrawableCompat) {
            ((AnimatedVectorDrawableCompat) drawable).stop();
        }
    }
}
