/*
 * Feeds NearLifeBean products into item_list_linlifenxiang rows with a Picasso image, name, price,
 * sales count, distance and a recommendation badge. getFlag picks which bean fields fill the
 * price, sales and distance, and getMark toggles the badge. The rl_fujinshangpin block is shown
 * only around the row at position len, decided by the isfrist flag that persists across getView
 * calls. Rows are recycled through a ViewHolder in the view tag, and taps go to the
 * ItemSelectedListener as the row position.
 */
package com.solnerio.app.adapter;

import android.content.Context;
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

public class XiashuShanghuChanpingListAdapter extends BaseAdapter {
    protected ImageLoader imageLoader = null;
    private Context context;
    private List<NearLifeBean> nearLifeBeans;
    private LayoutInflater inflater;
    private final String MONEY_FLAG = "¥";
    private ItemSelectedListener itemSelectedListener;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    /**
     * Position of the row whose rl_fujinshangpin block may be shown; the one-argument constructor
     * leaves it at 0.
     */
    private int len;
    /**
     * Shared between getView calls rather than kept per row, so whether the block shows depends on
     * the order in which rows are bound.
     */
    private boolean isfrist = true;

    public XiashuShanghuChanpingListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public XiashuShanghuChanpingListAdapter(Context context, List<NearLifeBean> nearLifeBeans, int len) {
        this.context = context;
        this.nearLifeBeans = nearLifeBeans;
        this.len = len;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be attached before setNlbList supplies
        // data.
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
        NearLifeBean tempItem;
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_list_linlifenxiang, null);
            holder.lifeImg = (ImageView) convertView
                    .findViewById(R.id.nearlife_img);
            holder.lifeName = (TextView) convertView
                    .findViewById(R.id.nearlife_name);
            holder.rl_fujinshangpin = (RelativeLayout) convertView
                    .findViewById(R.id.rl_fujinshangpin);

            holder.lifeDiscount = (TextView) convertView
                    .findViewById(R.id.textView57);
            holder.lifePrice = (TextView) convertView
                    .findViewById(R.id.nearlife_price);
            holder.lifeDistance = (TextView) convertView
                    .findViewById(R.id.nearlife_distance);
            holder.tuijian_shangpin = (ImageView) convertView.findViewById(R.id.tuijian_shangpins);
            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        // Trace with len 3: binding position 3 while isfrist is true shows the block and clears
        // the flag. The next bind of any position hides the block and sets the flag back, so a
        // later bind of position 3 shows it again. Every other position hides it.
        if (isfrist) {
            if (position == len) {
                holder.rl_fujinshangpin.setVisibility(View.VISIBLE);
                isfrist = false;
            } else {
                holder.rl_fujinshangpin.setVisibility(View.GONE);
                isfrist = true;
            }
        } else {
            holder.rl_fujinshangpin.setVisibility(View.GONE);
            isfrist = true;
        }
        // A blank or whitespace-only URL becomes null, because Picasso rejects an empty path but
        // treats null as no image and shows the placeholder.
        String imgurl = tempItem.getImgurl();
        if (imgurl != null && imgurl.trim().length() == 0) {
            imgurl = null;
        }

        Picasso.with(context)
                .load(imgurl)
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01)
                .fit()
                .centerCrop()
                .tag(context)
                .into(holder.lifeImg);

        // An empty name clears the text from the row's previous bind.
        if (StringUtil.isNotEmpty(tempItem.getName()))
            holder.lifeName.setText(tempItem.getName());
        else
            holder.lifeName.setText("");
        tempItem.getCuxiaoPrice();

        // Flag 2 rows use newprice, lastVolume and dist; any other flag uses cardprice, volume and
        // an empty distance. For example, a flag 2 item with newprice 12 reads "¥12".
        if (tempItem.getFlag() == 2) {
            holder.lifePrice.setText(MONEY_FLAG + tempItem.getNewprice());
        } else {
            holder.lifePrice.setText(MONEY_FLAG
                    + String.valueOf(tempItem.getCardprice()));
        }
        if (tempItem.getFlag() == 2) {
            holder.lifeDiscount.setText("销量：" + tempItem.getLastVolume());
        } else {
            holder.lifeDiscount.setText("销量：" + String.valueOf(tempItem.getVolume()));
        }
        if (tempItem.getFlag() == 2) {
            // When dist is null the distance text is not set, and the TextView keeps what it held
            // before.
            if (tempItem.getDist() != null) {
                holder.lifeDistance.setText(StringUtil
                        .formatDistance(tempItem.getDist().longValue()));
            }
        } else {
            holder.lifeDistance.setText("");
        }

        if (tempItem.getMark() == 2) {
            holder.tuijian_shangpin.setVisibility(View.VISIBLE);
        } else {

            // INVISIBLE rather than GONE keeps the badge's space, so the row layout does not
            // shift.
            holder.tuijian_shangpin.setVisibility(View.INVISIBLE);
        }


        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemSelectedListener.onItemClicked(position);
            }
        });


        return convertView;
    }

    /**
     * Replaces the list reference only; the caller triggers the redraw with notifyDataSetChanged.
     */
    public void setNlbList(List<NearLifeBean> list) {
        this.nearLifeBeans = list;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(OnDifferentItemClickListener listener) {
        this.mOnDifferentItemClickListener = listener;
    }

    public interface OnDifferentItemClickListener {
        public void onDifferentItemClickListener(int id, NearLifeBean nlb);
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        itemSelectedListener = l;
    }

    class ViewHolder {
        TextView lifeName, lifePrice, lifeDiscount, lifeDistance;
        ImageView lifeImg;
        RelativeLayout rl_fujinshangpin;
        ImageView tuijian_shangpin;
    }

}
