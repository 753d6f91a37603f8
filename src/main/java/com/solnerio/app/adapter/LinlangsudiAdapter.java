/*
 * Binds product records to grid or list cells that show an image, a name, a price line and a
 * recommendation badge. Cells are recycled through a ViewHolder kept in the view's tag. The list
 * can be given in the constructor or later through setNlbList, and a null list shows no rows. No
 * click handling is set up in getView.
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
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.ZhiyingBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LinlangsudiAdapter extends BaseAdapter{


	private List<ZhiyingBean> nearLifeBeans;
	private Context context;
	private LayoutInflater inflater;
	private final String MONEY_FLAG = "¥";
	/**
	 * Leaves the list null, so getCount returns 0 until setNlbList is called.
	 */
	public LinlangsudiAdapter(Context context){
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	public LinlangsudiAdapter(Context context,List<ZhiyingBean> nearLifeBeans){
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return nearLifeBeans==null ? 0 : nearLifeBeans.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final ZhiyingBean tempItem;
		
		// A new cell is inflated and its views are looked up once; a recycled cell takes its
		// holder from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			 tempItem = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_list_solnerio_sudi, null);
		
			holder.lifeImg = (ImageView) convertView.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name);
			holder.lifeDiscount = (TextView) convertView.findViewById(R.id.nearlife_discount);
			
			holder.tvZhao = (TextView) convertView.findViewById(R.id.tv_zhao);
			holder.tvPinpai = (TextView) convertView.findViewById(R.id.tv_pinpai);
			holder.tuijian_shangpin = (ImageView) convertView.findViewById(R.id.tuijian_shangpins);
			convertView.setTag(holder);
		}else{
			 tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		String imgurl = tempItem.getImgurl();
		Picasso.with(context).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(context).into(holder.lifeImg);
		holder.lifeName.setText(tempItem.getName());
		double price = tempItem.getCuxiaoprice();
		final double money = tempItem.getExpressprice();
		// The express price decides whether the price line shows: at zero or below it is cleared,
		// otherwise it shows the yuan sign plus getPrice. For example, an express price of 0 gives
		// an empty line, and 5 with a price of 20 gives "¥20".
		if(money<=0){
			holder.lifeDiscount.setText("");
		}else{
			holder.lifeDiscount.setText(MONEY_FLAG+tempItem.getPrice());
		}
		// Mark 2 shows the recommendation badge. INVISIBLE keeps the badge's space, so the layout
		// does not shift between cells.
		if(tempItem.getMark() == 2){		
			holder.tuijian_shangpin.setVisibility(View.VISIBLE);
		}else{
			holder.tuijian_shangpin.setVisibility(View.INVISIBLE);

		}
		
		return convertView;
	}

	
	class ViewHolder{
		ImageView lifeImg;
		TextView lifeName;
		TextView lifeDiscount;
		TextView tvPinpai;
		TextView tvZhao;
		
		ImageView tuijian_shangpin;
	}
	
	/**
	 * Only replaces the list; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setNlbList(List<ZhiyingBean> nearLifeBeans){
		this.nearLifeBeans = nearLifeBeans;
	}
	
	protected ImageLoader imageLoader = null;
	/**
	 * Builds a Volley ImageLoader from the given queue and the shared image cache.
	 */
	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	
	/**
	 * Callback that receives a position and the matching NearLifeBean; it is kept through
	 * setonDifferentItemClickListener.
	 */
	public interface OnDifferentItemClickListener{
		public void onDifferentItemClickListener(int position, NearLifeBean nearlifeBean);
	}
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
	public void setonDifferentItemClickListener(OnDifferentItemClickListener l){
		this.mOnDifferentItemClickListener = l;
	}
	
}
