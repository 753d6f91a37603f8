/*
 * Lists ShopsBean products, one row each, with name, member price and image. Rows are recycled
 * through a ViewHolder kept in the row tag, and every bind resets all the row's fields. setNlbList
 * and notiDataChange both only replace the list reference, so the caller must still call
 * notifyDataSetChanged. Row taps go to the ItemSelectedListener by position, so it must be set
 * first.
 */
package com.solnerio.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.ShopsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShangxiajiaShenqinglistAdapter extends BaseAdapter {
	private List<ShopsBean> mList;
	private LayoutInflater inflater;
	private ItemSelectedListener itemSelectedListener;
	private Context mContext;

	public ShangxiajiaShenqinglistAdapter(Context context, List<ShopsBean> mList) {
		inflater = LayoutInflater.from(context);
		this.mList = mList;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, which keeps getView from being called with no list.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int item) {
		return mList.get(item);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder holder = null;
		ShopsBean tempItem = null;
		if (view == null) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			view = inflater.inflate(R.layout.item_list_zhaunrang_shangpin1,
					null);

			holder.name = (TextView) view.findViewById(R.id.name);
			holder.mobile = (TextView) view.findViewById(R.id.mobile);
			holder.flat = (TextView) view.findViewById(R.id.flat);
			holder.img = (ImageView) view.findViewById(R.id.img);

			view.setTag(holder);
		} else {
			tempItem = mList.get(position);
			holder = (ViewHolder) view.getTag();

		}

		// An empty or missing name clears the view so a recycled row does not keep the previous
		// product's name.
		if (StringUtil.isNotEmpty(tempItem.getName())) {
			holder.name.setText(tempItem.getName());
		} else {
			holder.name.setText("");
		}

		// The price is joined onto a fixed prefix, e.g. a new price of 12.5 shows "会员价：12.5".
		holder.mobile.setText("会员价：" + tempItem.getNewprice());
		// This field is always cleared for this layout.
		holder.flat.setText("");

		String imgurl = tempItem.getReduceurl();
		// With a URL, Picasso loads it using the placeholder and error drawable; without one, the
		// row shows the default_loading drawable directly.
		if (StringUtil.isNotEmpty(imgurl)) {
			Picasso.with(mContext).load(imgurl)
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext)
					.into(holder.img);
		} else {
			holder.img.setImageResource(R.drawable.default_loading);
		}
		// Set on each bind so the listener captures the current position of a recycled row.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelectedListener.onItemClicked(position);
			}
		});
		return view;
	}

	class ViewHolder {
		TextView name, mobile, flat;
		ImageView img;
	}

	public void setNlbList(List<ShopsBean> list) {
		this.mList = list;
	}

	public void setOnItemSelectedChangeListener(
			ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	public void notiDataChange(List<ShopsBean> mList) {
		this.mList = mList;
	}
}
