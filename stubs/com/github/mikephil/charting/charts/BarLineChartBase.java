/*
 * Stand-in for MPAndroidChart 1.7.x (com.github.PhilJay:MPAndroidChart), which no registry here
 * serves. Written from the app's call sites (fragment/monitor/*Fragment); not the library's
 * code. A plain stand-in that lets the code run: the chart keeps the data it is given and draws
 * it as plain polylines.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;

/**
 * Chart view: keeps the data and settings it is given, draws the chosen border sides, each data
 * set as a polyline with circles at its points, the x labels at the bottom, and the no-data texts
 * while it has no data. Touch, zoom and animation settings do nothing.
 */
public abstract class BarLineChartBase extends View {

    public enum BorderPosition {
        LEFT, BOTTOM
    }

    private LineData data;
    private final XLabels xLabels = new XLabels();
    private boolean startAtZero = true;
    private boolean drawYValues = true;
    private boolean drawBorder;
    private BorderPosition[] borderPositions = {BorderPosition.BOTTOM};
    private String noDataText = "No chart data available.";
    private String noDataTextDescription;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint();

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        float density = getResources().getDisplayMetrics().density;
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(10 * density);
        borderPaint.setColor(Color.GRAY);
        borderPaint.setStrokeWidth(density);
        linePaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Drops the data; the chart shows its no-data texts again. */
    public void clear() {
        data = null;
        invalidate();
    }

    public XLabels getXLabels() {
        return xLabels;
    }

    public void setDrawUnitsInChart(boolean enabled) {
    }

    /** true: the y axis starts at 0; false: it spans only the data's range. */
    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
        invalidate();
    }

    /** Whether each point's value is written next to it. */
    public void setDrawYValues(boolean enabled) {
        drawYValues = enabled;
        invalidate();
    }

    public void setDrawBorder(boolean enabled) {
        drawBorder = enabled;
        invalidate();
    }

    public void setBorderPositions(BorderPosition[] positions) {
        borderPositions = positions;
        invalidate();
    }

    public void setDescription(String description) {
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextDescription(String text) {
        noDataTextDescription = text;
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setHighlightIndicatorEnabled(boolean enabled) {
    }

    /** The stand-in does not animate; the chart is simply redrawn. */
    public void animateX(int durationMillis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float pad = 16 * density;
        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float bottom = getHeight() - getPaddingBottom() - pad;

        if (drawBorder) {
            for (BorderPosition p : borderPositions) {
                if (p == BorderPosition.LEFT) {
                    canvas.drawLine(left, top, left, bottom, borderPaint);
                } else {
                    canvas.drawLine(left, bottom, right, bottom, borderPaint);
                }
            }
        }

        if (data == null) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            textPaint.setTextAlign(Paint.Align.CENTER);
            if (noDataText != null) {
                canvas.drawText(noDataText, cx, cy, textPaint);
            }
            if (noDataTextDescription != null) {
                canvas.drawText(noDataTextDescription, cx, cy + textPaint.getTextSize() * 1.5f, textPaint);
            }
            return;
        }

        float min = Float.MAX_VALUE;
        float max = -Float.MAX_VALUE;
        for (LineDataSet set : data.getDataSets()) {
            for (Entry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
                max = Math.max(max, e.getVal());
            }
        }
        if (min > max) {
            return;
        }
        if (startAtZero) {
            min = Math.min(0f, min);
        }
        float range = max - min == 0 ? 1f : max - min;
        int xCount = Math.max(1, data.getXVals().size() - 1);
        float xStep = (right - left) / xCount;

        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.getXVals().size(); i++) {
            canvas.drawText(data.getXVals().get(i), left + i * xStep, bottom + textPaint.getTextSize() + 2 * density, textPaint);
        }

        for (LineDataSet set : data.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setColor(set.getColor());
            linePaint.setStrokeWidth(set.getLineWidth() * density);
            for (Entry e : set.getYVals()) {
                float x = left + e.getXIndex() * xStep;
                float y = bottom - (e.getVal() - min) / range * (bottom - top);
                if (first) {
                    path.moveTo(x, y);
                    first = false;
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, linePaint);
            linePaint.setStyle(Paint.Style.FILL);
            linePaint.setColor(set.getCircleColor());
            for (Entry e : set.getYVals()) {
                float x = left + e.getXIndex() * xStep;
                float y = bottom - (e.getVal() - min) / range * (bottom - top);
                canvas.drawCircle(x, y, set.getCircleSize() * density, linePaint);
                if (drawYValues) {
                    canvas.drawText(String.valueOf(e.getVal()), x, y - 4 * density, textPaint);
                }
            }
        }
    }
}
