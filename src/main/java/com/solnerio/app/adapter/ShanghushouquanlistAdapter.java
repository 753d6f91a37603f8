/*
 * Shows MingxiaLizhangBean records as rows of item_list_zhaunrang_shangpin1, each with a name, a
 * brand, an audit-state label and a thumbnail. Rows are reused through a ViewHolder kept in the
 * view tag. The list comes from the constructor, setNlbList or notiDataChange, and each of these
 * only replaces the reference. Taps and long presses go by position to the ItemSelectedListener,
 * which must be set through setOnItemSelectedChangeListener before a row is touched.
 */
package com.solnerio.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.solnerio.app.bean.MingxiaLizhangBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShanghushouquanlistAdapter extends BaseAdapter {

    private LayoutInflater inflater;// 动态布局映射
    private RequestQueue rq;
    private List<MingxiaLizhangBean> mList;
    private ItemSelectedListener l; // 这个监听器 用来处理 选中变化的触发
    private Context mcontext;

    public ShanghushouquanlistAdapter(Context context,
                                      List<MingxiaLizhangBean> mList) {

        this.inflater = LayoutInflater.from(context);
        this.mList = mList;
        this.mcontext = context;

    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so the adapter can be attached before any data arrives.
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

    /**
     * Inflates the row and caches its four child views when no recycled row is given; otherwise it
     * takes the holder from the tag. Either way, the bean at position is then bound field by
     * field.
     */
    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        MingxiaLizhangBean tempItem;

        if (convertView == null) {
            holder = new ViewHolder();

            tempItem = mList.get(position);

            convertView = inflater.inflate(
                    R.layout.item_list_zhaunrang_shangpin1, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
            holder.flat = (TextView) convertView.findViewById(R.id.flat);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);

        } else {

            tempItem = mList.get(position);
            holder = (ViewHolder) convertView.getTag();

        }

        if (StringUtil.isNotEmpty(tempItem.getName())) {
            holder.name.setText(tempItem.getName());
        } else {
            holder.name.setText("");
        }
        if (StringUtil.isNotEmpty(tempItem.getPinpai())) {
            // The brand goes into the view held as mobile, with a 品牌： prefix; an empty brand
            // blanks that view.
            holder.mobile.setText("品牌：" + tempItem.getPinpai());
        } else {
            holder.mobile.setText("");
        }
        // Only states 0, 1 and 2 set a label. Any other value writes nothing, so the view keeps
        // whatever text it already had, possibly from the row's earlier item.
        if (tempItem.getAuditstate() == 0) {// 0-待审核1-审核通过2-审核驳回
            holder.flat.setText("待审核");
        } else if (tempItem.getAuditstate() == 1) {
            holder.flat.setText("审核通过");
        } else if (tempItem.getAuditstate() == 2) {
            holder.flat.setText("审核驳回");
        }

        String imgurl = tempItem.getReduceurl();
        // An empty URL shows default_loading straight away. Otherwise Picasso loads the URL and
        // shows projecticon_01 while loading and on failure.
        if (StringUtil.isNotEmpty(imgurl)) {
            Picasso.with(mcontext).load(imgurl)
                    .placeholder(R.drawable.projecticon_01)
                    .error(R.drawable.projecticon_01).fit().centerCrop()
                    .tag(mcontext).into(holder.img);
        } else {
            holder.img.setImageResource(R.drawable.default_loading);
        }

        // A long press reports the row as selected through onItemSelectedChanged(position, true).
        // Returning false leaves the press unconsumed, so Android may still deliver the ordinary
        // click when the finger lifts.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                l.onItemSelectedChanged(position, true);
                return false;
            }
        });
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
        TextView name;
        TextView mobile;
        TextView flat;
    }

    /**
     * Replaces the list without notifying; call notifyDataSetChanged afterwards so the rows
     * redraw.
     */
    public void setNlbList(List<MingxiaLizhangBean> list) {
        mList = list;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener mlistener) {
        this.l = mlistener;
    }

    /**
     * 通知数据改变
     */
    public void notiDataChange(List<MingxiaLizhangBean> mPutAway) {
        // Has the same effect as setNlbList.
        this.mList = mPutAway;
    }
}
