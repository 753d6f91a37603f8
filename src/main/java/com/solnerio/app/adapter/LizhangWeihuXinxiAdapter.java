/*
 * Shows LizhangWeihuiXinxiBean entries as rows with an area name, an optional work address and a
 * picture. getView inflates item_lizhang_weihuxinxi_list only when no row is recycled, keeps the
 * child views in a ViewHolder tag and rebinds them from the item at the position. The list comes
 * from the constructor or from setNlbList. Row taps go to the ItemSelectedListener set through
 * setOnItemSelectedChangeListener.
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
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LizhangWeihuXinxiAdapter extends BaseAdapter {
	private List<LizhangWeihuiXinxiBean> nearLifeBeans;
	private Context context;
	private final String MONEY_FLAG="¥";
	private ItemSelectedListener l;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = null;

	public LizhangWeihuXinxiAdapter(Context context) {
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	public LizhangWeihuXinxiAdapter(Context context,List<LizhangWeihuiXinxiBean> nearLifeBeans) {
		this.context=context;
		this.nearLifeBeans=nearLifeBeans;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so an adapter built with the one-argument constructor
		// shows nothing until setNlbList supplies data.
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
		ViewHolder viewHolder=null;	
		LizhangWeihuiXinxiBean item;
		if(convertView==null){
			viewHolder=new ViewHolder();
			item = nearLifeBeans.get(position);
			convertView=inflater.inflate(R.layout.item_lizhang_weihuxinxi_list, null);
			viewHolder.Name=(TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.nearlife=(ImageView) convertView.findViewById(R.id.nearlife_img);
			viewHolder.Time=(TextView) convertView.findViewById(R.id.tv_time);
			viewHolder.Address=(TextView) convertView.findViewById(R.id.tv_adderss);
			viewHolder.Phone= (TextView) convertView.findViewById(R.id.tv_phone);
	
			convertView.setTag(viewHolder); 
		}else {
			item = nearLifeBeans.get(position);
			viewHolder= (ViewHolder) convertView.getTag();
		}
		// Both branches keep the 区域： prefix; an empty XIAOQUNAME shows 暂无 after it instead of a
		// name.
		if(StringUtil.isNotEmpty(item.getXIAOQUNAME())){
			viewHolder.Name.setText("区域："+item.getXIAOQUNAME());
		}else {
			viewHolder.Name.setText("区域：暂无");
		}
		// An empty WORKADDRESS hides the address view. A filled one must turn the view back on,
		// because the row may be recycled from one where it was hidden.
		if(StringUtil.isNotEmpty(item.getWORKADDRESS())){
			viewHolder.Address.setText(item.getWORKADDRESS());
			viewHolder.Address.setVisibility(View.VISIBLE);
		}else {
			viewHolder.Address.setVisibility(View.GONE);
		}
		// An empty URL becomes null, which Picasso treats as no request, so only the placeholder
		// is shown.
		String imgurl=StringUtil.isNotEmpty(item.getREDUCEURL()) ? item.getREDUCEURL() : null;
		Picasso.with(context).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(context).into(viewHolder.nearlife);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is called without a null check, so it has to be set before the
				// first tap.
				l.onItemClicked(position);
			}
		});
			
		return convertView;
	}
	class ViewHolder{
		TextView Name;
		ImageView nearlife;
		TextView Time;
		TextView Phone;
		TextView Address;
	}
	

	/**
	 * Replaces the list reference only; notifyDataSetChanged is still needed to redraw.
	 */
	public void setNlbList(List<LizhangWeihuiXinxiBean> list){
		this.nearLifeBeans=list;
	}
	/**
	 * 图片加载 处理
	 * @param requeue
	 */
	public void setRequestQueue(RequestQueue requeue){
		imageLoader=new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	public interface OnDifferentItemClickListener{
		void onDifferentItemClickListener(int position,NearLifeBean nearLifeBean);
	}
	
	public void setonDifferentItemClickListener(OnDifferentItemClickListener l){
		this.mOnDifferentItemClickListener=l;
	}
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }
}
