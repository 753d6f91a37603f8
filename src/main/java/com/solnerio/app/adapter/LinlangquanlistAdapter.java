/*
 * Binds a list of bill items to rows that show a thumbnail, a name, a price in yuan and a fixed
 * validity text. Rows are recycled through a ViewHolder kept in the view's tag. A tap on a row is
 * forwarded to the optional ItemSelectedListener. notiDataChange swaps the list and also triggers
 * a redraw.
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
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.view.textdrawable.DrawableProvider;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LinlangquanlistAdapter extends BaseAdapter {
	
	private RequestQueue rq;
	private Context mContext;
	private List<ShopBillBean> items;
	private double usefreezeIntegral;
	private double curmone;
	private ItemSelectedListener l;
	private final String ADD_COLOR = "#eb4f38";
	private final String ADD_FLAG = "+";
	
	private final String REDUCE_COLOR = "#33475f";
	private final String REDUCE_FLAG = "-";
	
	private final String FREEZE_COLOR = "#a9b7b7";
	
	private DrawableProvider provider;
	/**
	 * This constructor also fetches the app-wide Volley request queue. The three-argument
	 * constructor sets the listener instead and leaves the queue unset.
	 */
	public LinlangquanlistAdapter(Context mContext, List<ShopBillBean> strs) {
		this.mContext = mContext;
		this.items = strs;
		rq = VolleyHttp.getAppRequestQueue(mContext);
	}
	public LinlangquanlistAdapter(Context mContext, List<ShopBillBean> strs, ItemSelectedListener l) {
		this.mContext = mContext;
		this.items = strs;
		this.l = l;
	}
	
	public void setOnItemSelectedListener(ItemSelectedListener l){
		this.l = l;
	}
	
	@Override
	public int getCount() {
		// The list must not be null; no empty fallback is used here.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_linlangquan_list, null);
			
			holder = new ViewHolder();
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
			holder.item_price = (TextView) convertView.findViewById(R.id.item_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		ShopBillBean bean = items.get(position);
		
		holder.item_name.setText(bean.getName());
		
		// The current total is shown with two decimals after the yuan sign, for example 12.5
		// becomes "¥12.50" if keepTwoDecimal pads as its name says.
		holder.item_price.setText("¥"+DoubleUtil.keepTwoDecimal(bean.getCurrenttotal()));
		
		// Every item shows the same fixed validity text, whatever the record holds.
		holder.item_time.setText("长期有效");
		
		// The request is tagged with the context so all loads for the screen can be paused or
		// cancelled as a group.
		Picasso.with(mContext).load(bean.getReduisurl()).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
		.fit().centerCrop().tag(mContext).into(holder.imageView1);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The listener is optional here: a tap with no listener set is ignored.
				if(LinlangquanlistAdapter.this.l!=null){
					LinlangquanlistAdapter.this.l.onItemClicked(position);
				}
			}
		});
		
		return convertView;
	}

	final class ViewHolder {
		ImageView imageView1;
		TextView item_name,item_time,item_price;
	}

	/**
	 * Unlike the other adapters' methods of the same name, this one also calls
	 * notifyDataSetChanged, so the view refreshes right away.
	 */
	public void notiDataChange(List<ShopBillBean> listAll) {
		this.items = listAll;
		notifyDataSetChanged();
	}
}
