/*
 * Shows NearLifeBean products in item_list_nearlife_of_showshop rows. Each row has an image loaded
 * through a Volley ImageLoader, prices, sales volume, distance, a rating image, recommend and
 * group badges, and an optional brand section header. setRequestQueue must run before any row with
 * an image URL is bound, because getView calls the loader directly. setBrand stores a brand and
 * refreshes the list so headers are recomputed, while setNlbList only swaps the data. Tapping a
 * row starts ZiYingProductDetailActivity with the product's extras.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ZiYingProductDetailActivity;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class ZiyingNearLifeAdapterOfAll extends BaseAdapter {
	private LayoutInflater inflater;
	private List<NearLifeBean> nearLifeBeans;
	private Context context;

	public ZiyingNearLifeAdapterOfAll(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public ZiyingNearLifeAdapterOfAll(Context context, List<NearLifeBean> list) {
		this.context = context;
		this.nearLifeBeans = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Currency sign placed before the new price.
	 */
	private final String MONEY_FLAG = "\u00a5";
	private String brandName;
	/**
	 * Zero means no brand is set; the section-header logic is then skipped and tv_flag is left
	 * untouched.
	 */
	private long brandId;

	/**
	 * Refreshes at once because the headers depend on brandId and brandName.
	 */
	public void setBrand(long brandId, String brandName) {
		this.brandId = brandId;
		this.brandName = brandName;
		notifyDataSetChanged();// 刷新列表
	}

	class ViewHolder {
		TextView lifeDiscount;
		ImageView lifeImg;
		TextView lifeIntegral;
		TextView lifeName;
		TextView lifePrice;
		TextView lifeTextView;
		TextView lifeDistance;
		TextView tv_flag;
		TextView tvQuan;
		ImageView ratingBar;
		ImageView imgTuan;
		ImageView tuijian_shangpin;
		TextView tvZhao, tvPinpai, tvpriceName;
		/**
		 * Handle of the image request this row last started, kept so a recycled row can cancel it.
		 */
		ImageLoader.ImageContainer imgContainer;
		/**
		 * The badge image from the layout, saved so rows that are not mark 2 can restore it after
		 * a mark-2 row swapped it.
		 */
		Drawable tuijianImg;

	}

	@Override
	public int getCount() {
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
		// Read before the recycle check and made final so the click listener below opens this
		// exact item.
		final NearLifeBean tempItem = nearLifeBeans.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_nearlife_of_showshop, null);
			holder.lifeImg = (ImageView) convertView.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name);
			holder.tvpriceName = (TextView) convertView.findViewById(R.id.tv_priceName);
			holder.lifeDiscount = (TextView) convertView.findViewById(R.id.nearlife_discount);
			holder.lifeIntegral = (TextView) convertView.findViewById(R.id.nearlife_integral);
			holder.lifePrice = (TextView) convertView.findViewById(R.id.nearlife_price);
			holder.lifeTextView = (TextView) convertView.findViewById(R.id.nearlife_text);
			holder.lifeDistance = (TextView) convertView.findViewById(R.id.nearlife_distance);
			holder.tvZhao = (TextView) convertView.findViewById(R.id.tv_zhao);
			holder.tvPinpai = (TextView) convertView.findViewById(R.id.tv_pinpai);
			holder.tv_flag = (TextView) convertView.findViewById(R.id.tv_flag);
			holder.tvQuan = (TextView) convertView.findViewById(R.id.tv_quan);
			holder.ratingBar = (ImageView) convertView.findViewById(R.id.ratingBar1);
			holder.imgTuan = (ImageView) convertView.findViewById(R.id.img_list_tuan_flag);
			holder.tuijian_shangpin = (ImageView) convertView.findViewById(R.id.tuijian_shangpins);
			holder.tuijianImg = holder.tuijian_shangpin.getDrawable();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imgurl = tempItem.getImgurl();
		// Cancels the old row's pending request so a late response cannot put another item's
		// picture on this row.
		if (holder.imgContainer != null) {
			holder.imgContainer.cancelRequest();
			holder.imgContainer = null;
		}
		if (StringUtil.isNotEmpty(imgurl)) {
			holder.lifeImg.setTag(imgurl);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.lifeImg, R.drawable.default_loading,
					R.drawable.default_loading);
			// Needs imageLoader from setRequestQueue. The listener shows default_loading while
			// loading and on error.
			holder.imgContainer = imageLoader.get(imgurl, listener);
		} else {
			// With no URL the default image is set as both background and source.
			holder.lifeImg.setBackgroundResource(R.drawable.default_loading);
			holder.lifeImg.setImageResource(R.drawable.default_loading);
		}

		// Example with brandId 5 and item brand ids [5, 5, 7]. Position 0 matches, so it shows the
		// brand's series header. Position 1 matches but is not first, so its header is hidden.
		// Position 2 differs and the item before it is brand 5, so it shows the header saying the
		// shop also sells the items below. A first item that does not match has no previous item,
		// so its header is hidden.
		if (brandId != 0) {
			if (position == 0 && brandId == tempItem.getBrandId()) {
				holder.tv_flag.setVisibility(View.VISIBLE);
				holder.tv_flag.setText(brandName + "系列产品");
			} else if (position == 0 || brandId != tempItem.getBrandId()) {
				if (position - 1 >= 0) {
					if (brandId == nearLifeBeans.get(position - 1).getBrandId()) {
						holder.tv_flag.setVisibility(View.VISIBLE);
						holder.tv_flag.setText("本店还出售下列产品");
					} else {
						holder.tv_flag.setVisibility(View.GONE);
					}
				} else {
					holder.tv_flag.setVisibility(View.GONE);
				}
			} else {
				holder.tv_flag.setVisibility(View.GONE);
			}
		}
		holder.tvpriceName.setText("分享价：");
		holder.lifeName.setText(tempItem.getName());
		tempItem.getCuxiaoPrice();
		holder.lifeDiscount.setText(MONEY_FLAG + tempItem.getNewPrice());
		holder.lifePrice.setText(String.valueOf(tempItem.getLastVolume()));
		holder.lifeTextView.setText("零售价：" + tempItem.getPrice());
		// OR-ing keeps the existing paint flags and adds the strike-through for the retail price.
		holder.lifeTextView.setPaintFlags(holder.lifeTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
		holder.lifeIntegral.setText(tempItem.getCuxiaoPrice() + "元");
		holder.tvQuan.setText(tempItem.getMoney() + "元");
		Long dist = tempItem.getDist();
		// A missing distance shows the no-location text instead of a formatted distance.
		if (dist == null) {
			holder.lifeDistance.setText("位置暂无");
		} else {
			holder.lifeDistance.setText(StringUtil.formatDistance(tempItem.getDist()));
		}
		// Negative honour values are shown as a zero rating.
		if (tempItem.getChlhonour() < 0) {
			NearLifeDetailActivity.setDpGrade(holder.ratingBar, 0.0);
		} else {
			NearLifeDetailActivity.setDpGrade(holder.ratingBar, tempItem.getChlhonour());
		}
		// Only recommend 1 shows the badge; 0 and any other value hide it.
		if (tempItem.getRecommend() == 0) {
			holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
		} else if (tempItem.getRecommend() == 1) {
			holder.tuijian_shangpin.setVisibility(View.VISIBLE);
		} else {
			holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
		}
		// Mark 2 overrides the recommend setting: the badge gets the ic_solnerio image and is
		// shown, and the group icon is hidden. Otherwise the saved badge image returns, and the
		// group icon shows only when tokenid is positive.
		if (tempItem.getMark() == 2) {
			holder.imgTuan.setImageResource(R.drawable.pin);
			holder.tuijian_shangpin.setImageResource(R.drawable.ic_solnerio);
			holder.tuijian_shangpin.setVisibility(View.VISIBLE);
			holder.imgTuan.setVisibility(View.GONE);
		} else {
			holder.tuijian_shangpin.setImageDrawable(holder.tuijianImg);
			if (tempItem.getTokenid() > 0) {
				holder.imgTuan.setImageResource(R.drawable.tuan);
				holder.imgTuan.setVisibility(View.VISIBLE);
			} else {
				holder.imgTuan.setVisibility(View.INVISIBLE);
			}
		}
		// type 2 and bigType "service" are fixed; the other extras come from the bean bound at
		// this position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, ZiYingProductDetailActivity.class);
				intent.putExtra("CURPRODUCTID", tempItem.getProductId());
				intent.putExtra("funcid", tempItem.getFuncid());
				intent.putExtra("Dist", tempItem.getDist());
				intent.putExtra("money", tempItem.getMoney());
				intent.putExtra("type", 2);
				intent.putExtra("descrip", tempItem.getDescrip());
				intent.putExtra("bigType", "service");
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged; the caller must refresh the list.
	 */
	public void setNlbList(List<NearLifeBean> list) {
		nearLifeBeans = list;
	}

	protected ImageLoader imageLoader = null;

	/**
	 * Creates the Volley ImageLoader, over VolleyHttp's shared cache, that getView uses for row
	 * images.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	private OnDifferentItemClickListener mOnDifferentItemClickListener;

	public void setonDifferentItemClickListener(OnDifferentItemClickListener onDifferentItemClickListener) {
		this.mOnDifferentItemClickListener = onDifferentItemClickListener;
	}

	public interface OnDifferentItemClickListener {
		void onDifferentItemClickListener(int position, NearLifeBean nearLifeBean);
	}
}
