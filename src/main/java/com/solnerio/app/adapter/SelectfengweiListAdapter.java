/*
 * Lists FengweiBean items as single-line rows that show each item's fwname, reusing row views
 * through a ViewHolder kept in the view's tag. Tapping a row sends its position to the
 * ItemSelectedListener from setOnItemSelectedChangeListener, and setNlbList or notiDataChange
 * replace the list.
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
import com.solnerio.app.bean.FengweiBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class SelectfengweiListAdapter extends BaseAdapter {
	private ItemSelectedListener l;
	private Context context;
	private LayoutInflater inflater;
	private List<FengweiBean> nearLifeBeans;
	private final String MONEY_FLAG = "¥";
	protected ImageLoader imageLoader = null;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;

	public SelectfengweiListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public SelectfengweiListAdapter(Context context,
			List<FengweiBean> nearLifeBeans) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data arrives. getItem
		// and getView still need a list once the count is above zero.
		return nearLifeBeans == null ? 0 : nearLifeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return nearLifeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder = null;
		FengweiBean tempItem = null;
		// Only a fresh row is inflated and has its TextView looked up; a recycled row reuses the
		// lookup stored in its tag.
		if (convertView == null) 
		{
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_list_select_leixing,
					null);
			
			holder.lifeName = (TextView) convertView
					.findViewById(R.id.nearlife_name);
			
			convertView.setTag(holder);
		} else 
		{
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// With an empty name the text is cleared, so a reused row does not keep the name of the
		// item it showed before.
		if (StringUtil.isNotEmpty(tempItem.getFwname())) 
		{
			holder.lifeName.setText(tempItem.getFwname());
		} else 
		{
			holder.lifeName.setText("");
		}
		// The listener is replaced on each bind so it reports this row's current position rather
		// than the one the view showed before. The item listener must be set before a row is
		// tapped.
		convertView.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView lifeName;
	}

	/**
	 * Like notiDataChange, this only swaps the reference, so notifyDataSetChanged must follow for
	 * the rows to refresh.
	 */
	public void setNlbList(List<FengweiBean> list) {
		nearLifeBeans = list;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setonDifferentItemClickListener(
			OnDifferentItemClickListener mOnItemClickListener) {
		this.mOnDifferentItemClickListener = mOnItemClickListener;
	}

	public interface OnDifferentItemClickListener {
		public void onDifferentItemClickListener(int position,
				NearLifeBean buyBean);
	}

	public void notiDataChange(List<FengweiBean> mPutAway){
		nearLifeBeans = mPutAway;
	}
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l = l;
	}
}
