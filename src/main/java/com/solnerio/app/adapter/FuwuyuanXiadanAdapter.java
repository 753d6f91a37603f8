/*
 * Binds a list of BrandProductBean order lines to rows of item_list_fuwuyaun_xiadan, each showing
 * product name with quantity, a yuan-prefixed price and the line's remark. The list comes from the
 * constructor, setNlbList or notiDataChange, and each of them only swaps the reference that
 * getCount and getView read. getView reuses recycled rows through the ViewHolder kept in the view
 * tag. Each row's click is forwarded as its position to the ItemSelectedListener set with
 * setOnItemSelectedChangeListener.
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

public class FuwuyuanXiadanAdapter extends BaseAdapter {
	private ItemSelectedListener itemSelectedListener;
	/** 上下文 */
	private Context context;
	/**
	 * Backing list. getCount treats null as zero rows, but getItem and getView index it directly,
	 * so it must be set before any row is requested.
	 */
	private List<BrandProductBean> nearLifeBeans;
	private LayoutInflater inflater;
	/** 人民币符号 */
	private final String MONEY_FLAG = "\u00A5";

	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	private RequestQueue requestQueue;
	protected ImageLoader imageLoader = null;

	public FuwuyuanXiadanAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}


	public FuwuyuanXiadanAdapter(Context context, List<BrandProductBean> nearLifeBeansList) {
		this.context = context;
		this.nearLifeBeans = nearLifeBeansList;
		this.inflater = LayoutInflater.from(context);
		// Only this constructor fills requestQueue; the one-argument form leaves it null.
		this.requestQueue = VolleyHttp.getAppRequestQueue(context);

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
		BrandProductBean tempItem;

		// A row is inflated only when no recycled view is offered; its views are looked up once
		// and cached in the tag, so rebinding a recycled row skips findViewById.
		if (view == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);

			view = inflater.inflate(R.layout.item_list_fuwuyaun_xiadan, null);
			holder.lifeName = (TextView) view.findViewById(R.id.nearlife_name);
			holder.beihzu = (TextView) view.findViewById(R.id.beihzu);
			holder.lifePrice = (TextView) view.findViewById(R.id.nearlife_price);
			view.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) view.getTag();
		}

		// The name carries the quantity, e.g. name "Tea" with 2 units shows "Tea  x2"; an empty
		// name blanks the field, which hides the quantity as well.
		if (StringUtil.isNotEmpty(tempItem.getProductname())) {
			holder.lifeName.setText(tempItem.getProductname()+"  x"+tempItem.getProductnums());
		} else {
			holder.lifeName.setText("");
		}
		
		// The price is always shown, e.g. 12.5 becomes "¥12.5".
		holder.lifePrice.setText(MONEY_FLAG+String.valueOf(tempItem.getPrice()));

		// Empty values are reset to "" rather than skipped, because a recycled row still holds the
		// previous item's text.
		if (StringUtil.isNotEmpty(tempItem.getOrderdetairemark())) {
			holder.beihzu.setText(tempItem.getOrderdetairemark());
		} else {
			holder.beihzu.setText("");
		}
		
		

		// The listener is replaced on every bind so a recycled row reports its current position.
		// setOnItemSelectedChangeListener must be called before any click, since the listener is
		// invoked without a null check.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		itemSelectedListener.onItemClicked(position);
			}
		});

		return view;
	}

	public void setNlbList(List<BrandProductBean> list) {
		this.nearLifeBeans = list;
	}

	class ViewHolder {

		TextView lifeName;
		TextView lifeDistance;
		TextView lifePrice;
		TextView lifeDiscount;
		ImageView lifeImg;
		
		Button item_list_add_bu_del;
		Button button1;
		TextView beihzu;
		TextView pinpai;
		TextView textView55;
		ImageView tuijian_shangpin;
		TextView editText1;

		
		
	}

	/**
	 * 设置RequestQueue，用于创建图片加载器
	 * 
	 * @param requeue
	 */
	public void setRequestQueue(RequestQueue requeue) {
		// Builds a Volley ImageLoader over the given queue and the shared image cache from
		// VolleyHttp.
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
		mOnDifferentItemClickListener = l;
	}

	/**
	 * 不同的列表项点击事件
	 * 
	 */
	public interface OnDifferentItemClickListener {
		void onDifferentItemClickListener(int post, NearLifeBean nlb);
	}

	public void notiDataChange(List<BrandProductBean> mPutAway) {
		this.nearLifeBeans = mPutAway;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

}
