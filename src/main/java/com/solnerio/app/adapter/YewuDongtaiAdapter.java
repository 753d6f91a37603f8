/*
 * Binds YeWuBean orders into item_yewu_dongtai rows showing member name, product name, quantity,
 * creation time, order state and a member level. The level text and the name label come from
 * comparing the bean's fnodeid, xnodeid and snodeid with the qianyueid given to the constructor.
 * Tapping the phone field opens dialog for the member's mobile number, and tapping elsewhere on
 * the row passes the position to the ItemSelectedListener. Rows are recycled via a ViewHolder
 * stored in the view tag.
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
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.YeWuBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class YewuDongtaiAdapter extends BaseAdapter {
    protected ImageLoader imageLoader = null;
    private Context mContext;
    private List<YeWuBean> mPutAwayList;
    private ItemSelectedListener itemSelectedListener;
    /**
     * Compared with each bean's node ids to pick the label and level text; the one-argument
     * constructor leaves it at 0.
     */
    private long qianyueid;

    public YewuDongtaiAdapter(Context context) {
        mContext = context;
    }

    public YewuDongtaiAdapter(Context context, List<YeWuBean> mPutAway, long qianyueid) {
        mContext = context;
        mPutAwayList = mPutAway;
        this.qianyueid = qianyueid;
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
        YeWuBean mPutAwayBean = mPutAwayList.get(position);
        if (view == null) {
            holder = new ViewHolder();
            mPutAwayBean = mPutAwayList.get(position);
            view = LayoutInflater.from(mContext).inflate(R.layout.item_yewu_dongtai, null);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
            holder.tv_prodname = (TextView) view.findViewById(R.id.tv_prodname);
            holder.tv_nums = (TextView) view.findViewById(R.id.tv_nums);
            holder.state = (TextView) view.findViewById(R.id.state);
            holder.jibie = (TextView) view.findViewById(R.id.jibie);
            holder.huiyuanname = (TextView) view.findViewById(R.id.huiyuanname);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_time);
            holder.time = (TextView) view.findViewById(R.id.time);
            holder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tv_name.setText(mPutAwayBean.getName());
        holder.time.setText("下单时间：");
        holder.tv_time.setText(mPutAwayBean.getCreatetime());
        holder.tv_prodname.setText(mPutAwayBean.getProdname());
        holder.tv_nums.setText(String.valueOf(mPutAwayBean.getNum()));
        // The number is looked up at tap time, from whatever list mPutAwayList holds then, at this
        // row's position.
        holder.tv_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog(mPutAwayList.get(position).getMobile());
            }
        });


        // Example with qianyueid 7: fnodeid 7 sets the 会员名称 label and the 一级 text, and fnodeid 3
        // with xnodeid 7 sets the 会员发展人 label and the 二级 text. With only snodeid 7 the text is 三级.
        // The xnodeid check runs after the fnodeid one, so when both match the 二级 text wins. If
        // none match, jibie keeps its earlier text.
        if (mPutAwayBean.getFnodeid() == qianyueid) {
            holder.huiyuanname.setText("会员名称：");
            holder.jibie.setText("会员级别：我的一级会员");
        } else {
            holder.huiyuanname.setText("会员发展人：");
        }
        if (mPutAwayBean.getXnodeid() == qianyueid) {
            holder.jibie.setText("会员级别：我的二级会员");
        } else if (mPutAwayBean.getSnodeid() == qianyueid) {
            holder.jibie.setText("会员级别：我的三级会员");
        }


        // State 1 shows 未发货 and state 3 shows 已发货; every other value, including 0 and 2, shows
        // 订单已取消.
        if (mPutAwayBean.getState() == 1) {
            holder.state.setText("未发货");
        } else if (mPutAwayBean.getState() == 3) {
            holder.state.setText("已发货");
        } else {
            holder.state.setText("订单已取消");
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                itemSelectedListener.onItemClicked(position);

            }
        });
        return view;
    }

    //拨打电话
    public void dialog(final String mobile) {
        // The number is the dialog message, and only the positive button starts ACTION_CALL, which
        // dials without the dialer screen and needs the CALL_PHONE permission. mContext has to be
        // an Activity for the dialog and startActivity to work.
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("是否电话联系该会员？");
        builder.setMessage(mobile);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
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
     * Swaps the list reference only; notifyDataSetChanged is still needed to refresh the rows.
     */
    public void notiDataChange(List<YeWuBean> list) {
        mPutAwayList = list;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        itemSelectedListener = l;
    }

    public void setRequestQueue(RequestQueue requeue) {
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    final class ViewHolder {
        public TextView tv_name;
        public TextView tv_phone;
        public TextView tv_prodname;
        public TextView tv_nums;
        public TextView huiyuanname;
        public TextView state;
        public TextView jibie;
        public TextView tv_time;
        public TextView time;

    }
}
