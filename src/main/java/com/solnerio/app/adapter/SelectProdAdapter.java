/*
 * Shows PutAwayBean products as multi-select rows with an image loaded through Volley, the name, a
 * price with a ¥ prefix, a voucher amount and a check mark. Tapping a row flips that bean's
 * selected flag, reports the new state to the ItemSelectedListener and redraws. setQuanXuan sets
 * every bean to one state at once. setResAndLis supplies both the image loader and the listener
 * and must run before rows with image URLs bind or any row is tapped. Selection is kept in the
 * beans, so the caller's list always reflects it.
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
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class SelectProdAdapter extends BaseAdapter{
	private final String MONEY_FLAG = "¥";
	private List<PutAwayBean> lists;
	private LayoutInflater inflater;
	private ItemSelectedListener l;
	protected ImageLoader imageLoader = null;

	public SelectProdAdapter(Context context) {
		this.inflater=LayoutInflater.from(context);
    }
    
	/**
	 * Stores the caller's list reference, so selection flips on tap change the caller's beans.
	 */
	public SelectProdAdapter(Context context, List<PutAwayBean> list) {
        this.lists = list;
        this.inflater=LayoutInflater.from(context);
    }
    @Override  
    public int getCount() {
        // Returns 0 while no list is set, so the adapter can be attached before data arrives.
        return lists==null ?  0 : lists.size();  
    }  
  
    @Override  
    public Object getItem(int position) {  
        return lists.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
        // The id is the position and shifts if entries move.
        return position;  
    }  
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	ViewHolder holder=null;
    	PutAwayBean tempItem =null;
    	if(convertView==null){
    		holder=new ViewHolder();
    		// Both branches read the bean at this position so every path binds the same entry.
    		tempItem = lists.get(position);  
    		convertView=inflater.inflate(R.layout.item_list_select_prod, null);
    		//获取每个控件的实例，加入一个小仓库
    		holder.imgFlag=(ImageView) convertView.findViewById(R.id.imageView2);
    		holder.lifeImg=(ImageView) convertView.findViewById(R.id.imageView1);
    		holder.tvName=(TextView) convertView.findViewById(R.id.item_name);
    		holder.tvPrice=(TextView) convertView.findViewById(R.id.item_price);
    		holder.tvDaijin=(TextView) convertView.findViewById(R.id.item_daijin);
    		//将那个小仓库，放入view这个容器
    		convertView.setTag(holder);
    	}else{
    		tempItem = lists.get(position);
    		//如果有这个view的缓存，那么就不用再去加载那个对象，直接从仓库拿出来
    		holder=(ViewHolder) convertView.getTag();
    	}
        //将信息填充到holder里面，完事,也就是填好仓库了，直接把它放入view
    	String imgurl = tempItem.getImgurl();
    	// With a URL, Volley loads the image and shows default_loading both while loading and on
    	// error. imageLoader must already be set through setResAndLis. Without a URL, the previous
    	// image is cleared and the background is set to default_loading.
    	if(StringUtil.isNotEmpty(imgurl)){
			// The URL is written to the ImageView's tag before the request starts.
			holder.lifeImg.setTag(imgurl);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.lifeImg,  
			        R.drawable.default_loading, R.drawable.default_loading);
			imageLoader.get(imgurl, listener);  
		}else{
			holder.lifeImg.setTag(null);
			holder.lifeImg.setImageDrawable(null);
			holder.lifeImg.setBackgroundResource(R.drawable.default_loading);
		}
		
		holder.tvName.setText(tempItem.getName());
		// A cardprice of 25 shows as "¥25".
		holder.tvPrice.setText(MONEY_FLAG+String.valueOf(tempItem.getCardprice()));
		// A money value of 10 shows as "送代金券10".
		holder.tvDaijin.setText("送代金券"+tempItem.getMoney());
		
		// The mark is set on every bind, so a recycled row never keeps the previous bean's state.
		if(tempItem.isSelected()){
			holder.imgFlag.setVisibility(View.VISIBLE);
		}else{
			holder.imgFlag.setVisibility(View.INVISIBLE);
		}
        //给每个条目加上点击事件
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(lists.get(position).isSelected()){
					lists.get(position).setSelected(false);
					l.onItemSelectedChanged(position, false);
				}else{
					lists.get(position).setSelected(true);
					l.onItemSelectedChanged(position, true);
				}
				notifyDataSetChanged();
			}
		});
		
        return convertView;  
    }  
  
    /**
     * Replaces the list reference without a redraw; notifyDataSetChanged must follow.
     */
    public void setNlbList(List<PutAwayBean> nearList){
    	this.lists = nearList;
    }


	/**
	 * Builds the Volley ImageLoader over the shared cache from VolleyHttp and stores the listener;
	 * getView relies on both.
	 */
	public void setResAndLis(RequestQueue mRequestQueue, ItemSelectedListener l) {
		imageLoader = new ImageLoader(mRequestQueue, VolleyHttp.getImgCache());
		this.l=l;
	}

	public void notiDataChange(List<PutAwayBean> listAll){
		// Keeps the given list reference rather than a copy.
		this.lists=listAll;
		// Changed tells the list to rebind its rows from the new data.
		notifyDataSetChanged();
	}


	/**
	 * Sets every bean to the given state and redraws; with no list it only redraws, and the
	 * ItemSelectedListener is not called here.
	 */
	public void setQuanXuan(boolean flag) {
		if(lists!=null){
			int size = lists.size();
			for(int i=0;i<size;i++){
				lists.get(i).setSelected(flag);
			}
		}
		notifyDataSetChanged();
	}
	/**
	 * Holds one row's views and is stored in the row's tag so a recycled row skips the lookups.
	 */
	public final class ViewHolder {
		/**
		 * 左图
		 */
		ImageView lifeImg;
		/**
		 * 标题
		 */
		TextView tvName;
		/**
		 * 价格
		 */
		TextView tvPrice;
		/**
		 * 代金券
		 */
		TextView tvDaijin;
		/**
		 * 右多选标志
		 */
		ImageView imgFlag;
	} 
}
