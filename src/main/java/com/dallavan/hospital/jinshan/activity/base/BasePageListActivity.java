package com.dallavan.hospital.jinshan.activity.base;

import android.support.v7.widget.RecyclerView;

import c.c.a.a.e.a_2;

/**
 * 带分页加载，下拉刷新的列表
 */
public abstract class BasePageListActivity extends BaseSwipeListActivity {
    protected a_2 mAdapter;
    protected int mPageIndex = 1;
    protected int mPageSize = 20;

    protected boolean isFirstPage() {
        return mPageIndex == 1;
    }

    protected void hideFooter() {
        mAdapter.a(0);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setupList(RecyclerView.Adapter adapter) {
        mAdapter = new a_2<>(adapter);
        mAdapter.a(2131427723);
        mAdapter.a(() -> {
            mPageIndex++;
            loadData();
        });
        super.setupList(mAdapter);
    }

    @Override
    protected void refresh() {
        mPageIndex = 1;
        mAdapter.a(2131427723);
        loadData();
    }
}
