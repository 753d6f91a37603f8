/*
 * Shows Jifen1Bean items as rows with an enterprise name, a "+"-prefixed getintegral amount and a
 * creation time. Rows are inflated from item_jifenmingxi only when no recycled view is given, and
 * a ViewHolder held in the view's tag caches the three TextViews. notiDataChange swaps the list
 * reference without notifying, so the caller must call notifyDataSetChanged. Row taps go by
 * position to the listener from setOnItemSelectedChangeListener.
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
import com.solnerio.app.bean.Jifen1Bean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;

import java.util.List;

public class DanxiangJIfenmingxiAdapter extends BaseAdapter {

    protected ImageLoader imageLoader = null;

    private Context mContext;

    private List<Jifen1Bean> mPutAwayList;
    private ItemSelectedListener l;

    /**
     * Leaves the list null, so getCount would have nothing to size until notiDataChange supplies a
     * list.
     */
    public DanxiangJIfenmingxiAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public DanxiangJIfenmingxiAdapter(Context mContext, List<Jifen1Bean> mPutAway) {
        this.mContext = mContext;
        mPutAwayList = mPutAway;
    }


    public int getCount() {
        return mPutAwayList.size();
    }

    public Object getItem(int position) {
        return mPutAwayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Fetched before the recycle check so the binding code below works for both new and
        // recycled views.
        Jifen1Bean mPutAwayBean = mPutAwayList.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            mPutAwayBean = mPutAwayList.get(position);
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_jifenmingxi, null);
            holder.tv_changshang = (TextView) convertView.findViewById(R.id.tv_changshange);
            holder.tv_jifen = (TextView) convertView.findViewById(R.id.tv_jifen);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only null triggers the "示例平台" fallback; an empty enterprise name is written as-is.
        if (mPutAwayBean.getEnterprisename() != null) {
            holder.tv_changshang.setText(mPutAwayBean.getEnterprisename());
        } else {
            holder.tv_changshang.setText("示例平台");
        }
        // The amount passes through DoubleUtil.keepTwoDecimal and is then prefixed with "+".
        holder.tv_jifen.setText("+"+ DoubleUtil.keepTwoDecimal(mPutAwayBean.getGetintegral()));
        holder.tv_time.setText(mPutAwayBean.getCreatetime());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });
        return convertView;
    }

    public void notiDataChange(List<Jifen1Bean> mPutAway) {
        mPutAwayList = mPutAway;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }

    final class ViewHolder {
        public TextView tv_changshang, tv_jifen,tv_time;

    }

    /**
     * Builds a Volley ImageLoader over the given queue and VolleyHttp's shared image cache.
     */
    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }
}
