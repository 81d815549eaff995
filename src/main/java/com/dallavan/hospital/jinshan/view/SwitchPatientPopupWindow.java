/*
 * Shows a popup with a three-column grid of FamilyVo entries and marks the entry whose idcard
 * matches the current one. A tapped entry is passed to the listener, and the popup then dismisses
 * itself. initContentView must be called before the popup is shown, since the content view is
 * built there from the given list and current entry.
 */
package com.dallavan.hospital.jinshan.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class SwitchPatientPopupWindow extends PopupWindow {
    private View mContentView;
    private RecyclerView mRecyclerView;
    private FamilyVo mCurrentVo;
    private List<FamilyVo> mDataList;
    private OnItemClickListener mItemClickListener;

    /**
     * The popup is focusable and dismisses on outside touches, and it uses the popAnims animation
     * style.
     */
    public SwitchPatientPopupWindow(int width, int height) {
        super(width, height);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.popAnims);

        // A colour of 0 gives a fully transparent background, so only the inflated layout is
        // visible.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);
    }

    /**
     * The list is kept by reference, and the adapter and click handler both read this same list.
     */
    public void initContentView(Context context, List<FamilyVo> dataList, FamilyVo currentVo) {
        mDataList = dataList;
        mCurrentVo = currentVo;
        initRecyclerView(context);
        setContentView(mContentView);
    }

    private void initRecyclerView(Context context) {
        mContentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_switch_patient, null);
        mRecyclerView = mContentView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        CommonAdapter<FamilyVo> adapter = new CommonAdapter<FamilyVo>(context, R.layout.item_switch_patient_popupwindow, mDataList) {
            @Override
            protected void convert(ViewHolder holder, FamilyVo vo, int position) {
                // Entries are matched by idcard, so each entry's idcard must be non-null. A null
                // current entry leaves every item unmarked.
                if (mCurrentVo != null && vo.idcard.equals(mCurrentVo.idcard)) {
                    holder.setVisible(R.id.iv_select, true);
                } else {
                    holder.setVisible(R.id.iv_select, false);
                }
                holder.setText(R.id.tv_name, vo.name);
                holder.setText(R.id.tv_relation, vo.relationtitle);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (mItemClickListener != null) {
                    // The adapter position indexes mDataList directly. The popup closes after
                    // every tap, whether or not a listener is set.
                    mItemClickListener.onItemClick(mDataList.get(position));
                }
                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(FamilyVo vo);
    }
}
