/*
 * Shows products with card price, stock, name, an optional Picasso-loaded image and a flag image,
 * and in mode 0 lets the user tick rows. The selection lives on each PutAwayBean: a checkbox click
 * flips the bean's flag, reports the new state to the listener, and redraws so getView rebinds
 * every checkbox from its bean. Mode 1 hides the checkbox. The list must be set before the adapter
 * is attached, and the listener before a row or checkbox is clicked.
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

public class SudiPutAwayAdapter extends BaseAdapter {
    private Context mContext;
    protected ImageLoader imageLoader = null;
    private ItemSelectedListener l;
    private List<PutAwayBean> mPutAwayList; // 商品上架

    /**
     * Read on every getView call; the one-argument constructor leaves it 0, so checkboxes are
     * clickable by default.
     */
    private int action; // 0 可勾选，1 隐藏CheckBox


    /**
     * Leaves the list null, so notiDataChange must supply one before the adapter is attached.
     */
    public SudiPutAwayAdapter(Context context) {
        mContext = context;
    }

    public SudiPutAwayAdapter(Context context, List<PutAwayBean> obj, int action) {
        mContext = context;
        mPutAwayList = obj;
        this.action = action;
    }

    @Override
    public int getCount() {
        // No null guard: a null list throws here as soon as the adapter is attached.
        return mPutAwayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mPutAwayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        PutAwayBean mPutAwayBean;
        // Views are looked up once per inflated row; recycled rows reuse the holder stored in the
        // tag.
        if (convertView == null) {
            holder = new ViewHolder();
            mPutAwayBean = mPutAwayList.get(position);
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_sudiputaway, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView1);// 头像显示

            holder.imageFlag = (ImageView) convertView.findViewById(R.id.imageView3);

            holder.cardprice = (TextView) convertView.findViewById(R.id.item_tv_cardprice);
            holder.cuxiaoprice = (TextView) convertView.findViewById(R.id.item_tv_cuxiaoprice);

            // 商品名称
            holder.name = (TextView) convertView.findViewById(R.id.textView1);
            holder.money = (TextView) convertView.findViewById(R.id.item_tv_money);
            // 库存
            holder.stock = (TextView) convertView.findViewById(R.id.item_tv_stock);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox1);

            holder.view_cuxiaoprice = (LinearLayout) convertView.findViewById(R.id.view_cuxiaoprice);
            holder.view_money = (LinearLayout) convertView.findViewById(R.id.view_money);
            convertView.setTag(holder);
        } else {
            mPutAwayBean = mPutAwayList.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        // The checked state comes from the bean on each bind, so a recycled row shows this item's
        // selection and not the previous item's.
        holder.checkBox.setChecked(mPutAwayBean.isSelected());

        holder.cardprice.setText(String.valueOf(mPutAwayBean.getCardprice()));
        holder.stock.setText(String.valueOf(mPutAwayBean.getStockres()));
        holder.name.setText(mPutAwayBean.getName());

        // Money and promo price are written when tokenid is -1 or 0, and cleared otherwise. The flag
        // visibility is written on every bind; when tokenid is -1 or 0, the flag is hidden unless
        // mark is 2.
        if (mPutAwayBean.getTokenid() == -1 || mPutAwayBean.getTokenid() == 0) {
            holder.money.setText(String.valueOf(mPutAwayBean.getMoney()));
            holder.cuxiaoprice.setText(String.valueOf(mPutAwayBean.getCuxiaoprice()));
            holder.imageFlag.setVisibility(mPutAwayBean.getMark() != 2 ? View.INVISIBLE : View.VISIBLE);
        } else {
            holder.money.setText("");
            holder.cuxiaoprice.setText("");
            holder.imageFlag.setVisibility(View.VISIBLE);
        }


        // The preference is read on every bind, so a change applies the next time rows are drawn;
        // when it is off, no load is started for this row.
        if (ShopSP.isShowImageInList(mContext)) {
            // 头像显示
            String imgurl = mPutAwayBean.getReduceurl();
            Picasso
                    .with(mContext)
                    .load(imgurl)
                    .placeholder(R.drawable.projecticon_01)
                    .error(R.drawable.projecticon_01).fit().centerCrop()
                    .tag(mContext).into(holder.imageView);
        }


        if (action == 0) {
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is read from mPutAwayList at click time, so the toggle acts on
                    // whichever list is current when the user clicks.
                    if (mPutAwayList.get(position).isSelected()) {
                        mPutAwayList.get(position).setSelected(false); // 取消选中
                        l.onItemSelectedChanged(position, false);
                    } else {
                        mPutAwayList.get(position).setSelected(true); // 选中
                        l.onItemSelectedChanged(position, true);
                    }
                    // Redrawing rebinds every visible checkbox from its bean, so the screen
                    // matches the stored selection after the toggle.
                    SudiPutAwayAdapter.this.notifyDataSetChanged();
                }
            });

        } else if (action == 1) {
            // 隐藏CheckBox
            holder.checkBox.setVisibility(View.GONE);
        }

        // Rebound on each bind so a recycled row reports its current position to l.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });


        return convertView;
    }


    final class ViewHolder {

        TextView cardprice; // 原价
        TextView cuxiaoprice; // 现价
        ImageView imageView;
        TextView name; // 商品名称
        TextView money; // 投资额度
        TextView stock; // 库存
        CheckBox checkBox;
        LinearLayout view_cuxiaoprice;
        LinearLayout view_money;

        ImageView imageFlag; // 已转让标记
    }


    /**
     * Only replaces the reference; the caller must call notifyDataSetChanged.
     */
    public void notiDataChange(List<PutAwayBean> mPutAway) {
        this.mPutAwayList = mPutAway;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }

    public void setRequestQueue(RequestQueue requeue) {
        // Builds a Volley ImageLoader over VolleyHttp's shared image cache for the given queue;
        // the row images in getView are loaded with Picasso.
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }
}
