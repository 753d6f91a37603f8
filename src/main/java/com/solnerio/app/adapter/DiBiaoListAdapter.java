/*
 * Shows DibiaoBean items as single-text rows holding each item's NAME, inflated from
 * item_dibiao_list and reused through a tag-held ViewHolder. A null list counts as zero rows, so
 * the adapter can exist before data arrives. Row taps are passed by position to the
 * ItemSelectedListener set through setOnItemSelectedChangeListener. The class also stores a Volley
 * ImageLoader and an OnDifferentItemClickListener through their setters. setNlbList replaces the
 * list without notifying, so the caller must call notifyDataSetChanged for the view to redraw.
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
import com.solnerio.app.bean.DibiaoBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class DiBiaoListAdapter extends BaseAdapter {
    private Context context;
    private List<DibiaoBean> nearLifeBeans;
    private ItemSelectedListener l;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    private LayoutInflater inflater;
    private final String MONEY_FLAG = "¥";
    protected ImageLoader imageLoader = null;

    public DiBiaoListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public DiBiaoListAdapter(Context context, List<DibiaoBean> nearLifeBeans) {
        this.context = context;
        this.nearLifeBeans = nearLifeBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are not asked for items before
        // setNlbList supplies data.
        return nearLifeBeans == null ? 0 : nearLifeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return nearLifeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        TextView address;
        ImageView img;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        DibiaoBean tempItem;
        if (convertView == null) {
            holder = new ViewHolder();

            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_dibiao_list, null);
            holder.address = (TextView) convertView.findViewById(R.id.address);
            convertView.setTag(holder);
        } else {
            // On the recycled path the item is read again here, because it was only read inside
            // the new-view branch above.
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        // The name is written when non-empty. Otherwise the text is cleared so a recycled row does
        // not keep the text it last showed.
        if (StringUtil.isNotEmpty(tempItem.getNAME())) {
            holder.address.setText(tempItem.getNAME());
        } else {
            holder.address.setText("");
        }

        // Set on every bind so a recycled view reports its current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });
        return convertView;
    }

    /**
     * Accepts null, which getCount treats as an empty list.
     */
    public void setNlbList(List<DibiaoBean> lists) {
        this.nearLifeBeans = lists;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
        mOnDifferentItemClickListener = l;
    }

    /**
     * Callback taking an int type and a NearLifeBean, not the DibiaoBean items this adapter lists.
     */
    public interface OnDifferentItemClickListener {
        void onDifferentItemClickListener(int type, NearLifeBean nearLifeBean);
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }

}
