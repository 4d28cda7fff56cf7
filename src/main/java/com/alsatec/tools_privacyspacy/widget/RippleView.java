package com.alsatec.tools_privacyspacy.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle that grows from a point until it covers the whole view, then tells its listener.
 */
public class RippleView extends View {

    public interface OnRippleCompleteListener {
        void onRippleComplete(RippleView rippleView);
    }

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int rippleDuration = 400;
    private float centerX;
    private float centerY;
    private float radius;
    private OnRippleCompleteListener listener;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(0x66, 0xff, 0xff, 0xff));
        paint.setStyle(Paint.Style.FILL);
    }

    public void setRippleDuration(int rippleDuration) {
        this.rippleDuration = rippleDuration;
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.listener = listener;
    }

    /**
     * Starts the ripple at (x, y); it ends when its radius reaches the farthest corner.
     */
    public void startRipple(int x, int y) {
        centerX = x;
        centerY = y;
        float maxRadius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
        ValueAnimator animator = ValueAnimator.ofFloat(0, maxRadius);
        animator.setDuration(rippleDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                radius = 0;
                invalidate();
                if (listener != null) {
                    listener.onRippleComplete(RippleView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (radius > 0) {
            canvas.drawCircle(centerX, centerY, radius, paint);
        }
    }
}
