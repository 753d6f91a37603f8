/*
 * Fills the shared item_my_common row from one of six kinds of personal record: comments,
 * favourites, reports, complaints and two posting types with publish and refresh times. Each
 * setter clears the other five lists, so at most one list is non-null. getCount, getItem and
 * getData all resolve to that list, or to 0 rows and null when none is set. getView takes the
 * record from getData and chooses its labels by the record's runtime type, hiding the note and
 * second-time views for types that lack them.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.MyCommentBean;
import com.solnerio.app.bean.MyJlBean;
import com.solnerio.app.bean.MyScBean;
import com.solnerio.app.bean.MyTipBean;
import com.solnerio.app.bean.MyTsBean;
import com.solnerio.app.bean.MyZpBean;
import com.solnerio.app.firstapp.R;

import java.util.List;

public class MyAdapter extends BaseAdapter {
	private List<MyScBean> scBeans;
	private List<MyTsBean> tsBeans;
	private List<MyTipBean> tipBeans;
	private List<MyCommentBean> commentBeans;
	private List<MyZpBean> zpBeans;
	private List<MyJlBean> jlBeans;
	private LayoutInflater inflater;

	public MyAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// For example, after setTsBeans with a list of 3, scBeans is null and tsBeans is not, so
		// this returns 3. With every list null it returns 0, so getView is never asked for a row.
		return scBeans != null ? scBeans.size()
				: (tsBeans != null ? tsBeans.size() : (tipBeans != null ? tipBeans
						.size() : (commentBeans != null ? commentBeans.size()
						: (zpBeans != null ? zpBeans.size() : (jlBeans != null ? jlBeans.size() : 0)))));
	}

	@Override
	public Object getItem(int position) {
		return scBeans != null ? scBeans.get(position)
				: (tsBeans != null ? tsBeans.get(position) : (tipBeans != null ? tipBeans
						.get(position)
						: (commentBeans != null ? commentBeans.get(position)
								: (zpBeans != null ? zpBeans.get(position) : (jlBeans != null ? jlBeans
										.get(position) : null)))));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		Object tempItem;
		if (convertView == null) {
			holder = new ViewHolder();
			// The record is taken through getData in both branches, so the row matches the list
			// that getCount measured.
			tempItem = getData(position);
			convertView = inflater.inflate(R.layout.item_my_common, null);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_my_comm_name);
			holder.tvNote = (TextView) convertView
					.findViewById(R.id.tv_my_note_content);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.tv_my_comm_time);
			holder.tvOtime = (TextView) convertView
					.findViewById(R.id.tv_my_other_time);

			convertView.setTag(holder);
		} else {
			tempItem = getData(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// Both optional views are reset to VISIBLE on every bind because a recycled row may come
		// from a type that hid them. Each branch then hides whatever its own type lacks.
		holder.tvNote.setVisibility(View.VISIBLE);
		holder.tvOtime.setVisibility(View.VISIBLE);
		// Comments show name, content and comment time. Favourites show only name and favourite
		// time. Reports and complaints show name, note and time. The two posting types fill all
		// four views, including the refresh time.
		if (tempItem instanceof MyCommentBean) {
			holder.tvName.setText(((MyCommentBean) tempItem).getProdcutName());
			holder.tvNote.setText(((MyCommentBean) tempItem).getContent());
			holder.tvTime
					.setText("评论时间：" + ((MyCommentBean) tempItem).getCommentTime());
			holder.tvOtime.setVisibility(View.GONE);
		} else if (tempItem instanceof MyScBean) {
			holder.tvName.setText(((MyScBean) tempItem).getProdName());
			holder.tvTime.setText("收藏时间：" + ((MyScBean) tempItem).getCdate());
			holder.tvNote.setVisibility(View.GONE);
			holder.tvOtime.setVisibility(View.GONE);
		} else if (tempItem instanceof MyTipBean) {
			holder.tvName.setText(((MyTipBean) tempItem).getByreportinfoName());
			holder.tvNote.setText(((MyTipBean) tempItem).getReportNote());
			holder.tvTime.setText("举报时间：" + ((MyTipBean) tempItem).getReportTime());
			holder.tvOtime.setVisibility(View.GONE);
		} else if (tempItem instanceof MyTsBean) {
			holder.tvName.setText(((MyTsBean) tempItem).getByComplainProdName());
			holder.tvNote.setText(((MyTsBean) tempItem).getComplainNote());
			holder.tvTime
					.setText("投诉时间：" + ((MyTsBean) tempItem).getComplainTime());
			holder.tvOtime.setVisibility(View.GONE);
		} else if (tempItem instanceof MyZpBean) {
			holder.tvName.setText(((MyZpBean) tempItem).getTitleName());
			// For MyZpBean the note line shows cardName; for MyJlBean it shows realName.
			holder.tvNote.setText(((MyZpBean) tempItem).getCardName());
			holder.tvTime
					.setText("发布时间：" + ((MyZpBean) tempItem).getCreatTime());
			holder.tvOtime.setText("刷新时间："
					+ ((MyZpBean) tempItem).getRefreshTime());
		}else if (tempItem instanceof MyJlBean) {
			holder.tvName.setText(((MyJlBean) tempItem).getTitleName());
			holder.tvNote.setText(((MyJlBean) tempItem).getRealName());
			holder.tvTime
					.setText("发布时间：" + ((MyJlBean) tempItem).getCreatTime());
			holder.tvOtime.setText("刷新时间："
					+ ((MyJlBean) tempItem).getRefreshTime());
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvTime;
		TextView tvOtime;
		TextView tvNote;
	}

	public List<MyScBean> getScBeans() {
		return scBeans;
	}

	/**
	 * Each setter nulls the other five lists before storing its own, which keeps the one-list rule
	 * that the chained lookups depend on. Passing null leaves the adapter empty.
	 */
	public void setScBeans(List<MyScBean> scBeans) {
		this.tsBeans = null;
		this.tipBeans = null;
		this.commentBeans = null;
		this.zpBeans = null;
		this.jlBeans=null;
		this.scBeans = scBeans;
	}

	public List<MyTsBean> getTsBeans() {
		return tsBeans;
	}

	public void setTsBeans(List<MyTsBean> tsBeans) {
		this.scBeans = null;
		this.tipBeans = null;
		this.commentBeans = null;
		this.zpBeans = null;
		this.jlBeans=null;
		this.tsBeans = tsBeans;
	}

	public List<MyTipBean> getTipBeans() {
		return tipBeans;
	}

	public void setTipBeans(List<MyTipBean> tipBeans) {
		this.scBeans = null;
		this.tsBeans = null;
		this.commentBeans = null;
		this.zpBeans = null;
		this.jlBeans=null;
		this.tipBeans = tipBeans;
	}

	public List<MyCommentBean> getCommentBeans() {
		return commentBeans;
	}

	public void setCommentBeans(List<MyCommentBean> commentBeans) {
		this.scBeans = null;
		this.tsBeans = null;
		this.tipBeans = null;
		this.zpBeans = null;
		this.jlBeans=null;
		this.commentBeans = commentBeans;
	}

	/**
	 * Returns the element at this index from whichever list is set, or null when none is. Because
	 * the setters leave only one list set, the order of the checks does not change which list
	 * answers. An index outside the list throws from List.get.
	 */
	public Object getData(int id) {
		return scBeans != null ? scBeans.get(id)
				: (tsBeans != null ? tsBeans.get(id) : (tipBeans != null ? tipBeans
						.get(id)
						: (commentBeans != null ? commentBeans.get(id)
								: (jlBeans!=null?jlBeans.get(id):(zpBeans != null ? zpBeans
										.get(id) : null)))));
	}

	public List<MyZpBean> getZpBeans() {
		return zpBeans;
	}

	public void setZpBeans(List<MyZpBean> qzBeans) {
		this.scBeans = null;
		this.tsBeans = null;
		this.tipBeans = null;
		this.commentBeans = null;
		this.jlBeans=null;
		this.zpBeans = qzBeans;
	}

	public List<MyJlBean> getJlBeans() {
		return jlBeans;
	}

	/**
	 * As with the other setters, clearing the remaining lists means the next getView binds
	 * MyJlBean rows only.
	 */
	public void setJlBeans(List<MyJlBean> jlBeans) {
		this.scBeans = null;
		this.tsBeans = null;
		this.tipBeans = null;
		this.commentBeans = null;
		this.zpBeans=null;
		this.jlBeans = jlBeans;
	}

}
