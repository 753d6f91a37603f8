/*
 * Binds a list of BrandProductBean items to rows that show a product name with its quantity and a
 * price total. The list comes in through a constructor, setNlbList or notiDataChange, and each of
 * these only keeps the reference. getView reads the list by position whenever a row is shown.
 * Recycled rows carry their ViewHolder in the view tag, so the text views are looked up once per
 * inflated row.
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
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class GukeQuerenXiadanAdapter extends BaseAdapter {
	private List<BrandProductBean> nearLifeBeans;
	private LayoutInflater inflater;
	private Context context;
	private RequestQueue rq;
	private final String MONEY_FLAG = "¥";
	protected ImageLoader imageLoader = null;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	private ItemSelectedListener l;

	public GukeQuerenXiadanAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Only this constructor fetches the app request queue; the one-argument form leaves the list
	 * null until a setter supplies one.
	 */
	public GukeQuerenXiadanAdapter(Context context, List<BrandProductBean> nearLifeBeans) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		this.inflater = LayoutInflater.from(context);
		rq = VolleyHttp.getAppRequestQueue(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getView is not called before data arrives.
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
	public View getView(final int position, View v, ViewGroup vg) {
		ViewHolder holder = null;
		BrandProductBean ygItem = null;
		if (v == null) {
			holder = new ViewHolder();
			ygItem = nearLifeBeans.get(position);
			v = inflater.inflate(R.layout.item_list_gukexiadan, null);
			holder.lifeName = (TextView) v.findViewById(R.id.nearlife_name);
			holder.lifePrice = (TextView) v.findViewById(R.id.nearlife_price);
			v.setTag(holder);
		} else {
			ygItem = nearLifeBeans.get(position);
			holder = (ViewHolder) v.getTag();
		}
		// A missing or empty name clears the label so a recycled row does not keep the previous
		// product's text; name Tea with count 3 reads "Tea  x3", with two spaces before the x.
		if (StringUtil.isNotEmpty(ygItem.getProductName())) {
			holder.lifeName.setText(ygItem.getProductName() + "  x" + ygItem.getCount());
		} else {
			holder.lifeName.setText("");
		}
		// Shows the line total rather than the unit price: price 5 with count 3 puts 15 after the
		// sign, in whatever form String.valueOf gives for that product.
		holder.lifePrice.setText(MONEY_FLAG + String.valueOf(ygItem.getPrice()*ygItem.getCount()));
		
		return v;
	}

	static class ViewHolder {
		TextView lifeName;
		TextView pinpai;
		TextView textView55;
		TextView lifeDiscount;
		TextView lifePrice;
		TextView lifeDistance;
		Button button1;
		ImageView lifeImg;
		ImageView tuijian_shangpin;
        TextView editText1;
        Button item_list_add_bu_del;
	}

	/**
	 * Swaps the backing list without notifying observers; notifyDataSetChanged must follow for the
	 * list view to redraw.
	 */
	public void setNlbList(List<BrandProductBean> list) {
		this.nearLifeBeans = list;
	}

	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setonDifferentItemClickListener(
			OnDifferentItemClickListener onDifferentItemClickListener) {
		mOnDifferentItemClickListener = onDifferentItemClickListener;
	}

	public interface OnDifferentItemClickListener {
		void onDifferentItemClickListener(int i, NearLifeBean item);
	}

	public void notiDataChange(List<BrandProductBean> mPutAway) {
		nearLifeBeans = mPutAway;

	}
	
	public void setOnItemSelectedChangeListener (ItemSelectedListener l){
		this.l = l;
	}
	
	
}
