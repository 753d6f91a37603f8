/*
 * Binds a list of ProductApprove items to rows of the item_product_approved layout, reusing row
 * views through a ViewHolder kept in each row's tag. Each row shows a checkbox that mirrors the
 * item's selected flag, three name fields, an optional thumbnail fetched through Volley, and an
 * audit label. Tapping the checkbox flips the flag in the shared list, reports the change to the
 * ItemSelectedListener and redraws the list. Tapping the row only reports its position. The
 * listener and the request queue are set after construction, and both must be in place before rows
 * are tapped or images load.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.ProductApprove;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class ProductApproveAdapter extends BaseAdapter {
	final class ViewHolder {
		ImageView imageView;
		CheckBox checkBox;
		TextView onename;
		TextView twoname;
		TextView name;
		TextView textView7;
	}

	private Context mContext;
	/**
	 * Backing list shared with the caller. Selection flags are written into its items directly, so
	 * the caller sees every toggle.
	 */
	private List<ProductApprove> mProductApproveList;
	private ItemSelectedListener l;

	public ProductApproveAdapter(Context context) {
		mContext = context;
	}

	public ProductApproveAdapter(Context context,
			List<ProductApprove> mProductApprove) {
		mContext = context;
		mProductApproveList = mProductApprove;
	}

	@Override
	public int getCount() {
		return mProductApproveList.size();
	}

	@Override
	public Object getItem(int position) {
		return mProductApproveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private RequestQueue rq;

	/**
	 * The item is looked up by position on every call. The holder only caches widget lookups,
	 * never item data.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 页面数据初始化的时候会执行
		final ProductApproveAdapter.ViewHolder holder;
		ProductApprove mProductApprove;
		if (convertView == null) {
			holder = new ViewHolder();
			mProductApprove = mProductApproveList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_product_approved, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);

			holder.onename = (TextView) convertView.findViewById(R.id.textView4);
			holder.twoname = (TextView) convertView.findViewById(R.id.textView5);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.textView7 = (TextView) convertView.findViewById(R.id.textView7);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox1);
			convertView.setTag(holder);
		} else {
			mProductApprove = mProductApproveList.get(position);
			holder = (ProductApproveAdapter.ViewHolder) convertView.getTag();
		}
		// Every widget is rebound on each call because a recycled row still shows the previous
		// item's values.
		holder.checkBox.setChecked(mProductApprove.isSelected());
		holder.onename.setText(mProductApprove.getOnename());
		// The second line joins twoname and threename with a dot, for example "B" and "C" become
		// "B.C".
		holder.twoname.setText(mProductApprove.getTwoname()+"."+mProductApprove.getThreename());
		holder.name.setText(mProductApprove.getName());
		
		if (ShopSP.isShowImageInList(mContext)) {
			final String imgurl = mProductApprove.getReduceurl();
			if(imgurl!=null&&StringUtil.isNotEmpty(imgurl.trim())){
			// The URL is stored on the ImageView so that a late response can be matched against
			// the row that asked for it.
			holder.imageView.setTag(imgurl);
			final ImageLoader.ImageListener defaultListener = ImageLoader.getImageListener(
					holder.imageView, R.drawable.default_loading,
					R.drawable.ic_error);
			ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// If the row was recycled for another item in the meantime, its tag holds a
					// different URL, so this response is dropped and an old image never lands on
					// the new item.
					if (imgurl.equals(holder.imageView.getTag())) {
						defaultListener.onResponse(response, isImmediate);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if (imgurl.equals(holder.imageView.getTag())) {
						defaultListener.onErrorResponse(error);
					}
				}
			};
			// The loader is built from the queue given to setRequestQueue and the image cache
			// shared through VolleyHttp.
			ImageLoader imageLoader = new ImageLoader(rq,
					VolleyHttp.getImgCache());
			imageLoader.get(imgurl, listener);
			}else{
				// Clearing the tag makes any pending response for this recycled row fail the URL
				// check above.
				holder.imageView.setTag(null);
				holder.imageView.setImageDrawable(null);
				holder.imageView.setBackgroundResource(R.drawable.default_loading);
			}
		}
		
		// Null is checked first because comparing a null Integer with 1 would unbox it and throw.
		// Only state 1 shows the approved label; every other state shows nothing.
		if(mProductApprove.getAuditstate()==null){
			holder.textView7.setText("");
		}else if(mProductApprove.getAuditstate()==1){
			holder.textView7.setText("审核通过");
		}else{
			holder.textView7.setText("");
		}
		
		// Listeners are rebound on each call so that the captured position follows the row's
		// current item. For example, tapping a checked box at position 3 clears item 3's flag,
		// calls onItemSelectedChanged(3, false) and redraws.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mProductApproveList.get(position).isSelected()) {
					mProductApproveList.get(position).setSelected(false);
					l.onItemSelectedChanged(position, false);
				} else {
					mProductApproveList.get(position).setSelected(true);
					l.onItemSelectedChanged(position, true);
				}
				notifyDataSetChanged();
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	/**
	 * This only swaps the list reference. Rows change on the next notifyDataSetChanged.
	 */
	public void notiDataChange(List<ProductApprove> mProductApprove) {
		mProductApproveList = mProductApprove;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	/**
	 * Must be called before rows are bound while list images are enabled, because each bind builds
	 * its loader from this queue.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		rq = requeue;
	}
}
