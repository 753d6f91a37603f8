/*
 * Binds a list of PutAwayBean items to rows that show an optional thumbnail, the name and a card
 * price formatted by DoubleUtil.keepOneDecimal. A row click is passed to an ItemSelectedListener
 * by position. Images are fetched through a Volley ImageLoader, so setRequestQueue must build it
 * before any row with an image URL is bound. The list setters only swap the reference, so the
 * caller triggers the redraw.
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
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class SignedProdAdapter extends BaseAdapter {

    protected ImageLoader imageLoader = null;
    private ItemSelectedListener l;
    private LayoutInflater inflater;
    private List<PutAwayBean> mList;
    /**
     * Snapshot of the show-images preference taken in the constructor; a later change to the
     * preference only applies to a newly built adapter.
     */
    private boolean isShowImageInLis;

    public SignedProdAdapter(Context context, List<PutAwayBean> list) {
        this.inflater = LayoutInflater.from(context);
        this.isShowImageInLis = ShopSP.isShowImageInList(context);
        this.mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before data arrives; getItem
        // and getView have no such guard.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        PutAwayBean tempItem;
        // The holder caches the four view lookups on the inflated row, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = mList.get(position);
            convertView = inflater.inflate(R.layout.item_listview_chain_store, null);
            holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_shop_order);
            holder.tvPrice = (TextView) convertView.findViewById(R.id.textView2);
            holder.tvContext = (TextView) convertView.findViewById(R.id.TextView01);
            convertView.setTag(holder);
        } else {
            tempItem = mList.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        String imgurl = tempItem.getReduceurl();
        if (isShowImageInLis && StringUtil.isNotEmpty(imgurl)) {
            holder.img.setTag(imgurl);
            // The listener shows default_loading both while the request is running and when it
            // fails.
            ImageLoader.ImageListener listener = ImageLoader.getImageListener(
                    holder.img, R.drawable.default_loading, R.drawable.default_loading);
            imageLoader.get(imgurl, listener);
        } else {
            // With images turned off or no URL, any bitmap left from a recycled row is cleared and
            // the loading background is shown instead.
            holder.img.setImageDrawable(null);
            holder.img.setBackgroundResource(R.drawable.default_loading);
        }


        holder.tvName.setText(tempItem.getName());
        holder.tvPrice.setText(DoubleUtil.keepOneDecimal(tempItem.getCardprice()));
        // Cleared on every bind so a recycled row never keeps text from an earlier item.
        holder.tvContext.setText("");

        // Replaced on each bind so the click reports this row's position;
        // setOnItemSelectedChangeListener must have been called before a row is clicked.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });

        return convertView;
    }

    public void setNlbList(List<PutAwayBean> list) {
        this.mList = list;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }


    /**
     * Like setNlbList, this only replaces the reference, so notifyDataSetChanged must follow for
     * the rows to redraw.
     */
    public void notiDataChange(List<PutAwayBean> list) {
        this.mList = list;
    }

    class ViewHolder {
        // 商品名称
        TextView tvName;
        // 商品 价格
        TextView tvPrice;
        // 小描述
        TextView tvContext;

        ImageView img;
    }

}
