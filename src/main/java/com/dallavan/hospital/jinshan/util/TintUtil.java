/*
 * Colours the status bar on API 19 and later: it makes the status bar translucent, then draws a
 * view behind it in R.color.main. Below KitKat it does nothing.
 */
package com.dallavan.hospital.jinshan.util;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.WindowManager;

import com.dallavan.hospital.jinshan.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class TintUtil {
    public static void tint(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The flag comes before the tint manager is created because the manager reads the
            // window's translucent flag when it is constructed.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintColor(ContextCompat.getColor(activity, R.color.main));
            tintManager.setStatusBarTintEnabled(true);
        }
    }
}
