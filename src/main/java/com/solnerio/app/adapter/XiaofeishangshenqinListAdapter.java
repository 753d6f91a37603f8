/*
 * Binds PutAwayBean items into rows from xaiofeishang_shenhe_list: unit price, name, a storage
 * line built from getJmdname, consignment, stock and sales figures, and a thumbnail fetched by
 * Picasso. getView reuses each row's ViewHolder from the view tag and rebinds every field on each
 * call. A row tap opens a confirm dialog built by phone, whose positive button starts a direct
 * call to the bean's getJmdmobile number. The two-argument constructor or notiDataChange supplies
 * the list that getCount, getItem and getView index.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class XiaofeishangshenqinListAdapter extends BaseAdapter {
    protected ImageLoader imageLoader = null;
    private Context mContext;
    private List<PutAwayBean> mPutAwayList;
    private ItemSelectedListener itemSelectedListener;

    public XiaofeishangshenqinListAdapter(Context context) {
        mContext = context;
    }

    public XiaofeishangshenqinListAdapter(Context context, List<PutAwayBean> mPutAway) {
        mContext = context;
        mPutAwayList = mPutAway;
    }

    public int getCount() {
        return mPutAwayList.size();
    }

    public Object getItem(int position) {
        return mPutAwayList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        PutAwayBean mPutAwayBean;
        if (view == null) {
            holder = new ViewHolder();
            mPutAwayBean = mPutAwayList.get(position);
            view = LayoutInflater.from(mContext).inflate(R.layout.xaiofeishang_shenhe_list, null);
            holder.imageView = (ImageView) view.findViewById(R.id.imageView1);
            holder.cardprice = (TextView) view.findViewById(R.id.textView2);
            holder.name = (TextView) view.findViewById(R.id.textView1);
            holder.rl = (LinearLayout) view.findViewById(R.id.rl);
            holder.state = (TextView) view.findViewById(R.id.tv_state);
            holder.textView4 = (TextView) view.findViewById(R.id.textView4);
            holder.price = (TextView) view.findViewById(R.id.price);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
            // stock and textView4 are found by the same id and so hold the same TextView;
            // whichever setText runs last decides its text.
            holder.stock = (TextView) view.findViewById(R.id.textView4);
            view.setTag(holder);
        } else {
            mPutAwayBean = mPutAwayList.get(position);
            holder = (ViewHolder) view.getTag();
        }
        // Built as "¥" + price + "/" + unit, so price 58 with unit u reads "¥58/u".
        holder.cardprice.setText("¥" + String.valueOf(mPutAwayBean.getPrice()) + "/" + mPutAwayBean.getUnit());
        holder.price.setText("储酒仓：" + mPutAwayBean.getJmdname());
        holder.stock.setText("销量：" + String.valueOf(mPutAwayBean.getVolume()));
        holder.name.setText(mPutAwayBean.getName());
        // The three figures are incomenum, incomenum minus outcomenum, and outcomenum; incomenum
        // 10 with outcomenum 4 shows 10, 6 and 4. This call runs after the stock line above, so
        // its text is the one that stays.
        holder.textView4.setText("寄卖:" + String.valueOf(mPutAwayBean.getIncomenum()) + "        库存:" + String.valueOf(mPutAwayBean.getIncomenum() - mPutAwayBean.getOutcomenum()) + "        销量:" + String.valueOf(mPutAwayBean.getOutcomenum()));
        String imgurl = mPutAwayBean.getReduceurl();
        // Only a non-empty URL goes to Picasso. The request waits for the ImageView's size (fit),
        // crops to fill it, and uses projecticon_01 both while loading and on failure. It is
        // tagged with mContext so it can be paused or cancelled by that tag.
        if (StringUtil.isNotEmpty(imgurl)) {
            Picasso.with(mContext)
                    .load(imgurl)
                    .placeholder(R.drawable.projecticon_01)
                    .error(R.drawable.projecticon_01)
                    .fit()
                    .centerCrop()
                    .tag(mContext)
                    .into(holder.imageView);
        } else {
            // Without a URL the row gets default_loading set directly, replacing the picture left
            // from an earlier bind.
            holder.imageView.setImageResource(R.drawable.default_loading);
        }
        // The listener captures this copy of the bound bean, so tapping a recycled row dials the
        // number of the item it now shows.
        final PutAwayBean bean = mPutAwayBean;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone(bean.getJmdmobile());
            }
        });

        return view;
    }

    /**
     * Asks before dialling: the number is the dialog message, and only the positive button fires
     * ACTION_CALL with a tel: URI. That places the call without the dialer screen and needs the
     * CALL_PHONE permission. mContext has to be an Activity, because both the dialog and the plain
     * startActivity call depend on one.
     */
    private void phone(final String MOBILE) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("是否电话联系店长？");
        builder.setMessage(MOBILE);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + MOBILE));
                mContext.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.create().show();
    }

    /**
     * Swaps the list reference only; notifyDataSetChanged still has to be called for the rows to
     * refresh.
     */
    public void notiDataChange(List<PutAwayBean> list) {
        mPutAwayList = list;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        itemSelectedListener = l;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    final class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView cardprice;
        TextView volume;
        LinearLayout rl;
        CheckBox checkBox;
        TextView state;
        TextView textView4;
        TextView price;
        TextView stock;

    }

}
