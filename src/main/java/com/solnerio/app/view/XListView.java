/*
 * A ListView whose header grows while it is dragged down at the top, and whose footer gains bottom
 * margin while it is dragged up at the bottom. A release past a threshold calls onRefresh or
 * onLoadMore. onTouchEvent tracks the finger's raw Y and passes scaled deltas to
 * updateHeaderHeight or updateFooterHeight. On release it decides whether to start refreshing or
 * loading, then starts a Scroller animation that computeScroll applies frame by frame to the
 * header height or the footer margin. mPullRefreshing and mPullLoading stay set, and block new
 * pulls, until the caller calls stopRefresh or stopLoadMore (or hideFootView / setPullLoadEnable).
 * The view is its own scroll listener so it can learn the total item count, and it forwards scroll
 * events to any outer listener.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Scroller;
import android.widget.TextView;

/**
 * 下拉刷新、上拉（或点击底部）加载更多的 ListView。
 * 刷新、加载更多时调用 IXListViewListener 的 onRefresh / onLoadMore，数据处理完后由调用方调用
 * stopRefresh / stopLoadMore 结束。
 * 列表前面固定有两行头部（下拉刷新的头部和一行不占高度的占位），数据从位置 2 开始，
 * 所以 OnItemClickListener 收到的 position 要减 2 才是数据的下标。头部和底部都不可点选。
 * 头部、底部的控件都在代码中创建。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Shared by the header and the footer; READY means a release now would trigger the action.
	 */
	private static final int STATE_NORMAL = 0;
	private static final int STATE_READY = 1;
	private static final int STATE_LOADING = 2;

	/**
	 * Tells computeScroll which of the two the shared Scroller is animating.
	 */
	private static final int SCROLLBACK_HEADER = 0;
	private static final int SCROLLBACK_FOOTER = 1;
	private static final int SCROLL_DURATION = 400;

	// 拖动距离与头部/底部变化量之比
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no pointer Y has been recorded yet for the current gesture.
	 */
	private float mLastY = -1;
	private Scroller mScroller;
	private int mScrollBack;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;
	/**
	 * Total item count from the last onScroll, including the headers and the footer; used to test
	 * whether the last row is visible.
	 */
	private int mTotalItemCount;

	// 头部：高度随下拉变化的外层，里面是固定高度的提示
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHintView;
	/**
	 * 60dp. The header must be pulled taller than this to be ready to refresh, and it rests at
	 * this height while refreshing.
	 */
	private int mHeaderContentHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// 底部：上拉时提示的下边距变大
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHintView;
	/**
	 * 50dp. A footer bottom margin beyond this makes a release start loading.
	 */
	private int mPullLoadDelta;
	private boolean mEnablePullLoad = true;
	private boolean mPullLoading = false;
	/**
	 * Keeps the footer from being added more than once across repeated setAdapter calls.
	 */
	private boolean mIsFooterReady = false;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		mScroller = new Scroller(context, new DecelerateInterpolator());
		// Calls super directly, because the override below only stores the outer listener and
		// would not register this view.
		super.setOnScrollListener(this);
		float density = context.getResources().getDisplayMetrics().density;
		mHeaderContentHeight = (int) (60 * density);
		mPullLoadDelta = (int) (50 * density);
		int progressSize = (int) (24 * density);
		int gap = (int) (8 * density);

		// 下拉刷新的头部
		mHeaderView = new LinearLayout(context);
		// Bottom gravity anchors the fixed-height content to the bottom edge, so it is revealed
		// from below as the outer layout grows from height 0.
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setOrientation(LinearLayout.HORIZONTAL);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgressBar = new ProgressBar(context);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderProgressBar, new LinearLayout.LayoutParams(progressSize,
				progressSize));
		mHeaderHintView = newHintView(context, gap);
		mHeaderContent.addView(mHeaderHintView);
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// Added as not selectable, so it is never reported as an item click.
		addHeaderView(mHeaderView, null, false);
		setHeaderState(STATE_NORMAL);

		// 第二行头部：占位，不占高度
		View holder = new View(context);
		holder.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				0));
		// Together with the first header, this makes adapter rows start at flat position 2.
		addHeaderView(holder, null, false);

		// 加载更多的底部
		mFooterView = new LinearLayout(context);
		mFooterView.setOrientation(LinearLayout.VERTICAL);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setPadding(gap, gap, gap, gap);
		mFooterProgressBar = new ProgressBar(context);
		mFooterProgressBar.setVisibility(View.GONE);
		mFooterContent.addView(mFooterProgressBar, new LinearLayout.LayoutParams(progressSize,
				progressSize));
		mFooterHintView = newHintView(context, gap);
		mFooterContent.addView(mFooterHintView);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// Tapping the footer loads more, just like a pull past the threshold; startLoadMore
		// ignores the tap while loading is disabled or already running.
		mFooterContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterState(STATE_NORMAL);
	}

	private static TextView newHintView(Context context, int gap) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.GRAY);
		tv.setTextSize(14);
		tv.setPadding(gap, 0, 0, 0);
		return tv;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部只加一次，且在设置适配器之前加入
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否允许下拉刷新
	 */
	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE rather than GONE keeps the header content's space, so the pull geometry stays
		// the same while nothing shows.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * 是否允许加载更多；不允许时隐藏底部
	 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Re-enabling clears any pending load flag so the footer returns to its idle text.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			setFooterState(STATE_NORMAL);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * 隐藏底部（没有更多数据时），同时结束正在进行的加载更多
	 */
	public void hideFootView() {
		mPullLoading = false;
		setFooterState(STATE_NORMAL);
		mFooterContent.setVisibility(View.GONE);
	}

	/**
	 * 结束刷新，收起头部
	 */
	public void stopRefresh() {
		// The guard makes repeated or unmatched calls do nothing.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	/**
	 * 结束加载更多
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only stores the listener. The list's registered scroll listener remains this view, which
		// forwards events from onScroll and onScrollStateChanged.
		mScrollListener = l;
	}

	private void setHeaderState(int state) {
		switch (state) {
		case STATE_READY:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderHintView.setText("松开刷新数据");
			break;
		case STATE_LOADING:
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHintView.setText("正在加载...");
			break;
		default:
			mHeaderProgressBar.setVisibility(View.GONE);
			mHeaderHintView.setText("下拉刷新");
			break;
		}
	}

	private void setFooterState(int state) {
		switch (state) {
		case STATE_READY:
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintView.setText("松开载入更多");
			break;
		case STATE_LOADING:
			mFooterProgressBar.setVisibility(View.VISIBLE);
			mFooterHintView.setText("正在加载...");
			break;
		default:
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHintView.setText("查看更多");
			break;
		}
	}

	private int getHeaderVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped at 0 so an upward drag cannot produce a negative layout height.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		// delta has already been divided by OFFSET_RADIO; for example, a 90px finger move adds
		// 50px.
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		// The hint text changes only when idle; during a refresh it keeps the loading text.
		if (mEnablePullRefresh && !mPullRefreshing) {
			setHeaderState(getHeaderVisibleHeight() > mHeaderContentHeight ? STATE_READY
					: STATE_NORMAL);
		}
		// Keeps the list pinned to the top so the growing header stays in view while dragging.
		setSelection(0);
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		if (height == 0) {
			return;
		}
		// 刷新中且头部没有完全露出时保持不动
		if (mPullRefreshing && height <= mHeaderContentHeight) {
			return;
		}
		// While refreshing, the header settles at its content height; otherwise it collapses to 0.
		// Example: refreshing at height 150 with a content height of 108 scrolls by -42.
		int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		// The Scroller's y value carries the height over 400 ms; invalidate leads to
		// computeScroll.
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		invalidate();
	}

	private int getFooterBottomMargin() {
		return ((LinearLayout.LayoutParams) mFooterContent.getLayoutParams()).bottomMargin;
	}

	private void setFooterBottomMargin(int margin) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterContent
				.getLayoutParams();
		lp.bottomMargin = Math.max(0, margin);
		mFooterContent.setLayoutParams(lp);
	}

	private void updateFooterHeight(float delta) {
		// A positive delta means an upward drag; the threshold test below uses the value before
		// clamping.
		int margin = getFooterBottomMargin() + (int) delta;
		if (mEnablePullLoad && !mPullLoading) {
			setFooterState(margin > mPullLoadDelta ? STATE_READY : STATE_NORMAL);
		}
		setFooterBottomMargin(margin);
	}

	private void resetFooterHeight() {
		int margin = getFooterBottomMargin();
		if (margin > 0) {
			mScrollBack = SCROLLBACK_FOOTER;
			// The margin always animates back to 0, even while loading.
			mScroller.startScroll(0, margin, 0, -margin, SCROLL_DURATION);
			invalidate();
		}
	}

	private void startLoadMore() {
		// Stops a tap and a pull together from calling onLoadMore twice.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private boolean isFooterShowing() {
		// Footer pulling is allowed only while the footer content is VISIBLE; hideFootView and
		// setPullLoadEnable(false) set it to GONE.
		return mFooterContent.getVisibility() == View.VISIBLE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers streams whose ACTION_DOWN never reached this method, so the first move delta
		// starts from 0.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen Y is used so that a header height change that shifts the list does not
			// distort the measured delta.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// The header follows the drag while row 0 is visible and the header is either already
			// open or being dragged down; an open header also shrinks on an upward drag.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RADIO);
			} else if (mEnablePullLoad && !mPullLoading && isFooterShowing()
					&& getLastVisiblePosition() == mTotalItemCount - 1
					&& (getFooterBottomMargin() > 0 || deltaY < 0)) {
				// Upward finger motion gives a negative deltaY, so the negation grows the margin.
				updateFooterHeight(-deltaY / OFFSET_RADIO);
			}
			break;
		// Up, cancel and any other action end the gesture; mLastY is reset for the next one.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// A release with the header taller than 60dp starts refreshing and calls onRefresh
				// once. resetHeaderHeight then collapses the header or settles it at the content
				// height.
				if (mEnablePullRefresh && !mPullRefreshing
						&& getHeaderVisibleHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			// mTotalItemCount comes from onScroll and counts the footer, so this last position is
			// the footer row itself.
			if (getLastVisiblePosition() == mTotalItemCount - 1) {
				// A release with the margin over 50dp starts loading; the margin springs back
				// either way.
				if (getFooterBottomMargin() > mPullLoadDelta) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// Every event is still passed on, so normal list scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// True while the animation runs. postInvalidate asks for another frame, so this repeats
		// until the scroll finishes.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderVisibleHeight(mScroller.getCurrY());
			} else {
				setFooterBottomMargin(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Stored before forwarding so onTouchEvent can compare against the last visible position.
		mTotalItemCount = totalItemCount;
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
