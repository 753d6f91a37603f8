/*
 * Binds NoticeBean entries into item_notice rows that show a title, time, view count and content.
 * The list must be set through setNlbList before the adapter is queried, because getCount reads it
 * with no null check. Each row keeps a ViewHolder in its tag, so views are looked up once per
 * inflated row.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnerio.app.bean.NoticeBean;
import com.solnerio.app.firstapp.R;

import java.util.List;

/**
 * 福利公告栏的具体实现
 */
public class NoticeAdapter extends BaseAdapter {

    //服务器返回的数据列表
    private List<NoticeBean> noticeBeans;
    private LayoutInflater inflater;

    /**
     * Stores the list reference only; the caller must call notifyDataSetChanged to refresh rows.
     */
    public void setNlbList(List<NoticeBean> list) {
        this.noticeBeans = list;
    }


    public NoticeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Needs a non-null list; calling this before setNlbList throws.
        return noticeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        NoticeBean temptNtcp;
        if (convertView == null) {
            holder = new ViewHolder();
            temptNtcp = noticeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_notice, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_notice_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_notice_time);
            holder.nums = (TextView) convertView.findViewById(R.id.tv_notice_nums);
            holder.content = (TextView) convertView.findViewById(R.id.tv_notice_content);
            convertView.setTag(holder);
        } else {
            temptNtcp = noticeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        //标题
        holder.title.setText(String.valueOf(temptNtcp.getTitle()));
        //时间
        holder.time.setText(temptNtcp.getOpertime());
        //浏览量
        holder.nums.setText(String.valueOf(temptNtcp.getViewnum()));
        holder.content.setText(temptNtcp.getContent());


        return convertView;
    }

    /**
     * Static, so holders carry no reference to the adapter.
     */
    static class ViewHolder { // 优化gridveiw提高效率

        TextView title;
        TextView time;
        TextView nums;
        TextView content;

    }


}
