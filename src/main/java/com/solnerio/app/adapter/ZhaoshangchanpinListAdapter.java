/*
 * Adapts a list of NearLifeBean1 items into rows of the item_zhaoshang_chanpinlist layout, reusing
 * inflated rows through a ViewHolder stored as the view tag. Tapping a row passes its position to
 * the ItemSelectedListener. Tapping the phone text opens a confirm dialog that dials the bean's
 * number. Tapping the certification text opens ChanpinShouquanChakanActivity with the bean's area,
 * end date, auth URL and remark. Confirm dialogs can also post delete or shelf-toggle requests to
 * the server on the Volley queue. When the server answers with "flat" 0, the listener's
 * onItemSelectedChanged is called with the row position.
 */
package com.solnerio.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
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
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaoshangchanpinListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Volley queue used by shanchu and jiedanOrjujue; only the three-argument constructor assigns
	 * it.
	 */
	private RequestQueue rq;
	private List<NearLifeBean1> nearLifeBeans;
	private LayoutInflater inflater;
	private  long whid;
	/**
	 * Currency sign placed before the discounted price in each row.
	 */
	private final String MONEY_FLAG = "¥";
	/**
	 * Built by setRequestQueue from the given queue and the image cache held by VolleyHttp; rows
	 * load their images with Picasso.
	 */
	protected ImageLoader imageLoader = null;
	/**
	 * Receives both row taps (onItemClicked) and success notices from the server calls
	 * (onItemSelectedChanged), so it has to be set before rows can be tapped.
	 */
	private  ItemSelectedListener itemSelectedListener;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	public interface OnDifferentItemClickListener {
		void onDifferentItemClickListener(int position, NearLifeBean bean);
	}
	/**
	 * Keeps the caller's list by reference, so later changes to that list show up on the next
	 * getView; also gets the app-wide request queue that network actions need.
	 */
	public ZhaoshangchanpinListAdapter(Context context,
			List<NearLifeBean1> nearLifeBeans, long whid) {
		super();
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(context);
		this.whid = whid;
		rq = VolleyHttp.getAppRequestQueue(context);
	}

	/**
	 * The list stays null here, so getCount returns 0 until setNlbList or notiDataChange supplies
	 * one.
	 */
	public ZhaoshangchanpinListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return nearLifeBeans == null ? 0 : nearLifeBeans.size();
	}
	@Override
	public Object getItem(int position) {
		return nearLifeBeans.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is simply its position, so ids are not stable when the list changes.
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// Declared final so the click listeners created below capture this row's bean; the
		// listeners are reassigned on every bind, so a recycled row never acts on the bean it
		// showed before.
		final NearLifeBean1 tempItem;
		if (view == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			view = inflater.inflate(R.layout.item_zhaoshang_chanpinlist, null);
			//上面品牌
			holder.item_name = (TextView) view
					.findViewById(R.id.item_name);
			holder.item_start1 = (TextView) view.findViewById(R.id.item_start1);//招商电话
			holder.item_price = (TextView) view.findViewById(R.id.item_price);//零售价
			holder.item_kucun2 = (TextView) view.findViewById(R.id.item_kucun2);//招商店铺
			holder.item_xiaoliang = (TextView)view.findViewById(R.id.item_xiaoliang);//标牌价
			holder.item_xiaoliang2 = (TextView)view.findViewById(R.id.item_xiaoliang2);//互惠返利
			holder.item_xiaoliang1 = (TextView)view.findViewById(R.id.item_xiaoliang1);//招商区域
			holder.item_renzheng = (TextView)view.findViewById(R.id.item_renzheng);
			holder.imageView1 = (ImageView)view.findViewById(R.id.imageView1);
			view.setTag(holder);
		} else {
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) view.getTag();
		}
		// An empty name is cleared explicitly so a recycled row does not keep the previous item's
		// name.
		if (StringUtil.isNotEmpty(tempItem.getName())) {
				holder.item_name.setText(tempItem.getName());
			} else {
				holder.item_name.setText("");
		}
		holder.item_kucun2.setText("招商店铺:"+ tempItem.getWarehousename());
		holder.item_price.setText(MONEY_FLAG + String.valueOf(tempItem.getDisprice()));//零售价
		holder.item_xiaoliang.setText("标牌价："+tempItem.getPrice());
		// The rebate view is hidden, yet its text is still filled: a discountfee fraction such as
		// 0.05 is scaled to about 5, rounded by keepTwoDecimal and followed by a percent sign.
		holder.item_xiaoliang2.setVisibility(View.GONE);
		holder.item_xiaoliang2.setText(DoubleUtil.keepTwoDecimal(tempItem.getDiscountfee()*100) +"%"+"的互惠返利");
		holder.item_xiaoliang1.setText("招商区域："+tempItem.getArea());
		// Tagging by context groups these loads so they can be paused or cancelled together;
		// loading into a reused ImageView replaces the request it had before, and the placeholder
		// covers both loading and failure.
		Picasso.with(context).load(tempItem.getReduceurl())
				.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
				.fit().centerCrop().tag(context).into(holder.imageView1);
		holder.item_start1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone(tempItem.getWhmobile());
			}
		});
		holder.item_renzheng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extras describe the authorisation the target activity shows; flag is passed
				// as the fixed value 2.
				Intent intent = new Intent();
				intent.putExtra("area",tempItem.getArea());
				intent.putExtra("enddate",tempItem.getEnddate());
				intent.putExtra("authurl",tempItem.getAuthurl());
				intent.putExtra("remark",tempItem.getRemark());
				intent.putExtra("flag",2);
				intent.setClass(context, ChanpinShouquanChakanActivity.class);
				context.startActivity(intent);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the position is passed, so the listener must look the bean up in its own
				// copy of the list.
				itemSelectedListener.onItemClicked(position);
			}
		});
		return view;
	}
	/**
	 * Shows the number and asks for confirmation; the positive button fires ACTION_CALL, which
	 * dials straight away and needs the CALL_PHONE permission, while the negative button only
	 * dismisses.
	 */
	private void phone(final String phone) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("是否电话联系？");
		builder.setMessage(phone);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + phone));
				context.startActivity(intent);
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		builder.create().show();
	}

	/**
	 * Confirmation step before shanchu; the id and name are captured so the request refers to the
	 * item shown in the prompt.
	 */
	private void showDialogshanchu(final int position, final long id, final String name) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage("是否确定删除产品" + name)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						shanchu(position,id,name);
					}
				}).create();
		dialog.show();
	}
	/**
	 * The prompt follows the bean's current updown value: 0 asks to put the product on the shelf,
	 * any other value asks to take it off.
	 */
	private void showDialog(final int position, final NearLifeBean1 bean) {
		String st;
		if (bean.getUpdown()==0){
			st="上架该产品！";
		}else{
			st="下架该产品！";
		}

		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle("提示").setMessage("是否确定" + st)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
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
	 * Posts the product id to ProdDeleteServlet. A response with "flat" equal to 0 counts as
	 * success and notifies the listener. The server's desc text is toasted in both cases. A JSON
	 * parse failure is only printed, and a transport error shows a network-error toast.
	 */
	private void shanchu(final int position, long id, final String name) {
		Map<String, Object> reMap=new HashMap<String, Object>();
		reMap.put("id",id);
		LlJsonHttp request = new LlJsonHttp(context, Request.Method.POST, "ProdDeleteServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Log.e("response",response);
					JSONObject jsonObject = new JSONObject(response);
					if (null != jsonObject && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						itemSelectedListener.onItemSelectedChanged(position,true);
						ToastUtil.show(context,jsonObject.getString("desc"));
					} else {
						ToastUtil.show(context,jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(context,"网络错误");
			}
		});
		rq.add(request);
	}
	/**
	 * Asks the server to set the opposite shelf state: a bean with updown 0 sends 1, and any other
	 * value sends 0.
	 */
	private void jiedanOrjujue(final int position, final NearLifeBean1 bean) {
		Map<String, Object> reMap=new HashMap<String, Object>();
		reMap.put("prodid",bean.getId());
		if (bean.getUpdown()==0){
			reMap.put("updown",1);
		}else{
			reMap.put("updown",0);
		}
		LlJsonHttp request = new LlJsonHttp(context, Request.Method.POST, "zm/ProdUpDownServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Log.e("response",response);
					JSONObject jsonObject = new JSONObject(response);
					if (null != jsonObject && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						// The local bean is flipped only after the server confirms, so the row
						// never shows a state the server rejected; the listener then refreshes
						// that position.
						if (bean.getUpdown()==0){
							bean.setUpdown(1);
						}else{
							bean.setUpdown(0);
						}
						itemSelectedListener.onItemSelectedChanged(position,true);
						ToastUtil.show(context,jsonObject.getString("desc"));
					} else {
						ToastUtil.show(context,jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(context,"网络错误");
			}
		});
		rq.add(request);
	}


	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder {
		// 头部品牌
		TextView item_name;
		TextView item_name1;
		TextView item_kucun1;
		TextView item_start1;//招商电话
		TextView item_kucun2;//招商店铺
		TextView item_xiaoliang;//标牌价
		TextView item_xiaoliang1;//招商区域
		TextView item_price;
		TextView item_renzheng;
		TextView item_kucun;
		TextView item_start;
		TextView item_xiaoliang2;//互惠返利
		ImageView imageView1;
		TextView item_kucun3;
		TextView item_gengduo;
		Button but_shanchu;
	}
	/**
	 * Replaces the list reference without calling notifyDataSetChanged, so the caller must trigger
	 * the refresh.
	 */
	public void setNlbList(List<NearLifeBean1> list) {
		this.nearLifeBeans = list;
	}

	public void setRequestQueue(RequestQueue requeue){
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}
	public void setonDifferentItemClickListener(OnDifferentItemClickListener listener) {
		mOnDifferentItemClickListener = listener;
	}


	/**
	 * Same effect as setNlbList: the reference is swapped and the list view is not refreshed from
	 * here.
	 */
	public void notiDataChange(List<NearLifeBean1> mPutAway) {
		nearLifeBeans = mPutAway;

	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener listener){
		itemSelectedListener = listener;
	}
}
