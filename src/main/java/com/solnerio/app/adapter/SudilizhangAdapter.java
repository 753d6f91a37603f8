/*
 * Lists nearby shops from MapShopInfo entries. Each row shows a name label, an address, a member
 * price, a formatted distance and a rating image, and row taps go to an ItemSelectedListener. The
 * price comes from the bean when isshift is 4; otherwise it is the expressprice passed to the
 * constructor, so all ordinary shops show one shared price. Rows are recycled through a
 * ViewHolder, and every field is rebound on each call.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.MapShopInfo;
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class SudilizhangAdapter extends BaseAdapter {
	 private Context mContext;
	 protected ImageLoader imageLoader = null;
	 private List<MapShopInfo> mPutAwayList;
	 private double price;
	 private double expressprice;
	 private ItemSelectedListener  l;
	 
	 public SudilizhangAdapter(Context context){
		 mContext = context;
	 }
	
	 public SudilizhangAdapter(Context context,List<MapShopInfo> list,double expressprice,double price){
		 mContext = context;
		 mPutAwayList = list;
		 this.expressprice = expressprice;
		 this.price = price;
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
		 MapShopInfo mPutAwayBean;
		 if(convertView == null){
			 holder = new ViewHolder();
			 mPutAwayBean= mPutAwayList.get(position);
	
			 convertView = LayoutInflater.from(mContext).inflate(R.layout.sudi_lizhang_item, null);
			 holder.name = (TextView) convertView.findViewById(R.id.name);
			 holder.kucun = (TextView) convertView.findViewById(R.id.kucun);
			 holder.address = (TextView) convertView.findViewById(R.id.address);
			 holder.distance = (TextView) convertView.findViewById(R.id.distance);
			 holder.ratingBar = (ImageView) convertView.findViewById(R.id.ratingBar1);
			 convertView.setTag(holder);
		 }else{
			 mPutAwayBean= mPutAwayList.get(position);
			 holder = (ViewHolder) convertView.getTag();
		 }

		 // The view held as kucun shows the shop's address text.
		 holder.kucun.setText(String.valueOf(mPutAwayBean.getAddress()));
		
		 // isshift 4 carries its own price; other shops use the shared express price
		 if(mPutAwayBean.getIsshift() == 4){
			 holder.address.setText("会员价：¥"+String.valueOf(mPutAwayBean.getNewprice()));
		 }else{
			 // For example, with an expressprice of 12.5 passed in, every shop whose isshift is
			 // not 4 shows the label followed by 12.5, whatever its own newprice is.
			 holder.address.setText("会员价：¥"+String.valueOf(expressprice));
		 }
		
		 // A null distance clears the text, so a recycled row does not keep the previous shop's
		 // distance. Otherwise the value is converted to a long and formatted by
		 // StringUtil.formatDistance.
		 if(mPutAwayBean.getDistance() != null){
			 holder.distance.setText(StringUtil.formatDistance(Long.valueOf(mPutAwayBean.getDistance())));
		 }else{
			 holder.distance.setText("");
		 }
		 // Scores of zero or below are passed as 0.0. For example, a chlHonour of -1 draws the
		 // same grade as an unrated shop.
		 if(mPutAwayBean.getChlHonour() > 0){
			 NearLifeDetailActivity.setDpGrade(holder.ratingBar, mPutAwayBean.getChlHonour());
		 }else{
			 NearLifeDetailActivity.setDpGrade(holder.ratingBar, 0.0);
		 }
		 
		 // A shop with isshift 4 always gets the fixed center label, whatever its name is. Other
		 // shops get the fixed prefix followed by the name, or by the mobile number when the name
		 // is null.
		 if(mPutAwayBean.getName() == null){
			 if( mPutAwayBean.getIsshift() == 4){
				 holder.name.setText("全国零配中心");
			 }else{
				 holder.name.setText("直营店："+mPutAwayBean.getMobile());
			 }
		 }else{
			 if(mPutAwayBean.getIsshift() == 4){
				 holder.name.setText("全国零配中心");
			 }else{
				 holder.name.setText("直营店："+mPutAwayBean.getName());
			 }
			
		 }
	 	
		 convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// setOnItemSelectedChangeListener must have been called before a tap, since
					// the listener is used without a check.
					l.onItemClicked(position);
				}
			});
		 return convertView;
	 }
	
	 /**
	  * This swaps the reference only; notifyDataSetChanged must follow for the rows to change.
	  */
	 public void notiDataChange(List<MapShopInfo> list){
		 mPutAwayList = list;
	 }
	
	 final class ViewHolder {
		 TextView kucun;
		 TextView address;
		 TextView name;
		 TextView distance;
		 ImageView ratingBar;
	 }
	 public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		 this.l = l;
	 }
	 public void setRequestQueue(RequestQueue requeue){
		 imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	 }
}
