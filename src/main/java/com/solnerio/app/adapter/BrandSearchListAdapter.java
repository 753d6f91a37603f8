/*
 * Lists brand names from a search. Tapping one opens BrandStoreActivity with the tapped BrandInfo
 * stored as a serializable extra under "bean", then finishes the current screen. The context has
 * to be an Activity because the tap handler casts it to call finish. setNlbList and notiDataChange
 * both just replace the list reference.
 */
package com.solnerio.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.BrandInfo;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.shop.chainstore.BrandStoreActivity;

import java.util.List;

public class BrandSearchListAdapter extends BaseAdapter {

	 private List<BrandInfo> mList ;
	  private LayoutInflater inflater;
	  private Context context;
	  
	  
	public BrandSearchListAdapter(Context context,List<BrandInfo> list){
		 this.context = context;
		 inflater = LayoutInflater.from(context);
		 this.mList = list;
	}
  
	@Override
	public int getCount() {

		// A null list shows as an empty result rather than failing.
		return mList ==null?0:mList.size();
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

		ViewHolder holder;
		BrandInfo tempItem;
		if(convertView==null){
			holder = new ViewHolder();
			tempItem = mList.get(position);			
			convertView = inflater.inflate(R.layout.item_brand_search_brandnames, null);
			holder.tvName = (TextView)convertView.findViewById(R.id.textView1);
			convertView.setTag(holder);
		}else{
			tempItem = mList.get(position);
			holder = (ViewHolder)convertView.getTag();	
		}
		
		holder.tvName.setText(tempItem.getBrandname());
		
		// A new handler is set on every bind, so each handler holds the position currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// The explicit intent targets BrandStoreActivity; the Bundle carries the
				// BrandInfo, so BrandInfo must stay Serializable.
				Intent in = new Intent();
				in.setClass(context, BrandStoreActivity.class);
				Bundle b = new Bundle();
				// The list is read at tap time, so the bean sent is whatever sits at this position
				// when tapped.
				b.putSerializable("bean",mList.get(position));
				in.putExtras(b);
				// The search screen is finished right after the store screen starts, so going back
				// from the store skips the search.
				context.startActivity(in);
				 ((Activity) context).finish();
			}
		});

		return convertView;
	}
	

	public void setNlbList(List<BrandInfo> list){
		   this.mList = list;
	}
	 
	 public void notiDataChange(List<BrandInfo> list){
		 mList = list;
	 }
	class ViewHolder{ 
		TextView tvName; 
	}

}
