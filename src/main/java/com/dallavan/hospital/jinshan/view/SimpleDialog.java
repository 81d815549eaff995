/*
 * Builds a themed tips dialog with a title, an optional icon and message, a positive button and an
 * optional close icon. The builder records values. create inflates dialog_tips 300 dp wide, fills
 * the views, wires the buttons to DialogInterface listeners and applies the cancelable flag. This
 * builder has no show method, so callers display the result of create themselves.
 */
package com.dallavan.hospital.jinshan.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.R;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hospital.jinshan.util.ScreenUtil;
import com.facebook.drawee.view.SimpleDraweeView;

public class SimpleDialog extends Dialog implements DialogInterface {
    private SimpleDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
    }

    public static class SimpleDialogBuilder {
        private Context context;
        private View contentView;
        private int iconRes;
        private String message;
        private String title;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Defaults to true, so the back key cancels the dialog unless this is turned off.
         */
        private boolean cancelable = true;

        public SimpleDialogBuilder(Context context) {
            this.context = context;
        }

        public SimpleDialogBuilder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public SimpleDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SimpleDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SimpleDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }


        public SimpleDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Each call builds a new dialog and view, so one builder can produce several independent
         * dialogs.
         */
        public SimpleDialog create() {
            final SimpleDialog dialog = new SimpleDialog(context);
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_tips, null);

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(contentView, linearParams);

            ImageView iconView = contentView.findViewById(R.id.iv_icon);
            SimpleDraweeView simpleDraweeView = contentView.findViewById(R.id.sdv_icon);
            TextView titleTextView = contentView.findViewById(R.id.tv_title);
            TextView messageTextView = contentView.findViewById(R.id.tv_message);
            TextView negativeTextView = contentView.findViewById(R.id.tv_negative);
            TextView positiveTextView = contentView.findViewById(R.id.tv_positive);
            ImageView closeView = contentView.findViewById(R.id.iv_close);

            // Zero means no icon, and both the plain and the Fresco image views are hidden.
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            } else {
                iconView.setVisibility(View.GONE);
                simpleDraweeView.setVisibility(View.GONE);
            }
            titleTextView.setText(title);
            if (!StringUtil.isEmpty(message)) {
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
            }

            positiveTextView.setText(positiveText);

            // The negative view appears only when a negative listener is present.
            if (negativeListener != null) {
                negativeTextView.setText(negativeText);
                negativeTextView.setOnClickListener(v -> negativeListener.onClick(dialog, BUTTON_NEGATIVE));
            } else {
                negativeTextView.setVisibility(View.GONE);
            }

            // Without a positive listener, the positive view is hidden and the negative view takes
            // the single-button background. The tap handlers never dismiss the dialog, so
            // listeners must do that.
            if (positiveListener != null) {
                positiveTextView.setText(positiveText);
                positiveTextView.setOnClickListener(v -> positiveListener.onClick(dialog, BUTTON_POSITIVE));
            } else {
                positiveTextView.setVisibility(View.GONE);
                negativeTextView.setBackgroundResource(R.drawable.shape_dialog_button_single);
            }

            // The close icon may be absent from the layout. When it is present, it dismisses the
            // dialog without calling any button listener.
            if (closeView != null) {
                closeView.setOnClickListener(v -> dialog.dismiss());
            }

            dialog.setCancelable(cancelable);

            return dialog;
        }
    }
}
