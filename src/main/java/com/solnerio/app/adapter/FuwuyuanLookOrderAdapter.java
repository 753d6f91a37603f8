/*
 * Shows a list of past orders. Each row holds the shop name, the amount paid, the table number,
 * the order amount to one decimal, the creation time and a status label. The payment method line
 * appears only for orders in state 1, mapped from paytype. The status label comes from
 * getOrderState, which turns the state code into fixed text. The list may be null (zero rows), and
 * a row tap goes to the ItemSelectedListener given through setOnItemSelectedChangeListener.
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
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.MymeishiBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;

import java.util.List;

/**
 * 所购买过的美食适配器
 * 
 */
public class FuwuyuanLookOrderAdapter extends BaseAdapter {
	private List<MymeishiBean> mList;
	private final String TOTAL_PRICE="订单金额：";
	private final String NUMS="实付金额：";
	private final String ORDER_NUMS="下单时间：";
		protected ImageLoader imageLoader = null;
	private Context context;
	private LayoutInflater inflater;
	private ItemSelectedListener l;
	private boolean isShowImageInLis;
	
	public FuwuyuanLookOrderAdapter(Context ctx, List<MymeishiBean> data) {
		mList = data;
		context = ctx;
		// The image-in-list setting is read once here, so a change made later is not picked up by
		// this adapter.
		isShowImageInLis = ShopSP.isShowImageInList(context);
	}

	public static String getOrderStateByFlag(int state) {
		return null;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows until setNlbList or notiDataChange supplies one.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int i) {
		return mList.get(i);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		MymeishiBean tempItem;
		ViewHolder tempHolder;
		// Row views are looked up once and cached in the ViewHolder tag. Each bind, new or
		// recycled, reads the item at the current position.
		if (view == null) {
			tempHolder = new ViewHolder();
			tempItem = mList.get(position);
			view = LayoutInflater.from(context).inflate(
					R.layout.item_fuwuyuan_lookorder, null);

			tempHolder.tvName = (TextView) view
					.findViewById(R.id.item_shop_order);
			tempHolder.tvTotalPrice = (TextView) view.findViewById(R.id.textView1);
			tempHolder.tvNum = (TextView) view.findViewById(R.id.TextView02);
			tempHolder.TextView04 = (TextView) view.findViewById(R.id.TextView04);
			tempHolder.TextView05 = (TextView) view.findViewById(R.id.TextView05);
			tempHolder.tvOrdernumber = (TextView) view.findViewById(R.id.TextView03);
			tempHolder.tvState = (TextView) view.findViewById(R.id.TextView01);

			view.setTag(tempHolder);
		} else {
			tempItem = mList.get(position);
			tempHolder = (ViewHolder) view.getTag();
		}
		
		String imgurl=tempItem.getSjdpxurl();
		// 商家名称
		tempHolder.tvName.setText(tempItem.getName());
		
		// 实付金额
		tempHolder.tvNum.setText(NUMS
				+tempItem.getTotal());
		
		// 桌号
		tempHolder.TextView05.setText("桌号："
				+ String.valueOf(tempItem.getTableno()));
		
		// Only paid orders (state 1) show a payment method: paytype 0 is stored value, 1 is WeChat
		// and 2 is Alipay, and any other paytype gives empty text. All other states hide the line
		// with GONE, so it takes no space.
		if(tempItem.getState()==1){
			
			tempHolder.TextView04.setVisibility(View.VISIBLE);
			// 支付方式
			if (tempItem.getPaytype() == 0) {
				tempHolder.TextView04.setText("支付方式：储值结算");
			} else if (tempItem.getPaytype() == 1) {
				tempHolder.TextView04.setText("支付方式：微信结算");
			} else if (tempItem.getPaytype() == 2) {
				tempHolder.TextView04.setText("支付方式：支付宝结算");
			} else {
				tempHolder.TextView04.setText("");
			}
		}else{
			
			tempHolder.TextView04.setVisibility(View.GONE);
		}
		// 状态
		getOrderState(tempItem.getState(), tempHolder.tvState);
		
		//总价
		tempHolder.tvTotalPrice.setText(TOTAL_PRICE+ DoubleUtil
				.keepOneDecimal(tempItem.getOrdermoney()));
		
		// 下单时间
		tempHolder.tvOrdernumber.setText(ORDER_NUMS+tempItem.getCreatetimes());

		
		// Re-attached on every bind so that a recycled row reports its current position.
		view.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});
		
		return view;
	}
	


	public void setNlbList(List<MymeishiBean> nearLifeBeans) {
		this.mList = nearLifeBeans;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());

	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}

	class ViewHolder {
		TextView tvName;// 名称
		TextView tvTotalPrice;// 总价格
		TextView tvNum;// 实付金额
		TextView TextView05;// 桌号
		TextView TextView04;// 支付方式
		TextView tvOrdernumber;//下单时间
		TextView tvState;// 订单状态
		ImageView img;

	}

	public  void notiDataChange(List<MymeishiBean> all){
		mList=all;
	}
	
	/**
	 * 根据订单状态返回文字
	 * @param state
	 * @param tv
	 */
	private void getOrderState(int state,TextView tv) {
		// Only states 0, 1 and 99 have labels. Any other state, for example 5, leaves orderState
		// null and shows the unknown-state text. The colour is yellow in every case.
		String orderState = null;
		// 默认黄色
		int colorId = R.color.yellow;
		switch (state) {
		case 0:
			orderState = "未支付";
			break;
		case 1:
			orderState = "已支付";
			break;
		case 99:
			orderState = "已删除";
			break;
		default:
			break;
		}
		if (orderState == null) {
			tv.setText("未知状态");
		} else {
			tv.setText(orderState);
		}
		// The colour resource id is resolved to an actual colour value through the context's
		// Resources before it is applied.
		tv.setTextColor(context.getResources().getColor(colorId));
	}


}
