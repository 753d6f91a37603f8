/*
 * Shows comments from NearLifeBean records as rows of item_list_shangjia_pinglun_list, each with
 * an avatar, a display name, the comment text and its creation time. Rows are recycled through a
 * ViewHolder kept in the view tag, and every bind rewrites the avatar and all three texts from the
 * bean at position. The list comes from the constructor, setNlbList or notiDataChange, and taps
 * are sent by position to the ItemSelectedListener set with setOnItemSelectedChangeListener.
 */
package com.solnerio.app.adapter;

import android.annotation.SuppressLint;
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
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShangjiaPinglunListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;// 动态布局映射
    private List<NearLifeBean> nearLifeBeans;
    private final String MONEY_FLAG = "¥";
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    protected ImageLoader imageLoader = null;
    private ItemSelectedListener l;


    public ShangjiaPinglunListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public ShangjiaPinglunListAdapter(Context context,
                                      List<NearLifeBean> nearLifeBeans) {
        this.context = context;
        this.nearLifeBeans = nearLifeBeans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, which is the state after the one-argument constructor.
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

    /**
     * Inflates the row and caches four child views for a new row, or takes the holder from a
     * recycled row's tag, then binds the bean at position.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        NearLifeBean tempItem;

        if (convertView == null) {
            holder = new ViewHolder();

            tempItem = nearLifeBeans.get(position);

            convertView = inflater.inflate(R.layout.item_list_shangjia_pinglun_list,
                    null);
            holder.lifeImg = (ImageView) convertView.findViewById(R.id.nearlife_img);
            holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name);
            holder.textView58 = (TextView) convertView.findViewById(R.id.textView58);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);

        } else {

            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();

        }
        String imgurl = tempItem.getHeadurl();
        // Picasso's load(String) rejects an empty or blank path with IllegalArgumentException but
        // accepts null, showing the placeholder without making a request. So a blank headurl such
        // as three spaces becomes null here, and the row shows projecticon_01.
        if (imgurl != null && imgurl.trim().length() == 0) {
            imgurl = null;
        }
        Picasso.with(context).load(imgurl)
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01).fit().centerCrop().tag(context)
                .into(holder.lifeImg);

        // The nickname is shown when present; otherwise the mobile number is shown, and string
        // concatenation writes a null mobile as the text null. Six trailing spaces pad either
        // value.
        if (StringUtil.isNotEmpty(tempItem.getNicheng())) {
            holder.lifeName.setText(tempItem.getNicheng() + "      ");
        } else {
            holder.lifeName.setText(tempItem.getMobile() + "      ");
        }
        // Time and comment text fall back to empty strings, so a recycled row drops the previous
        // item's values.
        if (StringUtil.isNotEmpty(tempItem.getCreatetime())) {
            holder.time.setText(tempItem.getCreatetime());
        } else {
            holder.time.setText("");
        }

        if (StringUtil.isNotEmpty(tempItem.getComm())) {
            holder.textView58.setText(tempItem.getComm());
        } else {
            holder.textView58.setText("");
        }



        // Each tap hands the captured position to onItemClicked; the listener must be registered
        // before the first tap.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView lifeImg;
        TextView lifeName;
        TextView textView58;
        TextView time;
    }

    /**
     * Replaces the list only. notiDataChange does the same, and neither calls
     * notifyDataSetChanged.
     */
    public void setNlbList(List<NearLifeBean> list) {
        this.nearLifeBeans = list;
    }

    public void setRequestQueue(RequestQueue requeue) {
        // Builds a Volley ImageLoader over the given queue and VolleyHttp's shared image cache and
        // keeps it in imageLoader.
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    /**
     * Callback taking a type code and a bean, registered through setonDifferentItemClickListener.
     */
    public interface OnDifferentItemClickListener {
        public void onDifferentItemClickListener(int type, NearLifeBean bean);
    }

    public void setonDifferentItemClickListener(
            OnDifferentItemClickListener mOnDifferentItemClickListener) {
        this.mOnDifferentItemClickListener = mOnDifferentItemClickListener;
    }

    /**
     * 通知数据改变
     *
     * @param mPutAway
     */
    public void notiDataChange(List<NearLifeBean> mPutAway) {
        this.nearLifeBeans = mPutAway;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener mlistener) {
        this.l = mlistener;
    }
}
