/*
 * Feeds a list view with ShopBillBean orders, one row per bean, and wires each row's buttons to
 * order actions. getView fills a recycled row through its ViewHolder, turns the state code into a
 * label, loads the image with Picasso, and passes row taps to the ItemSelectedListener. Cancelling
 * runs showDialogshanchu, then showAddDialog, which stores the typed text in the reason field,
 * then shanchu, which posts that reason and on success asks the listener to refresh; reason must
 * be set before shanchu reads it. loadData1 fetches account balances and opens the payment screen
 * with them and the bean's fields.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.DaizhifumaidanActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.YuyuemaidanActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.textdrawable.DrawableProvider;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 显示订单列表
 * */
public class YundianLookdingdanAdapter extends BaseAdapter{
	
	/**
	 * Used to inflate rows, build dialogs, show toasts, tag Picasso loads and start activities.
	 */
	private Context mContext;
    private List<ShopBillBean> items ;
    /**
     * Only the two-argument constructor fills this queue; loadData1 creates it on demand when it
     * is still null.
     */
    private RequestQueue rq;
    /**
     * Receives row taps and, after a successful cancel, onItemSelectedChanged(0, true); row taps
     * check it for null.
     */
    private ItemSelectedListener l;
    /**
     * Set by loadData1 from the response's curmone key, or 0.0 when the key is absent, then passed
     * on as an intent extra.
     */
    private double curmone; //现金账户的金额
    /**
     * Filled the same way as curmone from usefreezeIntegral, defaulting to 0.0.
     */
    private double usefreezeIntegral; //冻结账户的积分
    private DrawableProvider provider;
    private final String ADD_COLOR = "#eb4f38";// 积分增加
	private final String ADD_FLAG = "+";// 操作标志-添加
	private final String REDUCE_COLOR = "#33475f";// 积分减少
	private final String REDUCE_FLAG = "-";// 操作标志-减少
	private final String FREEZE_COLOR = "#a9b7b7";// 积分冻结
    /**
     * Written by the reason dialog's confirm button and read by shanchu when it builds the
     * request, so it holds the last non-empty reason entered.
     */
    private  String reason;
    
    
    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show once
     * notifyDataSetChanged runs.
     */
    public YundianLookdingdanAdapter(Context mContext, List<ShopBillBean> s)
    {
        this.mContext = mContext;
        items = s;
        rq = VolleyHttp.getAppRequestQueue(mContext);
    }
    /**
     * This constructor leaves rq null.
     */
    public YundianLookdingdanAdapter(Context mContext, List<ShopBillBean> s,
    		ItemSelectedListener l)
    {
        this.mContext = mContext;
        items = s;
        this.l = l;
    }
    
    /**
	 * 设置刷新点击事件
	 * */
    public void setOnItemSelectedListener(ItemSelectedListener l)
    {
    	this.l = l;
    }

    @Override
    public int getCount()
    {
        // items must not be null here, or the list view's first call throws.
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The row position doubles as the id, so ids are not stable across list replacements.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
    	ViewHolder holder = null;
        // A new row is inflated once, its child views are looked up once and cached in the tag;
        // recycled rows reuse the cached holder.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.item_huiyuan_dingdan, null);
            holder = new ViewHolder();
            holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
            holder.item_start = (TextView) convertView.findViewById(R.id.item_start);
            holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.relativeLayout8 = (LinearLayout) convertView.findViewById(R.id.relativeLayout8);
            holder.item_time = (TextView) convertView.findViewById(R.id.item_time);
            holder.item_num = (TextView) convertView.findViewById(R.id.item_num);
            holder.item_price = (TextView) convertView.findViewById(R.id.item_price);
            holder.item_quxiao = (TextView) convertView.findViewById(R.id.item_quxiao);
            holder.item_zhifu = (TextView) convertView.findViewById(R.id.item_zhifu);
            convertView.setTag(holder);
        }else {
			holder = (ViewHolder) convertView.getTag();
		}
        // Final so the click listeners below capture this row's bean.
        final ShopBillBean bean = items.get(position);

        holder.item_name.setText(bean.getName());
        // The state codes map to these labels: 0 booked, 1 awaiting confirmation, 3 paid, 2
        // cancelled, 99 deleted, 4 reviewed. Every handled state hides relativeLayout8.
        if (bean.getState() == 0) {
			holder.item_start.setText("已预约");
			 holder.relativeLayout8.setVisibility(View.GONE);
			 holder.item_zhifu.setText("确认订单");
		}else if (bean.getState() == 1) {
			holder.item_start.setText("待确认");
			 holder.relativeLayout8.setVisibility(View.GONE);
		}else if (bean.getState() == 3) {
			holder.item_start.setText("已支付");
			 holder.relativeLayout8.setVisibility(View.GONE);
		}else if (bean.getState() == 2) {
			holder.item_start.setText("已取消");
			 holder.relativeLayout8.setVisibility(View.GONE);
		}else if(bean.getState() == 99){
			holder.item_start.setText("已删除");
			 holder.relativeLayout8.setVisibility(View.GONE);
		}else if (bean.getState() == 4) {
			holder.item_start.setText("已评论");
			 holder.relativeLayout8.setVisibility(View.GONE);
		}
        
        // For example, a personnum of 4 shows as 共4人.
        holder.item_num.setText("共"+bean.getPersonnum()+"人");
        // INVISIBLE keeps the price's space in the row. GONE removes the cancel button from the
        // layout entirely.
        holder.item_price.setVisibility(View.INVISIBLE);
        holder.item_quxiao.setVisibility(View.GONE);
        holder.item_time.setText(bean.getCreatetime());
        
        // Loading into an ImageView that Picasso already targets replaces the earlier request, so
        // a recycled row never shows the previous row's image; fit plus centerCrop fills the view
        // and crops what overflows.
        Picasso.with(mContext).load(bean.getReduisurl())//传入地址
	    .placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)//占位图,失败时显示的图片
	    .fit().centerCrop().tag(mContext).into(holder.imageView1);//按照相应比例显示

        // Listeners are set again on every bind so the captured position and bean match the row
        // now shown.
        convertView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
            	if (l != null)
            	{
            		l.onItemClicked(position);
            	}
            }
        });
        
        // Starts the two-step cancel flow with this order's id.
        holder.item_quxiao.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogshanchu(bean.getId());
			}

		});
        // Opens YuyuemaidanActivity with this order's whid, id, name and image URL as extras.
        holder.item_zhifu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 Intent in2 = new Intent();
				  in2.setClass(mContext, YuyuemaidanActivity.class);
				  in2.putExtra("whid", bean.getWhid());
				  in2.putExtra("id", bean.getId());
				  in2.putExtra("name", bean.getName());
				  in2.putExtra("reduisurl", bean.getReduisurl());
				  mContext.startActivity(in2);
			}

		});
        
        
        return convertView;
    }
    /**
     * First confirmation: the negative button does nothing, the positive one opens the reason
     * dialog.
     */
    private void showDialogshanchu(final long id) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("提示")
                .setMessage("是否确定取消该订单")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	showAddDialog(id);
                    }
                }).create();
        dialog.show();
    }
    
    /**
	 * 弹出取消理由填写框
	 */
	protected void showAddDialog(final long id) {
		// Final so the confirm callback can read the typed text.
		final EditText edit;
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("请输入取消理由");
		builder.setIcon(null);
		edit = new EditText(mContext);
		builder.setView(edit);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Stored in the field because shanchu reads reason from there, not from a
				// parameter.
				reason = edit.getText().toString();
				// An empty reason only shows a toast and sends nothing; the dialog still closes
				// because AlertDialog buttons dismiss it.
				if (StringUtil.isEmpty(reason)) {
					ToastUtil.show(mContext, "请输入取消理由!");
					
				}else {
					shanchu(id);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// Back key and outside touches dismiss the dialog without sending a request.
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
    
    /**
     * Posts an empty parameter map to zm/AcountInfoServlet; on success it reads the balances and
     * opens DaizhifumaidanActivity for this bean.
     */
    private void loadData1(final ShopBillBean bean)
   	 {
   	    	Map<String, Object> reMap = new HashMap<String, Object>();
   	    	 LlJsonHttp request = new LlJsonHttp(mContext,
   	                 Request.Method.POST, "zm/AcountInfoServlet",reMap,
   	    			 new Response.Listener<String>()
   	    	 {
   	             @Override
   	             public void onResponse(String response)
   	             {
   	                 try {
   	                	 
   	                     JSONObject jsonObject = new JSONObject(response);
   	                     Log.e("response",response);
   	                     // flat 0 means success, 99 forces a re-login, any other value shows the
   	                     // server's desc text.
   	                     if (jsonObject != null && jsonObject.has("flat")&&jsonObject.getInt("flat")==0)
   	                     {
   	                         // obj arrives as a JSON string inside the response, so it is parsed a
   	                         // second time.
   	                         JSONObject obj = new JSONObject (jsonObject.getString("obj"));
   	                    	if (obj.has("curmone")) {
   	                    		curmone = obj.getDouble("curmone");
   							}else {
   								curmone = 0.0;
   							}
   	                    	if (obj.has("usefreezeIntegral")) {
   	                    		usefreezeIntegral = obj.getDouble("usefreezeIntegral");
   							}else {
   								usefreezeIntegral = 0.0;
   							}
   	                    	
   	                    	Intent in2 = new Intent();
   	   						in2.setClass(mContext, DaizhifumaidanActivity.class);
   	   						in2.putExtra("flg", 1);
   	   						in2.putExtra("mark", 1);
   	   						in2.putExtra("mark", 1);
   	   						in2.putExtra("jifen", bean.getJifen());
   	   						// The bean's paymoney travels under the totleprice key.
   	   						in2.putExtra("totleprice", bean.getPaymoney());
   	   						in2.putExtra("id", bean.getId());
   	   						in2.putExtra("curmone", curmone);
   	   						in2.putExtra("usefreezeIntegral", usefreezeIntegral);
   	   						in2.putExtra("whid", bean.getWhid());
   	   						in2.putExtra("name", bean.getName());
   							in2.putExtra("address", bean.getAddress());
   	   						in2.putExtra("reduisurl", bean.getReduisurl());
   	   						
   	   					    mContext.startActivity(in2);
   						}else if (jsonObject.getInt("flat")==99) {
							ToastUtil.reLogin(mContext, true);
                     }else {
   	                    	 ToastUtil.show(mContext, jsonObject.getString("desc"));
						}
   	                 } catch (JSONException e)
   	                 {
   	                     e.printStackTrace();
   	                 }
   	             }
   	         }, new Response.ErrorListener()
   	         {
   	             @Override
   	             public void onErrorResponse(VolleyError error)
   	             {
   	                 ToastUtil.show(mContext, "网络错误，请退出重试");
   	             }
   	         });

   	        // 发起请求，并调用接口
   	            if (rq == null) {
   	            	 rq = VolleyHttp.getAppRequestQueue(mContext);
   	    		}
   	         rq.add(request);
    }
    
    final class ViewHolder {
    	TextView item_name;
    	TextView item_start;
        ImageView imageView1;
        TextView item_time;
        TextView item_num;
        TextView item_price;
        TextView item_quxiao;
        TextView item_zhifu;
        LinearLayout relativeLayout8;
    }
    
    /**
     * Posts orederId, state 2 (the cancelled code in getView) and the stored reason to
     * zm/ConfirmZmShopOrderServlet.
     */
    private void shanchu(long id)
    {
    	Map<String, Object> reMap = new HashMap<String, Object>();
    	reMap.put("orederId", id);
    	reMap.put("state",2);
    	reMap.put("reason",reason);
        LlJsonHttp request = new LlJsonHttp(mContext,
                Request.Method.POST, "zm/ConfirmZmShopOrderServlet",reMap,
    			 new Response.Listener<String>()
    	 {
             @Override
             public void onResponse(String response)
             {
                 try {
                	 Log.e("response",response);
                     JSONObject jsonObject = new JSONObject(response);
                     if (jsonObject != null && jsonObject.has("flat")&&jsonObject.getInt("flat")==0)
                     {
                    	 // l must be non-null here; the owner uses this call to reload, and both
                    	 // branches then show the server's desc text.
                    	 l.onItemSelectedChanged(0,true);	 
                     	 ToastUtil.show(mContext, jsonObject.getString("desc")); 
					} else
                     {
                    	 ToastUtil.show(mContext, jsonObject.getString("desc"));
					}
                 } catch (JSONException e)
                 {
                     e.printStackTrace();
                 }
             }
         }, new Response.ErrorListener()
         {
             @Override
             public void onErrorResponse(VolleyError error)
             {
                 ToastUtil.show(mContext, "网络错误");
             }
         });

        // 发起请求，并调用接口
         rq.add(request);
    }
    
    /**
     * Replaces the list reference and redraws every visible row.
     */
    public void notiDataChange(List<ShopBillBean> listAll)
    {
    	items = listAll;
        notifyDataSetChanged();
    }
}
