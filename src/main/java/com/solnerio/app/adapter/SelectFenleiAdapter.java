/*
 * Shows a list of HangjialishouXiangmuBean entries, one row per bean showing only its name, and
 * reports row taps by position to an ItemSelectedListener. The list comes from the two-argument
 * constructor or notiDataChange and is read directly on each bind. The listener comes from
 * setOnItemSelectedChangeListener and must be set before any row is tapped.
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

public class SelectFenleiAdapter extends BaseAdapter {
	private Context mContext;
	private List<HangjialishouXiangmuBean> mPutAwayList;
	private ItemSelectedListener l;
	protected ImageLoader imageLoader = null;
	public SelectFenleiAdapter(Context context) {
		this.mContext = context;
    }
    
	/**
	 * Keeps a reference to the caller's list, so later changes to it appear after the next
	 * notifyDataSetChanged.
	 */
	public SelectFenleiAdapter(Context context, List<HangjialishouXiangmuBean> list) {
        this.mContext = context;
        this.mPutAwayList = list;
       
    }

    @Override  
    public int getCount() {  
        // Needs a list from the two-argument constructor or notiDataChange first, because the
        // one-argument constructor leaves it null.
        return mPutAwayList.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return mPutAwayList.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        // The id is just the position, so ids move whenever entries are inserted or removed.
        return position;  
    }  
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	 ViewHolder holder = null;  
         // The bean is read before the recycle check so both branches bind the same entry.
         HangjialishouXiangmuBean mPutAwayBean = mPutAwayList.get(position); 
	        if (convertView == null) {  
	            holder = new ViewHolder();  
	            
	            mPutAwayBean = mPutAwayList.get(position);  
	              
	            LayoutInflater mInflater = LayoutInflater.from(mContext);  
	            // Inflating with a null parent means the row root's layout_ attributes are not
	            // applied against the list.
	            convertView = mInflater.inflate(R.layout.item_select_hangye, null);  
	            holder.tv_hangye = (TextView)convertView.findViewById(R.id.tv_hangye);
                // Storing the holder in the tag lets a recycled row skip findViewById in the else
                // branch.
                convertView.setTag(holder);  
	        } else {  
	        	holder = (ViewHolder)convertView.getTag();
			}  
	        holder.tv_hangye.setText(mPutAwayBean.getName());
	        // A fresh listener is set on every bind, so a recycled row reports the position it now
	        // shows, not the one it was created for.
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
		 // Only swaps the reference; the caller must call notifyDataSetChanged for rows to redraw.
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
