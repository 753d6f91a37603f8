/*
 * Feeds a list view with one text row per HangjialishouXiangmuBean, showing only its name, and
 * passes row taps by position to the ItemSelectedListener. The list comes from the two-argument
 * constructor or notiDataChange, and it must be set before the view first asks for getCount. The
 * listener is set through setOnItemSelectedChangeListener and must be in place before the first
 * tap. Rows are recycled through a ViewHolder kept as the row view's tag, so the TextView lookup
 * happens only once per inflated row.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouXiangmuBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class ChanpinSelectFenleiAdapter extends BaseAdapter
{
    private List<HangjialishouXiangmuBean> mPutAwayList;
    private Context mContext;
    private ItemSelectedListener l;
    protected ImageLoader imageLoader = null;

    public ChanpinSelectFenleiAdapter(Context context)
    {
        mContext = context;
    } 

    public ChanpinSelectFenleiAdapter(Context context, List<HangjialishouXiangmuBean> putAway)
    {
        mContext = context;
        mPutAwayList = putAway;
       
    }
    
  
    

    public int getCount()
    {
        // The count follows whichever list is held now, so after notiDataChange the attached view
        // still has to be told that the data changed.
        return mPutAwayList.size();
    }

    public Object getItem(int position)
    {
        return mPutAwayList.get(position);
    }
    public long getItemId(int position)
    {
        // The position doubles as the id, so an item's id changes whenever items before it are
        // added or removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bean is looked up before the branch, so both a freshly inflated row and a recycled
        // row bind the item at the current position.
        HangjialishouXiangmuBean mPutAwayBean=mPutAwayList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            mPutAwayBean=mPutAwayList.get(position);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_select_hangye, null);
            holder.tv_hangye = (TextView) convertView.findViewById(R.id.tv_hangye);
                 convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        
        		// The text is set on every bind, not only on inflate, because a recycled row still
        		// shows the name of the item it held before.
        		holder.tv_hangye.setText(mPutAwayBean.getName());
        
        // A new listener is attached on each bind so that it captures this position, replacing the
        // one left by the row's previous item.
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
    public void notiDataChange(List<HangjialishouXiangmuBean> putAway) {
        mPutAwayList = putAway;
    }
    
    public void setOnItemSelectedChangeListener(ItemSelectedListener l){
    	this.l=l;
    }
    
    final class ViewHolder {
        public TextView tv_hangye;
        
    }
	/**
	 * Builds a Volley ImageLoader that works with the image cache returned by
	 * VolleyHttp.getImgCache.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

}
