/*
 * Pages a fixed list of ImageViews through a pager, with each view serving many page positions. It
 * records which position currently owns each view, so a late destroy for an old position does not
 * remove a view that was already re-added for a newer one.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 轮播广告图。页数取 Integer.MAX_VALUE，第 position 页显示第 position % 图片数 张图，
 * 调用者从中间位置开始并不断前翻，就成了循环轮播。
 */
public class AdvertisePagerViewAdapter extends PagerAdapter {

	private List<ImageView> images;
	// 每张图当前挂在哪个页位置上
	private Map<View, Integer> viewPositions = new HashMap<View, Integer>();

	public AdvertisePagerViewAdapter(Context context, List<ImageView> images) {
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null or empty list reports zero pages, so instantiateItem's modulo is only reached
		// when there are pages to show.
		return images == null || images.size() == 0 ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The modulo maps the huge page range onto the real images; for example, with 3 images
		// page 7 shows image 7 % 3 = 1.
		ImageView imageView = images.get(position % images.size());
		// 同一张图可能仍挂在别的页位置上，先取下再加入
		if (imageView.getParent() != null) {
			((ViewGroup) imageView.getParent()).removeView(imageView);
		}
		container.addView(imageView);
		// Overwrites any earlier position for this view, so destroyItem always compares against
		// the latest placement.
		viewPositions.put(imageView, position);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// If the view has since been instantiated at another position, the stored number differs
		// and the view is left attached. An unknown view, or one whose stored position matches, is
		// removed.
		Integer current = viewPositions.get(object);
		if (current == null || current == position) {
			container.removeView((View) object);
		}
	}
}
