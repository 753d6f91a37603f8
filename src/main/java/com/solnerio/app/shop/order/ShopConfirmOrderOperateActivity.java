/*
 * Loads the orders whose ids arrive in the "oids" extra, lets the shop confirm them, and then
 * hands the server's answer to a result screen. onCreate calls findAndSetOn, which calls loadData.
 * loadData posts the ids to shop/SaoErWeiOrderServlet and fills list, nBean, sb and the four money
 * totals from the reply. update then shows the last parsed order. Tapping queren calls
 * confirmOrders, which needs list and sb from a successful load. It sends the joined ids to
 * shop/ErWeiConfirmOrder and opens a single-order or multi-order screen. A second path runs
 * through onActivityResult with request code 5: it sets flag, shows the money popup, and the
 * popup's OK callback calls confirmOrders.
 */
package com.solnerio.app.shop.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.adapter.OrderSubscribeAdapter;
import com.solnerio.app.bean.Order;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.ShowOrderMoneyPop;
import com.solnerio.app.view.XListView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopConfirmOrderOperateActivity extends Activity implements View.OnClickListener, ItemSelectedListener, ButtonOkClickedListener {
	private SolnerioApplication app;
	// 创建RequestQueue对象
	private RequestQueue rq;
	// 图片加载类
	protected ImageLoader imageLoader = null;

	private int page = 0;
	// 拼接待确认的订单号，以逗号分隔
	private StringBuilder sb;
	/**
	 * Orders from the latest successful load. It stays null until a reply holds at least one
	 * entry, and confirmOrders refuses to run while it is null or empty.
	 */
	private List<Order> list;
	/**
	 * Last order parsed by loadData. update, confirmOrders and queren all read its isshift, so
	 * with several orders the value comes from the final entry.
	 */
	private Order nBean;

	private Button btn_submit;
	private LoadingDialog mLoadingDialog;
	private OrderSubscribeAdapter mOrderSubscribeAdapter;
	private XListView mXListView;
	/**
	 * chumoney, daomoney, yinmoney and linMoney are filled only by a successful load. queren
	 * passes them to ShowOrderMoneyPop.
	 */
	private double chumoney;
	private String oids;
	private double daomoney;
	private double yinmoney;
	private String congfirmedOderIds;
	private ShowOrderMoneyPop pop;
	private double linMoney;
	private int isshow;
	ImageView imageView;
	TextView tvSpecName;
	TextView tvBelievertime;
	TextView tvPrice;
	TextView tvValidated;
	TextView tvNums;
	TextView textView10;
	TextView tvZheKou;
	private Button queren;
	/**
	 * Set only from the "flag" boolean returned for request code 5. queren shows the money popup
	 * only when it is true.
	 */
	private boolean flag = false;
	private RelativeLayout realtabcontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_confirm_order_operate);
		app = (SolnerioApplication) getApplication();
		// Sent unchanged as the "orders" field of the load request.
		oids = getIntent().getStringExtra("oids");
		sb = new StringBuilder("");
		findAndSetOn();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void findAndSetOn() {
		findViewById(R.id.back_btn).setOnClickListener(this);
		findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
		btn_submit = (Button) findViewById(R.id.submitBtn);
		// The submit button is never shown, but queren still uses it as the anchor view for the
		// popup.
		btn_submit.setVisibility(View.INVISIBLE);
		btn_submit.setOnClickListener(this);
		queren = (Button) findViewById(R.id.queren);
		queren.setOnClickListener(this);
		((TextView) findViewById(R.id.top_name)).setText(" 订单详情");
		realtabcontent = (RelativeLayout) findViewById(R.id.realtabcontent);
		// Hidden until update fills it with an order, so an empty or failed load leaves the detail
		// area blank.
		realtabcontent.setVisibility(View.GONE);
		rq = VolleyHttp.getAppRequestQueue(this);
		loadData(page);
	}

	private void loadData(int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The shop id comes from ShopSP here, while confirmOrders takes it from the application's
		// user object.
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		reMap.put("orders", oids);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "shop/SaoErWeiOrderServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					// A reply counts as success only when it has "flat" equal to 0. Any other
					// value shows "desc". A missing "desc" throws JSONException, which the catch
					// below only prints.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

						// "obj" is read as a string and parsed again as JSON; "list" inside it is
						// handled the same way.
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						chumoney = obj.getDouble("chumoney");
						daomoney = obj.getDouble("daomoney");
						yinmoney = obj.getDouble("yinmoney");
						linMoney = obj.getDouble("linMoney");

						JSONArray jArray = new JSONArray(obj.getString("list"));
						int len = jArray.length();
						// With no orders the confirm button is hidden and list keeps its previous
						// state: null on a first load.
						if (len <= 0) {
							queren.setVisibility(View.GONE);
							ToastUtil.show(ShopConfirmOrderOperateActivity.this, "无本店铺订单！");
							return;
						} else {
							if (list == null) {
								list = new ArrayList<Order>();
							} else {
								list.clear();
							}
							JSONObject json = null;
							for (int i = 0; i < len; i++) {
								json = jArray.getJSONObject(i);
								try {
									// An entry Gson cannot parse is skipped silently. It is
									// neither added to list nor appended to sb, so the ids stay in
									// step with list.
									nBean = VolleyHttp.getGson().fromJson(json.toString(), Order.class);
									Log.i("ProductApprove", String.valueOf(nBean.getImgurl()));
									list.add(nBean);
									// Each id is followed by a comma, so orders 11 and 12 give
									// "11,12,". confirmOrders trims the last comma off.
									sb.append((nBean.getOrderId()) + ",");
									// update runs once per order and overwrites the same views, so
									// the screen ends up showing the last order.
									update(nBean);
								} catch (JsonSyntaxException e) {
								}
							}
						}
					} else {
						ToastUtil.show(ShopConfirmOrderOperateActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(ShopConfirmOrderOperateActivity.this, "网络请求异常");
			}
		});
		rq.add(request);
	}

	private void update(Order nBean) {
		realtabcontent.setVisibility(View.VISIBLE);
		imageView = (ImageView) findViewById(R.id.imageView1);
		tvSpecName = (TextView) findViewById(R.id.item_shop_order);
		tvBelievertime = (TextView) findViewById(R.id.textView11);
		tvPrice = (TextView) findViewById(R.id.textView4);
		tvValidated = (TextView) findViewById(R.id.textView2);
		tvNums = (TextView) findViewById(R.id.textView9);
		textView10 = (TextView) findViewById(R.id.textView10);
		tvZheKou = (TextView) findViewById(R.id.textView3);
		tvSpecName.setText(nBean.getSpecName());
		tvBelievertime.setText(nBean.getStrCreatetime());
		// Unit price is the order total divided by the quantity, e.g. a total of 90 over 3 items
		// shows 30.
		tvPrice.setText(String.valueOf(nBean.getOrderallprice() / nBean.getNums()));
		tvNums.setText(String.valueOf(nBean.getNums()));
		tvValidated.setText(String.valueOf(nBean.getValidated()));
		queren.setVisibility(View.VISIBLE);
		queren.setText("确认订单");
		// isshift 3 and 4 pick their own price labels; every other value falls back to the
		// share-price label.
		if (nBean.getIsshift() == 3) {
			tvZheKou.setText("速递价：");
		} else if (nBean.getIsshift() == 4) {
			tvZheKou.setText("全国零售价：");
		} else {
			tvZheKou.setText("分享价：");
		}

		// The picture loads only when the list-image preference is on. The placeholder drawable
		// covers both loading and failure.
		if (ShopSP.isShowImageInList(ShopConfirmOrderOperateActivity.this)) {
			imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
			String imgurl = nBean.getImgurl();
			Picasso.with(this).load(imgurl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop().tag(this).into(imageView);
		}

	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {
	}

	@Override
	public void onItemClicked(int position) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.queren:
			confirmOrders();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	private void confirmOrders() {
		if (list == null || list.size() <= 0) {
			ToastUtil.show(ShopConfirmOrderOperateActivity.this, "无未确认订单");
			return;
		}
		// The dialog is built once and reused on later confirmations.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(ShopConfirmOrderOperateActivity.this);
			mLoadingDialog.setTitle("确认中");
		}
		mLoadingDialog.show();
		// 去掉末尾的逗号
		congfirmedOderIds = sb.substring(0, sb.length() - 1).toString();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", app.getUser_2().getQianYueId());
		reMap.put("erWeiOrder", congfirmedOderIds);
		LlJsonHttp confirmRequest = new LlJsonHttp(ShopConfirmOrderOperateActivity.this, Request.Method.GET, "shop/ErWeiConfirmOrder", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is dismissed first on the success path and again in the error
				// listener, so it closes whatever the outcome.
				mLoadingDialog.dismiss();
				JSONObject jsonObject;
				try {
					Log.e("response", response);
					jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						Intent intent = new Intent();
						// Exactly one order opens the single-order result screen; two or more open
						// the multi-order one.
						if (list.size() == 1) {
							intent.setClass(ShopConfirmOrderOperateActivity.this, ErWeiConfirmSingleOrderActivity.class);
						} else {
							intent.setClass(ShopConfirmOrderOperateActivity.this, ErWeiConfirmOrderActivity.class);
						}
						// The isshift extra is sent only for value 3, taken from the last parsed
						// order.
						if (nBean.getIsshift() == 3) {
							intent.putExtra("isshift", nBean.getIsshift());
						}
						intent.putExtra("obj", jsonObject.getString("obj"));
						startActivity(intent);
						// Finishing removes this screen, so Back from the result screen does not
						// come back here.
						finish();

					} else {
						ToastUtil.show(ShopConfirmOrderOperateActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(ShopConfirmOrderOperateActivity.this, "网络请求错误！");
			}
		});

		rq.add(confirmRequest);
	}

	@Override
	public void onButtonOkClicked(String s) {
		confirmOrders();
	}

	/**
	 * Requires flag from onActivityResult. The popup is built once with the totals of that moment,
	 * so later reloads do not change the amounts it shows.
	 */
	public void queren() {
		if (!flag) {
			ToastUtil.show(ShopConfirmOrderOperateActivity.this, "请先操作瓶码绑定！");
			return;
		}
		int isshift = nBean.getIsshift();
		if (pop == null) {
			pop = new ShowOrderMoneyPop(this, chumoney, daomoney, yinmoney, linMoney, ShopConfirmOrderOperateActivity.this, isshift);
		}
		pop.show(btn_submit);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 5 is handled. A null result clears flag. A result with extras sets
		// flag from "flag", false if absent, and then calls queren, which only shows a toast when
		// flag is false.
		if (requestCode == 5) {
			if (data == null) {
				flag = false;
			} else {
				Bundle budle = data.getExtras();
				if (budle != null) {
					flag = budle.getBoolean("flag");
					queren();
				}
			}

		}
	}
}
