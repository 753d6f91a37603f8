// Stand-in for the PullLoadMoreRecyclerView library (not served by Maven Central).
// A RecyclerView inside a SwipeRefreshLayout: pulling down calls onRefresh, scrolling to the last
// item calls onLoadMore; setPullLoadMoreCompleted ends either so the next one can start.
package com.wuxiaolong.pullloadmorerecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PullLoadMoreRecyclerView extends LinearLayout {

	public interface PullLoadMoreListener {
		void onRefresh();

		void onLoadMore();
	}

	private final SwipeRefreshLayout swipeRefreshLayout;
	private final RecyclerView recyclerView;
	private PullLoadMoreListener listener;
	private boolean loading;

	public PullLoadMoreRecyclerView(Context context) {
		this(context, null);
	}

	public PullLoadMoreRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		swipeRefreshLayout = new SwipeRefreshLayout(context);
		recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		swipeRefreshLayout.addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (loading || listener == null) {
					swipeRefreshLayout.setRefreshing(false);
					return;
				}
				loading = true;
				listener.onRefresh();
			}
		});
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				if (dy <= 0 || loading || listener == null) {
					return;
				}
				RecyclerView.LayoutManager lm = rv.getLayoutManager();
				if (lm instanceof LinearLayoutManager
						&& ((LinearLayoutManager) lm).findLastVisibleItemPosition() >= lm.getItemCount() - 1) {
					loading = true;
					// No loading footer appears under the list here, unlike the library's view,
					// which shows one while more items load.
					listener.onLoadMore();
				}
			}
		});
	}

	/** 以 spanCount 列的网格排列 */
	public void setGridLayout(int spanCount) {
		recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
	}

	public void setAdapter(RecyclerView.Adapter adapter) {
		recyclerView.setAdapter(adapter);
	}

	public void setOnPullLoadMoreListener(PullLoadMoreListener listener) {
		this.listener = listener;
	}

	public void setPullLoadMoreCompleted() {
		loading = false;
		swipeRefreshLayout.setRefreshing(false);
	}
}
