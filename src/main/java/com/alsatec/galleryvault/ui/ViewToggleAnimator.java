package com.alsatec.galleryvault.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Shows and hides a bar at the bottom of the screen by sliding it up into place and down out of
 * sight.
 */
public class ViewToggleAnimator {
    private static final long DURATION = 200;

    private View view;
    private boolean shown;

    public ViewToggleAnimator(View view) {
        this.view = view;
        this.shown = view.getVisibility() == View.VISIBLE;
    }

    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        view.animate().cancel();
        view.setVisibility(View.VISIBLE);
        view.setTranslationY(view.getHeight());
        view.animate().translationY(0).setDuration(DURATION)
                .setInterpolator(new DecelerateInterpolator()).setListener(null).start();
    }

    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        view.animate().cancel();
        view.animate().translationY(view.getHeight()).setDuration(DURATION)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        if (!shown) {
                            view.setVisibility(View.GONE);
                        }
                    }
                }).start();
    }

    public boolean isShown() {
        return shown;
    }
}
