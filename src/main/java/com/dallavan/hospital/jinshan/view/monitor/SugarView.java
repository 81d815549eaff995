/*
 * Draws an animated circular blood-sugar gauge: a ring split into four colored zones, a triangular
 * needle whose tip sits on the ring, and the reading as text in the center. setValue maps a
 * reading to an angle by linear interpolation inside the zone the reading falls in. animateTo then
 * runs a two-second eased animation from the fixed start point (angle 120, value 0) to that
 * target. Each frame replaces current and invalidates, and onDraw reads current for the needle
 * angle, the printed value and the text alpha. onMeasure must run first, since onDraw sizes the
 * ring from the radius it stores.
 */
package com.dallavan.hospital.jinshan.view.monitor;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.app.tanklib.util.DensityUtil;

public class SugarView extends View {
    /**
     * 动画时间长度
     */
    private long duration = 2000;
    /**
     * 表针长度
     */
    int needleLength = 100;
    /**
     * 表针张角
     */
    float needleAngle = 30;
    /**
     * Set only by onMeasure, and only for an EXACTLY spec; otherwise it stays 0.
     */
    int width;
    int height;
    Paint paint;
    private Context context;
    /**
     * Origin of every animation: angle 120 is where the low zone starts. Each setValue replays
     * from here, not from where the needle currently is.
     */
    SugarPoint start;
    /**
     * Frame being drawn; before any animation its alpha is 0, so the center text is fully
     * transparent.
     */
    SugarPoint current;

    /**
     * 低血糖区域角度范围
     */
    float lowSweep = 70;
    /**
     * 正常区域角度范围
     */
    float normalSweep = 160;
    /**
     * 高血糖区域角度范围
     */
    float highSweep = 70;
    /**
     * 异常区域角度范围
     */
    float overSweep = 60;
    /**
     * 最小血糖
     */
    float minValue = 0;
    /**
     * 低血糖临界值
     */
    float lowLimit = (float) 4.4;
    /**
     * 正常血糖临界值
     */
    float normalLimit = (float) 7.0;
    /**
     * 高血糖临界值
     */
    float highLimit = 11;
    /**
     * 最大血糖
     */
    float maxLimit = 20;
    /**
     * 各区域标示颜色
     */
    int[] colors = new int[]{Color.parseColor("#fbc764"), Color.parseColor("#57b441"),
            Color.parseColor("#e74b3c"), Color.parseColor("#999999")};
    int strokeWidth = 100;
    /**
     * Half of the smaller measured side, set in onMeasure; onDraw derives the ring radius from it.
     */
    int radius = 0;
    int textSize = 200;
    Rect textBounds = new Rect();

    public SugarView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public SugarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SugarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    private void init() {
        current = new SugarPoint();
        current.angle = -60;
        current.value = 0;

        start = new SugarPoint();
        start.angle = 120;
        start.value = 0;

        textSize = DensityUtil.dip2px(context, 30);
        needleLength = DensityUtil.dip2px(context, 25);
        strokeWidth = DensityUtil.dip2px(context, 18);

        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制外框线
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#aaffffff"));
        paint.setAntiAlias(true);
        // Pulled in by half the stroke plus 10dp so the ring and its halo stay inside the view.
        // For example, radius 300, stroke 54 and 10dp = 30 give r = 243, and the halo's outer edge
        // is 243 + 10 + 27 = 280.
        int r = radius - strokeWidth / 2 - DensityUtil.dip2px(context, 10);
        // (width - r*2)/2 is integer division, centering the ring horizontally with the fraction
        // dropped; top is a fixed 25dp.
        float left = (width - r * 2) / 2;
        float top = DensityUtil.dip2px(context, 25);
        float right = left + r * 2;
        float bottom = top + r * 2;
        // The float-coordinate drawArc overload exists only from API 21, so older devices get the
        // same shapes through RectF.
        if (Build.VERSION.SDK_INT >= 21) {
            // Order matters, since later layers cover earlier ones: a translucent halo 10px
            // outside, then the white disc, a green ring 10px inside, and the zone arcs last.
            // Angles run clockwise from 3 o'clock, so 120 starts at the lower left.
            canvas.drawArc(left - 10, top - 10, right + 10, bottom + 10, 120, 360, false, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(left, top, right, bottom, 120, 360, false, paint);


            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#57f461"));
            canvas.drawArc(left + 10, top + 10, right - 10, bottom - 10, 120, 360, false, paint);


            // The sweeps 70 + 160 + 70 + 60 add up to 360, so the zones tile the whole ring from
            // 120 to 480 degrees, each starting where the previous ends.
            paint.setStyle(Paint.Style.STROKE);
            //绘制低血糖区域
            paint.setColor(colors[0]);
            canvas.drawArc(left, top, right, bottom, 120, lowSweep, false, paint);
            //绘制正常血糖区域
            paint.setColor(colors[1]);
            canvas.drawArc(left, top, right, bottom, 120 + lowSweep, normalSweep, false, paint);
            //绘制高血糖区域
            paint.setColor(colors[2]);
            canvas.drawArc(left, top, right, bottom, 120 + lowSweep + normalSweep, highSweep, false, paint);
            //绘制异常区域
            paint.setColor(colors[3]);
            canvas.drawArc(left, top, right, bottom, 120 + lowSweep + normalSweep + highSweep, overSweep, false, paint);

        } else {
            canvas.drawArc(new RectF(left - 10, top - 10, right + 10, bottom + 10), 120, 360, false, paint);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawArc(new RectF(left, top, right, bottom), 120, 360, false, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.parseColor("#57f461"));
            canvas.drawArc(new RectF(left + 10, top + 10, right - 10, bottom - 10), 120, 360, false, paint);
            paint.setStyle(Paint.Style.STROKE);
            //绘制低血糖区域
            paint.setColor(colors[0]);
            canvas.drawArc(new RectF(left, top, right, bottom), 120, lowSweep, false, paint);
            //绘制正常血糖区域
            paint.setColor(colors[1]);
            canvas.drawArc(new RectF(left, top, right, bottom), 120 + lowSweep, normalSweep, false, paint);
            //绘制高血糖区域
            paint.setColor(colors[2]);
            canvas.drawArc(new RectF(left, top, right, bottom), 120 + lowSweep + normalSweep, highSweep, false, paint);
            //绘制异常区域
            paint.setColor(colors[3]);
            canvas.drawArc(new RectF(left, top, right, bottom), 120 + lowSweep + normalSweep + highSweep, overSweep, false, paint);
        }

        //绘制表针
        //1.绘制外三角
        float cx = (right - left) / 2;
        // Subtracting 180 inside cos and sin and then subtracting the result cancels out, so (x,
        // y) is the point on the ring at current.angle. cx equals r, which makes left + cx the
        // ring's center.
        int x = (int) (cx - r * Math.cos(Math.toRadians(current.angle - 120 - 60)) + left);
        float cy = (bottom - top) / 2;
        int y = (int) (cy - r * Math.sin(Math.toRadians(current.angle - 120 - 60)) + top);
        Path triPath = new Path();
        // Apex on the ring, with the other two corners needleLength back toward the center and
        // spread needleAngle apart around the inward direction.
        triPath.moveTo(x, y);
        triPath.lineTo((float) (x + needleLength * Math.cos(Math.toRadians(current.angle - 120 - 60 + needleAngle / 2))),
                (float) (y + needleLength * Math.sin(Math.toRadians(current.angle - 120 - 60 + needleAngle / 2))));
        triPath.lineTo((float) (x + needleLength * Math.cos(Math.toRadians(current.angle - 120 - 60 - needleAngle / 2))),
                (float) (y + needleLength * Math.sin(Math.toRadians(current.angle - 120 - 60 - needleAngle / 2))));
        triPath.close();
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        canvas.drawPath(triPath, paint);

        //写入文本
        paint.reset();
        paint.setTextSize(textSize);
        // Alpha follows the animation fraction, so the number fades in as the needle moves; the
        // color depends on the zone of the interpolated value.
        paint.setColor(colorFor(current.value, current.alpha));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        String text = String.format("%.1f", current.value);
        paint.getTextBounds(text, 0, text.length(), textBounds);
        // Subtracting half of ascent plus descent centers the glyphs vertically on the ring's
        // center.
        canvas.drawText(text, left + cx, top + cy - (paint.getFontMetrics().descent +
                        paint.getFontMetrics().ascent) / 2,
                paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Only EXACTLY specs are honored; under AT_MOST or UNSPECIFIED the previous size
        // (initially 0) is reported, so the view needs fixed layout sizes to show anything.
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        System.out.println("width1===" + width + "  height1===" + height);
        setMeasuredDimension(width, height);
        // For example, 1080 by 600 gives a radius of 300.
        if (width > height) {
            radius = height / 2;
        } else {
            radius = width / 2;
        }
    }

    /**
     * Readings at or below minValue pin to 120. Example: 5.0 lies in (4.4, 7.0], so (5.0 - 4.4) /
     * 2.6 = 0.23 of the 160 sweep is 36.9 degrees, and past the zone start of 190 that gives about
     * 226.9.
     */
    public void setValue(float value) {
        float endAngle = 120;
        if (value <= minValue) {
            endAngle = 120;
        } else if (value > minValue && value <= lowLimit) {
            endAngle = interpolate(value, minValue, lowLimit, lowSweep, 120);
        } else if (value > lowLimit && value <= normalLimit) {
            endAngle = interpolate(value, lowLimit, normalLimit, normalSweep, 120 + lowSweep);
        } else if (value > normalLimit && value <= highLimit) {
            endAngle = interpolate(value, normalLimit, highLimit, highSweep, 120 + lowSweep + normalSweep);
        } else if (value > highLimit && value <= maxLimit) {
            endAngle = interpolate(value, highLimit, maxLimit, overSweep, 120 + lowSweep + normalSweep + highSweep);
        } else {
            // end of the last zone
            endAngle = 480;
        }
        animateTo(new SugarPoint(endAngle, value));
    }

    /**
     * suiteMax is the sweep and suiteMin the zone's starting angle, so min maps to suiteMin and
     * max maps to suiteMin + suiteMax.
     */
    private float interpolate(float source, float min, float max, float suiteMax, float suiteMin) {
        float percent = (source - min) / (max - min);
        return percent * suiteMax + suiteMin;
    }

    /**
     * The evaluator blends angle and value linearly by the eased fraction and stores that fraction
     * as alpha.
     */
    private void animateTo(SugarPoint target) {
        ValueAnimator ani = ValueAnimator.ofObject((fraction, startValue, endValue) -> {
            SugarPoint start = (SugarPoint) startValue;
            SugarPoint end = (SugarPoint) endValue;
            return new SugarPoint(start.angle + (end.angle - start.angle) * fraction,
                    start.value + (end.value - start.value) * fraction,
                    fraction);
        }, start, target);
        ani.setDuration(duration);
        // Cubic ease-out: at half the duration the fraction is 1 - 0.5³ = 0.875, so the needle
        // slows as it nears its target.
        ani.setInterpolator((Interpolator) input -> {
            // cubic easing out
            float rest = 1.0F - input;
            return 1.0F - rest * rest * rest;
        });
        ani.addUpdateListener(animation -> {
            current = (SugarPoint) animation.getAnimatedValue();
            invalidate();
        });
        ani.start();
    }

    /**
     * Boundaries differ from setValue's: exactly lowLimit counts as normal here, while setValue
     * puts it on the low/normal boundary angle. Anything above highLimit gets the fourth color,
     * and alpha 0..1 becomes 0..255.
     */
    public int colorFor(float value, float alpha) {
        int color = colors[3];
        if (value <= minValue) {
            color = colors[0];
        } else if (value > minValue && value < lowLimit) {
            color = colors[0];
        } else if (value >= lowLimit && value <= normalLimit) {
            color = colors[1];
        } else if (value > normalLimit && value <= highLimit) {
            color = colors[2];
        } else if (value > lowLimit && value <= normalLimit) {
            color = colors[3];
        } else {
            color = colors[3];
        }
        return ColorUtils.setAlphaComponent(color, (int) (alpha * 255));
    }

    /**
     * One animation frame; alpha stays 0 unless it is set through the three-argument constructor.
     */
    class SugarPoint {
        public float angle;
        public float value;
        public float alpha;

        public SugarPoint() {
            alpha = 0;
        }

        public SugarPoint(float angle, float value) {
            this.angle = angle;
            this.value = value;
        }


        public SugarPoint(float angle, float value, float alpha) {
            this.angle = angle;
            this.value = value;
            this.alpha = alpha;
        }
    }

}
