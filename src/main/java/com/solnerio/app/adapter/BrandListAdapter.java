/*
 * Fills a grid with brand cells that show a brand name and an enterprise name, recycling cells
 * through a ViewHolder kept in the view tag. A tap on a cell is passed by position to the
 * ItemSelectedListener set through setOnItemSelectedChangeListener. A null list gives an empty
 * grid because getCount returns zero.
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
import com.solnerio.app.bean.BrandInfo;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class BrandListAdapter extends BaseAdapter {

	private List<BrandInfo> mList;
	protected ImageLoader imageLoader=null;
	private LayoutInflater inflater;
	private ItemSelectedListener l;

	public BrandListAdapter(Context context,List<BrandInfo> mList) {
		inflater = LayoutInflater.from(context);
		this.mList = mList;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		BrandInfo tempItem = null;
		// The brand for this position is fetched on both branches; only the inflation and the
		// findViewById lookups are skipped when a recycled view is reused.
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem  = mList.get(position);
			convertView = inflater.inflate(R.layout.grid_brand_item, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.textView1);
			holder.tvEnter = (TextView) convertView.findViewById(R.id.textView2);

			convertView.setTag(holder);
		} else {
			tempItem = mList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}	

		holder.tvName.setText(tempItem.getBrandname());
		holder.tvEnter.setText(tempItem.getEnterprisename());
		// This listener is set on every bind, so a recycled cell reports the position it now
		// shows. A listener must be set before the first tap.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
			
		});

		return convertView;
	}

	class ViewHolder {
		TextView tvName;
		TextView tvEnter;
	}

	/**
	 * setNlbList and notiDataChange both only replace the list reference; neither calls
	 * notifyDataSetChanged, so the caller must do it.
	 */
	public void setNlbList(List<BrandInfo> list) {
		this.mList = list;
	}
	
	public void setRequestQueue(RequestQueue requeue){
		imageLoader=new ImageLoader(requeue,VolleyHttp.getImgCache());
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l=l;
	}

	public void notiDataChange(List<BrandInfo> mList) {
		this.mList=mList;
		
	}
	
}
