/*
 * Shows ShopsBean dealership products as item_list_shanghu_daili_shangpin rows with a name and
 * thumbnail. Each row's button opens ZhushouChanpinZhuanrangActivity with that product's
 * dealership id and name. A tap elsewhere on the row sends its position to the
 * ItemSelectedListener, which must be set before any tap. setNlbList and notiDataChange both just
 * replace the list, so notifyDataSetChanged must follow either of them.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.ShopsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.ZhushouChanpinZhuanrangActivity;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class shanghuDailishangpinAdapter extends BaseAdapter {
	private List<ShopsBean> mList;
	private Context mContext;
	private LayoutInflater inflater;

	public shanghuDailishangpinAdapter(Context context,
			List<ShopsBean> list) {
		inflater = LayoutInflater.from(context);
		this.mList = list;
		mContext = context;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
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
		ViewHolder holder;
		ShopsBean tempItem;
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem =mList.get(position);
			convertView = inflater.inflate(R.layout.item_list_shanghu_daili_shangpin,
					null);

			holder.name=(TextView) convertView.findViewById(R.id.name);
			holder.img=(ImageView)convertView.findViewById(R.id.img);
			holder.imageView22=(Button)convertView.findViewById(R.id.imageView22);
			convertView.setTag(holder);
		} else {
			tempItem =mList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// An empty name sets empty text, so a recycled row does not keep the previous product's
		// name.
		if (StringUtil.isNotEmpty(tempItem.getPRODUCTNAME()))
			holder.name.setText(tempItem.getPRODUCTNAME());
		else
			holder.name.setText("");
		String imgurl = tempItem.getREDUCEURL();
		if (StringUtil.isNotEmpty(imgurl)) {
			Picasso.with(mContext).load(imgurl)
					.placeholder(R.drawable.projecticon_01)
					.error(R.drawable.projecticon_01)
					.fit().centerCrop()
					.tag(mContext).into(holder.img);
		} else {
			// Cancelling first stops a load started for this view's previous item from landing
			// after the default image is set.
			Picasso.with(mContext).cancelRequest(holder.img);
			holder.img.setImageResource(R.drawable.default_loading);
		}
		
		holder.imageView22.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The item is read from mList again when the button is tapped, so it comes from
				// the list held at click time, not at bind time.
				final ShopsBean tempItem =mList.get(position);
				Intent intent = new Intent();
				intent.setClass(mContext,ZhushouChanpinZhuanrangActivity.class);
				intent.putExtra("DEALERSHIPID", tempItem.getDEALERSHIPID());
				intent.putExtra("productname", tempItem.getPRODUCTNAME());
				mContext.startActivity(intent);
			}
		});
		
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The listener gets only the position and must index the same list as this
				// adapter.
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	

	public void setNlbList(List<ShopsBean> list) {
		this.mList = list;
	}
	private ItemSelectedListener l;
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}
	/**
	 * Holds the row's name, thumbnail and transfer button; go by the code, because imageView22 is
	 * a Button.
	 */
	class ViewHolder {
		TextView name;
		ImageView img;
		Button imageView22;
	}

	public void notiDataChange(List<ShopsBean> putAwayList) {
		this.mList = putAwayList;
	}
}
