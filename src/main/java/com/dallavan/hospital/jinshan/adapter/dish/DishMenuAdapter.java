/*
 * Lists menu names for a RecyclerView and highlights one of them as selected. A tap on a row only
 * reports its position and menu to every listener added with addListener. The highlight moves only
 * when setSelectedPosition is called, which redraws all rows. The first menu starts selected, or
 * none if the list is empty.
 */
package com.dallavan.hospital.jinshan.adapter.dish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.model.dish.DishMenuVo;

import java.util.ArrayList;
import java.util.List;

public class DishMenuAdapter extends RecyclerView.Adapter {

    private List<DishMenuVo> menus;
    /**
     * Index of the highlighted menu, or -1 when there are no menus.
     */
    private int selectedIndex;
    private List<OnMenuSelectListener> listeners;

    public DishMenuAdapter(Context context, List<DishMenuVo> menus){
        this.menus = menus;
        selectedIndex = -1;
        listeners = new ArrayList<>();
        if (menus.size()>0)
            selectedIndex = 0;
    }

    private void notifyListeners(int position){
        if (listeners == null || listeners.isEmpty())
            return;
        for (OnMenuSelectListener l:listeners){
            l.onMenuSelected(position, menus.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return menus.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DishMenuVo item = menus.get(position);

        MenuViewHolder menuHolder = (MenuViewHolder) holder;
        menuHolder.nameView.setText(item.getMenuName());
        // The container's selected state drives the highlight, and setting false clears it from a
        // recycled row.
        if (selectedIndex == position){
            menuHolder.container.setSelected(true);
        }else{
            menuHolder.container.setSelected(false);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_dish_menu, parent, false);
        return new MenuViewHolder(v);
    }

    public void addListener(OnMenuSelectListener l){
        if (listeners!=null)
            listeners.add(l);
    }

    public void setSelectedPosition(int position){
        // Out-of-range positions are ignored and keep the current selection.
        if (position < getItemCount() && position >= 0){
            selectedIndex = position;
            notifyDataSetChanged();
        }
    }

    private class MenuViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;
        LinearLayout container;

        public MenuViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_menu_name);
            container = itemView.findViewById(R.id.menu_layout);

            container.setOnClickListener(v -> {
                // NO_POSITION means the holder is no longer tied to an item, so the tap is
                // dropped.
                int position = getAdapterPosition();
                if (position == RecyclerView.NO_POSITION)
                    return;
                // Selection is not changed here; listeners decide whether to call
                // setSelectedPosition.
                notifyListeners(position);
            });
        }

    }

    public interface OnMenuSelectListener{
        void onMenuSelected(int position, DishMenuVo item);
    }
}
