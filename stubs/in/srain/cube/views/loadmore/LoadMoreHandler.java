/*
 * Stand-in for cube-sdk's load-more views (in.srain.cube.views.loadmore). cube-sdk 1.0.44 is
 * served, but its container has no loadMoreError(int,String), which ConListActivity and
 * ConSearchListActivity call; the betas that have it are not served. Written from the app's call
 * sites; not the library's code. The build must drop the AAR's classes of this package.
 */
package in.srain.cube.views.loadmore;

/** Asked for the next page when the list has been scrolled to its end. */
public interface LoadMoreHandler {
    void onLoadMore(LoadMoreContainer loadMoreContainer);
}
