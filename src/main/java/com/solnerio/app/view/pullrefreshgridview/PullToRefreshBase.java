/*
 * A vertical LinearLayout holds a header LoadingLayout, the subclass's content view (weight 1) and
 * a footer LoadingLayout; both loading layouts start at height 0. onInterceptTouchEvent claims a
 * drag beyond the touch slop when the subclass reports the content at its top or bottom.
 * onTouchEvent then sizes the matching layout to half the drag distance and switches between the
 * pull and release labels at the 60dp trigger. Releasing in the release state enters refreshing,
 * holds the layout at trigger height and calls the listener. While refreshing, touches pass
 * through until onRefreshComplete resets the state and collapses both layouts.
 * getLoadingLayoutProxy applies label, typeface, last-updated text and icon settings to one or
 * both layouts at once.
 */
package com.solnerio.app.view.pullrefreshgridview;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载的容器：头部提示、可刷新的内容 View、底部提示竖直排开。
 * 内容到顶时下拉、到底时上拉，拉过一定距离松手即进入刷新状态并回调 OnRefreshListener2，
 * 加载完成后调用 onRefreshComplete 收起提示。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * STATE_PULL and STATE_RELEASE exist only during a drag; STATE_REFRESHING lasts until
	 * onRefreshComplete.
	 */
	private static final int STATE_RESET = 0;
	private static final int STATE_PULL = 1;
	private static final int STATE_RELEASE = 2;
	private static final int STATE_REFRESHING = 3;

	/**
	 * Which layout the current drag resizes; set in onInterceptTouchEvent.
	 */
	private static final int PULL_NONE = 0;
	private static final int PULL_START = 1;
	private static final int PULL_END = 2;

	/** 上下两个方向的刷新回调 */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	protected final T mRefreshableView;
	private final LoadingLayout mHeaderLayout;
	private final LoadingLayout mFooterLayout;
	private final int mTouchSlop;
	/**
	 * 60dp: the pulled distance at which a release triggers a refresh, and the height a refreshing
	 * layout holds.
	 */
	private final int mTriggerDistance;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mState = STATE_RESET;
	private int mPullDirection = PULL_NONE;
	private float mDownY;
	private boolean mIsBeingDragged;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mTriggerDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		// Called from the base constructor before subclass fields are initialised, so
		// implementations must not rely on subclass instance state.
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		// Height 0 with weight 1 gives the content all the space the two loading layouts leave.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	/** 子类创建可刷新的内容 View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 内容是否已滚到最上方 */
	protected abstract boolean isReadyForPullStart();

	/** 内容是否已滚到最下方 */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final boolean isRefreshing() {
		return mState == STATE_REFRESHING;
	}

	/** 刷新结束，收起头部和底部提示 */
	public final void onRefreshComplete() {
		// Resets even when no refresh was running; the heights change at once, without animation.
		mState = STATE_RESET;
		mPullDirection = PULL_NONE;
		setLoadingHeight(mHeaderLayout, 0);
		setLoadingHeight(mFooterLayout, 0);
	}

	/** 头部和底部两组提示 */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	/** includeStart 为头部（下拉）提示，includeEnd 为底部（上拉）提示 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		List<ILoadingLayout> layouts = new ArrayList<ILoadingLayout>();
		if (includeStart) {
			layouts.add(mHeaderLayout);
		}
		if (includeEnd) {
			layouts.add(mFooterLayout);
		}
		// With both flags false, the returned proxy forwards to nothing.
		return new LoadingLayoutProxy(layouts);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts while refreshing, so the content scrolls normally.
		if (mState == STATE_REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - mDownY;
			// Dragging down at the top picks the header and dragging up at the bottom picks the
			// footer; otherwise the children keep the events.
			if (dy > mTouchSlop && isReadyForPullStart()) {
				mPullDirection = PULL_START;
				mIsBeingDragged = true;
			} else if (dy < -mTouchSlop && isReadyForPullEnd()) {
				mPullDirection = PULL_END;
				mIsBeingDragged = true;
			}
			break;
		default:
			break;
		}
		// Returning true sends the following events to onTouchEvent.
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Events that arrive without a claimed drag get LinearLayout's default handling.
		if (mState == STATE_REFRESHING || !mIsBeingDragged) {
			return super.onTouchEvent(event);
		}
		LoadingLayout layout = mPullDirection == PULL_START ? mHeaderLayout : mFooterLayout;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger travel, so a 120dp drag reaches the 60dp trigger.
			int distance = (int) (Math.abs(event.getY() - mDownY) / 2);
			setLoadingHeight(layout, distance);
			int state = distance >= mTriggerDistance ? STATE_RELEASE : STATE_PULL;
			// Labels are updated only on transitions between pull and release.
			if (state != mState) {
				mState = state;
				layout.showState(state == STATE_RELEASE ? LoadingLayout.RELEASE : LoadingLayout.PULL);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			// Only a release past the trigger refreshes; any other release collapses through
			// onRefreshComplete.
			if (mState == STATE_RELEASE) {
				mState = STATE_REFRESHING;
				layout.showState(LoadingLayout.REFRESHING);
				setLoadingHeight(layout, mTriggerDistance);
				if (mOnRefreshListener2 != null) {
					if (mPullDirection == PULL_START) {
						mOnRefreshListener2.onPullDownToRefresh(this);
					} else {
						mOnRefreshListener2.onPullUpToRefresh(this);
					}
				}
			} else {
				onRefreshComplete();
			}
			return true;
		default:
			// Other actions during a drag are consumed.
			return true;
		}
	}

	private void setLoadingHeight(View layout, int height) {
		LayoutParams lp = (LayoutParams) layout.getLayoutParams();
		// Casts to this class's LinearLayout.LayoutParams, which the header and footer were given
		// in the constructor.
		lp.height = height;
		layout.setLayoutParams(lp);
	}

	/** 头部/底部提示：文字标签、最近更新时间和图标 */
	private static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		/**
		 * Label selectors for showState, separate from the outer STATE_ constants.
		 */
		static final int PULL = 0;
		static final int RELEASE = 1;
		static final int REFRESHING = 2;

		private final ImageView iconView;
		private final TextView labelView;
		private final TextView lastUpdatedView;
		/**
		 * Blank until set through ILoadingLayout.
		 */
		private CharSequence pullLabel = "";
		private CharSequence releaseLabel = "";
		private CharSequence refreshingLabel = "";

		LoadingLayout(Context context) {
			super(context);
			setOrientation(HORIZONTAL);
			setGravity(Gravity.CENTER);
			iconView = new ImageView(context);
			addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			labelView = new TextView(context);
			lastUpdatedView = new TextView(context);
			// Hidden until setLastUpdatedLabel receives non-empty text.
			lastUpdatedView.setVisibility(View.GONE);
			texts.addView(labelView);
			texts.addView(lastUpdatedView);
			addView(texts, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		}

		void showState(int state) {
			// Any value other than PULL or RELEASE shows the refreshing label.
			labelView.setText(state == PULL ? pullLabel : state == RELEASE ? releaseLabel : refreshingLabel);
		}

		@Override
		public void setPullLabel(CharSequence label) {
			pullLabel = label;
			// The pull label is also shown at once because it is the resting text; the other
			// labels are only stored for showState.
			labelView.setText(label);
		}

		@Override
		public void setRefreshingLabel(CharSequence label) {
			refreshingLabel = label;
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
			releaseLabel = label;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			labelView.setTypeface(tf);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			lastUpdatedView.setText(label);
			// Null or empty text hides the line.
			lastUpdatedView.setVisibility(label == null || label.length() == 0 ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			iconView.setImageDrawable(drawable);
		}
	}

	/** 把设置同时交给多组提示 */
	private static class LoadingLayoutProxy implements ILoadingLayout {
		private final List<ILoadingLayout> layouts;

		LoadingLayoutProxy(List<ILoadingLayout> layouts) {
			this.layouts = layouts;
		}

		@Override
		public void setPullLabel(CharSequence label) {
			// Forwards to the layouts in list order: header first, then footer.
			for (ILoadingLayout l : layouts) {
				l.setPullLabel(label);
			}
		}

		@Override
		public void setRefreshingLabel(CharSequence label) {
			for (ILoadingLayout l : layouts) {
				l.setRefreshingLabel(label);
			}
		}

		@Override
		public void setReleaseLabel(CharSequence label) {
			for (ILoadingLayout l : layouts) {
				l.setReleaseLabel(label);
			}
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			for (ILoadingLayout l : layouts) {
				l.setTextTypeface(tf);
			}
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			for (ILoadingLayout l : layouts) {
				l.setLastUpdatedLabel(label);
			}
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			for (ILoadingLayout l : layouts) {
				l.setLoadingDrawable(drawable);
			}
		}
	}
}
