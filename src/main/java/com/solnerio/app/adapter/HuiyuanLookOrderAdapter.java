/*
 * Binds a list of brand orders to the rows of a ListView, one row per order, showing an image,
 * name, quantity, total price, order time and a state label. getView reuses rows through the
 * ViewHolder stored as each row's tag, so every call sets every widget it touches again. Before
 * the state label is chosen by getOrderState, an order whose ddtype is 1 has its state overwritten
 * to 6. A row click passes the position to the listener given through
 * setOnItemSelectedChangeListener, so that listener has to be set before any row is clicked.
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

public class HuiyuanLookOrderAdapter extends BaseAdapter{

	/**
	 * Backing list. It may be null, in which case getCount reports zero rows.
	 */
	private List<BrandOrderBean> mList;
	private ItemSelectedListener l;
	protected ImageLoader imageLoader=null;
	private Context context;
	/**
	 * Prefixes joined to values in getView. For example, NUMS followed by a nums value of 3 gives
	 * the quantity label and then 3.
	 */
	private final String TOTAL_PRICE = "总价：";
	private final String NUMS = "数量：";
	private final String ORDER_NUMS = "下单时间：";
	private LayoutInflater inflater;
	/**
	 * Read once from ShopSP in the constructor, so a later change to that setting only takes
	 * effect in a newly built adapter.
	 */
	private boolean isShowImageInLis;
	public HuiyuanLookOrderAdapter(Context context, List<BrandOrderBean> list) {
		mList = list;
		this.context = context;
		isShowImageInLis = ShopSP.isShowImageInList(context);
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	
	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    
	/**
	 * Returns null for every state. Row text comes from the private getOrderState instead.
	 */
	public static String getOrderStateByFlag(int state) {
		return null;
	}
	/**
	 * Holds a row's child views so a recycled row skips findViewById. It is stored as the row's
	 * tag when the row is first inflated.
	 */
	class ViewHolder {
		ImageView img;
		TextView tvName;
		TextView tvTotalPrice;
		TextView tvNum;
		TextView tvOrdernumber;
		TextView tvState;
		TextView zeng;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		BrandOrderBean tempItem;
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_chain_store_order, null);
			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvName = (TextView) convertView.findViewById(R.id.item_shop_order);
			holder.tvTotalPrice = (TextView) convertView.findViewById(R.id.textView1);
			holder.tvNum = (TextView) convertView.findViewById(R.id.TextView02);
			holder.zeng = (TextView) convertView.findViewById(R.id.zeng);
			holder.tvOrdernumber = (TextView) convertView.findViewById(R.id.TextView03);
			holder.tvState = (TextView) convertView.findViewById(R.id.TextView01);
			convertView.setTag(holder);
		} 
		else {
			tempItem = mList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		
		String imgurl = tempItem.getReduceurl();
		// With images enabled, Picasso loads the reduce URL and shows projecticon_01 while loading
		// and on failure. Tagging by context lets Picasso pause or cancel all of this screen's
		// requests together. Otherwise the fixed icon is set, so a recycled row never keeps an
		// earlier order's picture.
		if (isShowImageInLis) {
			Picasso.with(context)
			.load(imgurl)
			.placeholder(R.drawable.projecticon_01)
			.error(R.drawable.projecticon_01)
			.fit()
			.centerCrop()
			.tag(context)
			.into(holder.img);
		} else {
			holder.img.setImageResource(R.drawable.projecticon_01);
		}
		// Both branches set the visibility because a recycled row may still show the previous
		// order's marker. Only jltype 3 shows the zeng view.
		if (tempItem.getJltype() == 3) {
			holder.zeng.setVisibility(View.VISIBLE);
		}else{
			holder.zeng.setVisibility(View.GONE);
		}
		holder.tvName.setText(tempItem.getName());
		holder.tvNum.setText(NUMS + tempItem.getNums());
		// This writes into the bean itself, so the list keeps state 6 afterwards and getItem
		// returns the changed bean.
		if (tempItem.getDdtype() == 1) {
			tempItem.setState(6);
		}
		getOrderState(tempItem.getState(), holder.tvState);
		holder.tvTotalPrice.setText(TOTAL_PRICE + DoubleUtil.keepOneDecimal(tempItem.getOrderallprice()));
		holder.tvOrdernumber.setText(ORDER_NUMS + tempItem.getCreatetime() );

		// A new listener is attached on each bind, so the captured position always matches the
		// row's current order.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

    /**
     * Both setNlbList and notiDataChange only swap the list. The caller has to call
     * notifyDataSetChanged afterwards for the ListView to redraw.
     */
    public void setNlbList(List<BrandOrderBean> list) {  
        this.mList = list;  
    }  
    
    public void setRequestQueue(RequestQueue requeue){
    	imageLoader=new ImageLoader(requeue, VolleyHttp.getImgCache());  
    }
    
    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

    
    public void notiDataChange(List<BrandOrderBean> list){
    	this.mList = list;
    }

	/**
	 * State codes 1 to 6 and 99 each map to a fixed label. Any other code, such as 0 or 7, leaves
	 * orderState null and shows the unknown-state label. The text color stays yellow for every
	 * state.
	 */
	private void getOrderState(int state, TextView tv) {
		String orderState = null;
		int colorId = R.color.yellow; 
		switch(state) {
		case 1: 
			orderState = "未发货";
			break;
		case 2: 
			orderState = "已收货";
			break;
		case 3: 
			orderState = "已发货";
			break;
		case 4: 
			orderState = "订单已取消";
			break;
		case 5: 
			orderState = "寄卖店已收货";
			break;
		case 6: 
			orderState = "已寄卖";
			break;
		case 99: 
			orderState = "已删除";
			break;	
		}
		if (orderState == null) {
			tv.setText("未知状态");
		} else {
			tv.setText(orderState);
		}
		tv.setTextColor(context.getResources().getColor(colorId));
	}
}
