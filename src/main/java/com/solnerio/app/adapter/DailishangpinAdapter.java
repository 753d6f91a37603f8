/*
 * Shows ShopsBean items as rows with a product name and a Picasso-loaded image, reusing recycled
 * views through a tag-held ViewHolder. A null list counts as zero rows, so the adapter can be
 * attached before data arrives. setNlbList and notiDataChange both just replace the list
 * reference, and the caller must then call notifyDataSetChanged. Row taps go by position to the
 * listener set through setOnItemSelectedChangeListener.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnerio.app.bean.ShopsBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DailishangpinAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<ShopsBean> mList;
    private Context mContext;
    private ItemSelectedListener l;

    public DailishangpinAdapter(Context context, List<ShopsBean> mList) {
        inflater = LayoutInflater.from(context);
        this.mList = mList;
        mContext = context;
    }

    public int getCount() {
        // A null list yields zero rows instead of failing, so getView is never asked for an item
        // before data exists.
        return mList == null ? 0 : mList.size();
    }

    public Object getItem(int position) {
        return mList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    class ViewHolder {
        TextView name;
        ImageView img;
    }


    @SuppressWarnings("deprecation")
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        ShopsBean tempItem;
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = mList.get(position);
            convertView = inflater.inflate(R.layout.item_list_daili_shangpin, null);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(holder);
        } else {
            tempItem = mList.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        // An empty name is written as "" so a recycled row does not keep the previous item's
        // product name.
        if (StringUtil.isNotEmpty(tempItem.getPRODUCTNAME())) {
            holder.name.setText(tempItem.getPRODUCTNAME());
        } else {
            holder.name.setText("");
        }
        String imgurl = tempItem.getREDUCEURL();
        if (StringUtil.isNotEmpty(imgurl)) {
            // Shows projecticon_01 while loading and on failure, scales the image to the view's
            // measured size, and tags the request with the context so Picasso can pause or cancel
            // requests by that tag.
            Picasso.with(mContext).load(imgurl).placeholder(R.drawable.projecticon_01)
                    .error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.img);
        } else {
            // Cancels any pending load bound to this recycled ImageView first; otherwise an older
            // request for another row could finish later and overwrite the default image.
            Picasso.with(mContext).cancelRequest(holder.img);
            holder.img.setImageResource(R.drawable.default_loading);
        }
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });
        return convertView;
    }

    public void setNlbList(List<ShopsBean> lists) {
        mList = lists;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }

    public void notiDataChange(List<ShopsBean> list) {
        mList = list;
    }

}
