/*
 * Converts dp to pixels, reads the screen width, and sizes a ListView or an ImageView from its
 * content.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 尺寸换算与按内容调整控件大小
 */
public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 15dp at density 1.5 gives
		// 22.5 + 0.5, which becomes 23px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 屏幕宽度（像素）
	 */
	public static int getScreeWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 按所有条目的高度之和设置 ListView 的高度（ListView 放在 ScrollView 中时用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A 0 spec is UNSPECIFIED, so each item reports its natural height; each item is
			// inflated fresh with no convertView.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * 按给定宽度等比例显示图片：宽为 width，高按图片的宽高比计算
	 */
	public static void dispalyImage(ImageView imageView, Bitmap bitmap, int width) {
		if (bitmap == null || bitmap.getWidth() == 0) {
			return;
		}
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		// The long cast keeps width × height from overflowing int, e.g. width 300 with an 800×600
		// bitmap gives 300*600/800 = 225.
		int height = (int) ((long) width * bitmap.getHeight() / bitmap.getWidth());
		if (params == null) {
			params = new ViewGroup.LayoutParams(width, height);
		} else {
			params.width = width;
			params.height = height;
		}
		imageView.setLayoutParams(params);
		imageView.setImageBitmap(bitmap);
	}
}
