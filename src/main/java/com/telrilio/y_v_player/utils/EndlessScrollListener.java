/*
 * Tracks the adapter's item count across scroll callbacks to tell when a requested page has
 * arrived, then asks for the next one near the end.
 */
package com.telrilio.y_v_player.utils;

import android.widget.AbsListView;

// Asks for the next page once the list is scrolled to within a few rows of its end.
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	/**
	 * How many rows may still lie below the visible ones when the next page is requested.
	 */
	private int mVisibleThreshold = 5;
	private int mCurrentPage = 0;
	private int mPreviousTotalItemCount = 0;
	/**
	 * True while a page is awaited; it starts true so the first items count as page 1.
	 */
	private boolean isLoading = true;

	public abstract void onLoadMore(int page, int totalItemsCount);

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// A shrinking list resets the baseline; an empty one goes back to waiting for a first
		// page.
		if (totalItemCount < mPreviousTotalItemCount) {
			mPreviousTotalItemCount = totalItemCount;
			if (totalItemCount == 0) {
				isLoading = true;
			}
		}
		// Growth while loading means the page arrived. For example, 0 to 20 items sets the page to
		// 1 and clears loading.
		if (isLoading && totalItemCount > mPreviousTotalItemCount) {
			isLoading = false;
			mPreviousTotalItemCount = totalItemCount;
			mCurrentPage++;
		}
		if (!isLoading && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount + mVisibleThreshold >= totalItemCount) {
			isLoading = true;
			onLoadMore(mCurrentPage + 1, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
