/*
 * Supplies list rows for NearLifeBean items, each showing a Picasso-loaded image, a name, the
 * getMz amount and a validity range built from the begin and end times. The row background is
 * picked from getBool. getView reads whatever list nearLifeBeans holds at that moment, so
 * setNlbList changes the data behind the rows, but the caller must still tell the list view to
 * redraw. Row clicks go by position to the ItemSelectedListener given through
 * setOnItemSelectedChangeListener, which must be set before any row can be clicked.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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

public class KeyongYouhuiquanListAdapter extends BaseAdapter {

    private List<NearLifeBean> nearLifeBeans;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    private LayoutInflater inflater;
    private Context context;
    private String name;
    private String sjdpxurl;
    private String MONEY_FLAG = "¥";
    protected ImageLoader imageLoader = null;
    private ItemSelectedListener itemSelectedListener;

    /**
     * Keeps the caller's list reference as passed, so later edits to that list show up at the next
     * redraw.
     */
    public KeyongYouhuiquanListAdapter(Context context,List<NearLifeBean> nlbList ,String name ,String sjdpxurl) {
        this.context = context;
        this.nearLifeBeans = nlbList;
        this.name = name;
        this.sjdpxurl = sjdpxurl;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before any data has arrived.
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
        NearLifeBean tempItem = null;
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_list_youhuiquan_list, null);
            holder.nearlife_img = (ImageView) convertView.findViewById(R.id.nearlife_img);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.rr = (RelativeLayout) convertView.findViewById(R.id.rr);

            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.price2 = (TextView) convertView.findViewById(R.id.price2);
            holder.price1 = (TextView) convertView.findViewById(R.id.price1);

            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        // The request is tagged with the context, so all image loads for this screen can be paused
        // or cancelled together by that tag. fit() waits until the ImageView is measured, and the
        // same drawable is shown while loading and on failure.
        Picasso.with(context)
                .load(tempItem.getSjdpxurl())
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01)
                .fit()
                .centerCrop()
                .tag(context)
                .into(holder.nearlife_img);
        // An empty name is written as "" rather than skipped, so a recycled row never keeps the
        // name of an earlier item.
        if (StringUtil.isNotEmpty(tempItem.getSjname())) {
            holder.name.setText(tempItem.getSjname());
        } else {
            holder.name.setText("");
        }
        holder.price2.setText("");
        holder.price1.setText(String.valueOf(tempItem.getMz()));
        holder.num.setText("有效期："+tempItem.getBegintime()+"-"+tempItem.getEndtime());

        // Only a getBool value of exactly 1 selects the second background. Any other value, such
        // as 0 or 2, gets the first.
        if(tempItem.getBool()!=1){
            holder.rr.setBackgroundColor(Color.parseColor("#E0DEDE"));
        }else{
            holder.rr.setBackgroundColor(Color.parseColor("#FAEAE5"));
        }

        // A fresh listener is attached on every bind, so the captured position matches the item
        // now shown and not the one the row held before it was recycled.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    itemSelectedListener.onItemClicked(position)	;
            }
        });

        return convertView;
    }

    class ViewHolder {
        ImageView nearlife_img;
        TextView name;
        TextView price2;
        TextView price1;
        TextView num;
        RelativeLayout rr;
    }

    public void setNlbList(List<NearLifeBean> nlbs) {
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
     * The listener receives only the row position, so the caller looks up the bean itself, for
     * example through getItem.
     */
    public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public interface OnDifferentItemClickListener {
        void onDifferentItemClickListener(int id, NearLifeBean nearLifeBean);
    }

}
