/*
 * Binds KaQuanBean vouchers to item_listview_daijinquan rows showing shop name, amount, a usage
 * mark and a validity line. The list is set by the two-argument constructor, setData or
 * notiDataChange, and getCount reads its size directly, so one of these must supply a list before
 * the adapter is attached. Rows are recycled through a ViewHolder in the row tag, and no click
 * handling is set here.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.KaQuanBean;
import com.solnerio.app.firstapp.R;

import java.util.List;

/**
 * @ClassName: KaQuanAdapter
 *   <p/>
 * 代金券列表的适配器
 */
public class KaQuanAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Held by reference; setData and notiDataChange only replace it, so notifyDataSetChanged is
     * needed to redraw.
     */
    private List<KaQuanBean> list;

    public KaQuanAdapter(Context context) {
        this.mContext = context;
    }

    public KaQuanAdapter(Context context, List<KaQuanBean> listYiKaiKa) {
        this.mContext = context;
        this.list = listYiKaiKa;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        KaQuanBean bean = null;
        // Fresh rows are inflated and have their views looked up; recycled rows get the holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();

            bean = list.get(position);

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_listview_daijinquan, null);

            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tvMark = (TextView) convertView.findViewById(R.id.tv_mark);
            holder.tvValide = (TextView) convertView.findViewById(R.id.tv_valide);


            convertView.setTag(holder);

        } else {
            bean = list.get(position);
            holder = (ViewHolder) convertView.getTag();

        }

        // Mark 1 labels retail products and mark 2 group-buy products; any other value clears the
        // label.
        if (bean.getMark() == 1) {
            holder.tvMark.setText("①适用于零售产品");
        }else if (bean.getMark() == 2){

            holder.tvMark.setText("①适用于团购产品");
        } else {
            holder.tvMark.setText("");
        }

        // The name gets a fixed suffix, the expiry string from getValidestr sits between two dash
        // runs, and the money gets a yen prefix, so money 20 shows "¥20".
        holder.tvName.setText(bean.getName()+"店铺的代金券");
        holder.tvValide.setText("————有效期至"+bean.getValidestr()+"————");
        holder.tvMoney.setText("¥"+bean.getMoney());



        return convertView;
    }

    final class ViewHolder {
        TextView tvName;
        TextView tvMoney;
        TextView tvMark;
        TextView tvValide;
        TextView tvValidb;
    }

    /**
     * Replaces the reference only, with the same effect as notiDataChange.
     */
    public void setData(List<KaQuanBean> list) {
        this.list = list;
    }


    public void notiDataChange(List<KaQuanBean> list) {
        this.list = list;
    }


}
