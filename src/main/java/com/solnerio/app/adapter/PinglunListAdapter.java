/*
 * Lists NearLifeBean entries as reviews: an avatar loaded by Picasso, the reviewer's name, a star
 * rating, a creation time and the comment text. getView reuses rows through a ViewHolder kept in
 * the view's tag and rebinds every field on each call so recycled rows carry nothing over. A tap
 * anywhere on a row passes its position to the ItemSelectedListener set through
 * setOnItemSelectedChangeListener. The list comes from the two-argument constructor, setNlbList or
 * notiDataChange, each of which only replaces the reference.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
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

public class PinglunListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private final String MONEY_FLAG = "¥";

    /**
     * Backing rows; null means getCount returns zero.
     */
    private List<NearLifeBean> nearLifeBeans;

    protected ImageLoader imageLoader = null;

    private Context context;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;

    public PinglunListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public PinglunListAdapter(Context context, List<NearLifeBean> nearLifeBeans) {
        this.context = context;
        this.nearLifeBeans = nearLifeBeans;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return nearLifeBeans == null ? 0 : nearLifeBeans.size();
    }

    public Object getItem(int position) {
        return nearLifeBeans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        NearLifeBean tempItem;
        // No view to recycle: inflate item_list_pinglun_list and look up the avatar, name,
        // comment, time and rating views once.
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_list_pinglun_list, null);
            holder.lifeImg = (ImageView) convertView.findViewById(R.id.nearlife_img);
            holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name);
            holder.textView58 = (TextView) convertView.findViewById(R.id.textView58);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.rb_normal=(RatingBar)convertView.findViewById(R.id.rb_normal);
            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        // A blank or whitespace-only URL becomes null because Picasso rejects an empty path with
        // an exception, while a null path simply shows the placeholder; the request is tagged with
        // the context so requests can be paused or cancelled as a group, and fit plus centerCrop
        // scale the image to the ImageView's measured size.
        String imgurl = tempItem.getGkheadurl();
        if (imgurl != null && imgurl.trim().length() == 0) {
            imgurl = null;
        }
        // 展示网络图片
        Picasso.with(context).load(imgurl)
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01)
                .fit()
                .centerCrop()
                .tag(context)
                .into(holder.lifeImg);
        // Each text field is cleared when its value is empty so a recycled row does not keep the
        // previous reviewer's data.
        if (StringUtil.isNotEmpty(tempItem.getGkname())) {
            holder.lifeName.setText(tempItem.getGkname());
        } else {
            holder.lifeName.setText("");
        }
        // The star count comes straight from the bean; the RatingBar draws it within its own star
        // count and step size.
        holder.rb_normal.setRating(tempItem.getStarlevel());//评分等级
        if (StringUtil.isNotEmpty(tempItem.getCreatetime())) {
            holder.time.setText(tempItem.getCreatetime());
        } else {
            holder.time.setText("");
        }
        if (StringUtil.isNotEmpty(tempItem.getGkcomment())) {
            holder.textView58.setText(tempItem.getGkcomment());
        } else {
            holder.textView58.setText("");
        }
        // Replaced on every bind so the captured position matches the row this view now shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemSelectedListener.onItemClicked(position);
            }
        });
        return convertView;
    }

    /**
     * Swaps the list reference; the view is not notified here.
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
        // Builds a Volley ImageLoader over the given queue and the shared image cache.
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(OnDifferentItemClickListener listener) {
        mOnDifferentItemClickListener = listener;
    }

    class ViewHolder {
        TextView lifeName;
        TextView textView58;
        TextView time;
        RatingBar rb_normal;
        ImageView lifeImg;
    }

    /**
     * Same effect as setNlbList: only the reference changes.
     */
    public void notiDataChange(List<NearLifeBean> mPutAway) {
        nearLifeBeans = mPutAway;
    }

    public interface OnDifferentItemClickListener {
        void onDifferentItemClickListener(int positon, NearLifeBean bean);
    }

    /**
     * Called with the tapped row's position by the click handler in getView.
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
