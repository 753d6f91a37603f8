/*
 * ListView adapter that shows merchants from a SolnerioGuanFujinShangjiaBean list. Each row shows
 * a thumbnail, main business, distance, address, name and delivery state. The list comes from the
 * two-argument constructor or notiDataChange, and getView reads it by position, reusing row views
 * through a ViewHolder stored as the view's tag. Row clicks pass their position to the
 * ItemSelectedListener given to setOnItemSelectedChangeListener, so that listener has to be set
 * before rows can be clicked.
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
import com.solnerio.app.bean.SolnerioGuanFujinShangjiaBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SolnerioGuanFujindShangjiaAdapter extends BaseAdapter {

	
	private Context mContext;

	private List<SolnerioGuanFujinShangjiaBean> mPutAwayList;
	
	private ItemSelectedListener l;


	protected ImageLoader imageLoader = null;


	/**
	 * This constructor leaves the list unset, so a list must be supplied through notiDataChange
	 * before the adapter is attached, because getCount reads its size.
	 */
	public SolnerioGuanFujindShangjiaAdapter(Context context ) {

		this.mContext = context;

	}

	public SolnerioGuanFujindShangjiaAdapter(Context context, List<SolnerioGuanFujinShangjiaBean> PutAway) {

		this.mContext = context;

		this.mPutAwayList = PutAway;

	}

	@Override
	public int getCount() {

		return mPutAwayList.size();
	}

	@Override
	public Object getItem(int position) {

		return mPutAwayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		SolnerioGuanFujinShangjiaBean mPutAwayBean;

		// For a new row, the layout is inflated and its child views are cached in a ViewHolder
		// tagged on the view. A reused row only reads the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.fujin_shangjia_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.cardprice = (TextView) convertView.findViewById(R.id.textView2);
			holder.dist = (TextView) convertView.findViewById(R.id.dist);
			holder.name = (TextView) convertView.findViewById(R.id.textView1);
			holder.peisong = (TextView) convertView.findViewById(R.id.peisong);
			holder.price = (TextView) convertView.findViewById(R.id.textView8);
			holder.stock = (TextView) convertView.findViewById(R.id.textView4);
			convertView.setTag(holder);
		}else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.cardprice.setText("主要经营:"+ mPutAwayBean.getBewrite());
	    holder.dist.setText("距离："+ StringUtil.formatDistance(Long.valueOf(mPutAwayBean.getDist()).longValue()));
	    // An address that is the literal string "null" is shown as empty text instead of being
	    // printed.
	    if("null".equals(mPutAwayBean.getActualaddress())){
	    	holder.stock.setText("");
	    }else {
	    	holder.stock.setText("经营地址："+ mPutAwayBean.getActualaddress());
		}
		holder.name.setText(mPutAwayBean.getName());
		// Delivery code 0 shows 不配送, 1 shows 配送 and 2 clears the text. Any other value leaves the
		// reused row's previous text in place.
		if(mPutAwayBean.getDelivery() == 0){
			holder.peisong.setText("不配送");
		}else if (mPutAwayBean.getDelivery() == 1){
			holder.peisong.setText("配送");
		}else if (mPutAwayBean.getDelivery() == 2){
			holder.peisong.setText("");
		}
		String imgurl = mPutAwayBean.getThumbnail();
		if(StringUtil.isNotEmpty(imgurl)){
			Picasso.with(mContext)
					.load(imgurl)
					.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
					.fit()
					.centerCrop()
					.tag(mContext)
					.into(holder.imageView);
		}else {
			// With no thumbnail URL a default drawable is set, so a reused row does not keep the
			// previous merchant's image.
			holder.imageView.setImageResource(R.drawable.default_loading);
		}
		// A new listener is attached on every call so that the captured position matches the row
		// currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				l.onItemClicked(position);
			}
		});
		
		return convertView;
	}

	/**
	 * Only swaps the list reference. The caller must call notifyDataSetChanged for the ListView to
	 * redraw.
	 */
	public void notiDataChange(List<SolnerioGuanFujinShangjiaBean> putAwayList) {
		mPutAwayList = putAwayList;
	}
	
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	
	 final class ViewHolder
	  {
	    ImageView imageView;
	    TextView name;
	    TextView cardprice;
	    TextView price;
	    TextView stock;
	    TextView dist;
		TextView peisong;

	  }
	 
	public void setOnItemSelectedChangeListener(ItemSelectedListener l)
    {
        this.l = l;
    }
}
