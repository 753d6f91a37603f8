/*
 * Binds MyXfBean complaint records to yy_weiqueren rows, showing name, order number, retail and
 * member prices, quantity, complaint type, a flag icon and an image set through ImageUtil.
 * setXfBeans and setSupplyBeans each clear the other list, so at most one list backs the adapter,
 * and count and item lookups check the xf list first. getView inflates a row only when none is
 * recycled, keeps its views in a ViewHolder stored as the tag, and rebinds fields and the click
 * handler for each position. Clicks are passed by position to the listener set with
 * setOnItemSelectedChangeListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.MySupplyBean;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ImageUtil;

import java.util.List;

public class MyYyTouSuAdapter  extends BaseAdapter {
	private List<MySupplyBean> supplyBeans;
	private List<MyXfBean> xfBeans;
	private LayoutInflater inflater;
	private ItemSelectedListener listener;
	public MyYyTouSuAdapter(Context ctx) {
		this.inflater = LayoutInflater.from(ctx);
	}

	@Override
	public int getCount() {
		// With neither list set the count is 0, so the list view requests no rows.
		return (xfBeans != null) ? xfBeans.size() :
				((supplyBeans != null) ? supplyBeans.size() : 0);
	}

	@Override
	public Object getItem(int position) {
		return (xfBeans != null) ? xfBeans.get(position) :
				((supplyBeans != null) ? supplyBeans.get(position) : null);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView ,
	         ViewGroup parent) {
			Object tempItem;
			final ViewHolder holder ;
			if (convertView == null) {
				holder = new ViewHolder();
				tempItem = getData(position);
				convertView = inflater.inflate(R.layout
						.yy_weiqueren, null);
				holder.img = (ImageView) convertView.findViewById(R.id.img_xf_supply);
				holder.imgFlag = (ImageView) convertView.findViewById(R.id.img_list_tuan_flag);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_xf_supply);

				holder.yanzhengma= (TextView)convertView.findViewById(R.id.yanzhengma);

				holder.mendianjia = (TextView)convertView.findViewById(R.id.mendianjia);
				holder.zhekou = (TextView)convertView.findViewById(R.id.zhekou);
				holder.number=(TextView)convertView.findViewById(R.id.numb);
				holder.tousuType=(TextView)convertView.findViewById(R.id.tousuType);
				// tousuType is made visible only when the row is first inflated; a recycled row
				// keeps that visibility because nothing here hides it again.
				holder.tousuType.setVisibility(View.VISIBLE);

				convertView.setTag(holder);
			} else {
				tempItem = getData(position);
				holder = (ViewHolder) convertView.getTag();
			}
		// Only MyXfBean rows can show the flag; other rows keep it hidden. A tokenid
		// above 0 shows the flag, and INVISIBLE keeps the layout fixed.
		if (tempItem instanceof MyXfBean && ((MyXfBean) tempItem).getTokenid() > 0) {
			holder.imgFlag.setVisibility(View.VISIBLE);
		}else{
			holder.imgFlag.setVisibility(View.INVISIBLE);
		}
			// Only MyXfBean items have their fields written; any other item leaves the recycled
			// row's text as it was.
			if(tempItem instanceof MyXfBean){
				holder.tvName.setText(((MyXfBean)tempItem).getName());

				holder.yanzhengma.setText("订单号:"+((MyXfBean)tempItem).getValidated());
				holder.mendianjia.setText("零售价:¥"+((MyXfBean) tempItem).getPrice());

				if(((MyXfBean) tempItem).getIsshift()==3){
					holder.zhekou.setText("会员价:"+((MyXfBean) tempItem).getNewprice());
				}else{
					holder.zhekou.setText("会员价:"+((MyXfBean) tempItem).getNewprice());
				}
				// The quantity is concatenated as-is after the label, so a nums of 2 shows the
				// label followed by 2.
				holder.number.setText("数量:"+((MyXfBean) tempItem).getNums());

				//投诉类型：1描述不符、2价格不一致、3数量不一致
				int comtype = ((MyXfBean) tempItem).getComtype();
				if(comtype==1){
					holder.tousuType.setText("投诉类型:网上描述与实际商品/服务不符;");
				}else if(comtype==2){
					holder.tousuType.setText("投诉类型:当天门市价与青禾网上标注不一致;");
				}else if(comtype==3){
					holder.tousuType.setText("投诉类型:预约的商品/服务的数量与实际不一致;");
				}else{
					// A comtype outside 1 to 3, such as 0, shows the not-yet-handled text in place
					// of a complaint type.
					holder.tousuType.setText("暂未处理");
				}
				// A null URL becomes an empty string and any other URL is trimmed before it goes
				// to ImageUtil, so setImage never gets null here; the same default_loading
				// drawable is passed for both drawable arguments.
				String imgurl = ((MyXfBean)tempItem).getImgurl();
				if (imgurl == null)
					imgurl = "";
				else
					imgurl = imgurl.trim();
				ImageUtil.setImage(holder.img, imgurl, R.drawable.default_loading,
						R.drawable.default_loading);
			}
			// The click handler calls the listener with no null check, so
			// setOnItemSelectedChangeListener has to be called before any row can be clicked; the
			// handler is reattached on each bind so the captured position is current.
			convertView.setOnClickListener(new View.OnClickListener() {@Override
			public void onClick(View v) {
				listener.onItemClicked(position);
			}
			});
			return convertView;
	}
	
	
	public List<MySupplyBean> getSupplyBeans() {
		return supplyBeans;
	}

	/**
	 * Clearing xfBeans is needed because every lookup checks the xf list first; neither setter
	 * notifies the list view.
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
	
	public void setRequestQueue(RequestQueue queue) {
	}

	/**
	 * Same lookup as getItem, and getView uses it to fetch the item for each row.
	 */
	public Object getData(int id) {
		return (xfBeans != null) ? xfBeans.get(id) :
			((supplyBeans != null) ? supplyBeans.get(id) : null);
	}
	public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
		this.listener = listener;
	}
	class ViewHolder {
		TextView tvName;
		ImageView img;
		ImageView imgFlag;

		TextView yanzhengma;
		TextView mendianjia;//零售价
		TextView zhekou;//会员价

		TextView number;//数量
		TextView tousuType;//投诉类型
	}
}
