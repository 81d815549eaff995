/*
 * Converts dp to pixels using the display density, adding 0.5 before truncating so the result
 * rounds: 3dp at density 1.5 gives 4.5 + 0.5, which is 5.
 */
package com.app.tanklib.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class DensityUtil {

    /**
     * dp转像素（四舍五入）
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
