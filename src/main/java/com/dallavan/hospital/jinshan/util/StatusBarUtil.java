/*
 * Colors the status bar. setColor first darkens the given color with darken, then picks a window
 * path by API level. setStatusBarColor only forwards to setColor. darken blends each RGB channel
 * toward black by the given alpha and rebuilds the color with Color.rgb.
 */
package com.dallavan.hospital.jinshan.util;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 状态栏着色
 */
public class StatusBarUtil {

    /**
     * 设置状态栏颜色。statusBarAlpha（0~255）是叠在颜色上的黑色的透明度，0为原色，数值越大颜色越深，
     * 如白色叠80得到浅灰，让白底上的状态栏图标仍可看清。
     * API 21起直接设置窗口的状态栏颜色；API 19、20用SystemBarTintManager在半透明状态栏下着色；更低版本不处理。
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        int barColor = darken(color, statusBarAlpha);
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // A translucent status flag would keep the bar see-through, so it is cleared before
            // the color is set.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(barColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On API 19 and 20 the window has to be translucent so that the tint view can show
            // beneath the status bar.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            SystemBarTintManager tintManager = new SystemBarTintManager(activity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(barColor);
        }
    }

    /**
     * 同 {@link #setColor(Activity, int, int)}
     */
    public static void setStatusBarColor(Activity activity, int color, int statusBarAlpha) {
        setColor(activity, color, statusBarAlpha);
    }

    /**
     * 颜色叠加一层透明度为alpha的黑色，结果不透明
     */
    private static int darken(int color, int alpha) {
        // Alpha 0 returns the input untouched, including its own alpha channel.
        if (alpha == 0) {
            return color;
        }
        // keep is the share of each channel left after blending with black: alpha 80 gives keep of
        // about 0.686, so a channel of 255 becomes 175 after rounding.
        float keep = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * keep + 0.5f);
        int green = (int) (Color.green(color) * keep + 0.5f);
        int blue = (int) (Color.blue(color) * keep + 0.5f);
        return Color.rgb(red, green, blue);
    }
}
