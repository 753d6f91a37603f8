/*
 * Fills a product list with rows that show each NearLifeBean's name, image, discounted price and
 * count, plus add and remove buttons. A tap on either button first checks isopen and then the
 * stored qianyueid. A closed shop gets a notice dialog and a missing qianyueid opens
 * LoginActivity. Otherwise the local LitePal Gouwuche table is queried for a row with the same
 * proid and qianyueid, and the result goes to the ItemSelectedListener1 as action 1 (add) or 2
 * (remove), along with ISDPLZ and ISGRLZ. Those two role values start at -1 and are filled in
 * later by the asynchronous POST in IsJiaose. The listener has to be set before any tap, because
 * the handlers call it directly.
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
import com.solnerio.app.bean.Gouwuche;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener1;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

/**
 * 附近产品列表适配器
 */
public class FujinshangjiaChanpinListAdapter extends BaseAdapter {

	private Context mContext;
	private List<NearLifeBean> mPutAwayList;
	private ItemSelectedListener1 l;
	protected ImageLoader imageLoader = null;
	private long whid;
	/**
	 * Shop-open flag: when false, both buttons are hidden and a tap shows the notice dialog
	 * instead of changing the cart.
	 */
	private boolean isopen;
	private RequestQueue rq;
	private int num = 0;
	/**
	 * Role values from the server. -1 means not fetched yet or absent from the response, and
	 * IsJiaose replaces them when its reply arrives.
	 */
	private int ISDPLZ = -1, ISGRLZ = -1;

	/**
	 * Leaves the list and the request queue unset. A list must be supplied through notiDataChange
	 * before getCount is called, and IsJiaose creates the queue on demand.
	 */
	public FujinshangjiaChanpinListAdapter(Context context) {
		mContext = context;
	}

	/**
	 * The given list is used as is, not copied, so changes made by the caller show up after
	 * notifyDataSetChanged.
	 */
	public FujinshangjiaChanpinListAdapter(Context context,
			List<NearLifeBean> putAwayList, long qianyueid, boolean isopen) {
		mContext = context;
		this.mPutAwayList = putAwayList;
		this.whid = qianyueid;
		this.isopen = isopen;
		rq = VolleyHttp.getAppRequestQueue(context);

	}

	public int getCount() {
		return mPutAwayList.size();
	}

	public Object getItem(int position) {
		return mPutAwayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		NearLifeBean mPutAwayBean;
		ViewHolder holder = null;
		mPutAwayBean = mPutAwayList.get(position);

		// A row is inflated and its views looked up only once. Recycled rows reuse the ViewHolder
		// stored as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			mPutAwayBean = mPutAwayList.get(position);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_fujinshangjia_chanpin, null);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.editText1 = (TextView) convertView
					.findViewById(R.id.editText1);
			holder.button1 = (Button) convertView.findViewById(R.id.button1);
			holder.item_list_add_bu_del = (Button) convertView
					.findViewById(R.id.item_list_add_bu_del);
			holder.tv_price = (TextView) convertView
					.findViewById(R.id.tv_price);
			holder.tv_price1 = (TextView) convertView
					.findViewById(R.id.tv_price1);
			holder.tv_price2 = (TextView) convertView
					.findViewById(R.id.tv_price2);
			holder.img = (ImageView) convertView.findViewById(R.id.img);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 名称
		if (StringUtil.isNotEmpty(mPutAwayBean.getName())) {
			holder.tv_name.setText(mPutAwayBean.getName());
		} else {
			holder.tv_name.setText("");
		}

		// The same drawable serves as placeholder and as error image. fit plus centerCrop scale
		// the picture to the ImageView's size, and tag(this) groups all of this adapter's image
		// loads so they can be paused or cancelled together.
		Picasso.with(mContext)//
				.load(mPutAwayBean.getReduceurl())//
				.placeholder(R.drawable.projecticon_01)//
				.error(R.drawable.projecticon_01).fit().centerCrop()//
				.tag(this)//
				.into(holder.img);

		// 价格
		holder.tv_price.setText("¥"
				+ String.valueOf(mPutAwayBean.getDisprice()));

		// INVISIBLE rather than GONE keeps the space these two price views take, so the row layout
		// does not shift.
		holder.tv_price1.setVisibility(View.INVISIBLE);
		holder.tv_price2.setVisibility(View.INVISIBLE);
		holder.editText1.setText(String.valueOf(mPutAwayBean.getNums1()));

		if (isopen) {
			holder.button1.setVisibility(View.VISIBLE);
			holder.item_list_add_bu_del.setVisibility(View.VISIBLE);
		} else {
			holder.button1.setVisibility(View.INVISIBLE);
			holder.item_list_add_bu_del.setVisibility(View.INVISIBLE);
		}

		// 添加
		final NearLifeBean finalMPutAwayBean = mPutAwayBean;
		// New listeners are attached on every bind so that a recycled row captures the current
		// position and bean.
		holder.button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isopen) {
					if (ShopSP.getQianyueid(mContext) > 0) {
						// The role request is sent only while both values are still -1. Because it
						// is asynchronous, this tap still passes the current values, -1 on a first
						// tap.
						if(ISDPLZ==-1&&ISGRLZ==-1){
							IsJiaose();
						}

						// Starting with "1 = 1" lets every condition be appended with " and ". For
						// id 12 and qianyueid 5 this gives "1 = 1  and proid = '12' and
						// qianyueid = '5'".
						StringBuilder sql = new StringBuilder(" 1 = 1 ");

						sql.append(" and proid = '")
								.append(finalMPutAwayBean.getId()).append("'")
								.append(" and qianyueid = '")
								.append(ShopSP.getQianyueid(mContext))
								.append("'");
						List<Gouwuche> gouList = LitePal.findAll(Gouwuche.class);
						gouList = LitePal.where(sql.toString()).find(
								Gouwuche.class);
						// The boolean says whether the product is already in the cart, so the
						// listener can choose between adding a new row and raising the count. For
						// example, an existing row gives (position, 1, true, roles).
						if (gouList.size() > 0) {// 有数据
							int num = 1;
							l.onItemSelectedChanged(position, num, true,ISDPLZ,ISGRLZ);
						} else {
							int num = 1;
							boolean flag = false;
							l.onItemSelectedChanged(position, num, flag,ISDPLZ,ISGRLZ);
						}

					} else {
						Intent intent = new Intent();
						intent.setClass(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					}

				} else {
					tishi();
				}
			}
		});

		// 删除
		holder.item_list_add_bu_del.setOnClickListener(new View.OnClickListener() {
			@Override
					public void onClick(View v) {
						if (isopen) {
							if (ShopSP.getQianyueid(mContext) > 0) {
								// 查询购物车中是否已有此商品
								StringBuilder sql = new StringBuilder(
										" 1 = 1 ");
								// This lookup matches on the product id and the same
								// qianyueid condition used when adding.
								sql.append(" and proid = '")
										.append(finalMPutAwayBean.getId())
										.append("'")
										.append(" and qianyueid = '")
										.append(ShopSP.getQianyueid(mContext))
										.append("'");
								List<Gouwuche> gouList = DataSupport.where(
										sql.toString()).find(Gouwuche.class);
								// Removal is reported only for a product that has a cart row. With
								// no row the tap ends in a toast and the listener is not called.
								if (gouList.size() > 0) {// 有数据
									int num = 2;
									l.onItemSelectedChanged(position, num,
											true,ISDPLZ,ISGRLZ);
								} else {
									ToastUtil.show(mContext,"产品数量不能小于0!");
								}

							} else {
								Intent intent = new Intent();
								intent.setClass(mContext, LoginActivity.class);
								mContext.startActivity(intent);
							}
						} else {
							tishi();
						}
					}
				});

				// A tap anywhere on the row reports only the position, separately from the two
				// buttons.
				convertView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						l.onItemClicked(position);
					}
				});

				return convertView;
			}


	/** 获取角色信息 */
	public void IsJiaose() {

		// Created here for adapters built with the one-argument constructor, which sets no queue.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(mContext);
		}

		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(mContext,
				Request.Method.POST, "zm/RoleDisplayServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success. obj holds nested JSON as a string, and each
							// role key missing from it resets that role to -1. flat 99 asks the
							// user to log in again, and any other code shows the server's desc
							// text.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								if (obj.has("ISDPLZ")) {
									ISDPLZ = obj.getInt("ISDPLZ");
								} else {
									ISDPLZ = -1;

								}

								if (obj.has("ISGRLZ")) {
									ISGRLZ = obj.getInt("ISGRLZ");
								} else {
									ISGRLZ = -1;
								}
							} else {
								if (jsonObject.getInt("flat") == 99) {// 重新登录
									ToastUtil.reLogin(
											mContext, true);
								} else {
									String desc = jsonObject
											.getString("desc");
									ToastUtil.show(
											mContext, desc);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil
								.show(mContext,
										"网络开小车了，请重试!");
					}
				});
		// The shared tag lets every pending request with it be cancelled through the queue's
		// cancelAll.
		request.setTag("tag");
		rq.add(request);
	}

	final class ViewHolder {
		public TextView tv_name, editText1;
		public TextView tv_price;
		public TextView tv_price1;
		public TextView tv_price2;
		public TextView tv_xiaoliang;
		private ImageView img;
		private Button button1, item_list_add_bu_del;
	}

	/**
	 * Only the list reference is swapped. The caller still has to call notifyDataSetChanged to
	 * redraw.
	 */
	public void notiDataChange(List<NearLifeBean> all) {
		mPutAwayList = all;
	}

	public void setOnItemSelectedChangeListener(ItemSelectedListener1 l) {
		this.l = l;
	}

	public void setRequestQueue(RequestQueue requeue) {
		imageLoader = new ImageLoader(requeue, VolleyHttp.getImgCache());

	}

	/**
	 * The negative button has an empty handler, so tapping it just dismisses the dialog.
	 */
	private void tishi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("提示");
		builder.setMessage("该店铺未正常营业！");
		builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});

		// create and show the alert dialog
		AlertDialog dialog = builder.create();
		dialog.show();
	}

}
