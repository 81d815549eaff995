/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: the position comes from the JVM system property "baidu.location" = "lat,lng".
 */
package com.baidu.location;

/**
 * The settings a LocationClient runs with. None changes where the stand-in's position comes from,
 * so it keeps none of them.
 */
public class LocationClientOption {

    public enum LocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(LocationMode mode) {
    }

    public void setCoorType(String coorType) {
    }

    public void setScanSpan(int scanSpan) {
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
    }

    public void setOpenGps(boolean openGps) {
    }
}
