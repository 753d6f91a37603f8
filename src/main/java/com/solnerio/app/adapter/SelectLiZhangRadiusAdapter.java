/*
 * Shows LiZhangRadius entries as single-choice rows with a radius and a price, plus a check mark
 * for the selected entry. A tap on an unselected row clears isSelected on every entry, selects the
 * tapped one and redraws, and every tap is then reported to the ItemSelectedListener by position.
 * Selection is stored in the entries themselves, so it carries over rebinds and stays in the
 * caller's list.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.LiZhangRadius;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class SelectLiZhangRadiusAdapter extends BaseAdapter {
	private List<LiZhangRadius> mList;
	private LayoutInflater inflater;
	private ItemSelectedListener l;
	class ViewHolder{
		TextView tvNo;
		TextView tvCanUseTimes;
		ImageView imgFlag;
	}

	/**
	 * Keeps the caller's list reference, so selection changes made on tap land in the caller's
	 * objects.
	 */
	public SelectLiZhangRadiusAdapter(Context context,List<LiZhangRadius> list) {
		this.inflater=LayoutInflater.from(context);
		this.mList = list;
    }
    
    @Override  
    public int getCount() {
        // Yields 0 rows when no list is set.
        return mList==null ?  0 : mList.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return mList.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        return position;  
    }  
  
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder=null;
    	LiZhangRadius tempItem = null;
    	if(convertView==null){
    		holder=new ViewHolder();
    		tempItem = mList.get(position);
    		convertView=inflater.inflate(R.layout.item_list_pop_select_card_bag, null);
    		holder.tvCanUseTimes=(TextView) convertView.findViewById(R.id.item_tv_canuse);
    		holder.tvNo=(TextView) convertView.findViewById(R.id.item_tv_name);
    		holder.imgFlag = (ImageView) convertView.findViewById(R.id.imageView1);
    		convertView.setTag(holder);
    	}else{
    		tempItem = mList.get(position);
    		holder=(ViewHolder) convertView.getTag();
    	}
    	// A radius of 5 shows as "5里", and a price of 30 below as "价格：30".
    	holder.tvCanUseTimes.setText(tempItem.getRadius()+"里"); 
    	holder.tvNo.setText("价格："+tempItem.getPrice());
		if (tempItem.isSelected()) {
			holder.imgFlag.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the row layout the same with or without the mark.
			holder.imgFlag.setVisibility(View.INVISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// At most one entry stays selected, because every flag is cleared before the
				// tapped one is set; tapping the selected row leaves flags unchanged.
				if (!mList.get(position).isSelected()) {
					int len = mList.size();
					for (int i = 0; i < len; i++) {
						mList.get(i).setIsSelected(false);
					}
					mList.get(position).setIsSelected(true);
					notifyDataSetChanged();
				}
				// Reached on every tap, whether or not the selection changed, so the listener must
				// be set beforehand.
				l.onItemClicked(position);
			}
		});
        return convertView;  
    }  
  
    
    public void setNlbList(List<LiZhangRadius> nearList){
    	// Only changes the reference; notifyDataSetChanged is needed to redraw.
    	this.mList = nearList;
    }


	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {  
        this.l = l;  
    }

	public void notiDataChange(List<LiZhangRadius> mList2) {
		// Equivalent to setNlbList: the reference is swapped without a redraw.
		mList = mList2;
	}
}
