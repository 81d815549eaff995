package com.dallavan.hospital.jinshan.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * <pre>
 * <b>优化的ViewHolder</b>
 *
 * ListView的convertView使用SparseArray缓存
 * 而不是viewById重复查找
 *
 * 使用示例
 * public View getView(int position, View convertView, ViewGroup parent) {
 *    if (convertView == null) {
 *       convertView = inflater.inflate(resId, null);
 *   }
 *   TextView user = ViewHolder.findView(convertView, R.id.user);
 *  }
 * </pre>
 *
 */
public class ViewHolder {
    /**
     * Child views are cached in a SparseArray stored as the row's tag. That tag must not be used
     * for anything else on the view, or the cast throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View convertView, int id) {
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
