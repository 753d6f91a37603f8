/*
 * Lists PutAwayBean goods with their prices, stock and an optional image, and marks with a flag
 * icon each item whose movestock is 2. A row click first asks canChangeState, which allows at most
 * two items with movestock 2, and only then calls the ItemSelectedListener. changeState flips an
 * item between 2 and 1 and redraws. Images load only when ShopSP allows pictures in lists, and
 * they need setRequestQueue first.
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.List;

public class TeBieTuiJianAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Stays null with the one-argument constructor until notiDataChange supplies a list, and
	 * getCount reads it directly.
	 */
	private List<PutAwayBean> mPutAwayList;

	protected ImageLoader imageLoader = null;

	private ItemSelectedListener l;

	public TeBieTuiJianAdapter(Context context) {

		this.mContext = context;

	}

	public TeBieTuiJianAdapter(Context context, List<PutAwayBean> sList) {
		this.mContext = context;
		this.mPutAwayList = sList;
	}

	@Override
	public int getCount() {
		return mPutAwayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPutAwayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder v;
		PutAwayBean mPutAwayBean;

		if (convertView == null) {

			v = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_tebietuijian, null);
			v.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
			v.imageFlag = (ImageView) convertView.findViewById(R.id.imageView2);
			v.cardprice = (TextView) convertView
					.findViewById(R.id.item_tv_cardprice);
			v.cuxiaoprice = (TextView) convertView
					.findViewById(R.id.item_tv_cuxiaoprice);
			v.name = (TextView) convertView.findViewById(R.id.textView1);
			v.money = (TextView) convertView.findViewById(R.id.item_tv_money);
			v.stock = (TextView) convertView.findViewById(R.id.item_tv_stock);
			convertView.setTag(v);

		} else {
			mPutAwayBean = mPutAwayList.get(position);
			v = (ViewHolder) convertView.getTag();
		}

		// The flag uses INVISIBLE rather than GONE, so the row layout keeps the same size whether
		// or not the item is marked.
		if (mPutAwayBean.getMovestock() == 2)
			v.imageFlag.setVisibility(View.VISIBLE);
		else
			v.imageFlag.setVisibility(View.INVISIBLE);

		v.money.setText(String.valueOf(mPutAwayBean.getMoney()));
		v.cardprice.setText(String.valueOf(mPutAwayBean.getCardprice()));
		v.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));
		v.stock.setText(String.valueOf(mPutAwayBean.getStock()));
		v.name.setText(mPutAwayBean.getName());

		if (ShopSP.isShowImageInList(mContext)) {
			/** 图片处理方式1 **/
			final String imgurl = mPutAwayBean.getReduceurl();
			// The image view is tagged with the address it should show, so a response for an older
			// address that arrives after the row has been reused is ignored by the tag check
			// below.
			v.imageView.setTag(imgurl);
			final ImageView iv = v.imageView;
			ImageLoader.ImageListener listener = new ImageLoader.ImageListener() {
				@Override
				public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
					if (!imgurl.equals(iv.getTag()))
						return;
					// Volley can answer at once with a null bitmap while the request is still
					// pending; the placeholder is shown until the real bitmap arrives.
					if (response.getBitmap() != null)
						iv.setImageBitmap(response.getBitmap());
					else
						iv.setImageResource(R.drawable.default_loading);
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					if (imgurl.equals(iv.getTag()))
						iv.setImageResource(R.drawable.default_loading);
				}
			};
			if (StringUtil.isNotEmpty(imgurl)) {
				imageLoader.get(imgurl, listener);
			} else {
				v.imageView.setImageResource(R.drawable.default_loading);
			}
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// l is read at click time, so setOnItemSelectedChangeListener must have been
				// called before any row is tapped.
				if (canChangeState(position))
					l.onItemClicked(position);
			}

		});

		return convertView;
	}

	final class ViewHolder {
		ImageView imageView, imageFlag;
		TextView name, stock, money, cardprice, cuxiaoprice;
	}

	public void notiDataChange(List<PutAwayBean> Goods) {
		this.mPutAwayList = Goods;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void changeState(int p) {

		// Any value other than 2 becomes 2, and 2 becomes 1.
		if (mPutAwayList.get(p).getMovestock() == 2) {
			mPutAwayList.get(p).setMovestock(1);
		} else {
			mPutAwayList.get(p).setMovestock(2);
		}

		notifyDataSetChanged();

	}

	/**
	 * An item already at 2 may always change, so it can be unmarked. Otherwise the marked items
	 * are counted: with movestock values [2,1,2], position 1 sees k=2, shows the toast and returns
	 * false.
	 */
	public boolean canChangeState(int postion) {
		boolean flag = false;

		if (mPutAwayList.get(postion).getMovestock() == 2)
			return true;

		int k = 0;
		for (PutAwayBean bean : mPutAwayList) {
			if (bean.getMovestock() == 2)
				k++;
		}

		if (k >= 2) {
			ToastUtil.show(mContext, "您已经特别推荐了2个商品，请先取消一个，再推荐该商品！");
			return flag;
		}
		return true;

	}
}
