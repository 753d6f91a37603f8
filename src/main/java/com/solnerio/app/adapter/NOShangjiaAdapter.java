/*
 * Lists PutAwayBean products in rows with a checkbox, image, name, card price, stock and either
 * price fields or a flag icon. The action chosen at construction decides whether checkboxes toggle
 * selection or are hidden. Selection lives on the beans in the shared list: a checkbox click flips
 * it there, tells the listener, then redraws. Row and checkbox clicks both call the
 * ItemSelectedListener, so it must be set before use.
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

public class NOShangjiaAdapter extends BaseAdapter{
	private Context mContext;
	private List<PutAwayBean> mPutAwayList;
	private ItemSelectedListener l;
    protected ImageLoader imageLoader = null;
    /**
     * Fixed at construction; the one-argument constructor leaves it at 0.
     */
    private int action;
	/**
	 * Leaves the list null, so notiDataChange must supply one before the adapter is asked for its
	 * count.
	 */
	public NOShangjiaAdapter(Context mContext) {
		this.mContext=mContext;
	}
	
	public NOShangjiaAdapter(Context mContext,List<PutAwayBean> mPutAway,int action) {
		this.mContext=mContext;
		mPutAwayList=mPutAway;
		this.action = action;
	}

	

	@Override
	public int getCount() {
		// No null guard, unlike the other adapters.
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
		ViewHolder holder=null;
		// Inflates the row once and stores its views in a holder kept as the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=LayoutInflater.from(mContext).inflate(R.layout.item_putaway, null);
			holder.imageView=(ImageView) convertView.findViewById(R.id.imageView1);
			holder.imageFlag=(ImageView) convertView.findViewById(R.id.imageView3);
			holder.cardprice=(TextView) convertView.findViewById(R.id.item_tv_cardprice);
			holder.cuxiaoprice=(TextView) convertView.findViewById(R.id.item_tv_cuxiaoprice);
			holder.name=(TextView) convertView.findViewById(R.id.textView1);
			holder.money=(TextView) convertView.findViewById(R.id.item_tv_money);
			holder.stock = (TextView) convertView.findViewById(R.id.item_tv_stock);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.view_cuxiaoprice=(LinearLayout) convertView.findViewById(R.id.view_cuxiaoprice);
			holder.view_money=(LinearLayout) convertView.findViewById(R.id.view_money);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		PutAwayBean item = mPutAwayList.get(position);
		// Rebinding the checked state from the bean stops a recycled checkbox showing the previous
		// item's selection.
		holder.checkBox.setChecked(item.isSelected());
		holder.cardprice.setText(String.valueOf(item.getCardprice()));
		holder.stock.setText(String.valueOf(item.getStockres()));
		holder.name.setText(item.getName());
		
		// A tokenid other than -1 or 0 shows the tuan flag and clears money and promo prices,
		// which are written only in the else branch.
		if(item.getTokenid()!=-1&&item.getTokenid()!=0){
			holder.imageFlag.setVisibility(View.VISIBLE);
			holder.imageFlag.setImageResource(R.drawable.tuan);
			holder.money.setText("");
			holder.cuxiaoprice.setText("");
		}else{
			holder.money.setText(String.valueOf(item.getMoney()));
			holder.cuxiaoprice.setText(String.valueOf(item.getCuxiaoprice()));
			// Mark 2 shows the pin flag; other marks hide it with INVISIBLE, which keeps its space
			// in the layout.
			if(item.getMark()==2){
				holder.imageFlag.setImageResource(R.drawable.pin);
				holder.imageFlag.setVisibility(View.VISIBLE);
			}else{
				holder.imageFlag.setVisibility(View.INVISIBLE);
			}
		}
		
		// The preference is read on every bind here, so a change shows on the next redraw.
		if(ShopSP.isShowImageInList(mContext)){
			String imgurl = item.getReduceurl();
	        Picasso.with(mContext)
	                .load(imgurl)
			.placeholder(R.drawable.projecticon_01)
			.error(R.drawable.projecticon_01) 
			.fit()
			.centerCrop()
	                .tag(mContext)
	                .into(holder.imageView);
		}
	    // action 0: items can be selected, action 1: view only
	    if(action==0){
	      holder.checkBox.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads through mPutAwayList at click time, so it toggles whichever bean sits
					// at that position in the current list.
					if(mPutAwayList.get(position).isSelected()){
						mPutAwayList.get(position).setSelected(false);
						l.onItemSelectedChanged(position, false);
					}else{
						mPutAwayList.get(position).setSelected(true);
						l.onItemSelectedChanged(position, true);
					}
					// Redraws so every checkbox again matches its bean.
					notifyDataSetChanged();
				}
			}); 
	    }else if(action==1){
	    	// GONE also drops the checkbox from the layout; no click listener is attached in this
	    	// mode.
	    	holder.checkBox.setVisibility(View.GONE);
	    }
		// Replaced on each bind so the reported position follows recycling.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}
	
	/**
	 * Swaps the reference only; the view refreshes on the next notifyDataSetChanged.
	 */
	public void notiDataChange(List<PutAwayBean> mPutAway){
		mPutAwayList=mPutAway;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l=l;
	}
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	final class ViewHolder{
		TextView cardprice;
		TextView cuxiaoprice;
		TextView stock;
		TextView name;
		TextView money;
		ImageView imageView;
		ImageView imageFlag;
		CheckBox checkBox;
		LinearLayout view_cuxiaoprice;
		LinearLayout view_money;
	}
	

}
