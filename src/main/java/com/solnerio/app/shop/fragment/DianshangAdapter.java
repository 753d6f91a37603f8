/*
 * Binds a list of DianshangBean items to rows of fragment_list_dianshang. Each row shows an image
 * loaded by Picasso, the name, the retail and in-store prices kept to one decimal, and a distance.
 * The list can be replaced through setNlbList or notiDataChange, and neither notifies the view
 * itself.
 */
package com.solnerio.app.shop.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.DianshangBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DianshangAdapter extends BaseAdapter {

	private LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private List<DianshangBean> list;
	private ItemSelectedListener itemSelectedListener;
	private Context context;
	
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	
	protected ImageLoader imageLoader = null;  
	
	
	public DianshangAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	public DianshangAdapter(Context context, List<DianshangBean> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so an adapter built with the context-only constructor is
		// valid until a list is supplied.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the holder stored in their tag, so findViewById runs only when a row
		// is first inflated.
		ViewHolder holder;
		final DianshangBean tempItem = list.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.fragment_list_dianshang,
					null);
		
			holder.tv_price=(TextView) convertView.findViewById(R.id.tv_price);
			holder.img = (ImageView) convertView.findViewById(R.id.header_img);
			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.tv_distance=(TextView) convertView.findViewById(R.id.tv_distance);
			holder.huiyuanjia=(TextView) convertView.findViewById(R.id.huiyuanjia);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String imgurl = tempItem.getImgurl();
		// The same drawable serves as the placeholder and the error image, and tagging by context
		// groups the requests under that context.
		Picasso.with(context).load(imgurl)
		.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(context).into(holder.img);
		holder.name.setText(tempItem.getName());
		holder.huiyuanjia.setText("零售价："+DoubleUtil.keepOneDecimal(tempItem.getPrice()));
		holder.tv_price.setText("到店价："+DoubleUtil.keepOneDecimal(tempItem.getNewprice()));
		// Distances above 10000 are shown as literal text; smaller ones are truncated to a long
		// before formatting, so 1234.7 becomes 1234.
		if (tempItem.getDist() > 10000) {
			holder.tv_distance.setText("> 10000");
		} else {
			long dist = new Double(tempItem.getDist()).longValue();
			holder.tv_distance.setText(StringUtil.formatDistance(dist));
		}

		return convertView;

	}

	
	
	/**
	 * Swaps the list reference only; the caller has to notify the adapter for the rows to redraw.
	 */
	public void setNlbList(List<DianshangBean> list) {
		this.list =list;
	}

	class ViewHolder {
		ImageView img;
		TextView tv_price;
		TextView name;
		TextView huiyuanjia;
		TextView tvUpdatetime;
		TextView tv_distance;
	}
	
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
		this.itemSelectedListener = listener;
	}
	
	/**
	 * Builds a Volley ImageLoader on the given queue with the shared image cache from VolleyHttp.
	 */
	public void setRequestQueue(RequestQueue requeue){
	    imageLoader = new ImageLoader(requeue,VolleyHttp.getImgCache());  
	}
	
	public void setonDifferentItemClickListener(OnDifferentItemClickListener listener){
		this.mOnDifferentItemClickListener = listener;
	}
	
	public void notiDataChange(List<DianshangBean> list) {
		this.list = list;
	
	}
	
	public interface OnDifferentItemClickListener{
		
		public void onDifferentItemClickListener(int position ,NearLifeBean tempItem);
	}
}
