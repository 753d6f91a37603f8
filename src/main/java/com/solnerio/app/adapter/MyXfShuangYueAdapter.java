/*
 * Turns one of two bean lists into rows of a list view, but fills in only MyXfBean rows: name,
 * order number, a time line, the honour deduction and an image loaded through Picasso. setXfBeans
 * and setSupplyBeans each clear the other list, so at most one list backs the adapter, and
 * getCount, getItem and getData all check the xf list first. getView inflates the xf_shuangyue
 * layout only when no recycled row is passed in, caches its views in a ViewHolder kept as the
 * row's tag, then rebinds fields and click handlers for the current position. Clicks and long
 * presses go by position to the ItemSelectedListener, if one is set.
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
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyXfShuangYueAdapter  extends BaseAdapter {
	private Context context;
	private List<MySupplyBean> supplyBeans;
	private List<MyXfBean> xfBeans;
	private LayoutInflater inflater;
	private ItemSelectedListener listener;
	public MyXfShuangYueAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The xf list wins when both could be present; with neither list set the count is 0, so
		// the list view asks for no rows.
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
		// A null convertView means the list view has no recycled row, so the layout is inflated
		// and each findViewById lookup is done once here rather than on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = getData(position);
			convertView = inflater.inflate(R.layout
					.xf_shuangyue, null);
			holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
			holder.img = (ImageView) convertView.findViewById(R.id.img_xf_supply);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name_xf_supply);
			holder.believertime = (TextView) convertView.findViewById(R.id.believertime);
			holder.honour    = (TextView)convertView.findViewById(R.id.honour);
			// The holder is stored as the tag so the else branch can get the cached views back
			// from a recycled row.
			convertView.setTag(holder);
		} else {
			tempItem = getData(position);
			holder = (ViewHolder) convertView.getTag();
		}
		if(tempItem instanceof MyXfBean){
			holder.tvName.setText(((MyXfBean)tempItem).getName());
			holder.orderid.setText("订单号："+((MyXfBean)tempItem).getValidated());

			// A believertime of 0 leaves only the label with no number; a value of 5 gives the
			// label followed by 5 and the hour unit.
			if(((MyXfBean)tempItem).getBelievertime() ==0){
				holder.believertime.setText("爽约时间:");
			}else{
				holder.believertime.setText("爽约时间:"+((MyXfBean)tempItem).getBelievertime()+"小时");
			}
			// Visibility is set in both branches because a recycled row may still be hidden from
			// an earlier item with isshift 3; INVISIBLE keeps the row's height unchanged.
			if(((MyXfBean)tempItem).getIsshift()==3){
				holder.believertime.setVisibility(View.INVISIBLE);
			}else{
				holder.believertime.setVisibility(View.VISIBLE);
			}

			holder.honour.setText("扣商誉值:"+((MyXfBean) tempItem).getHonour()+"分");
			String imgurl = ((MyXfBean)tempItem).getImgurl();
			if(StringUtil.isNotEmpty(imgurl)){
				Picasso.with(context).load(imgurl).placeholder(R.drawable.projecticon_01)
						.error(R.drawable.projecticon_01).fit().centerCrop().tag(context).into(holder.img);
			}else{
				// Cancelling the pending request stops an image still loading for this recycled
				// ImageView's earlier item from arriving later and replacing the default icon.
				Picasso.with(context).cancelRequest(holder.img);
				holder.img.setImageResource(R.drawable.projecticon_01);
			}
		}
		// Listeners are set again on every bind so the captured position matches the item now
		// shown in this recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {@Override
		public void onClick(View v) {
			if (listener != null) {
				listener.onItemClicked(position);
			}
		}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			public boolean onLongClick(View v) {
				if (listener != null) {
					listener.onItemSelectedChanged(position, false);
				}
				// Returning true consumes the long press, so releasing it does not also fire the
				// normal click.
				return true;
			}
		});
		return convertView;
	}


	public List<MySupplyBean> getSupplyBeans() {
		return supplyBeans;
	}

	/**
	 * The setters do not notify the list view; clearing xfBeans is needed because the xf list is
	 * always checked first.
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
	 * Same lookup as getItem, so getView reads from whichever list was set last.
	 */
	public Object getData(int id) {
		return (xfBeans != null) ? xfBeans.get(id) :
				((supplyBeans != null) ? supplyBeans.get(id) : null);
	}
	public void setOnItemClickAndLongClick(ItemSelectedListener listener) {
		this.listener = listener;
	}
	class ViewHolder {
		TextView believertime;//爽约时间
		TextView orderid;//订单号
		TextView tvName;//名称
		ImageView img;//图标
		TextView honour   ;//商誉值

	}
}
