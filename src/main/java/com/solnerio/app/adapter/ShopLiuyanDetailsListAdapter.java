/*
 * Shows entries of a message thread (HangjialishouBean) in item_shop_liuyandetails rows. The label
 * tells the opening message (floor 1) apart from replies, followed by the text and the time. Taps
 * are passed by position to the listener from setOnItemSelectedChangeListener. The one-argument
 * constructor leaves the list null, so notiDataChange must supply a list before the list view asks
 * for a count. setRequestQueue builds a Volley ImageLoader over VolleyHttp's image cache.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class ShopLiuyanDetailsListAdapter extends BaseAdapter {

	/**
	 * Overwritten on every getView; it holds the bean of the row currently being bound.
	 */
	private HangjialishouBean mPutAwayBean;//货架里守的类
	private ItemSelectedListener l;
	private List<HangjialishouBean> mPutAwayList;
	/**
	 * Also overwritten per bind and only meaningful during one getView call.
	 */
	private ViewHolder holder;
	private Context mContext;
	public ShopLiuyanDetailsListAdapter(Context context) {
		this.mContext = context;
	}

	public ShopLiuyanDetailsListAdapter(Context context,	List<HangjialishouBean> mPutAway) {
		this.mContext = context;
		this.mPutAwayList = mPutAway;
	}

	@Override
	public int getCount() {
		return mPutAwayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mPutAwayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	/**
	 * Stays null until setRequestQueue is called.
	 */
	protected ImageLoader imageLoader = null;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Fetched before the recycle check so both branches bind the bean for this position.
		mPutAwayBean = mPutAwayList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_liuyandetails,null);
			holder.tv_huifu = (TextView)convertView.findViewById(R.id.tv_huifu);//回复
			holder.tv_bady = (TextView) convertView. findViewById(R.id.tv_bady);//回复内容
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);//时间
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Floor 1 is the first poster and is labeled "留言："; every other floor is labeled "回复：".
		if(mPutAwayBean.getFloor()==1){//楼主
			holder.tv_huifu.setText("留言：");
		}else{
			holder.tv_huifu.setText("回复：");
		}
		holder.tv_bady.setText(mPutAwayBean.getLeaveword());
		holder.tv_time.setText("时间："+mPutAwayBean.getCreatetime());
		// The listener must be set before any tap, since it is called without a null check.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	/**
	 * Replaces the list without calling notifyDataSetChanged, so the caller must trigger the
	 * redraw.
	 */
	public void notiDataChange(List<HangjialishouBean> mPutAway) {
		this.mPutAwayList = mPutAway;
	}

	/** item点击事件 **/
	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

    final class ViewHolder {
        public TextView tv_huifu,tv_bady,tv_time;
    }

	/*** 给listview设置RequestQueue **/
	public void setRequestQueue(RequestQueue requeue) {
		// 下面是图片操作部分
		imageLoader = new ImageLoader(requeue,VolleyHttp.getImgCache());

	}
}
