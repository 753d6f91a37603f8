/*
 * Drives the payment-confirmation screen: the int extra "mark" picks one of four flows, and each
 * flow reads its own extras, shows a total and sends its own server request. For mark 0 a coupon
 * is bought, for 1 an order is paid, for 2 a shop is paid with no order, and for 3 a coupon return
 * is requested. The spinner sets paytype, and button1 dispatches on mark and paytype. Either a
 * password-protected stored-value call finishes the screen, or a browser or WeChat payment is
 * launched. That last path sets isGotoThirdPartyPayment and stores appserialno so that onResume
 * can settle the result when the user comes back.
 */
package com.solnerio.app.meishi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeBean;
import com.solnerio.app.firstapp.HuiYuanOnlineBankingSettlementActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopYouhuiquanjiesuan;
import com.squareup.picasso.Picasso;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xiao.util.MD5;
import com.xiao.util.RandomNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuerenZhifuActivity extends Activity implements View.OnClickListener {

	private TextView price3, tt, youhuiquan;
	private LoadingDialog mLoadingDialog;
	private PopYouhuiquanjiesuan mPopYouhuiquanjiesuan;
	private TextView price4;
	private TextView time;
	private Button button1;
	private EditText editText2;
	private Spinner spinner1;
	private ArrayAdapter<String> adapter;
	private List<String> typeList;

	private final String MONEY_FLAG = "¥";
	/**
	 * price is the order total for mark 1, and price1 and price2 are the two totals for mark 2.
	 * facevalue is the coupon face value for mark 0, and tvprice holds the prize price from the
	 * prize response.
	 */
	private double price, price1, price2, tvprice, facevalue;
	private int tableno;
	private int amount;
	/**
	 * Amount shown for marks 0 and 3, and the base that onActivityResult subtracts the coupon
	 * value from.
	 */
	private double actualvalue;
	private int remain;
	private RequestQueue rq;
	/**
	 * Coupon id from the extras: sent as "sjcouponid" for mark 0 and as "hycouponid" for mark 3,
	 * and appended to the mark-0 third-party URL.
	 */
	private int id;
	private LinearLayout ll_zhifu, ll_zhifufangshi, ll_fuwuyuan;
	private ImageView del;
	private String pwd, sjname, faren;
	private long sjdpid, waiterid;
	/**
	 * paytype is written by the spinner listener: 0 means stored value with a password, 1 means
	 * WeChat, 4 means the browser action. flag is the count of usable coupons from loadData, and
	 * the coupon row only opens the picker while it is above zero.
	 */
	private int paytype = 0, flag = 0;
	private TextView tv_price, tvyouhuiquan, tv_fuwuyuan;
	private RelativeLayout rl_youhuiquan;
	/**
	 * prizename, yanzhengma and imgurl are filled from the prize response before showAddDialog is
	 * called; orderid is the order being paid in mark 1.
	 */
	private String prizename, yanzhengma, imgurl, orderid;
	private String begintime, endtime;
	/**
	 * Chosen coupon; 0 means none. It comes from the mark-2 extras or from the picker result, and
	 * a value above zero switches the requests to isfavour 0 plus the coupon id.
	 */
	private long couponid;
	/**
	 * Face value of the chosen coupon; the displayed total is reduced by it when a coupon comes
	 * back from the picker.
	 */
	private double mz;
	/**
	 * Amount actually charged, kept as a string: an extra in mark 2, and replaced by the server's
	 * orderprice after pre-settlement. It must parse as a double, because onResume, queryPayState
	 * and the alternative payment flows call Double.valueOf on it.
	 */
	private String name, shifu;
	private RelativeLayout shop_title_back, linearLayout_password;
	private TextView shop_title_tv;
	/**
	 * Sent to the server as "rebate" by Commet2 and in the mark-2 WeChat URL.
	 */
	private double obj;// 优惠比例
	/**
	 * flag1 travels to Commet2 as the "flag" parameter.
	 */
	private int flag1, mark;// flag1传数据库标记
	private String sjdpxurl;
	/**
	 * Both ids are passed through unchanged to Commet2 and to the mark-2 third-party URL.
	 */
	private long lzqianyueid, groupid;
	/**
	 * Set just before control leaves for a browser or WeChat payment. When it is true, onResume
	 * checks the payment outcome instead of only dismissing the loading dialog; each outcome
	 * branch clears it so the check runs once.
	 */
	private boolean isGotoThirdPartyPayment = false;
	/**
	 * Serial number of the current third-party payment, rebuilt by each payment-starting method.
	 * It is embedded in the payment URL or request and later sent to checkDirectResult, so it must
	 * be set before either use.
	 */
	private String appserialno;

	public QuerenZhifuActivity() {
	}

	/**
	 * WeChat API handle created at field initialisation; Commet2 and wxPay hand it to WxPayUtil to
	 * launch the WeChat payment.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_queren_zhifu);
		rq = VolleyHttp.getAppRequestQueue(this);
		// Defaults to -1 when the extra is missing; no mode branch below matches that value.
		mark = getIntent().getIntExtra("mark", -1);

		rl_youhuiquan = (RelativeLayout) findViewById(R.id.rl_youhuiquan);
		tt = (TextView) findViewById(R.id.tt);
		price3 = (TextView) findViewById(R.id.price3);

		tvyouhuiquan = (TextView) findViewById(R.id.youhuiquan);
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(this);
		price4 = (TextView) findViewById(R.id.price4);
		ll_fuwuyuan = (LinearLayout) findViewById(R.id.ll_fuwuyuan);
		tv_fuwuyuan = (TextView) findViewById(R.id.tv_fuwuyuan);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("支付");
		linearLayout_password = (RelativeLayout) findViewById(R.id.linearLayout_password);
		ll_zhifufangshi = (LinearLayout) findViewById(R.id.ll_zhifufangshi);

		// Coupon purchase: shows the actual value as the amount and the face value as the label,
		// and hides the coupon row because a coupon is what is being bought.
		if (mark == 0) {
			sjdpid = getIntent().getLongExtra("sjdpid", 0);
			id = getIntent().getIntExtra("id", 0);
			actualvalue = getIntent().getDoubleExtra("actualvalue", 0);
			facevalue = getIntent().getDoubleExtra("facevalue", 0);

			price3.setText("实付金额：¥" + DoubleUtil.keepTwoDecimal(actualvalue));
			price4.setText(String.valueOf(facevalue) + "元优惠券");
			rl_youhuiquan.setVisibility(View.GONE);
			tt.setVisibility(View.GONE);

		} else if (mark == 1) {
			// Order payment: the title becomes the shop name and the coupon row is shown and
			// clickable, so a coupon can reduce the price. The amount is re-shown in
			// onActivityResult.
			sjdpid = getIntent().getLongExtra("sjdpid", 0);
			orderid = getIntent().getStringExtra("orderid");
			sjdpxurl = getIntent().getStringExtra("sjdpxurl");
			sjname = getIntent().getStringExtra("sjname");
			price = getIntent().getDoubleExtra("price", 0);

			shop_title_tv.setText(sjname);
			rl_youhuiquan.setVisibility(View.VISIBLE);
			rl_youhuiquan.setOnClickListener(this);
			tt.setVisibility(View.VISIBLE);
			price3.setText("实付金额：¥" + DoubleUtil.keepTwoDecimal(price));
			price4.setText("美食订单");
		}

		// Direct shop payment: keeps coupon, rebate and grouping ids for Commet2, and prints
		// price2 with String.valueOf, so 30 displays as "30.0" rather than two fixed decimals.
		if (mark == 2) {
			sjdpid = getIntent().getLongExtra("sjdpid", 0);
			sjname = getIntent().getStringExtra("sjname");
			shifu = getIntent().getStringExtra("shifu");
			faren = getIntent().getStringExtra("faren");

			price2 = getIntent().getDoubleExtra("price2", 0);
			id = getIntent().getIntExtra("id", 0);
			mz = getIntent().getDoubleExtra("mz", 0);
			price1 = getIntent().getDoubleExtra("price1", 0);
			obj = getIntent().getDoubleExtra("obj", 0);
			couponid = getIntent().getLongExtra("couponid", 0);
			lzqianyueid = getIntent().getLongExtra("lzqianyueid", 0);
			groupid = getIntent().getLongExtra("groupid", 0);
			flag1 = getIntent().getIntExtra("flag1", 0);
			price3.setText("实付金额：¥" + String.valueOf(price2));
			ll_fuwuyuan.setVisibility(View.GONE);

			tv_fuwuyuan.setText(faren);
			price4.setText(String.valueOf(tableno) + "号桌");
			price4.setVisibility(View.GONE);
			rl_youhuiquan.setVisibility(View.GONE);
			tt.setVisibility(View.GONE);
		}

		// Refund mode hides the payment-method area and relabels the button, because only the
		// stored-value password path is used.
		if (mark == 3) {
			ll_zhifufangshi.setVisibility(View.GONE);
			shop_title_tv.setText("申请退款");

			id = getIntent().getIntExtra("id", 0);
			actualvalue = getIntent().getDoubleExtra("actualvalue", 0);

			price3.setText("实付金额：¥" + DoubleUtil.keepTwoDecimal(actualvalue));
			price4.setText("申请退款");
			button1.setText("申请退款");
			rl_youhuiquan.setVisibility(View.GONE);
			tt.setVisibility(View.GONE);

		}

		shop_title_back = (RelativeLayout) findViewById(R.id.shop_title_back);
		shop_title_back.setOnClickListener(this);
		ll_zhifu = (LinearLayout) findViewById(R.id.ll_zhifu);
		del = (ImageView) findViewById(R.id.del);
		del.setOnClickListener(this);

		editText2 = (EditText) findViewById(R.id.editText2);
		DoubleUtil.setHintTextSize(editText2, "请输入支付密码", 16);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		// Option list differs by mode. Marks 0 and 1 get three entries (WeChat, the second
		// third-party option, stored value), mark 2 gets two (WeChat, stored value), and mark 3
		// gets stored value alone.
		typeList = new ArrayList<String>();

		if (mark == 0 || mark == 1 || mark == 2) {
			typeList.add("微信支付");
		}

		if (mark == 0 || mark == 1) {
			typeList.add("支付宝支付");
		}

		typeList.add("储值结算");

		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner1.setAdapter(adapter);
		// Maps positions to paytype, using mark because the lists differ. For mark 0 or 1,
		// positions 0, 1 and 2 give paytype 1, 4 and 0. For mark 2, position 1 gives stored value
		// (0). For mark 3, the lone position 0 skips the first branch and lands in the last one,
		// giving 0. The Spinner reports its initial selection too, so paytype is set without a
		// user tap.
		spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Third-party options need no password, so the password row is hidden.
				if (arg2 == 0 && mark != 3) {
					linearLayout_password.setVisibility(View.GONE);
					paytype = 1;
				} else if (arg2 == 1) {
					if (mark == 2) {
						linearLayout_password.setVisibility(View.VISIBLE);
						paytype = 0;
					} else {
						linearLayout_password.setVisibility(View.GONE);
						paytype = 4;
					}
				} else if (arg2 == 2 || mark == 3) {
					// Stored-value payment is checked with the transaction password, so the row is
					// shown.
					linearLayout_password.setVisibility(View.VISIBLE);
					paytype = 0;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		// Loaded after the mode extras are read, because the coupon count compares coupon values
		// with those amounts.
		loadData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// True only when returning from a browser or WeChat handoff that this screen started.
		if (isGotoThirdPartyPayment) {
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(QuerenZhifuActivity.this);
			}
			mLoadingDialog.setTitle("查询支付结果");
			ToastUtil.reLogin(QuerenZhifuActivity.this, true);
			// ShopSP.getWeiXin holds the outcome recorded for the WeChat payment: 0 opens the
			// completion screen, -1 reports failure, and -2 reports cancellation. Any other value
			// falls through to a server query by appserialno.
			if (ShopSP.getWeiXin(QuerenZhifuActivity.this) == 0) {
				mLoadingDialog.dismiss();
				ShopSP.setCood(QuerenZhifuActivity.this, 1);
				Intent in = new Intent(QuerenZhifuActivity.this,
						ZhifuwanchengActivity.class);
				in.putExtra("shangjia", sjname);
				// Double.valueOf needs shifu to be numeric, which the pre-settlement response or
				// the mark-2 extra provides.
				in.putExtra("jine", Double.valueOf(shifu));
				in.putExtra("sjdpid", sjdpid);
				startActivity(in);
				finish();
				isGotoThirdPartyPayment = false;
			} else if (ShopSP.getWeiXin(QuerenZhifuActivity.this) == -1) {
				mLoadingDialog.dismiss();
				ToastUtil.show(QuerenZhifuActivity.this, "支付失败！");
				isGotoThirdPartyPayment = false;
				ShopSP.setCood(QuerenZhifuActivity.this, 2);
				showErrorDialog();
			} else if (ShopSP.getWeiXin(QuerenZhifuActivity.this) == -2) {
				mLoadingDialog.dismiss();
				ToastUtil.show(QuerenZhifuActivity.this, "支付已取消！");
				isGotoThirdPartyPayment = false;
			} else {
				// 查询订单是否付款成功
				queryPayState();
			}
		} else {
			// A normal resume, or a return from the banking screen, just clears any loading dialog
			// left from a submission.
			if (mLoadingDialog != null)
				mLoadingDialog.dismiss();
		}
	}

	/* 查询订单状态 */
	private void queryPayState() {
		// Asks the pay center whether the payment tagged with appserialno succeeded. It is called
		// from onResume, which has already created and titled mLoadingDialog, so the dismiss call
		// below has a dialog to act on.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("appserialno", appserialno);

		LlJsonHttp request = new LlJsonHttp(QuerenZhifuActivity.this,
				"http://www.paycenter.example/checkDirectResult.action",
				Method.POST, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("查询订单是否支付成功", response);
						mLoadingDialog.dismiss();
						// Cleared before parsing, so a malformed reply does not repeat the query
						// on the next resume. The error listener leaves the flag set, so after a
						// network error the next resume queries again.
						isGotoThirdPartyPayment = false;
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// Only flat 0 counts as paid; any other flat value, or a reply without
							// flat, shows the failure dialog.
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {// 充值通知成功
								String desc = jsonObject.getString("obj");
								Intent in = new Intent(
										QuerenZhifuActivity.this,
										ZhifuwanchengActivity.class);
								in.putExtra("shangjia", sjname);
								in.putExtra("jine", Double.valueOf(shifu));
								in.putExtra("sjdpid", sjdpid);
								startActivity(in);
								finish();
							} else {
								// Payment not confirmed; the user stays on this screen and can
								// retry.
								showErrorDialog();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// The loading dialog is not dismissed on a network error.
						ToastUtil.show(QuerenZhifuActivity.this, "网络异常");

					}
				});
		rq.add(request);
	}

	/**
	 * Requests a prize draw for the amount in shifu at the shop sjdpid. Flat 0 shows the prize
	 * dialog, 1 shows the no-prize dialog, 99 forces re-login, and any other value shows desc and
	 * closes the screen.
	 */
	public void Choujiang() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", ShopSP.getQianyueid(this));
		reMap.put("dianpuid", this.sjdpid);
		// shifu is sent as the string already held; it is not reformatted.
		reMap.put("totalmoney", shifu);
		reMap.put("prizetype", 0);
		LlJsonHttp request = new LlJsonHttp(QuerenZhifuActivity.this,
				Method.POST, "shangjia/PrizeServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// If the reply has no flat, the getInt call in the next branch throws
							// JSONException, which is caught and only printed.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								prizename = obj.getString("prizename");
								yanzhengma = obj.getString("yanzhengma");
								imgurl = obj.getString("imgurl");
								tvprice = obj.getDouble("price");
								showAddDialog(prizename, yanzhengma, imgurl,
										tvprice);
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(QuerenZhifuActivity.this,
										true);
							} else if (jsonObject.getInt("flat") == 1) {
								showAddDialog1();
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(QuerenZhifuActivity.this, desc);
								QuerenZhifuActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtil.show(QuerenZhifuActivity.this, "网络开小车了，请重试！");
					}
				});
		rq.add(request);
	}

	/**
	 * Builds a custom dialog from the huodong layout showing prize name, price to two decimals and
	 * claim code. The image comes from imgurl and uses projecticon_01 both while loading and on
	 * error.
	 */
	protected void showAddDialog(String prizename, String yanzhengma,
			String imgurl, double tvprice) {
		final View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.huodong, null);
		TextView name = (TextView) textEntryView.findViewById(R.id.name);
		TextView tv_price = (TextView) textEntryView
				.findViewById(R.id.tv_price);
		ImageView img = (ImageView) textEntryView.findViewById(R.id.img);
		TextView lingjiangma = (TextView) textEntryView
				.findViewById(R.id.lingjiangma);
		name.setText(prizename);
		tv_price.setText("价格：" + DoubleUtil.keepTwoDecimal(tvprice));
		lingjiangma.setText("领奖码：" + yanzhengma);
		// The Picasso request is tagged with this activity, so pending loads can be grouped and
		// cancelled by that tag.
		Picasso.with(QuerenZhifuActivity.this).load(imgurl)
				.placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01).fit().centerCrop()
				.tag(QuerenZhifuActivity.this).into(img);
		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setView(textEntryView);
		// The empty listener is enough, because an AlertDialog button closes the dialog after its
		// listener runs.
		ad1.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {

					}
				});
		final AlertDialog alertDialog = ad1.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			}
		});
		alertDialog.show();
	}

	/**
	 * Same dialog shell as showAddDialog, but with the fixed huodong1 layout and no data to fill.
	 */
	protected void showAddDialog1() {
		final View textEntryView = LayoutInflater.from(this).inflate(
				R.layout.huodong1, null);
		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setView(textEntryView);
		ad1.setPositiveButton("知道了",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {

					}
				});
		final AlertDialog alertDialog = ad1.create();
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			}
		});
		alertDialog.show();
	}

	/**
	 * Simple notice that the payment failed, used when the WeChat result is -1 or the server query
	 * reports failure; it leaves the activity open.
	 */
	private void showErrorDialog() {
		AlertDialog dialog = new AlertDialog.Builder(
				QuerenZhifuActivity.this).setTitle("提示："
				+ "")
				.setMessage("本次支付失败")
				.setNegativeButton("知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	/**
	 * Fetches the shop's coupons and counts how many are usable. A coupon counts when bool is 1
	 * and its mz is strictly below the mode's reference amount. The count goes into flag and the
	 * coupon label.
	 */
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Only the first 50 coupons are examined, so the count cannot exceed 50.
		reMap.put("page", 1);
		reMap.put("pageSize", 50);
		reMap.put("sjdpid", String.valueOf(sjdpid));
		LlJsonHttp request = new LlJsonHttp(QuerenZhifuActivity.this,
				Method.GET, "menu/LoadHYCouponServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								JSONArray array = new JSONArray(
										obj.getString("datas"));

								// Reset before counting, so a repeated load does not add to an
								// older count.
								flag = 0;
								for (int i = 0, size = array.length(); i < size; i++) {
									JSONObject json = array.getJSONObject(i);
									try {
										NearLifeBean bean = VolleyHttp.getGson().fromJson(json.toString(),
												NearLifeBean.class);

										// Reference amount per mode: facevalue for 0, price for 1,
										// and price1 or price2 for 2 depending on whether a coupon
										// is already chosen. Other modes fall back to facevalue.
										if (mark == 0) {
											if (facevalue > bean.getMz()
													&& bean.getBool() == 1)
												flag++;
										} else if (mark == 1) {
											if (price > bean.getMz()
													&& bean.getBool() == 1)
												flag++;
										} else if (mark == 2) {
											// Example: price2 = 50 and no coupon. A coupon with mz
											// 20 and bool 1 counts, one with mz 50 does not (not
											// strictly below), and one with mz 10 but bool 0 does
											// not.
											if (couponid > 0) {
												if (price1 > bean.getMz()
														&& bean.getBool() == 1)
													flag++;
											} else {
												if (Double.valueOf(price2) > bean
														.getMz()
														&& bean.getBool() == 1)
													flag++;
											}
										} else {
											if (facevalue > bean.getMz()
													&& bean.getBool() == 1)
												flag++;
										}
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									}

								}
								// With flag 2 the label reads "有2张可用"; with 0 the no-coupon text
								// is shown and the coupon row refuses to open.
								if (flag > 0)
									tvyouhuiquan.setText("有"
											+ String.valueOf(flag) + "张可用");
								else
									tvyouhuiquan.setText("无可用优惠券");
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil
										.reLogin(QuerenZhifuActivity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(QuerenZhifuActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(QuerenZhifuActivity.this,
									"网络开小差了，请重试！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtil.show(QuerenZhifuActivity.this, "网络开小差了，请重试");
					}
				});
		// Kept as a fallback; onCreate already set rq before calling this method.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Buys coupon id with quantity 1 from stored value (mark 0, paytype 0). On flat 0 it shows
	 * desc and closes the screen. Flat 99 forces re-login, and other values show desc and keep the
	 * screen open.
	 */
	public void Commet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("sjcouponid", this.id);
		reMap.put("gmnum", 1);
		// The password typed into editText2 is hashed with MD5.md5crypt before sending; onClick
		// has already rejected an empty one.
		reMap.put("pwd", MD5.md5crypt(pwd));

		LlJsonHttp request = new LlJsonHttp(QuerenZhifuActivity.this,
				Method.POST, "menu/HYCouponServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Same flat handling as Commet: 0 finishes, 99 re-logs in, and
							// anything else only shows desc.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(QuerenZhifuActivity.this, desc);
								QuerenZhifuActivity.this.finish();

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(QuerenZhifuActivity.this,
										true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(QuerenZhifuActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtil.show(QuerenZhifuActivity.this, "网络开小差了，请重试！");
					}
				});
		rq.add(request);
	}

	/**
	 * Pays orderid from stored value (mark 1, paytype 0) with the hashed password, attaching the
	 * chosen coupon when there is one.
	 */
	public void Commet1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// isfavour is 0 together with couponid when a coupon was picked, and 1 with no coupon id
		// otherwise; saveOrderAndChuZhi1 and the mark-1 URL follow the same rule.
		if (couponid > 0) {
			reMap.put("isfavour", 0);
			reMap.put("couponid", couponid);
		} else {
			reMap.put("isfavour", 1);
		}
		reMap.put("paytype", paytype);
		reMap.put("orderId", orderid);
		// The server takes the order id under the key "orderId" here.
		reMap.put("passWord", MD5.md5crypt(pwd));

		LlJsonHttp request = new LlJsonHttp(QuerenZhifuActivity.this,
				Method.POST, "ms/MSOrderPayServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(QuerenZhifuActivity.this, desc);
								QuerenZhifuActivity.this.finish();

							} else if (jsonObject.getInt("flat") == 99) {

								ToastUtil.reLogin(QuerenZhifuActivity.this,
										true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(QuerenZhifuActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtil.show(QuerenZhifuActivity.this, "网络开小差了，请重试！");

					}
				});
		rq.add(request);
	}

	/**
	 * Direct payment to shop sjdpid (mark 2), confirmed through zhifu. With paytype 0 the server
	 * charges stored value and the completion screen opens. With paytype 1 the reply carries
	 * WeChat payment data, which is launched through WxPayUtil.
	 */
	public void Commet2() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The serial is the card id, a timestamp in yyyyMMddHHmmssSSS form, the shop id and a
		// trailing "6". It is built before the request because "userinfo" sends it now and
		// queryPayState reuses it after the WeChat return.
		appserialno = ShopSP.getCardid(QuerenZhifuActivity.this)
				+ RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0)
				+ this.sjdpid + "6";
		reMap.put("payMoney", shifu);
		// The server receives paytype under the name "mark"; this is unrelated to the activity's
		// own mark field.
		reMap.put("mark", paytype);
		reMap.put("paysrc", 0);
		reMap.put("type", 6);
		reMap.put("sjdpid", this.sjdpid);
		reMap.put("rebate", this.obj);
		reMap.put("flag", flag1);
		reMap.put("planState", 2);
		reMap.put("passWord", MD5.md5crypt(pwd));
		reMap.put("lzqianyueid", lzqianyueid);
		reMap.put("groupid", groupid);
		reMap.put("userinfo", appserialno);

		LlJsonHttp request = new LlJsonHttp(QuerenZhifuActivity.this,
				Method.POST, "ms/NoOrderPayThrServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// the response may carry the payment key, so it is not logged
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Stored-value success needs no further step, so the completion
								// screen is opened directly with flag 1.
								if (paytype == 0) {
									String desc = jsonObject.getString("desc");
									ToastUtil.show(QuerenZhifuActivity.this,
											desc);
									Intent in = new Intent(
											QuerenZhifuActivity.this,
											ZhifuwanchengActivity.class);
									in.putExtra("shangjia", sjname);
									in.putExtra("jine",
											Double.valueOf(shifu));
									in.putExtra("flag", 1);
									in.putExtra("sjdpid", sjdpid);
									startActivity(in);
									finish();
								} else {
									// The obj string is parsed by hand as comma-separated fields
									// rather than as JSON.
									String sss = jsonObject.getString("obj");
									String[] res1 = sss.split(",");
									// A first field equal to the literal characters quote-then-1
									// is a server-side refusal, and the second field is shown as
									// the message.
									if ("\"1".equals(res1[0])) {
										if (mLoadingDialog != null)
											mLoadingDialog.dismiss();
										ToastUtil.show(
												QuerenZhifuActivity.this,
												res1[1]);
									} else {
										if (sss != null) {
											String[] res = sss.split(",");
											if (res != null && res.length == 4) {
												// Exactly four fields are expected: index 2 is the
												// payment id, and index 3 is Base64-decoded to get
												// the key. Any other count launches nothing.
												String key = Base64Util.getFromBase64(res[3]);
												String payid = res[2];
												// Drops the last five characters of the decoded key;
												// for example, a 37-character decoded string leaves
												// the first 32. A decoded string shorter than five
												// characters would make substring throw.
												key = key.substring(0,
														key.length() - 5);
												WxPayUtil.sendWxPayReg(msgApi,
														payid, key);
												// Set only after the WeChat request is sent, so
												// onResume settles the result when the user returns.
												isGotoThirdPartyPayment = true;
											}
										}
									}
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(QuerenZhifuActivity.this,
										true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(QuerenZhifuActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtil.show(QuerenZhifuActivity.this, "网络开小差了，请重试！");
					}
				});
		rq.add(request);
	}

	/**
	 * Requests the return of coupon id (mark 3) with the hashed password; flat 0 shows desc and
	 * closes the screen.
	 */
	public void Commet3() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("hycouponid", id);
		reMap.put("pwd", MD5.md5crypt(pwd));
		LlJsonHttp request = new LlJsonHttp(QuerenZhifuActivity.this,
				Method.POST, "menu/ReturnCouponServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(QuerenZhifuActivity.this, desc);
								QuerenZhifuActivity.this.finish();

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(QuerenZhifuActivity.this,
										true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(QuerenZhifuActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						ToastUtil.show(QuerenZhifuActivity.this, "网络开小差了，请重试！");
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		// Only button1, the title back area and the coupon row are handled; other ids do nothing.
		switch (v.getId()) {
		case R.id.button1:
			// Read on every press, even when the password row is hidden for a third-party option.
			pwd = editText2.getText().toString();
			// Routing: stored value (paytype 0) needs a non-empty password and calls the mode's
			// direct request, while paytype 1 or 4 goes through pre-settlement in marks 0 and 1.
			if (mark == 0) {
				if (paytype == 0) {
					if (StringUtil.isEmpty(pwd)) {// 判断输入密码不能为空
						ToastUtil.show(QuerenZhifuActivity.this, "请输入交易密码！");
					} else {
						Commet();
					}
				} else if (paytype == 1 || paytype == 4) {
					// Third-party payment for a coupon purchase starts with the server pricing it
					// in saveOrderAndChuZhi.
					saveOrderAndChuZhi();
				}
			} else if (mark == 1) {
				if (paytype == 0) {
					if (StringUtil.isEmpty(pwd)) {// 判断输入密码不能为空
						ToastUtil.show(QuerenZhifuActivity.this, "请输入交易密码！");
					} else {
						Commet1();
					}
				} else if (paytype == 1 || paytype == 4) {
					saveOrderAndChuZhi1();
				}
			} else if (mark == 2) {
				// Mark 2 goes through the zhifu confirmation dialog for both stored value and
				// WeChat. Only the stored-value case needs a password first.
				if (paytype == 0) {
					if (StringUtil.isEmpty(pwd)) {// 判断输入密码不能为空
						ToastUtil.show(QuerenZhifuActivity.this, "请输入交易密码！");
					} else {
						zhifu();
					}
				} else if (paytype == 1) {
					// WeChat in mark 2 reaches Commet2 through the same confirmation, and Commet2
					// branches on paytype.
					zhifu();

				}
			} else if (mark == 3) {
				// Refund requests always require the transaction password, whatever the spinner
				// shows.
				if (StringUtil.isEmpty(pwd)) {// 判断输入密码不能为空
					ToastUtil.show(QuerenZhifuActivity.this, "请输入交易密码！");
				} else {
					Commet3();
				}
			}
			break;
		case R.id.shop_title_back:
			this.finish();
			break;
		case R.id.rl_youhuiquan:// 优惠券
			// The coupon picker is opened only when loadData found at least one usable coupon.
			if (flag > 0) {
				Intent in = new Intent(QuerenZhifuActivity.this,
						KeyongYouhuiQuanActivity.class);
				in.putExtra("sjdpid", sjdpid);
				in.putExtra("sjname", sjname);
				in.putExtra("sjdpxurl", sjdpxurl);
				// Request code 84 is matched in onActivityResult to read the chosen couponid and
				// mz.
				startActivityForResult(in, 84);
			} else {
				ToastUtil.show(this, "无可用优惠券！");
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Confirmation dialog naming shop sjname. Confirming calls Commet2, and cancelling just closes
	 * the dialog with no request sent.
	 */
	private void zhifu() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请确认向" + sjname + "星河仓店支付餐费");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Commet2();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();

	}

	/**
	 * Confirmation that leads to saveOrderAndChuZhi2, the WeChat payment built from shifu.
	 */
	private void zhifuweixin() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("请确认向" + sjname + "星河仓店支付餐费");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveOrderAndChuZhi2();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Confirmation showing price2 as the amount. Confirming calls saveOrderAndzhifubao2, which
	 * opens the browser payment.
	 */
	private void zhifuzhifubao() {
		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("确认向" + sjname + "支付" + String.valueOf(price2) + "元餐费");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveOrderAndzhifubao2();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	// 优惠券预约
	private void saveOrderAndChuZhi() {
		// Coupon-purchase pre-settlement (mark 0). The server returns the price, which is then
		// paid by the third-party option picked (paytype 4 or 1) or by the banking screen. The
		// loading dialog is created once and reused on later submissions.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(QuerenZhifuActivity.this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// The serial must exist before the request, because the payment URL or banking screen
		// embeds it. It is built from the card id, a timestamp, the coupon id and a trailing "2".
		appserialno = ShopSP.getCardid(QuerenZhifuActivity.this)
				+ RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0) + id
				+ "2"; // 保存唯一交易流水号，用于标识充值是否成功
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", ShopSP.getQianyueid(QuerenZhifuActivity.this));
		reMap.put("sjcouponid", id);
		// getApplicationContext is passed instead of the activity, unlike the stored-value
		// requests.
		LlJsonHttp request = new LlJsonHttp(getApplicationContext(),
				"http://www.paycenter.example/preSettlement.action", Method.POST,
				reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")) {
								if (jsonObject.getInt("flat") == 0) {
									String obj = jsonObject.getString("obj");
									Double shifumoney = new JSONObject(obj)
											.getDouble("orderprice");
									// The server's orderprice replaces shifu, so onResume and
									// queryPayState report the priced amount rather than the one
									// shown.
									shifu = String.valueOf(shifumoney);
									// The loading dialog is left open here; onResume dismisses it
									// or re-titles it when the user returns from the handoff.
									if (paytype == 4)
										aliPay(getThirdPartyPaymentUrl(shifumoney));
									else if (paytype == 1)
										wxPay(getThirdPartyPaymentUrl(shifumoney));
									else
										gotoBankingPay(shifumoney);
								} else {
									// Any non-zero flat ends the submission with the server's desc
									// text.
									mLoadingDialog.dismiss();
									String desc = jsonObject.getString("desc");
									ToastUtil.show(QuerenZhifuActivity.this,
											desc);
								}
							} else {
								mLoadingDialog.dismiss();
								String desc = jsonObject.getString("desc");
								ToastUtil.show(QuerenZhifuActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mLoadingDialog.dismiss();
							ToastUtil.show(QuerenZhifuActivity.this, "网络开小差了，请重试！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(QuerenZhifuActivity.this, "预约失败！");
					}
				});
		// Tagged "yuyue" like the mark-1 pre-settlement, so both can be found or cancelled
		// together through the queue.
		request.setTag("yuyue");
		rq.add(request);
	}

	// 美食订单预结算
	private void saveOrderAndChuZhi1() {
		// Order pre-settlement (mark 1). It sends orderId and the coupon choice, then pays the
		// returned orderprice in the same way as saveOrderAndChuZhi, except that WeChat uses the
		// order URL builder.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(QuerenZhifuActivity.this);
			mLoadingDialog.setTitle("提交中");
		}
		mLoadingDialog.show();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		appserialno = ShopSP.getCardid(QuerenZhifuActivity.this)
				+ RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0)
				+ orderid + "6"; // 保存唯一交易流水号，用于标识充值是否成功
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", ShopSP.getQianyueid(QuerenZhifuActivity.this));
		// A chosen coupon goes as hycouponid with isfavour 0; with no coupon only isfavour 1 is
		// sent.
		if (couponid > 0) {
			reMap.put("hycouponid", couponid);
			reMap.put("isfavour", 0);
		} else {
			reMap.put("isfavour", 1);
		}
		reMap.put("orderId", orderid);
		LlJsonHttp request = new LlJsonHttp(getApplicationContext(),
				"http://www.paycenter.example/preMsOrderSettlement.action",
				Method.POST, reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")) {
								if (jsonObject.getInt("flat") == 0) {
									String obj = jsonObject.getString("obj");
									Double shifumoney = new JSONObject(obj)
											.getDouble("orderprice");// 实际支付金额
									shifu = String.valueOf(shifumoney);
									// For paytype 4 the coupon URL builder is used, while WeChat
									// takes getThirdPartyPaymentUrl1, whose URL carries the order
									// and coupon fields.
									if (paytype == 4)
										aliPay(getThirdPartyPaymentUrl(shifumoney));
									else if (paytype == 1)
										wxPay(getThirdPartyPaymentUrl1(shifumoney));
									else
										gotoBankingPay(shifumoney);
								} else {
									mLoadingDialog.dismiss();
									String desc = jsonObject.getString("desc");
									ToastUtil.show(QuerenZhifuActivity.this,
											desc);
								}
							} else {
								mLoadingDialog.dismiss();
								String desc = jsonObject.getString("desc");
								ToastUtil.show(QuerenZhifuActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							mLoadingDialog.dismiss();
							ToastUtil.show(QuerenZhifuActivity.this, "网络开小差了，请重试！");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(QuerenZhifuActivity.this, "预约失败！");
					}
				});
		request.setTag("yuyue");
		rq.add(request);
	}

	/**
	 * Starts the browser payment for a direct shop payment. It relies on shifu already holding the
	 * amount, because no pre-settlement request is made.
	 */
	private void saveOrderAndzhifubao2() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(QuerenZhifuActivity.this);
			mLoadingDialog.setTitle("提交中");
		}

		mLoadingDialog.show();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		appserialno = ShopSP.getCardid(QuerenZhifuActivity.this)
				+ RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0)
				+ this.sjdpid + "7"; // 保存唯一交易流水号，用于标识充值是否成功

		// The serial suffix "7" above is what this payment is tagged with on return.
		aliPay(getThirdPartyPaymentUrl1(Double.valueOf(shifu)));
	}

	/**
	 * Same as saveOrderAndzhifubao2, but pays through wxPay and ends the serial with "6".
	 */
	private void saveOrderAndChuZhi2() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(QuerenZhifuActivity.this);
			mLoadingDialog.setTitle("提交中");
		}

		mLoadingDialog.show();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		appserialno = ShopSP.getCardid(QuerenZhifuActivity.this)
				+ RandomNumber.DateRandomNumber("yyyyMMddHHmmssSSS", 0)
				+ this.sjdpid + "6"; // 保存唯一交易流水号，用于标识充值是否成功

		// With mark 2 and paytype 1, the URL builder picks the msdirwxPay action with type 6.
		wxPay(getThirdPartyPaymentUrl1(Double.valueOf(shifu)));
	}

	/**
	 * Hands the priced amount and the serial to the banking settlement screen.
	 * isGotoThirdPartyPayment is not set, so returning here only dismisses the loading dialog.
	 */
	private void gotoBankingPay(double shifumoney) {
		Intent intent = new Intent();
		intent.setClass(QuerenZhifuActivity.this,
				HuiYuanOnlineBankingSettlementActivity.class);
		intent.putExtra("money", shifumoney);
		intent.putExtra("mobile", CommonUtil.getVipTel(QuerenZhifuActivity.this));
		intent.putExtra("usertype", 0);
		intent.putExtra("paysrc", 0);
		intent.putExtra("appserialno", appserialno);
		intent.putExtra("flag", 1);
		startActivity(intent);
	}

	/**
	 * Builds the mark-0 payment URL: paytype 4 picks aliPay.action and anything else picks
	 * cwxPay.action. Query values are concatenated directly, with type 5 and the coupon id.
	 */
	private String getThirdPartyPaymentUrl(double shifumoney) {
		String payAction = "";
		if (paytype == 4)
			payAction = "aliPay.action";
		else
			payAction = "cwxPay.action";
		StringBuilder sb = new StringBuilder();
		// Example: paytype 1 and money 48.5 give a URL on the cwxPay.action path starting
		// "?money=48.5&type=5&paysrc=0".
		sb.append("http://www.paycenter.example/").append(payAction).append("?money=")
				.append(shifumoney).append("&type=5").append("&paysrc=0")
				.append("&mobile=").append(ShopSP.getQianyueid(this))
				.append("&userinfo=").append(appserialno)// 保存唯一交易流水号，用于标识充值是否成功
				.append("&sjcouponid=").append(id);
		return sb.toString();
	}

	/**
	 * Builds the payment URL for orders and direct payments. Mark 2 uses the direct actions with
	 * shop, rebate and grouping fields; other modes use the order actions with orderId and the
	 * coupon choice.
	 */
	private String getThirdPartyPaymentUrl1(double shifumoney) {
		String payAction = null;
		// In mark 2 only paytype 1 and 2 set an action, and in other modes paytype 4 picks
		// aliPay.action while anything else picks mswxPay.action.
		if (mark == 2) {
			if (paytype == 1)
				payAction = "msdirwxPay.action";
			else if (paytype == 2)
				payAction = "msDirAliPay.action";
		} else {
			if (paytype == 4)
				payAction = "aliPay.action";
			else
				payAction = "mswxPay.action";
		}

		StringBuilder sb = new StringBuilder();
		// For mark 2, paytype 1 adds type 6 and paytype 2 adds type 7; any other paytype leaves
		// the builder empty.
		if (mark == 2) {
			if (paytype == 1)
				sb.append("http://www.paycenter.example/").append(payAction)
						.append("?money=").append(shifumoney).append("&type=6")
						.append("&paysrc=0").append("&mobile=")
						.append(ShopSP.getQianyueid(this)).append("&userinfo=")
						.append(appserialno)// 保存唯一交易流水号，用于标识充值是否成功
						.append("&sjdpid=").append(sjdpid).append("&rebate=")
						.append(obj).append("&planState=").append(2)
						.append("&lzqianyueid=").append(lzqianyueid)
						.append("&groupid=").append(groupid);

			else if (paytype == 2)
				sb.append("http://www.paycenter.example/").append(payAction)
						.append("?money=").append(shifumoney).append("&type=7")
						.append("&paysrc=0").append("&mobile=")
						.append(ShopSP.getQianyueid(this)).append("&userinfo=")
						.append(appserialno)// 保存唯一交易流水号，用于标识充值是否成功
						.append("&sjdpid=").append(sjdpid).append("&rebate=")
						.append(obj).append("&planState=").append(2)
						.append("&lzqianyueid=").append(lzqianyueid)
						.append("&groupid=").append(groupid);
		} else if (couponid > 0) {
			// With a coupon the URL carries isfavour 0 and hycouponid, matching
			// saveOrderAndChuZhi1's request.
			sb.append("http://www.paycenter.example/").append(payAction).append("?money=")
					.append(shifumoney).append("&type=6").append("&paysrc=0")
					.append("&mobile=").append(ShopSP.getQianyueid(this))
					.append("&userinfo=").append(appserialno)// 保存唯一交易流水号，用于标识充值是否成功
					.append("&isfavour=").append(0).append("&hycouponid=")
					.append(couponid).append("&orderId=").append(orderid);
		} else {
			sb.append("http://www.paycenter.example/").append(payAction).append("?money=")
					.append(shifumoney).append("&type=6").append("&paysrc=0")
					.append("&mobile=").append(ShopSP.getQianyueid(this))
					.append("&userinfo=").append(appserialno)// 保存唯一交易流水号，用于标识充值是否成功
					.append("&isfavour=").append(1).append("&orderId=")
					.append(orderid);
		}
		return sb.toString();
	}

	/**
	 * Opens the URL with a VIEW intent in whatever app handles it, normally a browser.
	 */
	private void aliPay(String reqUrl) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(reqUrl);
		intent.setData(content_url);
		// Set before leaving, so the resume on return checks the result.
		isGotoThirdPartyPayment = true;
		startActivity(intent);
	}

	/**
	 * Posts an empty body to the payment URL; all parameters travel in its query string. The reply
	 * is a comma-separated string, handled in the same way as Commet2's obj.
	 */
	private void wxPay(String reqUrl) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The activity is the context here, whereas the pre-settlement requests pass the
		// application context.
		LlJsonHttp request = new LlJsonHttp(QuerenZhifuActivity.this, reqUrl,
				Method.POST, map, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// the response carries the payment key, so it is not logged
						String[] res1 = response.split(",");
						// The refusal marker is the literal quote-then-1 first field; its second
						// field is the message, and the loading dialog is closed.
						if ("\"1".equals(res1[0])) {
							mLoadingDialog.dismiss();
							ToastUtil.show(QuerenZhifuActivity.this, res1[1]);
						} else {
							if (response != null) {
								String[] res = response.split(",");
								// Only a four-field reply launches WeChat: field 2 is the payment
								// id, and field 3 is the Base64-encoded key.
								if (res != null && res.length == 4) {
									String key = Base64Util
											.getFromBase64(res[3]);
									String payid = res[2];
									// Removes the last five characters of the decoded key before
									// use; a 40-character string becomes 35.
									key = key.substring(0, key.length() - 5);
									WxPayUtil.sendWxPayReg(msgApi, payid, key);
									isGotoThirdPartyPayment = true;
								}
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(QuerenZhifuActivity.this, "网络异常");
					}
				});
		rq.add(request);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles the coupon picker opened with request code 84. The displayed total becomes the
		// mode's base minus mz, for example 58.5 − 10 → 48.50. The charged amount still comes from
		// the server.
		if (requestCode == 84 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				// couponid replaces any earlier choice; the following stored-value and
				// pre-settlement requests send it.
				couponid = bundle.getLong("couponid");
				mz = bundle.getDouble("mz");
				tvyouhuiquan.setText(String.valueOf(mz) + "优惠券");
				// Marks 0 and 3 subtract from actualvalue and mark 1 from price. Mark 2 uses
				// price1 when a coupon id is set and price2 otherwise.
				if (mark == 0)
					price3.setText("实付金额：¥"
							+ DoubleUtil.keepTwoDecimal(actualvalue - mz));
				else if (mark == 1)
					price3.setText("实付金额：¥"
							+ DoubleUtil.keepTwoDecimal(price - mz));
				if (mark == 2) {
					if (couponid > 0)
						price3.setText("实付金额：¥"
								+ DoubleUtil.keepTwoDecimal(price1 - mz));
					else
						price3.setText("实付金额：¥"
								+ DoubleUtil.keepTwoDecimal(price2 - mz));
				}
				if (mark == 3)
					price3.setText("实付金额：¥"
							+ DoubleUtil.keepTwoDecimal(actualvalue - mz));
			}
		}

	}

}
