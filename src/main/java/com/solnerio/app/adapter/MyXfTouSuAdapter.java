/*
 * Binds complaint records to list rows using the xf_tousu layout, showing a MyXfBean's name, order
 * number, complaint time, complaint result and an image loaded through Picasso. setXfBeans and
 * setSupplyBeans each clear the other list, so at most one list backs the adapter, and count and
 * item lookups check the xf list first. getView inflates a row only when none is recycled, caches
 * its views in a ViewHolder stored as the row's tag, and rebinds every field for the current
 * position. Clicks and long presses are passed by position to the ItemSelectedListener when one is
 * set; a MySupplyBean row gets handlers but no field values.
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
import com.solnerio.app.bean.MySupplyBean;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyXfTouSuAdapter  extends BaseAdapter {
	private Context mContext;
	private List<MySupplyBean> supplyBeans;
	private List<MyXfBean> xfBeans;
	private LayoutInflater inflater;
	private ItemSelectedListener listener;

	public MyXfTouSuAdapter(Context ctx){
		this.mContext = ctx;
		this.inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		// Returns 0 when neither list has been set, so an adapter with no data shows an empty
		// list.
		return (xfBeans != null) ? xfBeans.size() :
				((supplyBeans != null) ? supplyBeans.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (xfBeans != null) ? xfBeans.get(position) :
				((supplyBeans != null) ? supplyBeans.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView ,
	         ViewGroup parent) {
			Object tempItem;
			final ViewHolder holder ;
			// Inflation and view lookups happen only for a new row; a recycled row gets its cached
			// holder back from the tag.
			if (convertView == null) {
				holder = new ViewHolder();
				tempItem = getData(position);
				convertView = inflater.inflate(R.layout
						.xf_tousu, null);
				holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
				holder.img = (ImageView) convertView.findViewById(R.id.img_xf_supply);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_xf_supply);
				holder.complaintime = (TextView) convertView.findViewById(R.id.complaintime);
				holder.complainresult = (TextView)convertView.findViewById(R.id.complainresult);
				holder.tvState    = (TextView)convertView.findViewById(R.id.tv_xf_state);
				convertView.setTag(holder);
			} else {
				tempItem = getData(position);
				holder = (ViewHolder) convertView.getTag();
			}
			// Only MyXfBean items are bound; for any other item the recycled row keeps the text it
			// last showed.
			if(tempItem instanceof MyXfBean){
				holder.tvName.setText(((MyXfBean)tempItem).getName());
				holder.orderid.setText("订单号："+((MyXfBean)tempItem).getValidated());

				holder.complaintime.setText("投诉时间:"+((MyXfBean)tempItem).getComplaintime());
				// complainresult 0, 1 and 2 each pick their own result label; any other value
				// shows the not-yet-handled text.
				if(((MyXfBean)tempItem).getComplainresult()==0){
					holder.complainresult.setText("投诉结果:会员爽约");
				}else if(((MyXfBean)tempItem).getComplainresult()==1){
					holder.complainresult.setText("投诉结果:卖方违约");
				}
				else if(((MyXfBean)tempItem).getComplainresult()==2){
					holder.complainresult.setText("投诉结果:双方不违约");
				}else{
					holder.complainresult.setText("暂未处理");
				}

				String imgurl = ((MyXfBean)tempItem).getImgurl();
				if(StringUtil.isNotEmpty(imgurl)){
					Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01)
							.error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.img);
				}else{
					// With no URL, any pending Picasso load for this recycled ImageView is
					// cancelled first, so an earlier item's image cannot land on this row after
					// the default icon is set.
					Picasso.with(mContext).cancelRequest(holder.img);
					holder.img.setImageResource(R.drawable.projecticon_01);
				}


				// tvState is made visible and emptied on each bind, so a recycled row never shows
				// state text left over from another item.
				holder.tvState.setVisibility(View.VISIBLE);

				((MyXfBean) tempItem).getIscomment();
				holder.tvState.setText("");

			}
			// Handlers are reattached on each bind so the final position they capture is this
			// row's current one.
			convertView.setOnClickListener(new View.OnClickListener() {@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClicked(position);
				}
			}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				public boolean onLongClick(View v) {
					if (listener != null) {
						listener.onItemSelectedChanged(position, false);
					}
					// Returning false leaves the long press unconsumed, so the view can also run
					// its normal click when the press is released.
					return false;
				}
			});
			return convertView;
	}
	
	
	public List<MySupplyBean> getSupplyBeans() {
		return supplyBeans;
	}

	/**
	 * Setting one list clears the other; otherwise the xf list, checked first, would hide the new
	 * supply list.
	 */
	public void setSupplyBeans(List<MySupplyBean> supplyBeans) {
		this.xfBeans = null;
		this.supplyBeans = supplyBeans;
	}
	public List<MyXfBean> getXfBeans() {
		return xfBeans;
	}
	public void setXfBeans(List<MyXfBean> xfBeans) {
		this.supplyBeans = null;
		this.xfBeans = xfBeans;
	}
	
	public void setRequestQueue(RequestQueue queue) {
		new ImageLoader(queue,VolleyHttp.getImgCache());
	}

	public Object getData(int id) {
		return (xfBeans != null) ? xfBeans.get(id) :
			((supplyBeans != null) ? supplyBeans.get(id) : null);
	}
	public void setOnItemClickAndLongClick(ItemSelectedListener listener) {
		this.listener = listener;
	}
	class ViewHolder {
		TextView orderid;//订单号
		TextView tvName;//名称
		TextView complaintime;//投诉时间
		TextView complainresult;//投诉结果
		ImageView img;//图标
		TextView tvState;

	}
}
