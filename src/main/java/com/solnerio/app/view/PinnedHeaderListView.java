/*
 * Keeps the current section's header view, which is not a child of the list, and paints it over
 * the top rows. onScroll finds the section of the first visible row and fetches and measures its
 * header when the section changes. It also works out how far the next section's header pushes it
 * up, and dispatchDraw then draws it at that offset. The list is its own scroll listener, so a
 * listener set through setOnScrollListener takes its place.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组列表：滚动时当前分组的头部固定在列表顶部。
 * 适配器实现 PinnedSectionedHeaderAdapter 时才画固定头部，否则与普通 ListView 相同。
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	/** 分组适配器需提供的方法 */
	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}

	private PinnedSectionedHeaderAdapter mAdapter;
	private View mCurrentHeader;
	/**
	 * -1 means no section yet, so the first scroll with content always fetches a header.
	 */
	private int mCurrentSection = -1;
	private float mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		mCurrentHeader = null;
		// The cached header belongs to the old adapter and is cleared before the new one is used.
		mCurrentSection = -1;
		mAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// No pinned header is drawn while the list's own header views are still at the top.
		if (mAdapter == null || visibleItemCount == 0 || firstVisibleItem < getHeaderViewsCount()) {
			mCurrentHeader = null;
			return;
		}
		// Adapter positions leave out list header views, so the first visible index is shifted by
		// their count.
		int position = firstVisibleItem - getHeaderViewsCount();
		if (position >= ((ListAdapter) mAdapter).getCount()) {
			mCurrentHeader = null;
			return;
		}
		int section = mAdapter.getSectionForPosition(position);
		if (section != mCurrentSection || mCurrentHeader == null) {
			mCurrentHeader = mAdapter.getSectionHeaderView(section, mCurrentSection == section ? mCurrentHeader : null, this);
			mCurrentSection = section;
			measureHeader();
		}
		mHeaderOffset = 0;
		// 下一个分组头部顶上来时把固定头部往上推
		for (int i = 1; i < visibleItemCount; i++) {
			int p = position + i;
			if (p < ((ListAdapter) mAdapter).getCount() && mAdapter.isSectionHeader(p)) {
				View next = getChildAt(i);
				if (next != null && mCurrentHeader != null && next.getTop() < mCurrentHeader.getMeasuredHeight()) {
					// With a 40 px header and the next section header at top 25, the offset is -15
					// and the pinned header is drawn 15 px higher.
					mHeaderOffset = next.getTop() - mCurrentHeader.getMeasuredHeight();
				}
				break;
			}
		}
		invalidate();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	private void measureHeader() {
		if (mCurrentHeader == null) {
			return;
		}
		int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		ViewGroup.LayoutParams lp = mCurrentHeader.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		mCurrentHeader.measure(widthSpec, heightSpec);
		// The header is never added to the list, so it has to be measured and laid out by hand
		// before draw can paint it.
		mCurrentHeader.layout(0, 0, mCurrentHeader.getMeasuredWidth(), mCurrentHeader.getMeasuredHeight());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawing after the rows puts the header on top of them.
		super.dispatchDraw(canvas);
		if (mAdapter != null && mCurrentHeader != null) {
			int save = canvas.save();
			canvas.translate(getPaddingLeft(), mHeaderOffset);
			mCurrentHeader.draw(canvas);
			canvas.restoreToCount(save);
		}
	}
}
