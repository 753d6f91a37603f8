/*
 * Shows ShopsBean records in item_list_zhaunrang_shangpin1 rows: a title, an ownership line built
 * from FAREN, a pending flag and a thumbnail loaded with Picasso. A click on a row passes its
 * position to the ItemSelectedListener. A null list is reported as zero rows. setNlbList and
 * notiDataChange both replace the list reference without refreshing the view, so the caller must
 * call notifyDataSetChanged.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.ShopsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZhuanrangshangpinlistAdapter extends BaseAdapter {
	class ViewHolder {
		TextView name;
		TextView mobile;
		TextView flat;
		ImageView img;
	}
	private LayoutInflater inflater;
	/**
	 * May be null; getCount then returns 0 and no rows are built.
	 */
	private List<ShopsBean> mList;
	private ItemSelectedListener itemSelectedListener;

	private Context mContext;
	public ZhuanrangshangpinlistAdapter(Context context, List<ShopsBean> list) {
		inflater = LayoutInflater.from(context);
		mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {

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
		ViewHolder holder = null;
		ShopsBean tempItem = null;
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = mList.get(position);
			convertView = inflater.inflate(
					R.layout.item_list_zhaunrang_shangpin1, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
			holder.flat = (TextView) convertView.findViewById(R.id.flat);
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);
		} else {
			tempItem = mList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// The title falls back from product name to FAREN to empty text. For example, an empty
		// product name with FAREN "X" shows X both here and in the ownership line.
		if(StringUtil.isNotEmpty(tempItem.getPRODUCTNAME())){
			holder.name.setText(tempItem.getPRODUCTNAME());
		}else if(StringUtil.isNotEmpty(tempItem.getFAREN())){
			holder.name.setText(tempItem.getFAREN());
		}else{
			holder.name.setText("");
		}
		if(StringUtil.isNotEmpty(tempItem.getFAREN())){
			holder.mobile.setText("经营权所有权："+tempItem.getFAREN());
		}else {
			holder.mobile.setText("");
		}
		// Only STATUS -1 shows the pending flag; every other value clears it so recycled rows lose
		// it.
		if (tempItem.getSTATUS() == -1) {//待审核
			holder.flat.setText("待审核");
		}else {
			holder.flat.setText("");
		}
		String imgurl = tempItem.getREDUCEURL();
		if (StringUtil.isNotEmpty(imgurl)) {
			// The same drawable serves as placeholder and error image. fit() with centerCrop()
			// scales the picture to the ImageView's measured size, and tagging with the context
			// groups these requests under it.
			Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
			.fit().centerCrop().tag(mContext).into(holder.img);
		} else {
			// With no URL, the default loading drawable replaces whatever image the recycled row
			// showed.
			holder.img.setImageResource(R.drawable.default_loading);
		}
		// A new listener is attached on every bind, so a click reports this row's current
		// position. The onClick calls itemSelectedListener directly, so
		// setOnItemSelectedChangeListener must have been called before a row is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelectedListener.onItemClicked(position);
			}
		});
		return convertView;
	}
	/**
	 * Same effect as notiDataChange: only the reference changes, with no refresh.
	 */
	public void setNlbList(List<ShopsBean> list){
		mList = list;
	}
	public void setOnItemSelectedChangeListener(
			ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}
	public void notiDataChange(List<ShopsBean> list) {
		mList = list;
	}
}
