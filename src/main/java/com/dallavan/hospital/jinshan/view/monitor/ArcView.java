/*
 * Draws a semicircular gauge across the top of the view. It has four coloured bands whose sweeps
 * add up to 180°, a white triangular pointer whose tip sits on the band centreline, and a centred
 * "value/max" label tinted by band. setAngle turns a reading into a pointer angle by piecewise
 * linear interpolation across the threshold bands, then hands a start and an end ArcState to
 * animateTo. The animator replaces the shared state field on each frame and invalidates, so onDraw
 * renders whatever state was last set. onDraw relies on viewWidth and arcRadius having been set by
 * onMeasure first.
 */
package com.dallavan.hospital.jinshan.view.monitor;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.graphics.ColorUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.app.tanklib.util.DensityUtil;

/**
 * className ArcView
 * 血压计
 */
public class ArcView extends View {
    // 初始角度
    private float startAngle = 180.0f;
    // 动画时长
    private long duration = 2000;
    // 第一个区间(左区间) 占几度
    float firstSweep = 20f;
    // 第二个区间(中区间) 占几度
    float secondSweep = 120f;
    // 第三个区间(中区间) 占几度
    float thirdSweep = 20f;
    // 第四个区间(最右区间)) 占几度
    float fourthSweep = 20f;

    /**
     * Band boundaries in reading units: threshold1..threshold2 maps onto firstSweep,
     * threshold2..threshold3 onto secondSweep, and so on. Readings at or below threshold1 pin the
     * pointer at 0° and readings above threshold5 pin it at 180°.
     */
    int threshold1 = 60;
    int threshold2 = 90;
    int threshold3 = 140;
    int threshold4 = 180;
    int threshold5 = 200;

    //当前动画状态
    ArcState state;
    //三角矩边长
    int pointerLength = 100;
    //指针角度
    float pointerSpan = 30;
    /**
     * init() overwrites this with 18dp, as it does textSize and pointerLength, so these defaults
     * are replaced during construction.
     */
    int strokeWidth = 100;
    /**
     * Half-circle radius chosen in onMeasure; it stays 0 until the first measure pass.
     */
    int arcRadius = 0;
    Paint paint;
    /**
     * Indexed by band: colors[i] paints the i-th arc in onDraw, and pickColor chooses among the
     * same entries for the label.
     */
    int[] colors = new int[]{Color.parseColor("#FBC764"), Color.parseColor("#57B441"), Color.parseColor("#FF6F48"),
            Color.parseColor("#F53A3A")};//指针指向区间不同颜色区间(左->右)
    int textSize = 200;//显示区间血压字体大小
    int viewWidth;
    int viewHeight;
    private Context context;


    public ArcView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * The initial state has angle 0, value 0 and, from ArcState's default, alpha 0. Before
     * setAngle, the pointer therefore rests at the left end and the label is fully transparent.
     */
    private void init() {
        paint = new Paint();
        state = new ArcState();
        state.angle = 0;
        state.value = 0;

        textSize = DensityUtil.dip2px(context, 30);
        pointerLength = DensityUtil.dip2px(context, 20);
        strokeWidth = DensityUtil.dip2px(context, 18);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The drawing circle is inset from arcRadius by half the stroke plus 10dp so the thick
        // stroke stays inside the view. It is centred horizontally and starts 25dp from the top.
        // Example at 3x density with viewWidth 600 and arcRadius 300: r = 300 - 27 - 30 = 243, so
        // left 57, right 543, top 75, bottom 561.
        float left = (viewWidth - (arcRadius - strokeWidth / 2 - DensityUtil.dip2px(context, 10)) * 2) / 2;
        float right = left + (arcRadius - strokeWidth / 2 - DensityUtil.dip2px(context, 10)) * 2;
        float top = DensityUtil.dip2px(context, 25);
        float bottom = top + (arcRadius - strokeWidth / 2 - DensityUtil.dip2px(context, 10)) * 2;
        int r = arcRadius - strokeWidth / 2 - DensityUtil.dip2px(context, 10);
        paint.reset();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(colors[0]);
        paint.setAntiAlias(true);
        // The four-float drawArc overload needs API 21; older devices get the same arcs through a
        // RectF.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Canvas angles run clockwise from 3 o'clock. Starting at 180° and sweeping 180° in
            // total covers the upper half, from 9 o'clock over the top to 3 o'clock.
            canvas.drawArc(left, top, right, bottom, startAngle, firstSweep, false, paint);
            paint.setColor(colors[1]);
            canvas.drawArc(left, top, right, bottom, startAngle + firstSweep, secondSweep, false, paint);
            paint.setColor(colors[2]);
            canvas.drawArc(left, top, right, bottom, startAngle + firstSweep + secondSweep, thirdSweep, false, paint);
            paint.setColor(colors[3]);
            canvas.drawArc(left, top, right, bottom, startAngle + firstSweep + secondSweep + thirdSweep, fourthSweep, false, paint);
        } else {
            RectF oval = new RectF(left, top, right, bottom);
            canvas.drawArc(oval, startAngle, firstSweep, false, paint);
            paint.setColor(colors[1]);
            canvas.drawArc(oval, startAngle + firstSweep, secondSweep, false, paint);
            paint.setColor(colors[2]);
            canvas.drawArc(oval, startAngle + firstSweep + secondSweep, thirdSweep, false, paint);
            paint.setColor(colors[3]);
            canvas.drawArc(oval, startAngle + firstSweep + secondSweep + thirdSweep, fourthSweep, false, paint);
        }
        System.out.println("r===" + r + "==========" + ((right - left) / 2));
        System.out.println(left + "==" + top + "==" + right + "==" + bottom);
        // Places the pointer tip on the band centreline. Subtracting r·cos and r·sin from the
        // circle centre makes angle 0 the left end, 90 the top and 180 the right end; with angle
        // 90 the tip lands at the centre x and y = top.
        int px1 = (int) (((right - left) / 2 - r * Math.cos(Math.toRadians(state.angle)) + left));
        int py1 = (int) ((bottom - top) / 2 - r * Math.sin(Math.toRadians(state.angle)) + top);

        System.out.println("px1==" + px1 + "  py==" + py1);

        System.out.println("px2==" + (px1 + pointerLength * Math.cos(Math.toRadians(state.angle + pointerSpan / 2))) + "  py==" + (py1 + pointerLength * Math.sin(Math.toRadians(state.angle + pointerSpan / 2))));
        System.out.println("px3==" + (px1 + pointerLength * Math.sin(Math.toRadians(state.angle + pointerSpan / 2))) + "  py==" + (py1 + pointerLength * Math.cos(Math.toRadians(state.angle + pointerSpan / 2))));

        // Triangle with its apex at the tip and two corners pointerLength away at angle ±
        // pointerSpan/2. Because (cos, sin) of the angle points from the tip toward the centre in
        // screen coordinates, the wide end lies inside the arc.
        Path path = new Path();
        path.moveTo(px1, py1);
        path.lineTo((float) (px1 + pointerLength * Math.cos(Math.toRadians(state.angle + pointerSpan / 2))),
                (float) (py1 + pointerLength * Math.sin(Math.toRadians(state.angle + pointerSpan / 2))));
        path.lineTo((float) (px1 + pointerLength * Math.cos(Math.toRadians(state.angle - pointerSpan / 2))),
                (float) (py1 + pointerLength * Math.sin(Math.toRadians(state.angle - pointerSpan / 2))));
        path.close();

        // Reset drops the stroke style and width so the triangle is filled, not outlined.
        paint.reset();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawPath(path, paint);

        paint.reset();
        paint.setTextSize(textSize);
        // The label colour follows the reading's band while its alpha fades in with the animation
        // fraction.
        paint.setColor(pickColor(state.value, state.alpha));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
        String str = String.valueOf((int) state.value + "/" + (int) state.max);
        // Subtracting (descent + ascent)/2 centres the glyphs on the circle centre. The further
        // shift by the font's bottom metric and 25dp raises the label into the open area under the
        // arc's top.
        canvas.drawText(str, ((right - left) / 2) + left, ((bottom - top) / 2) + top - (paint.getFontMetrics().descent + paint.getFontMetrics().ascent) / 2 - paint.getFontMetrics().bottom -
                DensityUtil.dip2px(context, 25), paint);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Only EXACTLY specs update the stored size; other modes keep the previous value,
        // initially 0.
        if (widthMode == MeasureSpec.EXACTLY) {
            viewWidth = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            viewHeight = heightSize;
        }
        System.out.println("width1===" + viewWidth + "  height1===" + viewHeight);
        setMeasuredDimension(viewWidth, viewHeight);

        // A half-circle of radius R needs width 2R and height R, so the radius is the smaller of
        // viewHeight and viewWidth/2. For example, a 600×250 view gets 250.
        if (viewWidth / 2 > viewHeight) {
            arcRadius = viewHeight;
        } else {
            arcRadius = viewWidth / 2;
        }

    }

    /**
     * Returns the linear position of s inside [s1, s2], scaled to the band's sweep sw and offset
     * by curAng, the summed sweeps of the bands before it.
     */
    private float interpolate(int s, int s1, int s2, float sw, float curAng) {
        return (((float) (s - s1)) / (s2 - s1)) * sw + curAng;
    }

    /**
     * angle is the reading itself and angle_max is the second number in the label. Example: 115
     * falls in (90, 140], giving (115 − 90)/50 · 120 + 20 = 80°.
     */
    public void setAngle(int angle, int angle_max) {
        float curAngle;
        if (angle <= threshold1) {
            curAngle = 0;
        } else if (angle > threshold1 && angle <= threshold2) {
            curAngle = interpolate(angle, threshold1, threshold2, firstSweep, 0);
        } else if (angle > threshold2 && angle <= threshold3) {
            curAngle = interpolate(angle, threshold2, threshold3, secondSweep, firstSweep);
        } else if (angle > threshold3 && angle <= threshold4) {
            curAngle = interpolate(angle, threshold3, threshold4, thirdSweep, firstSweep + secondSweep);
        } else if (angle > threshold4 && angle <= threshold5) {
            curAngle = interpolate(angle, threshold4, threshold5, fourthSweep, firstSweep + secondSweep + thirdSweep);
        } else {
            curAngle = 180;
        }

        // Each call animates from an all-zero state, so the pointer sweeps up from the left end
        // and the label counts up from 0/0.
        animateTo(new ArcState(0, 0, 0, 0), new ArcState(curAngle, angle, angle_max, 1));
    }

    /**
     * Maps a value to a band colour, with alpha scaled from 0..1 to 0..255. Values below
     * threshold2 give colors[0], threshold2 through threshold3 give colors[1], above that through
     * threshold4 give colors[2], and anything higher gives colors[3]. For example, 150 with alpha
     * 0.5 yields colors[2] at alpha 127.
     */
    public int pickColor(float value, float alpha) {
        int color;
        if (value <= threshold1) {
            color = colors[0];
        } else if (value > threshold1 && value < threshold2) {
            color = colors[0];
        } else if (value >= threshold2 && value <= threshold3) {
            color = colors[1];
        } else if (value > threshold3 && value <= threshold4) {
            color = colors[2];
        } else if (value > threshold2 && value <= threshold3) {
            color = colors[3];
        } else {
            color = colors[3];
        }
        return ColorUtils.setAlphaComponent(color, (int) (alpha * 255));
    }

    /**
     * The evaluator lerps angle, value and max by the interpolated fraction and sets alpha to that
     * fraction, ignoring the start and end alpha.
     */
    private void animateTo(ArcState start, ArcState end) {
        ValueAnimator valueAnimator = ValueAnimator.ofObject((TypeEvaluator<ArcState>) (fraction, startValue, endValue) -> {
            ArcState arcState = new ArcState();
            arcState.angle = startValue.angle + (endValue.angle - startValue.angle) * fraction;
            arcState.value = startValue.value + (endValue.value - startValue.value) * fraction;
            arcState.max = startValue.max + (endValue.max - startValue.max) * fraction;
            arcState.alpha = fraction;
            return arcState;
        }, start, end);
        valueAnimator.setDuration(duration);
        // Cubic ease-out 1 − (1 − t)³: halfway through the 2000 ms the fraction is already 0.875.
        valueAnimator.setInterpolator((Interpolator) input -> {
            float inverse = 1.0f - input;
            return 1.0f - inverse * inverse * inverse;
        });
        // Each frame swaps in a fresh ArcState, and invalidate() schedules onDraw to render it.
        valueAnimator.addUpdateListener(animation -> {
            state = (ArcState) animation.getAnimatedValue();
            invalidate();
        });
        valueAnimator.start();
    }

    /**
     * Holds one animation frame's values; the evaluator creates a new instance per frame rather
     * than mutating the current one.
     */
    class ArcState {
        public float angle;
        public float value;
        public float alpha = 0;
        public float max;

        public ArcState() {

        }

        public ArcState(float angle, float value, float max, float alpha) {
            this.angle = angle;
            this.value = value;
            this.alpha = alpha;
            this.max = max;
        }
    }
}
