/*
 * Supplies a ListView with the third-level categories returned by SolneRioDb.getThirdType for one
 * second-level id, and shows each name in a row that is recycled through a ViewHolder. The
 * constructor and Notify both load the list with that call, and Notify then redraws, so switching
 * to another parent category needs no new adapter. Row clicks go to the OnThirdTypeListener
 * registered through setOnThirdTypeListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.ThirdTypeBean;
import com.solnerio.app.db.SolneRioDb;
import com.solnerio.app.firstapp.R;

import java.util.List;

/**
 * 分类菜单右侧的三级分类列表，数据取自本地库中属于当前二级分类的三级分类。
 * 点击某行回调 onThirdTypeClicked(二级分类 id, 三级分类 id, 名称)。
 */
public class MenuThirdTypeListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater inflater;
	private List<ThirdTypeBean> list;
	/**
	 * Kept so every click can report the row's parent category; Notify updates it together with
	 * list so the two always match.
	 */
	private int secondId;
	private OnThirdTypeListener l;

	public MenuThirdTypeListAdapter(Context context, int secondId) {
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
		this.secondId = secondId;
		this.list = SolneRioDb.getThirdType(context, secondId);
	}

	public void setOnThirdTypeListener(OnThirdTypeListener l) {
		this.l = l;
	}

	/**
	 * 换成另一个二级分类下的三级分类并刷新。
	 */
	public void Notify(int secondId) {
		this.secondId = secondId;
		this.list = SolneRioDb.getThirdType(mContext, secondId);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list shows zero rows instead of failing.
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
			// Inflated with a null root, so the layout parameters on the XML root are not resolved
			// against the list.
			convertView = inflater.inflate(R.layout.item_list_select_leixing, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.nearlife_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ThirdTypeBean bean = list.get(position);
		holder.tvName.setText(bean.getName());
		// The listener is reattached on every bind because a recycled row may have shown another
		// item; secondId is read when the click happens, so it reflects the latest Notify.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 库中的 id 是本地自增主键，服务器的分类 id 存在 selfId 中
				l.onThirdTypeClicked(secondId, bean.getSelfId(), bean.getName());
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
	}

	public interface OnThirdTypeListener {
		public void onThirdTypeClicked(int secondId, int thirdId, String name);
	}
}
