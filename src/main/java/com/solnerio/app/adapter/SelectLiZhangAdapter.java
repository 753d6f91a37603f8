/*
 * Shows LiZhangBean entries as single-choice rows, each with the name and distance and a check
 * mark for the selected bean. Tapping a row that is not yet selected clears isSelected on every
 * bean, sets it on the tapped one and redraws. The tap is then always passed to the
 * ItemSelectedListener by position. The selection lives in the beans themselves, so it survives
 * rebinds and is visible to whoever holds the list.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.LiZhangBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class SelectLiZhangAdapter extends BaseAdapter {
	private List<LiZhangBean> mList;
	private LayoutInflater inflater;
	private ItemSelectedListener l;
	
	class ViewHolder{
		TextView tvNo;
		TextView tvCanUseTimes;
		ImageView imgFlag;
	}

	/**
	 * Uses the caller's list reference directly, so the selection flags set on taps change the
	 * caller's beans.
	 */
	public SelectLiZhangAdapter(Context context,List<LiZhangBean> list) {
		this.inflater=LayoutInflater.from(context);
		this.mList = list;
    }

    @Override  
    public int getCount() {
        // Returns 0 while the list is null.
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
    	LiZhangBean tempItem = null;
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
    	// A bean with distance 120 shows "距离：120米" here and "name-120" in the name field below.
    	holder.tvCanUseTimes.setText("距离："+tempItem.getDistance()+"米"); 
    	holder.tvNo.setText(tempItem.getName()+"-"+tempItem.getDistance());
		if (tempItem.isSelected()) {
			holder.imgFlag.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the mark's space, so rows stay aligned whether or not they are
			// selected.
			holder.imgFlag.setVisibility(View.INVISIBLE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps at most one bean selected: all are cleared before the tapped one is set,
				// and tapping the selected row changes nothing.
				if (!mList.get(position).isSelected()) {
					int len = mList.size();
					for (int i = 0; i < len; i++) {
						mList.get(i).setIsSelected(false);
					}
					mList.get(position).setIsSelected(true);
					notifyDataSetChanged();
				}
				// Runs for every tap, including one on the row that was already selected, so the
				// listener must be set first.
				l.onItemClicked(position);
			}
		});
        return convertView;  
    }  
  
    
    public void setNlbList(List<LiZhangBean> nearList){
    	// Replaces the list reference without redrawing; call notifyDataSetChanged afterwards.
    	this.mList = nearList;
    }

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {  
        this.l = l;  
    }

	public void notiDataChange(List<LiZhangBean> list) {
		// Same as setNlbList: only the reference changes.
		mList = list;
	}
}
