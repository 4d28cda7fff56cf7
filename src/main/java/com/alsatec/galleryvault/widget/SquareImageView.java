/*
 * When at least one dimension is constrained, it picks the square side from the constrained size
 * (or the smaller of two), and with both unspecified it falls back to ordinary ImageView
 * measuring.
 */
package com.alsatec.galleryvault.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView measured as a square using the smaller of the given width and height.
 */
public class SquareImageView extends ImageView {
    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeH = MeasureSpec.getMode(heightMeasureSpec);

        // With both dimensions unspecified there is no size to base a square on.
        if(modeW == MeasureSpec.UNSPECIFIED && modeH == MeasureSpec.UNSPECIFIED){

            super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        }else{
            // Only UNSPECIFIED is treated differently; AT_MOST and EXACTLY both use the full given
            // size. Examples: width EXACTLY 400 with height AT_MOST 300 gives 300x300, and width
            // AT_MOST 400 with height UNSPECIFIED gives 400x400.
            int side = modeH == MeasureSpec.UNSPECIFIED ? measuredWidth
                    : modeW == MeasureSpec.UNSPECIFIED ? measuredHeight
                    : Math.min(measuredWidth,measuredHeight);
            setMeasuredDimension(side, side);
        }

    }
}
