/*
 * Binds NearLifeBean entries into item_list_nearlife_of_showshop rows for a shop's full product
 * list and marks where a chosen brand's products begin and end. Images load through a Volley
 * ImageLoader created by setRequestQueue, using the same tag check that drops responses meant for
 * recycled rows. setBrand stores the brand and redraws the list. getView then decides each row's
 * header by comparing that brand with the row's item and the item before it. It also shows prices,
 * volume, coupon amount, distance, grade, and badges driven by recommend, mark and tokenid.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class NearLifeAdapterOfAll extends BaseAdapter {

	// 服务器返回的数据列表
	private List<NearLifeBean> nearLifeBeans;
	private LayoutInflater inflater;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	private final String MONEY_FLAG = "¥";
	private Context context;

	/**
	 * Replaces the list reference without notifying; the caller must call notifyDataSetChanged.
	 */
	public void setNlbList(List<NearLifeBean> list) {
		this.nearLifeBeans = list;
	}

	public NearLifeAdapterOfAll(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public NearLifeAdapterOfAll(Context context,
			List<NearLifeBean> nearLifeBeans) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Must be called before any row with an image URL is bound, since getView uses imageLoader
	 * without a null check.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	private long brandId;
	private String brandName;

	/**
	 * Redraws all rows at once, because the header text depends on brandId; a brandId of 0 turns
	 * off the header logic in getView.
	 */
	public void setBrand(long brandId, String brandName) {
		this.brandId = brandId;
		this.brandName = brandName;
		notifyDataSetChanged();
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

	protected ImageLoader imageLoader = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The item is read before the recycle branch, so both branches bind the same item.
		final NearLifeBean data = nearLifeBeans.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.item_list_nearlife_of_showshop, null);
			holder.lifeImg = (ImageView) convertView
					.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView) convertView
					.findViewById(R.id.nearlife_name);
			holder.lifeDiscount = (TextView) convertView
					.findViewById(R.id.nearlife_discount);
			holder.lifeIntegral = (TextView) convertView
					.findViewById(R.id.nearlife_integral);
			holder.lifePrice = (TextView) convertView
					.findViewById(R.id.nearlife_price);
			holder.lifeTextView = (TextView) convertView
					.findViewById(R.id.nearlife_text);
			holder.lifeDistance = (TextView) convertView
					.findViewById(R.id.nearlife_distance);
			holder.tvZhao = (TextView) convertView.findViewById(R.id.tv_zhao);
			holder.tvPinpai = (TextView) convertView
					.findViewById(R.id.tv_pinpai);
			holder.tv_flag = (TextView) convertView.findViewById(R.id.tv_flag);
			holder.tvQuan = (TextView) convertView.findViewById(R.id.tv_quan);
			holder.ratingBar = (ImageView) convertView
					.findViewById(R.id.ratingBar1);
			holder.imgTuan = (ImageView) convertView
					.findViewById(R.id.img_list_tuan_flag);
			holder.tuijian_shangpin = (ImageView) convertView
					.findViewById(R.id.tuijian_shangpins);
			// Keeps the badge drawable from the layout, so a row later switched to ic_solnerio for
			// mark 2 can get it back when it is reused for an item with recommend 1.
			holder.badgeDefault = holder.tuijian_shangpin.getDrawable();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final String imgurl = data.getImgurl();
		if (StringUtil.isNotEmpty(imgurl)) {
			// Tagging the view with the current URL lets the listener below ignore responses that
			// arrive after the row has been rebound to another item.
			holder.lifeImg.setTag(imgurl);

			final ImageView target = holder.lifeImg;
			final ImageLoader.ImageListener delegate = ImageLoader.getImageListener(
					holder.lifeImg, R.drawable.default_loading,
					R.drawable.default_loading);
			ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					if (imgurl.equals(target.getTag())) {
						delegate.onResponse(response, isImmediate);
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if (imgurl.equals(target.getTag())) {
						delegate.onErrorResponse(error);
					}
				}
			};
			imageLoader.get(imgurl, listener);

		} else {
			// Clearing the tag makes any pending listener for a previous item discard its result
			// before the default image is set.
			holder.lifeImg.setTag(null);
			holder.lifeImg.setImageResource(R.drawable.default_loading);
			holder.lifeImg.setBackgroundResource(R.drawable.default_loading);
		}

		// With brandId 7 and item brands [7, 7, 3, 3], row 0 shows "<brandName>系列产品", row 1 hides
		// the header, row 2 shows "本店还出售下列产品" because row 1 was brand 7, and row 3 hides it; when
		// brandId is 0, tv_flag keeps whatever visibility the row already had.
		if (brandId != 0) {

			if (position == 0 && brandId == data.getBrandId()) {
				holder.tv_flag.setVisibility(View.VISIBLE);
				holder.tv_flag.setText("" + brandName + "系列产品");
			} else if (position != 0 && brandId != data.getBrandId()) {
				if ((position - 1) >= 0) {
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

		holder.lifeName.setText(data.getName());

		data.getCuxiaoPrice();
		holder.lifeDiscount.setText(MONEY_FLAG + data.getNewPrice());

		holder.lifePrice.setText(String.valueOf(data.getLastVolume()));
		// The retail price is shown crossed out; setFlags replaces the paint's other flags.
		holder.lifeTextView.setText("零售价：" + data.getPrice());
		holder.lifeTextView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// lifeIntegral shows the promotion price and tvQuan the coupon money, each followed by
		// "元".
		holder.lifeIntegral.setText(data.getCuxiaoPrice() + "元");

		holder.tvQuan.setText(data.getMoney() + "元");
		Long dist = data.getDist();
		if (dist == null) {
			holder.lifeDistance.setText("位置暂无");
		} else {
			String distance = StringUtil.formatDistance(data.getDist());
			holder.lifeDistance.setText(distance);
		}

		NearLifeDetailActivity.setDpGrade(holder.ratingBar,
				data.getChlhonour());

		// Only recommend value 1 shows the badge, and it is first reset to the layout's drawable
		// in case this recycled row showed the mark-2 image.
		if (data.getRecommend() == 0) {
			holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
		} else if (data.getRecommend() == 1) {

			holder.tuijian_shangpin.setImageDrawable(holder.badgeDefault);
			holder.tuijian_shangpin.setVisibility(View.VISIBLE);
		} else {
			holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
		}

		// Runs after the recommend block, so mark 2 wins: it shows the ic_solnerio badge even when
		// recommend is not 1 and hides the group-buy icon; otherwise a positive tokenid shows the
		// "tuan" icon.
		if (data.getMark() == 2) {
			holder.imgTuan.setImageResource(R.drawable.pin);
			holder.tuijian_shangpin.setImageResource(R.drawable.ic_solnerio);
			holder.tuijian_shangpin.setVisibility(View.VISIBLE);
			holder.imgTuan.setVisibility(View.GONE);
		} else if (data.getTokenid() > 0) {
			holder.imgTuan.setImageResource(R.drawable.tuan);
			holder.imgTuan.setVisibility(View.VISIBLE);
		} else {
			holder.imgTuan.setVisibility(View.INVISIBLE);
		}

		// 消费条目点击，不做处理
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});
		return convertView;
	}

	class ViewHolder { // 优化gridveiw提高效率
		ImageView imgTuan;
		ImageView lifeImg;
		TextView lifeName;
		TextView lifeDiscount;
		TextView lifeIntegral;
		TextView lifePrice;
		TextView tv_flag;
		TextView lifeTextView;
		TextView lifeDistance;
		TextView tvPinpai;
		TextView tvZhao;
		TextView tvQuan;
		ImageView ratingBar;
		ImageView tuijian_shangpin;
		/**
		 * The badge image from the inflated layout, kept for restoring the badge on recycled rows.
		 */
		Drawable badgeDefault;

	}

	public interface OnDifferentItemClickListener {

		public void onDifferentItemClickListener(int id, NearLifeBean data);
	}

	// 对ondifferentItemClickListener进行初始化
	public void setonDifferentItemClickListener(
			OnDifferentItemClickListener listener) {
		this.mOnDifferentItemClickListener = listener;
	}

}
