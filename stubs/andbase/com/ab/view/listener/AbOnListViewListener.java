/* Stand-in for AndBase's AbOnListViewListener: the pull list's refresh and load-more. */
package com.ab.view.listener;

public interface AbOnListViewListener {

	void onRefresh();

	void onLoadMore();
}
