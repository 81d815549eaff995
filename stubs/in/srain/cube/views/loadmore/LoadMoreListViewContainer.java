/*
 * Stand-in for cube-sdk's load-more views (in.srain.cube.views.loadmore). cube-sdk 1.0.44 is
 * served, but its container has no loadMoreError(int,String), which ConListActivity and
 * ConSearchListActivity call; the betas that have it are not served. Written from the app's call
 * sites; not the library's code. The build must drop the AAR's classes of this package.
 */
package in.srain.cube.views.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Wraps the ListView given as its first child in the layout. When the list is scrolled to its
 * last row while more pages may follow, the handler is asked for the next page once; the caller
 * reports back with loadMoreFinish or loadMoreError. The footer (useDefaultHeader) shows the state.
 */
public class LoadMoreListViewContainer extends LinearLayout implements LoadMoreContainer {

    private ListView listView;
    private TextView footerView;
    private LoadMoreHandler loadMoreHandler;
    private boolean loading;
    /** No page has been reported yet, so there is nothing more to load until the first finish. */
    private boolean hasMore;
    private boolean emptyResult = true;

    public LoadMoreListViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        listView = (ListView) getChildAt(0);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    tryToLoadMore();
                }
            }
        });
    }

    /** Adds the footer row that shows the load-more state; tapping it retries or loads on. */
    public void useDefaultHeader() {
        footerView = new TextView(getContext());
        footerView.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        footerView.setPadding(pad, pad, pad, pad);
        footerView.setOnClickListener(v -> tryToLoadMore());
        listView.addFooterView(footerView);
        updateFooter(null);
    }

    @Override
    public void setLoadMoreHandler(LoadMoreHandler handler) {
        loadMoreHandler = handler;
    }

    @Override
    public void loadMoreFinish(boolean emptyResult, boolean hasMore) {
        loading = false;
        this.emptyResult = emptyResult;
        this.hasMore = hasMore;
        updateFooter(null);
    }

    @Override
    public void loadMoreError(int errorCode, String errorMessage) {
        // The failed page may be asked for again, by scrolling or by tapping the footer.
        loading = false;
        hasMore = true;
        updateFooter(errorMessage);
    }

    private void tryToLoadMore() {
        if (loading || !hasMore || loadMoreHandler == null) {
            return;
        }
        loading = true;
        updateFooter(null);
        loadMoreHandler.onLoadMore(this);
    }

    private void updateFooter(String errorMessage) {
        if (footerView == null) {
            return;
        }
        if (errorMessage != null) {
            footerView.setText(errorMessage.length() == 0 ? "加载失败，点击重试" : errorMessage);
        } else if (loading) {
            footerView.setText("加载中...");
        } else if (hasMore) {
            footerView.setText("点击加载更多");
        } else if (emptyResult) {
            footerView.setText("");
        } else {
            footerView.setText("已加载全部");
        }
    }
}
