/*
 * onDraw works from the clamped progress field: first a full grey circle, then an arc sweeping 360
 * × progress / 100 degrees, both drawn as 6 dp strokes centred on the same radius inside the
 * padded area. setProgress only stores the value and requests a redraw.
 */
package com.dallavan.hospital.jinshan.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.dallavan.hospital.jinshan.R;

/**
 * 圆环进度条：浅灰色底环上，从12点方向顺时针画出进度弧（主题色）。进度范围0~100。
 */
public class RoundProgressBar extends View {

    private static final int MAX = 100;
    private static final int RING_COLOR = 0xFFE5E5E5;
    private static final float RING_WIDTH_DP = 6f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int progressColor;
    private final float ringWidth;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progressColor = ContextCompat.getColor(context, R.color.main);
        // Converts dp to pixels; at density 2 the ring is 12 px wide.
        ringWidth = RING_WIDTH_DP * context.getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 设置进度，超出0~100的取边界值。可在任意线程调用。
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(MAX, progress));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        // The stroke is centred on the radius, so half its width is taken off each side to keep it
        // inside the view. Example: a 200 px square with no padding and a 12 px ring gives radius
        // 94, so the outer edge reaches 100.
        float radius = (size - ringWidth) / 2;
        // A view too small for the ring draws nothing.
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setColor(RING_COLOR);
        canvas.drawCircle(cx, cy, radius, paint);

        if (progress > 0) {
            paint.setColor(progressColor);
            // -90 is 12 o'clock, because Canvas angles start at 3 o'clock and grow clockwise;
            // progress 25 sweeps 90 degrees, and progress 0 draws no arc.
            canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
        }
    }
}
