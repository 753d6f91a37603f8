/*
 * Binds a list of HangjialishouXiangmuBean entries to rows that each show the bean's name, and
 * forwards a row tap's position to an ItemSelectedListener. The list is supplied through the
 * two-argument constructor or notiDataChange and is read on every bind.
 * setOnItemSelectedChangeListener has to be called before a row can be tapped, since the click
 * handler calls the listener directly.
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

public class SelectFenleiAdapter1 extends BaseAdapter {
	private Context mContext;
	private List<HangjialishouXiangmuBean> mPutAwayList;
	private ItemSelectedListener l;
	protected ImageLoader imageLoader = null;
	public SelectFenleiAdapter1(Context context) {
		this.mContext = context;
    }
    
	/**
	 * Stores the caller's list reference itself, so edits to that list show after
	 * notifyDataSetChanged.
	 */
	public SelectFenleiAdapter1(Context context, List<HangjialishouXiangmuBean> list) {
        this.mContext = context;
        this.mPutAwayList = list;
       
    }

    @Override  
    public int getCount() {  
        // The one-argument constructor leaves the list null, so data must be supplied before the
        // list view asks for a count.
        return mPutAwayList.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return mPutAwayList.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        // Returns the position as the id, so ids are not stable across data changes.
        return position;  
    }  
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	 ViewHolder holder = null;  
         // Reading the bean first means the recycled and new-row paths both bind the entry at this
         // position.
         HangjialishouXiangmuBean mPutAwayBean = mPutAwayList.get(position); 
	        if (convertView == null) {  
	            holder = new ViewHolder();  
	            
	            mPutAwayBean = mPutAwayList.get(position);  
	              
	            LayoutInflater mInflater = LayoutInflater.from(mContext);  
	            // A null parent here leaves the row root's layout_ attributes unapplied.
	            convertView = mInflater.inflate(R.layout.item_select_hangye, null);  
	            holder.tv_hangye = (TextView)convertView.findViewById(R.id.tv_hangye);
                // The holder travels in the view tag so a reused row can fetch its TextView
                // without another lookup.
                convertView.setTag(holder);  
	        } else {  
	        	holder = (ViewHolder)convertView.getTag();
			}  
	        holder.tv_hangye.setText(mPutAwayBean.getName());
	        // Rebinding the listener each time keeps a recycled row's tap tied to its current
	        // position.
	        convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					l.onItemClicked(position);
				}
	        });
	        
			return convertView;
        }
    
     class ViewHolder{
		public TextView tv_hangye;
    }

	public void notiDataChange(List<HangjialishouXiangmuBean> list) {
		 // Replaces the list only; notifyDataSetChanged must follow for the rows to show it.
		 this.mPutAwayList = list; 
	}
	
	  // 回调接口  
    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {  
        this.l = l;  
    }

	public void setRequestQueue(RequestQueue mRequestQueue) {
		imageLoader = new ImageLoader(mRequestQueue, VolleyHttp.getImgCache());
	}

}
