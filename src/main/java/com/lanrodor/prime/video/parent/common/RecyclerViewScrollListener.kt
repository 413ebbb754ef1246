package com.lanrodor.prime.video.parent.common

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Abstract class for listening to scroll events of a RecyclerView.
 *
 * @param layoutManager The LinearLayoutManager associated with the RecyclerView.
 */
abstract class RecyclerViewScrollListener(
    var layoutManager: LinearLayoutManager,
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(
        recyclerView: RecyclerView,
        dx: Int,
        dy: Int,
    ) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount: Int = layoutManager.childCount // items visible

        val totalItemCount: Int = layoutManager.itemCount // items in adapter

        val firstVisibleItemPosition: Int = layoutManager.findFirstVisibleItemPosition() // item position visibility on top

        // Only downward scrolls (dy > 0) can trigger a fetch. Upward scrolls and layout passes
        // with dy of 0 are ignored.
        if (dy > 0) {
            // Skips the check while a load is running or nothing remains, so fetchMoreData is not
            // called again on every scroll event.
            if (!isLoading() && !isLastPage()) {

                // Fires once the last item is on screen, e.g. first 15 + 5 visible >= 20 items. A
                // first position of -1 means nothing is laid out.
                if (visibleItemCount + firstVisibleItemPosition >= totalItemCount && firstVisibleItemPosition >= 0) {
                    fetchMoreData()
                }
            }
        }
    }

    /**
     * Called when the user has scrolled to the end of the list
     * and needs to fetch more data.
     */
    abstract fun fetchMoreData()

    /**
     * Checks if the list is the last page (no data available to fetch).
     */
    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean
}
