/*
 * Shows BrandOrderBean prize records in item_listview_my_duijiang_jilu rows: an image, the prize
 * name, the redemption code, a labelled name and a creation time. getView inflates a row only when
 * no recycled view is given and caches its views in a ViewHolder set as the tag. Picasso fetches
 * the image only if the list-image preference was on at construction. A row click hands its
 * position to the listener set through setOnItemSelectedChangeListener. The list is replaced by
 * reference through setNlbList or notiDataChange, and neither of them calls notifyDataSetChanged.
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
 * 我的兑奖记录listView适配器
 * 
 */
public class DianzhangDuijiangjiluAdapter extends BaseAdapter {

	private Context context;
	protected ImageLoader imageLoader = null;
	private List<BrandOrderBean> mList;
	private ItemSelectedListener l;
	private final String TOTAL_PRICE = "名字：";
	private final String NUMS = "检验码：";
	private final String ORDER_NUMS = "时间：";
	private boolean isShowImageInLis;

	private LayoutInflater inflater;

	public DianzhangDuijiangjiluAdapter(Context context, List<BrandOrderBean> list) {
		super();
		this.mList = list;
		this.context = context;
		// Read once from ShopSP, so toggling the preference later doesn't affect this adapter.
		isShowImageInLis = ShopSP.isShowImageInList(context);

	}

	public static String getOrderStateByFlag(int state) {

		return null;
	}

	@Override
	public int getCount() {
		// Treats a null list as zero rows, so the adapter can exist before data is loaded.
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
		// Only a fresh row pays for inflation and findViewById. Reused rows take the holder from
		// their tag.
		if (null == convertView) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			item = LayoutInflater.from(context).inflate(R.layout.item_listview_my_duijiang_jilu, null);
			holder.img = (ImageView) item.findViewById(R.id.imageView1);
			holder.tvName = (TextView) item.findViewById(R.id.item_shop_order);
			holder.tvTotalPrice = (TextView) item.findViewById(R.id.textView1);
			holder.tvNum = (TextView) item.findViewById(R.id.TextView02);
			holder.textView2 = (TextView) item.findViewById(R.id.textView2);
			holder.textView3 = (TextView) item.findViewById(R.id.textView3);
			holder.tvOrdernumber = (TextView) item.findViewById(R.id.TextView03);
			item.setTag(holder);
		} else {
			item = convertView;
			tempItem = mList.get(position);
			
			holder = (ViewHolder) item.getTag();
		}
		String imgurl = tempItem.getImgurl();
		// Picasso throws on a path that is blank after trimming but accepts null and shows the
		// placeholder. So a URL of only spaces is turned into null first.
		if (imgurl != null && imgurl.trim().length() == 0) {
			imgurl = null;
		}
		// The preference picks between the real URL and null; either way the placeholder and error
		// drawable are projecticon_01, and the context tag ties the request to this screen.
		Picasso.with(context).load(isShowImageInLis ? imgurl : null).placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop().tag(context).into(holder.img);
		holder.tvName.setText(tempItem.getPrizename());
		// textView3 is forced visible and empty each time so that a recycled row shows no earlier
		// text.
		holder.textView3.setVisibility(View.VISIBLE);
		holder.textView3.setText("");
		// textView2 stays visible here and carries the redemption code of the bean at this
		// position.
		holder.textView2.setText("兑奖码：" + mList.get(position).getYanzhengma());
		holder.tvTotalPrice.setText(TOTAL_PRICE + mList.get(position).getName());
		holder.tvOrdernumber.setText(ORDER_NUMS + mList.get(position).getCreatetime());
		// Rebinding on every call keeps the captured position current. The listener is invoked
		// without a check, so it must be set beforehand.
		item.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				l.onItemClicked(position);
			}
		});

		return item;
	}

	class ViewHolder {
		ImageView img;
		TextView tvName;
		TextView tvNum;
		TextView tvTotalPrice;
		TextView tvOrdernumber;
		TextView textView2;
		TextView textView3;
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

	/**
	 * Swaps the list reference only; the caller triggers the redraw with notifyDataSetChanged.
	 */
	public void notiDataChange(List<BrandOrderBean> list) {
        mList = list;  
	}
}
