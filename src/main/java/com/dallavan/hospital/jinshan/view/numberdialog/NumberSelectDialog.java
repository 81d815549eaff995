/*
 * Builds and shows a dialog that offers a grid of time slots for an appointment or registration.
 * The mode passed to the constructor chooses the prompt text: 1 for appointment, anything else for
 * registration. show creates a new Dialog on each call and stores it in the shared dialog field,
 * which both the close icon and the adapter's slot clicks use to dismiss it. Only slots that are
 * still available are clickable. Choosing one reports its position to the listener and then closes
 * the dialog.
 */
package com.dallavan.hospital.jinshan.view.numberdialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.model.CommonNumVo;
import com.dallavan.hospital.jinshan.util.ScreenUtil;

import java.util.ArrayList;

public class NumberSelectDialog {
    private Context context;
    private Dialog dialog;
    private int mode;

    public interface OnNumberSelectListener {
        void onSelect(int position);
    }

    private class NumberAdapter extends BaseListAdapter<CommonNumVo> {
        private OnNumberSelectListener listener;

        NumberAdapter(Context context, int layout2, OnNumberSelectListener listener) {
            super(context, layout2);
            this.listener = listener;
        }

        /**
         * Builds the slot label from whichever times are non-empty. For example, begin "08:00"
         * with end "" shows "08:00", and both set shows "08:00-09:00". When both are empty, no
         * branch runs and the text is not changed.
         */
        @Override
        public void bindView(final int position, View view, ViewGroup parent) {
            TextView timeText = ViewHolder.findView(view, R.id.tv_time_period);
            CommonNumVo item = getItem(position);
            if ((item.beginTime == null || item.beginTime.equals(""))
                    &&
                    (item.endTime != null && !item.endTime.equals(""))) {
                timeText.setText(item.endTime);
            } else if ((item.endTime == null || item.endTime.equals(""))
                    &&
                    (item.beginTime != null && !item.beginTime.equals(""))) {
                timeText.setText(item.beginTime);
            } else if (!(item.endTime == null || item.endTime.equals(""))
                    &&
                    !(item.beginTime == null || item.beginTime.equals(""))) {
                timeText.setText(item.beginTime + "-" + item.endTime);
            }
            // A slot needs remaining numbers and a status of 1. For example, leftNumber 3 with
            // numberStatus 0 is drawn greyed out and is not clickable.
            if (item.leftNumber > 0
                    &&
                    item.numberStatus == 1) {//有号
                timeText.setBackgroundResource(R.drawable.shape_appointment_center_can_normal_bg);
                timeText.setTextColor(getResources().getColor(com.app.tanklib.R.color.main));
                timeText.setClickable(true);
                // With a null listener a tap does nothing and the dialog stays open. Otherwise the
                // position is reported first and then the dialog is dismissed.
                timeText.setOnClickListener(view1 -> {
                    if (listener != null) {
                        listener.onSelect(position);
                        if (dialog != null) dialog.dismiss();
                    }
                });
            } else {
                timeText.setBackgroundResource(R.drawable.shape_appointment_center_cannot_bg);
                timeText.setTextColor(getResources().getColor(R.color.appointment_center_cannot_color));
                timeText.setClickable(false);
            }
        }
    }

    public NumberSelectDialog(Context context, int mode) {
        this.context = context;
        this.mode = mode;
    }

    /**
     * Each call builds a new Dialog, inflates the layout and creates a new adapter filled with
     * data, replacing whatever dialog the field held before.
     */
    public void show(String branchSelected, String numberFree, ArrayList<CommonNumVo> data, OnNumberSelectListener listener) {
        dialog = new Dialog(context, R.style.customDialog);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_guahao, null);
        LinearLayout feeLayout = (LinearLayout) dialogView.findViewById(R.id.ll_fee_info);
        View line = dialogView.findViewById(R.id.view);
        TextView branchText = (TextView) dialogView.findViewById(R.id.tv_branch);
        TextView feeText = (TextView) dialogView.findViewById(R.id.tv_free);
        // The branch and fee row appears only when branchSelected is non-empty, and the divider
        // line is shown in its place otherwise. numberFree is appended after a fixed fee label.
        if (!TextUtils.isEmpty(branchSelected)) {
            feeLayout.setVisibility(View.VISIBLE);
            line.setVisibility(View.GONE);
            branchText.setText(branchSelected);
            feeText.setText("挂号费:" + numberFree);
        } else {
            feeLayout.setVisibility(View.GONE);
            line.setVisibility(View.VISIBLE);
        }
        TextView tv_time_select = (TextView) dialogView.findViewById(R.id.tv_time_select);
        tv_time_select.setText(mode == 1 ? "请选择预约时间" : "请选择挂号时间");
        // The dialog is a fixed 300dp wide, converted with dpToPx, and wraps its content in
        // height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (ScreenUtil.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(dialogView, params);
        NumberAdapter adapter = new NumberAdapter(context, R.layout.guahao_number_item, listener);
        adapter.setData(data);
        ImageView closeBtn = (ImageView) dialogView.findViewById(R.id.iv_close);
        closeBtn.setOnClickListener(view -> {
            if(dialog!=null){
                dialog.dismiss();
            }
        });
        GridView gridView = (GridView) dialogView.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        // A color of 0 is fully transparent, so pressing a grid cell draws no selector highlight.
        gridView.setSelector(new ColorDrawable(0));
        // The dialog cannot be cancelled with back or an outside tap; it closes only through the
        // close icon or by choosing an available slot.
        dialog.setCancelable(false);
        dialog.show();
    }
}
