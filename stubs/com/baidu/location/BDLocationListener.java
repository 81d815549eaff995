/*
 * Stand-in for the Baidu Location SDK (com.baidu.location), which no registry here serves.
 * Written from the app's call sites; not the SDK's code. A plain stand-in that lets the code
 * run: the position comes from the JVM system property "baidu.location" = "lat,lng".
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);

    /** Hot-spot (Wi-Fi connection) messages; the stand-in client sends none. */
    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
