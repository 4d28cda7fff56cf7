/*
 * Puts a view's alpha, scale, translation, rotation and pivot back to their default values after
 * an animation.
 */
package com.alsatec.tools_privacyspacy.animation;

import android.support.v4.view.ViewCompat;
import android.view.View;

public final class ViewResetter {

    /**
     * Resets view properties to their original values (before the animation was applied)
     *
     * @param view The view
     */
    public static void resetViewProperties(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        // Pivots return to the centre, taken from the measured size, which is 0 for a view not yet
        // measured.
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        // Clears the interpolator and start delay on the view's property animator so later
        // animations on this view do not inherit them.
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }
}
