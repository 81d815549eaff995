/*
 * Stand-in for cube-sdk's load-more views (in.srain.cube.views.loadmore). cube-sdk 1.0.44 is
 * served, but its container has no loadMoreError(int,String), which ConListActivity and
 * ConSearchListActivity call; the betas that have it are not served. Written from the app's call
 * sites; not the library's code. The build must drop the AAR's classes of this package.
 */
package in.srain.cube.views.loadmore;

/** A list container that asks its handler for more rows and is told how loading went. */
public interface LoadMoreContainer {
    void setLoadMoreHandler(LoadMoreHandler handler);

    /**
     * @param emptyResult the page just loaded was empty
     * @param hasMore     more pages may follow
     */
    void loadMoreFinish(boolean emptyResult, boolean hasMore);

    void loadMoreError(int errorCode, String errorMessage);
}
