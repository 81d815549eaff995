/*
 * Shows short or long toasts through the app-wide context from AppContext, so callers pass no
 * Context; the int overload first resolves the string resource id.
 */
package com.dallavan.hospital.jinshan.util;

import android.widget.Toast;

import com.app.tanklib.AppContext;

public class ToastUtil {
    public static void showShortToast(String text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
    }
    public static void showShortToast(int text) {
        Toast.makeText(AppContext.getContext(), AppContext.getContext().getString(text), Toast.LENGTH_SHORT).show();
    }
    public static void showLongToast(String text) {
        Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
