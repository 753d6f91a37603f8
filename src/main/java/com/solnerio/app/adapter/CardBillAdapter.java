/*
 * Binds a list of CardBillBean records to item_shop_bill rows in a list view. On each getView
 * pass, the record goes through ShopBillUtil.genBill along with the adapter's JSONObject. The
 * returned bean supplies the state text, the time and a round drawable from DrawableProvider, and
 * its flag decides how the amount is coloured. Rows are recycled through a ViewHolder kept in the
 * view tag, and a tap reports the row position to the ItemSelectedListener when one is set.
 * notiDataChange swaps in a new list and asks the view to redraw.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.CardBillBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.view.textdrawable.DrawableProvider;
import com.solnerio.app.view.textdrawable.ShopBillUtil;

import java.util.List;

import org.json.JSONObject;

public class CardBillAdapter extends BaseAdapter
{

	private Context mContext;
	private List<CardBillBean> items;
	private DrawableProvider provider;
	// 加钱颜色
	private final String ADD_COLOR = "#eb4f38";
	// 加钱标志
	private final String ADD_FLAG = "+";
	// 扣钱颜色
	private final String REDUCE_COLOR = "#33475f";
	// 扣钱标志
	private final String REDUCE_FLAG = "-";
	// 冻结的颜色
	private final String FREEZE_COLOR = "#a9b7b7";
	/**
	 * Passed to ShopBillUtil.genBill on every row; only the second constructor sets it.
	 */
	private JSONObject jsonObject;

	private ItemSelectedListener l;

	/**
	 * Sets no JSONObject, so adapters built this way call genBill with null for every row.
	 */
	public CardBillAdapter(Context mContext, List<CardBillBean> items,
			ItemSelectedListener l)
	{
		this.mContext = mContext;
		this.items = items;
		this.l = l;
		provider = new DrawableProvider(mContext);
	}

	/**
	 * Sets no listener, so taps do nothing until setOnItemSelectedListener is called.
	 */
	public CardBillAdapter(Context mContext, List<CardBillBean> items,
			JSONObject jsonObject)
	{
		this.mContext = mContext;
		this.items = items;
		this.jsonObject = jsonObject;
		provider = new DrawableProvider(mContext);
	}

	public void setOnItemSelectedListener(ItemSelectedListener l)
	{
		this.l = l;
	}

	@Override
	public int getCount()
	{
		return items.size();
	}

	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_shop_bill, null);
			holder = new ViewHolder();
			holder.tvTable = (TextView) convertView
					.findViewById(R.id.item_shop_bill_table);
			holder.tvNote = (TextView) convertView
					.findViewById(R.id.item_shop_bill_note);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.item_shop_bill_time);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.textView1);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.imageView1);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		// The bean is replaced by genBill's return value, and only that returned value feeds the
		// row's text, amount and image.
		CardBillBean bean = items.get(position);
		bean = ShopBillUtil.genBill(bean, jsonObject);
		holder.tvTable.setText(bean.getTradestate());

		// The note field is hidden on every bind, whether the row is new or recycled.
		holder.tvNote.setVisibility(View.GONE);
		Drawable drawable = provider.getRound(bean.getTextDrawble());

		// Flag 1 gets "+" in ADD_COLOR and flag 0 gets "-" in REDUCE_COLOR. Any other flag gets
		// the plain amount in FREEZE_COLOR.
		if (bean.getFlag() == 1)
		{
			holder.tvMoney.setText(ADD_FLAG + bean.getTrademoney());
			holder.tvMoney.setTextColor(Color.parseColor(ADD_COLOR));
		} else if (bean.getFlag() == 0)
		{
			holder.tvMoney.setText(REDUCE_FLAG + bean.getTrademoney());
			holder.tvMoney.setTextColor(Color.parseColor(REDUCE_COLOR));
		} else
		{
			holder.tvMoney.setText("" + bean.getTrademoney());
			holder.tvMoney.setTextColor(Color.parseColor(FREEZE_COLOR));
		}

		holder.imageView.setImageDrawable(drawable);
		holder.tvTime.setText(bean.getJiaoyitime());
		// A fresh listener is set on each bind so a recycled row reports its current position, not
		// the one it was first built for; the null check lets rows appear and be tapped before any
		// listener exists.
		convertView.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (l != null)
				{
					l.onItemClicked(position);
				}
			}
		});
		return convertView;
	}

	/**
	 * Stores the given list reference as is, without copying, and then redraws; later edits to
	 * listAll show through this adapter.
	 */
	public void notiDataChange(List<CardBillBean> listAll)
	{
		items = listAll;
		notifyDataSetChanged();
	}

	final class ViewHolder
	{
		TextView tvTable;
		TextView tvNote;
		TextView tvTime;
		TextView tvMoney;
		ImageView imageView;
	}

}
