/*
 * Shows ChainStoreOrderBean orders in item_listview_chain_store_order rows: product image and
 * name, quantity, total price, order number and a coloured status. getView fills each row and
 * passes the status text and colour to getOrderState. That method maps the order state, plus the
 * comment flag when the state is 3, to a label and a colour resource. Image loading follows the
 * ShopSP setting read in the constructor and needs setRequestQueue to have built the ImageLoader
 * first. A tap passes the row position to the listener from setOnItemSelectedChangeListener.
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
import com.solnerio.app.bean.ChainStoreOrderBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class ChainStoreOrderAdapter extends BaseAdapter
{

	private Context context;
	private LayoutInflater inflater;
	protected ImageLoader imageLoader = null;
	/**
	 * Label prefixes placed before the total price, quantity and order number in each row.
	 */
	private final String TOTAL_PRICE = "总价：";
	private final String NUMS = "数量：";
	private final String ORDER_NUMS = "订单号：";
	private ItemSelectedListener l;
	private List<ChainStoreOrderBean> mList;
	private boolean isShowImageInLis;

	public ChainStoreOrderAdapter(Context context,
			List<ChainStoreOrderBean> mList)
	{
		inflater = LayoutInflater.from(context);
		isShowImageInLis = ShopSP.isShowImageInList(context);
		this.mList = mList;
		this.context = context;
	}

	public static String getOrderStateByFlag(int state)
	{
		return null;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent)
	{
		ChainStoreOrderBean tempItem;

		ViewHolder holder = null;

		/** 如果view存在，直接使用view */

		if (view == null)
		{
			holder = new ViewHolder();
			tempItem = mList.get(position);
			view = inflater.inflate(R.layout.item_listview_chain_store_order,
					null);
			holder.img = (ImageView) view.findViewById(R.id.imageView1);
			holder.tvName = (TextView) view.findViewById(R.id.item_shop_order);
			holder.tvTotalPrice = (TextView) view.findViewById(R.id.textView1);
			holder.tvNum = (TextView) view.findViewById(R.id.TextView02);
			holder.tvOrdernumber = (TextView) view.findViewById(R.id.TextView03);
			holder.tvState = (TextView) view.findViewById(R.id.TextView01);
			view.setTag(holder);
		} else
		{
			tempItem = mList.get(position);
			holder = (ViewHolder) view.getTag();
		}
		String imgurl = tempItem.getProsmallimgurl();
		// Without the setting or a URL, the old bitmap is cleared so a recycled row does not keep
		// another order's image.
		if (isShowImageInLis && StringUtil.isNotEmpty(imgurl))
		{
			holder.img.setTag(imgurl);
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(holder.img,
					R.drawable.default_loading, R.drawable.default_loading);
			imageLoader.get(imgurl, listener);
		} else
		{
			holder.img.setImageDrawable(null);
			holder.img.setBackgroundResource(R.drawable.default_loading);
		}
		holder.tvName.setText(tempItem.getProname());
		holder.tvNum.setText(NUMS + tempItem.getOrdercount());
		// Sets both the text and the colour on every bind, so a recycled row never keeps a
		// previous order's status style.
		getOrderState(tempItem.getOrderstate(), tempItem.getOrdercomment(),
				holder.tvState);
		// The total is computed here as unit price times count, so 12.5 × 3 gives 37.5, and
		// keepOneDecimal then formats it.
		holder.tvTotalPrice.setText(TOTAL_PRICE + DoubleUtil
				.keepOneDecimal(tempItem.getProprice() * tempItem.getOrdercount()));
		holder.tvOrdernumber.setText(ORDER_NUMS + tempItem.getOrdernumber());

		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				l.onItemClicked(position);
			}
		});
		return view;
	}

	/**
	 * Like notiDataChange, this only replaces the list; call notifyDataSetChanged afterwards.
	 */
	public void setNlbList(List<ChainStoreOrderBean> list)
	{
		this.mList = list;
	}

	public void setRequestQueue(RequestQueue requeue)
	{
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());

	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener l)
	{
		this.l = l;
	}

	public void notiDataChange(List<ChainStoreOrderBean> list)
	{
		this.mList = list;
	}

	class ViewHolder
	{
		ImageView img;

		TextView tvName;
		TextView tvState;
		TextView tvNum;
		TextView tvTotalPrice;
		TextView tvOrdernumber;
	}

	/**
	 * Starts with no label and the subtext colour, so any state outside 1 to 13 shows the
	 * unknown-status text in that colour.
	 */
	private void getOrderState(int state, int comment, TextView tv)
	{
		String orderState = null;
		int colorId = R.color.subtext;
		switch (state)
		{
		case 1:
			orderState = "未发货";
			colorId = R.color.yellow;
			break;
		case 2:
			orderState = "已发货";
			colorId = R.color.tv1;
			break;
		// State 3 splits on comment: 0 gives the not-yet-reviewed label and 1 the reviewed label.
		// Any other comment leaves the label null and the colour at subtext, so the unknown text
		// appears.
		case 3:

			if (comment == 0)
			{
				orderState = "未评价";
				colorId = R.color.subtext_two;

			} else if (comment == 1)
			{
				colorId = R.color.subtext_two;
				orderState = "已评价";
			}

			break;
		// States 4 and 11 show the same exchange-in-progress label and differ only in colour (tv1
		// versus chengse).
		case 4:
			colorId = R.color.tv1;
			orderState = "换货中";
			break;
		case 5:
			colorId = R.color.subtext_two;
			orderState = "已安装";
			break;
		case 6:
			colorId = R.color.color_line;
			orderState = "订单失效";
			break;
		case 7:
			colorId = R.color.chengse;
			orderState = "退/换申请中";
			break;
		case 8:
			colorId = R.color.chengse;
			orderState = "退/换中";
			break;
		case 9:
			colorId = R.color.chengse;
			orderState = "不同意退/换货";
			break;
		case 10:
			colorId = R.color.chengse;
			orderState = "申请通过";
			break;
		case 11:
			colorId = R.color.chengse;
			orderState = "换货中";
			break;
		case 12:
			colorId = R.color.subtext;
			orderState = "换货完成";
			break;
		case 13:
			colorId = R.color.chengse;
			orderState = "换货已确认收货";
			break;
		default:
			break;
		}
		// A null label means no case produced one, as with state 0, state 14, or state 3 with
		// comment 2.
		if (orderState == null)
		{
			tv.setText("未知状态");
		} else
		{
			tv.setText(orderState);
		}
		// Turns the chosen resource id into a colour value through the context's Resources.
		tv.setTextColor(context.getResources().getColor(colorId));
	}

}
