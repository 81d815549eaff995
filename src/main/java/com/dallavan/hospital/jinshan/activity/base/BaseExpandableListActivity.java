/*
 * Base activity that puts an ExpandableListView inside a pull-to-refresh frame and sends both a
 * pull gesture and a tap on the load-state view to the subclass's refresh(). The show*View
 * overrides ask the subclass's isEmpty() first. With no rows, the parent's empty, error or loading
 * view is shown. With rows already on screen, the list stays and the user gets only a toast, or
 * nothing at all for loading. Call initExpandableListView after the layout holding swipe_layout,
 * expandableListView and items_container has been set, because each lookup there is used without a
 * null check.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.util.ScreenUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

public abstract class BaseExpandableListActivity extends BasePatientActivity {
    protected PtrFrameLayout mPtrFrameLayout;
    protected ExpandableListView mExpandableListView;

    protected void initExpandableListView(ExpandableListAdapter adapter) {
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.swipe_layout);
        mExpandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        mExpandableListView.setAdapter(adapter);
        mExpandableListView.setDividerHeight(0);

        // The header draws the loading_text string and is added as a UI handler as well as the
        // header view, so it can react to the frame's pull progress.
        final StoreHouseHeader header = new StoreHouseHeader(mBaseContext);
        header.setPadding(0, ScreenUtil.dpToPx(mBaseContext, 15), 0, 0);
        header.setTextColor(getResources().getColor(R.color.text_loading));
        header.initWithString(getResources().getString(R.string.loading_text));

        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the content cannot scroll further up, so
                // pulling down in the middle of the list just scrolls it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });

        // Replaces the parent's mViewHelper with one over items_container; tapping its state view
        // retries through refresh().
        mViewHelper = new LoadViewHelper(findViewById(R.id.items_container));
        mViewHelper.setOnClickListener(v -> refresh());
    }

    protected abstract void refresh();

    protected abstract boolean isEmpty();

    /**
     * When rows are already shown, an empty result does not hide them; the user gets the request
     * error toast instead.
     */
    @Override
    protected void showEmptyView() {
        if (isEmpty()) {
            super.showEmptyView();
        } else {
            showShortToast(getResources().getString(R.string.request_error_toast));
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

    /**
     * Over existing rows no loading view is shown, so the pull header is the only progress sign.
     */
    @Override
    public void showLoadingView() {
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
}
