/*
 * Binds a list of PutAwayBean records to rows of the item_putaway layout and reuses inflated rows
 * through a ViewHolder kept in the view tag. The list comes from the three-argument constructor or
 * from notiDataChange, and the listener comes from setOnItemSelectedChangeListener; both must be
 * set before the list shows rows and takes taps. Each getView call first restores the fields one
 * branch may change. It then picks price fields and a badge from tokenid and mark, loads a
 * thumbnail with Picasso if a setting allows it, and sends row taps to the listener by position.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.PutAwayBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShanghuCityDailiPutAwayAdapter1 extends BaseAdapter {
    /**
     * Backing list read by index in getCount, getItem and getView. After the one-argument
     * constructor it stays null until notiDataChange supplies a list, and getCount calls size() on
     * it as it is.
     */
    private List<PutAwayBean> mPutAwayList;
    private Context mContext;
    private ItemSelectedListener l; // 这个监听器 用来处理 选中变化的触发
    private int action;
    protected ImageLoader imageLoader = null;

    public ShanghuCityDailiPutAwayAdapter1(Context context) {
        this.mContext = context;
    }

    public ShanghuCityDailiPutAwayAdapter1(Context context,
                                           List<PutAwayBean> mPutAway, int action) {
        this.mContext = context;
        this.mPutAwayList = mPutAway;
        this.action = action;
    }

    @Override
    public int getCount() {
        return mPutAwayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPutAwayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids move whenever items are inserted, removed or
        // reordered.
        return position;
    }

    /**
     * Builds or refills one row. A null convertView means a fresh inflate and a lookup of every
     * child view; otherwise the holder stored in the tag is reused. Both paths then bind the bean
     * at position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        PutAwayBean mPutAwayBean;

        if (convertView == null) {
            holder = new ViewHolder();

            mPutAwayBean = mPutAwayList.get(position);
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_putaway, null);

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.imageFlag = (ImageView) convertView.findViewById(R.id.imageView3);

            holder.cardprice = (TextView) convertView.findViewById(R.id.item_tv_cardprice);
            holder.cuxiaoprice = (TextView) convertView.findViewById(R.id.item_tv_cuxiaoprice);
            holder.name = (TextView) convertView.findViewById(R.id.textView1);
            holder.textView3 = (TextView) convertView.findViewById(R.id.textView3);
            holder.money = (TextView) convertView.findViewById(R.id.item_tv_money);
            holder.stock = (TextView) convertView.findViewById(R.id.item_tv_stock);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);
            holder.view_cuxiaoprice = (LinearLayout) convertView.findViewById(R.id.view_cuxiaoprice);
            holder.view_money = (LinearLayout) convertView.findViewById(R.id.view_money);
            holder.llprice = (LinearLayout) convertView.findViewById(R.id.ll_price);
            // Records the layout's own text for textView3 and the starting visibility of ll_price,
            // once per inflated row. The mark 5 branch below overwrites both, so each bind
            // restores them first; otherwise a recycled row would keep the mark 5 label and the
            // hidden price block for an item of another mark.
            holder.label3 = holder.textView3.getText();
            holder.llpriceVisibility = holder.llprice.getVisibility();
            convertView.setTag(holder);

        } else {

            mPutAwayBean = mPutAwayList.get(position);
            holder = (ViewHolder) convertView.getTag();

        }

        holder.checkBox.setChecked(mPutAwayBean.isSelected()); // 记录checkbox状态
        //这里设置卡后价
        holder.cardprice.setText(String.valueOf(mPutAwayBean.getCardprice()));
        // Stock is written first, and the mark 5 branch may replace it with newprice.
        holder.stock.setText(String.valueOf(mPutAwayBean.getStock()));
        holder.name.setText(mPutAwayBean.getName());
        holder.price.setText("单价:");
        holder.textView3.setText(holder.label3);
        holder.llprice.setVisibility(holder.llpriceVisibility);

        // A tokenid of -1 or 0 counts as the plain case and fills money and cuxiaoprice. Any other
        // value shows the tuan badge and clears those two fields.
        if (mPutAwayBean.getTokenid() == -1 || mPutAwayBean.getTokenid() == 0) {

            holder.money.setText(String.valueOf(mPutAwayBean.getMoney()));
            holder.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));

            // In the plain case, mark 2 shows the pin badge. Mark 5 relabels textView3, puts
            // newprice into the stock field, and hides both ll_price and the badge. Any other mark
            // only hides the badge. Example: tokenid 0 with mark 5 shows money and cuxiaoprice, a
            // stock field holding newprice, and no ll_price block.
            if (mPutAwayBean.getMark() == 2) {
                holder.imageFlag.setImageResource(R.drawable.pin);
                holder.imageFlag.setVisibility(View.VISIBLE);
            } else if (mPutAwayBean.getMark() == 5) {
                holder.textView3.setText("单价：");
                holder.stock.setText(String.valueOf(mPutAwayBean.getNewprice()));
                holder.llprice.setVisibility(View.INVISIBLE);
                holder.imageFlag.setVisibility(View.INVISIBLE);
            } else {
                holder.imageFlag.setVisibility(View.INVISIBLE);
            }


        } else {
            // These fields are emptied rather than left alone because a recycled row may still
            // hold the money and cuxiaoprice of a plain item.
            holder.money.setText("");
            holder.cuxiaoprice.setText("");
            holder.imageFlag.setVisibility(View.VISIBLE);
            holder.imageFlag.setImageResource(R.drawable.tuan);
        }
        //是否展示图片
        if (ShopSP.isShowImageInList(mContext)) {
            String imgurl = mPutAwayBean.getReduceurl();
            Picasso.with(mContext).load(imgurl)
                    .placeholder(R.drawable.projecticon_01)
                    .error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext)
                    .into(holder.imageView);

        }

        // 这个 指定view被点击时的处理动作
        holder.checkBox.setVisibility(View.GONE);
        // The checkbox is set from isSelected above but hidden here, so selection only reaches the
        // app through the listener. Each tap passes the captured position to onItemClicked, and l
        // is used as it is, so the listener must be registered before the first tap.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });


        return convertView;
    }

    /**
     * Holds one row's child views, plus label3 and llpriceVisibility: the defaults read at inflate
     * time and restored on every bind.
     */
    final class ViewHolder {
        TextView name;
        CheckBox checkBox;
        ImageView imageView;
        ImageView imageFlag;
        TextView price;
        TextView cardprice;
        TextView cuxiaoprice;
        TextView stock;
        TextView textView3;
        TextView money;
        LinearLayout view_cuxiaoprice;
        LinearLayout view_money;
        LinearLayout llprice;
        CharSequence label3;
        int llpriceVisibility;
    }

    /**
     * 通知数据改变
     *
     * @param mPutAway
     */
    public void notiDataChange(List<PutAwayBean> mPutAway) {
        // Swaps the list reference only. Rows redraw after the caller invokes
        // notifyDataSetChanged, which this method does not do.
        this.mPutAwayList = mPutAway;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener mlistener) {
        this.l = mlistener;
    }

    public void setRequestQueue(RequestQueue requeue) {
        // Builds a Volley ImageLoader over the given queue and the shared VolleyHttp image cache
        // and keeps it in the protected field.
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

}
