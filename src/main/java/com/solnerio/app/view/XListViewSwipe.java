/*
 * Adds horizontal swipe detection on top of XListView's pull handling. A mostly horizontal drag
 * that begins on a data row takes over the gesture, and a leftward release past the touch slop
 * shows a delete button in a PopupWindow over the row's right edge. onInterceptTouchEvent records
 * the down point and row, and can take the gesture from child views. onTouchEvent repeats the same
 * test for moves that reach the list itself and then cancels the list's own handling. A new down,
 * a button tap or detaching from the window dismisses the popup.
 */
package com.solnerio.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.PopupWindow;

/**
 * 可以向左滑动条目显示 "删除" 按钮的 XListView（下拉刷新、加载更多与 XListView 相同）。
 * 点 "删除" 时调用 DelButtonClickListener.clickHappend，参数是数据的下标（不含头部）。
 */
public class XListViewSwipe extends XListView {

	/**
	 * The system touch slop: how many pixels a finger must move before it counts as a drag.
	 */
	private final int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Flat position under the down point, counting the two header rows.
	 */
	private int mDownPosition = INVALID_POSITION;
	private boolean mSwiping = false;
	private PopupWindow mDelPopup;
	private DelButtonClickListener mDelListener;

	public XListViewSwipe(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setDelButtonClickListener(DelButtonClickListener listener) {
		mDelListener = listener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch dismisses an open button first.
			dismissDelButton();
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownPosition = pointToPosition((int) mDownX, (int) mDownY);
			mSwiping = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - mDownX;
			float dy = ev.getY() - mDownY;
			// Horizontal travel must exceed the slop and twice the vertical travel. For example,
			// dx 30 and dy 14 qualify with a slop of 16, because 30 > 28.
			if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 2
					&& isDataPosition(mDownPosition)) {
				mSwiping = true;
				// Returning true routes the rest of the gesture to this view's onTouchEvent.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!mSwiping) {
			if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				float dx = ev.getX() - mDownX;
				float dy = ev.getY() - mDownY;
				if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy) * 2
						&& isDataPosition(mDownPosition)) {
					mSwiping = true;
					// A cancel copy ends XListView's own tracking by running its release path, so
					// it ignores the rest of the swipe. recycle frees the copy.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
					return true;
				}
			}
			return super.onTouchEvent(ev);
		}
		int action = ev.getAction();
		// Only leftward travel shows the button; a rightward swipe is consumed without effect.
		if (action == MotionEvent.ACTION_UP) {
			mSwiping = false;
			if (mDownX - ev.getX() > mTouchSlop) {
				showDelButton(mDownPosition);
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			mSwiping = false;
		}
		// While swiping, every event is consumed, so the list neither scrolls nor pulls.
		return true;
	}

	private boolean isDataPosition(int position) {
		// Excludes the header and footer rows, as well as touches that land on no row.
		return position != INVALID_POSITION && position >= getHeaderViewsCount()
				&& position < getCount() - getFooterViewsCount();
	}

	private void showDelButton(final int position) {
		// The child index is relative to the first visible position; it is null if the row has
		// scrolled off.
		View row = getChildAt(position - getFirstVisiblePosition());
		if (row == null) {
			return;
		}
		float density = getResources().getDisplayMetrics().density;
		int width = (int) (80 * density);
		Button button = new Button(getContext());
		button.setText("删除");
		button.setTextColor(Color.WHITE);
		button.setBackgroundColor(Color.RED);
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismissDelButton();
				if (mDelListener != null) {
					// Subtracts the header count so the listener gets the adapter index; with 2
					// headers, flat position 5 gives 3.
					mDelListener.clickHappend(position - getHeaderViewsCount());
				}
			}
		});
		// The button is 80dp wide and as tall as the row.
		mDelPopup = new PopupWindow(button, width, row.getHeight());
		mDelPopup.setOutsideTouchable(true);
		// The x offset puts the button at the row's right end; the -height y offset moves it from
		// below the row up onto it.
		mDelPopup.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
	}

	private void dismissDelButton() {
		if (mDelPopup != null && mDelPopup.isShowing()) {
			mDelPopup.dismiss();
		}
		// Cleared even when the popup was already closed.
		mDelPopup = null;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Dismissed first so the popup does not outlive the list's window.
		dismissDelButton();
		super.onDetachedFromWindow();
	}

	/**
	 * 点击滑出的删除按钮
	 */
	public interface DelButtonClickListener {
		void clickHappend(int position);
	}
}
