/*
 * Adapter that draws a grid of local images from a list of string maps. Each cell is a square
 * FrameLayout holding the photo and a check-mark overlay; it is built once and reused through a
 * ViewHolder stored in the view's tag. Images load through Picasso, and the check mark's
 * visibility is set on every bind, so a recycled cell never keeps the previous item's state. The
 * list is held by reference, so changes made by its owner appear once the adapter is notified.
 */
package com.solnerio.app.picture;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solnerio.app.firstapp.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 相册选图宫格：每格显示一张本地图片（"path"），"check" 为 "true" 时右上角显示选中标记。
 * 点击由 PhotoAlbumChoiceActivity 按位置处理。
 */
public class PhotoAlbumChoiceAdapter extends BaseAdapter {

	private final String PATH = "path";
	private final String CHECK = "check";
	private ArrayList<HashMap<String, String>> list;
	private Context mContext;

	public PhotoAlbumChoiceAdapter(ArrayList<HashMap<String, String>> list, Context context) {
		this.list = list;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as an empty grid.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// 正方形格子：高度取宽度
			FrameLayout cell = new FrameLayout(mContext) {
				@Override
				protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
					// Passing the width spec as the height spec makes each cell as tall as it is
					// wide, whatever height the grid offers.
					super.onMeasure(widthMeasureSpec, widthMeasureSpec);
				}
			};
			holder.img = new ImageView(mContext);
			holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(holder.img, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			holder.imgCheck = new ImageView(mContext);
			holder.imgCheck.setImageResource(R.drawable.ic_selected);
			cell.addView(holder.imgCheck, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
					Gravity.TOP | Gravity.RIGHT));
			convertView = cell;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HashMap<String, String> item = list.get(position);
		// Loading into a reused ImageView makes Picasso cancel the earlier request for it, so a
		// recycled cell does not show the previous photo. fit() defers decoding until the view has
		// a size, and the placeholder shows until then.
		Picasso.with(mContext).load(new File(item.get(PATH)))
				.placeholder(R.drawable.default_loading)
				.fit().centerCrop()
				.into(holder.img);
		// Only the exact string true shows the mark; a missing or other value hides it. INVISIBLE
		// keeps the overlay's layout space.
		if ("true".equals(item.get(CHECK))) {
			holder.imgCheck.setVisibility(View.VISIBLE);
		} else {
			holder.imgCheck.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	final class ViewHolder {
		ImageView img;
		ImageView imgCheck;
	}
}
