/*
 * Lists JifenBean records, each row showing a display name, a creation time and an amount written
 * as a plus sign followed by the text from DoubleUtil.keepTwoDecimal. Numeric names of four or
 * more characters are shortened to their last four inside a fixed phrase, and other names appear
 * unchanged. The list arrives through a constructor and is replaced by notiDataChange, which also
 * triggers a redraw. Clicks pass by position to an ItemSelectedListener, which may be left unset.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.JifenBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.view.textdrawable.DrawableProvider;

import java.util.List;

import org.json.JSONObject;

public class LizhangmingxiahuiyuangongxianAdapter extends BaseAdapter {
    private Context mContext;
    private List<JifenBean> items;
    private ItemSelectedListener listener;
    protected ImageLoader imageLoader = null;
    private DrawableProvider provider;
    private JSONObject jsonObject;
    // 增加的积分颜色
    private final String ADD_COLOR = "#eb4f38";
    private final String ADD_FLAG = "+";
    // 减少的积分颜色
    private final String REDUCE_COLOR = "#33475f";
    private final String REDUCE_FLAG = "-";
    // 冻结的积分颜色
    private final String FREEZE_COLOR = "#a9b7b7";

    public LizhangmingxiahuiyuangongxianAdapter(Context context, List<JifenBean> list) {
        this.mContext = context;
        this.items = list;
        provider = new DrawableProvider(context);
    }

    public LizhangmingxiahuiyuangongxianAdapter(Context context, List<JifenBean> list, JSONObject jsonObject) {
        this.mContext = context;
        this.items = list;
        this.jsonObject = jsonObject;
        provider = new DrawableProvider(context);
    }

    //设置listener 用于监听各种点击事件
    public void setOnItemSelectedListener(ItemSelectedListener listener) {
        // Writes the same field as setOnItemSelectedChangeListener, so whichever of the two
        // setters is called last takes effect.
        this.listener = listener;
    }

    /*
     * @see android.widget.Adapter#getCount() 返回条目的总数
     */

    @Override
    public int getCount() {
        // size() is called without a guard, so both constructors expect a real list, which may be
        // empty.
        return items.size();
    }

    /*
     * @see android.widget.Adapter#getItem(int) 返回List对象中的参数对应位置的值
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /*
     * @see android.widget.Adapter#getItemId(int) 返回position
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup) 得到View对象，已经信息在其中
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Follows the ViewHolder pattern: child views are looked up once per inflated row and read
        // back from the tag on later binds.
        if (convertView == null) {
            // 得到LayoutInflater对象
            LayoutInflater inflater = LayoutInflater.from(mContext);
            // 填充布局
            convertView = inflater.inflate(R.layout.item_jifen_xiaofei, null);
            // 得到布局上控件对象
            holder = new ViewHolder();
            holder.tvTable = (TextView) convertView.findViewById(R.id.item_shop_bill_table);
            holder.tvNote = (TextView) convertView.findViewById(R.id.item_shop_bill_note);
            holder.tvTime = (TextView) convertView.findViewById(R.id.item_shop_bill_time);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.textView1);
            // 将填充好的对象设置到view中
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JifenBean bean = items.get(position);
        // 给控件赋值
        if (StringUtil.isNotEmpty(bean.getName())) {
            // Worked cases: the numeric name "12345678" has length 8, so substring(4) yields
            // "5678" and the row shows the masked phrase with 5678. "123" is numeric but shorter
            // than four, so it appears whole. A non-numeric name is shown as is.
            if (StringUtil.isNumeric(bean.getName())) {
                if (bean.getName().length() >= 4) {
                    String strsub = bean.getName().substring(bean.getName().length() - 4);
                    holder.tvTable.setText("尾号" + strsub + "的用户");
                } else {
                    holder.tvTable.setText(bean.getName());
                }
            } else {
                holder.tvTable.setText(bean.getName());
            }
        } else {
            holder.tvTable.setText("");
        }
        holder.tvTime.setText(bean.getAscreatetime());

        // The sign is fixed, so every amount is shown with a leading +, followed by whatever text
        // keepTwoDecimal returns for getSharemoney.
        holder.tvMoney.setText("+" + DoubleUtil.keepTwoDecimal(bean.getSharemoney()));
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The call is guarded, so clicks are ignored while no listener is set.
                if (listener != null) listener.onItemClicked(position);
            }
        });

        return convertView;
    }

    /**
     * 数据更新通知
     *
     * @param listAll
     */
    public void notiDataChange(List<JifenBean> listAll) {
        // After the reference is replaced, notifyDataSetChanged makes the list view query getCount
        // again and rebind the visible rows straight away.
        this.items = listAll;
        this.notifyDataSetChanged();
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
        this.listener = listener;

    }

    public void setRequestQueue(RequestQueue requeue) {
        // Creates an ImageLoader from the given queue and VolleyHttp's image cache.
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    final class ViewHolder {
        TextView tvTable;
        TextView tvNote;// 备注
        TextView tvTime;
        TextView tvMoney;// 金额
    }
}
