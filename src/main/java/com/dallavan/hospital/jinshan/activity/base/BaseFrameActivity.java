/*
 * Base activity that sets up three optional pieces in initViews: pull-to-refresh, a load-more list
 * footer and a load-state helper. Each one is built only when its view id is found in the current
 * layout. A pull or a tap on the load-state view calls the subclass's onRefresh(). Reaching the
 * end of the list calls onLoadMore2(), which does nothing unless a subclass overrides it. The
 * show*View overrides check isEmpty() and replace the whole content only when there are no rows;
 * otherwise they show a fixed Chinese toast or, for loading, do nothing.
 */
package com.dallavan.hospital.jinshan.activity.base;

import android.view.View;
import android.widget.Toast;

import com.app.tanklib.R;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.loading.LoadViewHelper;

import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.header.StoreHouseHeader;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

public abstract class BaseFrameActivity extends BaseActivity {
    public PtrFrameLayout mPtrFrameLayout;
    protected LoadMoreListViewContainer mLoadMoreContainer;
    /**
     * Page number that starts at 1, with mPageSize as rows per page; neither is read in this
     * class, so they are paging state for subclasses to keep.
     */
    protected int mPageNo = 1;
    protected int mPageSize = 20;
    /**
     * Text drawn by the pull header. It is applied in initViews and again on every onUIReset, so
     * changing it later takes effect when the frame next returns to rest.
     */
    String mLoadingText = "Loading...";

    public void initViews() {
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.swipe_layout);
        final StoreHouseHeader header = new StoreHouseHeader(mBaseContext);
        header.setPadding(0, DensityUtil.dip2px(mBaseContext, 15), 0, 0);
        header.setTextColor(getResources().getColor(com.app.tanklib.R.color.gray));
        header.initWithString(mLoadingText);
        // Layouts without swipe_layout skip pull-to-refresh entirely; the header above is then
        // built but never attached.
        if (mPtrFrameLayout != null) {
            // Of these callbacks only onUIReset does any work: it redraws the header from
            // mLoadingText each time the frame resets.
            mPtrFrameLayout.addPtrUIHandler(new PtrUIHandler() {
                @Override
                public void onUIReset(PtrFrameLayout frame) {
                    header.initWithString(mLoadingText);
                }

                @Override
                public void onUIRefreshPrepare(PtrFrameLayout frame) {

                }

                @Override
                public void onUIRefreshBegin(PtrFrameLayout frame) {

                }

                @Override
                public void onUIRefreshComplete(PtrFrameLayout frame) {

                }

                @Override
                public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {

                }
            });
            mPtrFrameLayout.setHeaderView(header);
            mPtrFrameLayout.addPtrUIHandler(header);
            mPtrFrameLayout.setPtrHandler(new PtrHandler() {
                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    // If the frame's content is the load-more wrapper, the scroll-position test
                    // runs on its first child, the list itself, rather than on the wrapper around
                    // it.
                    if (content instanceof LoadMoreListViewContainer) {
                        content = ((LoadMoreListViewContainer) content).getChildAt(0);
                    }
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    BaseFrameActivity.this.onRefresh();
                }
            });
        }
        // The load-more footer is optional too; when the id is missing, onLoadMore2 is never
        // triggered.
        mLoadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.load_more_list_view_container);
        if (mLoadMoreContainer != null) {
            // Installs the library's default indicator view for the loading-more state.
            mLoadMoreContainer.useDefaultHeader();
            mLoadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
                @Override
                public void onLoadMore(LoadMoreContainer loadMoreContainer) {
                    onLoadMore2();
                }
            });
        }
        // Without a content view, mViewHelper keeps whatever value it had; the retry tap calls
        // onRefresh() like a pull does.
        View content = findViewById(R.id.content);
        if (content != null) {
            mViewHelper = new LoadViewHelper(content);
            mViewHelper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onRefresh();
                }
            });
        }
    }

    /**
     * Hook for loading the next page. The default does nothing, so the footer shows without
     * fetching anything unless a subclass overrides it.
     */
    protected void onLoadMore2() {
    }

    public abstract void onRefresh();

    public abstract boolean isEmpty();

    @Override
    public void showEmptyView() {
        if (isEmpty()) {
            super.showEmptyView();
        } else {
            Toast.makeText(mBaseContext, "数据为空", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showErrorView() {
        if (isEmpty()) {
            super.showErrorView();
        } else {
            Toast.makeText(mBaseContext, "加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showLoadingView() {
        if (isEmpty()) {
            super.showLoadingView();
        }
    }

    @Override
    public void showErrorView(String msg) {
        if (isEmpty()) {
            super.showErrorView(msg);
        } else {
            Toast.makeText(mBaseContext, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
