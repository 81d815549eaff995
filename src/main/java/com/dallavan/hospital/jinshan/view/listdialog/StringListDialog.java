/*
 * Modal dialog that lists strings and reports which row was tapped. The constructor only stores
 * the title and list. onCreate sets the content view, then bindViews, then setupListeners, and
 * that order is needed because the listeners and adapter use the views that bindViews finds.
 * Tapping a row forwards the click to the registered listener and closes the dialog, and the close
 * button also dismisses it.
 */
package com.dallavan.hospital.jinshan.view.listdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;

import java.util.ArrayList;

public class StringListDialog extends Dialog{

    private ArrayList<String> items;
    private String title;
    private ItemAdapter adapter;
    private TextView titleView;
    private ListView listView;
    private TextView closeButton;
    private Context context;

    public interface OnListItemClickListener{
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    /**
     * Caches the label lookup so a recycled row does not call findViewById again.
     */
    class ViewHolder{
        TextView label;
    }

    private class ItemAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Inflates a row only when the ListView has no view to recycle; otherwise it reuses the
         * cached holder and just replaces the text.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if(convertView==null){
                convertView = LayoutInflater.from(context).inflate(R.layout.item_s_list_dialog,parent,false);
                viewHolder = new ViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.label);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.label.setText(getItem(position));
            return convertView;
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    private OnListItemClickListener listener;
    /**
     * Delegates to the private constructor to apply R.style.customDialog. The adapter reads this
     * same items list object.
     */
    public StringListDialog(Context context, String title, ArrayList<String> items) {
        this(context, R.style.customDialog);
        this.context = context;
        this.title = title;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_s_list_dialog);
        // Back presses do not close the dialog; only the close button or a row tap does.
        setCancelable(false);
        bindViews();
        setupListeners();
    }

    public void setOnListItemClickListener(OnListItemClickListener listener){
        this.listener = listener;
    }

    private void setupListeners() {
        adapter = new ItemAdapter();
        listView.setAdapter(adapter);
        // The listener is called without a null check, so setOnListItemClickListener must be
        // called before the first row tap.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            listener.onItemClick(parent,view,position,id);
            dismiss();
        });
        setTitle(title);
        closeButton.setOnClickListener(v -> dismiss());
    }

    private StringListDialog(Context context, int theme) {
        super(context, theme);
    }

    private void bindViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.list_view);
        closeButton = (TextView) findViewById(R.id.close);
    }

    /**
     * A null title leaves the title text that comes from the layout.
     */
    private void setTitle(String title){
        if(title!=null){
            titleView.setText(title);
        }
    }

}
