/*
 * Stand-in for MPAndroidChart 1.7.x (com.github.PhilJay:MPAndroidChart), which no registry here
 * serves. Written from the app's call sites (fragment/monitor/*Fragment); not the library's
 * code. A plain stand-in that lets the code run: the chart keeps the data it is given and draws
 * it as plain polylines.
 */
package com.github.mikephil.charting.data;

/** One y value at an x index (the position of its label in LineData's x values). */
public class Entry {
    private final float val;
    private final int xIndex;

    public Entry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }

    public float getVal() {
        return val;
    }

    public int getXIndex() {
        return xIndex;
    }
}
