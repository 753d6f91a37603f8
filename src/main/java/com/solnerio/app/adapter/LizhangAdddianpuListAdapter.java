/*
 * Binds HangjialishouBean shop records to rows of item_lizhang_adddianpulist: name, a Picasso
 * image, address, sharemoney and a status block whose buttons depend first on state and then on
 * isauth. Buttons start other screens with the row's whid or mobile as extras. The tv_shangxiajia
 * click handler goes through tishi2, a confirm dialog, and on confirm Shenghe posts whid and the
 * target working value to zm/ShopOnOffServlet. A reply flat of 0 is passed on as
 * onItemSelectedChanged(1, true) to the listener. The Volley queue in rq comes from VolleyHttp,
 * either in the list constructor or lazily in Shenghe.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.HangjialishouBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.LizhanghelpDianzhangShimingrenzhengActivity;
import com.solnerio.app.shop.ShangchuanZizhiActivity;
import com.solnerio.app.shop.YundianLookdingdanActivity;
import com.solnerio.app.shop.ZhanzhangLookChanpinListActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LizhangAdddianpuListAdapter extends BaseAdapter {
	private List<HangjialishouBean> mPutAwayList;
	protected ImageLoader imageLoader = null;
	private Context mContext;
	private ItemSelectedListener l;
	/**
	 * Queue used by Shenghe; set by the two-argument constructor, or created on the first Shenghe
	 * call when the one-argument constructor was used.
	 */
	private RequestQueue rq;

	public LizhangAdddianpuListAdapter(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public LizhangAdddianpuListAdapter(Context mContext, List<HangjialishouBean> mPutAway) {
		this.mContext = mContext;
		mPutAwayList = mPutAway;
		// Only this constructor fetches the queue; with the other one rq stays null until Shenghe
		// fills it.
		rq = VolleyHttp.getAppRequestQueue(mContext);
	}

	@Override
	public int getCount() {

		return mPutAwayList.size();
	}

	@Override
	public Object getItem(int position) {

		return mPutAwayList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Read for every bind; the repeat inside the inflate branch gets the same element.
		HangjialishouBean mPutAwayBean = mPutAwayList.get(position);

		// Inflate and look up child views once per new row, caching them in the holder set as the
		// tag.
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);

			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_lizhang_adddianpulist, null);

			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.rl_state = (LinearLayout) convertView.findViewById(R.id.rl_state);
			holder.tvState = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tvState1 = (TextView) convertView.findViewById(R.id.tv_state1);
			holder.textView90 = (TextView) convertView.findViewById(R.id.textView90);
			holder.tv_shangxiajia = (TextView) convertView.findViewById(R.id.tv_shangxiajia);
			holder.tv_chanpin = (TextView) convertView.findViewById(R.id.tv_chanpin);
			holder.tv_dingdan = (TextView) convertView.findViewById(R.id.tv_dingdan);
			holder.textView91 = (TextView) convertView.findViewById(R.id.textView91);
			holder.tv_zhuanye=(TextView) convertView.findViewById(R.id.tv_zhuanye);
			holder.img=(ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// An empty name falls back to tname.
		if(StringUtil.isNotEmpty(mPutAwayBean.getName())){
			holder.tv_name.setText(mPutAwayBean.getName());
		}else{
			holder.tv_name.setText(mPutAwayBean.getTname());
		}
		//网络图片
		Picasso.with(mContext)
		.load(mPutAwayBean.getReduisurl())
		.placeholder(R.drawable.projecticon_01)
		.error(R.drawable.projecticon_01)
		.fit().centerCrop().tag(this).into(holder.img);
		
		holder.tv_zhuanye.setText(mPutAwayBean.getAddress());
		// The sharemoney value gets a "+" prefix, so a value of 5 shows "+5".
		holder.textView91.setText("+"+String.valueOf(mPutAwayBean.getSharemoney()));
		// The label follows the current working value, and it matches the action text that tishi2
		// shows for the same value, because the click handler below maps working 1 to type 0.
		if (mPutAwayBean.getWorking() == 1) {
			holder.tv_shangxiajia.setText("客满下架");
			
		}else{
			holder.tv_shangxiajia.setText("上架引流");
		}

		// Each branch sets visibility on the status views itself, since a recycled row keeps
		// whatever the previous bind left. A state outside 0 to 3 matches no branch and leaves
		// these views and textView90 as they were.
		if (mPutAwayBean.getState() == 2) {
			holder.textView90.setText("资质不全");
			holder.tvState.setText("上传资质");
			holder.tvState.setVisibility(View.VISIBLE);
			holder.rl_state.setVisibility(View.VISIBLE);
			holder.tvState1.setVisibility(View.GONE);
			holder.tv_shangxiajia.setVisibility(View.GONE);
			holder.tv_chanpin.setVisibility(View.GONE);
			holder.tv_dingdan.setVisibility(View.GONE);

			// Final copy for the closure; the upload screen gets the shop's whid.
			final HangjialishouBean finalMPutAwayBean = mPutAwayBean;
			holder.tvState.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent in = new Intent();
					in.setClass(mContext, ShangchuanZizhiActivity.class);
					in.putExtra("whid", finalMPutAwayBean.getWhid());
					mContext.startActivity(in);
				}
			});

		} else if (mPutAwayBean.getState() == 1) {
			// 审核通过
			holder.rl_state.setVisibility(View.VISIBLE);
			holder.tvState.setVisibility(View.GONE);
			holder.tvState1.setVisibility(View.GONE);
			
			final HangjialishouBean finalMPutAwayBean = mPutAwayBean;
			holder.tv_shangxiajia.setVisibility(View.GONE);
			holder.tv_shangxiajia.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The request asks for the opposite of the current status: working 1 sends
					// type 0, and any other value sends type 1.
					if (finalMPutAwayBean.getWorking() == 1) {
						tishi2(0,finalMPutAwayBean.getName(),finalMPutAwayBean.getWhid());
					}else{
						tishi2(1,finalMPutAwayBean.getName(),finalMPutAwayBean.getWhid());
					}
				}
			});
			holder.tv_chanpin.setVisibility(View.GONE);
			holder.tv_chanpin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The product list screen is keyed by the shop's whid.
					Intent intent1 = new Intent(mContext, ZhanzhangLookChanpinListActivity.class);
					intent1.putExtra("whid", finalMPutAwayBean.getWhid());
					mContext.startActivity(intent1);
				}
			});
			holder.tv_dingdan.setVisibility(View.GONE);
			holder.tv_dingdan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, YundianLookdingdanActivity.class);
					intent.putExtra("title", "订单跟踪");
					intent.putExtra("whid", finalMPutAwayBean.getWhid());
					// The order screen receives a title, the whid and flag 1.
					intent.putExtra("flag", 1);
					mContext.startActivity(intent);
				}
			});
			holder.textView90.setText("审核通过");

		} else if (mPutAwayBean.getState() == 0) {
			// 驳回申请
			holder.rl_state.setVisibility(View.GONE);
			holder.tvState.setVisibility(View.GONE);
			holder.tvState1.setVisibility(View.GONE);
			holder.textView90.setText("驳回申请");
			holder.tv_shangxiajia.setVisibility(View.GONE);
			holder.tv_chanpin.setVisibility(View.GONE);
			holder.tv_dingdan.setVisibility(View.GONE);
		} else if (mPutAwayBean.getState() == 3) {
			// 待审核
			holder.tv_shangxiajia.setVisibility(View.GONE);
			holder.tv_chanpin.setVisibility(View.GONE);
			holder.rl_state.setVisibility(View.GONE);
			holder.tvState.setVisibility(View.GONE);
			holder.tvState1.setVisibility(View.GONE);
			holder.tv_dingdan.setVisibility(View.GONE);
			holder.textView90.setText("待审核");
		}
				
		// Runs after the state chain, so an unverified owner (isauth "0") overrides it: rl_state
		// and tvState1 become visible and the three action views are hidden, whatever the state.
		// tvState keeps the visibility the state branch gave it.
		if (mPutAwayBean.getIsauth().equals("0")) {
			 //没实名
			holder.rl_state.setVisibility(View.VISIBLE);
			holder.tvState1.setVisibility(View.VISIBLE);
			holder.tv_shangxiajia.setVisibility(View.GONE);
			holder.tv_chanpin.setVisibility(View.GONE);
			holder.tv_dingdan.setVisibility(View.GONE);
			
			final HangjialishouBean finalMPutAwayBean = mPutAwayBean;
			// Reassigned on each bind so the verification screen gets the mobile of the row now
			// shown.
			holder.tvState1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(mContext, LizhanghelpDianzhangShimingrenzhengActivity.class);
					in.putExtra("mobile", finalMPutAwayBean.getMobile());
					mContext.startActivity(in);
				}
			});
		}

		// Rebuilt on every bind so a recycled row reports its current position.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				l.onItemClicked(position);
			}
		});

		return convertView;

	}

	final class ViewHolder {
		public TextView tv_name;
		public LinearLayout rl_state;
		public TextView tvState;
		public TextView tvState1;
		public TextView tvNeirong;
		public TextView tv_shangxiajia;
		public TextView tv_chanpin;
		public TextView tv_dingdan;
		public TextView textView90;
		public TextView textView91;
		public TextView tv_jibie;
		public TextView tv_zhuanye;
		public ImageView img;
		

	}

	/**
	 * Swaps the list reference only; notifyDataSetChanged is not called here.
	 */
	public void notiDataChange(List<HangjialishouBean> mPutAway) {
		this.mPutAwayList = mPutAway;
	}


	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}


	/**
	 * Builds a Volley ImageLoader on the given queue with VolleyHttp's shared image cache.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	// 上下架

	private void tishi2(final int type, String name, long whid) {
		// Type 0 picks the first status text and any other type the second; the message puts the
		// shop name and that text together.
		String str = "";
		if (type == 0) {
			str = "客满下架";
		} else
			str = "上架引流";

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("是否确定将店铺" + name + "营业状态改为" + str);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

				// The confirm button passes the same type and whid on to Shenghe; the cancel
				// button does nothing, and the dialog simply closes.
				Shenghe(type, whid);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {

			}
		});
		builder.create().show();

	}
	/**
	 * 修改店铺营业状态
	 */
	private void Shenghe(final int type, long whids) {
		// Request body: whid identifies the shop, and working carries the target status that
		// tishi2 received.
		Map<String, Object> reMap = new HashMap<String, Object>();

		// Lazily creates the queue when the adapter was built without a list.
		if(rq==null){
			rq=VolleyHttp.getAppRequestQueue(mContext);
		}

		reMap.put("whid", whids);
		reMap.put("working", type);

		// POSTs through LlJsonHttp to the relative path; the reply arrives as a raw String.
		LlJsonHttp request = new LlJsonHttp(mContext, Method.POST, "zm/ShopOnOffServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							
							JSONObject jsonObject=new JSONObject(response);
							Log.e("response", response);
							
							// flat 0 means success: the desc is shown and the listener gets
							// onItemSelectedChanged(1, true). flat 99 sends the user to log in
							// again, and any other flat shows desc. A reply without flat fails the
							// first test, then getInt throws in the else-if, and the catch only
							// prints the trace, so no toast is shown.
							if(jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat")==0){
								ToastUtil.show(mContext, jsonObject.getString("desc"));
								l.onItemSelectedChanged(1, true);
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
					public void onErrorResponse(VolleyError arg0) {
						// Any Volley failure shows one fixed message, and nothing else changes.
						ToastUtil.show(mContext, "网络错误，请退出重试");

					}
				});

		// Enqueues the request; Volley delivers both callbacks on the main thread, so they can
		// touch views and show toasts.
		rq.add(request);

	}

}
