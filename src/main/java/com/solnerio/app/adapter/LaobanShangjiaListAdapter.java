/*
 * Shows NearLifeBean1 shops as rows with a Picasso-loaded image, a name, the address and an
 * open-or-closed label taken from getLbstate. The list comes from the two-argument constructor or
 * later from setNlbList or notiDataChange. Both of those only swap the reference, and getCount
 * treats null as empty. Clicks are forwarded by position to the listener set through
 * setOnItemSelectedChangeListener, which must be set before a row is clicked.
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
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LaobanShangjiaListAdapter extends BaseAdapter {

    private List<NearLifeBean1> nearLifeBeans;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    private LayoutInflater inflater;
    private Context context;
    private String MONEY_FLAG = "¥";
    protected ImageLoader imageLoader = null;
    private ItemSelectedListener itemSelectedListener;

    /**
     * Leaves the list null, so getCount reports 0 until setNlbList or notiDataChange supplies
     * data.
     */
    public LaobanShangjiaListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }


    public LaobanShangjiaListAdapter(Context context, List<NearLifeBean1> nlbList) {
        this.context = context;
        this.nearLifeBeans = nlbList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        NearLifeBean1 tempItem = null;
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_laoban_lookshangjia, null);
            holder.lifeName = (TextView) convertView.findViewById(R.id.item_shop_order);
            holder.lifemobile = (TextView) convertView.findViewById(R.id.textView1);
            holder.TextView02 = (TextView) convertView.findViewById(R.id.TextView02);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        // Empty names and addresses are written as "" so a recycled row is cleared instead of
        // keeping old text.
        if (StringUtil.isNotEmpty(tempItem.getSjname())) {
            holder.lifeName.setText(tempItem.getSjname());
        } else {
            holder.lifeName.setText("");
        }
        if (StringUtil.isNotEmpty(tempItem.getSjaddress())) {
            holder.lifemobile.setText(tempItem.getSjaddress());
        } else {
            holder.lifemobile.setText("");
        }
        // The image URL is passed to Picasso without a check. The shared drawable covers both the
        // loading and the failed state, and tagging by context lets the screen's loads be paused
        // or cancelled together.
        Picasso.with(context)
                .load(tempItem.getSjdpxurl())
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01)
                .fit()
                .centerCrop()
                .tag(context)
                .into(holder.imageView1);
        // A state of 0 shows "营业中" and a state of 1 shows "打烊了". Any other value, for example 2,
        // blanks the label so a recycled row shows no stale status.
        if (tempItem.getLbstate() == 0) {
            holder.TextView02.setText("营业中");
        } else if (tempItem.getLbstate() == 1) {
            holder.TextView02.setText("打烊了");
        } else {
            holder.TextView02.setText("");
        }
        // A fresh listener per bind captures the current position.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemSelectedListener.onItemClicked(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView imageView1;
        TextView TextView02;
        TextView lifeName;
        TextView lifemobile;
        TextView time;
    }

    public void setNlbList(List<NearLifeBean1> nlbs) {
        this.nearLifeBeans = nlbs;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(
            OnDifferentItemClickListener listener) {
        this.mOnDifferentItemClickListener = listener;
    }

    /**
     * Does the same as setNlbList: it only swaps the reference, so the caller must still notify
     * the list view.
     */
    public void notiDataChange(List<NearLifeBean1> mPutAway) {
        this.nearLifeBeans = mPutAway;
    }

    public interface OnDifferentItemClickListener {
        void onDifferentItemClickListener(int id, NearLifeBean nearLifeBean);
    }

    /**
     * Clicks report only the position, and the caller maps it back through getItem.
     */
    public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

}
