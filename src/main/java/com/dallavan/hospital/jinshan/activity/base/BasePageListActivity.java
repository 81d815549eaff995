/*
 * Adds paging to a swipe list by wrapping the given adapter in a LoadMoreWrapper. Reaching its
 * footer increments mPageIndex and calls loadData, and refresh resets to page 1 and shows the
 * footer again.
 */
package com.dallavan.hospital.jinshan.activity.base;

import com.dallavan.hospital.jinshan.R;

import android.support.v7.widget.RecyclerView;

import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

/**
 * 带分页加载，下拉刷新的列表
 */
public abstract class BasePageListActivity extends BaseSwipeListActivity {
    protected LoadMoreWrapper mAdapter;
    /**
     * Pages count from 1, which isFirstPage relies on.
     */
    protected int mPageIndex = 1;
    protected int mPageSize = 20;

    protected boolean isFirstPage() {
        return mPageIndex == 1;
    }

    protected void hideFooter() {
        // A layout id of 0 removes the footer, so no further page loads are triggered until
        // refresh puts it back.
        mAdapter.setLoadMoreView(0);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void setupList(RecyclerView.Adapter adapter) {
        mAdapter = new LoadMoreWrapper<>(adapter);
        mAdapter.setLoadMoreView(R.layout.list_loading_more);
        mAdapter.setOnLoadMoreListener(() -> {
            // The index is raised before loadData, so the subclass's loadData requests the new
            // page.
            mPageIndex++;
            loadData();
        });
        super.setupList(mAdapter);
    }

    @Override
    protected void refresh() {
        mPageIndex = 1;
        mAdapter.setLoadMoreView(R.layout.list_loading_more);
        loadData();
    }
}
