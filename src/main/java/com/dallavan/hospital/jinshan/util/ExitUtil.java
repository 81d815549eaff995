/*
 * Exits only on a second back press within two seconds of the first; otherwise it shows a hint and
 * starts the timing window.
 */
package com.dallavan.hospital.jinshan.util;

import android.app.Activity;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

public class ExitUtil {
    /**
     * It starts at 0, so the very first call always shows the hint.
     */
    private static long exitTime = 0;

    public static void ExitApp(Activity ac) {
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(ac.getApplication(), "再按一次退出程序",
                    Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            // Reports the exit to analytics before finishing, so the session is recorded.
            MobclickAgent.onKillProcess(ac);
            ac.finish();
        }
    }

}
