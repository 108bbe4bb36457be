/*
 * Triggers paging for a list driven by a LinearLayoutManager: on each scroll event that leaves the
 * end of the data in view, it calls the subclass's onLoadMore unless the subclass's isLoading or
 * isLastPage returns true. Those two checks are what keep repeated scroll events from starting
 * duplicate loads.
 */
package com.jaltenor.tamilstatus.tamilvideosong.tamilvideostatus.adapters;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    LinearLayoutManager layoutManager;

    public LoadMoreScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        // With 5 children shown from position 15 of 20 items, 15 + 5 = 20 >= 20, so a load starts.
        // A first position of -1, which means nothing is shown, is rejected by the last check.
        if (!isLoading() && !isLastPage() && (visibleItemCount + firstVisibleItemPosition) >= totalItemCount
                && firstVisibleItemPosition >= 0) {
            onLoadMore();
        }
    }

    protected abstract void onLoadMore();

    public abstract boolean isLastPage();

    public abstract boolean isLoading();
}
