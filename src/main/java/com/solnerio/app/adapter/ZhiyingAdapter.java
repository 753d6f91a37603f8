/*
 * Adapts a list of ZhiyingBean items into rows of the item_list_nearlife layout, reusing inflated
 * rows through a ViewHolder tag. Each bind loads the image with Picasso and fills the name, new
 * price and last volume. It also shows a struck-through retail price, the distance or a
 * placeholder text, the grade icon and the recommended badge. The adapter sets no click handlers
 * itself. Data arrives through the constructor or setNlbList, and the caller is responsible for
 * refreshing the list view.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZhiyingAdapter extends BaseAdapter {
	private Context context;
	private List<ZhiyingBean> nearLifeBeans;
	private LayoutInflater inflater;
	/**
	 * Currency sign constant kept alongside the price fields.
	 */
	private final String MONEY_FLAG = "¥";
	/**
	 * Created by setRequestQueue from the given queue and VolleyHttp's image cache; getView loads
	 * images through Picasso.
	 */
	protected ImageLoader imageLoader = null;

	private OnDifferentItemClickListener mOnDifferentItemClickListener;

	public interface OnDifferentItemClickListener {
		void onDifferentItemClickListener(int position, NearLifeBean bean);
	}

	/**
	 * Leaves the list null, so getCount reports 0 until setNlbList is called.
	 */
	public ZhiyingAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public ZhiyingAdapter(Context context, List<ZhiyingBean> nearLifeBeans) {
		super();
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list yields 0 rows, so the adapter can be attached before data arrives.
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


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		ZhiyingBean tempItem;
		if (view == null) {
			holder = new ViewHolder();
			// The bean is read by position in both branches; only the view lookups are skipped
			// when a row is reused.
			tempItem = nearLifeBeans.get(position);
			view = inflater.inflate(R.layout.item_list_nearlife, null);

			holder.lifeImg = (ImageView) view.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView) view.findViewById(R.id.nearlife_name);
			holder.lifeDiscount = (TextView) view.findViewById(R.id.nearlife_discount);
			holder.lifePrice = (TextView) view.findViewById(R.id.nearlife_price);
			holder.lifeTextView = (TextView) view.findViewById(R.id.nearlife_text);
			holder.lifeDistance = (TextView) view.findViewById(R.id.nearlife_distance);
			holder.tvZhao = (TextView) view.findViewById(R.id.tv_zhao);
			holder.tvPinpai = (TextView)view.findViewById(R.id.tv_pinpai);
			holder.ratingBar = (ImageView) view.findViewById(R.id.ratingBar1);
			holder.tuijian_shangpin = (ImageView) view.findViewById(R.id.tuijian_shangpins);
			view.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) view.getTag();
		}
		
		String imgurl =tempItem.getImgurl();
		// Tagged by context so the loads can be managed as a group; the placeholder image is shown
		// while loading and again on failure.
		Picasso.with(context).load(imgurl)
				.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
				.fit().centerCrop().tag(context).into(holder.lifeImg);

		holder.lifeName.setText(tempItem.getName());
		tempItem.getCuxiaoprice();
		holder.lifeDiscount.setText(String.valueOf(tempItem.getNewprice()));
		holder.lifePrice.setText(String.valueOf(tempItem.getLastvolume()));

		// The prefix text is the retail-price label.
		holder.lifeTextView.setText("零售价："+tempItem.getPrice());
		// Strike-through is added to the existing flag set of this paint, keeping the other
		// flags.
		holder.lifeTextView.setPaintFlags(holder.lifeTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);//设置正中间加横线属性
		//设置距离属性
		
		Long dist = tempItem.getDist();
		// Rows without a location get a fixed text instead of a formatted distance, so a reused
		// row does not keep an old distance.
		if (dist == null) {
			holder.lifeDistance.setText("位置暂无");
		}else {
			holder.lifeDistance.setText(StringUtil.formatDistance(tempItem.getDist()));
		}
		//设置积分属性
		NearLifeDetailActivity.setDpGrade(holder.ratingBar,tempItem.getChlhonour());
		//设置是否是推荐商品
		if (tempItem.getMark() == 2) {
			holder.tuijian_shangpin.setVisibility(View.VISIBLE);
		}else {
			holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}


	class ViewHolder {
		ImageView  lifeImg;
		TextView lifeName;
		TextView lifePrice;
		TextView lifeDiscount;
		TextView lifeTextView;
		TextView lifeDistance;
		TextView tvZhao;
		TextView tvPinpai;
		ImageView ratingBar;
		ImageView tuijian_shangpin;
	}
	
	/**
	 * Swaps the list reference only; the caller has to call notifyDataSetChanged afterwards.
	 */
	public void setNlbList(List<ZhiyingBean> list) {
		this.nearLifeBeans = list;
	}

	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue,VolleyHttp.getImgCache());
	}

	/**
	 * Stored here; getView sets no click handler.
	 */
	public void setonDifferentItemClickListener(OnDifferentItemClickListener listener) {
		mOnDifferentItemClickListener = listener;
	}



}
