/*
 * Shows Gouwuche items as rows of item_list_gukexiadan, each with name, quantity, a computed price
 * and a picture. getView recycles rows through a ViewHolder tag. It computes the shown price as
 * disprice times nums, passes it through DoubleUtil.keepTwoDecimal and prefixes it with ¥. Rows
 * get no click handler here, and setNlbList and notiDataChange only replace the list reference.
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

public class QuerenXiadanAdapter extends BaseAdapter {

    private List<Gouwuche> nearLifeBeans;
    private Context context;
    private LayoutInflater inflater;
    protected ImageLoader imageLoader = null;
    private ItemSelectedListener l;
    private RequestQueue rq;

    private final String MONEY_FLAG = "¥";

    public QuerenXiadanAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public QuerenXiadanAdapter(Context context, List<Gouwuche> nearLifeBeans) {
        this.context = context;
        this.nearLifeBeans = nearLifeBeans;
        inflater = LayoutInflater.from(context);
        rq = VolleyHttp.getAppRequestQueue(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so an adapter built with the one-argument constructor shows
        // no rows until setNlbList or notiDataChange supplies a list.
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
        ViewHolder holder;
        Gouwuche tempItem;
        // A fresh row has its child views looked up once into a holder stored as the tag. A
        // recycled row gets its holder back from the tag, and both branches fetch the item at
        // position.
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_list_gukexiadan, null);
            holder.lifeName = (TextView) convertView.findViewById(R.id.nearlife_name); // 产品名称
            holder.nearlife_nums = (TextView) convertView.findViewById(R.id.nearlife_nums); // 数量
            holder.img = (ImageView) convertView.findViewById(R.id.img); // 图片

            holder.lifePrice = (TextView) convertView.findViewById(R.id.nearlife_price); // 价格

            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        // The name is set only when it is not empty. Otherwise the TextView is cleared.
        if (StringUtil.isNotEmpty(tempItem.getName())) {
            holder.lifeName.setText(tempItem.getName());
        } else {
            holder.lifeName.setText("");
        }


        // Example: disprice 12.5 and nums 3 give 37.5. That value goes through keepTwoDecimal and
        // is shown after ¥.
        holder.lifePrice.setText(MONEY_FLAG
                + DoubleUtil.keepTwoDecimal(tempItem.getDisprice() * tempItem.getNums()));
        // The quantity shows as x followed by nums, for example x3 for three items.
        holder.nearlife_nums.setText("x" + String.valueOf(tempItem.getNums()));

        // The request is tagged with this adapter rather than the context, so this adapter's loads
        // can be paused or cancelled by that tag without touching others.
        Picasso.with(context).load(tempItem.getReduceurl()).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(holder.img);
        return convertView;
    }

    class ViewHolder {
        TextView lifeName;
        TextView lifePrice;
        ImageView img;
        ImageView lifeImg;
        TextView nearlife_nums;
    }

    public void setNlbList(List<Gouwuche> list) {
        nearLifeBeans = list;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    private OnDifferentItemClickListener mOnDifferentItemClickListener;

    public void setonDifferentItemClickListener(
            OnDifferentItemClickListener listener) {
        this.mOnDifferentItemClickListener = listener;
    }

    /**
     * The callback carries an int tag and a NearLifeBean, not a Gouwuche. Its listener is stored
     * through setonDifferentItemClickListener.
     */
    public interface OnDifferentItemClickListener {
        public void onDifferentItemClickListener(int tag, NearLifeBean nearlifeBean);
    }

    /**
     * Does the same as setNlbList: the reference is swapped with no change notification.
     */
    public void notiDataChange(List<Gouwuche> mPutAway) {
        nearLifeBeans = mPutAway;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }

}
