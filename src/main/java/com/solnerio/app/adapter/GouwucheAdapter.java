/*
 * Shows a cart for one table as a list of BrandProductBean rows with name, price and quantity.
 * Each row has two buttons that POST to ms/PutCarServlet with the product id, the table id and a
 * type of "0" or "1". On a success code the adapter tells the ItemSelectedListener which row
 * changed and redraws. A code of 99 sends the user to log in again. The adapter never changes a
 * bean's count itself; the listener must update the list before the redraw shows new values.
 */
package com.solnerio.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GouwucheAdapter extends BaseAdapter {
    private final String MONEY_FLAG = "¥";
    protected ImageLoader imageLoader = null;
    private RequestQueue requestQueue;
    private LayoutInflater inflater;
    private Context context;
    private List<BrandProductBean> nearLifeBeans;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    private ItemSelectedListener itemSelectedListener;
    /**
     * Sent with every cart request so the server knows which table's cart to change; only the
     * three-argument constructor sets it.
     */
    private String tableid;

    /**
     * Sets no list, table id or request queue; only the three-argument constructor sets up the
     * queue the cart requests need.
     */
    public GouwucheAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public GouwucheAdapter(Context context,
                           List<BrandProductBean> listData, String tableid) {
        this.context = context;
        this.nearLifeBeans = listData;
        this.tableid = tableid;
        this.inflater = LayoutInflater.from(context);

        requestQueue = VolleyHttp.getAppRequestQueue(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so nothing is drawn.
        return nearLifeBeans == null ? 0 : nearLifeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return nearLifeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        BrandProductBean tempItem = null;
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(
                    R.layout.item_list_gouwuche, null);
            holder.lifeName = (TextView) convertView
                    .findViewById(R.id.nearlife_name);
            holder.editText1 = (TextView) convertView
                    .findViewById(R.id.editText1);
            holder.button1 = (Button) convertView
                    .findViewById(R.id.button1);
            holder.item_list_add_bu_del = (Button) convertView
                    .findViewById(R.id.item_list_add_bu_del);
            holder.lifePrice = (TextView) convertView
                    .findViewById(R.id.nearlife_price);
            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        if (StringUtil.isNotEmpty(tempItem.getProductName())) {
            holder.lifeName.setText(tempItem.getProductName());
        } else {
            holder.lifeName.setText("");
        }
        // For example, a price of 8.0 is shown as "¥8.0".
        holder.lifePrice.setText(
                MONEY_FLAG + String.valueOf(tempItem.getPrice()));

        // The quantity shows whatever count the bean holds; it changes only when the listener
        // updates the bean and the list is redrawn.
        holder.editText1.setText(String.valueOf(tempItem.getCount()));
        final BrandProductBean finalTempItem = tempItem;
        holder.item_list_add_bu_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The type "1" request is not sent while the bean's count is zero or below.
                if (finalTempItem.getCount() > 0) {
                    Commet1(finalTempItem.getProductId(), position);
                }
            }
        });
        holder.button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Commet(finalTempItem.getProductId(), position);
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                itemSelectedListener.onItemClicked(position);
            }
        });

        return convertView;
    }

    /**
     * Sends type "0" for the product and table. On success the listener gets the row position with
     * false, then the list is redrawn.
     */
    public void Commet(long productid, final long position) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("productid", productid);
        reMap.put("tableid", tableid);
        reMap.put("type", String.valueOf(0));
        LlJsonHttp request = new LlJsonHttp(context, Request.Method.POST, "ms/PutCarServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A missing "flat" makes the else-if's getInt throw. The JSONException
                            // is only printed, so no toast appears.
                            if (jsonObject.has("flat")
                                    && jsonObject
                                    .getInt("flat") == 0) {
                                // The position arrives as a long and is narrowed back to int for
                                // the listener.
                                itemSelectedListener.onItemSelectedChanged((int) position, false);
                                notifyDataSetChanged();
                            } else if (jsonObject.getInt("flat") == 99) {
                                // A "flat" of 99 asks the user to log in again instead of showing
                                // "desc".
                                ToastUtil.reLogin(context, true);
                            } else {
                                ToastUtil.show(context, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(context, "网络开小车了，请重试！!");
            }
        });
        requestQueue.add(request);
    }

    /**
     * Same request as Commet but with type "1", and it reports true to the listener on success.
     * The boolean is how the listener tells the two buttons apart.
     */
    public void Commet1(long productid, final long position) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("productid", productid);
        reMap.put("tableid", tableid);
        reMap.put("type", String.valueOf(1));
        LlJsonHttp request = new LlJsonHttp(context, Request.Method.POST, "ms/PutCarServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        Log.e("response", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("flat")
                                    && jsonObject
                                    .getInt("flat") == 0) {
                                // Notify the listener first so it can update the data before
                                // notifyDataSetChanged redraws the rows.
                                itemSelectedListener.onItemSelectedChanged((int) position, true);
                                notifyDataSetChanged();
                            } else if (jsonObject.getInt("flat") == 99) {
                                ToastUtil.reLogin(context, true);
                            } else {
                                ToastUtil.show(context, jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure shows this retry toast and leaves the cart row untouched.
                ToastUtil.show(context, "网络开小车了，请重试！!");
            }
        });
        requestQueue.add(request);
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged afterwards to redraw.
     */
    public void setNlbList(List<BrandProductBean> list) {
        nearLifeBeans = list;
    }

    /**
     * Only sets up the image loader; the requestQueue used for cart requests stays as the
     * constructor set it.
     */
    public void setRequestQueue(RequestQueue requeue) {
        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(
            OnDifferentItemClickListener l) {
        mOnDifferentItemClickListener = l;
    }

    public void notiDataChange(List<BrandProductBean> mPutAway) {
        this.nearLifeBeans = mPutAway;
    }

    /**
     * getView fills only lifeName, lifePrice, editText1, button1 and item_list_add_bu_del; the
     * other fields stay null.
     */
    class ViewHolder {
        TextView lifeName;
        ImageView tuijian_shangpin;
        ImageView lifeImg;
        TextView pinpai;
        TextView lifeDistance;
        TextView lifeDiscount;
        TextView lifePrice;
        TextView textView55;
        TextView editText1;
        Button button1;
        Button item_list_add_bu_del;
    }

    public interface OnDifferentItemClickListener {
        public void onDifferentItemClickListener(int position,
                                                 NearLifeBean bean);
    }

    /**
     * Must be called before a row is clicked or a cart request succeeds, since both call this
     * listener directly.
     */
    public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

}
