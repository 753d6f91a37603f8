/*
 * Drives a ViewPager over a list of views and updates a title and the dot alphas on each page
 * change. Autoplay uses a main-thread Handler that reposts playRunnable every interval ms while
 * running is set. start schedules only when autoplay is on, the carousel is not already running
 * and there are at least two pages. Detaching the pager from its window calls stop, after which
 * start must be called again.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：ViewPager 显示一组图片，标题和指示点跟随当前页，开启自动播放后每隔 interval 毫秒翻一页。
 * 用法：new ImageCarousel(...).init(views, titles).startAutoPlay(); 再 start()。
 * ViewPager 离开窗口后自动停止。
 */
public class ImageCarousel {

	private static final float DOT_ALPHA_NORMAL = 0.4f;

	private final ViewPager viewPager;
	private final TextView titleView;
	private final List<View> dots;
	private final int interval;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<View> views = new ArrayList<View>();
	private String[] titles;
	private boolean autoPlay;
	private boolean running;

	private final Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			// Exits if stopped or emptied; otherwise it advances one page and reposts itself.
			if (!running || views.isEmpty()) {
				return;
			}
			// Wraps past the last page, e.g. with 3 views page 2 goes to (2 + 1) % 3 = 0.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % views.size(), true);
			handler.postDelayed(this, interval);
		}
	};

	public ImageCarousel(Context context, ViewPager viewPager, TextView titleView, List<View> dots, int interval) {
		this.viewPager = viewPager;
		this.titleView = titleView;
		this.dots = dots;
		this.interval = interval;
		viewPager.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				stop();
			}
		});
	}

	/** 设置轮播的图片和对应的标题 */
	public ImageCarousel init(List<? extends View> imageViews, String[] titles) {
		views.clear();
		views.addAll(imageViews);
		this.titles = titles;
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = views.get(position);
				// A view can have only one parent, so it is detached from any earlier container
				// before being added.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// Page 0 is shown without a page-change event, so its title and dot are set here.
		showPage(0);
		return this;
	}

	/** 开启自动播放，start() 后生效 */
	public ImageCarousel startAutoPlay() {
		autoPlay = true;
		return this;
	}

	/** 开始轮播 */
	public void start() {
		if (!autoPlay || running || views.size() < 2) {
			return;
		}
		running = true;
		handler.postDelayed(playRunnable, interval);
	}

	private void stop() {
		running = false;
		handler.removeCallbacks(playRunnable);
	}

	private void showPage(int position) {
		// Missing titles leave the text unchanged; the selected dot gets alpha 1 and every other
		// dot gets DOT_ALPHA_NORMAL.
		if (titleView != null && titles != null && position < titles.length) {
			titleView.setText(titles[position]);
		}
		if (dots != null) {
			for (int i = 0; i < dots.size(); i++) {
				View dot = dots.get(i);
				if (dot != null) {
					dot.setAlpha(i == position ? 1f : DOT_ALPHA_NORMAL);
				}
			}
		}
	}
}
