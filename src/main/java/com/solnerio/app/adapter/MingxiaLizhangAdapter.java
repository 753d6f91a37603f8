/*
 * Shows MingxiaLizhangBean entries as rows with a name and a labelled mobile number, inflating
 * item_mingxializhang only when no recycled row is offered. The list is set by the constructor or
 * by notiDataChange, which swaps it without redrawing, so the caller must call
 * notifyDataSetChanged afterwards. Taps report only the row position to the ItemSelectedListener
 * set through setOnItemSelectedChangeListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.MingxiaLizhangBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

/**
 * 名下里长列表：姓名和账号（手机号）。点击回调位置。
 */
public class MingxiaLizhangAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<MingxiaLizhangBean> list;
	private ItemSelectedListener l;

	public MingxiaLizhangAdapter(Context context, List<MingxiaLizhangBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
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
			convertView = inflater.inflate(R.layout.item_mingxializhang, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_faren);
			holder.tvZhanghao = (TextView) convertView.findViewById(R.id.tv_zhanghao);
			// 行内的实名认证按钮只用于名下会员列表，这里不显示
			convertView.findViewById(R.id.button).setVisibility(View.GONE);
			// Storing the holder on the row lets later binds skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MingxiaLizhangBean bean = list.get(position);
		holder.tvName.setText(bean.getName());
		// String concatenation turns a null mobile into the label followed by the text "null".
		holder.tvZhanghao.setText("账号:" + bean.getMobile());
		// Rebound on each call because a recycled row may now stand for a different position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	/**
	 * 只替换数据，刷新由调用者负责。
	 */
	public void notiDataChange(List<MingxiaLizhangBean> list) {
		// Only the reference changes, so visible rows keep their old text until
		// notifyDataSetChanged makes the list rebind them.
		this.list = list;
	}

	final class ViewHolder {
		TextView tvName;
		TextView tvZhanghao;
	}
}
