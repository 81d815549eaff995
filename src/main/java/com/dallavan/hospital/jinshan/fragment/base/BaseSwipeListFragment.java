/*
 * Sets up a RecyclerView inside a SwipeRefreshLayout for subclasses that fetch through loadData().
 * initRecyclerView finds both views in mMainView, so a subclass must assign mMainView first. It
 * styles the spinner and routes the swipe and the LoadViewHelper click through refresh(), which
 * the paging subclass overrides. Code in this class never clears the spinner, so subclasses call
 * stopRefreshing() once loading ends.
 */
package com.dallavan.hospital.jinshan.fragment.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.R;

public abstract class BaseSwipeListFragment extends BaseFragment {
    protected RecyclerView recyclerView;
    protected SwipeRefreshLayout swipeRefreshLayout;

    protected abstract boolean isEmpty();

    protected abstract void loadData();

    protected void initRecyclerView(RecyclerView.Adapter adapter) {
        recyclerView = (RecyclerView) mMainView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mBaseContext));
        recyclerView.setAdapter(adapter);
        swipeRefreshLayout = (SwipeRefreshLayout) mMainView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(com.dallavan.hospital.jinshan.R.color.bg_white);
        swipeRefreshLayout.setColorSchemeResources(com.app.tanklib.R.color.main);
        // The spinner's end position is 24dp converted to pixels for the screen density, for
        // example 72px at density 3.0.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(() -> refresh());
        mViewHelper = new LoadViewHelper(mMainView.findViewById(R.id.ll_loading));
        mViewHelper.setOnClickListener(view -> refresh());
    }

    protected void stopRefreshing() {
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * By default a refresh is a plain reload; the paging subclass overrides this to reset to page
     * 1 first.
     */
    protected void refresh(){
        loadData();
    }

    @Override
    protected void showEmptyView() {
        if (isEmpty())
            super.showEmptyView();
        else
            showShortToast(getResources().getString(R.string.emptyData2));
    }

    @Override
    protected void showErrorView() {
        if (isEmpty())
            super.showErrorView();
        else
            showShortToast(getResources().getString(R.string.emptyData2));
    }

    @Override
    public void showLoadingView() {
        // With rows on screen, the full-screen loading state is skipped and nothing else is shown.
        if (isEmpty())
            super.showLoadingView();
    }

    @Override
    protected void showErrorView(String tip) {
        if (isEmpty())
            super.showErrorView(tip);
        else
            showShortToast(tip);
    }
}
