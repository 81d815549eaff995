/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which no registry here serves. Written
 * from the app's call sites; not the SDK's code. A plain stand-in that lets the code run: one
 * instance per process; nothing is shared.
 */
package com.umeng.socialize;

import android.content.Context;

public class UMShareAPI {
    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }
}
