/*
 * Shows FuzzyAddress entries as single text rows labelled with getCityname, and reports row taps
 * to an ItemSelectedListener by position. Rows are reused through a ViewHolder kept in the view
 * tag. The label and the click handler are reset on each getView call, so a recycled row always
 * reports the position it currently shows. A list must be supplied through the two-argument
 * constructor or notiDataChange before the adapter is used, since getCount calls size on it.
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

public class SudiSelectCityAdapter1 extends BaseAdapter {
	 private Context mContext;
	 protected ImageLoader imageLoader = null;
	 private List<FuzzyAddress> mPutAwayList;
	 private ItemSelectedListener  l;
	 
	 public SudiSelectCityAdapter1(Context context){
		 mContext = context;
	 }
	
	 public SudiSelectCityAdapter1(Context context,List<FuzzyAddress> list){
		 mContext = context;
		 mPutAwayList = list;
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
		 holder.name.setText(mPutAwayBean.getCityname());
		 convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// This call has no null check, so setOnItemSelectedChangeListener1 has to be
					// called before the first tap.
					l.onItemClicked(position);
				}
			});
		
		 return convertView;
	 }
	
	 /**
	  * Replacing the reference does not refresh the view; notifyDataSetChanged must follow.
	  */
	 public void notiDataChange(List<FuzzyAddress> list){
		 mPutAwayList = list;
	 }
	
	 final class ViewHolder {
		 TextView name;
	 }
	 public void setOnItemSelectedChangeListener1(ItemSelectedListener l){
		 this.l = l;
	 }
	 public void setRequestQueue(RequestQueue requeue){
		 imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	 }
}
