/*
 * Binds a list of CardBagAddress records to list rows and turns taps on a row into actions.
 * Tapping the row reports the address to a registered OnAddressListener. The edit view opens
 * CardBagFillInaddressActivity for that record, and the delete and set-default views POST the
 * record's id to the server. Both network actions share one lazily created LoadingDialog and one
 * lazily fetched Volley queue. On a reply whose "flat" is 0 they call onDefaultChange so the host
 * can reload. The list is swapped through setData or notify, and only notify also redraws.
 */
package com.solnerio.app.firstapp.cardbagaddress;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressAdapter extends BaseAdapter {

    /**
     * Backing list; it must be non-null, since getCount and getView read it directly. This class
     * replaces it as a whole through setData and notify and never edits it in place.
     */
    private List<CardBagAddress> datas;
    private LayoutInflater inflater;
    /**
     * Volley queue fetched on the first delete or set-default call and reused for later requests.
     */
    private RequestQueue rq;


    /**
     * Optional host callback; every call site checks it for null, so with no listener set, row
     * selection and change notices do nothing.
     */
    private OnAddressListener mOnAddressListener;


    /**
     * Held as a plain Context but cast to Activity when the edit view is clicked, so the adapter
     * must be built with an Activity.
     */
    private Context mContext;

    public AddressAdapter(Context context,List<CardBagAddress> datas) {
        inflater = LayoutInflater.from(context);
        this.datas = datas;
        mContext=context;
    }

    /**
     * Swaps the list without calling notifyDataSetChanged, so the new rows appear only after the
     * caller triggers a refresh; notify does both.
     */
    public void setData(List<CardBagAddress> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position itself, so an id follows the row slot, not the record, when rows
        // are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CardBagAddress bean = datas.get(position);
        ViewHolder holder;
        // A fresh row is inflated and its child views are looked up once, then cached in a
        // ViewHolder tag; recycled rows reuse that holder and skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_card_bag_address_list, null);
            holder.tvAddress = (TextView) convertView
                    .findViewById(R.id.tv_address);
            holder.tvName = (TextView) convertView
                    .findViewById(R.id.tv_name);
            holder.tvPhone = (TextView) convertView
                    .findViewById(R.id.tv_phone);
            holder.imgFlag = (ImageView) convertView
                    .findViewById(R.id.img_falg);
            holder.viewDel = convertView.findViewById(R.id.view_dele);
            holder.viewEdit= convertView
                    .findViewById(R.id.view_edit);
            holder.viewSetDefault= convertView
                    .findViewById(R.id.view_set_default);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(bean.getName());
        holder.tvPhone.setText(bean.getPhone());
        holder.tvAddress.setText(bean.getAddress());
        // Any isdefault other than 0 shows the flag; INVISIBLE rather than GONE keeps the icon's
        // space in the row layout either way.
        if(bean.getIsdefault()==0){
            holder.imgFlag.setVisibility(View.INVISIBLE);
        }else {
            holder.imgFlag.setVisibility(View.VISIBLE);
        }

        // Listeners are set again on each bind, even for recycled rows, so every click acts on the
        // bean for the current position rather than on one the row showed earlier.
        holder.viewEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the record as a Serializable "bean" extra, which the edit screen reads to
                // switch into edit mode; it is started for result with request code 24 through the
                // Activity cast of mContext.
                Intent in = new Intent(mContext, CardBagFillInaddressActivity.class);
                Bundle b = new Bundle();
                b.putSerializable("bean", bean);
                in.putExtras(b);
                ((Activity) mContext).startActivityForResult(in, 24);
            }
        });
        holder.viewDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delete(position,bean.getId());
            }
        });

        holder.viewSetDefault.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setDafult(position,bean.getId());
            }
        });

        // Tapping anywhere else on the row reports the whole record as the chosen address.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnAddressListener !=null){
                    mOnAddressListener.onAddressSelected(bean);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the list and redraws at once.
     */
    public void notify(List<CardBagAddress> list){
        datas=list;
        notifyDataSetChanged();
    }

    /**
     * Shared by delete and setDafult; created once by whichever runs first and shown again for
     * later requests.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Sends the record id to the delete endpoint and shows the dialog until a reply or error
     * arrives. The server's desc text is toasted first; if desc is missing, getString throws and
     * the catch skips the listener. Only a flat of 0 calls onDefaultChange, which leaves the
     * reload to the host, because the local list is not changed here.
     */
    private void delete(final int postion,long id){
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setTitle("删除中");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", id);
        LlJsonHttp request = new LlJsonHttp(mContext, Request.Method.POST,
                "card/DelCommonAddressServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mLoadingDialog.dismiss();
                        try {
                            Log.e("response",response);
                            JSONObject jsonObject=new JSONObject(response);
                            ToastUtil.show(mContext,jsonObject.getString("desc"));
                            if(jsonObject!=null&&jsonObject.has("flat")){
                                int flat=jsonObject.getInt("flat");
                                if(flat==0) {
                                    if(mOnAddressListener!=null){
                                        mOnAddressListener.onDefaultChange();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Any Volley failure, such as a timeout or an error status, closes the dialog and
            // shows a network-error toast.
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(mContext, "网络错误");
            }
        });
        // The queue is fetched from VolleyHttp on first use and kept for later calls.
        if(rq==null){
            rq= VolleyHttp.getAppRequestQueue(mContext);
        }
        rq.add(request);
    }

    /**
     * Same request and reply handling as delete, sent to the update-default endpoint with the same
     * id under both "id" and "cardid". On flat 0 the host is told through onDefaultChange, and
     * desc is toasted once more after the first toast.
     */
    private void setDafult(final int postion,final long id){
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(mContext);
            mLoadingDialog.setTitle("设置中");
        }
        mLoadingDialog.show();
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", id);
        reMap.put("cardid",id);
        LlJsonHttp request = new LlJsonHttp(mContext, Request.Method.POST,
                "card/UpdateDefaultCommonAddressServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mLoadingDialog.dismiss();
                        try {
                            Log.e("response",response);
                            JSONObject jsonObject=new JSONObject(response);
                            ToastUtil.show(mContext,jsonObject.getString("desc"));
                            if(jsonObject!=null&&jsonObject.has("flat")){
                                int flat=jsonObject.getInt("flat");
                                if(flat==0) {
                                    if(mOnAddressListener!=null){
                                        mOnAddressListener.onDefaultChange();
                                    }

                                    ToastUtil.show(mContext,jsonObject.getString("desc"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mLoadingDialog.dismiss();
                ToastUtil.show(mContext, "网络错误");
            }
        });
        if(rq==null){
            rq= VolleyHttp.getAppRequestQueue(mContext);
        }
        rq.add(request);
    }

    /**
     * Caches a row's child views in the row's tag, so getView looks them up only when it inflates
     * a new row.
     */
    public final class ViewHolder {
        public TextView tvName;
        public TextView tvPhone;
        public TextView tvAddress;
        public View viewSetDefault;
        public View viewDel;
        public View viewEdit;
        public ImageView imgFlag;
    }

    /**
     * Host callbacks: onAddressSelected receives the tapped record, and onDefaultChange fires
     * after a delete or default change that the server answered with flat 0.
     */
    public interface OnAddressListener{
        public void onAddressSelected(CardBagAddress cardBagAddress);

        public void onDefaultChange();
    }
    /**
     * Stores the single listener; a later call replaces it, and passing null turns the callbacks
     * off.
     */
    public void setAddressListener(OnAddressListener l){
        mOnAddressListener =l;
    }
}
