/*
 * Binds a list of NearLifeBean records to list rows that show the shop name, the shop phone and a
 * bound or unbound state. The list comes from the constructor, setNlbList or notiDataChange, and
 * getCount treats a null list as empty. Those two setters only swap the reference, so the list
 * redraws only after a separate notifyDataSetChanged call. Row taps go by position to the
 * ItemSelectedListener from setOnItemSelectedChangeListener, which is called without a null check
 * and so has to be set before any row can be tapped.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class DiazhangBangdingLinlangcangListAdapter extends BaseAdapter {

	private List<NearLifeBean> nearLifeBeans;
	private Context context;
	private LayoutInflater inflater;
	private final String MONEY_FLAG = "¥";
	
	/** Volley方式加载网络图片 */
	protected ImageLoader imageLoader = null;
	private ItemSelectedListener itemSelectedListener;
	
	public DiazhangBangdingLinlangcangListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	
	public DiazhangBangdingLinlangcangListAdapter(Context context, List<NearLifeBean> nearLifeBeans) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		this.inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// A null list reports zero rows, so the adapter can be attached before any data has
		// arrived.
		return nearLifeBeans == null ? 0 : nearLifeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return nearLifeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Caches the row's TextViews in the row's tag, so findViewById runs once per inflated row and
	 * not on every bind.
	 */
	class ViewHolder {
		TextView  lifeName;
		TextView  lifemobile;
		TextView  tv_state;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		NearLifeBean tempItem = null;
		// Only a new row is inflated and looked up; a recycled row gets its holder back from
		// getTag. Both branches read the item at this position.
		if(convertView==null){
			holder=new ViewHolder();
			tempItem = nearLifeBeans.get(position);

			convertView = inflater.inflate(R.layout.item_list_bangding_linlangcang, null);
			holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name);
			holder.tv_state =(TextView) convertView.findViewById(R.id.tv_state);
			holder.lifemobile = (TextView) convertView.findViewById(R.id.nearlife_mobile);
			convertView.setTag(holder);
		}else{
			tempItem = nearLifeBeans.get(position);
			holder=(ViewHolder) convertView.getTag();
			
		}

		// An empty name clears the text, so a recycled row does not keep the previous shop's name;
		// the phone below works the same way.
		if(StringUtil.isNotEmpty(tempItem.getSjname()))
			holder.lifeName.setText("店铺名字:"+tempItem.getSjname());
		else
			holder.lifeName.setText("");
		if(StringUtil.isNotEmpty(tempItem.getSjmobile()))
			holder.lifemobile.setText("店铺电话:"+tempItem.getSjmobile());
		else
			holder.lifemobile.setText("");

		// Any jmdid above zero counts as bound. For example, 7 shows 已绑定, while 0 or a negative
		// value shows 未绑定.
		if(tempItem.getJmdid()>0){
			//已绑定
			holder.tv_state.setText("已绑定");
		}else{
			//未绑定
			holder.tv_state.setText("未绑定");
		}
		
		// The listener is replaced on every bind, so the captured position always matches the item
		// the recycled row now shows.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelectedListener.onItemClicked(position);
			}
		});
		
		return convertView;
	}

	/**
	 * 设置列表数据
	 * @param list
	 */
	public void setNlbList(List<NearLifeBean> list){
		this.nearLifeBeans = list;
	}
	
	/**
	 * 设置请求队列
	 * @param requeue
	 */
	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	
	
	
	public interface OnDifferentItemClickListener{
		public void onDifferentItemClickListener(int position,NearLifeBean nearLifeBean);
	}
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	public void setonDifferentItemClickListener(OnDifferentItemClickListener onDifferentItemClickListener){
		this.mOnDifferentItemClickListener=onDifferentItemClickListener;
	}
	
	public void notiDataChange(List<NearLifeBean> mPutAway) {
		this.nearLifeBeans=mPutAway;
		
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

}
