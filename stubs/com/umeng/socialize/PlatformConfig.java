/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves. Written
 * from the app's call sites; not the SDK's code. A plain stand-in that lets the code run: nothing
 * is shared.
 */
package com.umeng.socialize;

public class PlatformConfig {
    private PlatformConfig() {
    }

    public static void setWeixin(String id, String secret) {
    }
}
