/*
 * Shows a modal dialog with a grid of appointment time slots from `CommonNumVo` items. `show`
 * builds a new `Dialog` every time and stores it in `builder`. The inner adapter reads that same
 * field, so picking a slot both reports its position and closes the dialog. A slot can be tapped
 * only while it has numbers left and its `numberStatus` is 1; every other slot is drawn grey and
 * can't be tapped.
 */
package com.dallavan.hospital.jinshan.view.appoint;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.base.BaseAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.model.CommonNumVo;
import com.dallavan.hospital.jinshan.util.ScreenSizeUtil;

import java.util.ArrayList;

/**
 * @Description 预约挂号号源弹窗
 */
public class AppointNumDialog {
    /**
     * Set on each `show` call and shared with `NumAdapter`'s click handler, so the handler always
     * closes the dialog most recently shown.
     */
    private Dialog builder;

    public AppointNumDialog() {
    }

    public void show(Context context, ArrayList<CommonNumVo> dataList, final OnItemClickListener listener) {
        builder = new Dialog(context, R.style.alertDialogTheme);
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.dialog_appoint_num, null);
        // The dialog content is a fixed 300dp wide and as tall as its grid.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ScreenSizeUtil.Dp2Px(context,300), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, layoutParams);
        NumAdapter adapter = new NumAdapter(context, R.layout.item_appoint_num, listener);
        adapter.set(dataList);
        ImageView closeIv = (ImageView) viewDialog.findViewById(R.id.iv_close);
        closeIv.setOnClickListener(v -> {
            if(builder != null){
                builder.dismiss();
            }
        });
        GridView gridView = (GridView) viewDialog.findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        // A transparent selector hides the grid's default press highlight, so only each cell's own
        // background shows state.
        gridView.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Back presses do not close the dialog; it closes only through the close icon or by
        // choosing a slot.
        builder.setCancelable(false);

        builder.show();
    }

    class NumAdapter extends BaseAdapter<CommonNumVo> {
        private OnItemClickListener mClickListener;

        NumAdapter(Context context, int layoutID, OnItemClickListener itemClickListener) {
            super(context, layoutID);
            mClickListener = itemClickListener;
        }

        @Override
        public void initItemView(final int position, View convertView, ViewGroup parent) {
            TextView timeTv = ViewHolder.findView(convertView, R.id.tv_time);
            CommonNumVo vo = getItem(position);
            // Builds the label from whichever ends are non-empty. For example, "08:00" and "08:30"
            // give "08:00-08:30", while "08:00" alone gives "08:00". If both are null or empty,
            // the label is not set.
            if (vo.beginTime != null && !vo.beginTime.equals("") && vo.endTime != null && !vo.endTime.equals("")) {
                timeTv.setText(vo.beginTime + "-" + vo.endTime);
            } else if (vo.beginTime != null && !vo.beginTime.equals("")) {
                timeTv.setText(vo.beginTime);
            } else if (vo.endTime != null && !vo.endTime.equals("")) {
                timeTv.setText(vo.endTime);
            }
            // For example, a slot with `leftNumber` 3 and `numberStatus` 1 is selectable, while
            // `leftNumber` 0, or `numberStatus` 0 with numbers left, is shown as unavailable.
            if (vo.leftNumber > 0) {//有号 并且 numberStatus = 1
                if (vo.numberStatus == 1) {
                    timeTv.setBackgroundResource(R.drawable.bg_appoint_num_selectable);
                    timeTv.setTextColor(getResources().getColor(R.color.main));
                    timeTv.setClickable(true);
                    // The listener sees only the position, so the caller looks up the slot in its
                    // own list.
                    timeTv.setOnClickListener(v -> {
                        // With a null listener the tap does nothing and the dialog stays open.
                        if (mClickListener != null) {
                            mClickListener.onItemClick(position);
                            // The dialog closes after the callback returns, so the callback runs
                            // while the dialog is still showing.
                            if(builder != null){
                                builder.dismiss();
                            }
                        }
                    });

                } else {
                    timeTv.setBackgroundResource(R.drawable.bg_appoint_num_unselectable);
                    timeTv.setTextColor(getResources().getColor(R.color.text_gray));
                    // Turning off clickability keeps a reused cell from acting as a selectable
                    // slot it showed before.
                    timeTv.setClickable(false);
                }
            } else {//无号
                timeTv.setBackgroundResource(R.drawable.bg_appoint_num_unselectable);
                timeTv.setTextColor(getResources().getColor(R.color.text_gray));
                timeTv.setClickable(false);

            }

        }

    }

    public interface OnItemClickListener {
        void onItemClick(int Position);
    }
}
