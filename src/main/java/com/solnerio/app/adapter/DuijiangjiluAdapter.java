/*
 * Turns a list of BrandOrderBean items into list rows showing an optional image, the prize name, a
 * labelled name and a labelled creation time. getCount and getView read whichever list was last
 * set by the constructor, setNlbList or notiDataChange. Rows are recycled through a ViewHolder
 * kept in each view's tag. Clicks go by position to the listener from
 * setOnItemSelectedChangeListener.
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
import com.squareup.picasso.Picasso;

import java.util.List;

public class DuijiangjiluAdapter extends BaseAdapter {
	private List<BrandOrderBean> mList;
	private Context context;
	private final String TOTAL_PRICE = "名字：";
	private final String NUMS = "检验码：";
	private final String ORDER_NUMS = "时间：";
	protected ImageLoader imageLoader = null;
	private LayoutInflater inflater;
	private boolean isShowImageInLis;
    private ItemSelectedListener l;
	
	public DuijiangjiluAdapter(Context context, List<BrandOrderBean> list) {
		this.mList = list;
		this.context = context;
		// Read only once, so a later change to the image preference shows up only in an adapter
		// built afterwards.
		isShowImageInLis = ShopSP.isShowImageInList(context);
	}

	public static String getOrderStateByFlag(int state) {
		return null;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the widget asks for no rows instead of calling into the
		// list.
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
		View view = convertView;
		ViewHolder holder;
		final BrandOrderBean tempItem;
		if (view == null) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			view = LayoutInflater.from(context).inflate(
					R.layout.item_listview_duijiang_jilu, null);
			holder.img = (ImageView) view.findViewById(R.id.imageView1);
			holder.tvName = (TextView) view.findViewById(R.id.item_shop_order);
			holder.tvTotalPrice = (TextView) view.findViewById(R.id.textView1);
			holder.tvNum = (TextView) view.findViewById(R.id.TextView02);
			holder.tvOrdernumber = (TextView) view.findViewById(R.id.TextView03);
			view.setTag(holder);
		} else {
			tempItem = mList.get(position);
			holder = (ViewHolder) view.getTag();
		}
		String imgurl = tempItem.getImgurl();
		// Picasso rejects an empty path but treats null as no image and shows the placeholder. A
		// blank or whitespace-only URL is therefore turned into null, and null is also what gets
		// passed when images are switched off.
		if (imgurl != null && imgurl.trim().length() == 0) {
			imgurl = null;
		}
		Picasso.with(context).load(isShowImageInLis ? imgurl : null)
				.placeholder(R.drawable.projecticon_01)// 设置占位图
				.error(R.drawable.projecticon_01)// 设置错误图片
				.fit().centerCrop().tag(context)
				.into(holder.img);
		holder.tvName.setText(tempItem.getPrizename());
		holder.tvTotalPrice.setText(TOTAL_PRICE + tempItem.getName());
		holder.tvOrdernumber.setText(ORDER_NUMS + tempItem.getCreatetime());
	
     	// Rebound on every call because a recycled row may now stand for another position. The l
     	// field is read at click time, so it must be set before the first click.
     	view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		
		return view;
	}

	public void setNlbList(List<BrandOrderBean> list) {
		this.mList = list;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	class ViewHolder {
		ImageView img;
		TextView zeng, tvNum,  tvName, tvTotalPrice, tvOrdernumber, tvState;
	}
    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
    	this.l = l;
	}

	/**
	 * Only swaps the list reference; rows change when the widget next asks for counts and views.
	 */
	public void notiDataChange(List<BrandOrderBean> list) {
		this.mList = list;

	}

}
