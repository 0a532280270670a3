package com.evmetra.mmhash.view.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page when the last visible row of a staggered grid comes within five rows per
 * column of the end of the list. Pages count from 1.
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private final StaggeredGridLayoutManager mLayoutManager;
    private final int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    /** True while a page is on its way; it ends when the list grows. */
    private boolean loading = true;

    public EndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        visibleThreshold = 5 * layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = RecyclerView.NO_POSITION;
        for (int position : mLayoutManager.findLastVisibleItemPositions(null)) {
            lastVisibleItemPosition = Math.max(lastVisibleItemPosition, position);
        }

        // A shorter list (cleared or filtered) starts the count again.
        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = true;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItemPosition + visibleThreshold > totalItemCount) {
            loading = onLoadMore(currentPage + 1, totalItemCount);
            if (loading) {
                currentPage++;
            }
        }
    }

    /**
     * Loads the given page. Returns true when a load has started, so no further page is asked for
     * until the list grows; false asks again with the same page on the next scroll near the end.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);
}
