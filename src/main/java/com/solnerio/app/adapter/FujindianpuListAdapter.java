/*
 * Renders NearLifeBean1 entries as rows with an image, a name, a trade count, a formatted
 * distance, a discount percentage and a type badge. The three-argument constructor stores the
 * list, a flag and the app request queue. The list can later be replaced with setNlbList or
 * notiDataChange, and getCount treats a missing list as empty. Rows are recycled through a
 * ViewHolder kept in each view's tag, so every bind resets text and visibility. Clicks go by
 * position to the listener from setOnItemSelectedChangeListener.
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
import com.solnerio.app.bean.Gouwuche;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FujindianpuListAdapter extends BaseAdapter {
	private Context context;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
	protected ImageLoader imageLoader = null;
	private LayoutInflater inflater;
	private List<NearLifeBean1> nearLifeBeans;
	private final String MONEY_FLAG = "¥";
	private int flag;
	private RequestQueue rq;
    private ItemSelectedListener l;

	/**
	 * The passed list is not kept, so the adapter shows no rows until setNlbList or notiDataChange
	 * supplies NearLifeBean1 items.
	 */
	public FujindianpuListAdapter(Context context, List<Gouwuche> list) {

		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
	public FujindianpuListAdapter(Context context,
			List<NearLifeBean1> nearLifeBeans, int flag) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
		rq = VolleyHttp.getAppRequestQueue(context);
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
		View view = convertView;
		ViewHolder holder;
		final NearLifeBean1 tempItem;
		if (view == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			// Inflated with a null parent, so the layout's root layout parameters are dropped. The
			// holder caches the child views for later recycled binds.
			view = inflater.inflate(R.layout.item_list_fujin_dianpu, null);
			holder.lifeImg = (ImageView) view.findViewById(R.id.nearlife_img);
			holder.tv_1 = (TextView) view.findViewById(R.id.tv_1);
			holder.lifeName = (TextView) view.findViewById(R.id.nearlife_name);
			holder.tv_2 = (TextView) view.findViewById(R.id.tv_2);
			holder.dist = (TextView) view.findViewById(R.id.dist);
			holder.fengwei = (TextView) view.findViewById(R.id.fengwei);
			view.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) view.getTag();

		}
		// An empty URL stays null, which Picasso treats as no image and answers with the
		// placeholder instead of rejecting the path.
		String imgurl = null;
		if (StringUtil.isNotEmpty(tempItem.getReduisurl())) {
			imgurl = tempItem.getReduisurl();
		}
		Picasso.with(context).load(imgurl)
				.placeholder(R.drawable.projecticon_01)// 设置占位图
				.error(R.drawable.projecticon_01)// 设置错误图片
				.fit().centerCrop().tag(context)
				.into(holder.lifeImg);

		// The empty-name branch clears text that a recycled row might still carry from an earlier
		// item.
		if (StringUtil.isNotEmpty(tempItem.getName())) {
			holder.lifeName.setText(tempItem.getName());
		} else {
			holder.lifeName.setText("");
		}
       // The trade count is wrapped in fixed text placed before and after it.
       holder.tv_1.setText("成交"+String.valueOf(tempItem.getTradecount())+"单");
		holder.tv_2.setText(StringUtil.formatDistance(tempItem.getDistence()));
		// The discount is scaled by 100 before formatting. For example, 0.5 becomes 50.0, goes
		// through keepTwoDecimal, and is then followed by a percent sign.
		holder.dist.setText("抵扣"+DoubleUtil.keepTwoDecimal(tempItem.getDiscount()*100)+"%");
		// Types 0 and 1 get fixed labels, and type 2 shows the brand name or hides the badge. Any
		// other type hides the badge.
		if (tempItem.getType() == 0) {
			holder.fengwei.setVisibility(View.VISIBLE);
			holder.fengwei.setText("中心仓");
		}
		else if (tempItem.getType() == 1) {
			holder.fengwei.setVisibility(View.VISIBLE);
			holder.fengwei.setText("邻郎");
		} else if (tempItem.getType() == 2) {
			if (StringUtil.isNotEmpty(tempItem.getBrandname())) {
				holder.fengwei.setVisibility(View.VISIBLE);
				holder.fengwei.setText(tempItem.getBrandname());
			} else {
				holder.fengwei.setVisibility(View.INVISIBLE);
			}
		} else {
			holder.fengwei.setVisibility(View.INVISIBLE);
		}
		// Set again on each bind so a recycled row reports its current position. l must be
		// registered before the first click.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return view;
	}

	public void setNlbList(List<NearLifeBean1> list) {
		this.nearLifeBeans = list;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}



	/**
	 * Callback taking a row position and a NearLifeBean; setonDifferentItemClickListener stores it
	 * in mOnDifferentItemClickListener.
	 */
	public interface OnDifferentItemClickListener {
	    
	    void onDifferentItemClickListener( int position, NearLifeBean tempItem );
	}
	
	public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
	    mOnDifferentItemClickListener = l;
	}

	class ViewHolder {
		TextView zan;
		TextView dist;
		TextView tv_1;
		TextView tv_2;
		TextView lifeName;
		ImageView lifeImg;
		TextView fengwei;
		
	}

	/**
	 * Swaps the list reference only; rows change on the widget's next pass.
	 */
	public void notiDataChange(List<NearLifeBean1> mPutAway) {
		this.nearLifeBeans =mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
    	this.l = l;
	}

}
