/*
 * Stand-in for MPAndroidChart 1.7.x (com.github.PhilJay:MPAndroidChart), which no registry here
 * serves. Written from the app's call sites (fragment/monitor/*Fragment); not the library's
 * code. A plain stand-in that lets the code run: the chart keeps the data it is given and draws
 * it as plain polylines.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

public class LineChart extends BarLineChartBase {

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
