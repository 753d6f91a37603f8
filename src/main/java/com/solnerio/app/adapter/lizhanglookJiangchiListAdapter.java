/*
 * Binds NearLifeBean products to item_list_linlifenxiang rows showing an image, product name, a
 * nationwide retail price, the stock and the number already sent out, with the recommended badge
 * on every row. getView recycles rows through a ViewHolder held in the view's tag. It forwards the
 * position of a tapped row to the ItemSelectedListener, which must be set before any tap. The list
 * comes from the two-argument constructor or from setNlbList, and a null list counts as zero rows.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

@SuppressWarnings(value={"unused"})
public class lizhanglookJiangchiListAdapter extends BaseAdapter {
	// Holds the row's child views so that they are looked up only when a row is first inflated; it
	// is stored as the row's tag.
	class ViewHolder {

		ImageView lifeImg;
		TextView lifeName;

		TextView lifeDistance;
		RelativeLayout rl_fujinshangpin;

		TextView lifePrice;
		TextView lifeDiscount;
		TextView textView55;
		ImageView tuijian_shangpin;

	}

	private List<NearLifeBean> nearLifeBeans;
	private LayoutInflater inflater;
	private Context context;
	private final String MONEY_FLAG = "¥";
	protected ImageLoader imageLoader = null;
	private boolean isfrist=true;
	public lizhanglookJiangchiListAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);

	}
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}
	public lizhanglookJiangchiListAdapter(Context context,
			List<NearLifeBean> nearLifeBeans) {
		this.context=context;
		this.nearLifeBeans = nearLifeBeans;
		this.inflater = LayoutInflater.from(context);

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
	private int len;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		final NearLifeBean tempItem ;
		// A null convertView means a new row is inflated and its views are looked up once;
		// otherwise the holder comes back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem =nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_list_linlifenxiang,
			
			null);

			holder.lifeImg = (ImageView) convertView
					.findViewById(R.id.nearlife_img);
			holder.lifeName = (TextView) convertView
					.findViewById(R.id.nearlife_name);
			holder.textView55 = (TextView) convertView
					.findViewById(R.id.textView55);
			holder.rl_fujinshangpin=(RelativeLayout)convertView.findViewById(R.id.rl_fujinshangpin);
			holder.lifeDiscount = (TextView) convertView
					.findViewById(R.id.textView57);
			holder.lifePrice = (TextView) convertView
					.findViewById(R.id.nearlife_price);
			holder.lifeDistance = (TextView) convertView
					.findViewById(R.id.nearlife_distance);
            holder.tuijian_shangpin= (ImageView)convertView.findViewById(R.id.tuijian_shangpins);
			convertView.setTag(holder);
		} else {
			tempItem =nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		String imgurl = tempItem.getImgurl();
		// trim makes an address of only spaces count as missing too, so Picasso gets null and
		// shows the placeholder.
		if (imgurl != null && imgurl.trim().length() == 0) {
			imgurl = null;
		}
		// Tagging the request with the context lets this screen's image loads be paused or
		// cancelled together.
		Picasso.with(context).load(imgurl)
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01)
				.fit().centerCrop()
				.tag(context).into(holder.lifeImg);
		// An empty product name clears the text, so a recycled row never keeps the previous item's
		// name.
		if(StringUtil.isNotEmpty(tempItem.getProdname())){
			holder.lifeName.setText(tempItem.getProdname());
		} else {
			holder.lifeName.setText("");
		}
		// lifePrice shows the price after the ¥ sign, and textView55 carries the retail-price
		// label shown with it.
		holder.lifePrice.setText(MONEY_FLAG +  tempItem.getPrice());
		holder.textView55.setText("全国统一零售价:"  	);
		// Go by the code: the views named for discount and distance show the stock and the
		// sent-out count, so nums 12 and outnums 3 read 库存：12 and 已送出：3.
		holder.lifeDiscount.setText("库存："+String.valueOf(tempItem.getNums()));
		holder.lifeDistance.setText("已送出："+String.valueOf(tempItem.getOutnums()));

		// The badge is made visible on every bind, whatever the item.
		holder.tuijian_shangpin.setVisibility(View.VISIBLE);
		
		// Only the position is passed on, so the listener must index the same list as this
		// adapter.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	// This replaces the list reference only; the caller must call notifyDataSetChanged afterwards.
	public void setNlbList(List<NearLifeBean> list) {
		this.nearLifeBeans = list;
	}
	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	public interface OnDifferentItemClickListener{
		public void onDifferentItemClickListener(int position,NearLifeBean nearLifeBean);
	}
	
	private OnDifferentItemClickListener mOnDifferentItemClickListener;

	private ItemSelectedListener l;
	public void setonDifferentItemClickListener(
			OnDifferentItemClickListener listener) {
		this.mOnDifferentItemClickListener = listener;
	}
}
