/*
 * Binds items waiting to be put on sale to rows that show a checkbox, an image, a name, a card
 * price, a promotion price, a money value, a stock figure and a flag image. The action value is
 * fixed at construction and decides how the checkbox works: 0 lets it toggle each item's selected
 * flag and report the change, and 1 hides it. Selection state lives in the beans themselves, so it
 * survives row recycling and list refreshes. setOnItemSelectedChangeListener must be called before
 * any row or checkbox is tapped, because both handlers call the listener directly.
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

public class LinshouWeishangjiaAdapter extends BaseAdapter{


	private List<PutAwayBean> mPutAwayList;
	private Context mContext;
	private ItemSelectedListener l;
	private  int action;
	/**
	 * Leaves the list null; notiDataChange must give a list before the adapter is attached, since
	 * getCount does not check for null.
	 */
	public LinshouWeishangjiaAdapter(Context context){
		this.mContext = context;
	}
	public LinshouWeishangjiaAdapter(Context context,List<PutAwayBean> mPutAway,int action){
		this.mContext = context;
		this.mPutAwayList = mPutAway;
		this.action = action;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		PutAwayBean mPutAwayBean;
		
		if(convertView == null){
			holder = new ViewHolder();
			
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sudiputaway, null);
		
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.imageFlag = (ImageView) convertView.findViewById(R.id.imageView3);
			holder.cardprice = (TextView) convertView.findViewById(R.id.item_tv_cardprice);
			holder.cuxiaoprice = (TextView) convertView.findViewById(R.id.item_tv_cuxiaoprice);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.money = (TextView) convertView.findViewById(R.id.item_tv_money);
			holder.stock = (TextView) convertView.findViewById(R.id.item_tv_stock);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.view_cuxiaoprice = (LinearLayout) convertView.findViewById(R.id.view_cuxiaoprice);
			holder.view_money = (LinearLayout) convertView.findViewById(R.id.view_money);

			convertView.setTag(holder);
		}else{
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// The checkbox is set from the bean on every bind, so a recycled row never keeps the
		// previous item's tick.
		holder.checkBox.setChecked(mPutAwayBean.isSelected());
		holder.cardprice.setText(String.valueOf(mPutAwayBean.getCardprice()));
		// Stock is always shown as "0", whatever the bean holds.
		holder.stock.setText("0");
		holder.name.setText(mPutAwayBean.getName());
		//价钱只在 tokenid 为 -1 或 0 的时候设置
		long tokenid =  mPutAwayBean.getTokenid();
		if(tokenid == -1 || tokenid ==0){
			holder.money.setText(String.valueOf(mPutAwayBean.getMoney()));
			holder.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));
		
			// Within that case, only mark 2 shows the flag image.
			if(mPutAwayBean.getMark() != 2){
				holder.imageFlag.setVisibility(View.INVISIBLE);
			}else{
				holder.imageFlag.setVisibility(View.VISIBLE);
			}
		}else{
			holder.money.setText("");
			holder.cuxiaoprice.setText("");
			holder.imageFlag.setVisibility(View.VISIBLE);
		}
		// The image setting is read on every bind, so a change takes effect on the next redraw.
		if(ShopSP.isShowImageInList(mContext)){
			String imgurl = mPutAwayBean.getReduceurl();
			Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.imageView);
		}else{
			// Cancelling first stops an earlier request for this recycled view from finishing
			// later and putting another item's image here.
			Picasso.with(mContext).cancelRequest(holder.imageView);
			holder.imageView.setImageDrawable(null);
		}
				
		// With any action value other than 0 or 1, the checkbox stays visible but gets no click
		// handler from this method.
		if(action == 0){
			holder.checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Flips the bean's selected flag, reports the new state to the listener, then
					// redraws so that setChecked above shows the bean's state.
					if(mPutAwayList.get(position).isSelected()){
						mPutAwayList.get(position).setSelected(false);
						l.onItemSelectedChanged(position, false);
					}else{
						mPutAwayList.get(position).setSelected(true);
						l.onItemSelectedChanged(position, true);
					}
					
					notifyDataSetChanged();
				}
			});
		}else if(action==1){
			holder.checkBox.setVisibility(View.GONE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	final class ViewHolder{
		ImageView imageView,imageFlag;
		TextView cardprice;
		TextView cuxiaoprice;
		TextView name;
		TextView money;
		TextView stock;
		CheckBox checkBox;
		LinearLayout view_cuxiaoprice,view_money;
	}
	
	
	/**
	 * Only replaces the list; call notifyDataSetChanged afterwards to redraw.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAway){
		mPutAwayList = mPutAway;
	}
	
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l = l;
	}
	
	protected ImageLoader imageLoader = null;
	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	
	
	
}
