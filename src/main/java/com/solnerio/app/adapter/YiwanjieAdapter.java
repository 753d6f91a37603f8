/*
 * Backs one list that shows either finished consumption orders (MyXfBean) or finished supply
 * records (MySupplyBean). The action given to the constructor picks which list getCount and
 * getItem read. setXfBeans and setSupplyBeans each clear the other list so only one source is
 * live. getView takes its row object through getData, which goes by which list is non-null rather
 * than by action. Only consumption rows are bound field by field. Taps and long presses forward
 * the position to the registered listener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.MySupplyBean;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 我的消费
 * 
 */
public class YiwanjieAdapter extends BaseAdapter {
	private int action;// 0,代表我的消费已完成，1，代表供货己完成
	private List<MyXfBean> xfBeans;
	private List<MySupplyBean> supplyBeans;
	private ItemSelectedListener l;
	protected ImageLoader imageLoader = null;
	private LayoutInflater inflater;

	public YiwanjieAdapter(int type, Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.action = type;
	}

	@Override
	public int getCount() {
		// Any action other than 0 or 1, or a null list, yields a count of 0.
		int i = 0;
		if (action == 0) {
			if (xfBeans != null) {
				i = xfBeans.size();
			}
		} else if (action == 1) {
			if (supplyBeans != null) {
				i = supplyBeans.size();
			}
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		Object object = null;
		if (action == 0 && null != xfBeans) {
			object = xfBeans.get(position);
		} else if (action == 1 && null != supplyBeans) {
			object = supplyBeans.get(position);
		}
		return object;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		Object temp;
		if (convertView == null) {
			holder = new ViewHolder();
			// getData picks by list presence, not by action, so it reads xfBeans first whenever
			// that list is set.
			temp = getData(position);
			convertView = inflater.inflate(R.layout.activity_yiwanjie, null);
			holder.img = (ImageView) convertView.findViewById(R.id.img_xf_supply);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tvTotleprice = (TextView) convertView
					.findViewById(R.id.tv_totleprice);
			holder.tvTime = (TextView) convertView.findViewById(R.id.time);
			holder.tv_flag = (TextView) convertView.findViewById(R.id.tv_flag);
			holder.viewItem = (LinearLayout) convertView
					.findViewById(R.id.view_item);
			holder.nums = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			temp = getData(position);
			holder = (ViewHolder) convertView.getTag();
		}

		// Only MyXfBean rows are filled here; a MySupplyBean row gets no field binding in this
		// branch.
		if (temp instanceof MyXfBean) {
			holder.tvName.setText(((MyXfBean) temp).getName());
			// The unit price is derived as order total divided by quantity; for example, a total
			// of 30 with nums 3 gives a unit figure of 10.
			holder.tvPrice.setText("¥" +String.valueOf(((MyXfBean) temp).getOrderallprice()/((MyXfBean) temp).getNums()));
			holder.tv_flag.setVisibility(View.GONE);
			holder.tvTotleprice.setText("合计:¥"
					+ String.valueOf(((MyXfBean) temp).getOrderallprice()));
			holder.nums.setText("x" + String.valueOf(((MyXfBean) temp).getNums()));
			holder.tvTime.setText(String.valueOf(((MyXfBean) temp)
					.getCreatetime()));
			String imgurl = ((MyXfBean) temp).getImgurl();
			// An empty URL sets the placeholder directly. Otherwise Picasso loads the image,
			// tagged with the context so requests can be paused or cancelled by that tag.
			if (StringUtil.isNotEmpty(imgurl)) {
				Picasso.with(context).load(imgurl).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01)
				.fit()
				.centerCrop()
				.tag(context)
				.into(holder.img);
			}else {
				holder.img.setImageResource(R.drawable.projecticon_01);
			}
		}
		
		holder.viewItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both gestures check for a null listener, so rows can be shown before one is
				// registered.
				if (null != l) {
					l.onItemClicked(position);
				}
			}
		});
		holder.viewItem.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (null != l) {
					l.onItemSelectedChanged(position, false);
				}
				// Returning true consumes the long press, so the click listener does not also fire
				// on release.
				return true;
			}
		});
		return convertView;

	}

	class ViewHolder {
		LinearLayout viewItem;
		ImageView img;
		TextView tvName;
		TextView tvPrice;
		TextView tvTotleprice;
		TextView tvTime;
		TextView tvState;
		TextView tv_flag;
		TextView nums;
		TextView orderid;
	}

	public List<MySupplyBean> getSupplyBeans() {
		return supplyBeans;
	}

	/**
	 * Nulling xfBeans keeps getData from still returning consumption rows.
	 */
	public void setSupplyBeans(List<MySupplyBean> supplyBeans) {
		this.xfBeans = null;
		this.supplyBeans = supplyBeans;

	}

	public List<MyXfBean> getXfBeans() {
		return xfBeans;
	}

	public void setXfBeans(List<MyXfBean> xfBeans) {
		this.supplyBeans = null;
		this.xfBeans = xfBeans;
	}

	public Object getData(int id) {
		if (null != xfBeans) {
			return xfBeans.get(id);
		} else if (null != supplyBeans) {
			return supplyBeans.get(id);
		}
		return null;
	}

	/**
	 * Sets xfBeans without clearing supplyBeans; getData checks xfBeans first, so this list wins.
	 */
	public void notiDataChange(List<MyXfBean> mPutAway) {
		this.xfBeans = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	/**
	 * Builds a Volley ImageLoader over the given queue and the image cache from VolleyHttp.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	/**
	 * Writes the same field as setOnItemSelectedChangeListener, so whichever is called last takes
	 * effect.
	 */
	public void setOnItemClickAndLongClick(ItemSelectedListener l) {
		this.l = l;
	}

	private Context context;

}
