/*
 * Binds Gouwuche items to list rows that show the product name, the total with a currency sign,
 * the count and a Picasso image. The list comes from the two-argument constructor, setNlbList or
 * notiDataChange, and each of them keeps the caller's reference. A null list gives zero rows. The
 * listener and queue setters only store their arguments, and getView uses none of them.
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
import com.solnerio.app.bean.Gouwuche;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderdetAdapter extends BaseAdapter {
    private List<Gouwuche> nearLifeBeans;
    private Context context;
    private RequestQueue rq;
    protected ImageLoader imageLoader = null;
    private LayoutInflater inflater;
    private ItemSelectedListener l;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;

    private final String MONEY_FLAG = "¥";

    public OrderdetAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Also takes the app-wide Volley queue into rq. setRequestQueue does not replace that queue.
     */
    public OrderdetAdapter(Context context,List<Gouwuche> list){
        this.context = context;
        this.nearLifeBeans = list;
        inflater = LayoutInflater.from(context);
        rq = VolleyHttp.getAppRequestQueue(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data is set.
        // getItem has no such guard.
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
        ViewHolder vholder = null;
        Gouwuche item;
        if(convertView == null){

            vholder = new ViewHolder();

            item = nearLifeBeans.get(position);

            convertView = inflater.inflate(R.layout.item_list_gukexiadan, null);

            vholder.lifeName = (TextView)convertView.findViewById(R.id.nearlife_name);
            vholder.nearlife_nums=(TextView)convertView.findViewById(R.id.nearlife_nums);
            vholder.img = (ImageView)convertView.findViewById(R.id.img);
            vholder.lifePrice = (TextView)convertView.findViewById(R.id.nearlife_price);


            convertView.setTag(vholder);
        }else{
            item = nearLifeBeans.get(position);
            vholder = (ViewHolder) convertView.getTag();

        }

        // An empty name clears the text view, so a recycled row does not keep the previous
        // item's name.
        if(StringUtil.isNotEmpty(item.getProdname())){
            vholder.lifeName.setText(item.getProdname());
        }else{
            vholder.lifeName.setText("");
        }

        // The total goes through DoubleUtil.keepTwoDecimal and gets the MONEY_FLAG prefix, and the
        // count gets an x prefix.
        vholder.lifePrice.setText(MONEY_FLAG+ DoubleUtil.keepTwoDecimal(item.getTotal()));
        vholder.nearlife_nums.setText("x"+String.valueOf(item.getNums()));

        // Tagged with the adapter itself, so all image requests from these rows can be paused or
        // cancelled together by that tag.
        Picasso.with(context).load(item.getReduceurl()).placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(vholder.img);

        return convertView;
    }

    class ViewHolder {
        TextView lifeName,nearlife_nums,lifePrice;
        ImageView img,lifeImg;
    }

    public void setNlbList(List<Gouwuche> list) {
        this.nearLifeBeans = list;
    }

    public void setRequestQueue(RequestQueue requeue){
        // Only builds imageLoader over the given queue and VolleyHttp's image cache. rq keeps
        // whatever the constructor set.
        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    /**
     * Callback taking a check type and a NearLifeBean, registered through
     * setonDifferentItemClickListener.
     */
    public interface OnDifferentItemClickListener{
        void onDifferentItemClickListener(int checkType, NearLifeBean nearLifeBean);
    }

    public void setonDifferentItemClickListener(OnDifferentItemClickListener l){
        mOnDifferentItemClickListener = l;
    }

    /**
     * 替换数据列表
     */
    public void notiDataChange(List<Gouwuche> mPutAway) {
        // Same effect as setNlbList. It keeps the reference without notifying observers.
        this.nearLifeBeans = mPutAway;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l){
        this.l = l;
    }

}
