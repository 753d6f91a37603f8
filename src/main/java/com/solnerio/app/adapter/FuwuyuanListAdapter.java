/*
 * Shows a list of people as rows, each with the getFaren text and the mobile number; the image
 * view is hidden on every row. A null list gives zero rows, so an adapter built with only a
 * Context can be attached before data comes in through setNlbList or notiDataChange. A row tap
 * goes to the ItemSelectedListener set through setOnItemSelectedChangeListener, which has to be
 * set before the first tap.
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
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

/**
 * 服务员列表适配器
 */
public class FuwuyuanListAdapter extends BaseAdapter {
	

	protected ImageLoader imageLoader = null;
	private final String  MONEY_FLAG="¥";
	private Context context;
	private List<NearLifeBean> nearLifeBeans;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	private LayoutInflater inflater;
	private ItemSelectedListener l;

	/**
	 * 列表项的其他点击事件
	 */
	public interface OnDifferentItemClickListener {
		/**
		 * Callback for secondary actions on a row. It receives both the position and the bean, so
		 * the receiver need not look the item up again.
		 */
		public void onDifferentItemClickListener(int position,
				NearLifeBean bean);
	}

	public FuwuyuanListAdapter(Context ctx) {
		context = ctx;
		inflater = LayoutInflater.from(ctx);
	}
	
	

	public FuwuyuanListAdapter(Context ctx, List<NearLifeBean> datas) {
		context = ctx;
		nearLifeBeans = datas;
		inflater = LayoutInflater.from(ctx);
	}
	
	@Override
	public int getCount() {
		// Counting a null list as empty lets the list draw nothing instead of failing while data
		// is still loading.
		return nearLifeBeans == null ? 0 : nearLifeBeans.size();
	}

	@Override
	public Object getItem(int i) {
		return nearLifeBeans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}
	

	@Override
	public View getView(final int position, View view, ViewGroup viewgroup) {
		NearLifeBean tempItem;
		ViewHolder tempHolder;
		if (view == null) {
			tempHolder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			
			view = inflater.inflate(R.layout.item_list_shangjia, null);

			tempHolder.lifeName = (TextView) view
					.findViewById(R.id.nearlife_name);

			tempHolder.lifemobile = (TextView) view
					.findViewById(R.id.nearlife_mobile);

			tempHolder.img = (ImageView) view.findViewById(R.id.img);

			view.setTag(tempHolder);
		} else {
			tempItem = nearLifeBeans.get(position);
			tempHolder = (ViewHolder) view.getTag();
		}
		
		
		// An empty value is written as empty text so that a recycled row never shows the previous
		// person's name or number.
		if (StringUtil.isNotEmpty(tempItem.getFaren())) {
			tempHolder.lifeName.setText(tempItem.getFaren());
		} else {
			tempHolder.lifeName.setText("");
		}
		
		if (StringUtil.isNotEmpty(tempItem.getMobile())) {
			tempHolder.lifemobile.setText(tempItem.getMobile());
		} else {
			tempHolder.lifemobile.setText("");
		}
		
		// GONE also removes the image's space, so the text takes the full row width.
		tempHolder.img.setVisibility(View.GONE);
		// Re-attached on every bind so that the position captured for a recycled row matches the
		// item now shown in it.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				l.onItemClicked(position);
			}
		});

		return view;
	}

	public void setNlbList(List<NearLifeBean> nearLifeBeans) {
		this.nearLifeBeans = nearLifeBeans;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());

	}

	public void setonDifferentItemClickListener(
			OnDifferentItemClickListener l) {
		mOnDifferentItemClickListener = l;
	}
		
	/**
	 * Swaps the list reference only, so a redraw still needs notifyDataSetChanged.
	 */
	public void notiDataChange(List<NearLifeBean> mPutAway) {
		nearLifeBeans = mPutAway;
	}
	
	
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}


	
	class ViewHolder {


		TextView lifeName;
		TextView lifemobile;
		TextView time;
		ImageView img;

	}

}
