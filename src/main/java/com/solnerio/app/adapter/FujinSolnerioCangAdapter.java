/*
 * Shows BrandOrderBean items as rows with an optional logo, a labelled name and a labelled
 * address, reusing an order-row layout and hiding its other fields. getCount and getView read the
 * list last set by the constructor, setNlbList or notiDataChange. Views are recycled through a
 * ViewHolder kept in each view's tag, and row clicks go by position to the listener from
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
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FujinSolnerioCangAdapter extends BaseAdapter {
	private List<BrandOrderBean> mList;
	private Context context;
	private final String TOTAL_PRICE = "总价：";
	private final String NUMS = "数量：";
	private final String ORDER_NUMS = "下单时间：";
	protected ImageLoader imageLoader = null;
	private LayoutInflater inflater;
	private boolean isShowImageInLis;
    private ItemSelectedListener l;
	
	public FujinSolnerioCangAdapter(Context context, List<BrandOrderBean> list) {
		this.mList = list;
		this.context = context;
		// Read once here, so changing the image preference later only affects adapters created
		// afterwards.
		isShowImageInLis = ShopSP.isShowImageInList(context);
	}

	public static String getOrderStateByFlag(int state) {
		return null;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget asks for no rows.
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
		View view = convertView;
		ViewHolder holder;
		final BrandOrderBean tempItem;
		if (view == null) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			view = LayoutInflater.from(context).inflate(
					R.layout.item_listview_chain_store_order, null);
			holder.img = (ImageView) view.findViewById(R.id.imageView1);
			holder.tvName = (TextView) view.findViewById(R.id.item_shop_order);
			holder.tvTotalPrice = (TextView) view.findViewById(R.id.textView1);
			holder.tvNum = (TextView) view.findViewById(R.id.TextView02);
			holder.tvOrdernumber = (TextView) view.findViewById(R.id.TextView03);
			holder.tvState = (TextView) view.findViewById(R.id.TextView01);
			view.setTag(holder);
		} else {
			tempItem = mList.get(position);
			holder = (ViewHolder) view.getTag();
		}
		String imgurl = tempItem.getLogo();
		// When images are off, null is passed, so Picasso loads nothing and shows the placeholder
		// drawable.
		Picasso.with(context).load(isShowImageInLis ? imgurl : null)
				.placeholder(R.drawable.projecticon_01)// 设置占位图
				.error(R.drawable.projecticon_01)// 设置错误图片
				.fit().centerCrop().tag(context)
				.into(holder.img);
		holder.tvName.setText("仓名:"+tempItem.getName());
		// INVISIBLE rather than GONE keeps the hidden count, state and total-price fields taking
		// up space, so the remaining fields hold their positions in the shared layout.
		holder.tvNum.setVisibility(View.INVISIBLE);
		holder.tvState.setVisibility(View.INVISIBLE);
		holder.tvTotalPrice.setVisibility(View.INVISIBLE);
		holder.tvOrdernumber.setText("地址:"+tempItem.getAddress());
		// setTextSize(float) takes scaled pixels, so the address is drawn at 16sp.
		holder.tvOrdernumber.setTextSize(16);
     	// Rebound on each call because a recycled row may now show another position. l is read at
     	// click time, so it must be set before the first click.
     	view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		
		return view;
	}

	public void setNlbList(List<BrandOrderBean> list) {
		this.mList = list;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	class ViewHolder {
		ImageView img;
		TextView tvNum,  tvName, tvTotalPrice, tvOrdernumber, tvState;
	}
    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
    	this.l = l;
	}

	/**
	 * Swaps the list reference only; rows change on the widget's next pass.
	 */
	public void notiDataChange(List<BrandOrderBean> list) {
		this.mList = list;

	}

}
