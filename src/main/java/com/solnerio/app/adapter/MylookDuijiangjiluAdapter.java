/*
 * Backs a list of prize records, turning each BrandOrderBean into a row with an image, prize name,
 * redemption state, prize code, shop name and creation time. The list is held by reference, read
 * by position in getView, and replaced wholesale through setNlbList or notiDataChange. Rows are
 * inflated once and recycled through a ViewHolder kept in the view's tag. Row clicks go by
 * position to the ItemSelectedListener, which must be set before any row is clicked.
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
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MylookDuijiangjiluAdapter extends BaseAdapter {
	
	private List<BrandOrderBean> mList;
	private LayoutInflater inflater;

	private ItemSelectedListener l;
	/**
	 * Prefix for the shop-name line; the creation time uses ORDER_NUMS.
	 */
	private final String TOTAL_PRICE = "饭店：";
	private final String NUMS = "检验码：";
	private final String ORDER_NUMS = "时间：";

	private Context context;
	/**
	 * Read once in the constructor, so a later change to the preference only affects a newly built
	 * adapter.
	 */
	private boolean isShowImageInLis;

    protected ImageLoader imageLoader = null;

	public MylookDuijiangjiluAdapter(Context context, List<BrandOrderBean> mList) {
		super();
		this.mList = mList;
		this.context = context;
		isShowImageInLis = ShopSP.isShowImageInList(context);
	}

	public static String getOrderStateByFlag(int state) {
		return null;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows instead of failing.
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

		ViewHolder holder = null;
		// With no recycled view, the row is inflated and its child views are cached in a holder
		// stored as the tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_my_duijiang_jilu,
					null);
			holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.item_shop_order);

			holder.tvTotalPrice = (TextView) convertView
					.findViewById(R.id.textView1);
			
			holder.tvNum = (TextView) convertView
					.findViewById(R.id.TextView02);
			
			holder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			holder.textView3 = (TextView) convertView
					.findViewById(R.id.textView3);
			holder.tvOrdernumber = (TextView) convertView
					.findViewById(R.id.TextView03);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BrandOrderBean item = mList.get(position);

		String imgurl = item.getImgurl();
		// A blank URL becomes null: Picasso rejects an empty path, but for null it makes no
		// request and shows the placeholder.
		if (imgurl != null && imgurl.trim().length() == 0) {
			imgurl = null;
		}

        // With images switched off null is passed, so each row shows the placeholder; the context
        // tag lets these requests be paused or cancelled as a group.
        Picasso.with(context)
        .load(isShowImageInLis ? imgurl : null)
		.placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01)
		.fit()
		.centerCrop()
        .tag(context)
        .into(holder.img);

		holder.tvName.setText(item.getPrizename());
		
		holder.textView3.setVisibility(View.VISIBLE);
		// State 2 and state 1 each get their own label; any other value clears the text so a
		// recycled row keeps no label from its last item.
		if(item.getState()==2){
			holder.textView3.setText("未兑换");
		}else if(item.getState() == 1){
			holder.textView3.setText("已兑换");
			
		}else{
			holder.textView3.setText("");
		}

		holder.textView2.setText("兑奖码："+item.getYanzhengma());
		
		
		// An empty shop name clears the line instead of showing a bare prefix.
		if (StringUtil.isNotEmpty(item.getSjname())) {
			holder.tvTotalPrice.setText(TOTAL_PRICE + item.getSjname());
		} else {
			holder.tvTotalPrice.setText("");
		}

		
		holder.tvOrdernumber.setText(ORDER_NUMS+ item.getCreatetime());

		// A fresh listener is installed on each bind because the captured position changes when
		// the row is recycled.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return convertView;
	}

	/**
	 * Only swaps the reference; rows change once notifyDataSetChanged is called.
	 */
	public void setNlbList(List<BrandOrderBean> list) {
		mList = list;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void notiDataChange(List<BrandOrderBean> list) {
		mList = list;
	}

	class ViewHolder {
		ImageView img;
		TextView tvName, tvTotalPrice, tvNum, tvOrdernumber, textView2,textView3;
	}

}
