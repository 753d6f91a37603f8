/*
 * Binds HangjialishouBean records to rows of item_zhanzhang_chengjiaoliang. Each row shows a name,
 * a notice when the state is 0, and four money amounts, each formatted to two decimals with a unit
 * suffix. The list comes from the two-argument constructor or is replaced by notiDataChange, which
 * does not notify the view itself. getView reuses rows through a ViewHolder tag and forwards row
 * clicks as positions to the ItemSelectedListener set with setOnItemSelectedChangeListener.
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
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;

import java.util.List;

/**
 * 挂架历史成交量管理适配器
 */
public class ZhanzhangChengjiaoliangListAdapter extends BaseAdapter {

    private ItemSelectedListener l;
    private Context mContext;
    /**
     * getCount calls size() on this list directly, so it must be set before the adapter is
     * attached. Only the two-argument constructor and notiDataChange set it.
     */
    private List<HangjialishouBean> mPutAwayList;
    /**
     * Taken from VolleyHttp.getAppRequestQueue, and only in the two-argument constructor.
     */
    private RequestQueue rq;
    protected ImageLoader imageLoader = null;

    public ZhanzhangChengjiaoliangListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public ZhanzhangChengjiaoliangListAdapter(Context mContext, List<HangjialishouBean> mPutAway) {
        this.mContext = mContext;
        mPutAwayList = mPutAway;
        rq = VolleyHttp.getAppRequestQueue(mContext);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The bean is fetched before the recycle check, so recycled rows bind the current item as
        // well.
        HangjialishouBean mPutAwayBean = mPutAwayList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            mPutAwayBean = mPutAwayList.get(position);
            // The row is inflated with no parent, so the inflater does not apply the root's layout
            // params.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_zhanzhang_chengjiaoliang, null);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.textView90 = (TextView) convertView.findViewById(R.id.textView90);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_shi_shou_money = (TextView) convertView.findViewById(R.id.tv_shi_shou_money);
            holder.tv_dikou = (TextView) convertView.findViewById(R.id.tv_dikou);
            holder.tv_fanli = (TextView) convertView.findViewById(R.id.tv_fanli);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A name that StringUtil.isNotEmpty rejects clears the text, so a recycled row does not
        // show the previous item's name.
        if (StringUtil.isNotEmpty(mPutAwayBean.getName()))
            holder.tv_name.setText(mPutAwayBean.getName());
        else
            holder.tv_name.setText("");

        // State 0 shows the fee notice; any other state clears it, which again resets recycled
        // rows.
        if (mPutAwayBean.getState() == 0) {
            holder.textView90.setText("服务费未缴纳");
        } else {
            holder.textView90.setText("");
        }


        // Each amount goes through DoubleUtil.keepTwoDecimal and then gets the same unit suffix.
        // For example, a totalmoney of 8 shows the value keepTwoDecimal returns for 8, followed by
        // that suffix.
        holder.tv_money.setText(DoubleUtil.keepTwoDecimal(mPutAwayBean.getTotalmoney())+"元");
        holder.tv_dikou.setText(DoubleUtil.keepTwoDecimal(mPutAwayBean.getDkmoney())+"元");
        holder.tv_shi_shou_money.setText(DoubleUtil.keepTwoDecimal(mPutAwayBean.getPaymoney())+"元");
        holder.tv_fanli.setText(DoubleUtil.keepTwoDecimal(mPutAwayBean.getSharemoney())+"元");

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so setOnItemSelectedChangeListener
                // must be called before the first click.
                l.onItemClicked(position);
            }
        });

        return convertView;
    }

    /**
     * This replaces only the list reference, so notifyDataSetChanged must be called before the
     * visible rows update.
     */
    public void notiDataChange(List<HangjialishouBean> mPutAway) {
        mPutAwayList = mPutAway;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }

    /**
     * Builds a Volley ImageLoader from the given queue and the shared cache returned by
     * VolleyHttp.getImgCache.
     */
    public void setRequestQueue(RequestQueue requeue) {
        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    /**
     * Row view cache stored as the tag; all six fields are assigned when getView inflates a new
     * row.
     */
    final class ViewHolder {
        public TextView tv_name;
        public TextView textView90;
        public TextView tv_money;
        public TextView tv_shi_shou_money;
        public TextView tv_dikou;
        public TextView tv_fanli;
    }
}
