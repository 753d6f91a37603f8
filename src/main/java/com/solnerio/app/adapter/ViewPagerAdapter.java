/*
 * Serves a fixed list of prebuilt Views as ViewPager pages. A page's View is added to the
 * container when the pager creates the page and removed when the pager destroys it. Each View also
 * acts as its own page key, so isViewFromObject is an identity test.
 */
package com.solnerio.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 把一组已建好的页面视图交给 ViewPager，每个视图一页。
 */
public class ViewPagerAdapter extends PagerAdapter {

	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// The same View instance is added again whenever its page returns, so destroyItem must
		// already have detached it, because a View can have only one parent.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
