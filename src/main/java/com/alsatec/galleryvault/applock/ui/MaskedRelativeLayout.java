/*
 * Adds a translucent black layer drawn in onDraw after the layout's own background; children are
 * drawn later in dispatchDraw, so they appear above the mask. ViewGroups skip onDraw by default
 * unless they have a background or willNotDraw is cleared, so the mask shows only then.
 */
package com.alsatec.galleryvault.applock.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that draws a semi-transparent black mask over its whole area.
 */

public class MaskedRelativeLayout extends RelativeLayout {

    private Paint maskPaint;

    /**
     * Every constructor calls initPaint, so maskPaint is set before any draw.
     */
    public MaskedRelativeLayout(Context context) {
        super(context);
        initPaint();
    }

    public MaskedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public MaskedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public MaskedRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle spans the canvas size rather than the view bounds.
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), maskPaint);
    }

    private void initPaint(){
        maskPaint = new Paint();
        // ARGB value: alpha 0x80 (128 of 255, about half opacity) over black.
        maskPaint.setColor(0x80000000);
        maskPaint.setStyle(Paint.Style.FILL);
    }
}
