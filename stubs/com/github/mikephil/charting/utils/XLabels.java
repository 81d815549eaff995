/*
 * Stand-in for MPAndroidChart 1.7.x (com.github.PhilJay:MPAndroidChart), which no registry here
 * serves. Written from the app's call sites (fragment/monitor/*Fragment); not the library's
 * code. A plain stand-in that lets the code run: the chart keeps the data it is given and draws
 * it as plain polylines.
 */
package com.github.mikephil.charting.utils;

/** How the x axis labels are placed. */
public class XLabels {
    public enum XLabelPosition {
        BOTTOM
    }

    public void setCenterXLabelText(boolean enabled) {
    }

    public void setPosition(XLabelPosition position) {
    }
}
