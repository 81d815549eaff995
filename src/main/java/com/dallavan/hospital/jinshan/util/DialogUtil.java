/*
 * Builds a message dialog around the given text with a single 确定 button, whose click listener
 * dismisses the dialog, and shows it right away.
 */
package com.dallavan.hospital.jinshan.util;

import android.content.Context;

import com.dallavan.hospital.jinshan.view.MessageDialog;

/**
 * 提示对话框
 */
public class DialogUtil {

    /**
     * 显示只有"确定"按钮的提示框，点击后关闭。context须是能显示对话框的Activity。
     */
    public static void showMessageDialog(Context context, String message) {
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context);
        builder.setMessage(message);
        builder.setPositiveButton("确定", (dialog, which) -> dialog.dismiss());
        builder.show();
    }
}
