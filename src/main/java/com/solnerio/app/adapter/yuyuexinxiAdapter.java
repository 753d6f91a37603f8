/*
 * Shows order entries grouped under section headers, for a list view that supports sections. Each
 * Section carries a header title, an item count and a list of indices into the flat bean list.
 * getItemView turns a section and position into one of those indices, looks up the MyXfBean at
 * that index, and fills the row's status label, name, time, unit price, total, quantity and image.
 * Both click listeners must be set before a row is tapped, because the click handlers call them
 * directly. setDatas and notiDataChange only swap references, so the caller must refresh the list
 * afterwards.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.bean.Section;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.view.SectionedBaseAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组
 *
 */
public class yuyuexinxiAdapter extends SectionedBaseAdapter {

	private LayoutInflater inflater = null;
	/**
	 * Receives the flat bean index of a tapped row; assign it with setOnItemSelectedChangeListener
	 * before rows can be clicked.
	 */
	private ItemSelectedListener l;
	private List<MyXfBean> xfBeans;
	/**
	 * Sections supply the header names, the per-section counts and the bean indices; getItemView
	 * reads them without a null check.
	 */
	private ArrayList<Section> listSection;
	private Context mContext;
	/**
	 * Called with a null argument when the load-more button on the last bean's row is pressed.
	 */
	private ButtonOkClickedListener mButtonOkClickedListener;
	public yuyuexinxiAdapter(Context context, List<MyXfBean> beans,ArrayList<Section> listsection) {
		this.mContext=context;
		this.xfBeans=beans;
		this.listSection=listsection;
		
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * notifyDataSetChanged rebinds the visible rows, so their load-more buttons pick up the new
	 * listener.
	 */
	public void setButtonOkClickedListener(ButtonOkClickedListener listener){
		mButtonOkClickedListener=listener;
		notifyDataSetChanged();
	}
	@Override
	public Object getItem(int section, int position) {
		// Rows are not resolved through getItem; they go through the section index list and
		// getData.
		return null;
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	/**
	 * 分组
	 */
	@Override
	public int getSectionCount() {
		// A null section list yields zero sections, so no header or row is requested.
		return listSection == null ? 0 : listSection.size();
	}

	/**
	 * 每个分组中Item的数目
	 */
	@Override
	public int getCountForSection(int section) {
		// The count comes from getItemCount, not from the size of getItemIds; if the count is
		// larger than the id list, getItemView fails at get(position).
		return listSection == null ? 0 : listSection.get(section)
				.getItemCount();
	}

	/**
	 * listview的item
	 */
	@Override
	public View getItemView(int section, int position, View convertView,
			ViewGroup parent) {

		MyXfBean item = null;

		// Maps the in-section position to an index into xfBeans; for example, a section with ids
		// [4, 7] at position 1 gives bean 7.
		final int id = listSection.get(section).getItemIds().get(position);
		// The holder is stored as the tag, but the binding code below looks up every view by id
		// each time.
		if (convertView == null) {
			// 重新创建新的对象
			ViewHolder holder = new ViewHolder();
			// 获取对应位置原数据
			item = xfBeans.get(id);


			convertView = inflater.inflate(R.layout.activity_yuyuexinxi, null);

			holder.img = (ImageView) convertView.findViewById(R.id.img_xf_supply);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.flag=(TextView) convertView.findViewById(R.id.tv_flag);
			holder.price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.num = (TextView)convertView.findViewById(R.id.tv_num);
			holder.totleprice = (TextView)convertView.findViewById(R.id.tv_totleprice);
			holder.viewItem = (LinearLayout) convertView.findViewById(R.id.view_item);
			holder.time = (TextView) convertView.findViewById(R.id.time);

			holder.buLoadMore=(Button)convertView.findViewById(
					R.id.load_more);
			convertView.setTag(holder);
		} else {

			// On a reused row the bean is fetched only when the list is non-empty; otherwise item
			// stays null and the bind block is skipped.
			if (xfBeans != null && xfBeans.size() > 0)
				item = (MyXfBean) getData(id);

			// 获取到对应的对象
			ViewHolder holder = (ViewHolder) convertView.getTag();

		}
		
		
		// instanceof is false for null, so an unresolved bean leaves the recycled row's old texts
		// in place. Unit price is the total divided by quantity: 30.0 over 4 shows ¥7.5. A
		// quantity of 0 shows the whole total instead, which avoids dividing by zero.
		if (item instanceof MyXfBean) {

			// isshift values 3, 4 and 0 map state the same way: 12 is awaiting acceptance, 13 is
			// refused and 0 is accepted; any other pair gets a blank label.
			if(item.getIsshift()==3){
				if(item.getState()==12){
					((TextView)convertView.findViewById(R.id.tv_flag)).setText("待接单");
				}else if(item.getState()==13) {
					((TextView)convertView.findViewById(R.id.tv_flag)).setText("已拒绝");
				}else if(item.getState()==0) {
					((TextView)convertView.findViewById(R.id.tv_flag)).setText("已接单");
				}else {
					((TextView)convertView.findViewById(R.id.tv_flag)).setText("");
				}

			}else if(item.getIsshift()==4){
				if(item.getState()==12){
					((TextView)convertView.findViewById(R.id.tv_flag)).setText("待接单");
				}else if(item.getState()==13) {
					((TextView)convertView.findViewById(R.id.tv_flag)).setText("已拒绝");
				}else if(item.getState()==0) {
					((TextView)convertView.findViewById(R.id.tv_flag)).setText("已接单");
				}else {
					((TextView)convertView.findViewById(R.id.tv_flag)).setText("");
				}

			}else if(item.getIsshift()==0){
				if(item.getState()==12){
					((TextView)convertView.findViewById(R.id.tv_flag)).setText("待接单");
				}else if(item.getState()==13) {
					((TextView)convertView.findViewById(R.id.tv_flag)).setText("已拒绝");
				}else if(item.getState()==0) {
					((TextView)convertView.findViewById(R.id.tv_flag)).setText("已接单");
				}else {
					((TextView)convertView.findViewById(R.id.tv_flag)).setText("");
				}

			}else {
				((TextView)convertView.findViewById(R.id.tv_flag)).setText("");
			}

			((TextView) convertView.findViewById(R.id.tv_name))
					.setText(item.getName());

			((TextView)convertView.findViewById(R.id.time)).setText(item.getCreatetime());

			((TextView)convertView.findViewById(R.id.tv_price)).setText("¥"+ DoubleUtil.keepOneDecimal(item.getNums()==0 ? item.getOrderallprice() : item.getOrderallprice()/item.getNums()));

			((TextView)convertView.findViewById(R.id.tv_totleprice)).setText("合计：¥"+ DoubleUtil.keepOneDecimal(item.getOrderallprice()));

			((TextView)convertView.findViewById(R.id.tv_num)).setText("x"+item.getNums());

			String url=item.getImgurl();
			// Picasso tags the request with the context so it can be paused or cancelled as a
			// group; a null or empty URL shows the local default image instead.
			if (StringUtil.isNotEmpty(url)) {
				Picasso.with(mContext).load(url)
						.placeholder(R.drawable.projecticon_01)
						.error(R.drawable.projecticon_01).fit().centerCrop()
						.tag(mContext)
						.into((ImageView) convertView.findViewById(R.id.img_xf_supply));
			} else {
				((ImageView)convertView.findViewById(R.id.img_xf_supply))
						.setImageResource(R.drawable.default_loading);
			}
		}

		// Only the row for the last bean index shows load more; with 10 beans that is index 9,
		// whatever section it sits in.
		if(id==xfBeans.size()-1){
			convertView.findViewById(R.id.load_more).setVisibility(View.VISIBLE);
		}else {
			convertView.findViewById(R.id.load_more).setVisibility(View.GONE);
		}

		((LinearLayout)convertView.findViewById(R.id.view_item)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the flat bean index, not the section or position.
				l.onItemClicked(id);
			}
		});
((Button)convertView.findViewById(R.id.load_more)).setOnClickListener(new View.OnClickListener() {

	@Override
	public void onClick(View v) {
		mButtonOkClickedListener.onButtonOkClicked(null);
	}
});
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView,ViewGroup parent) {
		
		HeadViewHolder headViewHolder;
		// Header views are inflated once and then reused through their tag.
		if (convertView == null) {
			convertView = ((LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.item_remind_adapter_header, null);
			headViewHolder=new HeadViewHolder();
			headViewHolder.tv = (TextView) convertView.findViewById(R.id.tv_head1);
			convertView.setTag(headViewHolder);
		}
		else{
			headViewHolder=(HeadViewHolder)convertView.getTag();
		}
		// The header text is the section's getQianyuename value.
		headViewHolder.tv.setText(listSection.get(section)
				.getQianyuename());

		return convertView;
	}


	
	/**
	 * item控件
	 * 
	 *
	 */
	private static final class ViewHolder {
		ImageView img;
		TextView tvName;
		TextView flag;
		TextView time;
		TextView price;
		TextView num;
		TextView totleprice;
		/**
		 * The button that triggers mButtonOkClickedListener; it is visible only on the last bean's
		 * row.
		 */
		Button buLoadMore;
		LinearLayout viewItem;
		
	}
	/**
	 * 头部控件
	 *
	 */
	private final class HeadViewHolder {
		private TextView tv;

	}

	/**
	 * 更新数据
	 * 
	 * @param beans
	 * @param listsection
	 */
	public void setDatas(List<MyXfBean> beans,ArrayList<Section> listsection) {
		// Replaces both lists without calling notifyDataSetChanged; the section indices must point
		// into the new bean list.
		this.xfBeans = beans;
		this.listSection = listsection;
	}
	/**
	 * Swaps only the bean list; the existing sections keep their old indices, so those must stay
	 * within the new list's size.
	 */
	public void notiDataChange(List<MyXfBean> datas) {
		// 更新数据集合
		this.xfBeans = datas;
   }
	// 设置选中监听
	public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
		this.l = listener;
	}

	// 根据id获取对应的数据对象
	public Object getData(int id) {

		// Returns null when the list is null; an id outside the list makes List.get throw.
		return xfBeans != null ? xfBeans.get(id) : null;
	}

}
