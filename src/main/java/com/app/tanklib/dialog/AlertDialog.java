/*
 * Builder-style dialog with a title, a message and one button. The constructor removes the window
 * title and background and inflates the layout. build must then run before show, because it is
 * what attaches that layout to the window at the given width; the other setters only change views
 * inside it. Every setter returns this for chaining.
 */
package com.app.tanklib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.app.tanklib.R;

/**
 * 提示对话框：标题、内容和一个按钮
 * <pre>new AlertDialog(context).build(true, width).title("温馨提示").message(msg).color(R.color.red).setButton("确定").show();</pre>
 */
public class AlertDialog extends Dialog {
    private View contentView;
    private TextView titleView;
    private TextView messageView;
    private TextView buttonView;

    public AlertDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before any content is set, which is why it is in the
        // constructor, ahead of build.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves the inflated layout to supply everything visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Inflated with a null parent, so the root's layout parameters come from the ones build
        // passes to setContentView.
        contentView = LayoutInflater.from(context).inflate(R.layout.tanklib_dialog_alert, null);
        titleView = (TextView) contentView.findViewById(R.id.tanklib_dialog_title);
        messageView = (TextView) contentView.findViewById(R.id.tanklib_dialog_message);
        buttonView = (TextView) contentView.findViewById(R.id.tanklib_dialog_button);
    }

    /**
     * @param cancelable 能否用返回键和点击外部取消
     * @param width      对话框宽度（像素）
     */
    public AlertDialog build(boolean cancelable, int width) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
        // Width is in pixels and height wraps the content: build(true, 600) gives a 600 px wide
        // dialog only as tall as its text needs.
        setContentView(contentView, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        return this;
    }

    public AlertDialog title(String title) {
        titleView.setText(title);
        // Setting a title also makes its view visible; without this call the title view keeps
        // whatever visibility the layout gives it.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog message(String message) {
        messageView.setText(message);
        return this;
    }

    /**
     * 内容文字颜色：可传颜色资源id，也可传颜色值
     */
    public AlertDialog color(int color) {
        // The value is first tried as a resource id; if that lookup throws NotFoundException, the
        // same int is used as the color itself. So R.color.red resolves to its color, and a value
        // that is not a valid resource id is applied directly.
        int value;
        try {
            value = getContext().getResources().getColor(color);
        } catch (Resources.NotFoundException e) {
            value = color;
        }
        messageView.setTextColor(value);
        return this;
    }

    /**
     * 按钮，点击后关闭对话框
     */
    public AlertDialog setButton(String text) {
        // With a null listener, the button only dismisses the dialog.
        return setButton(text, null);
    }

    /**
     * 按钮，点击时执行listener（listener为null时关闭对话框）
     */
    public AlertDialog setButton(String text, final View.OnClickListener listener) {
        buttonView.setText(text);
        // Each call replaces the click handler, so only the latest listener runs. A non-null
        // listener does not dismiss automatically and must call dismiss itself if the dialog
        // should close.
        buttonView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                } else {
                    dismiss();
                }
            }
        });
        return this;
    }
}
