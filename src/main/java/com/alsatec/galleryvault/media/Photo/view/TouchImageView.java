package com.alsatec.galleryvault.media.Photo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view whose picture is fitted to the view and can be zoomed with two fingers (1x to 4x)
 * and moved with one while zoomed. A tap still reaches the click listener.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix imageMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                if (scale == 1f) {
                    fitImage();
                } else {
                    setImageMatrix(imageMatrix);
                }
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    /**
     * Scales the picture to fit inside the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(),
                (float) getHeight() / drawable.getIntrinsicHeight());
        imageMatrix.reset();
        imageMatrix.postScale(fit, fit);
        imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fit) / 2f,
                (getHeight() - drawable.getIntrinsicHeight() * fit) / 2f);
        scale = 1f;
        setImageMatrix(imageMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
            int remaining = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(remaining);
            lastY = event.getY(remaining);
        }
        if (scale > 1f && event.getPointerCount() == 1) {
            if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                imageMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                setImageMatrix(imageMatrix);
            }
            lastX = event.getX();
            lastY = event.getY();
            // While zoomed the pager must not take the drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event) || scale > 1f;
    }
}
