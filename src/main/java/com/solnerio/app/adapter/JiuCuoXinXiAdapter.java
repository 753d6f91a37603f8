/*
 * Binds JiuCuoXinXiBean entries to item_jiu_cuo_xin_xi rows showing an image, name, content,
 * nickname and creation time. Row clicks go, by position, to an ItemSelectedListener. The list
 * comes from the two-argument constructor or notiDataChange, and getCount reads its size directly,
 * so a list must be in place before the adapter is attached. Whether images load is checked
 * against ShopSP on every bind, so a changed setting applies to the next rows drawn.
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
import com.solnerio.app.bean.JiuCuoXinXiBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * @ClassName: JiuCuoXinXiAdapter
 */
public class JiuCuoXinXiAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must be non-null whenever getCount is called, since its size is read without a check.
     */
    private List<JiuCuoXinXiBean> listJiuCuoXinXi;
    private ItemSelectedListener l;
    protected ImageLoader imageLoader = null;

    public JiuCuoXinXiAdapter(Context context) {
        this.mContext = context;
    }

    public JiuCuoXinXiAdapter(Context context, List<JiuCuoXinXiBean> listJiuCuoXinXi) {
        this.mContext = context;
        this.listJiuCuoXinXi = listJiuCuoXinXi;
    }

    @Override
    public int getCount() {
        return listJiuCuoXinXi.size();
    }

    @Override
    public Object getItem(int position) {
        return listJiuCuoXinXi.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        JiuCuoXinXiBean mJiuCuoXinXiBean = null;
        // Only a fresh row is inflated and looked up; a recycled row gets its holder back from the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();

            mJiuCuoXinXiBean = listJiuCuoXinXi.get(position);

            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_jiu_cuo_xin_xi, null);

            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            holder.name = (TextView) convertView.findViewById(R.id.textView1);
            holder.tv_jiu_cuo_content = (TextView) convertView.findViewById(R.id.textView3);
            holder.jiu_cuo_content = (TextView) convertView
                    .findViewById(R.id.textView4);
            holder.tv_nickname = (TextView) convertView.findViewById(R.id.textView2);
            holder.nickname = (TextView) convertView
                    .findViewById(R.id.textView5);
            holder.tv_jiu_cuo_time = (TextView) convertView.findViewById(R.id.textView6);
            holder.jiu_cuo_time = (TextView) convertView
                    .findViewById(R.id.textView7);

            convertView.setTag(holder);

        } else {
            mJiuCuoXinXiBean = listJiuCuoXinXi.get(position);
            holder = (ViewHolder) convertView.getTag();

        }

        holder.name.setText(mJiuCuoXinXiBean.getName());
        holder.jiu_cuo_content.setText(mJiuCuoXinXiBean.getCecontent());
        holder.nickname.setText(mJiuCuoXinXiBean
                .getNicheng());
        holder.jiu_cuo_time.setText(mJiuCuoXinXiBean.getCreateTime());

        // Read on each bind rather than stored in a field, so toggling the setting changes rows as
        // soon as they rebind.
        if (ShopSP.isShowImageInList(mContext)) {
            String imgurl = mJiuCuoXinXiBean.getImgurl();
            // Shows projecticon_01 while loading and on failure; fit and centerCrop scale to the
            // view's bounds.
            Picasso.with(mContext)
                    .load(imgurl)
                    .placeholder(R.drawable.projecticon_01)
                    .error(R.drawable.projecticon_01).fit().centerCrop()
                    .tag(mContext).into(holder.imageView);
        } else {
            // Cancelling first stops a load started by an earlier bind of this recycled view from
            // replacing the placeholder when it finishes.
            Picasso.with(mContext).cancelRequest(holder.imageView);
            holder.imageView.setImageResource(R.drawable.projecticon_01);
        }

        // Each bind installs a listener that captures the current position; l must be set through
        // setOnItemSelectedChangeListener before any click.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });
        return convertView;
    }

    /**
     * Holds the looked-up row views; getView writes only name, content, nickname and time, and
     * leaves the tv_ label views as inflated.
     */
    final class ViewHolder {


        ImageView imageView;
        TextView name;
        TextView tv_jiu_cuo_content;
        TextView jiu_cuo_content;
        TextView tv_nickname;
        TextView nickname;
        TextView tv_jiu_cuo_time;
        TextView jiu_cuo_time;
    }

    /**
     * Replaces the reference only; notifyDataSetChanged is needed for the list to redraw.
     */
    public void notiDataChange(List<JiuCuoXinXiBean> list) {
        this.listJiuCuoXinXi = list;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {

        this.l = l;
    }

    /**
     * Builds a Volley ImageLoader over the given queue and the cache from VolleyHttp.getImgCache.
     */
    public void setRequestQueue(RequestQueue requeue) {

        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }
}
