/*
 * Lists BrandOrderBean prize entries for a shop manager in item_listview_chain_store_order rows:
 * an image, the shop name, the remaining and given-out counts, and a creation time. getView reuses
 * rows through a ViewHolder stored as the row tag. It fetches the image with Picasso only when the
 * image preference read in the constructor is on. A row click reports its position to the listener
 * set through setOnItemSelectedChangeListener. The list is replaced through setNlbList or
 * notiDataChange, and neither of them notifies the list view.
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

/**
 * 店长查看奖品listView适配器
 * 
 */
public class DianzhanglookJiangpingAdapter extends BaseAdapter {

	private Context context;
	protected ImageLoader imageLoader = null;
	private List<BrandOrderBean> mList;
	private ItemSelectedListener l;
	private final String TOTAL_PRICE = "送出数量：";
	private final String NUMS = "剩余数量：";
	private final String ORDER_NUMS = "时间：";
	private boolean isShowImageInLis;

	private LayoutInflater inflater;

	public DianzhanglookJiangpingAdapter(Context context, List<BrandOrderBean> list) {
		super();
		this.mList = list;
		this.context = context;
		// The preference is read once, so it stays fixed for this adapter's lifetime.
		isShowImageInLis = ShopSP.isShowImageInList(context);

	}

	public static String getOrderStateByFlag(int state) {

		return null;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		View item = null;
		BrandOrderBean tempItem;
		// Inflation and view lookups happen only for a new row; reused rows recover the holder
		// from their tag.
		if (null == convertView) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			item = LayoutInflater.from(context).inflate(R.layout.item_listview_chain_store_order, null);
			holder.img = (ImageView) item.findViewById(R.id.imageView1);
			holder.tvName = (TextView) item.findViewById(R.id.item_shop_order);
			holder.tvTotalPrice = (TextView) item.findViewById(R.id.textView1);
			holder.tvNum = (TextView) item.findViewById(R.id.TextView02);
			holder.tvOrdernumber = (TextView) item.findViewById(R.id.TextView03);
			holder.tvState = (TextView) item.findViewById(R.id.TextView01);
			item.setTag(holder);
		} else {
			item = convertView;
			tempItem = mList.get(position);
			
			holder = (ViewHolder) item.getTag();
		}
		String imgurl = tempItem.getImgurl();
		// A whitespace-only URL becomes null, because Picasso throws on a blank path but treats
		// null as "show the placeholder".
		if (imgurl != null && imgurl.trim().length() == 0) {
			imgurl = null;
		}
		// The same placeholder covers images turned off, a missing URL and a failed load. The
		// context tag lets requests be managed per screen.
		Picasso.with(context).load(isShowImageInLis ? imgurl : null).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop().tag(context).into(holder.img);
		holder.tvName.setText(mList.get(position).getSjname());
		
		holder.tvNum.setText(NUMS + mList.get(position).getNums());
		// Binding also writes to the data: a bean with ddtype 1 gets state 6. Since the bean
		// object itself changes, that state stays in the list after the row scrolls away.
		if(mList.get(position).getDdtype()==1){
			mList.get(position).setState(6);
		}
		// The state label is cleared on each bind so that a recycled row shows no earlier text.
		holder.tvState.setText("");
		holder.tvTotalPrice.setText(TOTAL_PRICE + mList.get(position).getOutnums());
		holder.tvOrdernumber.setText(ORDER_NUMS + mList.get(position).getCreatetime());
		// The listener is replaced on each bind to capture the current position. It calls l
		// directly, so a listener must be set first.
		item.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				l.onItemClicked(position);
			}
		});

		return item;
	}

	class ViewHolder {
		ImageView img;//商家图标
		TextView tvName;
		TextView tvNum;
		TextView tvTotalPrice;
		TextView tvOrdernumber;
		TextView tvState;
	}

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
}
