/*
 * Shows a list of dish categories (NearLifeBean) as plain text rows and colours the name to mark
 * the selected category. Selection is carried in the bean's color field: a value of 2 is drawn
 * highlighted once and then set back to 1 during that same bind. The entry whose id is 0 is always
 * drawn highlighted. This adapter does not attach click handlers, and changing the list through
 * setNlbList or notiDataChange needs a later notifyDataSetChanged.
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

public class CaipinLeixingListAdapter extends BaseAdapter {
	private Context context;
	private List<NearLifeBean> nearLifeBeans;
	private final String MONEY_FLAG = "\u00a5";
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = null;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	private ItemSelectedListener l;

	class ViewHolder {
		TextView lifeName;
		ImageView imageView28;
	}

	public CaipinLeixingListAdapter(Context ctx, List<NearLifeBean> dynamicBeans) {
		this.context = ctx;
		this.nearLifeBeans = dynamicBeans;
		inflater = LayoutInflater.from(context);
	}

	public CaipinLeixingListAdapter(Context mCtx) {
		context = mCtx;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the context-only constructor gives an empty list rather
		// than a crash.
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
		ViewHolder holderView;
		final NearLifeBean tempItem;
		View view = convertView;
		if (view == null) {
			holderView = new ViewHolder();
			tempItem = nearLifeBeans.get(position);

			view = inflater.inflate(R.layout.item_list_caipin_leixing, null);
			// Only the name view is looked up here; imageView28 in the holder is not set.
			holderView.lifeName = (TextView) view.findViewById(R.id.nearlife_name);

			view.setTag(holderView);
		} else {
			tempItem = nearLifeBeans.get(position);
			holderView = (ViewHolder) view.getTag();
		}

		if (StringUtil.isNotEmpty(tempItem.getName())) {
			holderView.lifeName.setText(tempItem.getName());
		} else {
			// Cleared so a recycled row does not show the previous category's name.
			holderView.lifeName.setText("");
		}

		// color 2 marks the selected category; it is highlighted once and reset
		if(tempItem.getColor() == 2L){

			holderView.lifeName.setTextColor(context.getResources().getColor(R.color.yellow));
			// Because the bean is reset while it is bound, the highlight lasts only until the row
			// is next bound. For example, color 2 shows yellow; after scrolling away and back it
			// is 1 and shows half_trans unless the caller sets 2 again.
			tempItem.setColor(1L);
		}else{
			// Every other row gets the dim colour, which also undoes a highlight left on a
			// recycled view.
			holderView.lifeName.setTextColor(context.getResources().getColor(R.color.half_trans));
		}

		// Checked after the colour step, so the id 0 entry is yellow whatever its color field
		// says.
		if(tempItem.getId()==0){

			holderView.lifeName.setTextColor(context.getResources().getColor(R.color.yellow));

			holderView.lifeName.setText(tempItem.getName());
		}

		return view;
	}

	/**
	 * Only swaps the reference; call notifyDataSetChanged afterwards.
	 */
	public void setNlbList(List<NearLifeBean> nlbList) {
		this.nearLifeBeans = nlbList;
	}

	public void setRequestQueue(RequestQueue requeue) {
		this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	/**
	 * Stores a callback that takes a row position and its bean.
	 */
	public void setonDifferentItemClickListener(OnDifferentItemClickListener mlistener) {
		this.mOnDifferentItemClickListener = mlistener;
	}

	public void notiDataChange(List<NearLifeBean> dynamicBeans) {
		nearLifeBeans = dynamicBeans;
	}

	public interface OnDifferentItemClickListener {
		public void onDifferentItemClickListener(int position, NearLifeBean nl);
	}

	/**
	 * Stores the listener, although getView here attaches no click handler.
	 */
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

}
