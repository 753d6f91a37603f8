/*
 * Shows a list of shop bill entries, turning each ShopBillBean into one row with a category label,
 * a payment-method line, a signed amount and a creation time. getView inflates item_shop_zhangdan
 * only when no recycled row is given, and caches the row's TextViews in a ViewHolder stored as the
 * view's tag, so reused rows skip findViewById. The bean's flag picks the label and also the sign
 * and colour of the amount, while its type picks the payment text. Row clicks report only the
 * position to an optional ItemSelectedListener. notiDataChange swaps the backing list and
 * refreshes the list view.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.view.textdrawable.DrawableProvider;

import java.util.List;

public class ZhangdanmingxiAdapter extends BaseAdapter {

    /**
     * Hex colour strings are parsed with Color.parseColor on every bind. The ADD pair is used for
     * flags 0 and 1, and the REDUCE pair for flags 2 and 21.
     */
    private final String ADD_COLOR = "#eb4f38";
    private final String ADD_FLAG = "+";
    private final String REDUCE_COLOR = "#33475f";
    private final String REDUCE_FLAG = "-";
    private final String FREEZE_COLOR = "#a9b7b7";


    /**
     * The adapter keeps the caller's list reference and reads it by position, so getCount and
     * getView see that list until notiDataChange replaces it.
     */
    private List<ShopBillBean> items;
    private Context mContext;
    private DrawableProvider provider;

    /**
     * An optional click listener, supplied by the three-argument constructor or by
     * setOnItemSelectedListener; while it is null, row clicks do nothing.
     */
    private ItemSelectedListener l;

    public ZhangdanmingxiAdapter(Context context, List<ShopBillBean> objects) {
        this.mContext = context;
        this.items = objects;
        provider = new DrawableProvider(context);
    }

    public ZhangdanmingxiAdapter(Context context, List<ShopBillBean> objects, ItemSelectedListener l) {
        this.mContext = context;
        this.items = objects;
        this.l = l;
        provider = new DrawableProvider(context);
    }

    public void setOnItemSelectedListener(ItemSelectedListener l) {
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
        // The position is used as the id, so an item's id changes if the list is reordered or
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so one is inflated and its views
        // are cached in a new ViewHolder; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            // It is inflated without a parent, so the inflater does not apply the layout params of
            // the layout's root.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_zhangdan, null);
            holder = new ViewHolder();
            holder.tvTable = (TextView) convertView.findViewById(R.id.item_shop_bill_table);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_shop_bill_time);
            holder.item_shop_bill_fangshi = (TextView) convertView.findViewById(R.id.item_shop_bill_fangshi);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopBillBean bean = items.get(position);

        // The flag selects the row label. Flags 0, 1 and 2 have their own texts, and any other
        // value clears the label so a recycled row does not keep the previous label.
        if (bean.getFlag() == 0) {
            holder.tvTable.setText("店铺买单");

        } else if (bean.getFlag() == 1) {
            holder.tvTable.setText("购买商品");
        } else if (bean.getFlag() == 2) {
            holder.tvTable.setText("收款提现");
        } else {
            holder.tvTable.setText("");
        }


        // Visibility is reset on every bind because an earlier item with an unknown type may have
        // hidden this recycled view.
        holder.item_shop_bill_fangshi.setVisibility(View.VISIBLE);
        if (bean.getType() == 0) {
            holder.item_shop_bill_fangshi.setText("支付方式:储值结算");
        } else if (bean.getType() == 1) {
            holder.item_shop_bill_fangshi.setText("支付方式:支付宝");
        } else if (bean.getType() == 2) {
            holder.item_shop_bill_fangshi.setText("支付方式:微信");
        } else if (bean.getType() == 3) {
            holder.item_shop_bill_fangshi.setText("支付方式:邻郎币");
        } else {
            // INVISIBLE rather than GONE keeps the line's space in the layout, so the row's layout
            // does not shift.
            holder.item_shop_bill_fangshi.setVisibility(View.INVISIBLE);
        }

        // Flags 0 and 1 prefix the amount with ADD_FLAG in ADD_COLOR, and flags 2 and 21 prefix it
        // with REDUCE_FLAG in REDUCE_COLOR. For example, flag 2 with a total of 12.5 shows "-"
        // followed by the value DoubleUtil.keepTwoDecimal returns for 12.5.
        if (bean.getFlag() == 0) {
            holder.tvMoney.setText(ADD_FLAG + DoubleUtil.keepTwoDecimal(bean.getTotal()));
            holder.tvMoney.setTextColor(Color.parseColor(ADD_COLOR));
        } else if (bean.getFlag() == 1) {
            holder.tvMoney.setText(ADD_FLAG + DoubleUtil.keepTwoDecimal(bean.getTotal()));
            holder.tvMoney.setTextColor(Color.parseColor(ADD_COLOR));
        } else if (bean.getFlag() == 2) {
            holder.tvMoney.setText(REDUCE_FLAG + DoubleUtil.keepTwoDecimal(bean.getTotal()));
            holder.tvMoney.setTextColor(Color.parseColor(REDUCE_COLOR));
        } else if (bean.getFlag() == 21) {
            holder.tvMoney.setText(REDUCE_FLAG + DoubleUtil.keepTwoDecimal(bean.getTotal()));
            holder.tvMoney.setTextColor(Color.parseColor(REDUCE_COLOR));
        }

        holder.tvTime.setText(bean.getCreatetime());

        // 点击整行时通知监听器
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new listener is set on each bind, so the captured final position always
                // matches the item now shown in this recycled row. The null check lets the adapter
                // work without a listener.
                if (ZhangdanmingxiAdapter.this.l != null) {
                    ZhangdanmingxiAdapter.this.l.onItemClicked(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Replaces the backing list and calls notifyDataSetChanged so the attached list view rebinds
     * its rows.
     */
    public void notiDataChange(List<ShopBillBean> listAll) {
        items = listAll;
        notifyDataSetChanged();
    }

    /**
     * Per-row cache of child views, kept as the row's tag. getView fills only tvTable, tvTime,
     * item_shop_bill_fangshi and tvMoney.
     */
    final class ViewHolder {
        ImageView imageView;
        TextView tvTable;
        TextView tvTime;
        TextView item_shop_bill_fangshi;
        TextView tvNote;
        TextView tvMoney;
    }
}
