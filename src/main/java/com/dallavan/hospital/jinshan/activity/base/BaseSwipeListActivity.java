/*
 * Base for patient list screens that show a RecyclerView inside a SwipeRefreshLayout. setupList
 * must be called after the layout is set. A pull-to-refresh and a tap on the load view both call
 * refresh, which calls the subclass's loadData. The status-view overrides consult isEmpty:
 * full-screen empty, error or loading views appear only when nothing is listed, and otherwise a
 * toast keeps the current rows visible. Subclasses call stopRefreshing when their load ends.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.R;

public abstract class BaseSwipeListActivity extends BasePatientActivity {
    protected SwipeRefreshLayout refreshLayout;
    protected RecyclerView recyclerView;

    protected void setupList(RecyclerView.Adapter adapter) {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mBaseContext));
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setProgressBackgroundColorSchemeResource(com.dallavan.hospital.jinshan.R.color.bg_white);
        refreshLayout.setColorSchemeResources(com.app.tanklib.R.color.main);
        // The refresh spinner travels from 0 to 24 dp, converted to pixels for the current screen
        // density.
        refreshLayout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                24,
                getResources().getDisplayMetrics()));
        refreshLayout.setOnRefreshListener(()->refresh());
        // The load helper wraps the content layout, and tapping it retries the load.
        mViewHelper = new LoadViewHelper(findViewById(R.id.contentLayout));
        mViewHelper.setOnClickListener(v->refresh());
    }

    /**
     * Left empty, so choosing a patient does not reload the list by itself.
     */
    @Override
    protected void onPatientChosen() {

    }

    protected void stopRefreshing() {
        refreshLayout.setRefreshing(false);
    }

    protected void refresh() {
        loadData();
    }

    @Override
    protected void showEmptyView() {
        if(isEmpty()) {
            super.showEmptyView();
        } else {
            showShortToast(getResources().getString(R.string.s_empty));
        }
    }

    @Override
    protected void showErrorView() {
        if(isEmpty()) {
            super.showErrorView();
        } else {
            showShortToast(getResources().getString(R.string.s_server_unnormal));
        }
    }

    @Override
    protected void showLoadingView() {
        if(isEmpty()) {
            super.showLoadingView();
        }
    }

    @Override
    protected void showErrorView(String errorText) {
        if(isEmpty()) {
            super.showErrorView(errorText);
        } else {
            showShortToast(errorText);
        }
    }

    protected abstract void loadData();

    protected abstract boolean isEmpty();
}
