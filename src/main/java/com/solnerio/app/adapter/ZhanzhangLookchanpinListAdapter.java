/*
 * Backs a product list: each row shows a product's name, door price, spec, stock, sales and
 * picture, plus buttons that act on that product. The shelf and delete buttons each open a
 * confirmation dialog, and the positive button posts a request through the shared Volley queue.
 * When a reply carries flat equal to 0, the row position goes to the ItemSelectedListener given to
 * setOnItemSelectedChangeListener, so that listener must be set before rows are clicked or replies
 * arrive. Other row buttons start activities, passing product fields and the constructor's whid as
 * extras.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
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

public class ZhanzhangLookchanpinListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<NearLifeBean1> nearLifeBeans;
	private OnDifferentItemClickListener mOnDifferentItemClickListener;
	private RequestQueue rq;
	protected ImageLoader imageLoader = null;
	private final String MONEY_FLAG = "¥";

	/**
	 * Leaves the list null, so getCount reports zero rows until setNlbList or notiDataChange
	 * supplies one, and whid stays 0.
	 */
	public ZhanzhangLookchanpinListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		rq = VolleyHttp.getAppRequestQueue(context);
	}

	public ZhanzhangLookchanpinListAdapter(Context context,
			List<NearLifeBean1> nearLifeBeans, long whid) {
		this.context = context;
		// Keeps the caller's list reference rather than a copy, so later edits to that list show
		// up on the next redraw.
		this.nearLifeBeans = nearLifeBeans;
		inflater = LayoutInflater.from(context);
		this.whid = whid;
		rq = VolleyHttp.getAppRequestQueue(context);
	}

	@Override
	public int getCount() {
		// A null list counts as an empty adapter instead of throwing.
		return nearLifeBeans == null ? 0 : nearLifeBeans.size();
	}

	@Override
	public Object getItem(int position) {
		// The position must lie inside the current list or List.get throws.
		return nearLifeBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so they shift when the list is reordered.
		return position;
	}

	/**
	 * Warehouse id forwarded to the stock activity; it is 0 when the one-argument constructor was
	 * used.
	 */
	private long whid;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		NearLifeBean1 tempItem = null;
		// Only freshly inflated rows look up their child views; recycled rows reuse the holder
		// stored as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			tempItem = nearLifeBeans.get(position);
			convertView = inflater.inflate(R.layout.item_gongyingshang_chanpinlist, null);
			holder.item_name = (TextView) convertView.findViewById(R.id.item_name);
			holder.but_shanchu = (Button) convertView.findViewById(R.id.but_shanchu);
			holder.item_start1 = (TextView) convertView.findViewById(R.id.item_start1);
			holder.item_price = (TextView) convertView.findViewById(R.id.item_price);
			holder.item_kucun2 = (TextView) convertView.findViewById(R.id.item_kucun2);
			holder.item_xiaoliang = (TextView) convertView.findViewById(R.id.item_xiaoliang);
			holder.item_xiaoliang1 = (TextView) convertView.findViewById(R.id.item_xiaoliang1);
		    holder.item_kucun1 = (TextView) convertView.findViewById(R.id.item_kucun1);
			holder.item_kucun3 = (TextView) convertView.findViewById(R.id.item_kucun3);
			holder.item_renzheng = (TextView) convertView.findViewById(R.id.item_renzheng);
			holder.imageView1 = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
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
		// INVISIBLE rather than GONE keeps the view's space in the row layout.
		holder.item_kucun2.setVisibility(View.INVISIBLE);
		// The label names the action, not the current state: updown 0 shows 上架, and confirming
		// sends updown 1.
		if(tempItem.getUpdown()==0){
			holder.item_start1.setText("上架");
		}else{
			holder.item_start1.setText("下架");
		}
		// With no authorization URL, both badge views are hidden. Otherwise authstate 1 shows only
		// imageView2, and any other state hides it. item_renzheng is hidden in every branch.
		if (StringUtil.isEmpty(tempItem.getAuthurl())) {
			holder.item_renzheng.setVisibility(View.GONE);
			holder.imageView2.setVisibility(View.GONE);
		} else {
			if (tempItem.getAuthstate() == 0) {
				holder.item_renzheng.setVisibility(View.GONE);
				holder.imageView2.setVisibility(View.GONE);
			} else if (tempItem.getAuthstate() == 1) {
				holder.item_renzheng.setVisibility(View.GONE);
				holder.item_renzheng.setText("招商信息");
				holder.imageView2.setVisibility(View.VISIBLE);
			} else {
				holder.item_renzheng.setVisibility(View.GONE);
				holder.item_renzheng.setText("招商信息");
				holder.imageView2.setVisibility(View.GONE);
			}
		}
		// The final copy exists so the click listeners can capture the item.
		final NearLifeBean1 finalTempItem = tempItem;
		holder.item_start1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog gets the item captured at bind time, so a later recycle of this row
				// does not change which product is toggled.
				showDialog(position, finalTempItem);
			}
				
		});
		// For example, disprice 12.5 displays as 门市价:¥12.5.
		holder.item_price.setText("门市价:" + MONEY_FLAG + tempItem.getDisprice());
		holder.item_xiaoliang.setText("规格：" + tempItem.getGuige());
		holder.item_xiaoliang1.setText("库存：" + tempItem.getNums());
		holder.item_kucun1.setText("销量：" + tempItem.getXiaoliang());

		// Picasso shows the placeholder while loading and on failure, crops to the view's size,
		// and tags the request with the context so it can be paused or cancelled per screen.
		Picasso.with(context)
				.load(tempItem.getReduceurl())
				.placeholder(R.drawable.projecticon_01)
				.error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(context).into(holder.imageView1);// 设置远程图片
		// The stock button is hidden on each bind; if shown, its click opens the stock screen with
		// whid, product id and unit.
		holder.item_kucun3.setVisibility(View.GONE);
		holder.item_kucun3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent in = new Intent();
				in.setClass(context, WeihuchanpingKucunActivity.class);
				in.putExtra("whid", whid);
				in.putExtra("prodid", finalTempItem.getId());
				in.putExtra("unit", finalTempItem.getUnit());
				context.startActivity(in);
			}
		});
		
		
		holder.item_renzheng.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// State 0 opens the authorization form with just the product id. Every other state
				// opens the viewer with the full authorization details.
				if (finalTempItem.getAuthstate() == 0) {
					Intent intent = new Intent();
					intent.putExtra("prodid", finalTempItem.getId());
					intent.setClass(context, ChanpinShouquanrenzhengActivity.class);
					context.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.putExtra("area", finalTempItem.getArea());
					intent.putExtra("thid", finalTempItem.getThid());
					intent.putExtra("prodid", finalTempItem.getId());
					intent.putExtra("authstate", finalTempItem.getAuthstate());
					intent.putExtra("enddate", finalTempItem.getEnddate());
					intent.putExtra("authurl", finalTempItem.getAuthurl());
					intent.putExtra("remark", finalTempItem.getRemark());
					intent.setClass(context, ChanpinShouquanChakanActivity.class);
					context.startActivity(intent);
				}
			}
		});
		holder.but_shanchu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialogshanchu(position, finalTempItem.getId(),finalTempItem.getName());
			}
		});
		// A tap on the row itself forwards only the position to the listener set through
		// setOnItemSelectedChangeListener.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				l.onItemClicked(position);
			}
		});
		return convertView;
	}

	/**
	 * Caches child view lookups per inflated row; getView fills only the fields whose ids it
	 * finds.
	 */
	class ViewHolder {
		TextView item_name;
		Button but_shanchu;
		TextView item_name1;
		TextView item_price;
		TextView item_kucun;
		TextView item_kucun1;
		TextView item_kucun2;
		TextView item_kucun3;
		// 查看更多
		TextView item_gengduo;
		TextView item_start,item_start1;
		ImageView imageView1;
		ImageView imageView2;
		TextView item_xiaoliang,item_xiaoliang1;
		TextView item_renzheng;
	}

	public void setNlbList(List<NearLifeBean1> list) {
		this.nearLifeBeans = list;
	}

	/**
	 * Builds a Volley ImageLoader over the shared image cache; the request queue used for posts
	 * stays the one taken in the constructor.
	 */
	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());
	}

	public void setonDifferentItemClickListener(OnDifferentItemClickListener l) {
		this.mOnDifferentItemClickListener = l;
	}

	public interface OnDifferentItemClickListener {
		public void onDifferentItemClickListener(int id, NearLifeBean bean);
	}

	/**
	 * Swaps the list reference just like setNlbList; the caller decides when the view redraws.
	 */
	public void notiDataChange(List<NearLifeBean1> mPutAway) {
		this.nearLifeBeans=mPutAway;
		
	}


	/**
	 * Receives row taps and success reports from the delete and shelf requests.
	 */
	private ItemSelectedListener l;

	public void setOnItemSelectedChangeListener(ItemSelectedListener l) {
		this.l = l;
	}
	
	/**
	 * The message appends the product name directly. Cancel only dismisses the dialog.
	 */
	private void showDialogshanchu(final int position, final long id, final String name) {
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("是否确定删除产品" + name)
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
	 * Posts the product id to the delete service. The row stays in this adapter's list; on success
	 * the listener is told the position so it can reload or remove it.
	 */
	private void shanchu(final int position, final long id, final String name) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", id);
		LlJsonHttp request = new LlJsonHttp(context, Method.POST, "ProdDeleteServlet", reMap, new Listener<String>() {

															@Override
															public void onResponse(String response) {
																try {
																	Log.e("response", response);
																	JSONObject jsonObject = new JSONObject(response);
																	// A reply without flat counts as failure and still
																	// toasts desc. If desc is missing, getString throws
																	// and the catch below takes over.
																	if (jsonObject != null && jsonObject.has("flat")
																			&& jsonObject.getInt("flat") == 0) {
																		l.onItemSelectedChanged(position, true);
																		ToastUtil.show(context,
																				jsonObject.getString("desc"));
																	} else {
																		ToastUtil.show(context,
																				jsonObject.getString("desc"));
																	}

																} catch (JSONException e) {
																	// A malformed reply is only logged, so the user sees
																	// no message.
																	e.printStackTrace();
																}
															}
														}, new ErrorListener() {

															@Override
															public void onErrorResponse(VolleyError arg0) {
																// Any Volley failure, such as a timeout or an HTTP
																// error, gives the same generic toast.
																ToastUtil.show(context, "网络错误");
															}
														});
		rq.add(request);

	}
	/**
	 * The wording follows the bean's current state: updown 0 asks to put the product on the shelf,
	 * anything else asks to take it off.
	 */
	private void showDialog(final int position, final NearLifeBean1 bean) {
		String st="";
		if(bean.getUpdown()==0){
			st="上架该产品！";
		}else{
			st="下架该产品！";
		}
		AlertDialog dialog = new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("是否确定" + st)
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
	private void jiedanOrjujue(final int position, final NearLifeBean1 bean) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", bean.getId());
		// Sends the opposite of the current state. For example, updown 1 posts updown 0, and any
		// value other than 0 is treated as on the shelf.
		if(bean.getUpdown()==0){
			reMap.put("updown", 1);
		}else{
			reMap.put("updown", 0);
		}
		LlJsonHttp request = new LlJsonHttp(context, Method.POST, "zm/ProdUpDownServlet", reMap, new Listener<String>() {

			@Override
			public void onResponse(String response) {
			
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						// The local bean flips only after the server confirms, so the next redraw
						// shows the new label and a failed request leaves it unchanged.
						if(bean.getUpdown()==0){
							bean.setUpdown(1);
						}else{
							bean.setUpdown(0);
						}
						// Reports the position captured when the row was bound; if the list
						// changed in between, it may point at another product.
						l.onItemSelectedChanged(position, true);
						ToastUtil.show(context,
								jsonObject.getString("desc"));
					} else {
						ToastUtil.show(context,
								jsonObject.getString("desc"));
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtil.show(context, "网络错误");
			}
		});
		rq.add(request);
		
	}
}
