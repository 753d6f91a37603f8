/*
 * Binds PutAwayBean items to item_putaway rows, showing the name, new price and stock. Depending
 * on tokenid and mark, it also shows money, a promotion price, a flag image and a price block. A
 * thumbnail is loaded with Picasso only while ShopSP reports that list images are on. Fields that
 * the tokenid and mark branches change are reset at the start of every bind, so a recycled row
 * does not keep another item's layout. The list must come from the three-argument constructor or
 * notiDataChange before rows are requested, and taps go by position to the listener from
 * setOnItemSelectedChangeListener.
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

public class CityDailiPutAwayAdapter extends BaseAdapter
{
    private List<PutAwayBean> mPutAwayList;
    private Context mContext;
    private ItemSelectedListener l;
    private int action;
    protected ImageLoader imageLoader = null;

    public CityDailiPutAwayAdapter(Context context)
    {
        mContext = context;
    } 

    public CityDailiPutAwayAdapter(Context context, List<PutAwayBean> putAway, int action)
    {
        mContext = context;
        mPutAwayList = putAway;
        this.action = action;
    }
	

    public int getCount()
    {
        return mPutAwayList.size();
    }

    public Object getItem(int position)
    {
        return mPutAwayList.get(position);
    }
    public long getItemId(int position)
    {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        PutAwayBean mPutAwayBean;
        if (convertView == null) {
            holder = new ViewHolder();
            mPutAwayBean=mPutAwayList.get(position);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_putaway, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.imageFlag = (ImageView) convertView.findViewById(R.id.imageView3);
            holder.cardprice = (TextView) convertView.findViewById(R.id.item_tv_cardprice);
            holder.cuxiaoprice = (TextView) convertView.findViewById(R.id.item_tv_cuxiaoprice);
            holder.name = (TextView) convertView.findViewById(R.id.textView1);
            holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
            // The layout's original label text is captured once, at inflate time, so that each
            // later bind can restore it after a mark 5 row has replaced it.
            holder.textView3Text = holder.textView3.getText();
            holder.money = (TextView) convertView.findViewById(R.id.item_tv_money);
            holder.stock = (TextView) convertView.findViewById(R.id.item_tv_stock);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            holder.view_cuxiaoprice= (LinearLayout) convertView.findViewById(R.id.view_cuxiaoprice);
            holder.view_money = (LinearLayout) convertView.findViewById(R.id.view_money);
            holder.llprice = (LinearLayout) convertView.findViewById(R.id.ll_price);
            convertView.setTag(holder);
        } else {
        	// The bean is fetched in both branches, so a recycled row is rebound to the item at
        	// the current position.
        	mPutAwayBean=mPutAwayList.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        // The checked state is copied from the bean even though the box is hidden further down on
        // every bind.
        holder.checkBox.setChecked(mPutAwayBean.isSelected());
        holder.cardprice.setText(String.valueOf(mPutAwayBean.getNewprice()));
        holder.stock.setText(String.valueOf(mPutAwayBean.getStock()));
        holder.name.setText(mPutAwayBean.getName());
        // This line and the next two undo everything the mark 5 branch alters: the label text, the
        // price block visibility and, through the stock line above, the stock text.
        holder.price.setText("单价:");
        holder.textView3.setText(holder.textView3Text);
        holder.llprice.setVisibility(View.VISIBLE);
        // A tokenid of -1 or 0 takes this branch, which sets money and promotion price. Any other
        // tokenid shows the "tuan" flag and clears both.
        if( mPutAwayBean.getTokenid()== -1||mPutAwayBean.getTokenid() == 0){
            holder.money.setText(String.valueOf(mPutAwayBean.getMoney()));
            holder.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));
            // With tokenid 0 and mark 2, money and promotion price are filled and the flag shows
            // the pin drawable. With mark 5, the label reads "单价：", the stock field shows the new
            // price instead of the stock, and the price block and flag are hidden.
            if(mPutAwayBean.getMark() == 2){
                holder.imageFlag.setImageResource(R.drawable.pin);
                holder.imageFlag.setVisibility(View.VISIBLE);
            }else if(mPutAwayBean.getMark() == 5){
                holder.textView3.setText("单价：");
                // The stock TextView is reused here to carry the new price.
                holder.stock.setText(String.valueOf(mPutAwayBean.getNewprice()));
                holder.llprice.setVisibility(View.INVISIBLE);
                holder.imageFlag.setVisibility(View.INVISIBLE);
            }else{
                holder.imageFlag.setVisibility(View.INVISIBLE);
            }
        } else{
            // Both amounts are cleared rather than left alone, because a recycled row would
            // otherwise keep the previous item's values.
            holder.money.setText("");
            holder.cuxiaoprice.setText("");
            holder.imageFlag.setVisibility(View.VISIBLE);
            holder.imageFlag.setImageResource(R.drawable.tuan);
        }

        // The setting is read on every bind, so a change takes effect as rows are rebound. While
        // it is off, this method does not touch the ImageView.
        if(ShopSP.isShowImageInList(mContext)){
            String imgurl  = mPutAwayBean.getReduceurl();
            // The placeholder shows while loading and the error drawable on failure. fit() sizes
            // the image to the ImageView's bounds and centerCrop() fills them by cropping. Tagging
            // with the context groups these requests so they can be paused or cancelled together
            // for that context.
            Picasso.with(mContext).load(imgurl)
                    .placeholder(R.drawable.projecticon_01)
                    .error(R.drawable.projecticon_01)
                    .fit().centerCrop()
                    .tag(mContext)
                    .into(holder.imageView);
        }
        // The box is hidden on every bind, whatever the bean's selection state.
        holder.checkBox.setVisibility(View.GONE);

        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
        return convertView;
    }
    
    

    /**
     * This only swaps the reference; no observer is notified here.
     */
    public void notiDataChange(List<PutAwayBean> putAway) {
        mPutAwayList = putAway;
    }
    
    public void setOnItemSelectedChangeListener(ItemSelectedListener l){
    	this.l=l;
    }
    
    final class ViewHolder {
        ImageView imageView;
        ImageView imageFlag;
        TextView cardprice;
        TextView cuxiaoprice;
        TextView name;
        TextView textView3;
        CharSequence textView3Text;
        TextView money;
        TextView stock;
        TextView price;
        CheckBox checkBox;
        LinearLayout view_money;
        LinearLayout view_cuxiaoprice;
        LinearLayout llprice;
    }
	/**
	 * Builds a Volley ImageLoader that works with the image cache returned by
	 * VolleyHttp.getImgCache.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
