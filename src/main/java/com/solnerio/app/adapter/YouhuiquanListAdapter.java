/*
 * Shows a list of coupon rows, each labelled from its bean's face value, and reports row taps by
 * position to an ItemSelectedListener. The list arrives through the constructor, setNlbList or
 * notiDataChange, each of which only swaps the reference, and getCount treats a null list as
 * empty. Row views are recycled through a ViewHolder kept as the view's tag. The tap handler calls
 * the listener directly, so setOnItemSelectedChangeListener has to be called before a row can be
 * tapped.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class YouhuiquanListAdapter extends BaseAdapter {

    private List<NearLifeBean> nearLifeBeans;
    private Context context;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    private LayoutInflater inflater;
    private ItemSelectedListener itemSelectedListener;
    private final String MONEY_FLAG = "¥";
    protected ImageLoader imageLoader = null;

    public YouhuiquanListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public YouhuiquanListAdapter(Context context,
                                 List<NearLifeBean> nearLifeBeans) {
        this.context = context;
        this.nearLifeBeans = nearLifeBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be attached before data arrives.
        return nearLifeBeans == null ? 0 : nearLifeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // No null or range check here, so position must be below getCount.
        return nearLifeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever the list is replaced or reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and view lookup happen only for a fresh row; a recycled row gets its holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            NearLifeBean tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_list_youhuiquan, null);
            holder.lifeName = (TextView) convertView
                    .findViewById(R.id.nearlife_name);
            convertView.setTag(holder);
        } else {
            NearLifeBean tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        // The label is picked by exact double equality against fixed face values. For example,
        // 50.0 gets the 50 label, while 30.0 or 49.99 matches no branch and the label is cleared.
        if (nearLifeBeans.get(position).getFacevalue() == 10.0) {
            holder.lifeName.setText("10元优惠券");
        } else if (nearLifeBeans.get(position).getFacevalue() == 20.0) {
            holder.lifeName.setText("20元优惠券");
        } else if (nearLifeBeans.get(position).getFacevalue() == 50.0) {
            holder.lifeName.setText("50元优惠券");
        } else if (nearLifeBeans.get(position).getFacevalue() == 100.0) {
            holder.lifeName.setText("100元优惠券");
        } else if (nearLifeBeans.get(position).getFacevalue() == 200.0) {
            holder.lifeName.setText("200元优惠券");
        } else if (nearLifeBeans.get(position).getFacevalue() == 500.0) {
            holder.lifeName.setText("500元优惠券");
        } else if (nearLifeBeans.get(position).getFacevalue() == 1000.0) {
            holder.lifeName.setText("1000元优惠券");
        } else {
            holder.lifeName.setText("");
        }

        // A new listener is set on every bind so a recycled row reports its current position, not
        // the one it was first built for.
        convertView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                itemSelectedListener.onItemClicked(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView lifeName;
        TextView lifemobile;
        TextView time;
    }

    public void setNlbList(List<NearLifeBean> list) {
        // Only the reference is replaced; the caller must call notifyDataSetChanged for the list
        // to redraw.
        this.nearLifeBeans = list;
    }

    public void setRequestQueue(RequestQueue queue) {
        // Each call builds a new ImageLoader over the given queue and the image cache from
        // VolleyHttp.
        imageLoader = new ImageLoader(queue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(
            OnDifferentItemClickListener mOnDifferentItemClickListener) {
        this.mOnDifferentItemClickListener = mOnDifferentItemClickListener;
    }

    public interface OnDifferentItemClickListener {
        void onDifferentItemClickListener(int position,
                                          NearLifeBean nearlifeBean);
    }

    /**
     * Like setNlbList, this swaps the list without redrawing.
     */
    public void notiDataChange(List<NearLifeBean> mPutAway) {
        this.nearLifeBeans = mPutAway;
    }

    public void setOnItemSelectedChangeListener(
            ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }
}
