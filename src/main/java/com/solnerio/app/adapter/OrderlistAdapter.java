/*
 * Binds OrderlistBean items to list rows with an image, name, subtotal, count and creation time,
 * and loads the images through a Volley ImageLoader. setNlbList must supply the list before the
 * list view asks for its count. setRequestQueue must build the loader before any row with a
 * non-empty image url is bound. The list reference is kept as given, and no change notification is
 * sent.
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
import com.solnerio.app.bean.OrderlistBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.StringUtil;

import java.util.List;

public class OrderlistAdapter  extends BaseAdapter{
    private List<OrderlistBean> orderlistBeans;
    private LayoutInflater inflater;
    protected ImageLoader imageLoader = null;

    public  OrderlistAdapter(Context context){
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // There is no null guard here, so setNlbList must run first.
        return orderlistBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return orderlistBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vholder = null;
        OrderlistBean item;
        if(convertView == null){

            vholder = new ViewHolder();

            item = orderlistBeans.get(position);

            convertView = inflater.inflate(
                    R.layout.item_order_list, null);

            vholder.img = (ImageView)convertView.findViewById(R.id.order_img);
            vholder.name = (TextView)convertView.findViewById(R.id.order_name_tv);
            vholder.price = (TextView)convertView.findViewById(R.id.order_price_tv);
            vholder.nums = (TextView)convertView.findViewById(R.id.order_nums_tv);
            vholder.time = (TextView)convertView.findViewById(R.id.order_time_tv);
            convertView.setTag(vholder);
        }else{
            item = orderlistBeans.get(position);
            vholder = (ViewHolder) convertView.getTag();

        }
        ImageLoader.ImageListener listener;
        // Each ImageView gets one listener, created here and stored in its tag. getImageListener
        // shows default_loading while loading and on error, then sets the bitmap when Volley
        // delivers it.
        if (vholder.img.getTag() == null) {
            listener = ImageLoader.getImageListener(vholder.img,
                    R.drawable.default_loading, R.drawable.default_loading);
            vholder.img.setTag(listener);
        } else {
            listener = (ImageLoader.ImageListener) vholder.img.getTag();
        }
        String url = item.getImgurl();
        // An empty url makes no request and shows the placeholder image instead.
        if (StringUtil.isNotEmpty(url)) {
            // imageLoader is null until setRequestQueue runs.
            imageLoader.get(url, listener);
        } else {
            vholder.img.setImageResource(R.drawable.default_loading);
        }

        vholder.name.setText(item.getName());
        // Subtotal and count are shown as plain String.valueOf text, with no currency sign and no
        // x prefix.
        vholder.price.setText(String.valueOf(item.getSubTotal()));
        vholder.nums.setText(String.valueOf(item.getNums()));
        vholder.time.setText(item.getCreatetime());

        return convertView;
    }

    public void setNlbList(List<OrderlistBean> list) {
        this.orderlistBeans = list;
    }

    public void setRequestQueue(RequestQueue requeue){
        // Creates a new ImageLoader on each call, all sharing VolleyHttp's image cache. The queue
        // itself is not kept in a field.
        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    /**
     * Declared static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        TextView name,price,nums,time;
        ImageView img;

    }

}
