package com.dallavan.hospital.jinshan.fragment.base;

import android.support.v7.widget.RecyclerView;

import com.dallavan.hospital.jinshan.R;

import c.c.a.a.e.a_2;

public abstract class BasePageListFragment extends BaseSwipeListFragment {
    /**
     * Starts at 0, so isFirstPage() stays false until refresh() sets it to 1.
     */
    protected int currentPage = 0;
    protected int pageNum = 20;
    protected a_2 loadMoreAdapter;

    @Override
    protected void initRecyclerView(RecyclerView.Adapter adapter) {
        loadMoreAdapter = new a_2<>(adapter);
        loadMoreAdapter.a(R.layout.load_view);
        // The page is raised before loadData(), e.g. 1 becomes 2 for the next request.
        loadMoreAdapter.a(() -> {
            currentPage++;
            loadData();
        });
        super.initRecyclerView(loadMoreAdapter);
    }

    protected boolean isFirstPage() {
        return currentPage == 1;
    }

    @Override
    protected void refresh(){
        // Every refresh restarts from page 1.
        currentPage = 1;
        loadMoreAdapter.a(R.layout.load_view);
        loadData();
    }

    protected void resetLoadState() {
        loadMoreAdapter.a(0);
        loadMoreAdapter.notifyDataSetChanged();
    }
}
