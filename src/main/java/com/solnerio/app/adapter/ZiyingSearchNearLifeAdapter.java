/*
 * Binds a list of NearLifeBean items to item_list_nearlife rows, showing each item's image, name,
 * share price, crossed-out retail price, distance, grade image and recommended badge. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag, so each bind must reset every
 * field it sets. Tapping a row opens ZiYingProductDetailActivity with that item's details. The
 * list comes from the two-argument constructor or from setNlbList; with no list set, the adapter
 * reports zero rows.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ZiYingProductDetailActivity;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 我附近的服务和商品列表适配器，自营
 *
 */
@SuppressWarnings(value = { "unused" })
public class ZiyingSearchNearLifeAdapter extends BaseAdapter {
	// Holds the row's child views so that a recycled row skips the findViewById lookups; one is
	// created per inflated row and read back from the row's tag.
	class ViewHolder {

		ImageView lifeImg;
		TextView lifeName;

		TextView lifeDistance;
		ImageView ratingBar;

		TextView lifePrice;
		TextView lifeDiscount;
		TextView lifeTextView;
		TextView nearlife;
		ImageView tuijian_shangpin;
		TextView tvZhao, tvPinpai;

	}

	private List<NearLifeBean> nearLifeBeans;
	private LayoutInflater inflater;
	private Context context;
	private final String MONEY_FLAG = "¥";
	protected ImageLoader imageLoader = null;

	public ZiyingSearchNearLifeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}

	public ZiyingSearchNearLifeAdapter(Context context,
			List<NearLifeBean> nearLifeBeans) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		this.inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the one-argument constructor shows no rows until
		// setNlbList is called.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final NearLifeBean tempItem;
		// A null convertView means there is no row to reuse, so a new one is inflated and its
		// views are looked up once; otherwise the holder in the tag is reused.
		if (convertView == null) {
			holder = new ViewHolder();

			tempItem = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_list_nearlife,

			null);
			holder.lifeImg = (ImageView) convertView
					.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView) convertView
					.findViewById(R.id.nearlife_name);
			holder.nearlife = (TextView) convertView.findViewById(R.id.nearlife);
			holder.lifeDiscount = (TextView) convertView
					.findViewById(R.id.nearlife_discount);
			holder.lifePrice = (TextView) convertView
					.findViewById(R.id.nearlife_price);
			holder.lifeTextView = (TextView) convertView
					.findViewById(R.id.nearlife_text);
			holder.lifeDistance = (TextView) convertView
					.findViewById(R.id.nearlife_distance);

			holder.tvZhao = (TextView) convertView.findViewById(R.id.tv_zhao);
			holder.tvPinpai = (TextView) convertView
					.findViewById(R.id.tv_pinpai);
			holder.ratingBar = (ImageView) convertView
					.findViewById(R.id.ratingBar1);
			holder.tuijian_shangpin = (ImageView) convertView
					.findViewById(R.id.tuijian_shangpins);
			convertView.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}

		String imgurl = tempItem.getImgurl();
		// An empty address loads no image, so the placeholder is shown.
		if (imgurl != null && imgurl.length() == 0) {
			imgurl = null;
		}
		// Picasso shows projecticon_01 while loading and on failure, then scales the image to the
		// view with a center crop; the context tag lets this screen's loads be paused or cancelled
		// together.
		Picasso.with(context)
				.load(imgurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01)
				.fit()
				.centerCrop()
				.tag(context)
				.into(holder.lifeImg);
		holder.lifeName.setText(tempItem.getName());
		tempItem.getCuxiaoPrice();

		// The view named lifeDiscount shows the new price after the ¥ sign, so a new price of 9.9
		// reads ¥9.9. The view named lifePrice shows the last volume, not a price.
		holder.lifeDiscount.setText(MONEY_FLAG + tempItem.getNewPrice());

		holder.lifePrice.setText(String.valueOf(tempItem.getLastVolume()));
		// The retail price gets its label, and setFlags gives this row's text paint the
		// strike-through flag. Every bind applies this the same way, so recycled rows look the
		// same.
		holder.lifeTextView.setText("零售价：" + tempItem.getPrice());
		holder.nearlife.setText("分享价：");
		holder.lifeTextView.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG);

		Long dist = tempItem.getDist();
		// When there is no distance, a location-unavailable label is shown instead of calling the
		// formatter.
		if (dist == null) {
			holder.lifeDistance.setText("位置暂无");
		} else {
			holder.lifeDistance.setText(StringUtil.formatDistance(tempItem
					.getDist()));
		}

		NearLifeDetailActivity.setDpGrade(holder.ratingBar,
				tempItem.getChlhonour());

		// Only a mark of 2 shows the recommended badge. INVISIBLE, unlike GONE, keeps the badge's
		// space in the layout.
		if (tempItem.getMark() == 2) {
			holder.tuijian_shangpin.setVisibility(View.VISIBLE);
		} else {
			holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
		}
		// A new listener is set on every bind and captures tempItem, so a recycled row opens the
		// item it now shows, not the item it was built for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goNLDeailIntent = new Intent();
				goNLDeailIntent.setClass(context,
						ZiYingProductDetailActivity.class);
				goNLDeailIntent.putExtra("CURPRODUCTID",
						tempItem.getProductId());
				goNLDeailIntent.putExtra("funcid", tempItem.getFuncid());
				// The distance is put in as a boxed Long, so it may be null when the row showed no
				// location.
				goNLDeailIntent.putExtra("Dist", tempItem.getDist());
				goNLDeailIntent.putExtra("money", tempItem.getMoney());
				goNLDeailIntent.putExtra("type", 2);
				goNLDeailIntent.putExtra("descrip", tempItem.getDescrip());
				goNLDeailIntent.putExtra("bigType", "service");

				context.startActivity(goNLDeailIntent);
			}

		});
		return convertView;
	}

	// This only replaces the list reference; the caller must call notifyDataSetChanged for the
	// list view to redraw.
	public void setNlbList(List<NearLifeBean> list) {
		this.nearLifeBeans = list;
	}

	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public interface OnDifferentItemClickListener {
		public void onDifferentItemClickListener(int position,
				NearLifeBean nearLifeBean);
	}

	private OnDifferentItemClickListener mOnDifferentItemClickListener;

	public void setonDifferentItemClickListener(
			OnDifferentItemClickListener listener) {
		this.mOnDifferentItemClickListener = listener;
	}

}
