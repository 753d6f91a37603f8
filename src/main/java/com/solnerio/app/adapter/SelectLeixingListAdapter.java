/*
 * Lists NearLifeBean entries as single text rows and reports a tapped row's position to an
 * ItemSelectedListener. Each bind sets the row text from the bean's name and picks its colour from
 * the bean's color flag, resetting that flag once it has been shown. The list comes from the
 * constructor, setNlbList or notiDataChange, and the listener from
 * setOnItemSelectedChangeListener, which must be set before a tap.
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
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class SelectLeixingListAdapter extends BaseAdapter {

	private final String MONEY_FLAG = "¥";
	private List<NearLifeBean> nearLifeBeans;
	private LayoutInflater inflater;
	private Context context;
	private ItemSelectedListener l;
	class ViewHolder{
		TextView lifeName;
	}
	protected ImageLoader imageLoader = null;

	public SelectLeixingListAdapter(Context context) {
		this.context = context;
		this.inflater=LayoutInflater.from(context);
    }
    
	/**
	 * Keeps the caller's list reference; the inflater is created once here and reused for every
	 * row.
	 */
	public SelectLeixingListAdapter(Context context, List<NearLifeBean> list) {
        this.context = context;
        this.nearLifeBeans = list;
        this.inflater=LayoutInflater.from(context);
    }
    @Override  
    public int getCount() {
        // Returns 0 while no list is set, so an adapter built with the one-argument constructor
        // shows an empty list until data arrives.
        return nearLifeBeans==null ?  0 : nearLifeBeans.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return nearLifeBeans.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        // The id equals the position, so it changes when entries move.
        return position;  
    }  
  
    @Override
    public View getView(final int position,  View convertView, ViewGroup parent) {
    	 ViewHolder holder = null;  
         // The bean is read before the recycle check, and both branches read the same position
         // again, so every path binds this entry.
         NearLifeBean tempItem = nearLifeBeans.get(position);  
        if (convertView == null) {  
            holder = new ViewHolder();  
            tempItem = nearLifeBeans.get(position);  
            // With a null parent, the row root's layout_ attributes are not applied.
            convertView=inflater.inflate(R.layout.item_list_select_leixing, null);
            holder.lifeName=(TextView) convertView.findViewById(R.id.nearlife_name);
            // The holder is kept in the tag so the else branch can reuse the TextView without a
            // lookup.
            convertView.setTag(holder);  
        } else {  
        	tempItem = nearLifeBeans.get(position);  
        	holder = (ViewHolder)convertView.getTag();
		}  
        
        // An empty name clears the text, so a recycled row does not show the text it last held.
        if(StringUtil.isNotEmpty(tempItem.getName())){
        	holder.lifeName.setText(tempItem.getName());
        }else{
        	holder.lifeName.setText("");
        }
		// A color of 2 shows the name in yellow once and then sets the bean to 1, so the highlight
		// lasts only one bind: a row bound with 2 turns yellow, and after scrolling back it binds
		// with 1 and shows half_trans.
		if(tempItem.getColor()==2L){
			holder.lifeName.setTextColor(context.getResources().getColor(R.color.yellow));
			tempItem.setColor(1L);
		}else{
			holder.lifeName.setTextColor(context.getResources().getColor(R.color.half_trans));
		}
        // The listener is set on each bind so a recycled row reports the position it currently
        // shows.
        convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
        });
        return convertView;  
    }  
  
    public void setNlbList(List<NearLifeBean> nearList){
    	// Swaps the list reference only; the rows redraw after notifyDataSetChanged.
    	this.nearLifeBeans = nearList;
    }


	public void setRequestQueue(RequestQueue mRequestQueue) {
		imageLoader = new ImageLoader(mRequestQueue, VolleyHttp.getImgCache());
	} 
    
    /**
     * 不同项的选择
     *
     */
    public interface OnDifferentItemClickListener{
    	/**
    	 * Receives a group number together with the bean for that row.
    	 */
    	void onDifferentItemClickListener(int group, NearLifeBean tempItem);
    }
    
    // 不同条目的点击事件监听声明
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    /**
     * 为不同条目设置点击事件监听
     * @param l 监听函数实现接口
     */
    public void setonDifferentItemClickListener(OnDifferentItemClickListener l){
    	// Stores the listener in mOnDifferentItemClickListener, replacing any earlier one.
    	mOnDifferentItemClickListener = l;
    }

	public void notiDataChange(List<NearLifeBean> list) {
		 // Same as setNlbList: the reference changes, and notifyDataSetChanged must follow for the
		 // rows to redraw.
		 this.nearLifeBeans = list;
	}
	
	  // 回调接口  
    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {  
        this.l = l;  
    }
}
