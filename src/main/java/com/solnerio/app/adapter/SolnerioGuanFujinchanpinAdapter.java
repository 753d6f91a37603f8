/*
 * Backs a list of SolnerioGuanFujinchanpinBean products, writing the price, name and description
 * into each row and loading the image through Picasso only when a URL is present. The list comes
 * from the two-argument constructor or from notiDataChange, which only swaps the reference.
 * getCount calls size() without a null check, so a list must be in place before the adapter is
 * attached. Clicks are forwarded by position to the listener set through
 * setOnItemSelectedChangeListener.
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
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.SolnerioGuanFujinchanpinBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Lists nearby SolnerioGuanFujinchanpinBean products with image, name, new price and description.
 */
public class SolnerioGuanFujinchanpinAdapter extends BaseAdapter {

	private List<SolnerioGuanFujinchanpinBean> mPutAwayList;
	private Context mContext;
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener itemSelectedListener;



	/**
	 * This leaves mPutAwayList null, so notiDataChange must supply a list before the adapter is
	 * attached.
	 */
	public SolnerioGuanFujinchanpinAdapter(Context context) {
		this.mContext = context;
	}

	public SolnerioGuanFujinchanpinAdapter(Context mContext,
			List<SolnerioGuanFujinchanpinBean> mPutAway) {

		this.mContext = mContext;
		this.mPutAwayList = mPutAway;

	}

	@Override
	public int getCount() {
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

	/**
	 * Inflates and caches the views only for a new row, and recycled rows get their holder from
	 * the tag. The price, name, description and image are rewritten on every call.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        SolnerioGuanFujinchanpinBean mPutAwayBean;
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fujin_shangjia_chanpin_item, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.cardprice = (TextView) convertView
					.findViewById(R.id.textView2);
			holder.dist = (TextView) convertView
					.findViewById(R.id.dist);
			holder.name = (TextView) convertView
					.findViewById(R.id.textView1);
			holder.peisong = (TextView) convertView
					.findViewById(R.id.peisong);
			holder.price = (TextView) convertView
					.findViewById(R.id.textView8);
			holder.stock = (TextView) convertView
					.findViewById(R.id.textView4);

			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// The "¥:" prefix is joined to getNewprice by string concatenation, so the value appears
		// in its default string form right after the colon.
		holder.cardprice.setText("¥:" + mPutAwayBean.getNewprice());
		holder.name.setText(mPutAwayBean.getName());
		holder.price.setText(mPutAwayBean.getDesc());
		String imgurl = mPutAwayBean.getReduceurl();
        // An empty URL skips Picasso, which rejects an empty path, and shows default_loading
        // instead.
        if (StringUtil.isNotEmpty(imgurl)) {
            Picasso.with(mContext)
                    .load(imgurl)
                    .placeholder(R.drawable.projecticon_01)
                    .error(R.drawable.projecticon_01)
                    .fit()
                    .centerCrop()
                    .tag(mContext)
                    .into(holder.imageView);
        } else {
            holder.imageView.setImageResource(R.drawable.default_loading);
        }

		// A new listener per bind keeps the reported position in step with the recycled row's
		// current item.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				itemSelectedListener.onItemClicked(position);
			}
		});
		return convertView;

	}

	/**
	 * Only replaces the reference, so the caller must notify the list view afterwards.
	 */
	public void notiDataChange(List<SolnerioGuanFujinchanpinBean> mPutAway) {
		this.mPutAwayList = mPutAway;
	}



	public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
		this.itemSelectedListener = listener;
	}

	final class ViewHolder {
		ImageView imageView;
		TextView cardprice;
		TextView name;
		TextView price;
        TextView dist;
        TextView peisong;
        TextView stock;
	}

    /**
     * Wraps the given Volley queue in an ImageLoader that shares VolleyHttp's image cache and
     * stores it in imageLoader.
     */
    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }
}
