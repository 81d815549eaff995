/*
 * Stand-in for hongyangAndroid baseAdapter (com.zhy:base-rvadapter 3.x), which no registry here
 * serves. Written from the app's call sites; not the library's code.
 */
package com.zhy.adapter.recyclerview.base;

/** One kind of row of a MultiItemTypeAdapter: its layout, which items it takes, how it binds. */
public interface ItemViewDelegate<T> {
    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
