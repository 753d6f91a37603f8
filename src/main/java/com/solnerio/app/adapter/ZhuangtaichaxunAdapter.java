/*
 * Binds a list of ZhuangtaichaxunBean records to rows of item_zhuangtaichaxun, showing time, name,
 * phone, remark, a status label and, for reviewed records, an opinion line. Rows are recycled
 * through a ViewHolder kept in each row's tag, so every bind rewrites every field. The list comes
 * from the two-argument constructor or from notiDataChange. Either must run before the adapter is
 * queried, because getCount reads the list's size directly.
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
import com.solnerio.app.bean.ZhuangtaichaxunBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

/**
 * 
 * 
 * 描述:状态查询列表
 * 
 */
public class ZhuangtaichaxunAdapter extends BaseAdapter{

	/**
	 * Used only to get a LayoutInflater when a new row is built.
	 */
	private Context mContext;
	/**
	 * The rows' data. It is null after the one-argument constructor until notiDataChange supplies
	 * a list.
	 */
	private List<ZhuangtaichaxunBean> mPutAwayList;
	private ItemSelectedListener itemSelectedListener;
	
	/**
	 * Leaves the list null, so notiDataChange must be called before the adapter is attached to a
	 * list view.
	 */
	public ZhuangtaichaxunAdapter(Context context){
		this.mContext = context;
	}
	
	public ZhuangtaichaxunAdapter(Context context,List<ZhuangtaichaxunBean> mPutAway){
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
		// The row id is just the position; it is not tied to any field of the record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		final ZhuangtaichaxunBean mPutAwayBean;
		// Child views are looked up only when a new row is inflated; recycled rows take the same
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_zhuangtaichaxun, null);
			holder.tv_beizhu = (TextView) convertView.findViewById(R.id.tv_beizhu);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_zhuangtai = (TextView) convertView.findViewById(R.id.tv_zhuangtai);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.tv_bohui = (TextView) convertView.findViewById(R.id.tv_bohui);
			convertView.setTag(holder);
		} else {
			mPutAwayBean = mPutAwayList.get(position);
			holder = (ViewHolder) convertView.getTag();
		}
		// Each field is set in both branches so a recycled row never keeps text from the item it
		// showed before.
		if(mPutAwayBean.getCREATETIME() != null){
			holder.tv_time.setText(mPutAwayBean.getCREATETIME());
		}else{
			holder.tv_time.setText("");
		}
		if(mPutAwayBean.getMOBILE() != null){
			holder.phone.setText("联系电话："+mPutAwayBean.getMOBILE());
		}else{
			holder.phone.setText("");
		}
		if(mPutAwayBean.getNAME() != null){
			holder.tv_name.setText("姓名："+mPutAwayBean.getNAME());
		}else{
			holder.tv_name.setText("");
		}
		// A remark counts as missing when it is null or the literal text "null", and then the
		// no-remark text is shown.
		if(mPutAwayBean.getREMARK() != null && !"null".equals(mPutAwayBean.getREMARK())){
			holder.tv_beizhu.setText("备注:"+mPutAwayBean.getREMARK());
		}else{
			holder.tv_beizhu.setText("备注：无");
		}
		// State 0 hides the opinion line. State 1 shows it with the approval prefix, and any other
		// value (for example 2 or -1) takes the rejection branch. In both of those branches the
		// line appears only when an opinion is present.
		if(mPutAwayBean.getSTATE() == 0){
			holder.tv_zhuangtai.setText("待审核");
			holder.tv_bohui.setVisibility(View.GONE);
		}else if(mPutAwayBean.getSTATE() == 1){
			holder.tv_zhuangtai.setText("审核已通过");
			if(mPutAwayBean.getOPINION() != null && !"null".equals(mPutAwayBean.getOPINION())){
				holder.tv_bohui.setVisibility(View.VISIBLE);
				holder.tv_bohui.setText("审核意见:"+mPutAwayBean.getOPINION());
			}else{
				holder.tv_bohui.setVisibility(View.GONE);
			}
		}else{
			holder.tv_zhuangtai.setText("审核被拒绝");
			if(mPutAwayBean.getOPINION() != null && !"null".equals(mPutAwayBean.getOPINION())){
				holder.tv_bohui.setVisibility(View.VISIBLE);
				holder.tv_bohui.setText("驳回理由:"+mPutAwayBean.getOPINION());
			}else{
				holder.tv_bohui.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	final class ViewHolder {
		public TextView tv_beizhu;
		public TextView tv_time;
		public TextView tv_name;
		public TextView tv_zhuangtai;
		public TextView phone;
		public TextView tv_bohui;
	}

	protected ImageLoader imageLoader = null;

	/**
	 * Only swaps the list reference; the caller must call notifyDataSetChanged for the rows to
	 * redraw.
	 */
	public void notiDataChange(List<ZhuangtaichaxunBean> mPutAway) {
		mPutAwayList = mPutAway;
	}

	public void setOnItemSelectedChangeListener(
			ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

	/**
	 * Builds a Volley ImageLoader over the image cache shared through VolleyHttp, using the given
	 * request queue.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
}
