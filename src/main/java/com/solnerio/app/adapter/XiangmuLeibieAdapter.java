/*
 * Backs a list of HangjialishouXiangmuBean rows, each inflated from item_select_hangye and showing
 * only the bean's name. getView recycles rows through a ViewHolder kept in the view's tag and
 * passes every tap to the ItemSelectedListener as the row position. notiDataChange swaps the
 * backing list, and setRequestQueue builds a Volley ImageLoader into the protected imageLoader
 * field.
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
import com.solnerio.app.bean.HangjialishouXiangmuBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class XiangmuLeibieAdapter extends BaseAdapter {
    protected ImageLoader imageLoader = null;
    private Context mContext;
    /**
     * Read by getCount, getItem and getView, so it has to be set through the two-argument
     * constructor or notiDataChange before the list is shown.
     */
    private List<HangjialishouXiangmuBean> mPutAwayList;
    private ItemSelectedListener itemSelectedListener;

    public XiangmuLeibieAdapter(Context context) {
        mContext = context;
    }

    public XiangmuLeibieAdapter(Context context, List<HangjialishouXiangmuBean> mPutAway) {
        mContext = context;
        mPutAwayList = mPutAway;
    }

    public int getCount() {
        return mPutAwayList.size();
    }

    public Object getItem(int position) {
        return mPutAwayList.get(position);
    }

    public long getItemId(int position) {
        // The id is the position, so ids change whenever the list is replaced or reordered.
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        HangjialishouXiangmuBean mPutAwayBean = mPutAwayList.get(position);
        if (view == null) {
            holder = new ViewHolder();
            mPutAwayBean = mPutAwayList.get(position);
            view = LayoutInflater.from(mContext).inflate(R.layout.item_select_hangye, null);
            holder.tv_hangye = (TextView) view.findViewById(R.id.tv_hangye);


            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.tv_hangye.setText(mPutAwayBean.getName());


        // A new listener is made on each bind and captures this call's position, so a recycled row
        // reports the item it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                itemSelectedListener.onItemClicked(position);

            }
        });
        return view;
    }

    /**
     * Only the reference changes; the rows redraw after the caller also calls
     * notifyDataSetChanged.
     */
    public void notiDataChange(List<HangjialishouXiangmuBean> list) {
        mPutAwayList = list;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        itemSelectedListener = l;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    final class ViewHolder {
        public TextView tv_hangye;
    }
}
