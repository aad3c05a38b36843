/*
 * Stand-in for AndBase's AbPullListView: a ListView with a header row (refresh), shown while
 * refresh is enabled, and a footer row (load more), shown while loading more is enabled.
 * Tapping them calls the listener's onRefresh() / onLoadMore().
 */
package com.ab.view.pullview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.view.listener.AbOnListViewListener;

public class AbPullListView extends ListView {

	private final TextView headerView;
	private final TextView footerView;
	private AbOnListViewListener listener;
	private boolean refreshing, loading;

	public AbPullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = row(context, "下拉刷新");
		footerView = row(context, "加载更多");
		addHeaderView(holder(headerView), null, false);
		addFooterView(holder(footerView), null, false);
		// In this stub a refresh starts only when the header row is tapped, unlike AndBase's list,
		// which starts one from a pull-down gesture; further taps do nothing until stopRefresh()
		// runs.
		headerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && !refreshing) {
					refreshing = true;
					headerView.setText("正在刷新...");
					listener.onRefresh();
				}
			}
		});
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null && !loading) {
					loading = true;
					footerView.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
	}

	private static TextView row(Context context, String text) {
		TextView row = new TextView(context);
		row.setText(text);
		row.setGravity(Gravity.CENTER);
		row.setPadding(0, 24, 0, 24);
		row.setTextColor(0xff666666);
		return row;
	}

	/** ListView 给 GONE 的头尾行仍留出高度; 放进随内容伸缩的容器, 关掉的行便不占地方 */
	private static View holder(View row) {
		FrameLayout holder = new FrameLayout(row.getContext());
		holder.addView(row, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return holder;
	}

	public void setAbOnListViewListener(AbOnListViewListener listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		headerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void setPullLoadEnable(boolean enable) {
		footerView.setVisibility(enable ? VISIBLE : GONE);
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("加载更多");
	}

	public View getFooterView() {
		return footerView;
	}
}
