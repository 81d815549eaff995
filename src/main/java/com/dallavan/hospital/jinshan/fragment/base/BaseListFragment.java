/*
 * Gives a plain ListView the same pull-to-refresh setup as the expandable variant. initListView
 * finds the list by the library's listView id, removes its dividers, and attaches a line-art
 * loading header that also receives the pull progress. Both the pull gesture and the
 * LoadViewHelper's click are sent to refresh(). The status overrides ask isEmpty() to choose
 * between a full-screen state and a toast, so these methods do not cover rows already on screen
 * with an empty or error page.
 */
package com.dallavan.hospital.jinshan.fragment.base;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.app.tanklib.view.loading.LoadViewHelper;
import com.dallavan.hospital.jinshan.R;
import com.dallavan.hospital.jinshan.util.ScreenUtil;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;

public abstract class BaseListFragment extends BaseFragment {
    protected ListView listView;
    protected PtrFrameLayout ptrFrameLayout;

    protected abstract boolean isEmpty();

    protected abstract void refresh();

    protected void initListView(BaseAdapter adapter, View view) {
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.view_load_more_listview_ptr_frame);
        listView = (ListView) view.findViewById(com.app.tanklib.R.id.listView);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);
        final StoreHouseHeader header = new StoreHouseHeader(mBaseContext);
        // Pushes the header text 15dp down from the top of the header, converted to pixels for the
        // screen density.
        header.setPadding(0, ScreenUtil.dpToPx(mBaseContext, 15), 0, 0);
        header.setTextColor(getResources().getColor(com.dallavan.hospital.jinshan.R.color.text_loading));
        header.initWithString(getResources().getString(R.string.loading));
        ptrFrameLayout.setHeaderView(header);
        ptrFrameLayout.addPtrUIHandler(header);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The library helper reports true only when the content is scrolled to its top, so
                // a refresh cannot start in mid-list.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        // The loading view lives in the same layout under ll_loading; a click on it retries
        // through refresh().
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
        // While rows exist, a loading request is dropped with no toast, unlike the empty and error
        // cases.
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
