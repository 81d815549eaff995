/*
 * Loading dialog built the same way as AlertDialog. The constructor prepares an untitled,
 * transparent window and inflates the layout, build attaches it at the given pixel width, and
 * message sets the text.
 */
package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * 加载中对话框：转圈和一行提示文字
 * <pre>new ProgressDialog(context).build(false, width).message("处理中...").show();</pre>
 */
public class ProgressDialog extends Dialog {
    private View contentView;
    private TextView messageView;

    public ProgressDialog(Context context) {
        super(context);
        // Must come before setContentView, which build calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView = LayoutInflater.from(context).inflate(R.layout.tanklib_dialog_progress, null);
        messageView = (TextView) contentView.findViewById(R.id.tanklib_dialog_message);
    }

    /**
     * @param cancelable 能否用返回键取消
     * @param width      对话框宽度（像素）
     */
    public ProgressDialog build(boolean cancelable, int width) {
        setCancelable(cancelable);
        // Touching outside never dismisses it, even when cancelable is true; in that case only the
        // back key cancels it.
        setCanceledOnTouchOutside(false);
        setContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public ProgressDialog message(String message) {
        messageView.setText(message);
        return this;
    }
}
