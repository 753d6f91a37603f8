/*
 * Shows a warehouse's products as list rows and lets the user change them on a server with Volley
 * POST requests. Each row shows name, price, spec, stock, sales and an image, and has a
 * list/delist toggle, a delete button and an apply-for-trace-code link. The user confirms each
 * server action in an AlertDialog first. A success reply (field "flat" equal to 0) is reported to
 * the ItemSelectedListener with the row position. Data enters through a constructor, setNlbList or
 * notiDataChange, and none of these redraws the list by itself.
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

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.bean.NearLifeBean1;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.shop.ShenqingSuyuanmaActivity;
import com.solnerio.app.shop.WeihuchanpingKucunActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YuantoucangchanpinListAdapter extends BaseAdapter {
	private final String MONEY_FLAG = "¥";
	private List<NearLifeBean1> nearLifeBeans;
	/**
	 * Warehouse id, passed unchanged as the "whid" extra to both activities started from a row.
	 */
	private long whid;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Queue for the delete and list/delist requests. Only the three-argument constructor assigns
	 * it.
	 */
	private RequestQueue rq;
    private OnDifferentItemClickListener mOnDifferentItemClickListener;
	private ItemSelectedListener itemSelectedListener;
	/**
	 * Assigned only by setRequestQueue. Row images are loaded with Picasso instead.
	 */
	protected ImageLoader imageLoader = null;
	
	/**
	 * Leaves the list null, so getCount reports 0 until setNlbList or notiDataChange supplies
	 * data.
	 */
	public YuantoucangchanpinListAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public YuantoucangchanpinListAdapter(Context context,
			List<NearLifeBean1> nearLifeBeans, long whid) {
		super();
		this.context = context;
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(context);
		this.whid = whid;
		this.rq = VolleyHttp.getAppRequestQueue(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty rather than failing.
		return nearLifeBeans == null ? 0 : nearLifeBeans.size();
	}
	@Override
	public Object getItem(int position) {
		return nearLifeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids follow list order, not product identity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		final NearLifeBean1 tempItem;
		// Inflate and cache the child views only for a new row. A recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_yuantoucang_chanpin,
					null);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.but_shanchu = (Button) convertView.findViewById(R.id.but_shanchu);
			holder.item_start1 = (TextView) convertView.findViewById(R.id.item_start1);
			holder.item_price = (TextView) convertView
					.findViewById(R.id.item_price);
			holder.item_kucun2 = (TextView) convertView.findViewById(R.id.item_kucun2);
			holder.item_xiaoliang = (TextView) convertView.findViewById(R.id.item_xiaoliang);
			holder.item_xiaoliang1 = (TextView) convertView.findViewById(R.id.item_xiaoliang1);
			holder.item_xiaoliang2 = (TextView) convertView.findViewById(R.id.item_xiaoliang2);
		
			holder.item_kucun1 = (TextView) convertView
					.findViewById(R.id.item_kucun1);
			holder.item_kucun3 = (TextView) convertView
					.findViewById(R.id.item_kucun3);
			holder.item_renzheng = (TextView) convertView
					.findViewById(R.id.item_renzheng);
			holder.imageView1 = (ImageView) convertView
					.findViewById(R.id.imageView1);
			holder.imageView2 = (ImageView) convertView
					.findViewById(R.id.imageView2);
			convertView.setTag(holder);
		} else {
			// The bean is read again for a recycled view, so the row shows the current position's
			// data, not the data it was built for.
			tempItem = nearLifeBeans.get(position);
			holder = (ViewHolder) convertView.getTag();
		} 

		if (StringUtil.isNotEmpty(tempItem.getName())) {
			holder.item_name.setText(tempItem.getName());
		} else {
			holder.item_name.setText("");
		}
		// 先隐藏
		holder.item_kucun2.setVisibility(View.INVISIBLE);
		// 状态：updown为0显示上架，否则显示下架
		if (tempItem.getUpdown() == 0) {
			holder.item_start1.setText("上架");
		} else {
			holder.item_start1.setText("下架");
		}
		// Every row shows the trace-code link and hides the second image, whatever the bean holds.
		holder.item_renzheng.setVisibility(View.VISIBLE);
		
		holder.item_renzheng.setText("申请溯源码");
		holder.imageView2.setVisibility(View.GONE);

		// Click listeners are set on every bind, so a recycled view acts on this call's position
		// and bean and not on an earlier row's.
		holder.item_start1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The label and the dialog text both follow updown: 0 shows the list text,
				// anything else the delist text.
				showDialog(position,tempItem);
				
			}
		});
		// Price is appended as-is after the currency sign, e.g. a price of 12.5 gives "零售价:¥12.5".
		holder.item_price.setText("零售价:" + MONEY_FLAG + tempItem.getPrice());
		holder.item_xiaoliang.setText("规格：" + tempItem.getGuige());
		// Both stock views get the same getNums value.
		holder.item_xiaoliang1.setText("库存：" + String.valueOf(tempItem.getNums()));
		holder.item_xiaoliang2.setText("库存：" + String.valueOf(tempItem.getNums()));
		holder.item_kucun1.setText("销量："
				+ String.valueOf(tempItem.getXiaoliang()));
		// Tagging the request with the context lets Picasso pause or cancel all of this screen's
		// loads together. The placeholder also covers a failed or missing URL.
		Picasso.with(context)
		.load(tempItem.getReduceurl())
        .placeholder(R.drawable.projecticon_01)
        .error(R.drawable.projecticon_01)
        .fit()
        .centerCrop()
        .tag(context)
        .into(holder.imageView1);
		// 库存查看
		holder.item_kucun3.setVisibility(View.GONE);
		// The stock view is hidden, but its listener would open the inventory screen with whid,
		// product id and unit.
		holder.item_kucun3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(context, WeihuchanpingKucunActivity.class);
				in.putExtra("whid", whid);
				in.putExtra("prodid", tempItem.getId());
				in.putExtra("unit", tempItem.getUnit());
				context.startActivity(in);
			}
		});
		// 认证点击事件
		holder.item_renzheng.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Passing the whole bean as an extra requires NearLifeBean1 to be Serializable or
				// Parcelable.
				intent.putExtra("bean", tempItem);
				intent.putExtra("whid", whid);
				intent.setClass(context, ShenqingSuyuanmaActivity.class);
				context.startActivity(intent);
			}
		});
		holder.but_shanchu.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogshanchu(position, tempItem.getId(),
						tempItem.getName());
				
			}
		});
		// A row tap forwards only its position, so itemSelectedListener must be set through
		// setOnItemSelectedChangeListener before the user can tap.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemSelectedListener.onItemClicked(position);
			}
		});
		return convertView;
	}
	/**
	 * Asks for confirmation with the product name in the message. Only the confirm button sends
	 * the delete. Cancel just closes the dialog.
	 */
	private void showDialogshanchu(final int position,final long id,final String name) {
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage("是否确定删除产品"+name)
		.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				shanchu(position,id,name);
			}
		}).create();
		dialog.show();
	}
	/**
	 * Asks for confirmation of the list or delist action chosen by the bean's current updown, and
	 * sends jiedanOrjujue only on confirm.
	 */
	private void showDialog(final int position,final NearLifeBean1 bean) {
		String st = "";
		if (bean.getUpdown() == 0) {
			st = "上架该产品！";
		}else{
			st = "下架该产品！";
		}
		AlertDialog dialog = new AlertDialog.Builder(context)
		.setTitle("提示")
		.setMessage("是否确定" + st)
		.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				jiedanOrjujue(position, bean);
			}
		}).create();
		dialog.show();
	}
	/**
	 * Posts the product id to ProdDeleteServlet. On success it notifies the listener with
	 * (position, true) but leaves nearLifeBeans unchanged.
	 */
	private void shanchu(final int position,final long id,final String name) {
		Map<String, Object> reMap=new HashMap<String, Object>();
		reMap.put("id", id);
		LlJsonHttp request=new LlJsonHttp(context,Method.POST,
				"ProdDeleteServlet"
				, reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(
									response);
							// Only a "flat" of 0 counts as success. Either way the server's "desc"
							// text is toasted, and a reply without "desc" throws JSONException,
							// which is only logged.
							if (jsonObject != null
									&& jsonObject
									.has("flat")
									&& jsonObject
									.getInt("flat") == 0) {
								itemSelectedListener
								.onItemSelectedChanged(
										position,
										true);
								// 提示操作成功
								ToastUtil
								.show(context,
										jsonObject
										.getString("desc"));

							} else {
								ToastUtil
								.show(context,
										jsonObject
										.getString("desc"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(
								VolleyError volleyError) {
							// A transport failure shows a generic network-error toast and changes
							// nothing.
							ToastUtil.show(context, "网络错误");
						}
					});
				rq.add(request);
	}
	/**
	 * Sends the opposite of the bean's updown to ProdUpDownServlet. For example, updown 0 sends
	 * {prodid, updown: 1}, and on success the bean becomes 1, so the next bind shows the delist
	 * label.
	 */
	private void jiedanOrjujue(final int position,final NearLifeBean1 bean) {
		Map<String, Object> reMap=new HashMap<String, Object>();
		reMap.put("prodid", bean.getId());
		if (bean.getUpdown() == 0) {
			reMap.put("updown", 1);
		} else {
			reMap.put("updown", 0);
		}
		LlJsonHttp request=new LlJsonHttp(context,Method.POST,
				"zm/ProdUpDownServlet"
				, reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response){
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(
									response);
							if (jsonObject != null
									&& jsonObject
									.has("flat")
									&& jsonObject
									.getInt("flat") == 0) {
								// The local flag flips only after the server accepts, so a failed
								// or rejected request leaves the row as it was.
								if (bean.getUpdown() == 0) {
									bean.setUpdown(1);
								} else {
									bean.setUpdown(0);
								}
								// Reports (position, true) after the bean is updated, so a redraw
								// triggered by the listener already sees the new state.
								itemSelectedListener
								.onItemSelectedChanged(
										position,
										true);
								// 提示操作成功
								ToastUtil
								.show(context,
										jsonObject
										.getString("desc"));

							} else {
								ToastUtil
								.show(context,
										jsonObject
										.getString("desc"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}},
					new Response.ErrorListener() {
						@Override
						public void onErrorResponse(
								VolleyError volleyError) {
							ToastUtil.show(context, "网络错误");
						}
					});
				rq.add(request);
	}
	/**
	 * Caches the row's child views so findViewById runs once per inflated row. getView never
	 * assigns several fields.
	 */
	class ViewHolder {
		TextView item_name;
		Button but_shanchu;
		TextView item_name1;
		TextView item_kucun2;
		TextView item_xiaoliang;
		TextView item_xiaoliang1;
		TextView item_xiaoliang2;
		TextView item_start;
		TextView item_start1;
		TextView item_price;
		TextView item_kucun;
		TextView item_kucun1;
		TextView item_kucun3;
		TextView item_renzheng;
		TextView item_gengduo;
		ImageView imageView1,imageView2;
		
	}

	/**
	 * Replaces the list reference without notifyDataSetChanged, so the ListView refreshes only
	 * when that is called.
	 */
	public void setNlbList(List<NearLifeBean1> list) {
		this.nearLifeBeans = list;
	}
    
	/**
	 * Builds a Volley ImageLoader on the given queue and the shared image cache. It does not set
	 * rq.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

    /**
     * Listener to dispatch different item click event.
     */
    public static interface OnDifferentItemClickListener {
        /**
         * Receives a position and a NearLifeBean, not the NearLifeBean1 rows this adapter holds.
         */
        public void onDifferentItemClickListener(int position,NearLifeBean NearLifeBean);
    }
    
	/**
	 * Stores the listener. Nothing in getView calls it.
	 */
	public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
		this.mOnDifferentItemClickListener = l;
	}

	/**
	 * Same as setNlbList: it swaps the list reference and does not notify observers.
	 */
	public void notiDataChange(List<NearLifeBean1> mPutAway) {
		nearLifeBeans =mPutAway;
	}
	/**
	 * Must be called before any row tap or successful request, since both call this listener.
	 */
	public void setOnItemSelectedChangeListener( ItemSelectedListener itemSelectedListener) {
		this.itemSelectedListener = itemSelectedListener;
	}

}
