/*
 * Lists orders with product name, two Picasso-loaded images, unit price, quantity and total, and
 * turns the numeric state into a status label. State 0 shows a cancel button and state 1 a
 * confirm-receipt button. Each button opens a confirmation dialog whose positive button posts the
 * order id to a server endpoint through rq. When the reply's "flat" field is 0, the row position
 * goes to the listener's onItemSelectedChanged with true so the host can update its list. The
 * reply's "desc" is toasted whether or not the request succeeded. listOrders, rq and l must all be
 * set before these paths run.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SudiOrderSubscribeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Created in setRequestQueue; the rows in getView load their images with Picasso.
     */
    protected ImageLoader imageLoader = null;
    /**
     * Queue that the cancel and confirm requests are added to; it must be set before a dialog is
     * confirmed.
     */
    private RequestQueue rq;
    private List<Order> listOrders; // 所有订单
    private ItemSelectedListener l;

    /**
     * Leaves listOrders and rq unset. notiDataChange must supply the list before the adapter is
     * attached. Only the two-argument constructor and setRequestQueue set rq.
     */
    public SudiOrderSubscribeAdapter(Context context) {
        mContext = context;
    }

    /**
     * Takes the app-wide queue from VolleyHttp, so setRequestQueue is only needed when another
     * queue should be used.
     */
    public SudiOrderSubscribeAdapter(Context context, List<Order> obj) {
        mContext = context;
        listOrders = obj;
        rq = VolleyHttp.getAppRequestQueue(context);
    }

    @Override
    public int getCount() {
        // No null guard: a list must be set before the adapter is attached.
        return listOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return listOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        Order order;
        if (convertView == null) { // 显示新的ListItemView

            holder = new ViewHolder();
            order = listOrders.get(position);
            // The holder caches every lookup once per inflated row; the else branch reuses it from
            // the tag.
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_listview_shop_order_subscribe, null);
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView1);// 头像显示
            holder.imageView2 = (ImageView) convertView
                    .findViewById(R.id.imageView2);// 货源地
            holder.tvSpecName = (TextView) convertView
                    .findViewById(R.id.item_shop_order);
            holder.textView97 = (TextView) convertView
                    .findViewById(R.id.textView97);
            holder.textView1 = (TextView) convertView
                    .findViewById(R.id.textView1);
            holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);// 商品数量
            holder.textView2 = (TextView) convertView
                    .findViewById(R.id.textView2);
            holder.textView98 = (TextView) convertView
                    .findViewById(R.id.textView98);
            holder.but_quxiao = (Button) convertView
                    .findViewById(R.id.but_quxiao);

            holder.rl_quxiao = (RelativeLayout) convertView
                    .findViewById(R.id.rl_quxiao);// 底部用箭头点击确认状态
            convertView.setTag(holder);
        } else {
            order = listOrders.get(position);
            holder = (ViewHolder) convertView.getTag();
        }
        // 商品名称
        holder.tvSpecName.setText(order.getProdname());
        holder.textView97.setText(order.getName());
        holder.textView1.setText("¥" + String.valueOf(order.getOneprice()));

        // 数量
        holder.tv_2.setText("x" + String.valueOf(order.getNums()));

        // For example, nums 3 and a total whose string form is 45 give "共3件商品   合计:45元".
        holder.textView2.setText("共" + String.valueOf(order.getNums()) + "件商品"
                + "   合计:" + String.valueOf(order.getOrderallprice()) + "元");

        // 头像显示
        Picasso.with(mContext)
                .load(order.getReduceurl())
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01).fit().centerCrop()
                .tag(mContext).into(holder.imageView);

        // 原产地
        Picasso.with(mContext)
                .load(order.getReduisurl())
                .placeholder(R.drawable.projecticon_01)
                .error(R.drawable.projecticon_01).fit().centerCrop()
                .tag(mContext).into(holder.imageView2);
        // 状态 (0待发货，1待收货，2已取消，3已收货，99已删除)
        if (order.getState() == 0) {
            holder.textView98.setText("待发货");

        } else if (order.getState() == 1) {
            holder.textView98.setText("待收货");
        } else if (order.getState() == 2) {
            holder.textView98.setText("已取消");
        } else if (order.getState() == 3) {
            holder.textView98.setText("已收货");
        } else if (order.getState() == 99) {
            holder.textView98.setText("已删除");
        }

        // Only states 0 and 1 show the action bar; the button's label and listener are both
        // rebound here, so a recycled row never keeps the other state's action.
        if (order.getState() == 0) {
            holder.rl_quxiao.setVisibility(View.VISIBLE);
            holder.but_quxiao.setText("取消订单");
            // Final copy so the anonymous click listener can capture the order; only its id is
            // read, when the button is clicked.
            final Order order1 = order;
            holder.but_quxiao.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showAddDialog(order1.getId(), position);

                }
            });

        } else if (order.getState() == 1) {
            holder.rl_quxiao.setVisibility(View.VISIBLE);
            holder.but_quxiao.setText("确认收货");
            final Order order1 = order;
            holder.but_quxiao.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showAddDialog2(order1.getId(), position);

                }
            });
        } else {
            // Every other state hides the bar; its old listener stays attached, but the user
            // cannot reach it while the bar is hidden.
            holder.rl_quxiao.setVisibility(View.GONE);
        }

        // Row clicks go to l by position; setOnItemSelectedChangeListener must be called before
        // the user touches a row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });

        return convertView;
    }


    final class ViewHolder {
        ImageView imageView;
        ImageView imageView2;
        TextView tvSpecName;
        TextView textView97;
        TextView textView1;
        TextView tv_2;
        TextView textView2;
        TextView textView98;
        Button but_quxiao; // 取消订单
        RelativeLayout rl_quxiao;
    }


    /**
     * Only the positive button sends the cancel request; the empty negative handler just lets the
     * dialog close.
     */
    protected void showAddDialog(final long id, final int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("提示")
                .setMessage("是否确认取消订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jiedanOrjujue(id, position);
                    }
                }).create();
        alertDialog.show();

    }

    /**
     * Same confirm-then-send flow for receipt, ending in jiedanOrjujue1 instead of jiedanOrjujue.
     */
    protected void showAddDialog2(final long id, final int position) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("提示")
                .setMessage("是否确认收货？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jiedanOrjujue1(id, position);
                    }
                }).create();
        alertDialog.show();

    }


    /**
     * Shows the logistics name and number in a dialog with a single dismiss button; nothing is
     * sent to the server.
     */
    protected void showAddDialog1(final String emsname, final String emsnumber) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext).setTitle("提示")
                .setMessage("物流名称:" + emsname + "\n物流单号:" + emsnumber
                )
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).create();
        alertDialog.show();

    }


    /**
     * 取消订单
     *
     * @param id 订单id
     */
    private void jiedanOrjujue(final long id, final int potion) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        // The cancel endpoint takes the order id under "id"; the confirm request below uses
        // "orederId", spelled as it stands.
        reMap.put("id", id);

        // The listener is typed on String, so the raw body arrives as text and is parsed into JSON
        // here.
        LlJsonHttp request = new LlJsonHttp(mContext, Request.Method.POST, "zm/CancelZmOrderServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A reply counts as success only when "flat" is present and equals 0;
                            // the listener then gets the position captured when the button was
                            // bound. Any other reply only toasts "desc". If the body is not JSON
                            // or has no "desc", the JSONException is printed and no toast appears.
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // 界面取消这个 暂停取消  直接隐藏
                                l.onItemSelectedChanged(potion, true);
                                ToastUtil.show(mContext, jsonObject.getString("desc"));

                            } else {
                                ToastUtil.show(mContext,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or a non-2xx status, shows the same
                // generic network-error toast, and the listener is not called.
                ToastUtil.show(mContext, "网络错误");
            }
        });

        // Volley sends the request asynchronously, and by default it delivers both listeners on
        // the main thread, so the toasts and the listener call are safe to touch the UI.
        rq.add(request);
    }

    private void jiedanOrjujue1(final long id, final int potion) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("orederId", id);

        // Posts to the confirm endpoint; the reply is handled exactly as the cancel reply is.
        LlJsonHttp request = new LlJsonHttp(mContext, Request.Method.POST, "zm/ConfirmZmOrderServlet", reMap,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject != null
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // 界面取消这个 暂停取消  直接隐藏
                                l.onItemSelectedChanged(potion, true);
                                ToastUtil.show(mContext, jsonObject.getString("desc"));

                            } else {
                                ToastUtil.show(mContext,
                                        jsonObject.getString("desc"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(mContext, "网络错误");
            }
        });

        rq.add(request);
    }

    public void notiDataChange(List<Order> list) {
        // Only replaces the reference; the caller must call notifyDataSetChanged for the rows to
        // redraw.
        this.listOrders = list;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
        this.l = l;
    }

    public void setRequestQueue(RequestQueue requeue) {
        // Replaces rq, so later cancel and confirm requests go through this queue.
        rq = requeue;
        imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }
}
