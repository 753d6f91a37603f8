/*
 * Displays ChainStoreProductBean products in item_listview_chain_store rows, each with an image,
 * name, price and description, and recycles rows through a ViewHolder. Whether images load is read
 * once from ShopSP in the constructor, so a changed setting only affects adapters built
 * afterwards. When images are on, setRequestQueue must run before the first getView, because image
 * loading goes through the ImageLoader it builds. A tap passes the row position to the listener
 * from setOnItemSelectedChangeListener.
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
import com.solnerio.app.bean.ChainStoreProductBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class ChainStoreAdapter extends BaseAdapter
{
	protected ImageLoader imageLoader = null;
	/**
	 * Snapshot of the show-images setting, read only in the constructor.
	 */
	private boolean isShowImageInLis;
	private List<ChainStoreProductBean> mList;
	private Context context;
	private LayoutInflater inflater;
	private ItemSelectedListener l;

	public ChainStoreAdapter(Context context, List<ChainStoreProductBean> mList)
	{
		this.context = context;
		inflater = LayoutInflater.from(context);
		isShowImageInLis = ShopSP.isShowImageInList(context);
		this.mList = mList;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, so the adapter can be attached before any data arrives.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		ChainStoreProductBean tempItem;

		ViewHolder holder = null;

		/** 如果view存在，直接使用view */

		if (view == null)
		{
			holder = new ViewHolder();
			tempItem = mList.get(position);
			view = inflater
					.inflate(R.layout.item_listview_chain_store, null);

			holder.img = (ImageView) view.findViewById(R.id.imageView1);
			holder.tvName = (TextView) view.findViewById(R.id.item_shop_order);
			holder.tvPrice = (TextView) view.findViewById(R.id.textView2);
			holder.tvContext = (TextView) view.findViewById(R.id.TextView01);
			view.setTag(holder);
		} else
		{
			tempItem = mList.get(position);
			holder = (ViewHolder) view.getTag();
		}
		String imgurl = tempItem.getProimgurl();
		// Images load only when the setting allows and the URL is non-empty. Otherwise the
		// recycled view's old bitmap is cleared and the placeholder background is shown.
		if (isShowImageInLis && StringUtil.isNotEmpty(imgurl))
		{
			holder.img.setTag(imgurl);
			// The placeholder shows while the image loads and again if the load fails.
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.img,
					R.drawable.default_loading, R.drawable.default_loading);
			imageLoader.get(imgurl, listener);
		} else
		{
			holder.img.setImageDrawable(null);
			holder.img.setBackgroundResource(R.drawable.default_loading);
		}
		holder.tvName.setText(tempItem.getProname());
		holder.tvPrice.setText(
				DoubleUtil.keepOneDecimal(tempItem.getProprice()));
		holder.tvContext.setText(tempItem.getProdesc());

		// Rebound each time so that recycled rows report their current position; the listener must
		// be set before the first tap.
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				l.onItemClicked(position);
			}
		});
		return view;
	}

	/**
	 * setNlbList and notiDataChange both only replace the list; call notifyDataSetChanged
	 * afterwards to redraw.
	 */
	public void setNlbList(List<ChainStoreProductBean> list)
	{
		this.mList = list;
	}

	public void setRequestQueue(RequestQueue requeue)
	{
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());

	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l)
	{
		this.l = l;
	}

	public void notiDataChange(List<ChainStoreProductBean> list)
	{
		this.mList = list;
	}

	class ViewHolder
	{
		ImageView img;
		TextView tvName;
		TextView tvPrice;
		TextView tvContext;
	}
}
