/*
 * Draws a full progress ring: a white sweep-gradient track, a fixed 60° white segment and an
 * orange arc of state.angle degrees, all starting at 12 o'clock, with the animated count centred
 * inside. setValue turns a count out of an available total into degrees capped at 360 and passes a
 * start and an end SportState to animateTo. Its animator replaces the shared state field on each
 * frame and invalidates. onDraw depends on viewWidth and radius set in onMeasure.
 */
package com.dallavan.hospital.jinshan.view.monitor;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.app.tanklib.util.DensityUtil;

public class SportView extends View {
    SportState state;
    int strokeWidth = 100;
    int radius = 0;
    Paint paint;
    int viewWidth;
    int viewHeight;
    private long duration = 2000;
    int textSize = 200;//显示字体大小
    /**
     * With null positions, SweepGradient spreads these colours evenly around the centre, so the
     * 0x22–0x77 alpha entries dim the later part of the track.
     */
    private int[] gradientColors = {0xffffffff, 0xffffffff, 0x22ffffff, 0x55ffffff, 0x77ffffff,};
    private Context context;


    public SportView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SportView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SportView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * A starting state with alpha 0 keeps the number transparent until an animation runs.
     */
    private void init() {
        textSize = DensityUtil.dip2px(context, 30);
        strokeWidth = DensityUtil.dip2px(context, 18);
        paint = new Paint();
        state = new SportState(0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);

        // Uses the same inset as ArcView, half the stroke plus 10dp. At 3x density a 400×400 view
        // gives r = 200 − 27 − 30 = 143, left 57, top 75 and centre (200, 218).
        int r = radius - strokeWidth / 2 - DensityUtil.dip2px(context, 10);
        float left = (viewWidth - r * 2) / 2;
        float right = r * 2 + left;
        float top = DensityUtil.dip2px(context, 25);
        float bottom = r * 2 + top;
        float x = (right - left) / 2 + left;
        float y = (bottom - top) / 2 + top;
        // The save/restore pair confines the −90° rotation to the arcs so the text below is drawn
        // upright.
        canvas.save();
        SweepGradient shader = new SweepGradient(x, y, gradientColors, null);
        paint.setShader(shader);
        // Rotating by −90° about the centre moves angle 0, and the gradient's start, from 3
        // o'clock to 12 o'clock, since the shader follows the canvas matrix at draw time.
        canvas.rotate(-90, x, y);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canvas.drawArc(left, top, right, bottom, 0, 360, false, paint);
        } else {
            RectF oval = new RectF(left, top, right, bottom);
            canvas.drawArc(oval, 0, 360, false, paint);
        }

        // Reset removes the gradient shader so the next arcs are solid colours.
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffffffff);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The white 60° segment is drawn on every frame, and the orange progress arc is
            // painted over it from the same start.
            canvas.drawArc(left, top, right, bottom, 0, 60, false, paint);
            paint.setColor(Color.parseColor("#d8fda73f"));
            canvas.drawArc(left, top, right, bottom, 0, state.angle, false, paint);
        } else {
            RectF oval = new RectF(left, top, right, bottom);
            canvas.drawArc(oval, 0, 60, false, paint);
            paint.setColor(Color.parseColor("#d8fda73f"));
            canvas.drawArc(oval, 0, state.angle, false, paint);
        }
        canvas.restore();

        paint.reset();
        paint.setTextSize(textSize);
        // The number uses the progress orange, with alpha following the animation fraction.
        paint.setColor(ColorUtils.setAlphaComponent(Color.parseColor("#d8fda73f"), (int) (state.alpha * 255)));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        String str = String.format("%d", (int) state.value);
        // Offsetting by half of (descent + ascent) centres the digits vertically on the ring
        // centre.
        canvas.drawText(str, x, y - (paint.getFontMetrics().descent + paint.getFontMetrics().ascent) / 2, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);


        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }
        System.out.println("width1===" + viewWidth + "  height1===" + viewHeight);
        setMeasuredDimension(viewWidth, viewHeight);

        // The radius is half the shorter side so the whole ring fits; a 400×300 view gets 150.
        if (viewWidth > viewHeight) {
            radius = viewHeight / 2;
        } else {
            radius = viewWidth / 2;
        }
    }


    /**
     * A count at or above the total fills the ring but still shows the raw count: 150 of 100 shows
     * 150 at 360°, and 0 of 0 takes this branch too. Below that, a non-positive count or total
     * gives an empty ring. Otherwise the angle is proportional, so 30 of 120 gives 90°.
     */
    public void setValue(float selectedUnitsCount, float availableUnits) {
        SportState nextState;
        if (selectedUnitsCount >= availableUnits) {
            nextState = new SportState(360, selectedUnitsCount, 1);
        } else {
            if (selectedUnitsCount <= 0 || availableUnits <= 0) {
                nextState = new SportState(0, 0, 1);
            } else {
                nextState = new SportState((selectedUnitsCount / availableUnits * 360), selectedUnitsCount, 1);
            }
        }
        // Every call restarts from an empty, transparent state.
        animateTo(new SportState(0, 0, 0), nextState);
    }

    /**
     * Uses the same cubic ease-out as ArcView. The evaluator lerps angle and value and uses the
     * eased fraction as alpha.
     */
    private void animateTo(SportState beginState, SportState endState) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject((TypeEvaluator<SportState>) (fraction, startValue, endValue) ->
                {
                    SportState arcState = new SportState(
                            startValue.angle + (endValue.angle - startValue.angle) * fraction,
                            startValue.value + (endValue.value - startValue.value) * fraction,
                            fraction);
                    return arcState;
                }
                , beginState, endState);
        valueAnimator.setDuration(duration);
        valueAnimator.setInterpolator((Interpolator) input -> {
            float inverse = 1.0f - input;
            return 1.0f - inverse * inverse * inverse;
        });
        // Each frame replaces the shared state and schedules a redraw.
        valueAnimator.addUpdateListener(animation -> {
            state = (SportState) animation.getAnimatedValue();
            invalidate();
        });
        valueAnimator.start();
    }

    /**
     * Holds per-frame values; a new instance is built for every animation step.
     */
    class SportState {
        public float angle;
        public float value;
        public float alpha = 0;

        public SportState(float angle, float value, float alpha) {
            this.angle = angle;
            this.value = value;
            this.alpha = alpha;
        }
    }
}
