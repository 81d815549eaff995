/*
 * Converts dp to pixels with the display density, adding 0.5 before truncating so that positive
 * results round to the nearest pixel.
 */
package com.dallavan.hospital.jinshan.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class ScreenSizeUtil {

    /**
     * dp转像素，四舍五入
     */
    public static int Dp2Px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
