/*
 * Turns a list of NearLifeBean entries into list rows that show each entry's address and creation
 * time, and reports row taps to an ItemSelectedListener as a position. getView inflates
 * item_list_quandi only when no recycled view is passed in, and keeps the looked-up child views in
 * a ViewHolder stored as the view's tag. The backing list comes from the two-argument constructor,
 * setNlbList or notiDataChange, which all replace the reference; none of them calls
 * notifyDataSetChanged itself.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class PaomaquandiListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private String s;

    private final String MONEY_FLAG = "¥";

    /**
     * Backing rows; may be null, in which case getCount reports zero and getView is never asked
     * for a row.
     */
    private List<NearLifeBean> nearLifeBeans;

    protected ImageLoader imageLoader = null;

    private RequestQueue requestQueue;

    private Context context;

    private OnDifferentItemClickListener mOnDifferentItemClickListener;

    public PaomaquandiListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public PaomaquandiListAdapter(Context context, List<NearLifeBean> nearLifeBeans) {
        this.context = context;
        this.nearLifeBeans = nearLifeBeans;
        inflater = LayoutInflater.from(context);
        // Only this constructor fills requestQueue, taken from the app-wide Volley queue; the
        // one-argument constructor leaves it null.
        requestQueue = VolleyHttp.getAppRequestQueue(context);
    }

    public int getCount() {
        return nearLifeBeans == null ? 0 : nearLifeBeans.size();
    }

    public Object getItem(int position) {
        return nearLifeBeans.get(position);
    }

    public long getItemId(int position) {
        // The id is just the position, so ids shift whenever rows are inserted or removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        NearLifeBean tempItem;
        // A null convertView means there is no row to recycle: inflate once, find the children
        // once, and park them in the tag so later reuse skips findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_list_quandi, null);
            holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
            holder.button = (Button) convertView.findViewById(R.id.button);
            holder.lifemobile = (TextView) convertView.findViewById(R.id.nearlife_mobile);
            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        // Recycled rows still hold the previous row's text, so the empty case must clear the field
        // rather than skip it.
        if (StringUtil.isNotEmpty(tempItem.getAddress())) {
            holder.lifeName.setText("圈地地址:"+tempItem.getAddress());
        } else {
            holder.lifeName.setText("");
        }
        if (StringUtil.isNotEmpty(tempItem.getAddtime())) {
            holder.lifemobile.setText("创建时间:"+tempItem.getAddtime());
        } else {
            holder.lifemobile.setText("");
        }

        // Set again on every bind because a recycled view may now stand for a different position;
        // the final position is captured for the callback.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemSelectedListener.onItemClicked(position);
            }
        });
        return convertView;
    }



    /**
     * Swaps in the new list reference only; the ListView learns of it on the next data-change
     * notification.
     */
    public void setNlbList(List<NearLifeBean> list) {
        nearLifeBeans = list;
    }

    /**
     * 网络请求队列
     *
     * @param requeue
     */
    public void setRequestQueue(RequestQueue requeue) {
        // Builds a Volley ImageLoader over the given queue and the shared image cache; the
        // argument is not stored in requestQueue.
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(OnDifferentItemClickListener listener) {
        mOnDifferentItemClickListener = listener;
    }

    class ViewHolder {
        Button button;
        TextView lifeName;
        TextView lifemobile;
        TextView time;

        ImageView imageView;
    }

    public void notiDataChange(List<NearLifeBean> mPutAway) {
        nearLifeBeans = mPutAway;
    }

    public interface OnDifferentItemClickListener {
        void onDifferentItemClickListener(int positon, NearLifeBean bean);
    }

    /**
     * Receives the position of a tapped row from the click handler set in getView.
     */
    private ItemSelectedListener itemSelectedListener;

    /**
     * 设置选中item监听
     *
     * @param itemSelectedListener
     */
    public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }
}
