/*
 * Lays out every menu's dishes as one flat RecyclerView list, in which each menu gives a header
 * row followed by one row per dish, and shows how many of each dish the shared cart holds. The
 * position helpers getItemViewType, getHeaderMenu, getMenuAt and getItemAt all walk the menus in
 * order, stepping over each menu's dish count plus one for its header. Plus and minus taps change
 * the cart, redraw the row and then report to the listener set by setShopCartListener.
 */
package com.dallavan.hospital.jinshan.adapter.dish;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.listener.ViewActionListener;
import com.dallavan.hospital.jinshan.model.dish.DishItemVo;
import com.dallavan.hospital.jinshan.model.dish.DishMenuVo;
import com.dallavan.hospital.jinshan.model.dish.ShopCartVo;

import java.util.List;

public class DishItemAdapter extends RecyclerView.Adapter {

    private List<DishMenuVo> menus;
    private ShopCartVo cart;
    private ViewActionListener listener;

    /**
     * Headers plus dishes, computed once in the constructor; for example, menus of 2 and 3 dishes
     * give 2 + 5 = 7 rows.
     */
    private int itemCount;

    public DishItemAdapter(Context context, List<DishMenuVo> menus, ShopCartVo cart){
        this.menus = menus;
        itemCount = menus.size();
        this.cart = cart;
        for (DishMenuVo m:menus){
            itemCount+=m.getDishItemVoList().size();
        }
    }

    /**
     * Returns the menu owning a header or dish row. With menus A (2 dishes) and B (3), position 5
     * is outside A's range 1..2, drops by 3 to 2, which lies in B's range 1..3, so B is returned;
     * past the last row it returns null.
     */
    public DishMenuVo getMenuAt(int position){
        for (DishMenuVo m:menus){
            if (position == 0)
                return m;
            else if (position > 0 && position <= m.getDishItemVoList().size()){
                return m;
            }else
                position -= m.getDishItemVoList().size()+1;
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers sit at 0 and at each running total of dish count plus one, for example 0 and 3
        // for menus of 2 and 3 dishes; every other position is a dish row of type 1.
        int pos = 0;
        for (DishMenuVo m:menus){
            if (position == pos)
                return 0;
            pos+=m.getDishItemVoList().size()+1;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0){
            HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
            if (viewHolder == null)
                return;
            DishMenuVo menu = getHeaderMenu(position);
            viewHolder.headerText.setText(menu.getMenuName());
            // Stores the flat position as text on the header layout.
            viewHolder.headerLayout.setContentDescription(position+"");
        }else{
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            if (viewHolder == null)
                return;
            final DishItemVo vo = getItemAt(position);
            // The count layout is hidden on every bind.
            viewHolder.countLayout.setVisibility(View.GONE);
            viewHolder.nameView.setText(vo.getDishName());
            viewHolder.priceView.setText(vo.getDishPrice());
            viewHolder.contentLayout.setContentDescription(position+"");
            int count = 0;
            // The cart map is keyed by the DishItemVo itself, and a dish absent from it counts as
            // 0.
            if (cart.getShoppingSingleMap().containsKey(vo)){
                count = cart.getShoppingSingleMap().get(vo);
            }
            // A zero count hides the minus icon and the number, leaving only the plus icon.
            if (count<=0) {
                viewHolder.minusIcon.setVisibility(View.GONE);
                viewHolder.countView.setVisibility(View.GONE);
            }else{
                viewHolder.minusIcon.setVisibility(View.VISIBLE);
                viewHolder.countView.setVisibility(View.VISIBLE);
                viewHolder.countView.setText(count+"");
                // Copies the cart's count into the dish object.
                vo.setNumber(count);
            }
            // The row is redrawn and the listener told only when the cart accepts the change;
            // position is the one captured at bind time.
            viewHolder.plusIcon.setOnClickListener(v -> {
                if (cart.addShoppingSingle(vo)){
                    notifyItemChanged(position);
                    if (listener!=null)
                        listener.onItemClick(v, position);
                }
            });

            // Removals report through onItemLongClick, so the listener tells adds and removals
            // apart by which method is called.
            viewHolder.minusIcon.setOnClickListener(v -> {
                if (cart.subShoppingSingle(vo)){
                    notifyItemChanged(position);
                    if (listener!=null)
                        listener.onItemLongClick(v, position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0){
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_dish_header, parent, false);
            return new HeaderViewHolder(v);
        }else {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_dish_item, parent, false);
            return new ItemViewHolder(v);
        }
    }

    /**
     * With menus of 2 and 3 dishes, position 4 drops by 3 to 1 and gives B's first dish (index 0);
     * header positions fall through every menu and return null.
     */
    public DishItemVo getItemAt(int position){
        for (DishMenuVo m:menus){
            if (position > 0 && position <= m.getDishItemVoList().size()){
                return m.getDishItemVoList().get(position-1);
            }else
                position-=m.getDishItemVoList().size()+1;
        }
        return null;
    }

    /**
     * Returns a menu only at an exact header position and null for dish rows.
     */
    public DishMenuVo getHeaderMenu(int position){
        int pos = 0;
        for (DishMenuVo m:menus){
            if (position == pos)
                return m;
            pos+=m.getDishItemVoList().size()+1;
        }
        return null;
    }

    public void setShopCartListener(ViewActionListener listener){
        this.listener = listener;
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {

        private TextView headerText;
        private LinearLayout headerLayout;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.header_layout);
            headerText = itemView.findViewById(R.id.tv_title);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView nameView, priceView, countView;
        private LinearLayout contentLayout;
        private LinearLayout countLayout;
        private ImageView minusIcon, plusIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_dish_name);
            priceView = itemView.findViewById(R.id.tv_price);
            contentLayout = itemView.findViewById(R.id.content_layout);
            countLayout = itemView.findViewById(R.id.count_layout);
            minusIcon = itemView.findViewById(R.id.iv_minus);
            plusIcon = itemView.findViewById(R.id.iv_plus);
            countView = itemView.findViewById(R.id.tv_count);
        }
    }

}
