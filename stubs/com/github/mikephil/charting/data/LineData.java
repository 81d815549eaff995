/*
 * Stand-in for MPAndroidChart 1.7.x (com.github.PhilJay:MPAndroidChart), which no registry here
 * serves. Written from the app's call sites (fragment/monitor/*Fragment); not the library's
 * code. A plain stand-in that lets the code run: the chart keeps the data it is given and draws
 * it as plain polylines.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;

/** The x labels and the lines drawn over them. */
public class LineData {
    private final ArrayList<String> xVals;
    private final ArrayList<LineDataSet> dataSets;

    public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public ArrayList<String> getXVals() {
        return xVals;
    }

    public ArrayList<LineDataSet> getDataSets() {
        return dataSets;
    }
}
