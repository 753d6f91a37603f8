/*
 * Renders SecondTypeBean names as rows, colouring the row at selectedIndex yellow and the rest
 * half_trans. A tap compares its position with selectedIndex: a match reports the bean as chosen,
 * while a different row becomes the new selection, refreshes the colours and is reported as
 * selected. notif swaps in a new list and moves the selection back to the first row.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.SecondTypeBean;
import com.solnerio.app.firstapp.R;

import java.util.List;

/**
 * 分类菜单左侧的二级分类列表。点击未选中的行会选中它并回调 onSecondTypeSelect（右侧随之
 * 显示其三级分类）；再点一次已选中的行回调 onSecondTypeClicked，表示选定整个二级分类。
 */
public class MenuSecoundTypeListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<SecondTypeBean> list;
	/**
	 * 两参构造默认选中下标 1：PopMenuType 在 0 处插入了“全部”，右侧三级列表先显示下标 1 的分类。
	 */
	private int selectedIndex = 1;
	/**
	 * Set through setOnMenuSecondTypeListener. Taps call it without a check, so it must be set
	 * before rows can be tapped.
	 */
	private OnMenuSecondTypeListener l;

	public MenuSecoundTypeListAdapter(Context context, List<SecondTypeBean> list) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	/**
	 * Lets the caller start from any index. Nothing checks it against the list size, and an index
	 * outside the list highlights no row.
	 */
	public MenuSecoundTypeListAdapter(Context context, List<SecondTypeBean> list, int selectedIndex) {
		this(context, list);
		this.selectedIndex = selectedIndex;
	}

	public void setOnMenuSecondTypeListener(OnMenuSecondTypeListener l) {
		this.l = l;
	}

	/**
	 * 换成另一组二级分类，选中第一行并刷新。
	 */
	public void notif(List<SecondTypeBean> list) {
		this.list = list;
		// Resets to 0, unlike the default of 1 that the two-argument constructor leaves in place.
		this.selectedIndex = 0;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_select_leixing, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.nearlife_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final SecondTypeBean bean = list.get(position);
		holder.tvName.setText(bean.getName());
		// 选中的行用黄色文字标出
		if (position == selectedIndex) {
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.yellow));
		} else {
			holder.tvName.setTextColor(mContext.getResources().getColor(R.color.half_trans));
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Example: with selectedIndex 1, tapping row 1 fires onSecondTypeClicked, while
				// tapping row 3 sets selectedIndex to 3, repaints, and then fires
				// onSecondTypeSelect.
				if (position == selectedIndex) {
					l.onSecondTypeClicked(bean);
				} else {
					selectedIndex = position;
					notifyDataSetChanged();
					l.onSecondTypeSelect(bean);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}

	public interface OnMenuSecondTypeListener {
		/**
		 * 点击已选中的二级分类：选定它本身
		 */
		public void onSecondTypeClicked(SecondTypeBean bean);

		/**
		 * 选中了另一个二级分类：右侧应换成它的三级分类
		 */
		public void onSecondTypeSelect(SecondTypeBean bean);
	}
}
