/*
 * Adapts a list of ShopsBean items into cells of the grid_brand_product_item layout. It reuses
 * cells through a ViewHolder tag. Each bind fills two retail-price lines, one ending in the spec
 * and one in the unit, plus the transferee name, a "+"-prefixed share amount, the product name and
 * an image. Tapping a cell passes its position to the ItemSelectedListener. The list is swapped by
 * notiDataChange without a refresh, so the caller triggers notifyDataSetChanged.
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
import com.solnerio.app.bean.ShopsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ZhuangrangchanpinAdapter extends BaseAdapter {

    private Context mContext;
    private List<ShopsBean> mPutAwayList;  //所储存商品的数据源
    private ItemSelectedListener itemSelectedListener;

    /**
     * Leaves the list null; getCount reads the list without a null check, so a list must be
     * supplied through notiDataChange before the adapter is attached.
     */
    public ZhuangrangchanpinAdapter(Context context) {
        super();
        mContext = context;
    }

    public ZhuangrangchanpinAdapter(Context context, List<ShopsBean> mPutAway) {
        super();
        mContext = context;
        this.mPutAwayList = mPutAway;
    }

    /**
     * Built by setRequestQueue with VolleyHttp's image cache; images are loaded with Picasso in
     * getView.
     */
    protected ImageLoader imageLoader = null;

    @Override
    public int getCount() {
        // Requires a non-null list, unlike the other adapters here that treat null as empty.
        return mPutAwayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPutAwayList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Holds the cell's child views, looked up once when the cell is inflated.
     */
    final class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView volume, price, stock, cardprice, textView90;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        ViewHolder holder = null;
        ShopsBean mPutAwayBean;
        if (convertView == null) {
            holder = new ViewHolder();
            mPutAwayBean = mPutAwayList.get(position);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_brand_product_item, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.cardprice = (TextView) convertView.findViewById(R.id.textView2);
            holder.name = (TextView) convertView.findViewById(R.id.textView1);
            holder.textView90 = (TextView) convertView.findViewById(R.id.textView90);
            holder.price = (TextView) convertView.findViewById(R.id.textView8);
            holder.stock = (TextView) convertView.findViewById(R.id.textView4);
            convertView.setTag(holder);
        } else {
            mPutAwayBean = mPutAwayList.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        // Example: price 12.5 and guige "500g" give "零售价：¥12.5/500g"; the line bound to price
        // further down uses the unit instead.
        holder.cardprice.setText("零售价：¥" + String.valueOf(mPutAwayBean.getPrice()) + "/" + mPutAwayBean.getGuige());

        // An empty transferee name clears the text so a reused cell does not show the previous
        // one.
        if (StringUtil.isNotEmpty(mPutAwayBean.getFaren())) {
            holder.stock.setText("转让给：" + mPutAwayBean.getFaren());
        } else {
            holder.stock.setText("");
        }
        // Shown with a leading plus sign, e.g. a sharemoney of 3.0 becomes "+3.0".
        holder.textView90.setText("+"+String.valueOf(mPutAwayBean.getSharemoney()));
        holder.price.setText("零售价：¥" + String.valueOf(mPutAwayBean.getPrice()) + "/" + mPutAwayBean.getUnit());
        holder.name.setText(mPutAwayBean.getName());
        String imgurl = mPutAwayBean.getReduceurl();
        // Without a URL, any pending Picasso load for this reused ImageView is cancelled first, so
        // a late result cannot overwrite the default image set next.
        if (StringUtil.isNotEmpty(imgurl)) {
            Picasso.with(mContext).load(imgurl)
                    .placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
                    .fit().centerCrop().tag(mContext).into(holder.imageView);
        } else {
            Picasso.with(mContext).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.default_loading);
        }
        // Rebound on every call so the captured position matches the item currently shown in this
        // cell.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectedListener.onItemClicked(position);
            }
        });


        return convertView;
    }


    /**
     * Replaces the list reference; the grid is not refreshed here.
     */
    public void notiDataChange(List<ShopsBean> mPutAway) {
        mPutAwayList = mPutAway;

    }

    /**
     * Must be set before any cell is tapped, since the click handler calls it directly.
     */
    public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }
}
