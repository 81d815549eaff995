package com.dallavan.hospital.jinshan.adapter.base;

import android.util.SparseArray;
import android.view.View;

/**
 * ListView行的控件缓存：子控件存在行视图tag里的SparseArray中，同一行再次绑定时不用重复findViewById。
 * <pre>
 * TextView name = ViewHolder.get(convertView, R.id.tv_name);
 * </pre>
 * 行视图的tag因此不能再作他用。
 */
public class ViewHolder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T get(View convertView, int id) {
        SparseArray<View> holder = (SparseArray<View>) convertView.getTag();
        if (holder == null) {
            holder = new SparseArray<>();
            convertView.setTag(holder);
        }
        View childView = holder.get(id);
        if (childView == null) {
            childView = convertView.findViewById(id);
            holder.put(id, childView);
        }
        return (T) childView;
    }
}
