/*
 * Backs a list of menu items (NearLifeBean) that shows each item's picture, name, price and a
 * recommended badge. Rows are recycled through a ViewHolder kept in the view tag, so getView sets
 * or resets every field on each bind. A row click only reports its position to the
 * ItemSelectedListener. Swapping the list with setNlbList or notiDataChange does not redraw, so
 * the caller must call notifyDataSetChanged afterwards.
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
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CaidanshangxiajiaAdapter extends BaseAdapter {
	private Context context;
	private List<NearLifeBean> nearLifeBeans;
	/**
	 * Currency sign U+00A5 put in front of each price, so a price of 12.5 is shown as "¥12.5".
	 */
	private final String MONEY_FLAG = "\u00a5";
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = null;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	private ItemSelectedListener l;

	class ViewHolder {
		ImageView lifeImg,tuijian_shangpin;
		TextView  lifeName,textView55,pinpai,lifeDiscount,lifePrice,lifeDistance;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list appear
	 * on the next redraw.
	 */
	public CaidanshangxiajiaAdapter(Context ctx, List<NearLifeBean> dynamicBeans) {
		this.context = ctx;
		this.nearLifeBeans = dynamicBeans;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Leaves the list null, so getCount reports 0 until setNlbList or notiDataChange supplies
	 * data.
	 */
	public CaidanshangxiajiaAdapter(Context mCtx) {
		context = mCtx;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView shows no rows instead of failing.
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
	 * The bean is looked up in both branches because a recycled view still belongs to whatever
	 * position it showed before.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holderView;
		final NearLifeBean tempItem;
		View view = convertView;
		if (view == null) {
			holderView = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			view = inflater.inflate(R.layout.item_caidan_shenhe_list, null);
			holderView.lifeImg = (ImageView) view.findViewById(R.id.nearlife_img);
			holderView.lifeName = (TextView) view.findViewById(R.id.nearlife_name);
			holderView.textView55=(TextView) view.findViewById(R.id.textView55);

			holderView.pinpai = (TextView) view.findViewById(R.id.pinpai);

			holderView.lifeDiscount = (TextView) view.findViewById(R.id.textView57);

			holderView.lifePrice = (TextView) view.findViewById(R.id.nearlife_price);
			holderView.lifeDistance = (TextView) view.findViewById(R.id.nearlife_distance);

			holderView.tuijian_shangpin = (ImageView) view.findViewById(R.id.tuijian_shangpins);

			view.setTag(holderView);
		} else {
			tempItem = nearLifeBeans.get(position);
			holderView = (ViewHolder) view.getTag();
		}

		String imgurl;


		// An empty or missing picture URL is turned into null rather than passed on as an empty
		// string; tagging the request with the context lets Picasso pause or cancel all of this
		// screen's loads together.
		imgurl = StringUtil.isNotEmpty(tempItem.getSlpic()) ? tempItem.getSlpic() : null;

		Picasso.with(context)
				.load(imgurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01)
				.fit().centerCrop()
				.tag(context).into(holderView.lifeImg);

		if (StringUtil.isNotEmpty(tempItem.getName())) {
			holderView.lifeName.setText(tempItem.getName());
		} else {
			// Cleared explicitly so a recycled row does not keep the previous item's name.
			holderView.lifeName.setText("");
		}
		holderView.textView55.setText("价格:");
		holderView.lifePrice.setText(MONEY_FLAG + tempItem.getPrice());

		// Discount, brand and distance are blanked or hidden on every bind because this list does
		// not use them.
		holderView.lifeDiscount.setText("");
        holderView.pinpai.setVisibility(View.GONE);
        holderView.lifeDistance.setVisibility(View.GONE);

		// mark 2 shows the recommended badge
		if(tempItem.getMark()==2){
			holderView.tuijian_shangpin.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the badge's space, so rows line up whether or not
			// they are recommended.
			holderView.tuijian_shangpin.setVisibility(View.INVISIBLE);
		}

		// Set again on each bind so the listener captures this row's current position;
		// setOnItemSelectedChangeListener must be called before any row can be clicked.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);

			}
		});
		
		return view;
	}

	/**
	 * Only swaps the reference; call notifyDataSetChanged for the list to redraw.
	 */
	public void setNlbList(List<NearLifeBean> nlbList) {
		this.nearLifeBeans = nlbList;
	}

	/**
	 * Builds a Volley ImageLoader over the shared image cache from VolleyHttp; the rows themselves
	 * load pictures with Picasso.
	 */
	public void setRequestQueue(RequestQueue requeue) {  
        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }  
	
	public void setonDifferentItemClickListener(OnDifferentItemClickListener mlistener){
		this.mOnDifferentItemClickListener = mlistener;
	}

	public void notiDataChange(List<NearLifeBean> dynamicBeans) {
		nearLifeBeans = dynamicBeans;
	}

	/**
	 * Callback that takes a row position and its bean; setonDifferentItemClickListener stores it.
	 */
	public interface OnDifferentItemClickListener {
		public void onDifferentItemClickListener(int position, NearLifeBean nl);
	}
	public void setOnItemSelectedChangeListener(ItemSelectedListener l){
		this.l=l;
	}

}
