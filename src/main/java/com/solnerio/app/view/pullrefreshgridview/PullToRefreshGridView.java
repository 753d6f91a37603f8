/*
 * Plugs a GridView into PullToRefreshBase. It builds the grid from the same layout attributes,
 * forwards setAdapter, and answers the top and bottom checks the base class uses to decide whether
 * a pull may start.
 */
package com.solnerio.app.view.pullrefreshgridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、上拉加载的 GridView。布局里的 numColumns 等属性交给内部的 GridView。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// Passing attrs applies grid attributes such as numColumns to the inner grid.
		InternalGridView gridView = attrs == null ? new InternalGridView(context) : new InternalGridView(context, attrs);
		// The View constructor reads android:id from attrs, so clearing it keeps the inner grid
		// from sharing the container's id.
		gridView.setId(View.NO_ID);
		return gridView;
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	@Override
	protected boolean isReadyForPullStart() {
		// An empty grid counts as being at both top and bottom, so either pull can start.
		if (mRefreshableView.getCount() == 0) {
			return true;
		}
		View first = mRefreshableView.getChildAt(0);
		// At the top only when position 0 is the first visible item and its top edge has not
		// scrolled above the top padding.
		return mRefreshableView.getFirstVisiblePosition() == 0 && first != null
				&& first.getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		int count = mRefreshableView.getCount();
		if (count == 0) {
			return true;
		}
		// The last child is the last visible item.
		View last = mRefreshableView.getChildAt(mRefreshableView.getChildCount() - 1);
		// Its bottom edge must lie within the area above the bottom padding.
		return mRefreshableView.getLastVisiblePosition() == count - 1 && last != null
				&& last.getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}

	private static class InternalGridView extends GridView implements EmptyViewMethodAccessor {

		InternalGridView(Context context) {
			super(context);
		}

		InternalGridView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			// Passes straight to GridView's own setEmptyView.
			super.setEmptyView(emptyView);
		}
	}
}
