/*
 * Shows a list dialog of plain strings for choosing when a blood sugar reading was taken, and
 * reports the chosen index. `show` creates a new `Dialog` each time. The dialog is 85% of the
 * screen width, and each row shows one string. Choosing a row calls the listener and then closes
 * the dialog.
 */
package com.dallavan.hospital.jinshan.view.monitor;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.AppApplication;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.base.BaseAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;

import java.util.ArrayList;

/**
 * @Description 血糖测量时机选择弹出框
 */

public class SugarTypeDialog {
    public SugarTypeDialog() {
    }

    public void show(Context context, ArrayList<String> dataList, OnItemClickListener listener) {
        Dialog builder = new Dialog(context, R.style.alertDialogTheme);
        View viewDialog = LayoutInflater.from(context).inflate(R.layout.list_dialog, null);
        // The width is derived from the application's screen width in pixels. For example, 1080 ×
        // 85 / 100 gives 918px.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, layoutParams);
        MyAdapter adapter = new MyAdapter(context,R.layout.item_sugar);
        adapter.set(dataList);
        ListView listView = (ListView) viewDialog.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog closes on a tap only when a listener was given; with a null listener,
            // taps leave it open.
            if (listener != null) {
                listener.onItemClick(position);
                builder.dismiss();
            }
        });
        // Unlike the appointment dialog, this one can be cancelled with Back, and a cancel calls
        // no listener.
        builder.setCancelable(true);


        builder.show();
    }

    class MyAdapter extends BaseAdapter<String> {
        public MyAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(final int position, View convertView, ViewGroup parent) {
            TextView name = ViewHolder.findView(convertView, R.id.tv_name);
            // `list` is the adapter's backing list, filled by `set(dataList)` in `show`.
            name.setText(list.get(position));
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int Position);
    }
}
