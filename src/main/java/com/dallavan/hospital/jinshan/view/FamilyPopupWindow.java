/*
 * A popup window lists family members in a three-column grid and reports the tapped member to a
 * listener. show rebuilds the grid from the given list, marks the member whose id card matches the
 * selected one, and installs it as the content view. The caller still puts the window on screen
 * through PopupWindow's own show methods. A tap hands the member to the listener, if one is set,
 * and dismisses the popup.
 */
package com.dallavan.hospital.jinshan.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import com.app.tanklib.R;
import com.dallavan.hospital.jinshan.model.family.FamilyVo;

import java.util.List;

public class FamilyPopupWindow extends PopupWindow {

    private RecyclerView recyclerView;
    private List<FamilyVo> families;
    private FamilyVo selectedMember;
    private View contentView;
    private OnFamilySelectedListener listener;

    public interface OnFamilySelectedListener {
        void onFamilySelected(FamilyVo vo);
    }

    /**
     * The window is focusable and touchable outside, so taps outside it dismiss it. The background
     * drawable has zero alpha and draws nothing.
     */
    public FamilyPopupWindow(int width, int height) {
        super(width, height);
        setOutsideTouchable(true);
        setFocusable(true);
        setAnimationStyle(R.style.popAnims);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setOnItemClickListener(OnFamilySelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Only builds the content and does not display the window, so call it before showAsDropDown or
     * showAtLocation.
     */
    public void show(Context context, List<FamilyVo> families, FamilyVo selectedMember) {
        this.families = families;
        this.selectedMember = selectedMember;
        initView(context);
        setContentView(contentView);
    }

    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.popupwindow_switch_patient, null);
        recyclerView = contentView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        MultiItemTypeAdapter adapter = new CommonAdapter<FamilyVo>(context, R.layout.item_switch_patient_popupwindow, families) {
            @Override
            protected void convert(com.zhy.adapter.recyclerview.base.ViewHolder holder, FamilyVo model, int position) {
                // When a selected member is given, every listed member's idcard must be non-null,
                // because equals is called on it.
                if (selectedMember != null && model.idcard.equals(selectedMember.idcard)) {
                    holder.setVisible(R.id.iv_current, true);
                } else {
                    holder.setVisible(R.id.iv_current, false);
                }

                holder.setText(R.id.tv_name, model.name);
                holder.setText(R.id.tv_relation, model.relationtitle);
            }
        };

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                if (listener != null) {
                    // Passes the item at the tapped position of the list given to show. With no
                    // listener, the tap only dismisses the popup.
                    listener.onFamilySelected(families.get(position));
                }

                dismiss();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        recyclerView.setAdapter(adapter);
    }
}
