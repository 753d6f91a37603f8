/*
 * Shows an order screen for the group-buy product passed in as the "bean" extra: the user picks a
 * quantity and an optional voucher, sees the amount to pay, and submits with a password that is
 * sent MD5-hashed. onCreate fills the views from the bean, computes the price, then fetches the
 * voucher list. Quantity clicks and voucher picks both change the shared fields number and
 * daijinquanMoney, which getPrice reads to redraw the totals. Submitting goes to reservation, or
 * to saveOrderAndChuZhi when zhifuType is 3. Each of those posts through the shared Volley queue
 * and, on a reply whose "flat" is 0, opens the next screen and finishes.
 */
package com.solnerio.app.firstapp.groupbuy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.adapter.VoucherAdapter;
import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.bean.Voucher;
import com.solnerio.app.firstapp.HuiYuanWalletStoresActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.SoftPanUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.xiao.util.MD5;
import com.xiao.util.RandomNumber;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyDingDanActivity extends Activity implements View.OnClickListener,
		LoadingDialog.DialogDismissListener {
	/**
	 * Only used to re-enable the submit button 2000 ms after a tap.
	 */
	private Handler handler;// 2秒钟内只能点击一次提交按钮
	TextView main_title_tv, nearlife_detail_name, nearlife_detail_price;// 界面包含的控件
	private TextView backintegral, backvoucher;// 红包
	TextView daijinquan;// 代金券
	TextView shifujine;// 实付金额
	EditText password;// 输入的密码
	private NearLifeDetailBean bean;// 得到的商品详情
	Button num, reduceNum, addNum;// 数量设置按钮
	/**
	 * Kept between 1 and bean.getStock() by the add and reduce handlers in onClick.
	 */
	public int number = 1;// 团购购买数量
	Button back_btn, tijiao;// 后退按钮、提交按钮
	TextView dpname, dpaddress;// 店铺信息
	private List<Voucher> voucherList;
	public int couponsId;// 优惠券ID
	public int vouchermoney;// 优惠券金额
	Spinner spinner;// 结算方式选择spinner
	List<String> typeList;// spinner数据集合
	/**
	 * Sent to the server as wayMoney or settlementtype; a value of 3 routes submit to the online
	 * payment path.
	 */
	int zhifuType = 4;// 结算方式
	private ArrayAdapter<String> adapter;// 结算方式Adapter
	private RequestQueue rq;// volley请求队列
	private LoadingDialog mLoadingDialog;
	/**
	 * Boxed value from the bean; getPrice shows it as a one-ticket rebate only while no voucher is
	 * chosen.
	 */
	Double userMoney;// 得到的用户红包
	/**
	 * Subtracted from the total in getPrice; 0 means no voucher chosen.
	 */
	double daijinquanMoney = 0.00;// 选择的代金券金额
	/**
	 * Sent as the coupon id only when non-zero; the "暂不使用" placeholder resets it to 0.
	 */
	long daijinquanId = 0;// 选择的代金券ID
	Double dazhe;// 得到此商品的折扣

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.groud_by_dingdan);
		// 点击空白处软键盘隐藏
		SoftPanUtil.setOnTouchOutsideHideSoftPan(this, findViewById(R.id.root));
		// 获取传递过来的值,需强制转换
		Intent getIntent = getIntent();
		Bundle bundle1 = getIntent.getExtras();
		// Everything after this reads bean, so it must be set before init and getVoucher run.
		bean = (NearLifeDetailBean) bundle1.getSerializable("bean");
		init();
		handler = new Handler();// 实例化handler
		// Runs after init because its response writes to the daijinquan view that init looks up.
		getVoucher();// 获取代金券列表
	}

	public void init() {
		// 结算方式
		spinner = (Spinner) findViewById(R.id.spinner1);
		typeList = new ArrayList<String>();
		typeList.add("储值结算");
		adapter = new ArrayAdapter<String>(GroupBuyDingDanActivity.this,
				android.R.layout.simple_spinner_item, typeList);
		adapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
		spinner.setAdapter(adapter);
		// Android normally reports the initial selection as well, so with the single entry
		// zhifuType becomes 2 soon after the screen shows.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, // 表视图对象 parent
					View arg1, // 选择框对象
					int arg2, // 选择的位置
					long arg3// 表视图中项目对应行的id
			) {
				zhifuType = 2;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		main_title_tv = (TextView) findViewById(R.id.top_name);
		main_title_tv.setText("订单");
		nearlife_detail_name = (TextView) findViewById(R.id.nearlife_detail_name);
		nearlife_detail_price = (TextView) findViewById(R.id.nearlife_detail_price);
		backintegral = (TextView) findViewById(R.id.backintegral);
		daijinquan = (TextView) findViewById(R.id.daijinquan);// 代金券
		backvoucher = (TextView) findViewById(R.id.backvoucher);// 代金券返现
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
		shifujine = (TextView) findViewById(R.id.shifujine);
		nearlife_detail_name.setText(bean.getName());
		nearlife_detail_price.setText("¥" + bean.getNewPrice() + "");
		dazhe = bean.getZheKou();// 获取此商品的折扣
		userMoney = bean.getUserMoney();// 获取的用户红包
		// A positive promotion price is shown as cash back; otherwise the whole cash-back row is
		// hidden.
		if (bean.getCuxiaoPrice() > 0) {
			String return_integral = DoubleUtil.keepTwoDecimal(bean
					.getCuxiaoPrice()) + "元";
			backintegral.setText(return_integral);
		} else {
			findViewById(R.id.view_backintegral).setVisibility(View.GONE);
		}
		// Called last so that shifujine and backvoucher are already found, and the first totals
		// are drawn from number 1 and no voucher.
		getPrice();// 计算付款金额

	}

	/**
	 * Only reachable after getVoucher has filled voucherList and made daijinquan clickable, so the
	 * list is non-null here and starts with the placeholder entry.
	 */
	private void showDaijinquanDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = getLayoutInflater().inflate(R.layout.person_count, null);
		ListView person_list = (ListView) view.findViewById(R.id.person_list);
		VoucherAdapter adapter = new VoucherAdapter(this, voucherList,
				R.layout.myadapter_item);
		person_list.setAdapter(adapter);

		builder.setView(view);
		final AlertDialog dialog = builder.show();
		person_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The placeholder is recognised by its money text, not by its id; every other
				// entry's money must parse as a double.
				if ("暂不使用".equals(voucherList.get(arg2).getMoney())) {
					daijinquan.setText("点击选择可用代金券");
					daijinquanMoney = 0.00;
					daijinquanId = 0;
					getPrice();
				} else {
					daijinquanId = voucherList.get(arg2).getCouponsId();
					daijinquanMoney = Double.parseDouble(voucherList.get(arg2)
							.getMoney());
					daijinquan.setText(voucherList.get(arg2).getMoney());
				}
				// Redraws the totals for either case before closing the dialog.
				getPrice();
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.addNum:
			// The quantity is capped at stock: with a stock of 3 and number 3, a tap only shows
			// the toast and changes nothing.
			if (number >= bean.getStock()) {
				ToastUtil
						.show(GroupBuyDingDanActivity.this, "该商品的最大存储为"
								+ bean.getStock());
			} else {
				number++;
				num.setText(number + "");
				if (number > 1) {
					reduceNum.setEnabled(true);
				}
				getPrice();
			}
			break;
		case R.id.reduceNum:
			// Decrement first, then clamp: from 1 the value drops to 0, is reset to 1, and the
			// button is disabled until addNum raises the quantity above 1 again.
			number--;
			if (number < 1) {
				reduceNum.setEnabled(false);
				num.setText(1 + "");
				number = 1;
			} else if (number >= 1) {
				num.setText(number + "");
			}
			getPrice();
			break;
		case R.id.tijiao:// 提交
			// A repeat tap that LoginActivity.isFastDoubleClick reports is dropped before any
			// check or request.
			if (LoginActivity.isFastDoubleClick()) {// 防止连续点击
				return;
			}
			String pwd = "";
			if (password.getText() == null) {
				pwd = "";
			} else {
				pwd = password.getText().toString();
			}
			// An empty password or one containing a line break is rejected here, so no request is
			// sent.
			if (StringUtil.isEmpty(pwd)) {
				ToastUtil.show(GroupBuyDingDanActivity.this, "请输入密码！");
			} else if (StringUtil.isContainEnter(pwd)) {
				ToastUtil.show(GroupBuyDingDanActivity.this, "密码不能含有回车键！");
			} else {
				// In both branches the button is re-enabled after 2000 ms whatever the request
				// outcome.
				if (zhifuType == 3) {// 联机支付
					tijiao.setEnabled(false);
					saveOrderAndChuZhi(pwd, String.valueOf(number), zhifuType);
					// 重新设置按钮为可用
					handler.postDelayed(new Runnable() {
						public void run() {
							tijiao.setEnabled(true);
						}
					}, 2000);
				} else {// 储值，邻币支付
					// 重新设置按钮为可用
					tijiao.setEnabled(false);
					handler.postDelayed(new Runnable() {
						public void run() {
							tijiao.setEnabled(true);
						}
					}, 2000);
					reservation(pwd, String.valueOf(number));
				}

			}
			break;
		case R.id.daijinquan:
			showDaijinquanDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 计算付款金额
	 */
	public void getPrice() {
		// 计算金额
		money = bean.getNewPrice() * number - daijinquanMoney;
		// Only the display is clamped at zero; the money field keeps the raw value, which
		// showDialog passes on.
		if (money < 0) {
			shifujine.setText("¥0元");// 设置实付金额
		} else {
			shifujine.setText("¥" + DoubleUtil.keepTwoDecimal(money) + "元");// 设置实付金额
		}
		// When a voucher is chosen the rebate shows 0元; otherwise the user's red-packet value is
		// shown as one ticket, or 无 when it is not positive.
		if (daijinquanMoney > 0) {
			backvoucher.setText("0元");
		} else if (userMoney > 0) {
			backvoucher.setText(userMoney + "元*1张");
		} else {
			backvoucher.setText("无");
		}
	}

	/**
	 * Last total computed by getPrice; read by showDialog for the top-up screen.
	 */
	private double money;

	/**
	 * Stored-value order. The loading dialog is built once and shared with saveOrderAndChuZhi, so
	 * both show the same title and dismiss listener.
	 */
	private void reservation(final String pwd, final String nums) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(GroupBuyDingDanActivity.this);
			mLoadingDialog
					.setOnDialogDismissListener(GroupBuyDingDanActivity.this);
			mLoadingDialog.setTitle("预约中");
			mLoadingDialog.setCancelable(false);
		}
		mLoadingDialog.show();
		rq = VolleyHttp.getAppRequestQueue(GroupBuyDingDanActivity.this);
		Long id = bean.getProductId();
		// The request is only sent when the product id is not -1.
		if (id != -1) {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("pId", id);
			reMap.put("cId", CommonUtil.getVipId(this));
			reMap.put("pwd", MD5.md5crypt(pwd));
			reMap.put("nums", nums);
			reMap.put("wayMoney", zhifuType);

			// The coupon key is left out entirely when no voucher is chosen.
			if (daijinquanId != 0) {
				reMap.put("tcouponsId", daijinquanId);
			}
			// The 1 passed here matches Request.Method.POST, which getVoucher uses by name.
			LlJsonHttp request = new LlJsonHttp(
					GroupBuyDingDanActivity.this,
					1,
					"back/SaveOrderTokenServket",
					reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("DingdAN", response);
							// Dismissed before parsing, so every outcome below, including a parse
							// failure, leaves the dialog closed.
							mLoadingDialog.dismiss();
							JSONObject jsonObject;
							jsonObject = null;
							try {
								jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")) {
									// On success, the server's order JSON, the voucher amount
									// used, the cash back and the rebate are passed to the success
									// screen, and this screen closes.
									if (jsonObject.getInt("flat") == 0) {
										Intent intent = new Intent();
										intent.setClass(
												GroupBuyDingDanActivity.this,
												GroupBuyDingDanSuccessActivity.class);
										intent.putExtra("ORDEROKRESULT",
												jsonObject.getString("obj"));// 订单信息
										intent.putExtra("USED_DAIJINQUAN",
												daijinquanMoney);// 使用代金券金额
										intent.putExtra("HONGBAO",
												bean.getCuxiaoPrice());// 购物返现
										intent.putExtra("DAIJINQUAN",
												bean.getUserMoney());// 代金券返现
										startActivity(intent);
										finish();
									} else if (jsonObject.getInt("flat") == 2) {
										showDialog();
									} else {
										String desc = jsonObject
												.getString("desc");
										if ("邻郎币不足!".equals(desc)) {
											showDialog();
										}
										ToastUtil.show(
												GroupBuyDingDanActivity.this,
												desc);
									}
								} else {
									// With no flat key the reply must still carry desc; if it does
									// not, getString throws and the catch below handles it.
									String desc = jsonObject.getString("desc");
									ToastUtil.show(
											GroupBuyDingDanActivity.this, desc);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(GroupBuyDingDanActivity.this, "预约失败！");
						}
					});
			rq.add(request);
		}
	}

	/**
	 * 联机支付
	 */
	private void saveOrderAndChuZhi(final String pwd, final String nums,
			final int payType) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(GroupBuyDingDanActivity.this);
			mLoadingDialog
					.setOnDialogDismissListener(GroupBuyDingDanActivity.this);
			mLoadingDialog.setCancelable(false);
			mLoadingDialog.setTitle("预约中");
		}
		mLoadingDialog.show();
		// Reuses the queue when reservation or getVoucher already set it.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(GroupBuyDingDanActivity.this);
		}
		Long id = bean.getProductId();
		if (id != -1) {
			// Generated once, then both sent with the order and passed to the settlement screen,
			// so the two refer to the same payment.
			final String appserialno = RandomNumber.DateRandomNumber(
					"yyyyMMddHHmmssSSS", 6);
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("productid", id);
			reMap.put("cardid", CommonUtil.getVipId(this));
			reMap.put("pwd", MD5.md5crypt(pwd));
			reMap.put("nums", nums);
			reMap.put("hongBao", userMoney);
			reMap.put("settlementtype", zhifuType);
			reMap.put("usertype", 0);
			reMap.put("paysrc", 0);
			reMap.put("apptype", 1);
			reMap.put("appserialno", appserialno);
			// Unlike reservation, this request always carries the coupon key, using 0 when no
			// voucher is chosen.
			if (daijinquanId != 0) {
				reMap.put("tcouponsid", daijinquanId);
			} else {
				reMap.put("tcouponsid", 0L);
			}

			LlJsonHttp request = new LlJsonHttp(
					GroupBuyDingDanActivity.this,
					"https://www.shop.example/onlineSettlementProcess.action",
					1,
					reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("DingdAN", response);
							JSONObject jsonObject;
							jsonObject = null;
							try {
								jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")) {
									// The obj field holds a JSON string that is parsed again to
									// read orderprice, the amount the settlement screen charges.
									if (jsonObject.getInt("flat") == 0) {
										String obj = jsonObject
												.getString("obj");
										JSONObject object = new JSONObject(obj);
										Double shifumoney = object
												.getDouble("orderprice");
										Intent intent = new Intent();
										intent.setClass(
												GroupBuyDingDanActivity.this,
												GroupBuyOnlineBankingSettlementActivity.class);
										intent.putExtra("money", shifumoney);
										intent.putExtra("mobile",
												CommonUtil
														.getVipId(GroupBuyDingDanActivity.this));
										intent.putExtra("usertype", 0);
										intent.putExtra("paysrc", 0);
										intent.putExtra("appserialno",
												appserialno);
										startActivity(intent);
										finish();
									} else {
										// The loading dialog is closed on each failure path here,
										// as it was not dismissed before parsing.
										mLoadingDialog.dismiss();
										ToastUtil.show(
												GroupBuyDingDanActivity.this,
												jsonObject.getString("desc"));
									}
								} else {
									mLoadingDialog.dismiss();
									String desc = jsonObject.getString("desc");
									ToastUtil.show(
											GroupBuyDingDanActivity.this, desc);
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
							ToastUtil.show(GroupBuyDingDanActivity.this, "预约失败！");
						}
					});
			rq.add(request);
		}
	}

	/**
	 * 弹出提示储值不足，是否去储值
	 */
	private void showDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(
				GroupBuyDingDanActivity.this).setTitle("提示")
				.setMessage("您的储值不足，您是否去储值？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton("去储值", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent in = new Intent(GroupBuyDingDanActivity.this,
								HuiYuanWalletStoresActivity.class);
						in.putExtra("money", money);
						startActivity(in);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Cancels queued requests tagged "yuyue"; of the requests built here, only getVoucher's sets
	 * that tag.
	 */
	@Override
	public void onDialogDismissByBackKey() {
		rq.cancelAll("yuyue");
	}

	/**
	 * 获取代金券
	 */
	private void getVoucher() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(GroupBuyDingDanActivity.this);
		}
		long id = bean.getQianyueId();
		if (id != -1) {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("qId", id);
			reMap.put("cId", CommonUtil.getVipId(this));
			reMap.put("marking", 2);
			reMap.put("productid", bean.getProductId());

			LlJsonHttp request = new LlJsonHttp(
					GroupBuyDingDanActivity.this, Request.Method.POST,
					"TCouponsServlet",
					reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("GroupBuyDingDanActivity", response);

							JSONObject jsonObject;
							JSONObject obj;
							JSONArray jArray;
							try {
								jsonObject = new JSONObject(response);
								if (jsonObject != null
										&& jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									obj = new JSONObject(jsonObject
											.getString("obj"));
									jArray = new JSONArray(
											obj.getString("couponsList"));
									// The list is rebuilt on each reply with the "暂不使用"
									// placeholder first, whose id of 0 lets the dialog clear a
									// choice.
									voucherList = new ArrayList<Voucher>();
									Voucher vou = new Voucher();
									vou.setCouponsId(0L);
									vou.setMoney("暂不使用");
									voucherList.add(vou);
									for (int i = 0; i < jArray.length(); i++) {
										JSONObject json = jArray
												.getJSONObject(i);
										// An entry that Gson cannot map is skipped alone, so one
										// bad voucher does not lose the rest.
										try {
											Voucher voucher = VolleyHttp
													.getGson().fromJson(
															json.toString(),
															Voucher.class);
											voucherList.add(voucher);
										} catch (Exception e) {
											// 跳过无法解析的代金券
										}
									}
									// A size of 1 means only the placeholder, so the row shows
									// that no voucher is available and stays unclickable; the
									// click listener is attached only when real vouchers exist.
									if (voucherList.size() == 1) {
										daijinquan.setText("暂无代金券可用");
									} else if (voucherList.size() > 1) {
										daijinquan.setText("点击选择可用代金券");
										daijinquan.setOnClickListener(GroupBuyDingDanActivity.this);
									}
								} else {
									String desc = jsonObject.getString("desc");
									ToastUtil.show(
											GroupBuyDingDanActivity.this, desc);
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(GroupBuyDingDanActivity.this, "网络失败");
						}
					});
			// This tag is what onDialogDismissByBackKey cancels.
			request.setTag("yuyue");
			rq.add(request);
		}
	}
}
