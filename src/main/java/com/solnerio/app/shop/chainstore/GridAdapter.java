/*
 * Turns an array of image URLs into square ImageViews for a grid, loads each one with Picasso and
 * reports taps by position to an ItemSelectedListener. The caller can mark one position as
 * selected, and the next bind reflects it in that view's selected state. A null array gives an
 * empty grid.
 */
package com.solnerio.app.shop.chainstore;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.squareup.picasso.Picasso;

/**
 * 订单详情里横向排列的评论图片，每格一张网络图片。格子边长与调用者设置的列宽相同
 * （R.dimen.dp 的 9.4 倍）。点击某格回调 onItemClicked(位置)，用于打开大图浏览。
 */
public class GridAdapter extends BaseAdapter {

	private Context mContext;
	private String[] imgUrls;
	/**
	 * -1 means no cell is selected, since no position ever equals it.
	 */
	private int selectedPosition = -1;
	private ItemSelectedListener l;
	private int size;

	public GridAdapter(Context context, String[] imgUrls) {
		this.mContext = context;
		this.imgUrls = imgUrls;
		// Cell edge in pixels, because getDimension returns pixels; if the dimen resolved to 2 px,
		// the edge would be (int) 18.8 = 18.
		this.size = (int) (context.getResources().getDimension(R.dimen.dp) * 9.4f);
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	public void setOnItemClickListener(ItemSelectedListener l) {
		this.l = l;
	}

	@Override
	public int getCount() {
		return imgUrls == null ? 0 : imgUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imgUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		// A new view gets the square layout and the crop scale once; a recycled view already
		// carries both.
		if (convertView == null) {
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		} else {
			imageView = (ImageView) convertView;
		}
		imageView.setSelected(position == selectedPosition);
		// Picasso 不接受空路径，空地址按 null 传入，只显示占位图
		String url = imgUrls[position];
		if (url != null && url.trim().length() == 0) {
			url = null;
		}
		Picasso.with(mContext).load(url)
				.placeholder(R.drawable.default_loading)
				.error(R.drawable.default_loading)
				.resize(size, size).centerCrop()
				.into(imageView);
		// The listener is replaced on every bind, so a recycled view reports its current position
		// and not the one it was created for.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (l != null) {
					l.onItemClicked(position);
				}
			}
		});
		return imageView;
	}
}
