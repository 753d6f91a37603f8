/*
 * Turns a list of FuzzyAddress entries into one-line text rows that show getName, and passes each
 * row tap to an ItemSelectedListener as a position. getView recycles rows through a ViewHolder
 * stored in the view tag, and it rebinds both the text and the click handler on every call, so a
 * reused row reports its current position. The list must come from the two-argument constructor or
 * from notiDataChange before the adapter is attached, because getCount reads its size.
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
import com.solnerio.app.bean.FuzzyAddress;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class SudiSelectCityAdapter extends BaseAdapter {
	 private Context mContext;
	 protected ImageLoader imageLoader = null;
	 private List<FuzzyAddress> mPutAwayList;
	 private double expressprice;
	 private ItemSelectedListener  l;
	 
	 public SudiSelectCityAdapter(Context context){
		 mContext = context;
	 }
	
	 public SudiSelectCityAdapter(Context context,List<FuzzyAddress> list){
		 mContext = context;
		 mPutAwayList = list;
		 this.expressprice = expressprice;
	 }
	
	 @Override
	 public int getCount() {
		 return mPutAwayList.size();
	 }

	 @Override
	 public Object getItem(int position) {
		 return mPutAwayList.get(position);
	 }
	
	 @Override
	 public long getItemId(int position) {
		 return position;
	 }
	
	 @Override
	 public View getView(final int position, View convertView, ViewGroup par) {
		 ViewHolder holder;
		 FuzzyAddress mPutAwayBean;
		 if(convertView == null){
			 holder = new ViewHolder();
			 mPutAwayBean= mPutAwayList.get(position);
	
			 convertView = LayoutInflater.from(mContext).inflate(R.layout.sudi_select_city_item, null);
			 holder.name = (TextView) convertView.findViewById(R.id.name);

			 convertView.setTag(holder);
		 }else{
			 mPutAwayBean= mPutAwayList.get(position);
			 holder = (ViewHolder) convertView.getTag();
		 }		
		 holder.name.setText(mPutAwayBean.getName());
		 convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The listener is called without a check, so setOnItemSelectedChangeListener
					// must run before any row can be tapped.
					l.onItemClicked(position);
				}
			});
		
		 return convertView;
	 }
	
	 /**
	  * This only swaps the list reference. The caller still has to call notifyDataSetChanged so
	  * the list redraws with the new entries.
	  */
	 public void notiDataChange(List<FuzzyAddress> list){
		 mPutAwayList = list;
	 }
	
	 final class ViewHolder {
		 TextView name;
	 }
	 public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		 this.l = l;
	 }
	 public void setRequestQueue(RequestQueue requeue){
		 imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	 }
}
