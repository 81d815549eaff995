/*
 * Builds a themed dialog with a title, an optional icon and message, and up to two text buttons.
 * The builder setters only record values. create inflates a layout 300 dp wide, fills the views
 * and wires each button to its DialogInterface listener with the matching button constant. show is
 * create followed by Dialog.show. A button without a listener is hidden along with the divider,
 * and the other button takes the single-button background.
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

public class MessageDialog extends Dialog implements DialogInterface {

    /**
     * Private, so dialogs are made only through the builder.
     */
    private MessageDialog(Context context) {
        super(context, R.style.custom_dialog_theme);
    }

    public static class MessageDialogBuilder {
        private Context context;
        private int iconRes;
        private String message;
        private String title;
        private String positiveText;
        private OnClickListener positiveListener;
        private String negativeText;
        private OnClickListener negativeListener;
        /**
         * Chooses dialog_custom_simple over dialog_custom in create. Either layout is searched for
         * the same view ids.
         */
        private boolean useAltLayout = false;
        private View contentView;
        private boolean cancelable = true;

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setIcon(int iconRes) {
            this.iconRes = iconRes;
            return this;
        }

        public MessageDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The listener receives the dialog and BUTTON_POSITIVE when the button is tapped. Nothing
         * here dismisses the dialog, so the listener must do that if needed.
         */
        public MessageDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public MessageDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }


        public MessageDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MessageDialog show() {
            MessageDialog messageDialog = create();
            messageDialog.show();
            return messageDialog;
        }

        /**
         * Each call creates a new dialog and inflates a new view, and the builder keeps the most
         * recent view in contentView.
         */
        public MessageDialog create() {
            final MessageDialog dialog = new MessageDialog(context);
            if (useAltLayout) {
                contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_simple, null);
            } else {
                contentView = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);
            }

            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ScreenUtil.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(contentView, linearParams);

            ImageView iconView = contentView.findViewById(R.id.iv_icon);
            SimpleDraweeView simpleDraweeView = contentView.findViewById(R.id.sdv_icon);
            TextView titleTextView = contentView.findViewById(R.id.tv_title);
            TextView messageTextView = contentView.findViewById(R.id.tv_message);
            TextView negativeTextView = contentView.findViewById(R.id.tv_negative);
            ImageView partition = contentView.findViewById(R.id.iv_partition);
            TextView positiveTextView = contentView.findViewById(R.id.tv_positive);

            // An icon id of 0 means no icon and hides both the plain and the Fresco image views.
            // Otherwise only the plain view is set.
            if (iconRes != 0) {
                iconView.setImageResource(iconRes);
            } else {
                iconView.setVisibility(View.GONE);
                simpleDraweeView.setVisibility(View.GONE);
            }
            titleTextView.setText(title);
            // A message that StringUtil.isEmpty rejects leaves the message view with its layout
            // visibility.
            if(!StringUtil.isEmpty(message)){
                messageTextView.setVisibility(View.VISIBLE);
                messageTextView.setText(message);
            }

            positiveTextView.setText(positiveText);

            // Listeners, not texts, decide which buttons appear. With only a positive listener,
            // the negative view and divider are hidden and the positive view uses
            // shape_dialog_button_single. With neither listener, both buttons are hidden.
            if (negativeListener != null) {
                negativeTextView.setText(negativeText);
                negativeTextView.setOnClickListener(v -> negativeListener.onClick(dialog, BUTTON_NEGATIVE));
            } else {
                negativeTextView.setVisibility(View.GONE);
                partition.setVisibility(View.GONE);
                positiveTextView.setBackgroundResource(R.drawable.shape_dialog_button_single);
            }

            if (positiveListener != null) {
                positiveTextView.setText(positiveText);
                positiveTextView.setOnClickListener(v -> positiveListener.onClick(dialog, BUTTON_POSITIVE));
            } else {
                positiveTextView.setVisibility(View.GONE);
                partition.setVisibility(View.GONE);
                negativeTextView.setBackgroundResource(R.drawable.shape_dialog_button_single);
            }

            // Defaults to true, so the back key cancels the dialog unless setCancelable(false) was
            // called.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
