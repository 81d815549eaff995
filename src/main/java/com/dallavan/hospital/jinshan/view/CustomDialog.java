/*
 * Builds a themed dialog with an optional icon, main text, optional extra text and up to two
 * buttons. Callers set values on the nested Builder through chained setters, then create()
 * inflates the layout at 300dp wide and fills its views. Button clicks are forwarded to the given
 * DialogInterface listener with BUTTON_NEGATIVE or BUTTON_POSITIVE. Nothing here dismisses the
 * dialog on a click, so the listener must do it. show() is create() followed by showing the
 * dialog.
 */
package com.dallavan.hospital.jinshan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.util.ScreenSizeUtil;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 自定义dialog
 */

public class CustomDialog extends Dialog implements DialogInterface {
    /**
     * Private so that instances come only from Builder.create(), always with the
     * custom_dialog_theme style.
     */
    private CustomDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
    }

    public static class Builder {
        private Context mContext;
        private int mIconRes;
        private String mContent;
        private String mExtraContent;
        private String mNegativeText;
        private OnClickListener mNegativeClickListener;
        private String mPositiveText;
        private OnClickListener mPositiveClickListener;
        /**
         * Defaults to true, so back-key cancelling stays on unless setCancelable(false) is called.
         */
        private boolean mCancelable = true;
        private View mContentView;

        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setIconRes(int iconRes) {
            this.mIconRes = iconRes;
            return this;
        }

        public Builder setContent(String content) {
            this.mContent = content;
            return this;
        }

        public Builder setExtraContent(String text) {
            this.mExtraContent = text;
            return this;
        }

        public Builder setNegativeButton(String text, final OnClickListener listener) {
            this.mNegativeText = text;
            this.mNegativeClickListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text, final OnClickListener listener) {
            this.mPositiveText = text;
            this.mPositiveClickListener = listener;
            return this;
        }

        public Builder setCancelable(boolean enabled) {
            this.mCancelable = enabled;
            return this;
        }

        public CustomDialog create() {
            final CustomDialog dialog = new CustomDialog(mContext);

            mContentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_custom, null);
            // The width is fixed at 300dp converted to pixels for the current screen, and the
            // height wraps the content.
            ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenSizeUtil.Dp2Px(mContext, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(mContentView, layoutParams);
            ImageView iconIv = mContentView.findViewById(R.id.iv_icon);
            SimpleDraweeView iconBgIv = mContentView.findViewById(R.id.iv_icon_bg);
            TextView contentTv = mContentView.findViewById(R.id.tv_content);
            TextView extraContentTv = mContentView.findViewById(R.id.tv_content_extra);
            TextView negativeTv = mContentView.findViewById(R.id.tv_negative);
            ImageView dividerIv = mContentView.findViewById(R.id.iv_divider);
            TextView positiveTv = mContentView.findViewById(R.id.tv_positive);

            // An icon resource of 0 means no icon, and the background view behind the icon is
            // hidden with it.
            if (mIconRes != 0) {
                iconIv.setImageResource(mIconRes);
            } else {
                iconIv.setVisibility(View.GONE);
                iconBgIv.setVisibility(View.GONE);
            }
            contentTv.setText(mContent);
            // The extra text view is shown only for non-empty text; otherwise it keeps the
            // visibility set in the layout.
            if (!StringUtil.isEmpty(mExtraContent)) {
                extraContentTv.setVisibility(View.VISIBLE);
                extraContentTv.setText(mExtraContent);
            }
            // The positive text is set even when that button is later hidden.
            positiveTv.setText(mPositiveText);
            // A button appears only when it has a listener; text given without a listener is
            // ignored and the button is hidden.
            if (mNegativeClickListener != null) {
                negativeTv.setText(mNegativeText);
                negativeTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mNegativeClickListener.onClick(dialog, Dialog.BUTTON_NEGATIVE);
                    }
                });
            } else {
                // With one button gone, the divider goes too, and the remaining button takes a
                // drawable with both bottom corners. If both listeners are null, both buttons are
                // hidden and the dialog has no buttons.
                negativeTv.setVisibility(View.GONE);
                dividerIv.setVisibility(View.GONE);
                positiveTv.setBackgroundResource(R.drawable.rectangle_radius_both_bottom_pressable);
            }
            if (mPositiveClickListener != null) {
                positiveTv.setText(mPositiveText);
                positiveTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPositiveClickListener.onClick(dialog, Dialog.BUTTON_POSITIVE);
                    }
                });
            } else {
                positiveTv.setVisibility(View.GONE);
                dividerIv.setVisibility(View.GONE);
                negativeTv.setBackgroundResource(R.drawable.rectangle_radius_both_bottom_pressable);
            }
            dialog.setCancelable(mCancelable);
            return dialog;
        }

        public CustomDialog show() {
            CustomDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
