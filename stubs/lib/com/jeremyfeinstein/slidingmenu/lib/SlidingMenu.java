// Stand-in for the SlidingMenu library (not served by Maven Central).
// A side menu: attachToActivity moves the activity's content into this view, the menu layout lies
// behind it on the left or right, and showMenu slides the content aside by the behind width to
// reveal the menu. While sliding is enabled a sideways swipe opens or closes it (anywhere for
// TOUCHMODE_FULLSCREEN, near the edge otherwise); a tap on the moved-aside content closes it.
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout menuFrame;
	private final FrameLayout contentFrame;
	private final int touchSlop;
	private int mode = LEFT;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int behindWidth;
	private boolean slidingEnabled = true;
	private boolean menuShowing;
	private float downX, downY;
	private boolean dragging;

	public SlidingMenu(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		behindWidth = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
		menuFrame = new FrameLayout(context);
		menuFrame.setVisibility(INVISIBLE);
		contentFrame = new FrameLayout(context);
		addView(menuFrame, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** @param mode LEFT 或 RIGHT：菜单所在的一侧 */
	public void setMode(int mode) {
		// Only RIGHT is handled specially; any other value, including the SlidingMenu library's
		// LEFT_RIGHT, puts the menu on the left here.
		this.mode = mode;
		updateMenuParams();
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	/** @param behindWidth 菜单宽度（像素） */
	public void setBehindWidth(int behindWidth) {
		this.behindWidth = behindWidth;
		updateMenuParams();
	}

	public void setMenu(int layoutResId) {
		menuFrame.removeAllViews();
		menuFrame.addView(LayoutInflater.from(getContext()).inflate(layoutResId, menuFrame, false));
	}

	public void setSlidingEnabled(boolean slidingEnabled) {
		this.slidingEnabled = slidingEnabled;
	}

	/** 把 activity 的内容视图移入本视图，本视图放到内容视图的位置 */
	public void attachToActivity(Activity activity, int slideStyle) {
		// slideStyle is ignored: the children of android.R.id.content are always moved, whereas
		// the library's SLIDING_WINDOW wraps the window's whole content, title or action bar
		// included.
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		while (content.getChildCount() > 0) {
			View child = content.getChildAt(0);
			content.removeViewAt(0);
			contentFrame.addView(child);
		}
		if (getParent() != null) {
			((ViewGroup) getParent()).removeView(this);
		}
		content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void showMenu() {
		menuShowing = true;
		menuFrame.setVisibility(VISIBLE);
		contentFrame.animate().setListener(null).translationX(mode == RIGHT ? -behindWidth : behindWidth);
	}

	public void showContent() {
		menuShowing = false;
		contentFrame.animate().translationX(0).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				if (!menuShowing) {
					menuFrame.setVisibility(INVISIBLE);
				}
			}
		});
	}

	private void updateMenuParams() {
		menuFrame.setLayoutParams(new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT,
				mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			// 菜单打开时点在内容上：交给 onTouchEvent 关闭菜单
			return menuShowing && onContent(ev.getX());
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			if (slidingEnabled && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)
					&& (menuShowing || touchModeAbove == TOUCHMODE_FULLSCREEN || nearEdge(downX))) {
				// Unlike the library, where the content follows the finger while dragging, nothing
				// moves here until ACTION_UP, which then opens or closes the menu by the swipe's
				// direction.
				dragging = true;
				return true;
			}
			return false;
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return menuShowing || dragging;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			if (dragging) {
				boolean towardsOpen = mode == RIGHT ? dx < 0 : dx > 0;
				if (towardsOpen && !menuShowing) {
					showMenu();
				} else if (!towardsOpen && menuShowing) {
					showContent();
				}
			} else if (menuShowing) {
				showContent();
			}
			dragging = false;
			return true;
		default:
			return true;
		}
	}

	private boolean onContent(float x) {
		float left = contentFrame.getLeft() + contentFrame.getTranslationX();
		return x >= left && x <= left + contentFrame.getWidth();
	}

	private boolean nearEdge(float x) {
		float margin = 48 * getResources().getDisplayMetrics().density;
		return mode == RIGHT ? x > getWidth() - margin : x < margin;
	}
}
