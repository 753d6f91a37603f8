/*
 * Backs a list with either MyXfBean or MySupplyBean items, whichever list was set last, because
 * each setter clears the other list. getView fills row text and image only for MyXfBean items.
 * When checkbox mode is on, a checkbox or row tap flips the bean's own selected flag, reports the
 * new state to the listener and redraws. When checkbox mode is off, a row tap is passed on as an
 * item click.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.MySupplyBean;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ImageUtil;

import java.util.List;

public class MyYyWeiQueRenAdapter extends BaseAdapter{
	/**
	 * At most one of these two lists is non-null after a setter runs, and xfBeans wins whenever it
	 * is set.
	 */
	private List<MySupplyBean> supplyBeans;
	
	private List<MyXfBean> xfBeans;

	/**
	 * Decides whether a row tap toggles selection or is reported as a plain item click.
	 */
	private boolean isCheckBoxVisiable=false;
	
	private ItemSelectedListener l;
	private LayoutInflater inflater;
	
	public MyYyWeiQueRenAdapter(Context context){
		this.inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Returns 0 when neither list has been set.
		return xfBeans != null ? xfBeans.size()
				: (supplyBeans != null ? supplyBeans.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return xfBeans != null ? xfBeans.get(position)
				: (supplyBeans != null ? supplyBeans.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		Object tempItem = null;
		// Standard holder reuse: views are looked up once at inflation and recovered from the tag
		// afterwards, while the item is fetched on both paths.
		if(convertView==null){
			holder=new ViewHolder();
			tempItem=getData(position);
			convertView=inflater.inflate(R.layout.yy_weiqueren, null);
			holder.checkbox=(CheckBox) convertView.findViewById(R.id.checkBox1);
			holder.img = (ImageView) convertView.findViewById(R.id.img_xf_supply);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_xf_supply);
			holder.yanzhengma = (TextView) convertView.findViewById(R.id.yanzhengma);
			holder.mendianjia = (TextView) convertView.findViewById(R.id.mendianjia);
			holder.zhekou=(TextView)convertView.findViewById(R.id.zhekou);
			holder.number = (TextView) convertView.findViewById(R.id.numb);
			holder.shuangyue_end_time=(TextView)convertView.findViewById(R.id.shuangyue_end_time);
			// The end-time label is made visible once, when the row is first inflated.
			holder.shuangyue_end_time.setVisibility(View.VISIBLE);
			convertView.setTag(holder);
		}
		else{
			tempItem=getData(position);
			holder=(ViewHolder)convertView.getTag();
		}
		if(isCheckBoxVisiable){
			holder.checkbox.setVisibility(View.VISIBLE);
		}else{
			holder.checkbox.setVisibility(View.GONE);
		}
		
		// Only MyXfBean items write text and image into the row.
		if(tempItem instanceof MyXfBean){
			holder.tvName.setText(((MyXfBean)tempItem).getName());
			holder.yanzhengma.setText("订单号:" + ((MyXfBean)tempItem).getValidated());
			holder.mendianjia.setText("会员价:"+"¥"+ ((MyXfBean)tempItem)
					.getNewprice());
			holder.zhekou.setText("折扣:"+ ((MyXfBean)tempItem).getZhekou()+"折");
			holder.number .setText("数量:" + ((MyXfBean)tempItem).getNums());
			holder.shuangyue_end_time.setText("爽约时间至:"+((MyXfBean)tempItem).getBelievertimeto());
			String imgurl = ((MyXfBean)tempItem).getImgurl();
			// A null URL becomes an empty string and any other URL is trimmed, and the loading
			// drawable serves as both placeholder and error image.
			if (imgurl == null) {
				imgurl = "";
			} else {
				imgurl = imgurl.trim();
			}
			ImageUtil.setImage(holder.img, imgurl, R.drawable.default_loading, R.drawable.default_loading);
		}
		// Reset on every bind because recycled rows keep their previous checked state, and it is
		// false for any item that is not a MyXfBean.
		holder.checkbox.setChecked(tempItem instanceof MyXfBean && ((MyXfBean)tempItem).isSelected());
		// Reads the flag from xfBeans at the captured position, flips it, tells the listener the
		// new value and redraws so the checkbox matches the bean.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//如果当前被选中 ,取消
				if (xfBeans.get(position).isSelected()) {
					xfBeans.get(position).setSelected(false);
					l.onItemSelectedChanged(position, false);
				//反之，选中
				} else {
					xfBeans.get(position).setSelected(true);
					l.onItemSelectedChanged(position, true);
				}
				notifyDataSetChanged();
			}
		});
		// In checkbox mode this repeats the checkbox toggle, otherwise it forwards the position as
		// a click.
		convertView.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if(isCheckBoxVisiable){
					if (xfBeans.get(position).isSelected()) {
						xfBeans.get(position).setSelected(false);
						l.onItemSelectedChanged(position, false);
					} else {
						xfBeans.get(position).setSelected(true);
						l.onItemSelectedChanged(position, true);
					}
					notifyDataSetChanged();
				}else{
					l.onItemClicked(position);
					}
			}
		});
		return convertView;
	}
	
	public List<MySupplyBean> getSupplyBeans() {
		return supplyBeans;
	}

	/**
	 * Neither setter refreshes the list, so callers must call notifyDataSetChanged themselves.
	 */
	public void setSupplyBeans(List<MySupplyBean> supplyBeans) {
		this.xfBeans = null;
		this.supplyBeans = supplyBeans;
	}

	public List<MyXfBean> getXfBeans() {
		return xfBeans;
	}

	public void setXfBeans(List<MyXfBean> xfBeans) {
		this.supplyBeans = null;
		this.xfBeans = xfBeans;
	}
	
	/**
	 * Uses the same lookup order as getItem.
	 */
	public Object getData(int id){
		return xfBeans != null ? xfBeans.get(id)
				: (supplyBeans != null ? supplyBeans.get(id) : null);
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
		
	}
	
	public void setRequestQueue(RequestQueue rq) {
	}
	
	class ViewHolder {
		
		CheckBox checkbox;

		ImageView img;
		
		TextView tvName;

		TextView yanzhengma;

		TextView mendianjia;

		TextView number;
		
		TextView zhekou;
		TextView shuangyue_end_time;
	}

	/**
	 * Refreshes so every visible row picks up the new checkbox visibility.
	 */
	public void setCheckBoxVisiable(boolean isVisiable) {
		this.isCheckBoxVisiable = isVisiable;
		notifyDataSetChanged();
	}

}
