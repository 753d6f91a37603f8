/*
 * Shows JifenBean rows with an enterprise name and the total integral prefixed by "+". Rows whose
 * tsid is non-empty get the colour "#FF8830" on both texts and keep the layout's own background.
 * Other rows get the layout's original text colours and the gray colour resource as background.
 * The original colours and background are captured once per inflated view in the ViewHolder so
 * that each bind can restore them. Taps go by position to the listener from
 * setOnItemSelectedChangeListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class ComprehensiveAdapter extends BaseAdapter
{
    private List<JifenBean> mPutAwayList;
    private Context mContext;
    private ItemSelectedListener l;
    protected ImageLoader imageLoader = null;

    public ComprehensiveAdapter(Context context)
    {
        mContext = context;
    } 

    public ComprehensiveAdapter(Context context, List<JifenBean> putAway)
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
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bean is fetched before the branch, so both new and recycled rows bind the item at
        // the current position.
        JifenBean mPutAwayBean=mPutAwayList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            mPutAwayBean=mPutAwayList.get(position);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_changshang, null);
            holder.tv_changshang = (TextView) convertView.findViewById(R.id.tv_changshange);
            holder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
            // The colours are snapshotted right after inflate, before any bind recolours the text,
            // so they hold the layout defaults.
            holder.changshangColors = holder.tv_changshang.getTextColors();
            holder.jifenColors = holder.tv_jifen.getTextColors();
            // The inflated background is saved so that a highlighted row can put it back after a
            // gray row has used the same view.
            holder.background = convertView.getBackground();
                 convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null enterprise name falls back to "示例商城"; an empty string is shown as it is.
        if(mPutAwayBean.getEnterprisename()!=null){
        		holder.tv_changshang.setText(mPutAwayBean.getEnterprisename());
        }else{
                holder.tv_changshang.setText("示例商城");
        }
        // The text is "+" followed by whatever DoubleUtil.keepTwoDecimal returns for the total.
        holder.tv_jifen.setText("+"+ DoubleUtil.keepTwoDecimal(mPutAwayBean.getTotalintegral()));
        // Each branch sets both text colours and the background, so a recycled row switches fully
        // between the two looks.
        if(StringUtil.isNotEmpty(mPutAwayBean.getTsid())){
            holder.tv_changshang.setTextColor(Color.parseColor("#FF8830"));
            holder.tv_jifen.setTextColor(Color.parseColor("#FF8830"));
            convertView.setBackgroundDrawable(holder.background);
        }else{
            holder.tv_changshang.setTextColor(holder.changshangColors);
            holder.tv_jifen.setTextColor(holder.jifenColors);
            convertView.setBackgroundResource(R.color.gray);
        }
        // A new listener is attached on each bind so that it captures this row's position.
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
    public void notiDataChange(List<JifenBean> putAway) {
        mPutAwayList = putAway;
    }
    
    public void setOnItemSelectedChangeListener(ItemSelectedListener l){
    	this.l=l;
    }
    
    final class ViewHolder {
        public TextView tv_changshang;
        public TextView tv_jifen;
        public ColorStateList changshangColors;
        public ColorStateList jifenColors;
        public Drawable background;
        
    }
	/**
	 * Builds a Volley ImageLoader that works with the image cache returned by
	 * VolleyHttp.getImgCache.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
