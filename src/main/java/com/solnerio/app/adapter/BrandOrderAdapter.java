/*
 * Binds order rows, each showing an image, the item name, quantity with its unit, total price kept
 * to one decimal, the creation time and a state label chosen by getOrderState. Whether images are
 * loaded is read once from ShopSP when the adapter is built. When it is off, Picasso gets a null
 * path and shows the placeholder. Taps send the row position to the ItemSelectedListener set
 * through setOnItemSelectedChangeListener. setNlbList and notiDataChange both only replace the
 * list reference, so a notifyDataSetChanged call is still needed to redraw.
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
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BrandOrderAdapter extends BaseAdapter {

	private List<BrandOrderBean> mList;
	private LayoutInflater inflater; //视图容器
	private Context context;
	private final String TOTAL_PRICE="总价：";
	private final String NUMS="数量：";
	private final String ORDER_NUMS = "下单时间：";
	/**
	 * Read once in the constructor, so a later change to the preference has no effect on an
	 * existing adapter.
	 */
	private boolean isShowImageInLis;
	private ItemSelectedListener l;

	protected ImageLoader imageLoader = null;

	public BrandOrderAdapter(Context context, List<BrandOrderBean> list){
		mList = list;
		this.context = context;
		isShowImageInLis = ShopSP.isShowImageInList(context);

	}
	public static String getOrderStateByFlag(int type){
		return null;
	}
	@Override
	public int getCount() {

		return mList ==null? 0:mList.size();
	}

	@Override
	public Object getItem(int arg0) {

		return mList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder ;
		BrandOrderBean tempItem;
		if(convertView==null){
			holder = new ViewHolder();
			tempItem = mList.get(position);			
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_chain_store_order, null);
			holder.img =  (ImageView)convertView.findViewById(R.id.imageView1);
			holder.tvName = (TextView)convertView.findViewById(R.id.item_shop_order);
			holder.tvTotalPrice = (TextView)convertView.findViewById(R.id.textView1);
			holder.tvNum = (TextView)convertView.findViewById(R.id.TextView02);
			holder.tvOrdernumber = (TextView)convertView.findViewById(R.id.TextView03);
			holder.tvState =(TextView)convertView.findViewById(R.id.TextView01);
			convertView.setTag(holder);			
		}else{
			tempItem = mList.get(position);
			holder = (ViewHolder) convertView.getTag();	
		}
		String imgurl = tempItem.getReduceurl();
		// With the flag off, load(null) makes Picasso show the placeholder instead of fetching.
		// Tagging by context lets loads for a screen be paused or cancelled together.
		Picasso.with(context).load(isShowImageInLis ? imgurl : null).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(context).into(holder.img);

			holder.tvName.setText(tempItem.getName());
			holder.tvNum.setText(NUMS+tempItem.getNums()+tempItem.getUnitone());
			// ddtype 1 overwrites the bean's own state with 6, so the change stays in the list
			// item and the row always shows the state-6 label, whatever state the order had.
			if(tempItem.getDdtype()==1){
				tempItem.setState(6);
			}
			getOrderState(tempItem.getState(), holder.tvState);
			holder.tvTotalPrice.setText(TOTAL_PRICE+DoubleUtil.keepOneDecimal(tempItem.getOrderallprice()));
			holder.tvOrdernumber.setText(ORDER_NUMS+tempItem.getCreatetime());

		// Re-set on every bind so a recycled row reports its current position.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				l.onItemClicked(position);
			}
		});

		return convertView;
	}

	public void setNlbList(List<BrandOrderBean> list){
		this.mList = list;
	}

	/**
	 * Builds a Volley ImageLoader backed by the shared cache from VolleyHttp. The rows above load
	 * their images through Picasso.
	 */
	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue,VolleyHttp.getImgCache());
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener f){
		l = f;
	}

	public void notiDataChange(List<BrandOrderBean> list){
		mList = list;
	}

	/**
	 * Maps a state code to a label: 0 and 1 share one label, 2 and 5 share another, and 3, 4 and 6
	 * each have their own. The colour stays yellow for every code.
	 */
	private void getOrderState(int num, TextView tv){


		String state = null;
		int textcolor = R.color.yellow;
		switch(num){
			case 0:
			case 1:
				state="未发货";
				textcolor = R.color.yellow;
				break;
			case 2:
			case 5:
				state="已收货";
				break;
			case 3:
				state="已发货";
				break;
			case 4:
				state="订单已取消";
				break;
			case 6:
				state="已寄卖";
				break;

		}
		// Any unmatched code, for example 7 or -1, leaves state null and selects the fallback
		// label.
		if(state==null){
			tv.setText("未知状态");
		}else{
			tv.setText(state);
		}
		tv.setTextColor(context.getResources().getColor(textcolor));

	}

	class ViewHolder{
		ImageView img;
		TextView tvName,tvState,tvOrdernumber,tvNum,tvTotalPrice;
		
	} 

}
