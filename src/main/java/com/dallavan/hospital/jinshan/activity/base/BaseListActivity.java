/*
 * Base activity for a plain ListView inside a pull-to-refresh frame. initListView attaches the
 * adapter to listView under swipe_layout, adds a text-drawing header, and sends both pulls and
 * retry taps on items_container's state view to refresh(). mFrameLayout is protected so subclasses
 * can call refreshComplete() when their request ends. The show*View overrides ask isEmpty() and
 * use the parent's full views only when no rows are shown; otherwise they toast or, for loading,
 * stay quiet.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.support.annotation.Keep;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.app.tanklib.R;
import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.util.ScreenUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

/**
 * function: ListView使用下拉刷新基类，无加载更多
 */
@Keep
public abstract class BaseListActivity extends BasePatientActivity {
    protected PtrFrameLayout mFrameLayout;
    protected ListView mListView;

    /**
     * Call after setContentView; the view ids here resolve through the library's R, and a missing
     * listView makes setAdapter throw.
     */
    protected void initListView(BaseAdapter adapter) {
        mFrameLayout = (PtrFrameLayout) findViewById(R.id.swipe_layout);
        mListView = (ListView) findViewById(R.id.listView);
        mListView.setAdapter(adapter);
        mListView.setDividerHeight(0);

        final StoreHouseHeader header = new StoreHouseHeader(mBaseContext);
        header.setPadding(0, ScreenUtil.dpToPx(mBaseContext, 15), 0, 0);
        // The text colour comes from the app's resources, while the loading string comes from the
        // library's.
        header.setTextColor(getResources().getColor(com.dallavan.hospital.jinshan.R.color.text_loading));
        header.initWithString(getResources().getString(R.string.loading_text));

        mFrameLayout.setHeaderView(header);
        mFrameLayout.addPtrUIHandler(header);
        mFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh starts only when the list is already scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        mViewHelper = new LoadViewHelper(findViewById(R.id.items_container));
        mViewHelper.setOnClickListener(v -> refresh());
    }

    protected abstract void refresh();

    protected abstract boolean isEmpty();

    @Override
    protected void showEmptyView() {
        if (isEmpty()) {
            super.showEmptyView();
        } else {
            // Unlike the expandable-list base, an empty result over existing rows shows the
            // empty-request toast, not the error one.
            showShortToast(getResources().getString(R.string.request_empty_toast));
        }
    }

    @Override
    protected void showErrorView() {
        if (isEmpty()) {
            super.showErrorView();
        } else {
            showShortToast(getResources().getString(R.string.request_error_toast));
        }
    }

    @Override
    protected void showLoadingView() {
        if (isEmpty()) {
            super.showLoadingView();
        }
    }

    @Override
    protected void showErrorView(String message) {
        if (isEmpty()) {
            super.showErrorView(message);
        } else {
            showShortToast(message);
        }
    }

    /**
     * Overrides the parent's patient-choice callback with nothing, so list screens ignore a
     * patient change unless a subclass overrides it again.
     */
    @Override
    protected void onPatientChosen() {

    }
}
