/*
 * Binds CardBagBean items to grid_card_bag cells, showing the card name, the total price followed
 * by "元" and the number of uses. Taps go by position to the listener from
 * setOnItemSelectedChangeListener, which must be set before the first tap. The list comes from the
 * two-argument constructor or from notiDataChange, which only swaps the reference, so the caller
 * must still notify the grid itself.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.CardBagBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class CradBagAdapter extends BaseAdapter
{
    private List<CardBagBean> mPutAwayList;
    private Context mContext;
    private ItemSelectedListener l;
    protected ImageLoader imageLoader = null;

    public CradBagAdapter(Context context)
    {
        mContext = context;
    } 

    public CradBagAdapter(Context context, List<CardBagBean> putAway)
    {
        mContext = context;
        mPutAwayList = putAway;
       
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
        // The position doubles as the id, so ids shift when items before it are added or removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CardBagBean mPutAwayBean;
        if (convertView == null) {
            holder = new ViewHolder();
            mPutAwayBean=mPutAwayList.get(position);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_card_bag, null);
            holder.price = (TextView) convertView.findViewById(R.id.tv_card_price);
            holder.nums = (TextView) convertView.findViewById(R.id.tv_card_nums);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
        	// The bean is fetched in both branches, so a recycled cell is rebound to the item at
        	// the current position.
        	mPutAwayBean=mPutAwayList.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is DoubleUtil.keepTwoDecimal's result for the total price, followed by "元".
        holder.price.setText(DoubleUtil.keepTwoDecimal(mPutAwayBean.getAllprice())+"元");
        // For example, a cardnumber of 3 gives "可使用3次".
        holder.nums.setText("可使用"+mPutAwayBean.getCardnumber()+"次");
        holder.name.setText(mPutAwayBean.getCardname());
        // A new listener is attached on each bind so that it captures this cell's current
        // position.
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
    public void notiDataChange(List<CardBagBean> putAway) {
        mPutAwayList = putAway;
    }
    
    public void setOnItemSelectedChangeListener(ItemSelectedListener l){
    	this.l=l;
    }
    
    final class ViewHolder {
        TextView price;
        TextView nums;
        TextView name;
    }

}
