/*
 * Binds a list of ShopApplyJiMai records to list rows. Each row shows the product name, a
 * review-state label taken from an integer code, the applicant's name and, when the stored
 * preference allows it, a thumbnail fetched through Volley's ImageLoader. Rows are recycled with a
 * ViewHolder kept in each view's tag, and a tap is passed on by position to the listener set
 * through setOnItemSelectedChangeListener. setRequestQueue has to run before any row with an image
 * URL is bound, because imageLoader starts out null. setNlbList and notiDataChange only replace
 * the list reference and do not call notifyDataSetChanged.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.ShopApplyJiMai;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class ShenHeJimaiAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	protected ImageLoader imageLoader = null;
	private List<ShopApplyJiMai> mList;
	private ItemSelectedListener l;
	/**
	 * Read once in the constructor, so a later change to the preference takes effect only in a new
	 * adapter.
	 */
	private boolean isShowImageInLis;

	public ShenHeJimaiAdapter(Context context, List<ShopApplyJiMai> mList) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.isShowImageInLis = ShopSP.isShowImageInList(context);
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the adapter can be attached before any data has
		// loaded.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final ShopApplyJiMai tempItem;
		// A view is inflated only when no recycled one is offered; otherwise the holder stored in
		// its tag is reused, and the item is fetched in both branches.
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			convertView = inflater.inflate(R.layout.item_listview_shenhe_jimai,
					null);

			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_shop_order);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.textView2);
			holder.tvContext = (TextView) convertView
					.findViewById(R.id.TextView01);

			convertView.setTag(holder);
		} else {
			tempItem = mList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		String imgurl = tempItem.getReduceurl();
		if (isShowImageInLis && StringUtil.isNotEmpty(imgurl)) {
			// The URL stored as the tag lets a response that arrives after this view has been
			// recycled for another row be recognised as stale.
			holder.img.setTag(imgurl);
			final ImageView view = holder.img;
			final String url = imgurl;
			ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					// Example: a view bound to item A and then rebound to item B now has B's URL
					// as its tag, so A's late response fails this check and is dropped.
					if (!url.equals(view.getTag())) {
						return;
					}
					// Volley's ImageLoader calls onResponse right away with a null bitmap when the
					// image is not cached, which shows the loading drawable until a second call
					// brings the real bitmap.
					if (response.getBitmap() != null) {
						view.setImageBitmap(response.getBitmap());
					} else {
						view.setImageResource(R.drawable.default_loading);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if (url.equals(view.getTag())) {
						view.setImageResource(R.drawable.default_loading);
					}
				}
			};
			imageLoader.get(imgurl, listener);
		} else {
			// Clearing the tag makes any pending response for an earlier URL fail the check above,
			// so no old bitmap lands in a row that shows no image.
			holder.img.setTag(null);
			holder.img.setImageDrawable(null);
			holder.img.setBackgroundResource(R.drawable.default_loading);
		}

		holder.tvName.setText(tempItem.getProdname());
		// Codes 0 to 4 each set a label; any other code falls to default and leaves tvPrice as it
		// was, so a recycled row keeps the previous row's label.
		switch (tempItem.getState()) {
		case 0:
			holder.tvPrice.setText("待审核");
			break;
		case 1:
			holder.tvPrice.setText("审核通过");
			break;
		case 2:
			holder.tvPrice.setText("审核驳回");
			break;
		case 3:
			holder.tvPrice.setText("取消寄卖");
			break;
		case 4:
			holder.tvPrice.setText("已退回剩余货物");
			break;
		default:
			break;
		}

		holder.tvContext.setText("申请人姓名：" + tempItem.getApplyname());
		// The listener is replaced on every bind so that the captured position matches the row now
		// shown; l must be set before the first tap.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return convertView;
	}

	public void setNlbList(List<ShopApplyJiMai> plist) {
		this.mList = plist;
	}

	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void notiDataChange(List<ShopApplyJiMai> plist) {
		this.mList = plist;
	}

	class ViewHolder {
		ImageView img;
		TextView tvName;
		TextView tvPrice;
		TextView tvContext;
	}

}
