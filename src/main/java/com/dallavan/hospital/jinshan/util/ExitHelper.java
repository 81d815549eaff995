/*
 * Passes the activity straight to ExitUtil.ExitApp; all handling of the back key and of exiting
 * happens there.
 */
package com.dallavan.hospital.jinshan.util;

import android.app.Activity;

/**
 * 双击返回键退出
 */
public class ExitHelper {

    /**
     * 两秒内第二次按返回键才退出，第一次只提示"再按一次退出程序"（见 ExitUtil）。
     */
    public static void exitOnDoubleBack(Activity activity) {
        ExitUtil.ExitApp(activity);
    }
}
