/*
 * Shows one row per JingxuanBean with a name and a mobile number, and turns a tap on the number
 * into a call. getView recycles rows through a ViewHolder kept in the view's tag and rebinds both
 * texts on every call. A tap on the phone field opens a confirmation dialog, and only its positive
 * button starts a call intent for that number. The list is supplied through the two-argument
 * constructor or setNlbList, which replaces the reference without notifying the view.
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
import com.solnerio.app.bean.JingxuanBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;

import java.util.List;

public class PaotuiListAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private final String MONEY_FLAG = "¥";

    /**
     * Backing rows; a null list yields zero rows from getCount.
     */
    private List<JingxuanBean> nearLifeBeans;

    protected ImageLoader imageLoader = null;

    private Context context;

    public PaotuiListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public PaotuiListAdapter(Context context, List<JingxuanBean> nearLifeBeans) {
        this.context = context;
        this.nearLifeBeans = nearLifeBeans;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return nearLifeBeans == null ? 0 : nearLifeBeans.size();
    }

    public Object getItem(int position) {
        return nearLifeBeans.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        JingxuanBean tempItem;
        // No recycled view: inflate item_paotui_list and cache its two TextViews in a new holder
        // attached as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_paotui_list, null);
            holder.phone = (TextView) convertView.findViewById(R.id.phone);
            holder.name = (TextView) convertView.findViewById(R.id.name);

            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        // Both texts are set on every bind so a recycled row never shows another entry's values.
        holder.name.setText(tempItem.getNAME());
        holder.phone.setText(tempItem.getMOBILE());

        holder.phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The number is read from the list at tap time, not from tempItem, so it reflects
                // whatever list is current when the user taps.
                phone(nearLifeBeans.get(position).getMOBILE());
            }
        });
        return convertView;
    }
    //拨打电话
    private void phone(final String mobile) {
        // The dialog is built on the adapter's context, which must be able to host a dialog, such
        // as an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("是否电话联系？");
        builder.setMessage(mobile);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The call action dials at once rather than opening the dialer; Android lets it
                // through only if the app holds the CALL_PHONE permission, and a tel: URI carries
                // the number.
                Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + mobile));
                context.startActivity(intent);
            }
        });
        // The empty handler still gives a cancel button; the dialog closes itself when either
        // button is pressed.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Replaces the list reference only; call notifyDataSetChanged afterwards so the rows are
     * redrawn.
     */
    public void setNlbList(List<JingxuanBean> list) {
        nearLifeBeans = list;
    }

    /**
     * 网络请求队列
     *
     * @param requeue
     */
    public void setRequestQueue(RequestQueue requeue) {
        // Creates a Volley ImageLoader from the given queue and the shared image cache.
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(OnDifferentItemClickListener listener) {
        mOnDifferentItemClickListener = listener;
    }

    class ViewHolder {
        TextView name;
        TextView phone;
    }

    private OnDifferentItemClickListener mOnDifferentItemClickListener;

    public interface OnDifferentItemClickListener {
        void onDifferentItemClickListener(int positon, NearLifeBean bean);
    }

    /**
     * Stored by setOnItemSelectedChangeListener; getView does not read it.
     */
    private ItemSelectedListener itemSelectedListener;

    /**
     * 设置选中item监听
     *
     * @param itemSelectedListener
     */
    public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }



}
