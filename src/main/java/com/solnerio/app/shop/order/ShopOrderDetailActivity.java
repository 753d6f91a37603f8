/*
 * Shows one shop order fetched from the server and lets the viewer act on it. Each time the screen
 * starts or resumes, the order id and the flags making and tag are read from the launching Intent,
 * a loading dialog is shown, and a POST to OrderDetailsServlet is queued on the shared Volley
 * queue. The response's "obj" payload is parsed in upDateView, which fills the text views and
 * stores mobile, hxpoint, hypoint and sudicode in fields. onClick later reads those fields to open
 * the map, the trace-code screen, the scanner or the phone dialer.
 */
package com.solnerio.app.shop.order;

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
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情
 */
public class ShopOrderDetailActivity extends Activity implements
		View.OnClickListener {

	private int num;

	/**
	 * Order id from the "id" extra, -1 when absent; it is sent as orderId in the detail request
	 * and passed on to SaomaActivity.
	 */
	private long id;

	private LoadingDialog mLoadingDialog;

	private final String Y = "￥";
	private final String YUAN = "元";

	private String mobile;
	/**
	 * Coordinate strings, set only when the response's isshift is 3 or 4; quzhaota passes hxpoint
	 * as CURLONG and hypoint as CURLAT.
	 */
	private String hypoint;
	private String hxpoint;

	private RequestQueue rq;

	private String tag;

	private ImageLoader imageLoader = null;

	private ImageView imageView;
	// 溯源码
	private String sudicode;
	private Button btn_update_income;
	private Button saoma;
	/**
	 * Taken from the "making" extra with -1 as default; findViewSetOn branches on it for the
	 * header controls, and in upDateView a value of 1 shows the cancel reason and hides the time
	 * line.
	 */
	private int making;

	private int isshift;

	private int orderId;
	private String refusereason;

	private TextView textView33;

	private TextView tv_yuanyin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_order_detail);
		// Must be read before findViewSetOn, which decides which header controls to show from it.
		making = getIntent().getIntExtra("making", -1);
		/** 绑定界面 */
		findViewSetOn();
		/** 获取传递的参数 在从网络获取数据 */
		getDateFromlastActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Android calls onResume right after onCreate, so the order is fetched from both on first
		// display and fetched again whenever the screen returns to the foreground, for example
		// after coming back from the scanner.
		getDateFromlastActivity();
	}

	/**
	 * 绑定界面
	 */
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("订单详情");
		imageView = (ImageView) findViewById(R.id.imageView2);
		imageView.setImageResource(R.drawable.sao_yi_sao_white);
		// Shows the trace-code button up front; upDateView can also reveal it later when the
		// response carries sudicode.
		if (making == 3) {
			btn_update_income = (Button) findViewById(R.id.btn_update_income);
			btn_update_income.setVisibility(View.VISIBLE);
			btn_update_income.setText("查看溯源码");
			btn_update_income.setOnClickListener(this);
		}
		if (making == 2) {
			imageView.setVisibility(View.VISIBLE);
			imageView.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The imageView8, textView33 and saoma cases only fire once upDateView has attached this
		// listener to those views.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.imageView2:
			Intent intent2 = new Intent();
			intent2.setClass(this, CaptureActivity.class);
			intent2.putExtra("action", 1);
			startActivity(intent2);
			break;
		case R.id.btn_update_income:
			Intent intent1 = new Intent();
			intent1.setClass(this, SuyuanmaActivity.class);
			intent1.putExtra("sudicode", sudicode);
			startActivity(intent1);
			break;
		case R.id.imageView8:
			dialog();
			break;
		case R.id.textView33:
			quzhaota();
			break;
		case R.id.saoma:
			Intent intent = new Intent();
			intent.setClass(this, SaomaActivity.class);
			// Sends the long order id from the Intent, not the orderId field read from "cardid".
			intent.putExtra("orderId", id);// 扫码确认
			startActivity(intent);

		default:
			break;
		}
	}

	/**
	 * 去找她，在地图上显示位置
	 */
	private void quzhaota() {
		// Both coordinates must be non-empty; they are filled only in the isshift 3 and 4
		// branches, which are also the only place textView33 gets this listener. Double.valueOf
		// parses them, so "116.4" becomes 116.4.
		if (!"".equals(hxpoint) && !"".equals(hypoint)) {
			Intent intent = new Intent();
			intent.setClass(this, MapActivity.class);
			intent.putExtra("CURLONG", Double.valueOf(hxpoint));
			intent.putExtra("CURLAT", Double.valueOf(hypoint));
			intent.putExtra("ISSHOWSHOPMAP", true);
			startActivity(intent);
		}
	}

	/**
	 * 解析数据 随后与服务器交互
	 */
	private void getDateFromlastActivity() {
		Bundle bundle = getIntent().getExtras();
		// Without extras there is no order id to load, so the screen closes.
		if (bundle == null) {
			finish();
		} else {
			id = getIntent().getLongExtra("id", -1);
			num = getIntent().getIntExtra("num", 0);
			tag = getIntent().getStringExtra("tag");
			rq = VolleyHttp.getAppRequestQueue(this);
			imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
			// A dialog from an earlier call (onCreate followed by onResume) is dismissed before
			// the field is replaced, so no shown dialog is left without a reference.
			if (mLoadingDialog != null) {
				mLoadingDialog.dismiss();
			}
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("获取订单信息");
			mLoadingDialog.show();
			getDateFromNet();
		}
	}

	/**
	 * 从服务器获取订单详情
	 */
	private void getDateFromNet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", id);
		LlJsonHttp request = new LlJsonHttp(
				ShopOrderDetailActivity.this,
				Method.POST,
				"OrderDetailsServlet",
				reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Dismissed first so the loading dialog closes whether parsing then
						// succeeds or fails.
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Success means flat equals 0, and the order then sits in "obj" as a
							// JSON string handed to upDateView. Any other flat, or a missing one,
							// toasts the server's "desc" text; if desc is missing too, getString
							// throws and the catch below only prints the trace.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								try {
									upDateView(jsonObject.getString("obj"));
								} catch (JsonSyntaxException e) {
								}
							} else {
								ToastUtil.show(ShopOrderDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure, such as a timeout or an HTTP error status, ends the
						// loading dialog and shows a generic network-error toast.
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopOrderDetailActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * 更新界面
	 */
	protected void upDateView(String json) {
		TextView tvNum = (TextView) findViewById(R.id.item_tv_stock);
		TextView tvCpMoney = (TextView) findViewById(R.id.item_tv_money);
		TextView tvCuxiaoprice = (TextView) findViewById(R.id.item_tv_cuxiaoprice);
		TextView tvZhekou = (TextView) findViewById(R.id.tv_zhekou);
		TextView tvMendianjia = (TextView) findViewById(R.id.tv_mendian_jia);
		TextView tvBenChiShiYong = (TextView) findViewById(R.id.tv_benchishiyong);
		TextView tvShiFu = (TextView) findViewById(R.id.tv_shifujine);
		TextView tvYingFuJinE = (TextView) findViewById(R.id.tv_yingfujinge);
		TextView tvJieSuanFangShi = (TextView) findViewById(R.id.tv_jiesuanfangshi);
		TextView tvYuYueShiJian = (TextView) findViewById(R.id.tv_yuyueshijian);
		TextView tvTouSuShijian = (TextView) findViewById(R.id.tv_tousushijian);
		TextView tvDingDanBianHao = (TextView) findViewById(R.id.tv_dingdanbianhao);
		TextView tvHuiyuanPrice = (TextView) findViewById(R.id.item_tv_cardprice);
		TextView tvProductName = (TextView) findViewById(R.id.textView1);
		// 买方名称
		TextView nicheng = (TextView) findViewById(R.id.tv_nicheng);

		// 收货人姓名
		TextView name = (TextView) findViewById(R.id.tv_name);

		try {
			// Every key read with a getter and no has() check is required: if one is missing or
			// has the wrong type, a JSONException reaches the catch at the end and the activity
			// finishes.
			JSONObject obj = new JSONObject(json);
			// 照片
			ImageView iv = (ImageView) findViewById(R.id.imageView1);
			ImageLoader.ImageListener il = ImageLoader.getImageListener(iv,
					R.drawable.default_loading, R.drawable.default_loading);
			if (obj.has("imgurl")) {
				imageLoader.get(obj.getString("imgurl"), il);
			}
			if (obj.has("cardid")) {
				orderId = obj.getInt("cardid");
			}
			if (obj.has("refusereason")
					&& obj.getString("refusereason") != null && making == 1) {
				tv_yuanyin = (TextView) findViewById(R.id.yuanyin);
				tv_yuanyin.setVisibility(View.VISIBLE);
				tv_yuanyin.setText("取消原因：" + obj.getString("refusereason"));
			}
			// 名称
			tvProductName.setText(obj.getString("name"));
			// 数量
			tvNum.setText(String.valueOf(obj.getInt("nums")));
			obj.getDouble("cardprice");
			double orderprice = obj.getDouble("orderprice");
			obj.getDouble("price");
			// 显示 会员价
			tvHuiyuanPrice.setText(Y
					+ (obj.getDouble("orderallprice") / obj.getInt("nums")));
			// The member price set just before divides the total by the quantity in double
			// arithmetic, so orderallprice 30.0 with nums 3 is shown as "￥10.0".
			long isyouhui = obj.getInt("isyouhui");
			double cpMoney = obj.getDouble("cpmoney");
			double socoupmoney = obj.getDouble("socoupmoney");

			// Both isshift 3 and 4 store the coordinates, relabel the price title and reveal the
			// map link; 4 also shows the receiver's name when present.
			if (obj.getInt("isshift") == 3) {
				if (obj.has("hxpoint")) {
					hxpoint = obj.getString("hxpoint");
				} else {
					hxpoint = "";
				}
				if (obj.has("hypoint")) {
					hypoint = obj.getString("hypoint");
				} else {
					hypoint = "";
				}

				TextView title_tv = (TextView) findViewById(R.id.title_tv);
				title_tv.setText("会员价：");

				textView33 = (TextView) findViewById(R.id.textView33);
				textView33.setVisibility(View.VISIBLE);
				textView33.setOnClickListener(this);

				findViewById(R.id.image).setVisibility(View.VISIBLE);
			}

			else if (obj.getInt("isshift") == 4) {
				if (obj.has("hxpoint")) {
					hxpoint = obj.getString("hxpoint");
				} else {
					hxpoint = "";
				}
				if (obj.has("hypoint")) {
					hypoint = obj.getString("hypoint");
				} else {
					hypoint = "";
				}

				TextView title_tv = (TextView) findViewById(R.id.title_tv);
				title_tv.setText("会员价：");

				textView33 = (TextView) findViewById(R.id.textView33);
				textView33.setVisibility(View.VISIBLE);
				textView33.setOnClickListener(this);

				findViewById(R.id.image).setVisibility(View.VISIBLE);

				if (obj.has("receivename")) {
					name.setVisibility(View.VISIBLE);
					name.setText("收货人姓名：" + obj.getString("receivename"));
				}
			}

			// A trace code in the response hides the scan icon and shows the trace-code button,
			// whatever making was.
			if (obj.has("sudicode")) {
				sudicode = obj.getString("sudicode");
				if (sudicode != null) {
					imageView.setVisibility(View.GONE);
					btn_update_income = (Button) findViewById(R.id.btn_update_income);
					btn_update_income.setVisibility(View.VISIBLE);
					btn_update_income.setOnClickListener(this);
					btn_update_income.setText("溯源码");
				}
			}
			isshift = obj.getInt("isshift");
			if (isshift == 3) {
				if (obj.has("yourname") && obj.getString("yourname") != null) {
					nicheng.setVisibility(View.VISIBLE);
					nicheng.setText("买方名称：" + obj.getString("yourname"));
				}
			}

			// 没有溯源码时绑定扫码按钮（保持隐藏）
			if (isshift == 3 && "queren".equals(tag) && sudicode == null) {
				// The scan button stays hidden; its listener is bound only for isshift 3 with tag
				// "queren" and no trace code.
				saoma = (Button) findViewById(R.id.saoma);
				saoma.setVisibility(View.GONE);
				saoma.setOnClickListener(this);

			}

			if (obj.has("zhekou")) {
				// 折扣
				tvZhekou.setText("折扣：" + obj.getDouble("zhekou") + "折");

				// 隐藏 预约时间
				tvYuYueShiJian.setVisibility(View.GONE);
				// 隐藏时间
				tvTouSuShijian.setVisibility(View.GONE);

			}

			// 零售价
			tvMendianjia.setText("零售价：￥" + obj.getDouble("mendianprice") + YUAN);

			// 应付金额
			tvYingFuJinE.setText("应付金额：￥"
					+ DoubleUtil.keepOneDecimal(obj.getDouble("orderallprice"))+ YUAN);

			// 结算方式
			if (isshift == 3 && obj.getInt("jiesuanfangshi") == 1) {
				// Only isshift 3 with settlement type 1 gets this fixed label; every other pairing
				// is mapped through StringUtil.getJieSuanType.
				tvJieSuanFangShi.setText("结算方式：货到付款");
			} else {
				tvJieSuanFangShi.setText("结算方式："
						+ StringUtil.getJieSuanType(obj
								.getInt("jiesuanfangshi")));
			}
			// 预约时间
			tvYuYueShiJian.setText("预约时间：" + obj.getString("yuyuetime"));

			// making为1时隐藏时间
			if (making == 1) {
				tvTouSuShijian.setVisibility(View.GONE);
			}
			// 结算时间
			else if (obj.has("jiesuantime")) {
				String jiesuantime = obj.getString("jiesuantime");
				if (jiesuantime != null && !"".equals(jiesuantime.trim())) {
					tvTouSuShijian.setText("结算时间：" + jiesuantime);
				}

			} else if (obj.has("believertimeto")) {// 爽约时间
				String believertimeto = obj.getString("believertimeto");
				if (believertimeto != null
						&& !"".equals(believertimeto.trim())) {
					if (isshift == 3) {
						tvTouSuShijian.setVisibility(View.GONE);
					} else {
						tvTouSuShijian.setText("爽约时间：" + believertimeto);
					}
				}
			}

			// 投诉时间
			if (obj.has("tousutime")) {
				// tvTouSuShijian holds a single time line and later steps overwrite earlier ones:
				// the block above sets settlement or no-show time, a non-blank tousutime replaces
				// it here, and tokenid above 0 replaces it again with settlement or end time. With
				// jiesuantime and tousutime both set and tokenid 0, the complaint time is what
				// shows.
				String tousutime = obj.getString("tousutime");
				if (tousutime != null && !"".equals(tousutime.trim())) {
					tvTouSuShijian.setText("投诉时间：" + tousutime);
				}
			}

			// tokenid大于0时显示结算时间或结束时间
			if (obj.getLong("tokenid") > 0) {
				if (obj.has("jiesuantime")) {
					String jiesuantime = obj.getString("jiesuantime");
					if (jiesuantime != null && !"".equals(jiesuantime.trim())) {
						tvTouSuShijian.setText("结算时间：" + jiesuantime);
					}
				} else {
					tvTouSuShijian.setText("结束时间：" + obj.getString("endtime"));
				}

			}

			// 代金券信息
			if (isyouhui == 0) {
				// With isyouhui 0 the granted amount is socoupmoney and the used amount 0.0; any
				// other value shows 0 granted and cpmoney used.
				tvCpMoney.setText("送代金券:" + socoupmoney + YUAN);
				tvBenChiShiYong.setText("本次使用代金券：" + 0.0 + YUAN);
			} else {
				tvCpMoney.setText("送代金券:" + 0 + YUAN);
				tvBenChiShiYong.setText("本次使用代金券：" + cpMoney + YUAN);
			}

			tvCpMoney.setVisibility(View.GONE);

			tvBenChiShiYong.setVisibility(View.GONE);
			tvCuxiaoprice.setVisibility(View.INVISIBLE);
			// 实付金额
			tvShiFu.setText("实付金额：￥" + DoubleUtil.keepOneDecimal(orderprice)
					+ YUAN);

			// 有收货电话时显示拨号按钮
			if (obj.has("receivemobile")) {
				// A non-blank receivemobile reveals the call icon that opens dialog(); when the
				// key is absent the time line is hidden instead.
				mobile = obj.getString("receivemobile");
				if (mobile != null && !"".equals(mobile.trim())) {
					findViewById(R.id.imageView8).setVisibility(View.VISIBLE);
					findViewById(R.id.imageView8).setOnClickListener(this);
				}
			} else {
				tvTouSuShijian.setVisibility(View.GONE);
			}

			// 编码
			tvDingDanBianHao.setText("订单编号：" + obj.getString("validated"));

			// cardaddress is required by getString; a blank value hides the address row.
			String cardaddress = obj.getString("cardaddress");

			TextView tvAddress = (TextView) findViewById(R.id.tv_address);

			if (cardaddress != null && !"".equals(cardaddress.trim())) {
				tvAddress.setText("收货地址：" + cardaddress);
			} else {
				tvAddress.setVisibility(View.GONE);
			}

		} catch (JSONException e) {
			finish();
			e.printStackTrace();
		}
	}

	/**
	 * Asks before calling the number upDateView stored in mobile; ACTION_CALL dials without the
	 * dialer's own confirmation and needs the CALL_PHONE permission. Cancel only closes the
	 * dialog.
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系买家？");
		builder.setMessage(mobile);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(
						Intent.ACTION_CALL,
						Uri.parse("tel:" + mobile));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}
}
