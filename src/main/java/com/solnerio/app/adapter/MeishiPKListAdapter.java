/*
 * Binds a list of NearLifeBean1 shops to item_list_meishi_pk_list rows for a list view. getView
 * keeps each row's views in a ViewHolder stored as the row's tag and loads the shop image with
 * Picasso. It fills the name, popularity, like count, amount, pay-bill badge, distance and
 * flavour-region text, each with its own fallback chain. Row taps go to the ItemSelectedListener
 * from setOnItemSelectedChangeListener, which has to be set before the first tap. setNlbList and
 * notiDataChange only swap the list; neither redraws the view.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MeishiPKListAdapter extends BaseAdapter {
	private List<NearLifeBean1> nearLifeBeans;
	private ItemSelectedListener l;
	private Context context;
	private LayoutInflater inflater;
	private final String MONEY_FLAG = "¥";
	private RequestQueue rq;
	protected ImageLoader imageLoader = null;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	private int flag;

	/**
	 * This constructor also takes the app-wide Volley queue. The context-only constructor leaves
	 * the list null, so getCount reports 0 rows until a list is supplied.
	 */
	public MeishiPKListAdapter(Context context, List<NearLifeBean1> nearLifeBeans, int flag) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
		rq = VolleyHttp.getAppRequestQueue(context);
	}

	public MeishiPKListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return (nearLifeBeans == null ? 0 : nearLifeBeans.size());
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
		// A new row is inflated and its views are cached in a holder kept as the tag. A recycled
		// row reuses that holder, so every view below must be set on each call or it keeps the
		// previous shop's value.
		ViewHolder holder = null;
		NearLifeBean1 tempItem;
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_list_meishi_pk_list, null);
			holder.lifeImg = (ImageView) convertView.findViewById(R.id.nearlife_img);
			holder.img1 = (TextView) convertView.findViewById(R.id.img1);
			holder.textView84 = (TextView) convertView.findViewById(R.id.textView84);
			holder.img2 = (Button) convertView.findViewById(R.id.img2);
			holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name);
			holder.zan = (TextView) convertView.findViewById(R.id.zan);
			holder.buzan = (TextView) convertView.findViewById(R.id.buzan);
			holder.dist = (TextView) convertView.findViewById(R.id.dist);
			holder.fengwei = (TextView) convertView.findViewById(R.id.fengwei);
			holder.tv_maidan = (TextView) convertView.findViewById(R.id.tv_maidan);
			convertView.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		String imgurl;
		// The image comes from sjdpxurl, or from tcdxurl when that is empty. Picasso shows
		// projecticon_01 while loading and on failure, and the context tag lets requests be paused
		// or cancelled for each screen.
		if (StringUtil.isNotEmpty(tempItem.getSjdpxurl())) {
			imgurl = tempItem.getSjdpxurl();
		} else {
			imgurl = tempItem.getTcdxurl();
		}

		Picasso.with(context).load(imgurl).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop().tag(context)
				.into(holder.lifeImg);

		// The name falls back from sjname to brandname, then to an empty string, so a recycled row
		// does not keep an old name.
		if (StringUtil.isNotEmpty(tempItem.getSjname())) {
			holder.lifeName.setText(tempItem.getSjname());
		} else {
			if (StringUtil.isNotEmpty(tempItem.getBrandname())) {
				holder.lifeName.setText(tempItem.getBrandname());
			} else {
				holder.lifeName.setText("");
			}
		}
		// For example, renqi 120 shows "人气120", zan 8 shows "8", and cjtotal 35 shows "35元" in the
		// zan view.
		holder.img1.setText("人气" + String.valueOf(tempItem.getRenqi()));
		holder.textView84.setText(String.valueOf(tempItem.getZan()));
		holder.zan.setText(String.valueOf(tempItem.getCjtotal()) + "元");
		// 买单
		if (tempItem.getAmount() > 0) {
			holder.tv_maidan.setText("支持买单");
		} else {
			holder.tv_maidan.setText("");
		}
		// dist is truncated to a long before StringUtil.formatDistance turns it into text.
		holder.dist.setText(StringUtil.formatDistance(tempItem.getDist().longValue()));
		// If fwxianname contains "区", the city name is shown instead, so "X区" in city "Y" shows
		// "Y风味". A county without "区" shows the county plus "风味". With no fwxianname, tcxianname
		// is used, or else the text is cleared.
		if (StringUtil.isNotEmpty(tempItem.getFwxianname())) {
			if (tempItem.getFwxianname().contains("区")) {
				holder.fengwei.setText(tempItem.getFwshiname() + "风味");
			} else {
				holder.fengwei.setText(tempItem.getFwxianname() + "风味");
			}
		} else {
			if (StringUtil.isNotEmpty(tempItem.getTcxianname())) {
				holder.fengwei.setText(tempItem.getTcxianname() + "风味");
			} else {
				holder.fengwei.setText("");
			}
		}
		// The listener captures this call's position, so a recycled row reports the row it
		// currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	public void setNlbList(List<NearLifeBean1> list) {
		nearLifeBeans = list;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
		this.mOnDifferentItemClickListener = l;
	}

	class ViewHolder {
		ImageView lifeImg;
		TextView img1;
		TextView textView84;
		Button img2;
		TextView lifeName;
		TextView zan;
		TextView buzan;
		TextView dist;
		ImageView juan;
		TextView fengwei;
		TextView tv_maidan;
	}

	/**
	 * Only replaces the backing list, as setNlbList does; the caller has to call
	 * notifyDataSetChanged to redraw.
	 */
	public void notiDataChange(List<NearLifeBean1> mPutAway) {
		this.nearLifeBeans = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
		this.l = listener;
	}

	/**
	 * 不同Item点击时响应接口
	 */
	public interface OnDifferentItemClickListener {
		public void onDifferentItemClickListener(int position,
				NearLifeBean item);
	}
}
