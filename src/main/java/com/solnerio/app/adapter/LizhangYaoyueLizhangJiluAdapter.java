/*
 * Binds a list of MingxiaLizhangBean records into rows that show a name, a mobile number, a status
 * label and a community name, and reuses each row's child views through a ViewHolder stored as the
 * view tag. The hosting screen passes the list to the constructor and can later swap it with
 * setNlbList or notiDataChange, neither of which asks for a redraw. It must also register an
 * ItemSelectedListener, which receives row clicks and long presses by position. Tapping the mobile
 * number opens a confirmation dialog that places a call through an ACTION_CALL intent.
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
import com.solnerio.app.bean.MingxiaLizhangBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;

import java.util.List;

/**
 * 邀约记录
 */

public class LizhangYaoyueLizhangJiluAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<MingxiaLizhangBean> mList;
    private Context mcontext;
    private ItemSelectedListener listener;
    private RequestQueue rq;

    public LizhangYaoyueLizhangJiluAdapter(Context mcontext, List<MingxiaLizhangBean> mList) {
        inflater = LayoutInflater.from(mcontext);
        this.mList = mList;
        this.mcontext = mcontext;
    }

    @Override
    public int getCount() {
        // A null list is reported as zero rows, so the list view draws nothing instead of failing;
        // getItem still reads the list directly.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;

        ViewHolder holder = null;


        // A row is inflated only when the list view offers no view to recycle; a recycled view
        // carries its holder in the tag, so the findViewById lookups run once per row view rather
        // than on every bind.
        if (view == null) {
            holder = new ViewHolder();
            final MingxiaLizhangBean tempItem = mList.get(position);
            // Inflating with a null parent ignores the layout_ parameters on the layout's root
            // element, and the list view applies its default ones.
            view = inflater.inflate(R.layout.item_list_yaoyue_lizhang_jilu, null);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.state = (TextView) view.findViewById(R.id.tv_state);
            holder.mobile = (TextView) view.findViewById(R.id.tv_mobile);
            holder.xiaoqu = (TextView) view.findViewById(R.id.tv_xiaoqu);
            view.setTag(holder);
        } else {
            final MingxiaLizhangBean tempItem = mList.get(position);
            holder = (ViewHolder) view.getTag();
        }
        // Each text field is written on every bind, empty text included, because a recycled row
        // would otherwise still show the previous item's values.
        if (StringUtil.isNotEmpty(mList.get(position).getNAME())) {
            holder.name.setText(mList.get(position).getNAME());
        } else {
            holder.name.setText("");
        }
        if (StringUtil.isNotEmpty(mList.get(position).getMOBILE())) {
            holder.mobile.setText(mList.get(position).getMOBILE());
        } else {
            holder.mobile.setText("");
        }

        // Codes 1 to 6 map to fixed status labels. Any other code sets nothing, so a recycled row
        // keeps whichever label it last showed.
        if (mList.get(position).getEXAMSTATE() == 1) {
            holder.state.setText("已确权");
        } else if (mList.get(position).getEXAMSTATE() == 2) {
            holder.state.setText("已是里长");
        } else if (mList.get(position).getEXAMSTATE() == 3) {
            holder.state.setText("已驳回");
        } else if (mList.get(position).getEXAMSTATE() == 4) {
            holder.state.setText("已关闭");
        } else if (mList.get(position).getEXAMSTATE() == 5) {
            holder.state.setText("邀请中");
        } else if (mList.get(position).getEXAMSTATE() == 6) {
            holder.state.setText("等待初审");
        }

        // The community name is shown after a fixed prefix only when it is non-empty and is not
        // the literal text "null". Both of those cases yield an empty line rather than the prefix.
        if(StringUtil.isNotEmpty(mList.get(position).getXIAOQUNAME())){
            if(!mList.get(position).getXIAOQUNAME().equals("null")){
                holder.xiaoqu.setText("确权小区:"+mList.get(position).getXIAOQUNAME());
            }else{
                holder.xiaoqu.setText("");
            }

        }else{
            holder.xiaoqu.setText("");
        }

        // A new click handler is attached on every bind and captures the current position, so a
        // recycled row acts on the item it now shows. The dialog's message and the dialled number
        // both come from getMobile().
        holder.mobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
                builder.setTitle("是否电话联系？");
                builder.setMessage(mList.get(position).getMobile());
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // ACTION_CALL dials at once without first showing the dialer, and Android
                        // allows that only when the app holds the CALL_PHONE permission. The
                        // negative button's empty handler only lets the dialog close.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mList.get(position).getMobile()));
                        mcontext.startActivity(intent);
                    }

                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The listener is called without a null check, so it must be set before rows can
                // be long-pressed. Returning true consumes the long press, so no click follows it.
                listener.onItemSelectedChanged(position, true);
                return true;
            }
        });
        // A plain click forwards the row position to the same listener that receives long presses.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClicked(position);
            }
        });

        return view;
    }

    /**
     * Replaces the backing list only; the list view repaints once notifyDataSetChanged is called
     * on this adapter.
     */
    public void setNlbList(List<MingxiaLizhangBean> list) {
        mList = list;
    }

    class ViewHolder {
        TextView name;
        TextView state;
        TextView mobile;
        TextView xiaoqu;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Same effect as setNlbList: the reference is swapped and no redraw is requested.
     */
    public void notiDataChange(List<MingxiaLizhangBean> listAll) {
        this.mList = listAll;
    }
}
