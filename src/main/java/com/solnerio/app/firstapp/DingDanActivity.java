/*
 * Builds an order-confirmation screen for one product passed in the launching intent. The member
 * picks a quantity, a payment method, a voucher, a red-packet amount and an optional activity
 * discount, and the screen shows the amount due. onCreate reads the intent extras, looks up the
 * views in init and starts two background requests, one for vouchers and one for an activity
 * offer. Their results and the user's edits all write the shared fields number, daijinquanMoney,
 * useHongBao and actMoney, which getPrice combines into the displayed total. In-store or
 * stored-value settlement posts a password-checked order directly. Bank card, Alipay or WeChat
 * first save an online-settlement order and hand off to another screen, after which onResume
 * queries the payment result by the serial number generated for that order.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.VoucherAdapter;
import com.solnerio.app.bean.HuiYuanAct;
import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.bean.Voucher;
import com.solnerio.app.firstapp.wxapi.WxPayUtil;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.ShopSelectAddressActivity;
import com.solnerio.app.util.Base64Util;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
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

/**
 * One onClick dispatches on view id for every clickable view, and the loading dialog reports a
 * back-key dismissal through onDialogDismissByBackKey.
 */
public class DingDanActivity extends Activity implements View.OnClickListener,
		LoadingDialog.DialogDismissListener {

	TextView main_title_tv, textView1, nearlife_detail_name, dpname, dpaddress,
			nearlife_detail_price, nearlife_detail_zhekou, backvoucher,
			backintegral, daijinquan, shifujine,tvActFlag;
	Button back_btn, num, tijiao, reduceNum, addNum;
	EditText password;
	private LinearLayout linearLayout_password;
	Spinner spinner;
	List<String> typeList;
	private ArrayAdapter<String> adapter;



	/**
	 * Discount value taken from the bean and shown with a "折" suffix.
	 */
	Double dazhe;
	private RequestQueue rq;
	private TextView tvAddress;//发货地址
	private String hxpoint;
	private String hypoint;
	private String address;
	private String receivename;
	private String mobile;
	private NearLifeDetailBean bean;
	/**
	 * Member id from CommonUtil, sent as cardId, cId or cardid depending on the endpoint.
	 */
	private long cardId;
	private LoadingDialog mLoadingDialog;

	/**
	 * Stays null until the activity request succeeds; consumeid is added to an order only when
	 * this is non-null and the switch has made actMoney positive.
	 */
	private HuiYuanAct mActivityBean;// 活动
	/**
	 * Activity discount subtracted by getPrice: the coupon money while the switch is on, otherwise
	 * 0.
	 */
	private double actMoney;
	/**
	 * Red-packet amount accepted from the input field; subtracted in getPrice and sent as hongBao
	 * with both order types.
	 */
	private double useHongBao;
	private Handler handler;
	/**
	 * Intent extra "flag" (default 0), appended to each online serial number.
	 */
	private int flag;
	private TextView shouHuoRen;
	private View viewAct;
	private View viewAddress;
	private Switch mSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		cardId = CommonUtil.getVipId(this);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dingdan);
		rq = VolleyHttp.getAppRequestQueue(this);
		Intent getIntent = getIntent();

		// The return-voucher amount defaults to 0 and must be read before init, which prints it as
		// "X元*1张".
		backvoucherStr = getIntent.getDoubleExtra("returnvoucher", 0);
		// init and both requests dereference bean, so the launching intent must carry a serialized
		// NearLifeDetailBean under "bean".
		bean = (NearLifeDetailBean) getIntent.getExtras().getSerializable(
				"bean");
		// 将该app注册到微信
		msgApi.registerApp("YOUR_WECHAT_APP_ID");
		// init must run before the two requests, because their responses write into views that
		// init looks up.
		init();
		getVoucher();// 获取代金券
		getActivity();
		handler = new Handler();
	}

	/**
	 * Payment method, 1 to 5, equal to spinner position plus one. Until the spinner reports a
	 * selection it is 0, which onClick sends down the same password path as 1 and 2.
	 */
	int zhifuType;
	/**
	 * WeChat API handle, registered in onCreate and later handed to WxPayUtil to launch payment.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);

	public void init() {

		linearLayout_password = (LinearLayout) findViewById(R.id.linearLayout_password);
		spinner = (Spinner) findViewById(R.id.spinner1);
		typeList = new ArrayList<String>();
		typeList.add("到店结算");
		typeList.add("储值结算");
		typeList.add("银行卡结算");
		typeList.add("支付宝");
		// The order of entries fixes the codes: 1 in-store, 2 stored value, 3 bank card, 4 Alipay,
		// 5 WeChat.
		typeList.add("微信支付");
		// 新建一个适配器
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, typeList);
		// 为适配器设置下拉列表下拉时的菜单样式。
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		// 将适配器添加到spinner中去
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 3 ("支付宝") gives type 4, for example, which hides the password row
				// because third-party payment needs no password.
				int type = arg2 + 1;
				if (type == 1) {
					linearLayout_password.setVisibility(View.VISIBLE);
					zhifuType = 1;
				} else if (type == 2) {
					linearLayout_password.setVisibility(View.VISIBLE);
					zhifuType = 2;
				} else if (type == 3) {
					linearLayout_password.setVisibility(View.GONE);
					zhifuType = 3;
				} else if (type == 4) {
					linearLayout_password.setVisibility(View.GONE);
					zhifuType = 4;
				} else if (type == 5) {
					linearLayout_password.setVisibility(View.GONE);
					zhifuType = 5;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		main_title_tv = (TextView) findViewById(R.id.top_name);
		//收货
		viewAddress = findViewById(R.id.view_address);
		// Only when getCarryprod() is 2 are the consignee and address views looked up and the row
		// made clickable. Otherwise tvAddress and shouHuoRen stay null, and the row and its
		// divider are hidden.
		if (bean.getCarryprod() == 2){
			shouHuoRen = (TextView) findViewById(R.id.tv_shouhuoren);
			tvAddress = (TextView) findViewById(R.id.Address);
			viewAddress.setOnClickListener(this);
		}
		else{
			viewAddress.setVisibility(View.GONE);
			findViewById(R.id.view_address_line).setVisibility(View.GONE);
		}
		//活动
		viewAct = findViewById(R.id.view_act);
		main_title_tv.setText("订单");

		textView1 = (TextView) findViewById(R.id.textView1);
		textView1.setText("会员价：");

		nearlife_detail_name = (TextView) findViewById(R.id.nearlife_detail_name);
		nearlife_detail_price = (TextView) findViewById(R.id.nearlife_detail_price);
		tvActFlag = (TextView) findViewById(R.id.act_describe);
		mSwitch = (Switch) findViewById(R.id.switch2);
		nearlife_detail_zhekou = (TextView) findViewById(R.id.nearlife_detail_zhekou);
		backvoucher = (TextView) findViewById(R.id.backvoucher);
		backvoucher.setText(backvoucherStr + "元*1张");
		backintegral = (TextView) findViewById(R.id.backintegral);

		dpname = (TextView) findViewById(R.id.dpname);
		dpname.setText(bean.getDpname());

		dpaddress = (TextView) findViewById(R.id.dpaddress);
		dpaddress.setText(bean.getAddress());

		password = (EditText) findViewById(R.id.password);
		num = (Button) findViewById(R.id.num);
		reduceNum = (Button) findViewById(R.id.reduceNum);
		back_btn = (Button) findViewById(R.id.back_btn);
		addNum = (Button) findViewById(R.id.addNum);
		tijiao = (Button) findViewById(R.id.tijiao);
		reduceNum.setOnClickListener(this);
		addNum.setOnClickListener(this);
		back_btn.setOnClickListener(this);
		tijiao.setOnClickListener(this);

		daijinquan = (TextView) findViewById(R.id.daijinquan);// 代金券
		shifujine = (TextView) findViewById(R.id.shifujine);// 实付金额

		nearlife_detail_name.setText(bean.getName());
		nearlife_detail_price.setText("¥" + bean.getNewPrice());
		dazhe = bean.getZheKou();

		// Integral for a single unit; getPrice below immediately replaces it with the value for
		// the current quantity.
		return_integral = DoubleUtil.keepTwoDecimal(bean.getCuxiaoPrice())
				+ "分";
		backintegral.setText(return_integral);
		nearlife_detail_zhekou.setText(dazhe + "折");
		userMoney = bean.getUserMoney();
		// Initial total with quantity 1, no voucher, no red packet and no activity.
		getPrice();

		flag = getIntent().getIntExtra("flag", 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 82, a returned address fills the field; a null result clears both the
		// text and the stored address.
		if(requestCode == 82){
			if (data != null) {
				//选择成功返回
				Bundle budle = data.getExtras();
				if(budle != null){
					address = budle.getString("address");
					tvAddress.setText(address);
				}
			} else {
				tvAddress.setText("");
				address = null;
			}
		}

		// Request code 1 comes from the address row. The name, mobile and two point values copied
		// here are later added to order requests only when non-null.
		if (requestCode == 1 && data != null) {
			Bundle bundle = data.getExtras();
			if (bundle != null) {
				address = bundle.getString("address");
				tvAddress.setText(address);
				receivename = bundle.getString("name");
				mobile = bundle.getString("mobile");
				hxpoint = bundle.getString("hxpoint");
				hypoint = bundle.getString("hypoint");
				tvAddress.setText(address);
				// The consignee line is revealed only for a non-empty name, e.g. "收货人:name
				// mobile".
				if (receivename != null && !"".equals(receivename)){
					shouHuoRen.setVisibility(View.VISIBLE);
					shouHuoRen.setText("收货人:" + receivename + "    "
							+ mobile);
				}
			}
		}
	}


	/**
	 * Asks the server whether this member has an activity offer for the product. On flat 0 it
	 * parses obj into HuiYuanAct and showAct reveals the switch; parse errors are only logged, and
	 * network errors show a toast.
	 */
	private void getActivity() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("cardId", cardId);
		reMap.put("productId",bean.getProductId());

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"card/SelectTActivityByParmsServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("GroupBuyDingDanActivity", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								String obj = jsonObject.getString("obj");
								mActivityBean = VolleyHttp.getGson().fromJson(
										obj, HuiYuanAct.class);
								if (mActivityBean != null) {
									showAct();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(DingDanActivity.this, "网络失败");
					}

				});
		rq.add(request);
	}

	/**
	 * Quantity ordered: starts at 1, capped by stock on increase and floored at 1 on decrease.
	 */
	public int number = 1;

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		} else if (v.getId() == R.id.addNum) {
			// With stock 3 and number 3, for example, pressing plus only shows the stock toast and
			// leaves the count unchanged.
			if (number >= bean.getStock()) {
				ToastUtil.show(this, "该商品的最大存储为" + bean.getStock());
			}
			else {
				number = number + 1;
				num.setText(String.valueOf(number));
				if (number > 1) {
					reduceNum.setEnabled(true);
				}
				getPrice();
			}
		} else if (v.getId() == R.id.reduceNum) {
			// Decrements first, then clamps: from 1 it drops to 0, is reset to 1 and disables
			// minus. Plus re-enables minus once the count exceeds 1.
			number = number - 1;
			if (number < 1) {
				reduceNum.setEnabled(false);
				num.setText(String.valueOf(1));
				number = 1;
			} else if (number >= 1) {
				num.setText(String.valueOf(number));
			}
			getPrice();
		} else if (v.getId() == R.id.view_address) {
			Intent in = new Intent(this, ShopSelectAddressActivity.class);
			startActivityForResult(in, 1);

		} else if (v.getId() == R.id.tijiao) {
			// Besides the fast-double-click guard, the button is disabled and re-enabled by the
			// handler after 2 seconds, whatever the request outcome.
			if (!LoginActivity.isFastDoubleClick()) {
				// Codes 0, 1 and 2 go to the password order; 3, 4 and 5 go through online
				// settlement.
				if (zhifuType != 3 && zhifuType != 4
						&& zhifuType != 5) {// 到店储值结算
					tijiao.setEnabled(false);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							tijiao.setEnabled(true);
						}
					}, 2000);
					reservation(String.valueOf(number));
				} else {// 网上银行或第三方支付结算
					tijiao.setEnabled(false);
					saveOrderAndChuZhi(String.valueOf(number), zhifuType);
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							tijiao.setEnabled(true);
						}
					}, 2000);
				}
			}
		} else if (v.getId() == R.id.daijinquan) {
			showDaijinquanDialog();
		}
	}

	/**
	 * 0 means no voucher chosen; reservation omits tcouponsId for 0, while online settlement
	 * always sends it.
	 */
	Long daijinquanId = 0L;
	/**
	 * Text money of the chosen voucher. "0" initially and the "暂不使用" entry both mean no voucher to
	 * getPrice.
	 */
	String daijinquanMoney = "0";

	int price;
	/**
	 * Last computed amount due, handed to the recharge screen when the balance is insufficient.
	 */
	private double money;
	List<Voucher> voucherList;
	public int couponsId;
	public int vouchermoney;

	/**
	 * Reachable only after getVoucher attached the click listener, which it does only when at
	 * least one real voucher was parsed.
	 */
	private void showDaijinquanDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.person_count, null);
		// 代金券列表
		ListView person_list = (ListView) view.findViewById(R.id.person_list);
		VoucherAdapter adapter = new VoucherAdapter(this, voucherList,
				R.layout.myadapter_item);
		person_list.setAdapter(adapter);

		builder.setView(view);
		final AlertDialog dialog = builder.show();

		// 代金券选择
		person_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Index 0 is the "暂不使用" entry that getVoucher inserts, which clears the selection
				// and restores the return-voucher text.
				daijinquanMoney = voucherList.get(position).getMoney();
				if ("暂不使用".equals(daijinquanMoney)) {
					daijinquan.setText("点击选择可用代金券");
					backvoucher.setText(backvoucherStr + "元*1张");
					daijinquanId = 0L;
					getPrice();
				} else {
					daijinquanId = voucherList.get(position).getCouponsId();
					daijinquan.setText(daijinquanMoney);
					// Using a voucher cancels the return voucher display, shown as "0元" until the
					// user opts out again.
					backvoucher.setText("0元");

					// Price 50, number 2, voucher "10", red packet 5, activity 0 gives 85. A
					// negative result is displayed as 0.
					money = bean.getNewPrice() * number
							- Double.parseDouble(daijinquanMoney) - useHongBao - actMoney;
					if (money < 0) {

						shifujine.setText("¥" + 0 + "元");
					} else {
						shifujine.setText("¥" + money + "元");
					}
				}
				dialog.dismiss();
			}
		});
	}

	/**
	 * Recomputes the amount due and the integral from the shared fields. It runs after every
	 * change of quantity, red packet, activity switch or voucher opt-out.
	 */
	public void getPrice() {

		// Price 30, number 3, voucher "20", red packet 4.5 and activity 10 give 90 - 20 - 4.5 - 10
		// = 55.5, formatted by keepTwoDecimal.
		if (!"0".equals(daijinquanMoney) && !"暂不使用".equals(daijinquanMoney)) {
			// 代金券+红包+活动
			money = bean.getNewPrice() * number
					- Double.parseDouble(daijinquanMoney) - useHongBao - actMoney;
			shifujine.setText("¥" + DoubleUtil.keepTwoDecimal(money) + "元");
		} else {
			// 红包
			money = bean.getNewPrice() * number - useHongBao - actMoney;
			shifujine.setText("¥" + DoubleUtil.keepTwoDecimal(money) + "元");
		}

		// 赠送积分
		return_integral = DoubleUtil.keepTwoDecimal(bean.getCuxiaoPrice()
				* number)
				+ "分";
		backintegral.setText(return_integral);

	}

	/**
	 * Password order for in-store or stored-value settlement. A password containing a line break
	 * or an empty one is rejected with a toast before any request is made.
	 */
	private void reservation(String nums) {
		String pwd = "";
		if (password.getText() != null) {
			pwd = password.getText().toString();
		}
		if (StringUtil.isContainEnter(pwd)) {
			ToastUtil.show(this, "密码不能含有回车键！");
		} else if (StringUtil.isEmpty(pwd)) {
			ToastUtil.show(this, "请输入密码！");
		} else {
			// One loading dialog is created lazily, made non-cancelable and reused by both submit
			// paths and by onResume.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
				mLoadingDialog.setOnDialogDismissListener(this);
				mLoadingDialog.setTitle("预约中");
				mLoadingDialog.setCancelable(false);
			}
			mLoadingDialog.show();
			rq = VolleyHttp.getAppRequestQueue(this);
			Long id = bean.getProductId();
			if (id != -1) {
				Map<String, Object> reMap = new HashMap<String, Object>();
				reMap.put("pId", id);
				// Address is sent only when it has non-blank text.
				if(address != null && !"".equals(address.trim()))
					reMap.put("cardAddress", address);
				reMap.put("cId", cardId);
				// The password is sent as its MD5 hash from md5crypt, never as plain text.
				reMap.put("pwd", MD5.md5crypt(pwd));
				reMap.put("nums", nums);
				reMap.put("hongBao", useHongBao);
				if (mobile != null) {
					reMap.put("mobile", mobile);
				}
				if (hxpoint != null) {
					reMap.put("hxpoint", hxpoint);
				}
				if (hypoint != null) {
					reMap.put("hypoint", hypoint);
				}
				if (receivename != null) {
					reMap.put("receivename", receivename);
				}
				if (mActivityBean != null && actMoney > 0) {
					reMap.put("consumeid", mActivityBean.getConsumeid());
				}
				// wayMoney carries the raw payment code, and the same code is forwarded to the
				// success screen.
				reMap.put("wayMoney", zhifuType);
				if (daijinquanId != 0) {
					reMap.put("tcouponsId", daijinquanId);
				}
				LlJsonHttp request = new LlJsonHttp(this,
						Request.Method.POST, "SaveOrderServlet",
						reMap, new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								Log.e("DingdAN", response);
								mLoadingDialog.dismiss();
								try {
									JSONObject jsonObject = new JSONObject(
											response);
									if (jsonObject != null
											&& jsonObject
													.has("flat")) {
										// flat 0 opens OrderSuccessActivity with obj and finishes
										// this screen; flat 2 means insufficient balance and opens
										// showDialog; any other flat shows the server's desc.
										if (jsonObject.getInt("flat") == 0) {
											Intent intent = new Intent();
											intent.setClass(
													DingDanActivity.this,
													OrderSuccessActivity.class);
											intent.putExtra(
													"ORDEROKRESULT",
													jsonObject.getString("obj"));
											intent.putExtra(
													"wayMoney",
													zhifuType);
											intent.putExtra(
													"return_integral",
													return_integral);
											startActivity(intent);
											finish();
										} else if (jsonObject
												.getInt("flat") == 2) {
											showDialog();
										} else {
											String desc = jsonObject
													.getString("desc");
											ToastUtil
													.show(DingDanActivity.this,
															desc);
										}
									} else {
										String desc = jsonObject
												.getString("desc");
										ToastUtil.show(DingDanActivity.this,
												desc);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								mLoadingDialog.dismiss();
								ToastUtil.show(DingDanActivity.this, "预约失败！");
							}
						});

				rq.add(request);
			}
		}
	}

	/**
	 * Serial number for one online settlement, regenerated on each submission. It is reused in the
	 * payment URL, the bank screen extras and the result query.
	 */
	private String appserialno;//第三方支付返回充值结果的订单号

	/**
	 * 网络银行或第三方支付在线充值预约
	 *
	 * @param nums 商品数量
	 * @param payType 支付方式
	 */
	private void saveOrderAndChuZhi(String nums,final int payType) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setOnDialogDismissListener(this);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.setTitle("预约中");
		}
		mLoadingDialog.show();
		rq = VolleyHttp.getAppRequestQueue(this);
		Long id = bean.getProductId();
		if (id != -1) {
			// Built by RandomNumber from a date pattern and 6, with flag appended as text; flag 0
			// adds a trailing "0", for example.
			appserialno = RandomNumber.DateRandomNumber(
					"yyyyMMddHHmmssSSS", 6) + flag;
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("productid", id);
			reMap.put("cardid", cardId);
			if(address != null && !"".equals(address.trim()))
				reMap.put("cardAddress", address);
			reMap.put("nums", nums);
			if (mActivityBean != null && actMoney > 0) {
				// Online settlement sends the activity's getActivityid as consumeid, whereas
				// reservation sends getConsumeid.
				reMap.put("consumeid", mActivityBean.getActivityid());
			}
			reMap.put("hongBao", useHongBao);
			int type = zhifuType;
			//第三方支付时保存订单为网上银行订单
			if (zhifuType == 4 || zhifuType == 5) {
				type = 3;
			}
			reMap.put("settlementtype", type);
			// Fixed user type 0 and pay source 0 match the type and paysrc values later put in the
			// payment URL and the bank-screen extras.
			reMap.put("usertype", 0);
			reMap.put("paysrc", 0);
			reMap.put("apptype", 1);
			reMap.put("appserialno", appserialno);
			if (mobile != null) {
				reMap.put("mobile", mobile);
			}
			if (hxpoint != null) {
				reMap.put("hxpoint", hxpoint);
			}
			if (hypoint != null) {
				reMap.put("hypoint", hypoint);
			}
			if (receivename != null) {
				reMap.put("receivename", receivename);
			}
			if (daijinquanId != 0) {
				reMap.put("tcouponsid", daijinquanId);
			} else {
				reMap.put("tcouponsid", 0L);
			}
			// This constructor takes a full URL followed by the method, and uses the application
			// context.
			LlJsonHttp request = new LlJsonHttp(getApplicationContext(),
					"https://www.payhost.example/onlineSettlementProcess.action",
					 Request.Method.POST,
					reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("DingdAN", response);

							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")) {
									// On success the loading dialog is left showing while
									// orderprice, the server-computed amount, is routed by payment
									// code; onResume dismisses it when the user comes back.
									if (jsonObject.getInt("flat") == 0) {
										String obj = jsonObject.getString("obj");
										JSONObject object = new JSONObject(obj);
										Double shifumoney = object.getDouble("orderprice");
										if (zhifuType == 4) {//支付宝支付
											final String payUrl = getThirdPartyPaymentUrl(shifumoney);
											aliPay(payUrl);
										} else if (zhifuType == 5) {//微信支付
											final String payUrl = getThirdPartyPaymentUrl(shifumoney);
											wxPay(payUrl);
										} else {
											gotoBankingPay(shifumoney);//跳转网银结算
										}
									} else {
										mLoadingDialog.dismiss();
										ToastUtil.show(DingDanActivity.this,
												jsonObject.getString("desc"));
									}
								} else {
									mLoadingDialog.dismiss();
									String desc = jsonObject
											.getString("desc");
									ToastUtil.show(DingDanActivity.this,
											desc);
								}
							} catch (JSONException e) {
								mLoadingDialog.dismiss();
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(DingDanActivity.this, "预约失败！");
						}
					});
			// Tagged "yuyue" so a back-key dismissal of the loading dialog cancels it.
			request.setTag("yuyue");
			rq.add(request);
		}
	}

	/**
	 * Loads usable vouchers, only when the bean's qianyue id is not -1. It sends the member and
	 * product ids with marking 1.
	 */
	private void getVoucher() {
		rq = VolleyHttp.getAppRequestQueue(this);
		Long id = bean.getQianyueId();
		if (id != -1) {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("qId", id);
			reMap.put("cId", cardId);
			reMap.put("productid", bean.getProductId());
			reMap.put("marking", 1);
			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"TCouponsServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("DingDanActivity", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {

									JSONObject obj = new JSONObject(jsonObject
											.getString("obj"));
									JSONArray jArray = new JSONArray(obj
											.getString("couponsList"));

									// The list is rebuilt on each response, with the "暂不使用" entry
									// always first so the dialog offers an opt-out.
									voucherList = new ArrayList<Voucher>();

									Voucher vou = new Voucher();
									vou.setCouponsId(0L);
									vou.setMoney("暂不使用");
									voucherList.add(vou);

									for (int i = 0; i < jArray.length(); i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										// A voucher that Gson cannot parse is skipped without
										// affecting the rest.
										try {
											Voucher voucher = VolleyHttp
													.getGson()
													.fromJson(
															json.toString(),
															Voucher.class);
											voucherList.add(voucher);
										} catch (Exception e) {
											// 无法解析的代金券直接跳过
										}
									}
									// A size of 1 means only the opt-out entry exists, so the text
									// stays informational and no click listener is attached.
									if (voucherList.size() == 1) {
										daijinquan.setText("暂无代金券可用");
									} else {
										daijinquan.setText("点击选择可用代金券");
										daijinquan
												.setOnClickListener(DingDanActivity.this);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(DingDanActivity.this, "网络失败");
						}

					});
			request.setTag("yuyue");
			rq.add(request);
		}
	}

	/**
	 * Integral text such as "7.5分", forwarded to the success or bank screens.
	 */
	String return_integral;

	/**
	 * Shown on flat 2. "到店结算" switches the spinner back to position 0 and code 1, and "去充值" opens
	 * the wallet with the current amount due.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("账户中余额不足，您可以选择到店结算或去充值后再提交订单")
				.setNegativeButton("到店结算", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						//显示到店支付
						spinner.setSelection(0);
						zhifuType = 1;
					}
				})
				.setPositiveButton("去充值",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent in = new Intent(DingDanActivity.this,
										HuiYuanWalletStoresActivity.class);
								in.putExtra("money", money);
								startActivity(in);
							}
						}).create();
		dialog.show();
	}

	/**
	 * Cancels the queued voucher and online-settlement requests, which are the ones tagged
	 * "yuyue".
	 */
	@Override
	public void onDialogDismissByBackKey() {
		rq.cancelAll("yuyue");
	}

	Double userMoney;
	/**
	 * Return-voucher amount from the intent, redisplayed whenever the voucher choice is cleared.
	 */
	Double backvoucherStr;

	/**
	 * 拼接获取第三方支付url
	 * @param shifumoney 实付金额
	 */
	private String getThirdPartyPaymentUrl(double shifumoney) {
		// Called only for codes 4 and 5; any code other than 4 selects the WeChat action.
		String payAction;
		if (zhifuType == 4) {//支付宝支付
			payAction = "aliPay.action";
		} else {//微信支付
			payAction = "wxPay.action";
		}
		StringBuilder sb = new StringBuilder();
		// An amount of 55.5, for example, yields money=55.5&type=0&paysrc=0&mobile=<member
		// phone>&userinfo=<serial>.
		sb.append("https://www.payhost.example/")
				.append(payAction)
				.append("?money=").append(shifumoney)//支付金额(元)
				.append("&type=").append(0)//用户类型
				.append("&paysrc=").append(0)//充值来源
				.append("&mobile=").append(CommonUtil.getVipTel(this))//充值手机号码
				.append("&userinfo=").append(appserialno);//用户附加信息
		return sb.toString();
	}

	/**
	 * 支付宝支付
	 * @param reqUrl 支付宝支付url
	 */
	private void aliPay(String reqUrl) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(reqUrl);
		intent.setData(content_url);
		// Set before leaving so that onResume, on return, queries the payment result.
		isGotoThirdPartyPayment = true;
		startActivity(intent);
	}

	/**
	 * 微信支付
	 * @param reqUrl 微信支付的url
	 */
	private void wxPay(String reqUrl) {
		// Posts an empty body to the payment URL and expects a comma-separated reply of exactly
		// four fields. Field 2 is the pay id, and field 4 is Base64-decoded with its last five
		// characters dropped before both go to WxPayUtil. Any other reply leaves the query flag
		// unset.
		Map<String,Object> map = new HashMap<>();
		LlJsonHttp request = new LlJsonHttp(this, reqUrl, Request.Method.POST, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (response != null) {
					String[] res = response.split(",");
					if(res!=null&&res.length==4){
						String key = Base64Util.getFromBase64(res[3]);
						String payid= res[2];
						key = key.substring(0,key.length() - 5);
						WxPayUtil.sendWxPayReg(msgApi,payid,key);
						isGotoThirdPartyPayment = true;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(DingDanActivity.this, "网络异常");
			}
		});
		rq.add(request);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Also runs on first display, when the flag is false and no dialog exists yet, so nothing
		// happens.
		if (isGotoThirdPartyPayment) {
			// Created without the back-key listener when no submit path created it first.
			if (mLoadingDialog == null) {
				mLoadingDialog = new LoadingDialog(this);
			}
			mLoadingDialog.setTitle("查询支付结果");
			queryPayState();
		} else {
			if(mLoadingDialog != null){
				mLoadingDialog.dismiss();
			}
		}
	}

	/**
 	* 查询第三方支付订单是否支付成功
 	*/
	private void queryPayState() {
		Map<String, Object> map = new HashMap<>();
		// The result is looked up only by the serial of the most recent online submission.
		map.put("appserialno",appserialno);
		LlJsonHttp request = new LlJsonHttp(this, "http://www.payhost.example/checkOnlineSettlementResult.action",
				Request.Method.POST, map, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("查询订单是否支付成功", response);
				mLoadingDialog.dismiss();
				// Cleared only when the query answers. After a network error the flag stays set,
				// so the next resume queries again.
				isGotoThirdPartyPayment = false;
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						String obj = jsonObject.getString("obj");
						Intent intent = new Intent();
						intent.setClass(DingDanActivity.this,
								OrderSuccessActivity.class);
						intent.putExtra("ORDEROKRESULT",obj);
						// Code 3 is passed for online payment whether Alipay or WeChat was used.
						intent.putExtra("wayMoney",3);//在线支付
						intent.putExtra("return_integral",return_integral);
						startActivity(intent);
						finish();
					} else {
						showErrorDialog();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(DingDanActivity.this, "网络异常");
			}
		});
		rq.add(request);
	}

	/**
	 * 跳转网银结算
	 * @param shifumoney 充值金额
	 */
	private void gotoBankingPay(double shifumoney) {
		// Opens the bank settlement screen with the amount, phone, fixed user type and source, the
		// serial and the integral. The query flag is not set, so this screen does not poll the
		// result itself.
		Intent intent = new Intent();
		intent.setClass(this,HuiYuanOnlineBankingSettlementActivity.class);
		intent.putExtra("money",shifumoney);
		intent.putExtra("mobile",CommonUtil.getVipTel(this));
		intent.putExtra("usertype",0);
		intent.putExtra("paysrc",0);
		intent.putExtra("appserialno",appserialno);
		intent.putExtra("return_integral",return_integral);
		startActivity(intent);
	}

	/**
	 * 支付失败提示对话框
	 */
	private void showErrorDialog() {
		// Only acknowledges the failure; the order screen stays open so the user can submit again,
		// which creates a new serial.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示：")
				.setMessage("本次支付失败")
				.setNegativeButton("知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
		dialog.show();
	}

	/**
	 * True from a third-party handoff until the payment query answers.
	 */
	private boolean isGotoThirdPartyPayment = false;

	/**
	 * Shows the red-packet row only when hb is above zero. Edits are validated live against the
	 * available balance and the remaining price.
	 */
	private void setHongBaoView(final double hb) {
		if (!(hb <= 0)) {

			findViewById(R.id.hongbao_view_div).setVisibility(View.VISIBLE);
			findViewById(R.id.hongbao_view).setVisibility(View.VISIBLE);

			TextView tvHongBao = (TextView) findViewById(R.id.hongbao_tv);
			//显示红包金额
			tvHongBao.setText("可用红包（" + DoubleUtil.keepOneDecimal(hb)
					+ "元）");

			final EditText editHongBao = (EditText) findViewById(R.id.hongbao_edit);
			editHongBao.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
					// Empty input resets the red packet to 0. A lone space or dot is cleared, and
					// anything else is parsed and checked.
					String input = s.toString();
					if("".equals(input)){
						useHongBao = 0;
						getPrice();
					}else if(" ".equals(input) || ".".equals(input)){
						editHongBao.setText("");
					}else{
						try{
							double inputDouble = Double.parseDouble(input);
							// With 8 available and 10 typed, the field is cleared; that clearing
							// re-enters this method with empty text and resets useHongBao to 0.
							if(inputDouble > hb){
								ToastUtil.show(DingDanActivity.this, "输入红包金额不能大于您现有红包金额！");
								editHongBao.setText("");
							}else{
								// Price 40, number 2 and voucher "10" give a cap of 70, so 60 is
								// accepted and 75 rejected. The activity discount is not part of
								// this cap.
								double price = bean.getNewPrice() * number
										- Double.parseDouble(daijinquanMoney);
								if(inputDouble <= price){
									useHongBao = inputDouble;
									getPrice();
								}else{
									ToastUtil.show(DingDanActivity.this, "输入的红包金额超出该订单还需支付的总金额哦");
									editHongBao.setText("");
								}
							}
						}catch(Exception e){
							// Unparsable text such as "1.2.3" is simply cleared.
							e.printStackTrace();
							editHongBao.setText("");
						}
					}
				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
		}


	}

	/**
	 * 显示活动规则
	 */
	private void showAct() {
		// Shows the offer's coupon money and reveals the row. The switch toggles actMoney between
		// that amount and 0, then recomputes the total.
		tvActFlag.setText("您有" + mActivityBean.getCouponmoney() + "元的优惠活动");
		viewAct.setVisibility(View.VISIBLE);
		mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
				if (b) {
					actMoney = mActivityBean.getCouponmoney();
					getPrice();
				}
				else {
					actMoney = 0;
					getPrice();
				}
			}
		});
	}



}
