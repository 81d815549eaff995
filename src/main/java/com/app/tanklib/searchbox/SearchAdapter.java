package com.app.tanklib.searchbox;

import android.widget.BaseAdapter;

/**
 * SearchBox结果列表的适配器：输入变化时SearchBox调用filter
 */
public abstract class SearchAdapter extends BaseAdapter {

    /**
     * 按输入的文字过滤列表
     */
    public abstract void filter(String text);
}
