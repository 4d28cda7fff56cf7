/*
 * A RelativeLayout that shows pulsing ripples centred in itself, drawn as stroked circles or, if a
 * bitmap attribute is set, as that bitmap. The constructor reads the styled attributes, builds a
 * shared paint and one shared set of child layout params, then adds rippleCount child views. Each
 * child gets looping scale and alpha animators, started later by a delay that grows with its
 * index. All animators are joined into a single AnimatorSet. startRipple shows the children, which
 * start invisible, and runs the set; stopRipple ends it; running guards both. recycleBitmaps frees
 * the bitmaps of bitmap children.
 */
package com.alsatec.galleryvault.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.RelativeLayout;

import com.alsatec.galleryvault.R;

import java.util.ArrayList;

/**
 * 水波纹效果
 * 采用属性动画
 */

public class RippleLayout extends RelativeLayout {
    public static String TAG = "RippleLayout";
    // 默认颜色
    private static final int DEFAULT_RIPPLE_COLOR = Color.rgb(0x33, 0x99, 0xcc);

    // 默认属性配置
    private int rippleColor = DEFAULT_RIPPLE_COLOR;
    /**
     * Default values only; the constructor overwrites them from attributes or from the same
     * defaults.
     */
    private float rippleStrokeWidth = 5;
    // 水波纹最大半径
    private float rippleRadius = 150;
    // 水波纹动画时长
    private int duration;
    // 水波纹数量
    private int rippleCount;
    // 半径扩散最大范围/当前半径
    private float scaleMax;

    // 每个水波纹扩散范围
    private RelativeLayout.LayoutParams layoutParams;

    /**
     * Set and cleared only by startRipple and stopRipple, so it reflects those calls, not the
     * AnimatorSet's own state.
     */
    private boolean running = false;
    private Paint paint = new Paint();
    private AnimatorSet animatorSet = new AnimatorSet();
    /**
     * Collects the scale and alpha animators of every child until createRippleViews hands the list
     * to animatorSet.
     */
    private ArrayList<Animator> animators = new ArrayList<>();

    private int bitmapResId;//显示图片

    public RippleLayout(Context context) {

        this(context, null);

    }

    public RippleLayout(Context context, AttributeSet attrs) {

        this(context, attrs, 0);

    }

    public RippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // Attributes are read by position 0 to 6, so the declared order of
        // R.styleable.RippleLayout must be color, stroke width, radius, duration, count, scale and
        // bitmap.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RippleLayout);

        rippleColor = a.getColor(0, DEFAULT_RIPPLE_COLOR);
        rippleStrokeWidth = a.getDimension(1, 5);

        rippleRadius = a.getDimension(2, 150);
        this.duration = a.getInt(3, 6000);
        this.rippleCount = a.getInt(4, 2);
        this.scaleMax = a.getFloat(5, 4);
        bitmapResId = a.getResourceId(6, 0);
        a.recycle();
        // Order matters: layout params need the radius and stroke width read above, and
        // createRippleViews needs the params, duration and count.
        initPaint();
        initLayoutParams();
        createRippleViews();
        Log.e(TAG,"RippleLayout, mRippleRadius:"+rippleRadius+", mRippleViewNums:"+rippleCount);

    }

    /**
     * 初始化画笔
     * 抗锯齿 空心 相关属性
     */
    private void initPaint() {

        paint = new Paint();
        paint.setAntiAlias(true);

        paint.setStrokeWidth(rippleStrokeWidth);

        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(rippleColor);

    }

    /**
     * 设置每个水波纹扩散范围BOUND
     **/
    private void initLayoutParams() {

        // Room for the radius plus one stroke on each side, e.g. radius 150 and stroke 5 give (150
        // + 5) * 2 = 310 px square.
        int rippleSize = (int) ((rippleRadius + rippleStrokeWidth) * 2);

        layoutParams = new RelativeLayout.LayoutParams(rippleSize, rippleSize);

        // Every child shares this one params object and is centred, so all ripples grow from the
        // same point.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

    }

    /**
     * 计算水波纹时间间隔
     **/
    private void computeRippleDelay() {

        // Integer division, e.g. 6000 / 2 / 2 = 1500 ms between ripple starts; a rippleCount of 0
        // throws ArithmeticException here.
        rippleDelay = duration / rippleCount / 2;

    }

    /**
     * 创建水波纹
     * 创建水波显示View
     * 并给View添加属性动画
     */
    private void createRippleViews() {

        // rippleDelay has to be set before addRippleAnimators reads it in the loop below.
        computeRippleDelay();
        configureAnimatorSet();
        for (int i = 0; i < rippleCount; i++) {
            //如果设置了图标背景，
            CircleRippleView rippleView;
            // A resource id of 0 means no bitmap attribute was given.
            if (bitmapResId != 0) {
                rippleView = new BitmapRippleView(getContext(), bitmapResId);

            } else {
                rippleView = new CircleRippleView(getContext());
            }
            addView(rippleView, layoutParams);
            addRippleAnimators(rippleView, i);

        }
        // All animators start together; the staggering comes only from each one's startDelay.
        animatorSet.playTogether(animators);

    }

    /***** 水波纹效果实现***/
    /**
     * 配置动画集合
     */
    private void configureAnimatorSet() {

        // An AnimatorSet duration overrides each child animator's duration, and the interpolator
        // is applied to all of them.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());

    }

    // 水波纹之间的启动间隔
    private int rippleDelay;

    /**
     * 属性动画实现原理：
     * 在Duration时间段内，改变对象状态，进而实现动画
     * 属性动画：改变对象属性值
     * -属性： 初始值 - 变化值
     * -间隔时间
     *
     * @param rippleView
     * @param i
     */
    private void addRippleAnimators(CircleRippleView rippleView, int i) {
        //X轴缩放属性
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(rippleView, "scaleX", 1.0f, scaleMax);
        // RESTART makes each ripple jump back to scale 1 and full opacity at every cycle; the
        // start delay applies only before the first cycle, so the index offset lasts. With 6000 ms
        // and a 1500 ms delay, ripple 1 stays a quarter cycle behind ripple 0.
        scaleXAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleXAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scaleXAnimator.setStartDelay(i * rippleDelay);
        scaleXAnimator.setDuration(duration);
        animators.add(scaleXAnimator);
        //Y轴缩放属性
        ObjectAnimator scaleYAnimator =

                ObjectAnimator.ofFloat(rippleView, "scaleY", 1.0f, scaleMax);
        scaleYAnimator.setRepeatMode(ObjectAnimator.RESTART);
        scaleYAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        scaleYAnimator.setStartDelay(i * rippleDelay);
        scaleYAnimator.setDuration(duration);
        animators.add(scaleYAnimator);
        //透明度属性
        ObjectAnimator alphaAnimator =
                ObjectAnimator.ofFloat(rippleView, "alpha", 1.0f, 0f);
        alphaAnimator.setRepeatMode(ObjectAnimator.RESTART);
        alphaAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        alphaAnimator.setDuration(duration);
        alphaAnimator.setStartDelay(i * rippleDelay);
        animators.add(alphaAnimator);


    }

    /**
     * 开始动画
     * 主题循环过程：
     * 实现属性动画三个建议属性：
     * 缩放（ScaleX, ScaleY）  透明属性（Alpha）
     * 时间控制：
     * startDelay  Duration
     */
    public void startRipple() {

        // The running check makes a repeated start a no-op, so the set is never started twice.
        if (!isRunning()) {

            // Children are created INVISIBLE, so they must be shown before the animation begins.
            showRippleViews();

            animatorSet.start();

            running = true;

        }

    }

    /**
     * 显示所有水波纹view
     * 初始为INVISIBLE
     */
    private void showRippleViews() {

        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {

            final View child = getChildAt(i);

            // The instanceof check also matches BitmapRippleView and skips any other child added
            // to the layout.
            if (child instanceof CircleRippleView) {

                child.setVisibility(View.VISIBLE);

            }

        }

    }

    /**
     * 结束动画
     */
    public void stopRipple() {

        if (isRunning()) {

            // end() moves the animators to their end values instead of leaving them at their
            // current frame.
            animatorSet.end();

            running = false;

        }

    }

    /**
     * 获取动画状态（是否活动）
     *
     * @return 运行则返回true， 否则返回false
     */
    public boolean isRunning() {

        return running;

    }

    /**
     * 水波纹view
     */
    private class CircleRippleView extends View {

        public CircleRippleView(Context context) {

            super(context);

            this.setVisibility(INVISIBLE);

        }

        @Override
        protected void onDraw(Canvas canvas) {

            // For a 310 px child, radius 155 and a circle of radius 150; a 5 px stroke centred on
            // that path reaches 152.5 px and stays inside the view.
            final int radius = Math.min(getWidth(), getHeight()) / 2;

            canvas.drawCircle(radius, radius, radius - rippleStrokeWidth, paint);

        }

    }

    private class BitmapRippleView extends CircleRippleView {
        Bitmap bitmap;
        private Rect sourceRect;
        private Rect destRect;

        public BitmapRippleView(Context context, int bitmapResId) {
            super(context);
            bitmap = BitmapFactory.decodeResource(getResources(), bitmapResId);
            sourceRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Computed on the first draw because the size is zero before layout, then cached, so a
            // later size change does not resize the bitmap.
            if (destRect == null) {
                final int radius = Math.min(getWidth(), getHeight()) / 2;
                destRect = new Rect(0, 0, radius * 2, radius * 2);
            }
            // The check stops drawing once recycleBitmaps has nulled or recycled the bitmap.
            if (bitmap != null && !bitmap.isRecycled()) {
                canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
            }

        }
    }


    /**
     * After this call, bitmap ripples draw nothing, while plain circle ripples keep drawing.
     */
    public void recycleBitmaps() {
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child instanceof BitmapRippleView) {
                ((BitmapRippleView) child).bitmap.recycle();
                ((BitmapRippleView) child).bitmap = null;
            }
        }
    }


}
