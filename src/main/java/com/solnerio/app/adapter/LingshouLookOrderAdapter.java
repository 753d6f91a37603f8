/*
 * Binds BrandOrderBean orders to rows with an image, name, quantity, a one-decimal total, the
 * creation time and a status label. The ShopSP image setting is read once in the constructor, so
 * changing it only takes effect in a new adapter. getOrderState turns the numeric state into label
 * text and color. Clicks go by position to the listener set through
 * setOnItemSelectedChangeListener, which must be set before a row is clicked.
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
import com.solnerio.app.bean.BrandOrderBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LingshouLookOrderAdapter extends BaseAdapter {

    private List<BrandOrderBean> mList;
    private final String TOTAL_PRICE = "总价：";
    private final String NUMS = "数量：";

    private final String ORDER_NUMS = "下单时间：";
    protected ImageLoader imageLoader = null;
    private boolean isShowImageInLis;
    private Context context;
    private LayoutInflater inflater;
    private ItemSelectedListener itemSelectedListener;

    public LingshouLookOrderAdapter(Context context, List<BrandOrderBean> mLists) {
        this.mList = mLists;
        this.context = context;
        // This is a one-time snapshot of the preference, and getView checks only this field.
        this.isShowImageInLis = ShopSP.isShowImageInList(context);
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        BrandOrderBean tempItem = null;
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = mList.get(position);
            // A new row is inflated through LayoutInflater.from(context) each time convertView is
            // null.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_listview_chain_store_order, null);
            holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.tvName = (TextView) convertView.findViewById(R.id.item_shop_order);
            holder.tvTotalPrice = (TextView) convertView.findViewById(R.id.textView1);
            holder.tvNum = (TextView) convertView.findViewById(R.id.TextView02);
            holder.tvOrdernumber = (TextView) convertView.findViewById(R.id.TextView03);
            holder.tvState = (TextView) convertView.findViewById(R.id.TextView01);
            convertView.setTag(holder);
        } else {
            tempItem = mList.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        String imgurl = tempItem.getReduceurl();
        // When images are on, Picasso loads the reduce URL. When they are off, any pending request
        // on the recycled ImageView is cancelled first, so a late load for an earlier item cannot
        // replace the placeholder.
        if (isShowImageInLis) {
            Picasso.with(context).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit()
                    .centerCrop().tag(context).into(holder.img);
        } else {
            Picasso.with(context).cancelRequest(holder.img);
            holder.img.setImageResource(R.drawable.projecticon_01);
        }
        holder.tvName.setText(tempItem.getName());
        // The fixed labels are joined to the raw values by string concatenation. The total first
        // goes through DoubleUtil.keepOneDecimal.
        holder.tvNum.setText(NUMS + tempItem.getNums());
        int orderS = tempItem.getState();
        getOrderState(orderS, holder.tvState);
        holder.tvTotalPrice.setText(TOTAL_PRICE + DoubleUtil.keepOneDecimal(tempItem.getTotal()));
        holder.tvOrdernumber.setText(ORDER_NUMS + tempItem.getCreatetime());
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemSelectedListener.onItemClicked(position);
            }
        });
        return convertView;
    }

    public void setNlbList(List<BrandOrderBean> newsBeans) {
        this.mList = newsBeans;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
        this.itemSelectedListener = listener;
    }

    public void notiDataChange(List<BrandOrderBean> listAll) {
        this.mList = listAll;
    }

    class ViewHolder {
        ImageView img;
        TextView tvName;
        TextView tvNum;
        TextView tvTotalPrice;
        TextView tvOrdernumber;
        TextView tvState;

    }

    /**
     * Codes 0 to 4 map to five fixed labels, and every other code, such as -1 or 5, falls through
     * to null and shows "未知状态".
     */
    private void getOrderState(final int orderState, TextView tvState) {
        String os = null;
        int colorId = R.color.yellow;
        switch (orderState) {
            case 0:
                os = "待接单";
                break;
            case 1:
                os = "已确认";
                break;
            case 2:
                os = "待确认";
                break;
            case 3:
                os = "已接单";
                break;
            case 4:
                os = "已取消";
                break;
            default:
                break;
        }
        if (os == null) {
            tvState.setText("未知状态");
        } else {
            tvState.setText(os);
        }
        // colorId is never reassigned, so every state, the unknown one included, is drawn in
        // R.color.yellow.
        tvState.setTextColor(context.getResources().getColor(colorId));
    }

    public static String getOrderStateByFlag(int osFlag) {
        return null;
    }
}
