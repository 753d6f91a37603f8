/*
 * Shows PutAwayBean records in item_sudiputaway rows with price, stock, name, an optional image
 * and a selection checkbox. The action value given at construction fixes the checkbox mode. In
 * mode 0 a checkbox tap flips the bean's selected flag, reports the change to the
 * ItemSelectedListener and redraws the list. In mode 1 the checkbox is hidden. Because the
 * selection lives in the beans rather than in the views, it survives row recycling. Clicks on a
 * row report its position to the same listener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 上下架列表视图
 * 
 */
public class ZhushouShangxiajiaAdapter extends BaseAdapter {

	private Context mContext;
	private List<PutAwayBean> mPutAwayList;
	private ItemSelectedListener itemSelectedListener;
	/**
	 * Fixed for the adapter's lifetime. With a value other than 0 or 1, the checkbox stays visible
	 * but this code attaches no click handler to it.
	 */
	private int action;// 0 可勾选 1 隐藏CheckBox

	/**
	 * Leaves the list null and action 0; notiDataChange must supply a list before the adapter is
	 * queried.
	 */
	public ZhushouShangxiajiaAdapter(Context context) {
		this.mContext = context;
	}

	public ZhushouShangxiajiaAdapter(Context context, List<PutAwayBean> mPutAway, int actions) {
		this.mContext = context;
		this.mPutAwayList = mPutAway;
		this.action = actions;
	}

	@Override
	public int getCount() {
		// Reads the list's size directly, so a list must have been set.
		return mPutAwayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPutAwayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final PutAwayBean mPutAwayBean;
		if (convertView == null) {
			holder = new ViewHolder();

			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sudiputaway, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.imageFlag = (ImageView) convertView.findViewById(R.id.imageView3);
			holder.tuijian_shangpins = (ImageView) convertView.findViewById(R.id.tuijian_shangpins);
			holder.cardprice = (TextView) convertView.findViewById(R.id.item_tv_cardprice);
			holder.cuxiaoprice = (TextView) convertView.findViewById(R.id.item_tv_cuxiaoprice);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.money = (TextView) convertView.findViewById(R.id.item_tv_money);
			holder.stock = (TextView) convertView.findViewById(R.id.item_tv_stock);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);

			holder.view_cuxiaoprice = (LinearLayout) convertView.findViewById(R.id.view_cuxiaoprice);
			holder.view_money = (LinearLayout) convertView.findViewById(R.id.view_money);

			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// The checked state is restored from the bean on each bind, so a recycled row shows its
		// own item's selection, not the previous one's.
		holder.checkBox.setChecked(mPutAwayBean.isSelected());
		holder.cardprice.setText(String.valueOf(mPutAwayBean.getNewprice()));
		holder.stock.setText(String.valueOf(mPutAwayBean.getStock()));
		holder.name.setText(mPutAwayBean.getName());
		// Money, promo price and the recommend badge are bound only when tokenid is -1 or 0, and
		// cleared otherwise.
		if (mPutAwayBean.getTokenid() == -1 || mPutAwayBean.getTokenid() == 0) {
			holder.money.setText(String.valueOf(mPutAwayBean.getMoney()));
			holder.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));
			if (mPutAwayBean.getMark() == 2) {
				holder.tuijian_shangpins.setVisibility(View.VISIBLE);
			} else {
				holder.tuijian_shangpins.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.money.setText("");
			holder.cuxiaoprice.setText("");
			holder.tuijian_shangpins.setVisibility(View.INVISIBLE);
		}
		// Images load only when the ShopSP list-image setting is on for this context.
		if (ShopSP.isShowImageInList(mContext)) {
			String imgurl = mPutAwayBean.getReduceurl();
			// An empty URL is passed as null, because Picasso rejects an empty path but shows the
			// placeholder for a null one.
			Picasso.with(mContext).load(imgurl != null && imgurl.isEmpty() ? null : imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
					.fit().centerCrop().tag(mContext).into(holder.imageView);

		}

		// The listener is replaced on every bind, so the captured position always matches the item
		// now in this row.
		if (action == 0) {
			holder.checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Toggles the stored flag. For example, an unselected item becomes selected
					// and the listener gets (position, true). notifyDataSetChanged then rebinds so
					// the checkbox matches the bean.
					if (mPutAwayList.get(position).isSelected()) {
						mPutAwayList.get(position).setSelected(false);
						itemSelectedListener.onItemSelectedChanged(position, false);
					} else {
						mPutAwayList.get(position).setSelected(true);
						itemSelectedListener.onItemSelectedChanged(position, true);
					}
					ZhushouShangxiajiaAdapter.this.notifyDataSetChanged();
				}
			});
		} else if (action == 1) {// 不显示CheckBox
			// Since action never changes, a hidden checkbox never has to be shown again on a
			// recycled row.
			holder.checkBox.setVisibility(View.GONE);
		}
		// Calls itemSelectedListener directly, so setOnItemSelectedChangeListener must run before
		// any row is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				itemSelectedListener.onItemClicked(position);
			}
		});
		return convertView;
	}

	final class ViewHolder {
		TextView cardprice;
		TextView cuxiaoprice;
		TextView name;
		ImageView imageView;
		ImageView tuijian_shangpins;
		TextView money;
		TextView stock;
		CheckBox checkBox;
		ImageView imageFlag;
		LinearLayout view_money;
		LinearLayout view_cuxiaoprice;
	}

	protected ImageLoader imageLoader = null;

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAway) {
		mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	/**
	 * Builds a Volley ImageLoader over VolleyHttp's shared image cache.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
