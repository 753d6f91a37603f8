/*
 * Shows a supplier's product list, one row per NearLifeBean1. From each row the user can toggle
 * the product on or off shelf, delete it, or open its authorization screen. getView binds each row
 * through a recycled ViewHolder. Each click handler captures that row's position and bean. The
 * toggle and delete actions first ask for confirmation in a dialog, then POST to the server
 * through the shared Volley queue. On a success code they report back through the
 * ItemSelectedListener, which must be set before any row is clicked or a request succeeds.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.ChanpinShouquanChakanActivity;
import com.solnerio.app.firstapp.ChanpinShouquanrenzhengActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.WeihuchanpingKucunActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GongyingshangchanpinListAdapter extends BaseAdapter {
    private final String MONEY_FLAG = "¥";
    /**
     * Built only by setRequestQueue; the row images here are loaded with Picasso, not with this
     * loader.
     */
    protected ImageLoader imageLoader = null;
    /**
     * Set only by the three-argument constructor; shanchu and jiedanOrjujue both enqueue their
     * requests on it.
     */
    private RequestQueue requestQueue;
    private LayoutInflater inflater;
    private Context context;
    private List<NearLifeBean1> nearLifeBeans;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
    private ItemSelectedListener itemSelectedListener;
    /**
     * Passed unchanged to the stock-maintenance screen opened from item_kucun3.
     */
    private long whid;//仓库id

    /**
     * Sets no list, warehouse id or request queue, so getCount reports 0 until setNlbList or
     * notiDataChange supplies a list.
     */
    public GongyingshangchanpinListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, not copied, so changes the caller makes to it show up on the
     * next redraw.
     */
    public GongyingshangchanpinListAdapter(Context context,
                                           List<NearLifeBean1> list, long whid) {
        this.context = context;
        this.nearLifeBeans = list;
        this.inflater = LayoutInflater.from(context);
        this.whid = whid;
        requestQueue = VolleyHttp.getAppRequestQueue(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows instead of failing.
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
        NearLifeBean1 tempItem = null;
        if (convertView == null) {
            holder = new ViewHolder();
            tempItem = nearLifeBeans.get(position);
            convertView = inflater.inflate(R.layout.item_gongyingshang_chanpinlist, null);
            holder.item_name = convertView.findViewById(R.id.item_name);
            holder.but_shanchu = convertView.findViewById(R.id.but_shanchu);
            holder.item_start1 = convertView.findViewById(R.id.item_start1);
            holder.item_price = convertView.findViewById(R.id.item_price);
            holder.item_kucun2 = convertView.findViewById(R.id.item_kucun2);
            holder.item_xiaoliang = convertView.findViewById(R.id.item_xiaoliang);
            holder.item_xiaoliang1 = convertView.findViewById(R.id.item_xiaoliang1);
            holder.item_kucun1 = convertView.findViewById(R.id.item_kucun1);
            holder.item_kucun3 = convertView.findViewById(R.id.item_kucun3);
            holder.item_renzheng = convertView.findViewById(R.id.item_renzheng);
            // Stores the layout's original label text in the view's tag while it is still
            // untouched. A recycled row that was switched to "招商信息" can then be restored to that
            // text.
            holder.item_renzheng.setTag(holder.item_renzheng.getText());
            holder.imageView1 = convertView.findViewById(R.id.imageView1);
            holder.imageView2 = convertView.findViewById(R.id.imageView2);
            convertView.setTag(holder);
        } else {
            tempItem = nearLifeBeans.get(position);
            holder = (ViewHolder) convertView.getTag();
        }

        if (StringUtil.isNotEmpty(tempItem.getName())) {
            holder.item_name.setText(tempItem.getName());
        } else {
            holder.item_name.setText("");
        }
        // Hidden with INVISIBLE rather than GONE, so it still takes up its space in the row
        // layout.
        holder.item_kucun2.setVisibility(View.INVISIBLE);
        // The button shows the action to perform, not the current state: updown 0 gives "上架" (put
        // on shelf), any other value gives "下架".
        if (tempItem.getUpdown() == 0) {
            holder.item_start1.setText("上架");
        } else {
            holder.item_start1.setText("下架");
        }
        // Three display cases. No auth URL, or authstate 0, shows the original label with
        // imageView2 gone. authstate 1 shows "招商信息" with imageView2 visible. Any other authstate
        // shows "招商信息" with imageView2 gone.
        if (StringUtil.isEmpty(tempItem.getAuthurl())) {
            holder.item_renzheng.setVisibility(View.VISIBLE);
            holder.item_renzheng.setText((CharSequence) holder.item_renzheng.getTag());
            holder.imageView2.setVisibility(View.GONE);
        } else {
            if (tempItem.getAuthstate() == 0) {
                holder.item_renzheng.setVisibility(View.VISIBLE);
                holder.item_renzheng.setText((CharSequence) holder.item_renzheng.getTag());
                holder.imageView2.setVisibility(View.GONE);
            } else if (tempItem.getAuthstate() == 1) {
                holder.item_renzheng.setVisibility(View.VISIBLE);
                holder.item_renzheng.setText("招商信息");
                holder.imageView2.setVisibility(View.VISIBLE);
            } else {
                holder.item_renzheng.setVisibility(View.VISIBLE);
                holder.item_renzheng.setText("招商信息");
                holder.imageView2.setVisibility(View.GONE);
            }
        }
        NearLifeBean1 finalTempItem1 = tempItem;
        holder.item_start1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialog(position,finalTempItem1);

            }
        });
        // For example, a disprice of 12.5 is shown as "门市价:¥12.5".
        holder.item_price.setText("门市价:" + MONEY_FLAG
                + String.valueOf(tempItem.getDisprice()));
        // Despite the view names, item_xiaoliang shows the spec, item_xiaoliang1 the stock count,
        // and item_kucun1 the sales count.
        holder.item_xiaoliang.setText("规格：" + tempItem.getGuige());
        holder.item_xiaoliang1.setText("库存：" + String.valueOf(tempItem.getNums()));
        holder.item_kucun1.setText("销量：" + String.valueOf(tempItem.getXiaoliang()));
        // The context tag groups these image requests so Picasso can pause or cancel them by
        // context.
        Picasso.with(context)
                .load(tempItem.getReduceurl())
                .placeholder(R.drawable.projecticon_01)//加载过程中显示的图片
                .error(R.drawable.projecticon_01)//加载失败时显示的图片
                .fit()//自适应大小，一般与centerCrop，centerinside同时使用
                .centerCrop()//裁剪图片
                .tag(context)//tag，取消图片加载时用到，一般为当前context
                .into(holder.imageView1);
        // The view is GONE, and a GONE view receives no clicks, so the handler below only runs if
        // the view is made visible.
        holder.item_kucun3.setVisibility(View.GONE);
        final NearLifeBean1 finalTempItem = tempItem;
        holder.item_kucun3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent in = new Intent();
                in.setClass(context, WeihuchanpingKucunActivity.class);
                in.putExtra("whid", whid);
                in.putExtra("prodid", finalTempItem.getId());
                in.putExtra("unit", finalTempItem.getUnit());
                context.startActivity(in);
            }
        });
        holder.item_renzheng.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The branch uses authstate alone, not authurl: a product with no auth URL but a
                // non-zero authstate still opens the viewing screen.
                if (finalTempItem.getAuthstate() == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("prodid", finalTempItem.getId());
                    intent.setClass(context, ChanpinShouquanrenzhengActivity.class);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("area", finalTempItem.getArea());//地区
                    intent.putExtra("thid", finalTempItem.getThid());//商铺id
                    intent.putExtra("prodid", finalTempItem.getId());//产品id
                    intent.putExtra("authstate", finalTempItem.getAuthstate());//授权状态
                    intent.putExtra("enddate", finalTempItem.getEnddate());//截止日期
                    intent.putExtra("authurl", finalTempItem.getAuthurl());//授权图片
                    intent.putExtra("remark", finalTempItem.getRemark());//备注
                    intent.setClass(context, ChanpinShouquanChakanActivity.class);
                    context.startActivity(intent);
                }

            }
        });
        holder.but_shanchu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showDialogshanchu(position, finalTempItem.getId(), finalTempItem.getName());
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Row clicks are only forwarded; itemSelectedListener must already be set or this
                // call fails.
                itemSelectedListener.onItemClicked(position);
            }
        });

        return convertView;
    }

    /**
     * The negative button's empty handler just lets the dialog dismiss. Only "确定" goes on to send
     * the delete request.
     */
    private void showDialogshanchu(final int position, final long id, final String name) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("是否确定删除产品" + name).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                shanchu(position, id, name);
            }
        }).create();
        dialog.show();
    }

    /**
     * The message matches the button label: updown 0 asks whether to put the product on shelf, any
     * other value asks whether to take it off.
     */
    private void showDialog(final int position, final NearLifeBean1 bean) {
        String st = "";
        if (bean.getUpdown() == 0) {
            st = "上架该产品！";
        } else {
            st = "下架该产品！";
        }
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示").setMessage("是否确定" + st).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jiedanOrjujue(position, bean);
            }
        }).create();
        dialog.show();
    }

    /**
     * POSTs the product id to ProdDeleteServlet. The adapter does not remove the row itself; on a
     * success code it only notifies the listener, which must update the list.
     */
    private void shanchu(final int position, long id, String name) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("id", id);
        LlJsonHttp request = new LlJsonHttp(context, Request.Method.POST, "ProdDeleteServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The raw response is logged at error level on every reply.
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            // A "flat" value of 0 means success. Any other value, or a missing
                            // "flat", falls to the else branch and shows the server's "desc". If
                            // "desc" is absent or the body is not JSON, the JSONException is only
                            // printed and the user sees nothing.
                            if ((null != jsonObject)
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                itemSelectedListener.onItemSelectedChanged(position, true);
                                ToastUtil.show(context, jsonObject.getString("desc"));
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
                // Any Volley failure, such as no connection, a timeout or an error status, gives
                // this generic toast and leaves the row unchanged.
                ToastUtil.show(context, "网络错误");
            }
        });
        requestQueue.add(request);
    }

    /**
     * Sends the opposite of the bean's current updown: 0 sends 1, anything else sends 0. For
     * example, a product with updown 2 sends 0.
     */
    private void jiedanOrjujue(final int position, final NearLifeBean1 bean) {
        Map<String, Object> reMap = new HashMap<String, Object>();
        reMap.put("prodid", bean.getId());
        if (bean.getUpdown() == 0) {
            reMap.put("updown", 1);//上架
        } else {
            reMap.put("updown", 0);//下架
        }
        LlJsonHttp request = new LlJsonHttp(context, Request.Method.POST, "zm/ProdUpDownServlet", reMap,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.e("response", response);
                            JSONObject jsonObject = new JSONObject(response);
                            if ((null != jsonObject)
                                    && jsonObject.has("flat")
                                    && jsonObject.getInt("flat") == 0) {
                                // The bean is flipped only after the server confirms, and by the
                                // same rule used to build the request. This keeps the local state
                                // matching what was sent. The button label changes only when the
                                // list is redrawn.
                                if (bean.getUpdown() == 0) {
                                    bean.setUpdown(1);
                                } else {
                                    bean.setUpdown(0);
                                }
                                // The adapter does not call notifyDataSetChanged here; the
                                // listener is relied on to refresh the list.
                                itemSelectedListener.onItemSelectedChanged(position, true);
                                ToastUtil.show(context, jsonObject.getString("desc"));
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
                ToastUtil.show(context, "网络错误");
            }
        });
        requestQueue.add(request);
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the change to show.
     */
    public void setNlbList(List<NearLifeBean1> list) {
        nearLifeBeans = list;
    }

    /**
     * Only builds the image loader from the given queue; the requestQueue field used for the POST
     * requests is not replaced.
     */
    public void setRequestQueue(RequestQueue requeue) {
        this.imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
    }

    public void setonDifferentItemClickListener(
            OnDifferentItemClickListener l) {
        mOnDifferentItemClickListener = l;
    }

    /**
     * Like setNlbList, this replaces the list without a redraw.
     */
    public void notiDataChange(List<NearLifeBean1> mPutAway) {
        this.nearLifeBeans = mPutAway;
    }

    /**
     * Holds the looked-up child views so recycled rows skip findViewById. getView fills only some
     * of these fields; the rest stay null.
     */
    class ViewHolder {
        TextView item_name, item_start, item_gengduo, item_name1, item_start1,
                item_price, item_kucun, item_xiaoliang, item_xiaoliang1, item_kucun1, item_kucun2
                , item_kucun3, item_renzheng;
        ImageView imageView1, imageView2;
        Button but_shanchu;
    }

    public interface OnDifferentItemClickListener {
        void onDifferentItemClickListener(int position, NearLifeBean bean);
    }


    public void setOnItemSelectedChangeListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }


}
