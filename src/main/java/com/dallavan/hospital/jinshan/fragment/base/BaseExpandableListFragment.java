/*
 * Builds a pull-to-refresh expandable list. initListView puts the adapter into the layout's list,
 * attaches a line-art loading header to the PtrFrameLayout and creates the LoadViewHelper. Both
 * the pull gesture and the helper's click listener call the subclass's refresh(). The overridden
 * status methods then ask isEmpty(): only when there are no rows does a full-screen empty, error
 * or loading state appear; otherwise a toast is shown, or nothing for loading. Until initListView
 * runs, the status methods do nothing, because BaseFragment skips them while mViewHelper is null.
 */
package com.dallavan.hospital.jinshan.fragment.base;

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

public abstract class BaseExpandableListFragment extends BaseFragment {
    protected PtrFrameLayout mFrameLayout;
    protected ExpandableListView mExpandableListView;

    /**
     * Subclasses report whether the adapter has no rows; all four status overrides below branch on
     * this answer.
     */
    protected abstract boolean isEmpty();

    protected abstract void refresh();

    protected void initListView(ExpandableListAdapter adapter, View view) {
        mFrameLayout = (PtrFrameLayout) view.findViewById(R.id.view_load_more_listview_ptr_frame);
        mExpandableListView = (ExpandableListView) view.findViewById(R.id.view_load_more_listview);
        mExpandableListView.setAdapter(adapter);
        mExpandableListView.setDividerHeight(0);
        final StoreHouseHeader header = new StoreHouseHeader(mBaseContext);
        header.setPadding(0, ScreenUtil.dpToPx(mBaseContext, 15), 0, 0);
        header.setTextColor(getResources().getColor(com.dallavan.hospital.jinshan.R.color.text_loading));
        header.initWithString(getResources().getString(R.string.loading));
        // The header must also be registered as a UI handler, so that it receives the pull
        // progress and refresh events that drive its animation.
        mFrameLayout.setHeaderView(header);
        mFrameLayout.addPtrUIHandler(header);
        mFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows the pull only when the list cannot scroll further up, so a downward drag
                // in mid-list scrolls instead of refreshing.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        mViewHelper = new LoadViewHelper(view.findViewById(R.id.ll_loading));
        mViewHelper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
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
