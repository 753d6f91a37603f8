/*
 * Shows PutAwayBean goods rows with a picture, name, stock, cardprice, money and cuxiaoprice, plus
 * a checkbox on each row whose role depends on the action given to the constructor. getView binds
 * every field from the bean at the row's position, and it loads the image with Picasso only when
 * ShopSP.isShowImageInList allows it. With action 0 the checkbox toggles the bean's selected flag
 * and reports the change through onItemSelectedChanged; with action 1 the checkbox is hidden.
 * Whole-row taps go to onItemClicked. The bean list holds the selection state: the checkbox
 * handler writes to it and the next bind reads it back.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SudiSoldoutAdapter extends BaseAdapter {
	 private Context mContext;
	 protected ImageLoader imageLoader = null;
	 private List<PutAwayBean> mPutAwayList;
	 private ItemSelectedListener  l;
	 /**
	  * The action is fixed at construction. A value of 0 makes the checkbox toggle selection, and
	  * 1 hides it. For any other value the checkbox stays visible, but getView attaches no handler
	  * to it.
	  */
	 private int action;
	
	 public SudiSoldoutAdapter(Context context){
		 mContext = context;
	 }
	
	 public SudiSoldoutAdapter(Context context,List<PutAwayBean> list,int action){
		 mContext = context;
		 mPutAwayList = list;
		 this.action = action;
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
		 PutAwayBean mPutAwayBean;
		 if(convertView == null){
			 holder = new ViewHolder();
			 mPutAwayBean= mPutAwayList.get(position);
	
			 convertView = LayoutInflater.from(mContext).inflate(R.layout.item_sudiputaway, null);
			 holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			 holder.imageFlag =  (ImageView) convertView.findViewById(R.id.imageView3);
			 holder.tuijian_shangpins =  (ImageView) convertView.findViewById(R.id.tuijian_shangpins);
			 holder.cardprice = (TextView) convertView.findViewById(R.id.item_tv_cardprice);
			 holder.cuxiaoprice = (TextView) convertView.findViewById(R.id.item_tv_cuxiaoprice);
			 
			 holder.name = (TextView) convertView.findViewById(R.id.textView1);
			 holder.money = (TextView) convertView.findViewById(R.id.item_tv_money);
			 holder.stock = (TextView) convertView.findViewById(R.id.item_tv_stock);
			 holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
			 holder.view_cuxiaoprice = (LinearLayout) convertView.findViewById(R.id.view_cuxiaoprice);
			 holder.view_money = (LinearLayout) convertView.findViewById(R.id.view_money);
			 convertView.setTag(holder);
		 }else{
			 mPutAwayBean= mPutAwayList.get(position);
			 holder = (ViewHolder) convertView.getTag();
		 }
		
		 // The checked state is read from the bean on every bind, because a recycled row's
		 // checkbox still shows the state of the row it last displayed.
		 holder.checkBox.setChecked(mPutAwayBean.isSelected()); 
		 holder.cardprice.setText(String.valueOf(mPutAwayBean.getCardprice()));  
		 // For flag 2 the stock column shows getStockres instead of getStock. For example, a bean
		 // with flag 2, stockres 3 and stock 10 shows 3.
		 if(mPutAwayBean.getFlag() == 2){
			 holder.stock.setText(String.valueOf(mPutAwayBean.getStockres()) );
		 }else{
			 holder.stock.setText(String.valueOf(mPutAwayBean.getStock()) );
		 }
		 
		 holder.name.setText(mPutAwayBean.getName());
	 
		 // Money, promotion price and the mark badge are set only for tokenid -1 or 0; for other
		 // tokenids these views are cleared.
		 if(mPutAwayBean.getTokenid() == -1 || mPutAwayBean.getTokenid() == 0){
			 holder.money.setText((String.valueOf(mPutAwayBean.getMoney())));
			 holder.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));
			 
			 // For example, tokenid 0 with mark 2 shows the tuijian_shangpins badge. Mark 1 sets
			 // it INVISIBLE, so the row keeps its layout space.
			 if( mPutAwayBean.getMark()==2){
				 holder.tuijian_shangpins.setVisibility(View.VISIBLE);
			 }else{
				 holder.tuijian_shangpins.setVisibility(View.INVISIBLE);
			 }
		 }else{
			 holder.money.setText("");
			 holder.cuxiaoprice.setText("");
			 holder.tuijian_shangpins.setVisibility(View.INVISIBLE);
		 }
		 if(ShopSP.isShowImageInList(mContext)){
			 String imgUrl = mPutAwayBean.getReduceurl();
			 // The placeholder and the error image use the same drawable. fit and centerCrop size
			 // the bitmap to the ImageView, and tagging with the context groups these requests
			 // under that context in Picasso.
			 Picasso.with(mContext).load(imgUrl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.imageView);
	 	 }
		 if(action == 0){
			 holder.checkBox.setOnClickListener(new View.OnClickListener() {
			
        		@Override
				public void onClick(View v) {
				// The bean is read through the captured position, and its selected flag is
				// flipped. The listener gets the new state before notifyDataSetChanged redraws the
				// rows from the updated beans.
				if(mPutAwayList.get(position).isSelected()){
					mPutAwayList.get(position).setSelected(false);
					l.onItemSelectedChanged(position, false);
				}else{
					mPutAwayList.get(position).setSelected(true);
					l.onItemSelectedChanged(position, true);
				}
				notifyDataSetChanged();
			}
		});
		}else if(action == 1){
			// GONE removes the checkbox from the layout, so it takes no space in the row.
			holder.checkBox.setVisibility(View.GONE);
		}
		 convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both handlers call l without a check, so setOnItemSelectedChangeListener
					// must be called before the user interacts with a row.
					l.onItemClicked(position);
				}
			});
		
		 return convertView;
	 }
	
	 /**
	  * This replaces only the list reference; call notifyDataSetChanged afterwards. Selected flags
	  * are then read from the new beans.
	  */
	 public void notiDataChange(List<PutAwayBean> list){
		 mPutAwayList = list;
	 }
	
	 final class ViewHolder {
		 ImageView imageView;
		 ImageView tuijian_shangpins;
		 ImageView imageFlag;
		 TextView cardprice;
		 TextView cuxiaoprice;
		 TextView name;
		 TextView money;
		 TextView stock;
		 CheckBox checkBox;
		 LinearLayout view_money;
		 LinearLayout view_cuxiaoprice;
	 }
	 public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		 this.l = l;
	 }
	 public void setRequestQueue(RequestQueue requeue){
		 imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	 }
}
