/*
 * Adds paging on top of the swipe list. The caller's adapter is wrapped in a LoadMoreWrapper whose
 * footer callback advances currentPage and calls loadData(), while refresh() restarts at page 1.
 * For example: currentPage starts at 0, becomes 1 on refresh, then 2 when the footer is reached.
 */
package com.dallavan.hospital.jinshan.fragment.base;

import android.support.v7.widget.RecyclerView;

import com.dallavan.hospital.jinshan.R;

import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

public abstract class BasePageListFragment extends BaseSwipeListFragment {
    protected int currentPage = 0;
    protected int pageNum = 20;
    protected LoadMoreWrapper loadMoreAdapter;

    @Override
    protected void initRecyclerView(RecyclerView.Adapter adapter) {
        loadMoreAdapter = new LoadMoreWrapper<>(adapter);
        loadMoreAdapter.setLoadMoreView(R.layout.load_view);
        loadMoreAdapter.setOnLoadMoreListener(() -> {
            currentPage++;
            loadData();
        });
        super.initRecyclerView(loadMoreAdapter);
    }

    /**
     * Lets loadData() tell a fresh reload (page 1) from an appended page.
     */
    protected boolean isFirstPage() {
        return currentPage == 1;
    }

    @Override
    protected void refresh(){
        currentPage = 1;
        loadMoreAdapter.setLoadMoreView(R.layout.load_view);
        loadData();
    }

    protected void resetLoadState() {
        // Sets the footer layout id to 0 so no footer is drawn; refresh() restores it.
        loadMoreAdapter.setLoadMoreView(0);
        loadMoreAdapter.notifyDataSetChanged();
    }
}
