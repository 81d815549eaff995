/*
 * Draws an animated weight readout: a rounded white frame, the reading centered as text, a tick
 * ruler along the bottom edge, and a vertical yellow indicator with half-disc knobs. setValue
 * turns the reading into an x position near the frame's middle, offset by the reading's last digit
 * in ticks. animateTo then eases the indicator and the printed value there over two seconds,
 * starting from the left padding and 0. Each frame replaces current and invalidates, and onDraw
 * reads current.
 */
package com.dallavan.hospital.jinshan.view.monitor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.app.tanklib.util.DensityUtil;

public class WeightView extends View {
    /**
     * 动画时间长度
     */
    private long duration = 2000;
    int textSize = 200;
    int width;
    int height;
    Paint paint;
    /**
     * Set to 4dp in init; the knobs reuse it as their radius.
     */
    int strokeWidth = 10;
    int padding = 100;
    int knobRadius = 10;
    /**
     * Tick heights and tickSpacing are raw pixels, not converted from dp.
     */
    int shortTick = 20;
    int midTick = 40;
    int longTick = 60;
    /**间隔像素值*/
    int tickSpacing = 10;
    int indicatorWidth = 2;
    /**
     * Before any setValue, x is 0, so the indicator sits on the view's left edge.
     */
    WeightPoint current;
    private Context context;

    public WeightView(Context context) {
        super(context);
        this.context = context;
        init();

    }

    public WeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public WeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        paint = new Paint();
        textSize = DensityUtil.dip2px(context, 30);
        strokeWidth = DensityUtil.dip2px(context, 4);
        knobRadius = strokeWidth;
        padding = DensityUtil.dip2px(context, 20);

        current = new WeightPoint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制外框线
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        float left = padding;
        float top = padding;
        float right = width - padding;
        float bottom = height - padding;
        if (Build.VERSION.SDK_INT >= 21) {
            canvas.drawRoundRect(left, top, right, bottom, 10, 10, paint);
        } else {
            RectF outerR = new RectF(left, top, right, bottom);
            canvas.drawRoundRect(outerR, 10, 10, paint);
        }

        paint.reset();
        paint.setTextSize(textSize);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        String text = String.format("%.1f", current.value);
        float cx = (right - left) / 2;
        float cy = (bottom - top) / 2;
        canvas.drawText(text, left + cx, top + cy - (paint.getFontMetrics().descent +
                        paint.getFontMetrics().ascent) / 2,
                paint);
        //刻度范围
        paint.reset();
        paint.setStrokeWidth(indicatorWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));
        // One tick every tickSpacing pixels from the frame's left edge, rising from its bottom
        // edge. Every tenth tick is long and every other fifth is mid, so t = 0, 10 and 20 are
        // long and 5 and 15 are mid.
        for (int t = 0; t < (right-left)/tickSpacing; t++) {
            int tickHeight = 0;
            if(t%10 == 0){
                tickHeight = longTick;
            }else if(t%5 == 0){
                tickHeight = midTick;
            }else{
                tickHeight = shortTick;
            }
            canvas.drawLine(left+tickSpacing*t, bottom-tickHeight,
                    left+tickSpacing*t, bottom, paint);
        }

        //当前指示
        paint.setColor(Color.parseColor("#fbc764"));
        // indicatorWidth / 2 is integer division, giving 1 pixel here.
        canvas.drawLine(current.x, top+indicatorWidth/2,
                current.x, bottom-indicatorWidth/2, paint);
        paint.setAntiAlias(true);
        // With useCenter, 0 to 180 is the lower half-disc hanging under the top edge, and 180 to
        // 360 is the upper half-disc rising from the bottom edge.
        if (Build.VERSION.SDK_INT >= 21) {

            //top knob
            canvas.drawArc(current.x-knobRadius, top+indicatorWidth/2-knobRadius, current.x+knobRadius,
                    top+indicatorWidth/2+knobRadius, 0, 180,
                    true,
                    paint);
            //bottom knob
            canvas.drawArc(current.x-knobRadius, bottom-indicatorWidth/2-knobRadius,
                    current.x+knobRadius, bottom-indicatorWidth/2+knobRadius, 180, 180,
                    true,
                    paint);

        } else {
            //top knob
            canvas.drawArc(new RectF(current.x-knobRadius, top+indicatorWidth/2-knobRadius,
                    current.x+knobRadius, top+indicatorWidth/2+knobRadius),
                    0, 180,
                    true,
                    paint);
            //bottom knob
            canvas.drawArc(new RectF(current.x-knobRadius, bottom-indicatorWidth/2-knobRadius,
                            current.x+knobRadius, bottom-indicatorWidth/2+knobRadius),
                    180, 180,
                    true,
                    paint);

        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY specs set the size; otherwise the previous value, initially 0, is kept.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        System.out.println("width1===" + width + "  height1===" + height);
        setMeasuredDimension(width, height);

    }

    /**
     * Snaps half the inner width down to a long tick, then adds the reading's value mod 10 in
     * ticks. Example: width 1000, padding 60 and spacing 10 give 440 px, which is 44 ticks,
     * dropped to 40, so 400 + 60 = 460. A reading of 63.5 leaves 3.5, or 35 px, so endX is 495.
     */
    public void setValue(float value) {
        float endX = (width - padding - padding) / 2.0F;
        endX = ((int)(endX/tickSpacing))/10*10*tickSpacing+padding;
        // The cast binds before the division, so for non-negative readings this is the value minus
        // its tens, with the fraction kept.
        float remain = value - (int)value/10*10;
        remain*=tickSpacing;
        endX+=remain;
        animateTo(new WeightPoint(padding, 0), new WeightPoint(endX, value));
    }

    /**
     * Blends x and value linearly by the fraction, eased as 1 - (1 - t)³, and hands each frame to
     * onDraw through current.
     */
    private void animateTo(WeightPoint start, WeightPoint target) {
        ValueAnimator ani = ValueAnimator.ofObject((fraction, startValue, endValue) -> {
            WeightPoint from = (WeightPoint) startValue;
            WeightPoint to = (WeightPoint) endValue;
            return new WeightPoint(from.x + (to.x - from.x) * fraction,
                    from.value + (to.value - from.value) * fraction,
                    fraction);
        }, start, target);
        ani.setDuration(duration);
        ani.setInterpolator((Interpolator) input -> {
            // cubic easing out
            float rest = 1.0F - input;
            return 1.0F - rest * rest * rest;
        });
        ani.addUpdateListener(animation -> {
            current = (WeightPoint) animation.getAnimatedValue();
            invalidate();
        });
        ani.start();
    }

    class WeightPoint {
        public float x;
        public float value;

        public WeightPoint() {
        }

        public WeightPoint(float x, float value) {
            this.x = x;
            this.value = value;
        }

        public WeightPoint(float x, float value, float alpha) {
            this.x = x;
            this.value = value;
        }
    }
}
