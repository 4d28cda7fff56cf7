/*
 * A GridLayoutManager that reports no support for predictive item animations; every constructor
 * only passes its arguments to the matching GridLayoutManager constructor.
 */
package com.alsatec.tools_privacyspacy.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * 禁用预测性动画的GridLayoutManager
 */
public class FixGridLayoutManager extends GridLayoutManager {

    /**
     * Returning false makes RecyclerView skip its pre-layout pass for predictive animations, so
     * item changes are laid out directly.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }

    public FixGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public FixGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FixGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
