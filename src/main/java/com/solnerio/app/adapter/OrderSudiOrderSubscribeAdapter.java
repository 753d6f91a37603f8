/*
 * Binds Order items to list rows and runs the per-order actions offered from each row. getView
 * fills in the name, unit price, count, total, spec and image, chooses a status label from
 * getState, and gives the row button an action based on that state. In state 1 the button opens
 * showAddDialog4 for courier input, which leads to commet. In state 3 it opens either
 * showAddDialog1, which only displays the stored courier data, or showAddDialog2, which leads to
 * jiedanOrjujue1. Each request posts a map through LlJsonHttp on the queue rq, and when flat is 0
 * in the reply it reports the row position to the ItemSelectedListener l. Both the list and l must
 * be set before the adapter is used.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderSudiOrderSubscribeAdapter extends BaseAdapter{
    /**
     * Orders shown as rows, read by position on every bind. The two-argument constructor or
     * notiDataChange replaces the whole list and keeps the caller's reference as given.
     */
    private List<Order>  listOrders;
    private Context mContext;
    /**
     * Volley queue that commet, jiedanOrjujue and jiedanOrjujue1 add their requests to. Only the
     * two-argument constructor and setRequestQueue assign it.
     */
    private RequestQueue rq;
    /**
     * Built by setRequestQueue over VolleyHttp's image cache. getView loads its images through
     * Picasso, not through this loader.
     */
    protected ImageLoader imageLoader = null;

    /**
     * Gets onItemClicked for row taps and onItemSelectedChanged(position, true) after a reply with
     * flat 0. Neither call checks it for null, so setOnItemSelectedChangeListener must run before
     * rows are tapped or replies arrive.
     */
    private ItemSelectedListener l;

    /**
     * Courier name and tracking number taken from the last confirmed showAddDialog4. They are
     * overwritten on each confirm and passed straight to commet.
     */
    private String wuliuname,wuliunum;

    /**
     * Sets neither listOrders nor rq. getCount needs a list passed through notiDataChange, and the
     * request methods need rq, which only the two-argument constructor and setRequestQueue set.
     */
    public OrderSudiOrderSubscribeAdapter(Context context){
        this.mContext = context;

    }

    /**
     * Keeps the caller's list and takes the app-wide queue from VolleyHttp, so the request methods
     * work without setRequestQueue. imageLoader stays null here.
     */
    public OrderSudiOrderSubscribeAdapter(Context context, List<Order> list){
        this.mContext = context;
        this.listOrders = list;
        rq = VolleyHttp.getAppRequestQueue(context);
    }

    @Override
    public int getCount() {
        return listOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return listOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow list order and change when notiDataChange
        // swaps the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder vholder = null;

        final Order order;
        if(convertView==null){
            vholder = new ViewHolder();
            // The order is read in both branches because it must be final for the click listeners
            // below, which capture it together with position.
            order = listOrders.get(position);
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_order_shop_order_subscribe, null);
            vholder.imageView = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            vholder.tvSpecName = (TextView) convertView
                    .findViewById(R.id.item_shop_order);
            vholder.textView98=(TextView) convertView
                    .findViewById(R.id.textView98);
            vholder.textView1=(TextView) convertView
                    .findViewById(R.id.textView1);
            vholder.tv_2=(TextView) convertView
                    .findViewById(R.id.tv_2);
            vholder.textView2=(TextView) convertView
                    .findViewById(R.id.textView2);
            vholder.tv_guige=(TextView) convertView
                    .findViewById(R.id.tv_guige);
            vholder.but_quxiao=(Button) convertView
                    .findViewById(R.id.but_quxiao);
            vholder.rl_quxiao=(RelativeLayout)convertView.findViewById(R.id.rl_quxiao);
            convertView.setTag(vholder);
        }else{
            order = listOrders.get(position);
            vholder = (ViewHolder) convertView.getTag();
        }
        vholder.tvSpecName.setText(order.getName());
        // Price, count and total are plain String.valueOf text. The summary line uses the server's
        // getOrderallprice rather than multiplying unit price by count.
        vholder.textView1.setText("¥"+String.valueOf(order.getOneprice()));
        vholder.tv_2.setText("x"+String.valueOf(order.getNums()));
        vholder.textView2.setText("共"+String.valueOf(order.getNums())+"件商品   合计:"+String.valueOf(order.getOrderallprice())+"元");
        vholder.tv_guige.setText("规格:"+order.getGuige());
        // Shows projecticon_01 while loading and on error, and fit with centerCrop scales the
        // image to the view. The mContext tag lets Picasso pause or cancel these requests by that
        // tag.
        Picasso.with(mContext).load(order.getReduceurl())
                .placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(vholder.imageView);
        // States 0 and 1 share the same pending label, states 2 and 3 each have their own, and 99
        // marks a deleted order. Any other value leaves textView98 as it was.
        if (order.getState() == 0) {
            vholder.textView98.setText("待发货");
        } else if (order.getState() == 1) {//待发货
            vholder.textView98.setText("待发货");
        } else if (order.getState() == 2) {//已收货
            vholder.textView98.setText("已收货");
        } else if (order.getState() == 3) {//已发货
            vholder.textView98.setText("已发货");
        }else if(order.getState()==99){
            vholder.textView98.setText("已删除");
        }

        // Only states 1 and 3 set the button text and click action, and every branch hides
        // rl_quxiao.
        if(order.getState()==1){
            vholder.rl_quxiao.setVisibility(View.GONE);
            vholder.but_quxiao.setText("发货");
            vholder.but_quxiao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The dialog confirms with this order's id and row position, which commet
                    // later reports to l.
                    showAddDialog4(order.getId(),position);
                }
            });

        }else if(order.getState()==3){
            // 有物流信息时可查看物流，否则可确认收货
            if(StringUtil.isNotEmpty(order.getEmsname())||StringUtil.isNotEmpty(order.getEmsnumber())){

                vholder.rl_quxiao.setVisibility(View.GONE);
                vholder.but_quxiao.setText("查看物流");
                vholder.but_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Only displays the two stored strings. No request is sent.
                        showAddDialog1(order.getEmsname(),order.getEmsnumber());
                    }
                });

            }else{
                vholder.rl_quxiao.setVisibility(View.GONE);
                vholder.but_quxiao.setText("确认收货");
                vholder.but_quxiao.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Asks for confirmation before jiedanOrjujue1 posts the receipt for this
                        // order.
                        showAddDialog2(order.getId(),position);
                    }
                });
            }

        }else{
            vholder.rl_quxiao.setVisibility(View.GONE);
        }

        // Set again on every bind so a tap reports the current position, not the one the recycled
        // view was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onItemClicked(position);
            }
        });

        return convertView;
    }

    /**
     * Shows an input dialog with two fields. Confirm checks the name first and then the number,
     * and calls commet only when both are non-empty. Cancel only hides the keyboard. An
     * AlertDialog button dismisses the dialog on any click, so after the empty-field toast the
     * user must open the dialog again from the row.
     */
    protected void showAddDialog4(final long orderid, final int position){
        // 输入快递名称和单号后发货
        LayoutInflater factory1 = LayoutInflater.from(mContext);
        final View textEntryView = factory1.inflate(R.layout.editview2, null);
        final EditText editTextName = (EditText) textEntryView.findViewById(R.id.editText1);
        final EditText editTextdanhao = (EditText) textEntryView.findViewById(R.id.editText2);
        AlertDialog.Builder ad1 = new AlertDialog.Builder(mContext);
        ad1.setTitle("请输入快递信息");
        ad1.setView(textEntryView);
        ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        Log.i("111111",editTextName.getText().toString());
                        // Read once, at confirm time, and stored in the fields. With both fields
                        // empty only the name prompt appears, because the number is checked
                        // second.
                        wuliuname = editTextName.getText().toString();
                        wuliunum = editTextdanhao.getText().toString();
                        if (StringUtil.isEmpty(wuliuname)) {
                            ToastUtil.show(mContext, "请输入物流名称");
                        }else if(StringUtil.isEmpty(wuliunum)){
                            ToastUtil.show(mContext, "请输入物流单号");
                        } else{
                            commet(orderid,position,wuliuname,wuliunum);
                        }
                    }
                });
        ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                //取消时隐藏 输入法
                InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Uses the name field's window token, which belongs to the dialog window that is
                // closing.
                imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
            }
        });
        final AlertDialog alertDialog = ad1.create();
        // The keyboard is requested in onShow because showSoftInput needs the field focused in a
        // window that is already visible.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                //自动打开键盘
                editTextName.requestFocus();
                InputMethodManager inputManager = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editTextName, 0);
            }
        });
        alertDialog.show();

    }

    /**
     * Posts the courier data for orderid, with num1 sent as emsname and num2 as emsnumber. A reply
     * with flat 0 reports position to l and toasts desc. A reply with flat 99 calls
     * ToastUtil.reLogin, and any other flat toasts desc. A reply that has no flat, or is not JSON,
     * reaches the JSONException catch and only prints a stack trace.
     */
    private void commet(long orderid,final int position,String num1,String num2) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", orderid);
        reMap.put("emsnumber", num2);
        reMap.put("emsname", num1);
        LlJsonHttp request = new LlJsonHttp(mContext, Method.POST,"zm/SendZmOrderServlet",
                reMap , new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);

                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat")==0) {
                        l.onItemSelectedChanged(position, true);
                        ToastUtil.show(mContext, jsonObject.getString("desc"));

                    }else if(jsonObject.getInt("flat")==99){
                        ToastUtil.reLogin(mContext, true);
                    }else{
                        ToastUtil.show(mContext, jsonObject.getString("desc"));
                    }

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, such as a timeout or an HTTP error status, shows the same
                // network-error toast and changes no row.
                ToastUtil.show(mContext, "网络错误");
            }
        });
        // The request runs asynchronously on rq. Volley delivers the listeners on the main thread
        // later, which is why they use the captured position rather than a view.
        rq.add(request);
    }

    /**
     * 询问用户是否确定取消订单
     * @param orderid
     */
    protected void showAddDialog(final long orderid, final int position) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("提示").setMessage("是否确认取消订单？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm posts the cancellation through jiedanOrjujue. The negative
                        // button does nothing beyond the dialog's default dismissal.
                        jiedanOrjujue(orderid,position);
                    }
                }).create();
        dialog.show();
    }

    /**
     * 询问用户是否确认收货
     * @param orderid
     */
    protected void showAddDialog2(final long orderid, final int position) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("提示").setMessage("是否确认收货？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确认", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        jiedanOrjujue1(orderid,position);
                    }
                }).create();
        dialog.show();
    }

    /**
     * 显示物流名称和单号
     */
    protected void showAddDialog1(String wuliu1,String num1) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("提示").setMessage("物流名称:"+wuliu1+"\n物流单号:"+num1)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.show();
    }


    /**
     * 取消订单
     */
    private void jiedanOrjujue(long orderid,final int position) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", orderid);
        LlJsonHttp request = new LlJsonHttp(mContext, Method.POST,"zm/CancelZmOrderServlet",
                reMap , new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);

                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat")==0) {
                        l.onItemSelectedChanged(position, true);
                        ToastUtil.show(mContext, jsonObject.getString("desc"));

                    }else{
                        ToastUtil.show(mContext, jsonObject.getString("desc"));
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

    /**
     * 确认收货
     */
    private void jiedanOrjujue1(long orderid,final int position) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("orederId", orderid);
        LlJsonHttp request = new LlJsonHttp(mContext, Method.POST,"zm/ConfirmZmOrderServlet",
                reMap , new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.e("response", response);

                    JSONObject jsonObject = new JSONObject(response);

                    if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat")==0) {
                        l.onItemSelectedChanged(position, true);
                        ToastUtil.show(mContext, jsonObject.getString("desc"));

                    }else{
                        ToastUtil.show(mContext, jsonObject.getString("desc"));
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

    /**
     * 替换数据列表
     */
    public void notiDataChange(List<Order> list) {
        // Stores the reference only and does not call notifyDataSetChanged, so the caller must do
        // that to redraw the rows.
        this.listOrders = list;
    }

    public void setOnItemSelectedChangeListener(ItemSelectedListener l){
        this.l = l;
    }

    public void setRequestQueue(RequestQueue requeue){
        // Replaces the queue used by all three request methods, then builds imageLoader over it
        // with VolleyHttp's shared image cache.
        this.rq = requeue;
        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups.
     */
    final class ViewHolder {
        ImageView imageView2;
        ImageView imageView;
        TextView tvSpecName,textView98,textView1,textView2,tv_2,tv_guige;
        Button but_quxiao;
        RelativeLayout rl_quxiao;
    }

}
