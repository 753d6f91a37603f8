/*
 * Binds a list of brand products. Each row shows an image, the name, the price with a currency
 * sign, total sales, how many shops sell the product, a flag when salesign is 0 and a
 * recommendation badge when recommend is 1. The list comes from the two-argument constructor or
 * from setNlbList, and a null list gives zero rows. The inflater is created once in the
 * constructor and reused for every new row. Rows get no click handler here.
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
import com.solnerio.app.bean.CardBrandProductBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrandProductAdapter extends BaseAdapter {
	
  private List<CardBrandProductBean> nearLifeBeans ;
  private LayoutInflater inflater;
  private Context context;
  private final String MONEY_FLAG ="¥";
  private final String VOLUME = "总销量：";
  private final String SHANGJIA = "家店铺在销售";
  
  
  protected ImageLoader imageLoader = null;
  
  public BrandProductAdapter(Context context){
	  this.context = context;
	  inflater = LayoutInflater.from(context);
  }
  
  public BrandProductAdapter(Context context,List<CardBrandProductBean> list){
	  this.context = context;
	  nearLifeBeans = list;
	  inflater = LayoutInflater.from(context);
  }  
  
  
	@Override
	public int getCount() {
		// Null means no data yet and yields an empty list instead of a failure.
		if(null == nearLifeBeans){
		return 0;
		}
		return nearLifeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return nearLifeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		CardBrandProductBean tempItem;
		// New rows inflate the layout and cache all seven child views in a ViewHolder tag;
		// recycled rows reuse that holder.
		if(convertView==null){
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);			
			convertView = inflater.inflate(R.layout.item_list_brand_product, null);
			holder.lifeImg = (ImageView)convertView.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView)convertView.findViewById(R.id.nearlife_name);
			holder.lifePrice = (TextView)convertView.findViewById(R.id.agpd_tv_newprice_1);
			holder.tvFlag = (TextView)convertView.findViewById(R.id.shop_list_tv_flag_0);
			holder.tvStoke = (TextView)convertView.findViewById(R.id.stoke);
			holder.tuijian_shangpin = (ImageView)convertView.findViewById(R.id.tuijian_shangpins);
			holder.tvShangJia = (TextView)convertView.findViewById(R.id.shangjia);
			convertView.setTag(holder);			
		}else{
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder)convertView.getTag();	
		}
		String imgurl = tempItem.getImgurl(); 
		// A blank or whitespace-only URL becomes null, so Picasso shows the placeholder instead of
		// requesting an empty path; for example "  " turns into null.
		if(imgurl != null && imgurl.trim().length() == 0){
			imgurl = null;
		}
		Picasso.with(context).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(context).into(holder.lifeImg);
			holder.lifeName.setText(tempItem.getName());
			// The shop count is prefixed to the suffix constant; a count of 3 gives "3" followed
			// by that text.
			holder.tvShangJia.setText(tempItem.getCountshop()+SHANGJIA);
			holder.tvStoke.setText(VOLUME+String.valueOf(tempItem.getLastvolume()));
			holder.lifePrice.setText(MONEY_FLAG+String.valueOf(tempItem.getNewprice()));
			int salesign = tempItem.getSalesign();
			// The flag is shown only for salesign 0. Any other value hides it with INVISIBLE,
			// which keeps its space so the row layout does not shift.
			if(salesign==0){
				holder.tvFlag.setVisibility(TextView.VISIBLE);
			}else{
				holder.tvFlag.setVisibility(TextView.INVISIBLE);
			}
			//推荐商品标志
			if(tempItem.getRecommend()==0){
				// Only recommend == 1 shows the badge. 0 and any other value hide it, so
				// unexpected values never show a badge.
				holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
			}else if(tempItem.getRecommend()==1) {
				holder.tuijian_shangpin.setVisibility(View.VISIBLE);
			}else {
				holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
			}

		return convertView;
	}
	

	/**
	 * Swaps the reference only; the caller must notify the list to redraw.
	 */
	public void setNlbList(List<CardBrandProductBean> list){
		   this.nearLifeBeans = list;
	}
	
	/**
	 * Creates a Volley ImageLoader over the shared cache from VolleyHttp; rows load images through
	 * Picasso.
	 */
	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue,VolleyHttp.getImgCache());
	}
	
	
	class ViewHolder{ 
		TextView lifeName,lifePrice,tvFlag,tvShangJia,tvStoke;
		ImageView lifeImg,tuijian_shangpin;
	}

}
