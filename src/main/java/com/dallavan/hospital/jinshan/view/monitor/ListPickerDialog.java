/*
 * Shows a modal list of strings and reports which row the user tapped. showListDialog builds a
 * themed dialog around an inflated list layout and fills an inner adapter with the strings. On a
 * row click it passes the row's position to the listener and closes the dialog.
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

import com.app.tanklib.BaseApplication;
import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.adapter.BaseListAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;

import java.util.ArrayList;

public class ListPickerDialog {
    public void showListDialog(Context context, ArrayList<String> data, OnItemPickListener listener) {
        Dialog dialog = new Dialog(context, R.style.alertDialogTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.list_dialog, null);
        // The dialog is 85% as wide as BaseApplication.getWidthPixels() and only as tall as its
        // content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(BaseApplication.getWidthPixels() * 85 / 100, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialog.setContentView(view, lp);
        StringListAdapter adapter = new StringListAdapter(context, R.layout.item_sugar);
        adapter.setData(data);
        ListView listView = (ListView) view.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // which is the tapped row's position, so it indexes the data list passed in; with a null
        // listener a click neither reports nor dismisses, and the back key is the way out.
        listView.setOnItemClickListener((parent, v, which, id) -> {
            if (listener != null) {
                listener.onItemPick(which);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }


    class StringListAdapter extends BaseListAdapter<String> {

        public StringListAdapter(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void bindView(int position, View contentView, ViewGroup parent) {
            // Each row shows the string at its position in the adapter's items list, which setData
            // filled.
            TextView tv = (TextView) ViewHolder.findView(contentView, R.id.tv_name);
            tv.setText(items.get(position));
        }
    }

    public interface OnItemPickListener {
        /**
         * which is a zero-based position into the list given to showListDialog.
         */
        public void onItemPick(int which);
    }
}
