/*
 * Binds a list of BrandOrderBean entries to rows showing an image, a prize name, an exchange
 * state, a code, a name line and a time line, reusing views through a ViewHolder tag. The list
 * comes from the constructor and can be swapped with setNlbList or notiDataChange. Whether images
 * are loaded is read once from ShopSP in the constructor, so a later change to that setting only
 * affects a new adapter. Taps are forwarded by position to the listener given to
 * setOnItemSelectedChangeListener.
 */
package com.solnerio.app.adapter;

import android.annotation.SuppressLint;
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
import com.solnerio.app.util.ShopSP;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyDuijiangjiluAdapter extends BaseAdapter{

	private List<BrandOrderBean> mList;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Label prefixes used by getView: TOTAL_PRICE is prepended to the sjname field and ORDER_NUMS
	 * to the create time.
	 */
	private final String TOTAL_PRICE = "名字：";
	private final String NUMS = "检验码：";
	private final String ORDER_NUMS = "时间：";
	protected  ImageLoader imageLoader = null;
	private boolean isShowImageInLis;
	public MyDuijiangjiluAdapter(Context activity,List<BrandOrderBean> list){
		this.context = activity;
		this.mList = list;	
		// Captured once; getView reads this flag, not the stored setting.
		isShowImageInLis=ShopSP.isShowImageInList(activity);
	}


	@Override
	public int getCount() {		
		// A null list counts as empty, so the adapter can be attached before data arrives.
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

	@SuppressLint("InflateParams") @Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		BrandOrderBean item;
		if (convertView == null) {
			holder = new ViewHolder();	
			item = mList.get(position);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_my_duijiang_jilu, null);
			holder.img = (ImageView)convertView.findViewById(R.id.imageView1);
			holder.tvName = (TextView)convertView.findViewById(R.id.item_shop_order);
			holder.tvTotalPrice = (TextView)convertView.findViewById(R.id.textView1);
			holder.tvNum = (TextView)convertView.findViewById(R.id.TextView02);
			holder.textView2=(TextView)convertView.findViewById(R.id.textView2);
			holder.textView3=(TextView)convertView.findViewById(R.id.textView3);
			holder.tvOrdernumber =(TextView)convertView.findViewById(R.id.TextView03);
			convertView.setTag(holder);
		}else{
			item = mList.get(position);
			holder = (ViewHolder)convertView.getTag();
		}
		// A blank or whitespace-only url becomes null. Null is also passed when images are turned
		// off, so Picasso shows the placeholder without a request. For example " " trims to length
		// 0 and loads null.
		String imgurl = item.getImgurl();
		if (imgurl != null && imgurl.trim().length() == 0) {
			imgurl = null;
		}
		// Tagging by context groups this screen's requests in Picasso; fit with centerCrop sizes
		// the decode to the ImageView and fills it.
		Picasso.with(context).load(isShowImageInLis ? imgurl : null).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(context)
		.into(holder.img);
		
		holder.tvName.setText(item.getPrizename());
		// States 0 and 1 each get a label; any other value clears the text so a recycled row keeps
		// no stale label.
		if(item.getState()==0)
		{
			holder.textView3.setText("未兑换");
		}
		else if(item.getState()==1)
		{
			holder.textView3.setText("已兑换");
		}
		else
	{
		
		holder.textView3.setText("");
	}
		holder.textView2.setText("兑奖码："+item.getYanzhengma()+"");
		holder.tvTotalPrice.setText(TOTAL_PRICE +item.getSjname());
		holder.tvOrdernumber.setText(ORDER_NUMS+item.getCreatetime());		
		// The listener field is read at tap time without a null check, so
		// setOnItemSelectedChangeListener must have been called before any tap.
		convertView.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return convertView;
	}

	class ViewHolder{
		ImageView img;
		TextView textView2;
		TextView textView3;
		TextView tvName;
		TextView tvTotalPrice;
		TextView tvNum;
		TextView tvOrdernumber;

	}
	/**
	 * Only swaps the reference; the list redraws once the caller calls notifyDataSetChanged.
	 */
	public void setNlbList(List<BrandOrderBean> list){
		this.mList = list;
	}
	public void setRequestQueue(RequestQueue requeue){
		imageLoader=new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	private ItemSelectedListener l;

	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l = l;
	}

	public void notiDataChange(List<BrandOrderBean> list){
		this.mList = list;
	}
	public static String getOrderStateByFlag(int state) {
		return null;
	}


}
