/*
 * Reports whether an active network exists and is available; a missing ConnectivityManager or no
 * active network both give false.
 */
package com.dallavan.hospital.jinshan.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker {
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conMgr == null) {
            return false;
        }
        NetworkInfo info = conMgr.getActiveNetworkInfo();
        return (info != null && info.isAvailable());
    }
}
