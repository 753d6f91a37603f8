/*
 * Binds a list of MyCollect entries to list rows, reusing each row's child views through a
 * ViewHolder stored as the row's tag. The list is supplied through setCollectList and read on
 * every getCount and getView call, so it has to be set before the adapter is attached. getView
 * fills the text, then picks an image and a badge from the ifDp, tokenid and mark fields. It also
 * wires a tap that opens one of three destinations and a long press that reports the position to
 * the listener given to setOnItemSelectedListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.MyCollect;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShowShopActivity;
import com.solnerio.app.firstapp.ZiYingProductDetailActivity2;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.loadImage.ImageLoad;
import com.solnerio.app.util.IntentUtil;

import java.util.List;

public class MyCollectAdapter extends BaseAdapter {

	/**
	 * Shared by getCount, getItem and getView and set only by setCollectList; getCount reads its
	 * size directly, so it must be set before the adapter is queried.
	 */
	private List<MyCollect> mycollects;
	private Context context;
	private LayoutInflater inflater;	
	protected  ImageLoader imageLoader = null;
	ImageLoad mimageLoader;
	private ItemSelectedListener l;

	/**
	 * Creates the inflater and ImageLoad helper once, so every getView call reuses them.
	 */
	public MyCollectAdapter(Context context, View.OnClickListener l) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		mimageLoader = new ImageLoad(this.context);
	}

	public int getCount() {
		return mycollects.size();
	}

	public Object getItem(int position) {
		return mycollects.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the entry, when the list
		// changes.
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Read before the recycle check so both branches and the click handlers, which capture it
		// as final, use this row's current entry.
		final MyCollect tempItem = mycollects.get(position);
		// No view to recycle: inflate and cache the child views in a ViewHolder tag; otherwise
		// reuse the tag from the earlier inflation.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_collect2, null);
			holder.collect_img = (ImageView) convertView
					.findViewById(R.id.collect_img);
			holder.collect_flag = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.collect_name = (TextView) convertView
					.findViewById(R.id.collect_name);
			holder.collect_time = (TextView) convertView
					.findViewById(R.id.collect_time);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.price);
			holder.tvNewPrice = (TextView) convertView
					.findViewById(R.id.new_price);
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		holder.collect_time.setText("收藏时间："+ tempItem.getCdate());
		holder.collect_name.setText(tempItem.getProdName());
		// Both price fields are hidden on every bind, so a recycled row never shows them.
		holder.tvNewPrice.setVisibility(View.GONE);
		holder.tvPrice.setVisibility(View.GONE);
		// ifDp 1 shows the entry's own image and a badge; any other value shows the fixed shop
		// image with the badge hidden.
		if (tempItem.getIfDp() == 1) {
			if (tempItem instanceof MyCollect) {
				String imgurl = tempItem.getImgurl();
				mimageLoader.DisplayImage(imgurl, holder.collect_img, false);

				// A positive tokenid shows the tuan badge whatever the mark; otherwise marks 1 and
				// 5 hide it and any other mark shows pin. For example tokenid 0 with mark 3 gives
				// pin.
				if (tempItem.getTokenid() > 0) {
					holder.collect_flag.setImageResource(R.drawable.tuan);
					holder.collect_flag.setVisibility(View.VISIBLE);

				} else if ((tempItem.getMark() == 1)) {
					holder.collect_flag.setVisibility(View.INVISIBLE);
				} else if ((tempItem.getMark() == 5)) {
					holder.collect_flag.setVisibility(View.INVISIBLE);
				} else {
					holder.collect_flag.setImageResource(R.drawable.pin);
					holder.collect_flag.setVisibility(View.VISIBLE);
				}
			}
		} else {
			holder.collect_flag.setVisibility(View.INVISIBLE);
			holder.collect_img.setImageResource(R.drawable.shop_img);
		}
		// A new listener is set on each bind so a recycled row acts on its current entry.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ifDp 0 opens ShowShopActivity with the product id as QIANYUEID. Any other ifDp
				// routes by mark. Display tests ifDp == 1, so a value such as 2 shows the shop
				// image yet is routed like a product.
				if (tempItem.getIfDp() == 0) {
					Intent intent = new Intent(context, ShowShopActivity.class);
					intent.putExtra("QIANYUEID", tempItem.getProductId());
					context.startActivity(intent);
				} else {
					// Mark 5 opens ZiYingProductDetailActivity2 with type 2 and bigType service;
					// every other mark is handed to IntentUtil.proIntentCollege with the mark and
					// tokenid.
					if ((tempItem.getMark() == 5)) {
						Intent intent = new Intent();
						intent.setClass(context,
								ZiYingProductDetailActivity2.class);
						intent.putExtra("CURPRODUCTID",
								tempItem.getProductId());
						intent.putExtra("Dist", tempItem.getDist());
						intent.putExtra("type", 2);
						intent.putExtra("bigType", "service");
						context.startActivity(intent);
					} else {
						IntentUtil.proIntentCollege(context, tempItem.getMark(),
								tempItem.getTokenid(), tempItem.getProductId(),
								0.0, 0);
					}

				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {	
				// setOnItemSelectedListener must have been called first. Returning true consumes
				// the press, so the tap handler does not run on release.
				l.onItemSelectedChanged(position, false);
				return true;
			}
		});

		return convertView;
	}

	public void setCollectList(List<MyCollect> list) {
		this.mycollects = list;
	}

	/**
	 * Holds the child views found once per inflated row so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView collect_img;
		ImageView collect_flag;
		TextView collect_name;
		TextView collect_time;
		TextView tvPrice;
		TextView tvNewPrice;
	}
	/**
	 * Replaces the listener for every row, including rows already bound, since the long-press
	 * handlers read the field only when fired.
	 */
	public void setOnItemSelectedListener(ItemSelectedListener l){
		this.l = l;
	}

}
