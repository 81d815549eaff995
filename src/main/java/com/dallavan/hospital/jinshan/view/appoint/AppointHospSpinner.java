/*
 * Shows a popup under the caller's control that lists hospital branches as `DictionaryVo` titles
 * and reports the tapped row. The constructor stores the context, list and listener, then `init`
 * builds the content view, fills the inner adapter from that list and wires the row taps. The
 * caller shows and dismisses the popup.
 */
package com.dallavan.hospital.jinshan.view.appoint;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.adapter.base.BaseAdapter;
import com.dallavan.hospital.jinshan.adapter.ViewHolder;
import com.dallavan.hospital.jinshan.model.DictionaryVo;

import java.util.List;

/**
 * @Description 预约挂号选择院区弹窗
 */
public class AppointHospSpinner extends PopupWindow {
    private Context mContext;
    private HospSpinnerAdapter mAdapter;
    private ListView mListView;
    private int mCurrentPosition;
    private OnItemClickListener mClickListener;
    private List<DictionaryVo> mObjects;

    public AppointHospSpinner(Context context, int currentPosition, List<DictionaryVo> objects, OnItemClickListener clickListener) {
        super(context);
        mContext = context;
        mCurrentPosition = currentPosition;
        mObjects = objects;
        mClickListener = clickListener;
        init();
    }


    private void init() {
        // The layout is inflated with no parent, so its root layout params are not applied; the
        // popup's size comes from `setWidth` and `setHeight` instead.
        View view = LayoutInflater.from(mContext).inflate(R.layout.spinner_appoint_hosp, null);
        setContentView(view);

        // The popup spans the full width of its anchor window, and its height fits the rows of the
        // list.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置相关属性
        setFocusable(true);
        // A fully transparent background is set so that only the inflated layout is visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);

        mAdapter = new HospSpinnerAdapter(mContext, R.layout.item_appoint_hosp_rank);
        mAdapter.set(mObjects);

        mListView = (ListView) view.findViewById(R.id.listView);
        mListView.setAdapter(mAdapter);

        // The tap callback receives the row index and the `DictionaryVo` at that index. The popup
        // stays open after the callback returns, so the listener must dismiss it if needed.
        mListView.setOnItemClickListener((parent, itemView, position, id) -> mClickListener.onItemClick(position,mAdapter.getItem(position)));
    }

    private class HospSpinnerAdapter extends com.dallavan.hospital.jinshan.adapter.base.BaseAdapter<DictionaryVo> {

        HospSpinnerAdapter(Context context, int layoutID) {
            super(context, layoutID);
        }

        @Override
        public void initItemView(final int position, View convertView, ViewGroup parent) {
            TextView rankTv = ViewHolder.findView(convertView, R.id.tv_rank);
            // Each row shows only the item's `title` in `tv_rank`.
            rankTv.setText(getItem(position).title);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position, DictionaryVo dictionary);
    }
}
