/*
 * Drives RecyclerView item animations on top of BaseItemAnimator. Removed items slide right off
 * the screen. Added items start faded and slightly shifted, then slide in with a delay that grows
 * with their position. Change animations are skipped.
 */
package com.alsatec.tools_privacyspacy.animation;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

/**
 * 自定义RecyclerView的item的动画,主要是删除和添加的动画
 */
public class SlideItemAnimator extends BaseItemAnimator {

    public SlideItemAnimator() {
    }

    public SlideItemAnimator(Interpolator interpolator) {
        mInterpolator = interpolator;
    }

    //删除item
    @Override
    protected void animateRemoveImpl(final RecyclerView.ViewHolder holder) {
        // Moves the item right by the full root view width so it leaves the screen; alpha stays at
        // 1, so the item does not fade while it goes.
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView).alpha(1.0f).translationX(holder.itemView.getRootView().getWidth());
        animator.setDuration(getRemoveDuration()).setInterpolator(mInterpolator).setListener(new RemoveListener(holder)).setStartDelay(getRemoveDelay(holder)).start();
    }

    //提前设置属性
    @Override
    protected void preAnimateAddImpl(RecyclerView.ViewHolder holder) {
        ViewCompat.setAlpha(holder.itemView, 0);
        // Integer division: a 1080 px root gives a 72 px starting offset, which animateAddImpl
        // brings back to 0.
        ViewCompat.setTranslationX(holder.itemView, holder.itemView.getRootView().getWidth() / 15);
    }

    //不处理
    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder,
                                 RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        if (oldHolder != null) {
            dispatchChangeFinished(oldHolder, true);
        }
        if (newHolder != null && newHolder != oldHolder) {
            dispatchChangeFinished(newHolder, false);
        }
        // Both holders are reported finished at once, and returning false tells RecyclerView that
        // no change animation is pending.
        return false;
    }

    //添加item动画
    @Override
    protected void animateAddImpl(final RecyclerView.ViewHolder holder) {
        // Staggers items by position: with an add duration of 120 ms, position 3 waits 72 ms.
        // Math.abs turns NO_POSITION (-1) into one fifth of the duration.
        final long delay = Math.abs((holder.getAdapterPosition() * getAddDuration()) / 5);
        final ViewPropertyAnimatorCompat animator = ViewCompat.animate(holder.itemView).translationX(0).alpha(1);
        animator.setDuration(getAddDuration()).setInterpolator(mInterpolator).setListener(new AddListener(holder)).setStartDelay(delay).start();
    }
}
