/*
 * Binds a list of BrandOrderBean orders to item_jianpiao_order rows, one row per order, each
 * showing image, name, count, total, remark, state label and unit price. Three pieces of state are
 * kept across calls: the list, the row-click listener and an image flag. The list is given to the
 * constructor and can be swapped by setNlbList or notiDataChange. The listener is set by
 * setOnItemSelectedChangeListener. The image flag is read from ShopSP once, when the adapter is
 * built. getView reuses recycled rows through a ViewHolder kept in the row's tag and passes row
 * clicks to the listener by position.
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

/**
 * @ClassName: JianpiaoOrderAdapter
 */
public class JianpiaoOrderAdapter extends BaseAdapter {

    /**
     * Held by reference and not copied; a null list makes getCount report zero rows.
     */
    private List<BrandOrderBean> mList;

    private ItemSelectedListener l;
    private final String TOTAL_PRICE = "合计：";
    private final String NUMS = "数量：";
    private final String ORDER_NUMS = "下单时间：";
    private final String MONEY_FLAG = "¥";
    protected ImageLoader imageLoader = null;

    private LayoutInflater inflater; // 填充器

    /**
     * Read only in the constructor, so a later change to the ShopSP setting reaches only adapters
     * built after it.
     */
    private boolean isShowImageInLis;// 列表中是否显示图片
    private Context context;


    public JianpiaoOrderAdapter(Context context, List<BrandOrderBean> mList) {
        this.mList = mList;
        this.context = context;
        isShowImageInLis = ShopSP.isShowImageInList(context);
    }

    public static String getOrderStateByFlag(int orderFlag) {
        return null;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is requested until a list is set.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and shift when the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        BrandOrderBean tempItem = null;
        // Only a fresh row is inflated and has its views looked up; a recycled row gets its holder
        // back from the tag, which avoids repeated findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();

            tempItem = mList.get(position);

            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_jianpiao_order, null);

            holder.img = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.item_shop_order);
            holder.tvzou = (TextView) convertView
                    .findViewById(R.id.textView1);
           holder.zeng = (TextView)convertView.findViewById(R.id.zeng);
            holder.tvdanjia = (TextView)convertView.findViewById(R.id.textView3);
            holder.tvheji = (TextView)convertView.findViewById(R.id.textView4);

            holder.textView5= (TextView) convertView.findViewById(R.id.textView5);





            // Stores the holder so the else branch can recover it when this view comes back as
            // convertView.
            convertView.setTag(holder);

        } else {
            tempItem = mList.get(position);
            holder = (ViewHolder) convertView.getTag();

        }
        String imgurl = tempItem.getOrderurl();
        // With images off, the URL passed is null, which Picasso treats as no request and shows
        // the placeholder. fit and centerCrop scale to the view's measured bounds, and the context
        // tag lets this screen's loads be paused or cancelled together.
        Picasso.with(context)
                .load(isShowImageInLis ? imgurl : null)
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01).fit().centerCrop()
                .tag(context).into(holder.img);
        holder.tvName.setText(tempItem.getProductname());
        // The count gets an X prefix, so nums 2 shows "X2".
        holder.textView5.setText("X"+tempItem.getNums());
        holder.tvheji.setText(TOTAL_PRICE
                + DoubleUtil.keepOneDecimal(tempItem.getTotal()));
        holder.tvzou.setText(tempItem.getPremark());

        // 判断当前订单所处状态
        if (tempItem
                .getState() == 3) {
            holder.zeng.setText("已出票");
        } else if (tempItem
                .getState() == 0) {

            holder.zeng.setText("未支付");

        } else if (tempItem
                .getState() == 1) {

            holder.zeng.setText("已支付");
        } else if (tempItem
                .getState() == 2) {

            holder.zeng.setText("已退款");
        }else if (tempItem
                .getState() == 99){

            holder.zeng.setText("已失效");
        }



        holder.tvdanjia.setText(MONEY_FLAG+tempItem.getPrice());


        // Each bind installs a new listener that captures this call's position, so a recycled row
        // reports the position it now shows. l must be set through setOnItemSelectedChangeListener
        // before any click.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });
        return convertView;
    }

    class ViewHolder {

        ImageView img;
        TextView zeng;
        TextView tvzou;
        TextView tvName;
        TextView tvdanjia;
        TextView tvheji;
        TextView textView5;
        TextView tvdao;


    }

    /**
     * Only swaps the reference; the caller must call notifyDataSetChanged for visible rows to
     * refresh.
     */
    public void setNlbList(List<BrandOrderBean> list) {
        this.mList = list;
    }


    /**
     * Builds a Volley ImageLoader over the given queue and the cache returned by
     * VolleyHttp.getImgCache.
     */
    public void setRequestQueue(RequestQueue requeue) {

        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }

    /**
     * Same effect as setNlbList: the list is replaced without notifying the view.
     */
    public void notiDataChange(List<BrandOrderBean> mList) {
        this.mList = mList;
    }

}
