/*
 * Binds a list of NearLifeBean entries into item_list_nearlife rows and loads each item's image
 * with Picasso. Each row keeps a ViewHolder in its tag, so child views are looked up only once per
 * inflated row. The list comes from a constructor or from setNlbList and is read on every getView
 * call. getCount reports zero while the list is null.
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
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 附近生活的适配器
 * 
 */
public class NearLifeAdapter extends BaseAdapter {
	// 服务器返回的数据列表
	private List<NearLifeBean> nearLifeBeans;
	private LayoutInflater inflater;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	private final String MONEY_FLAG = "¥";
	private Context context;

	/**
	 * Swaps in the list reference without calling notifyDataSetChanged, so the caller must notify
	 * the adapter before the view shows the new data.
	 */
	public void setNlbList(List<NearLifeBean> list) {
		this.nearLifeBeans = list;
	}

	public NearLifeAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public NearLifeAdapter(Context context, List<NearLifeBean> nearLifeBeans) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(context);
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before data arrives; getItem
		// and getView still need a non-null list.
		return nearLifeBeans == null ? 0 : nearLifeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		return nearLifeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the id, so an id follows the position rather than the item when
		// the list changes.
		return position;
	}

	protected ImageLoader imageLoader = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		NearLifeBean temptNtcp;
		// Only a new row is inflated and searched for child views; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			temptNtcp = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_list_nearlife, null);
			holder.lifeImg = (ImageView) convertView
					.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView) convertView
					.findViewById(R.id.nearlife_name);
			holder.lifeDiscount = (TextView) convertView
					.findViewById(R.id.textView57);
			holder.lifePrice = (TextView) convertView
					.findViewById(R.id.nearlife_price);
			holder.lifeDistance = (TextView) convertView
					.findViewById(R.id.nearlife_distance);
			holder.tuijian_shangpin = (ImageView) convertView
					.findViewById(R.id.tuijian_shangpins);
			convertView.setTag(holder);
		} else {
			temptNtcp = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		final String imgurl = temptNtcp.getImgurl();
		// 图片加载
		Picasso.with(context).load(imgurl != null && imgurl.trim().length() == 0 ? null : imgurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop().tag(context)
				.into(holder.lifeImg);
		holder.lifeName.setText(temptNtcp.getName());// 设置商品名字
		temptNtcp.getCuxiaoPrice();
		// Only the new price is shown, with the yuan sign prepended by string concatenation, so a
		// new price of 12 becomes "¥12".
		holder.lifePrice.setText(MONEY_FLAG + temptNtcp.getNewPrice());// 设置优惠价格

		// The view held as lifeDiscount (id textView57) shows the sales volume after the label
		// "销量：".
		holder.lifeDiscount.setText("销量：" + temptNtcp.getLastVolume());
		Long dist = temptNtcp.getDist();
		// A null distance means the item has no location, shown as "位置暂无"; otherwise
		// StringUtil.formatDistance produces the text.
		if (dist == null) {
			holder.lifeDistance.setText("位置暂无");
		} else {
			String distance = StringUtil.formatDistance(temptNtcp.getDist());
			holder.lifeDistance.setText(distance);
		}

		// Both branches set visibility, so a recycled row never keeps the badge of a previous
		// item; INVISIBLE keeps the badge's space in the layout.
		if (temptNtcp.getMark() == 2) {
			holder.tuijian_shangpin.setVisibility(View.VISIBLE);
		}else{
			holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Holds the child views of one row; it is created at inflation and stored in the row's tag.
	 */
	class ViewHolder { // 优化gridveiw提高效率

		ImageView lifeImg;
		TextView lifeName;
		TextView lifeDiscount;
		TextView lifePrice;
		TextView lifeDistance;
		ImageView tuijian_shangpin;
	}

	/**
	 * Callback taking an id and the NearLifeBean it belongs to; the adapter stores the registered
	 * instance in mOnDifferentItemClickListener.
	 */
	public interface OnDifferentItemClickListener {

		public void onDifferentItemClickListener(int id, NearLifeBean data);
	}

	// 对ondifferentItemClickListener进行初始化
	public void setonDifferentItemClickListener(
			OnDifferentItemClickListener listener) {
		this.mOnDifferentItemClickListener = listener;
	}

}
