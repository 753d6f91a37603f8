/*
 * Shows the details of one order, whose id arrives in the intent, and offers the actions allowed
 * for its delivery mode and state. onCreate binds the views and calls XiangQingData, which POSTs
 * the id and parses the reply's "obj" into the MyXfBean field. initUi then fills the labels and
 * wires the action buttons. Every handler after that reads the same bean, dingDanId and isshift.
 * Cancelling takes three steps: a confirm dialog, then a BottomSelectRegist reason popup, whose
 * choice comes back through onItemClicked and is sent by getDateFromNet1. Confirming receipt goes
 * from showDolig1 to getDateFromNet; either request closes the screen when it succeeds.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.BottomSelectRegist;
import com.solnerio.app.view.LoadingDialog;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XinYuYueXinxiActivity extends Activity implements View.OnClickListener, ItemSelectedListener {
	private TextView name, price, time, num, xinxi, address, totleprice, bianhao, topName, start, peisong;
	private ImageView img;
	private LinearLayout ll_address, ll_peisong;
	private Bundle bundle;
	private String type;
	private MyXfBean bean;
	private LoadingDialog mLoadingDialog;
	private Button back_btn;
	private Button daodianluxian;
	private Button quxiaodingdan;
	private TextView zhifufangshi;
	private RequestQueue rq;
	private String imgUrl;
	private Button jiesuandingdan;
	/**
	 * Comes from the intent, not the bean, and only chooses which action buttons initUi shows; the
	 * bean's own isshift drives the payment and delivery labels.
	 */
	private int isshift;
	/**
	 * Sent as the order key in all three requests, and used as the QR content; getLong gives 0
	 * when the extra is absent.
	 */
	private long dingDanId;
	private Button querenshouhuo;
	/**
	 * Set by onItemClicked just before getDateFromNet1 sends it.
	 */
	private String refusereason;
	private BottomSelectRegist mPopBottomSelectRegist;
	private Button phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xin_yuyue_xinxi_activity);
		rq = VolleyHttp.getAppRequestQueue(this);
		name = (TextView) findViewById(R.id.tv_name);
		price = (TextView) findViewById(R.id.tv_price);
		totleprice = (TextView) findViewById(R.id.tv_totleprice);
		time = (TextView) findViewById(R.id.time);
		num = (TextView) findViewById(R.id.tv_num);
		xinxi = (TextView) findViewById(R.id.shouhuoren);
		address = (TextView) findViewById(R.id.tv_address);
		zhifufangshi = (TextView) findViewById(R.id.zhifufangshi);
		bianhao = (TextView) findViewById(R.id.bianhao);
		peisong = (TextView) findViewById(R.id.peisong);
		start = (TextView) findViewById(R.id.start);
		img = (ImageView) findViewById(R.id.img_xf_supply);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		ll_peisong = (LinearLayout) findViewById(R.id.ll_peisong);
		bundle = getIntent().getExtras();
		type = bundle.getString("YuYueType");
		// A missing extra gives -1, which matches none of the 0/3/4 cases in initUi, so no action
		// button is shown.
		isshift = bundle.getInt("isshift", -1);
		dingDanId = bundle.getLong("dingDanId");
		topName = (TextView) findViewById(R.id.top_name);
		topName.setText("订单详情");
		back_btn = (Button) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		phone = (Button) findViewById(R.id.phone);
		// The button is visible at once, but its listener is attached only in initUi, so phone()
		// never runs before the bean exists.
		phone.setVisibility(View.VISIBLE);

		XiangQingData();
	}

	/**
	 * 获取订单详情
	 */
	private void XiangQingData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", dingDanId);
		// Created once and reused; the confirm-receipt request later dismisses this same dialog.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("加载详情数据中");
		}
		mLoadingDialog.show();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "OrderDetailsServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						mLoadingDialog.dismiss();
						String desc = null;
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Flag 0 means success and 99 means the session must log in again. Any
							// other value toasts the server's desc. If "flat" is absent, getInt on
							// the next branch throws and the catch handles it.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								desc = jsonObject.getString("desc");
								// getString returns the nested object's JSON text, which Gson maps
								// onto MyXfBean; initUi must run only after this assignment.
								bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), MyXfBean.class);
								initUi();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(XinYuYueXinxiActivity.this, true);
							} else {
								desc = jsonObject.optString("desc");
								ToastUtil.show(XinYuYueXinxiActivity.this, desc);
							}
						} catch (JSONException e) {
							ToastUtil.show(XinYuYueXinxiActivity.this, desc);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(XinYuYueXinxiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Finds and wires the action buttons only here, after the bean has loaded, so none of their
	 * handlers can see a null bean.
	 */
	private void initUi() {
		daodianluxian = (Button) findViewById(R.id.btn_chakan_luxian);
		daodianluxian.setOnClickListener(this);
		quxiaodingdan = (Button) findViewById(R.id.btn_quxiao_dingdan);
		quxiaodingdan.setOnClickListener(this);
		jiesuandingdan = (Button) findViewById(R.id.btn_jiesuan_dingdan);
		jiesuandingdan.setOnClickListener(this);
		querenshouhuo = (Button) findViewById(R.id.btn_querenshouhuo);
		querenshouhuo.setOnClickListener(this);
		// Delivery mode 3 with payment code 1 gets the cash-on-delivery label; every other pair
		// uses StringUtil's label for the code.
		if (bean.getIsshift() == 3 && bean.getJiesuanfangshi() == 1) {
			zhifufangshi.setText("货到付款");
		} else {
			zhifufangshi.setText(StringUtil.getJieSuanType(bean.getJiesuanfangshi()));
		}
		// Delivery row by the bean's mode: 4 and 3 show their own text and 0 hides it. Any other
		// value leaves the layout's default.
		if (bean.getIsshift() == 4) {
			ll_peisong.setVisibility(View.VISIBLE);
			peisong.setText("快递免邮");
		}
		if (bean.getIsshift() == 3) {
			ll_peisong.setVisibility(View.VISIBLE);
			peisong.setText("送货上门");
		}
		if (bean.getIsshift() == 0) {
			ll_peisong.setVisibility(View.GONE);
		}

		// A status label is shown only for mode 4. States 12, 13 and 0 each have a text, and any
		// other state hides the label.
		if (bean.getIsshift() == 4) {
			start.setVisibility(View.VISIBLE);
			if (bean.getState() == 12) {
				start.setText("待接单");
			} else if (bean.getState() == 13) {
				start.setText("已拒绝");
			} else if (bean.getState() == 0) {
				start.setText("已接单");
			} else {
				start.setVisibility(View.GONE);
			}
		}
		if (isshift == 0 && bean.getState() == 0) {
			jiesuandingdan.setVisibility(View.VISIBLE);
			daodianluxian.setVisibility(View.VISIBLE);
			querenshouhuo.setVisibility(View.VISIBLE);
		}
		if (isshift == 0 && bean.getState() == 12) {
			daodianluxian.setVisibility(View.VISIBLE);
			quxiaodingdan.setVisibility(View.VISIBLE);
		}
		if (isshift == 3 && bean.getState() == 0) {
			jiesuandingdan.setVisibility(View.VISIBLE);
			querenshouhuo.setVisibility(View.VISIBLE);
		}

		if (isshift == 3) {
			daodianluxian.setVisibility(View.VISIBLE);
		}
		if (isshift == 4 && bean.getState() == 12) {
			quxiaodingdan.setVisibility(View.VISIBLE);
		}
		if (isshift == 3 && bean.getState() == 12) {
			quxiaodingdan.setVisibility(View.VISIBLE);
		}
		if (isshift == 4 && bean.getState() == 0) {
			quxiaodingdan.setVisibility(View.VISIBLE);
			querenshouhuo.setVisibility(View.VISIBLE);
		}
		name.setText(bean.getName());
		totleprice.setText("合计:¥" + bean.getOrderallprice());
		num.setText("x" + String.valueOf(bean.getNums()));
		// Unit price is the total divided by the count, e.g. 25.0 / 2 = 12.5, then passed to
		// DoubleUtil.keepOneDecimal.
		price.setText("¥" + DoubleUtil.keepOneDecimal(bean.getOrderallprice() / bean.getNums()));
		time.setText(bean.getYuyuetime());
		imgUrl = bean.getImgurl();
		// Picasso shows the project icon while loading and on failure. It is tagged with this
		// activity, and an empty URL falls back to the default drawable.
		if (StringUtil.isNotEmpty(imgUrl)) {
			Picasso.with(this).load(imgUrl).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
					.fit().centerCrop().tag(this).into(img);
		} else {
			img.setImageResource(R.drawable.default_loading);
		}
		// A null receiver name hides the whole receiver and address block.
		if (bean.getReceivename() != null) {
			xinxi.setText(bean.getReceivename() + "   " + bean.getReceivemobile());
		} else {
			ll_address.setVisibility(View.GONE);
		}

		bianhao.setText(bean.getValidated());

		address.setText(bean.getCardaddress());

		phone.setOnClickListener(this);
	}

	/**
	 * 打电话.
	 */
	private void phone() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this); // 先得到构造器
		builder.setTitle("是否电话联系卖家？");
		builder.setMessage(bean.getMobile1());

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials straight away, which needs the call permission; that is why a
				// SecurityException is caught.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getMobile1()));
				try {
					startActivity(intent);
				} catch (SecurityException e) {
					// Fall back to the dial pad, which needs no permission.
					startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bean.getMobile1())));
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * 弹出窗口.
	 */
	private void showPop() {
		// Built once with the order id and isshift, with this activity as its listener, so the
		// chosen reason reaches onItemClicked; it is shown anchored to the cancel button.
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new BottomSelectRegist(this, "", dingDanId, isshift);
			mPopBottomSelectRegist.setOnBottomListClickListener(this);
		}
		mPopBottomSelectRegist.show(quxiaodingdan);
	}

	/**
	 * 取消订单对话框.
	 */
	public void showDolig() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认要取消订单吗？");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The first dialog only confirms the intent to cancel; the reason popup that
				// follows is what sends the request.
				showPop();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.phone:
			phone();
			break;
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.btn_chakan_luxian:
			// 展示到达路线
			Intent intent = new Intent(getApplicationContext(), MapActivity.class);
			// The bean's xpoint goes to the map as longitude and ypoint as latitude.
			intent.putExtra("CURLONG", bean.getXpoint());
			intent.putExtra("CURLAT", bean.getYpoint());
			intent.putExtra("ISSHOWSHOPMAP", true);
			startActivity(intent);
			break;
		case R.id.btn_jiesuan_dingdan:
			// 点击结算按钮,生成二维码
			if ("".equals(dingDanId) || dingDanId == 0) {
				Toast.makeText(this, "订单号有误！", Toast.LENGTH_SHORT).show();
			} else {
				String erWeiUrl = String.valueOf(dingDanId);
				Intent in = new Intent();
				in.setClass(this, DisplayQRC.class);
				in.putExtra("erWeiUrl", erWeiUrl);
				startActivity(in);
			}
			break;
		case R.id.btn_querenshouhuo:
			showDolig1();
			break;
		case R.id.btn_quxiao_dingdan:
			showDolig();
			break;
		}
	}

	/**
	 * 确定收货对话框.
	 */
	public void showDolig1() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请收到货后再确认订单！");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Receipt is confirmed on the server only after the user accepts this dialog.
				getDateFromNet();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create();
		builder.show();
	}

	/**
	 * 确认收货.
	 */
	private void getDateFromNet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// This endpoint takes the key "orderid" in lower case, unlike the "orderId" used by the
		// other two requests.
		reMap.put("orderid", dingDanId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "app/ConfirmResaleOrder", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// This is the dialog created in XiangQingData; it exists here because the
						// confirm button is wired only after that load.
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(XinYuYueXinxiActivity.this, jsonObject.getString("desc"));
								// Success closes the screen; failure toasts desc and stays. A
								// reply without desc throws, and that is only logged.
								finish();
							} else {
								ToastUtil.show(XinYuYueXinxiActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(XinYuYueXinxiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	// 取消订单
	private void getDateFromNet1() {
		// The queue is fetched again if it is null before the request is built.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", dingDanId);
		// Sends fixed values for these two fields together with the current user id from ShopSP.
		reMap.put("marking", 2);
		reMap.put("usertype", 1);
		reMap.put("userid", ShopSP.getuserId(this));
		reMap.put("refusereason", refusereason);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "sudi/SuDiOrderReceiveServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(XinYuYueXinxiActivity.this, jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(XinYuYueXinxiActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// No loading dialog is shown for this request, so only the toast follows a
						// network error.
						ToastUtil.show(XinYuYueXinxiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Required by ItemSelectedListener; only clicks matter here.
	 */
	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		// Positions 0 to 3 each set a reason and send the cancel request; any other position does
		// nothing. Positions 2 and 3 use one wording when isshift is 0 and another for any other
		// mode. For example, position 2 with isshift 3 sends the second wording.
		if (position == 0) {
			refusereason = "我不想买了";
			getDateFromNet1();
		} else if (position == 1) {
			refusereason = "下单重复了/买多了";
			getDateFromNet1();
		} else if (position == 2) {
			if (isshift == 0) {
				refusereason = "商户不送了";
			} else {
				refusereason = "里长不送了";
			}
			getDateFromNet1();
		} else if (position == 3) {
			if (isshift == 0) {
				refusereason = "跟商户协商后取消订单";
			} else {
				refusereason = "跟里长协商后取消订单";
			}
			getDateFromNet1();
		}
	}
}
