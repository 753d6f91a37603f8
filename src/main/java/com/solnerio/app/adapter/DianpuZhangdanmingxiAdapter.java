/*
 * Binds a list of ShopBillBean records to list rows, one bill per row, showing the payer, both
 * amounts, the payment method, the remark and the time. getView inflates item_dianpu_zhangdan only
 * when no recycled row is offered. It keeps the row's text views in a ViewHolder stored as the row
 * tag, so reused rows skip the view lookups. A row click sends its position to the
 * ItemSelectedListener, which may be given at construction or later. notiDataChange swaps in a new
 * list and asks the list view to redraw.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.view.textdrawable.DrawableProvider;

import java.util.List;

public class DianpuZhangdanmingxiAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShopBillBean> items ;
	private ItemSelectedListener l;
	private DrawableProvider provider;
	private final String ADD_COLOR = "#eb4f38";
	private final String ADD_FLAG = "+";
	private final String REDUCE_COLOR = "#33475f";
	private final String REDUCE_FLAG = "-";
	
	private final String FREEZE_COLOR = "#a9b7b7";
	
	public DianpuZhangdanmingxiAdapter(Context mContext,
			List<ShopBillBean> items ) {
		
		this.mContext = mContext;
		this.items = items;
		provider = new DrawableProvider(mContext);
	}

	
	public DianpuZhangdanmingxiAdapter(Context mContext,List<ShopBillBean> items,ItemSelectedListener l){
		this.mContext = mContext;
		this.items = items;
		this.l = l;
		provider = new DrawableProvider(mContext);
	}
	
	/**
	 * The row listeners read this field when they are clicked, so rows already on screen use the
	 * new listener without being rebound.
	 */
	public void setOnItemSelectedListener(ItemSelectedListener l){
		this.l = l;
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are plain positions, so an id names a different bill after the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A new row is inflated and its views are looked up once; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_dianpu_zhangdan, null);
			holder = new ViewHolder();
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);//名字
			holder.item_shuoming = (TextView) convertView.findViewById(R.id.item_shuoming);//说明
			holder.item_time = (TextView) convertView.findViewById(R.id.item_time);//时间
			holder.item_jine = (TextView)convertView.findViewById(R.id.item_jine);//金额
			holder.item_linlangbi = (TextView)convertView.findViewById(R.id.item_linlangbi);//实际到账
			holder.item_fukuangfangshi = (TextView)convertView.findViewById(R.id.item_fukuangfangshi);//付款方式
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		ShopBillBean bean = items.get(position);
		
		// Only the last four characters of a non-empty mobile are shown: a number ending in 1234
		// gives the suffix 1234. Without a number the row shows a generic user label.
		if(StringUtil.isNotEmpty(bean.getMobile())){
			holder.item_name.setText("付款手机尾号:"+bean.getMobile().substring(bean.getMobile().length()-4));
		}else{
			holder.item_name.setText("用户");
		}
		
		// Both amounts pass through DoubleUtil.keepTwoDecimal. The received total gets a fixed
		// plus-sign prefix and the paid amount gets a currency suffix.
		holder.item_linlangbi.setText("实际到账:+"+DoubleUtil.keepTwoDecimal(bean.getTotal()));
		holder.item_jine.setText(DoubleUtil.keepTwoDecimal(bean.getPaymoney())+"元");
		
		
		// Visibility is reset first because a recycled row may have been hidden by an earlier bean
		// whose type fell outside 0 to 3.
		holder.item_fukuangfangshi.setVisibility(View.VISIBLE);
		if(bean.getType()==0){
			
			holder.item_fukuangfangshi.setText("支付方式:储值结算");
			
		}else if(bean.getType()==1){
			
			holder.item_fukuangfangshi.setText("支付方式:支付宝");
			
		}else if(bean.getType()==2){
			
			holder.item_fukuangfangshi.setText("支付方式:微信");
			
		}else if(bean.getType()==3){
			
			holder.item_fukuangfangshi.setText("支付方式:邻郎币");
		}else{
			// INVISIBLE rather than GONE keeps the label's space in the row layout.
			holder.item_fukuangfangshi.setVisibility(View.INVISIBLE);
		}
		holder.item_shuoming.setText("消费说明:"+bean.getRemark());
		
		holder.item_time.setText(bean.getCreatetime());
		
		
		
		// A fresh listener is attached on each bind so that the captured position matches the bean
		// now shown. The null check lets rows be clicked before any listener is set.
		convertView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				if(l!=null){
					l.onItemClicked(position);
				}
			}
		
		});
		return convertView;
	}

	final class ViewHolder {
		TextView item_name;
		TextView item_shuoming;
		TextView item_time;
		TextView item_jine;
		TextView item_linlangbi;
		TextView item_fukuangfangshi;
	}

	/**
	 * After the reference is replaced, notifyDataSetChanged makes the list view call getCount
	 * again and rebind the visible rows.
	 */
	public void notiDataChange(List<ShopBillBean> listAll) {
		
		items = listAll;
		notifyDataSetChanged();
	}
	
	
}
