/*
 * Reads pixel sizes from the context's display metrics: the screen width, a dp-to-pixel
 * conversion, and a dialog width taken as a share of the screen width.
 */
package com.dallavan.hospital.jinshan.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class ScreenUtil {

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * dp转像素，四舍五入，如密度为3时 2dp → 6px
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * 对话框宽度：屏幕宽度的80%
     */
    public static int getDialogWidth(Context context) {
        // Multiplies before dividing so that integer division drops only the final fraction: a
        // 1080 px screen gives 864.
        return getScreenWidth(context) * 80 / 100;
    }
}
