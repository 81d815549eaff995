/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: the position comes from the JVM system property "baidu.location" = "lat,lng".
 */
package com.baidu.location;

/** One location report: a position and the type code telling how (or whether) it was found. */
public class BDLocation {
    /** Found by satellite. */
    public static final int TypeGpsLocation = 61;
    /** Found from the phone's own offline data. */
    public static final int TypeOffLineLocation = 66;
    /** Found by the location server from networks around. */
    public static final int TypeNetWorkLocation = 161;
    /** The location server could not give a position; the app treats this as failure. */
    public static final int TypeServerError = 167;

    private int locType;
    private double latitude;
    private double longitude;

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
