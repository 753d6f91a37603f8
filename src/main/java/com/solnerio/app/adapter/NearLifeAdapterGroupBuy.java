/*
 * Binds NearLifeBean entries into item_list_nearlife_of_showshop rows for group-buy listings,
 * showing price, volume, struck-through retail price, distance, grade and a recommend badge.
 * Images come through a Volley ImageLoader, which setRequestQueue must create before any row with
 * an image URL is bound. Each image view is tagged with the URL it currently wants.
 * getTaggedImageListener then drops responses meant for an earlier item after the row is recycled.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class NearLifeAdapterGroupBuy extends BaseAdapter {
	// 服务器返回的数据列表
	private List<NearLifeBean> nearLifeBeans;
	private LayoutInflater inflater;
	private final String MONEY_FLAG = "¥";
	/**
	 * Replaces the list reference only; the caller must call notifyDataSetChanged for the view to
	 * refresh.
	 */
	public void setNlbList(List<NearLifeBean> list){
		this.nearLifeBeans = list;
	}
	public NearLifeAdapterGroupBuy(Context context) {
		inflater = LayoutInflater.from(context);
	}
	public NearLifeAdapterGroupBuy(Context context, List<NearLifeBean> nearLifeBeans) {
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(context);
	}
	/**
	 * Must run before getView binds a row with an image URL, because getView calls imageLoader
	 * directly; the loader shares VolleyHttp's image cache.
	 */
	public void setRequestQueue(RequestQueue requeue)
	{
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView still need a non-null list.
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
	
	protected ImageLoader imageLoader = null;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		NearLifeBean temptNtcp;
		if (convertView == null) {
			holder = new ViewHolder();
			temptNtcp = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_list_nearlife_of_showshop, null);
			holder.lifeImg = (ImageView) convertView.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name);
			holder.lifeDiscount = (TextView) convertView.findViewById(R.id.nearlife_discount);
			holder.lifePrice = (TextView) convertView.findViewById(R.id.nearlife_price);
			holder.lifeTextView = (TextView) convertView.findViewById(R.id.nearlife_text);
			holder.lifeDistance = (TextView) convertView.findViewById(R.id.nearlife_distance);
			holder.viewIntegral = (LinearLayout) convertView.findViewById(R.id.view_integral);
			holder.viewQuan = (LinearLayout) convertView.findViewById(R.id.view_quan);
			holder.tvZhao = (TextView) convertView.findViewById(R.id.tv_zhao);
			holder.tvPinpai = (TextView) convertView.findViewById(R.id.tv_pinpai);
			holder.ratingBar = (ImageView) convertView.findViewById(R.id.ratingBar1);
			holder.tuijian_shangpin = (ImageView) convertView.findViewById(R.id.tuijian_shangpins);

			// These visibilities are set only when the row is inflated, so every row hides the
			// integral and coupon sections and shows distance, and recycled rows keep those
			// settings.
			holder.viewIntegral.setVisibility(View.GONE);
			holder.viewQuan.setVisibility(View.GONE);
			holder.lifeDistance.setVisibility(View.VISIBLE);
			
			convertView.setTag(holder);
		} else {
			temptNtcp = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		
		String imgurl = temptNtcp.getImgurl();
		// The URL is stored as the view's tag before the request starts, so the listener can tell
		// whether the view still wants this image when the response arrives.
		if (StringUtil.isNotEmpty(imgurl)) {
			holder.lifeImg.setTag(imgurl);
			ImageLoader.ImageListener listener = getTaggedImageListener(holder.lifeImg, imgurl);
			imageLoader.get(imgurl, listener);
			
		} else {
			// Clearing the tag makes any response still pending for a previous item fail the URL
			// check and get dropped, so the default_loading background stays.
			holder.lifeImg.setTag(null);
			holder.lifeImg.setImageDrawable(null);
			holder.lifeImg.setBackgroundResource(R.drawable.default_loading);
		}
		
			holder.lifeName.setText(temptNtcp.getName());
		
			temptNtcp.getCuxiaoPrice();
			// lifeDiscount shows the new price with "¥", while lifePrice shows the sales volume as
			// plain text.
			holder.lifeDiscount.setText(MONEY_FLAG + temptNtcp.getNewPrice());
			holder.lifePrice.setText(String.valueOf(temptNtcp.getLastVolume()));
			holder.lifeTextView.setText("零售价：" + temptNtcp.getPrice());
			// setFlags replaces all of the paint's flags with strike-through, so the retail price
			// is drawn crossed out.
			holder.lifeTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			Long dist = temptNtcp.getDist();		
			if(dist == null){
				holder.lifeDistance.setText("位置暂无");
			}else{
			String distance = StringUtil.formatDistance(temptNtcp.getDist());
			holder.lifeDistance.setText(distance);
			}
			// NearLifeDetailActivity.setDpGrade maps the chlhonour value onto the rating image.
			NearLifeDetailActivity.setDpGrade(holder.ratingBar, temptNtcp.getChlhonour());
			
			
			// Only a recommend value of 1 shows the badge; 0 and any other value hide it, so
			// recycled rows are always reset.
			if(temptNtcp.getRecommend() == 0){
				holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
			}else if(temptNtcp.getRecommend() == 1){
				holder.tuijian_shangpin.setVisibility(View.VISIBLE);
			}else{
				holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
			}
			
		return convertView;
	}

	/**
	 * Wraps Volley's default listener, which shows default_loading while loading and on error, and
	 * forwards a callback only while the view's tag still equals url; if a row moves from URL A to
	 * URL B, A's late response no longer matches the tag and is ignored.
	 */
	private ImageLoader.ImageListener getTaggedImageListener(final ImageView view, final String url) {
		final ImageLoader.ImageListener inner = ImageLoader.getImageListener(view,
				R.drawable.default_loading, R.drawable.default_loading);
		return new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				if (url.equals(view.getTag())) {
					inner.onResponse(response, isImmediate);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (url.equals(view.getTag())) {
					inner.onErrorResponse(error);
				}
			}
		};
	}

	class ViewHolder { // 优化gridveiw提高效率

		ImageView lifeImg;
		TextView lifeName;
		TextView lifeDiscount;
		TextView lifePrice;
		TextView lifeTextView;
		TextView lifeDistance;
		TextView tvPinpai;
		TextView tvZhao;
		LinearLayout  viewIntegral;
		LinearLayout viewQuan;
		ImageView ratingBar;
		ImageView tuijian_shangpin;
	}
}
