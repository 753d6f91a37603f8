/*
 * Binds ShopBillBean orders to rows, with the label and action buttons shown depending on the
 * order state code. Cancelling runs through a confirm dialog and then a reason dialog before
 * posting state 2 to the order servlet. The lottery action first posts to the account servlet and
 * then opens YuyuemaidanActivity with the order fields and the returned balances, and the review
 * action opens PinglunActivity. Server replies carry a "flat" code where 0 means success. The
 * reason and balance fields are written by dialog and response callbacks just before the request
 * or intent that reads them.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.ShopBillBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.YuyuemaidanActivity;
import com.solnerio.app.firstapp.wxapi.PinglunActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.textdrawable.DrawableProvider;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MydingdanAdapter extends BaseAdapter{
	private List<ShopBillBean> items;
	private Context mContext;
	private DrawableProvider provider;
	private ItemSelectedListener l;
	private RequestQueue rq;
	/**
	 * Written by the reason dialog and read by shanchu when it builds its request, so it always
	 * holds the most recently entered reason.
	 */
	private String reason;
	/**
	 * Filled from the account response, with 0 when a key is absent, then copied into the intent
	 * extras.
	 */
	private double curmone;
	private double usefreezeIntegral;
	private final String ADD_COLOR = "#eb4f38";
	private final String ADD_FLAG = "+";
	private final String REDUCE_COLOR = "#33475f";
	private final String REDUCE_FLAG = "-";
	private final String FREEZE_COLOR = "#a9b7b7";

	/**
	 * This constructor fetches the request queue eagerly, while the three-argument one leaves rq
	 * null until a request needs it.
	 */
	public MydingdanAdapter(Context mContext,List<ShopBillBean> strs) {
		this.mContext = mContext;
		this.items=strs;
		rq = VolleyHttp.getAppRequestQueue(mContext);
	}

	public MydingdanAdapter(Context mContext,List<ShopBillBean> strs ,ItemSelectedListener l) {
		this.mContext = mContext;
		this.items=strs;
		this.l = l;
	}

	public void setOnItemSelectedListener(ItemSelectedListener l) {
		this.l = l;
	}
	
	@Override
	public int getCount() {
		// items must be non-null before the list asks for a count.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;  
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_huiyuan_dingdan, null);
			holder = new ViewHolder();
			holder.item_name = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.item_start = (TextView) convertView
					.findViewById(R.id.item_start);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.relativeLayout8 = (LinearLayout) convertView
					.findViewById(R.id.relativeLayout8);
			holder.item_time = (TextView) convertView
					.findViewById(R.id.item_time);
			holder.item_num = (TextView) convertView
					.findViewById(R.id.item_num);
			holder.item_price = (TextView) convertView
					.findViewById(R.id.item_price);
			holder.item_quxiao = (TextView) convertView
					.findViewById(R.id.item_quxiao);
			holder.item_zhifu = (TextView) convertView
					.findViewById(R.id.item_zhifu);
			holder.tv_pingjia = (TextView) convertView
					.findViewById(R.id.tv_pingjia);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ShopBillBean bean=items.get(position);
		holder.item_name.setText(bean.getName());
		// Each known state code sets its own label and actions. For example, 0 shows the lottery
		// and cancel buttons, 3 and 4 show the review button, and 1 and 99 hide every action.
		if (bean.getState()==0) {
			holder.item_start.setText("已预约");
			holder.relativeLayout8.setVisibility(View.VISIBLE);
			holder.item_zhifu.setVisibility(View.VISIBLE);
			holder.item_zhifu.setText("试试手气");
			holder.tv_pingjia.setVisibility(View.GONE);
			holder.item_quxiao.setVisibility(View.VISIBLE);//取消
		} else if (bean.getState()==1) {
			holder.item_start.setText("待商家确认");
			holder.relativeLayout8.setVisibility(View.GONE);
			holder.tv_pingjia.setVisibility(View.GONE);
			holder.item_quxiao.setVisibility(View.GONE);//删除
			holder.item_zhifu.setVisibility(View.GONE);
		
		} else if(bean.getState()==3) {
			holder.item_start.setText("已支付");
			holder.relativeLayout8.setVisibility(View.VISIBLE);
			holder.item_zhifu.setVisibility(View.GONE);//抽奖
			holder.tv_pingjia.setVisibility(View.VISIBLE);
			holder.item_quxiao.setVisibility(View.GONE);//删除
		  
		}else if(bean.getState()==2) {
			holder.item_start.setText("已取消");
			holder.relativeLayout8.setVisibility(View.GONE);
			holder.tv_pingjia.setVisibility(View.GONE);
			
		} else if(bean.getState()==99) {
			holder.item_start.setText("已删除");
			holder.relativeLayout8.setVisibility(View.GONE);
			holder.tv_pingjia.setVisibility(View.GONE);
			holder.item_quxiao.setVisibility(View.GONE);//删除
			holder.item_zhifu.setVisibility(View.GONE);
		}else if(bean.getState()==4){
			holder.item_start.setText("已评论");
			holder.relativeLayout8.setVisibility(View.GONE);
			holder.item_zhifu.setVisibility(View.GONE);//抽奖
			holder.tv_pingjia.setVisibility(View.VISIBLE);
			holder.item_quxiao.setVisibility(View.GONE);//删除
			
		}
		holder.item_num.setText("共"+String.valueOf(bean.getPersonnum())+"人");
		// A luck value of exactly "无" hides the prize label but keeps its space (INVISIBLE), and
		// any other value, null included, shows it.
		if ("无".equals(bean.getLuckinfo())) {
	    	holder.item_price.setVisibility(View.INVISIBLE);
		}else {
		    holder.item_price.setVisibility(View.VISIBLE);
	    	holder.item_price.setText("中奖");
		}
		holder.item_time.setText(TimeUtil.formatDisplayTime(bean.getCreatetime(), null));	
		// The same drawable serves as placeholder and error image, and the request is tagged with
		// the context so Picasso can group it.
		Picasso.with(mContext).load(bean.getReduisurl()).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(mContext).into(holder.imageView1);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Row taps are dropped when no listener has been set.
				if (l != null) {
					l.onItemClicked(position);
				}
			}
		});
		//删除
		holder.item_quxiao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// bean is captured per bind, so each row's buttons act on that row's order id.
				showDialogshanchu(bean.getId());
			}
		});
		//抽奖
		holder.item_zhifu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData1(bean);
			}
		});
		//晒单
		holder.tv_pingjia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in2 = new Intent();
				in2.setClass(mContext, PinglunActivity.class);
				in2.putExtra("id", bean.getId());
				mContext.startActivity(in2);
			}
		});
		return convertView;
	}
	//取消
	private void showDialogshanchu(final long id) {
			// Step one of cancelling: the negative button does nothing, and the positive button
			// opens the reason dialog.
			AlertDialog dialog = new AlertDialog.Builder(mContext)
			.setTitle("提示")
			.setMessage("是否确定取消该订单")
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					showAddDialog(id);
				}
			}).create();
			dialog.show();
	}
	/**
	 * Step two: an empty reason only shows a toast and sends nothing, since the dialog's buttons
	 * dismiss it either way.
	 */
	protected void showAddDialog(final long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("请输入取消理由");
		builder.setIcon(null);
		final EditText edit = new EditText(mContext);
		builder.setView(edit);
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
            	reason= edit.getText().toString();
            	if (StringUtil.isEmpty(reason)) {
            		ToastUtil.show(mContext, "请输入取消理由!");
            	} else {
            		shanchu(id);
            	}
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
            	
            }
        });
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);     
        dialog.show();
	}
	//抽奖
	private void loadData1(final ShopBillBean bean) {
		// The account request sends no parameters, and bean is used only to build the intent after
		// success.
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(mContext, Method.POST, "zm/AcountInfoServlet",
				reMap, new Response.Listener<String>(){
			@Override
			public void onResponse(String result) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					Log.e("response",result);
					// The "obj" field is itself a JSON string, so it is parsed a second time.
					if (jsonObject != null && jsonObject.has("flat") &&
							jsonObject.getInt("flat") == 0){
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						     if (obj.has("curmone")) {
						    	 curmone = obj.getDouble("curmone");
						     } else {
						    	 curmone = 0;
							}
						     if (obj.has("usefreezeIntegral")) {
						    	 usefreezeIntegral = obj.getDouble("usefreezeIntegral");
						     } else {
						    	 usefreezeIntegral = 0;
							}
						   	Intent in2 = new Intent();
							in2.setClass(mContext, YuyuemaidanActivity.class);
							in2.putExtra("whid", bean.getWhid());
							in2.putExtra("id", bean.getId());
							in2.putExtra("name", bean.getName());
							in2.putExtra("reduisurl", bean.getReduisurl());
							in2.putExtra("wpaytype", bean.getWpaytype());
							in2.putExtra("curmone", curmone);
							in2.putExtra("usefreezeIntegral", usefreezeIntegral);
							mContext.startActivity(in2);
						}   
					else {
						// Code 99 triggers re-login, and any other non-zero code shows the
						// server's "desc" text.
						if (jsonObject.getInt("flat")==99) {
							ToastUtil.reLogin(mContext, true);
						} else {
							ToastUtil.show(mContext, jsonObject.getString("desc"));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(mContext, "网络错误，请退出重试");
			}
		});
		 // rq is null when the three-argument constructor was used, so the shared queue is fetched
		 // here.
		 if (rq == null) {
			 rq = VolleyHttp.getAppRequestQueue(mContext);
		}
		 rq.add(request);
	}
	//取消订单
	private void shanchu(long id) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The key is sent spelled exactly as the server expects, and state 2 is the same code
		// getView labels as cancelled.
		reMap.put("orederId", id);
		reMap.put("state", 2);
		reMap.put("reason", reason);
		LlJsonHttp request = new LlJsonHttp(mContext, Method.POST, "zm/ConfirmZmShopOrderServlet",
				reMap, new Response.Listener<String>(){
			@Override
			public void onResponse(String result) {
                 
				JSONObject jsonObject;
				try {
					Log.e("response",result);
					jsonObject = new JSONObject(result);
					if (jsonObject != null && jsonObject.has("flat") &&
							jsonObject.getInt("flat") == 0){
						// Position 0 and true are fixed values not tied to the cancelled row, and
						// l must be set before a cancel succeeds.
						l.onItemSelectedChanged(0, true);
			 			ToastUtil.show(mContext, jsonObject.getString("desc"));
					}   
					else {
						ToastUtil.show(mContext, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}	

				
			}
		}, new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(mContext, "网络错误");
			}
		});
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(mContext);
		}
		rq.add(request);
	}
	/**
	 * Replaces the list and redraws at once, unlike assigning items through the constructor.
	 */
	public void notiDataChange(List<ShopBillBean> listAll) {
		this.items=listAll;
		notifyDataSetChanged();
	}
	/**
	 * Caches a row's views so binding skips repeated findViewById calls.
	 */
	final class ViewHolder {
		
		TextView item_name;
		
		ImageView imageView1;
		
		LinearLayout relativeLayout8;
		
		TextView item_time;
		
		TextView item_num;
		
		TextView item_price;
		
		TextView item_start;
		//删除
		TextView item_quxiao;
		//抽奖
		TextView item_zhifu;
		//晒单
		TextView tv_pingjia;
	}
}
