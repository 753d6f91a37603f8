/*
 * Shows one order's details and lets the user confirm receipt or cancel the order with a reason.
 * onCreate reads the order id and flags from the intent extras, finds the views, then
 * XiangQingData posts the id to the detail endpoint. On a success flag the JSON "obj" is parsed
 * into bean, and initUi fills the views and attaches the listeners that read bean. Cancelling
 * reveals the reason radio group, stores the picked reason in refusereason and, after a confirm
 * dialog, posts it to the order-handling endpoint. Receipt confirmation posts to its own endpoint,
 * and either request finishes the activity when the server reports success.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情页面：展示订单信息，可确认收货或取消订单
 */
public class YuyueXinxiActivity extends Activity implements View.OnClickListener {
	/** 返回按钮 */
	private Button backBtn;
	/** 电话按钮 */
	private Button buMobile;
	/** 请求队列 */
	private RequestQueue rq;
	/** 商品图片URL */
	private String imgUrl;
	/** img 商品图片imageview */
	private ImageView img;
	/** 商品名字 */
	private TextView tv_name_xf_supply;
	/** 结算方式 */
	private TextView jiesuanfangshi;
	/** 订单金额 */
	private TextView huiyuanprice;
	/**
	 * Shows the member price taken from bean.getCardprice(), rounded through
	 * DoubleUtil.keepOneDecimal.
	 */
	private TextView zhekou;
	/** 节省金额 */
	private TextView jieshengjine;
	/** 数量 */
	private TextView nums;
	/** 价格 */
	private TextView price;
	/** 提交取消原因按钮 */
	private Button tijiao;
	/** 提示内容 */
	private TextView content;
	/**
	 * Shows bean.getYuyuetime(), not the createtime value stored in YuYueTime.
	 */
	private TextView yuyuetime;
	private Button queren;
	/**
	 * Cancel-reason options. Their click handlers check one and uncheck the other three by hand,
	 * and copy that button's text into refusereason.
	 */
	private RadioButton RB1, RB2, RB3, RB4;
	/**
	 * Built in onCreate on the shared request queue and image cache; initUi uses it only when the
	 * image URL is not empty.
	 */
	protected ImageLoader imageLoader = null;
	/**
	 * Puts default_loading in the image view both while loading and on error.
	 */
	private ImageLoader.ImageListener listener;
	private RadioGroup RG;
	/**
	 * Reveals the reason group and submit button. initUi only makes it visible for state 12 orders
	 * opened with type "weiqueren".
	 */
	private Button quxiao;
	/** 标题TextView */
	private TextView topName;
	/** 二维码按钮 */
	private Button createQRC;
	private String name;
	// 地址
	private TextView address;
	private TextView jingyingdidian;
	// 门店价格
	private double MenDianPrice;
	// 结算方式
	private int JieSuanType;
	// 预约时间
	private String YuYueTime;
	// 数量
	private int Num;
	/**
	 * Order detail parsed from the server reply. It stays null until the detail request succeeds,
	 * so every listener that reads it is attached only in initUi.
	 */
	private MyXfBean bean;
	/**
	 * Created once in XiangQingData, which onCreate calls before any other request can be sent, so
	 * later callbacks find it non-null when they dismiss it.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Value of the "YuYueType" extra; only the value "weiqueren" lets initUi show the cancel
	 * button.
	 */
	private String type;
	private Button quxiaodingdan;
	/**
	 * Order id from the "dingDanId" extra, 0 when absent. It is sent with every request and used
	 * as the QR content.
	 */
	private long dingDanId;
	/**
	 * Stays null until a reason radio button is clicked. The submit handler and showDolig refuse
	 * to proceed while it is null.
	 */
	private String refusereason;
	private LinearLayout ll_dingdan;
	/**
	 * Flag from the "isshift" extra, -1 when absent. A value of 0 changes the reason texts in
	 * onCreate and shows the extra cancel button in initUi.
	 */
	private int isshift;
	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yuyue_xinxi_activity);
		rq = VolleyHttp.getAppRequestQueue(this);
		bundle = getIntent().getExtras();
		// Reads the extras directly, so the activity expects to be started with a non-null extras
		// bundle.
		type = bundle.getString("YuYueType");
		isshift = bundle.getInt("isshift", -1);
		dingDanId = bundle.getLong("dingDanId");
		topName = (TextView) this.findViewById(R.id.top_name);
		topName.setText("订单详情");
		img = (ImageView) this.findViewById(R.id.img_xf_supply);
		quxiao = (Button) this.findViewById(R.id.quxiao);
		quxiao.setOnClickListener(this);
		// 二维码按钮
		createQRC = (Button) this.findViewById(R.id.create_qrc_btn);
		queren = (Button) this.findViewById(R.id.create_queren);
		quxiaodingdan = (Button) this.findViewById(R.id.quxiaodingdan);
		tv_name_xf_supply = (TextView) this
				.findViewById(R.id.tv_name_xf_supply);
		huiyuanprice = (TextView) this.findViewById(R.id.tv_date_xf_supply);

		nums = (TextView) this.findViewById(R.id.nums);
		price = (TextView) this.findViewById(R.id.price);
		jiesuanfangshi = (TextView) this.findViewById(R.id.jiesuanfangshi);
		jieshengjine = (TextView) this.findViewById(R.id.jieshengjine);
		zhekou = (TextView) this.findViewById(R.id.zhekou);
		content = (TextView) this.findViewById(R.id.tv_content);

		yuyuetime = (TextView) this.findViewById(R.id.yuyuetime);

		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		listener = ImageLoader.getImageListener(img, R.drawable.default_loading,
				R.drawable.default_loading);
		// 收货地址
		jingyingdidian = (TextView) this.findViewById(R.id.address);
		// 商户地址
		address = (TextView) this.findViewById(R.id.dianpuaddress);

		// 右上角按钮
		buMobile = (Button) this.findViewById(R.id.submitBtn);
		buMobile.setBackgroundResource(R.drawable.ic_phone_light);
		buMobile.setVisibility(View.VISIBLE);

		backBtn = (Button) this.findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		tijiao = (Button) this.findViewById(R.id.tijiao);
		tijiao.setOnClickListener(this);
		RB1 = (RadioButton) this.findViewById(R.id.btn1);
		RB1.setOnClickListener(this);
		RB2 = (RadioButton) this.findViewById(R.id.btn2);
		RB2.setOnClickListener(this);
		RB3 = (RadioButton) this.findViewById(R.id.btn3);
		RB3.setOnClickListener(this);
		// For isshift 0 the third and fourth reason texts are replaced, and the replaced text is
		// what isTu3/isTu4 send as the reason.
		if (isshift == 0) {
			RB3.setText("商户不送了");
		}
		RB4 = (RadioButton) this.findViewById(R.id.btn4);
		RB4.setOnClickListener(this);
		if (isshift == 0) {
			RB4.setText("跟商户协商后取消订单");
		}
		ll_dingdan = (LinearLayout) this.findViewById(R.id.ll_dingdan);
		// Starts the detail load last, after every view field is assigned, because initUi writes
		// to those fields from the response callback.
		XiangQingData();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.back_btn) {
			this.finish();
		} else if (view.getId() == R.id.submitBtn) {
			// Picks the phone number from bean: getLzmobile when the order's isshift is 2,
			// otherwise getMobile1.
			if (bean.getIsshift() == 2) {
				phone(bean.getLzmobile());
			} else {
				phone(bean.getMobile1());
			}
		} else if (view.getId() == R.id.address) {
			Intent mIntent = new Intent(getApplicationContext(), MapActivity.class);
			mIntent.putExtra("CURLONG", bean.getXpoint());
			mIntent.putExtra("CURLAT", bean.getYpoint());
			mIntent.putExtra("ISSHOWSHOPMAP", true);
			startActivity(mIntent);
		} else if (view.getId() == R.id.dianpuaddress) {
			Intent mIntent = new Intent(getApplicationContext(), MapActivity.class);
			mIntent.putExtra("CURLONG", bean.getXpoint());
			mIntent.putExtra("CURLAT", bean.getYpoint());
			mIntent.putExtra("ISSHOWSHOPMAP", true);
			startActivity(mIntent);
		} else if (view.getId() == R.id.quxiao) {
			RG = (RadioGroup) findViewById(R.id.RG);
			RG.setVisibility(View.VISIBLE);
			tijiao.setVisibility(View.VISIBLE);
			quxiao.setVisibility(View.GONE);
		} else if (view.getId() == R.id.quxiaodingdan) {
			quxiaodingdan.setVisibility(View.GONE);
			RG = (RadioGroup) findViewById(R.id.RG);
			RG.setVisibility(View.VISIBLE);
			tijiao.setVisibility(View.VISIBLE);
			quxiao.setVisibility(View.GONE);
		} else if (view.getId() == R.id.create_qrc_btn) {
			// The first check compares an empty string with a boxed Long, so the outcome rests on
			// the id being non-zero; a missing extra (0) shows the error toast instead.
			if (!"".equals(dingDanId) && dingDanId != 0) {
				String erWeiUrl = String.valueOf(dingDanId);
				Intent intent = new Intent();
				intent.setClass(this, DisplayQRC.class);
				intent.putExtra("erWeiUrl", erWeiUrl);
				startActivity(intent);
			} else {
				Toast.makeText(this, "订单号有误！", Toast.LENGTH_SHORT).show();
			}
		} else if (view.getId() == R.id.create_queren) {

			showDolig1();
		} else if (view.getId() == R.id.btn1) {
			isTu1();
		} else if (view.getId() == R.id.btn2) {
			isTu2();
		} else if (view.getId() == R.id.btn3) {
			isTu3();
		} else if (view.getId() == R.id.btn4) {
			isTu4();

		} else if (view.getId() == R.id.tijiao) {

			// refusereason is set only by a reason click, so submitting before picking one just
			// shows a toast.
			if (refusereason == null) {

				ToastUtil.show(this, "请选择取消订单原因！");
			} else {
				showDolig(refusereason);
			}
		}

	}

	/* 确认收货请求 */
	private void getDateFromNet() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderid", dingDanId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"app/ConfirmResaleOrder", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(YuyueXinxiActivity.this, jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(YuyueXinxiActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(YuyueXinxiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/* 订单处理请求，marking为2时表示取消订单并附带取消原因 */
	private void getDateFromNet1(int making) {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", dingDanId);
		reMap.put("marking", making);
		reMap.put("usertype", 1);
		reMap.put("userid", CommonUtil.getVipId(this));
		if (making == 2) {
			if (refusereason != null) {
				reMap.put("refusereason", refusereason);
			}
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"sudi/SuDiOrderReceiveServlet", reMap,

				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(YuyueXinxiActivity.this, jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(YuyueXinxiActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(YuyueXinxiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * isTu1 to isTu4 keep the four buttons mutually exclusive by setting all four checked states,
	 * rather than relying on the RadioGroup.
	 */
	public void isTu1() {
		refusereason = RB1.getText().toString();
		RB1.setChecked(true);
		RB2.setChecked(false);
		RB3.setChecked(false);
		RB4.setChecked(false);

	}

	public void isTu2() {
		refusereason = RB2.getText().toString();
		RB1.setChecked(false);
		RB2.setChecked(true);
		RB3.setChecked(false);
		RB4.setChecked(false);

	}

	public void isTu3() {
		refusereason = RB3.getText().toString();
		RB1.setChecked(false);
		RB2.setChecked(false);
		RB3.setChecked(true);
		RB4.setChecked(false);

	}

	public void isTu4() {
		refusereason = RB4.getText().toString();
		RB1.setChecked(false);
		RB2.setChecked(false);
		RB3.setChecked(false);
		RB4.setChecked(true);

	}

	/* 弹出提示框 */
	public void showDolig(String string) {
		if (string == null) {
			ToastUtil.show(this, "请选择取消订单原因！");
		} else {
			AlertDialog.Builder PuTong = new AlertDialog.Builder(this);
			PuTong.setTitle("提示");
			PuTong.setMessage("确认要取消订单吗？");
			PuTong.setPositiveButton("确认", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInt, int which) {
					dialogInt.dismiss();
					getDateFromNet1(2);
				}
			});
			PuTong.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInt, int which) {
					dialogInt.dismiss();
				}
			});
			PuTong.create();
			PuTong.show();
		}
	}

	/* 弹出提示框 */
	public void showDolig1() {
		AlertDialog.Builder PuTong = new AlertDialog.Builder(this);
		PuTong.setTitle("提示");
		PuTong.setMessage("请收到货后再确认订单！");
		PuTong.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInt, int which) {
				dialogInt.dismiss();
				getDateFromNet();
			}

		});
		PuTong.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInt, int which) {
				dialogInt.dismiss();
			}
		});
		PuTong.create();
		PuTong.show();
	}

	/**
	 * ACTION_CALL places the call straight away instead of opening the dialer, which Android
	 * allows only with the CALL_PHONE permission. The negative button does nothing beyond closing
	 * the dialog.
	 */
	private void phone(final String mobile) {
		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("是否电话联系卖家？");
		ab.setMessage(mobile);
		ab.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent contact = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + mobile));
						startActivity(contact);
					}
				});
		ab.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		ab.create().show();
	}

	/**
	 * 加载订单详情
	 */
	private void XiangQingData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", dingDanId);
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("加载详情数据中");
		}
		mLoadingDialog.show();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"OrderDetailsServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						mLoadingDialog.dismiss();
						String desc = null;
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								desc = jsonObject.getString("desc");
								bean = VolleyHttp.getGson().fromJson(
										jsonObject.getString("obj"),
										MyXfBean.class);
								initUi();
							}
						} catch (JSONException e1) {
							ToastUtil.show(YuyueXinxiActivity.this, R.string.data_parse_error);
							e1.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(YuyueXinxiActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * 根据订单详情填充界面
	 */
	private void initUi() {
		// State 0 shows the order action bar and wires the QR and confirm buttons. The extra
		// cancel button is added only when the intent's isshift is 0.
		if (bean.getState() == 0) {
			ll_dingdan.setVisibility(View.VISIBLE);
			createQRC.setOnClickListener(this);
			queren.setOnClickListener(this);
			if (isshift == 0) {
				quxiaodingdan.setVisibility(View.VISIBLE);
				quxiaodingdan.setOnClickListener(this);
			}
		}

		imgUrl = bean.getImgurl();
		name = bean.getName();// 品种名字
		Num = bean.getNums();// 数量
		JieSuanType = bean.getJiesuanfangshi();// 结算方式
		YuYueTime = bean.getCreatetime();// 创建时间

		// An order with isshift 3 and settlement type 1 shows a fixed cash-on-delivery label;
		// every other case shows the text from StringUtil.getJieSuanType.
		if (bean.getIsshift() == 3 && JieSuanType == 1) {
			jiesuanfangshi.setText("结算方式:货到付款");
		} else {
			jiesuanfangshi.setText("结算方式:"
					+ StringUtil.getJieSuanType(JieSuanType));
		}
		tv_name_xf_supply.setText(name);
		huiyuanprice.setText("订单金额:¥" + bean.getPrice());
		nums.setText("数量:" + String.valueOf(Num));
		MenDianPrice = bean.getMendianprice();
		// Saving is retail price times quantity minus the order price. Example: 10.0 × 3 − 25
		// gives 5.0, shown as "5.00". When the result is zero or negative, keepOneDecimal formats
		// it instead, so a negative saving is shown as it is.
		double saveMoney = (MenDianPrice * Num) - bean.getPrice();
		if (saveMoney > 0) {
			String result = String.format("%.2f", saveMoney);
			jieshengjine.setText("本次预约为您节省了:" + result + "元");
		} else {
			jieshengjine
					.setText("本次预约为您节省了:"
							+ DoubleUtil.keepOneDecimal((MenDianPrice * Num)
									- bean.getPrice().doubleValue()) + "元");
		}
		price.setText("零售价:¥" + String.valueOf(MenDianPrice));
		// All three branches set the same member-price text; isshift 3 and 4 also show the
		// traceability hint.
		if (bean.getIsshift() == 3) {
			zhekou.setText("会员价:"
					+ DoubleUtil.keepOneDecimal(bean.getCardprice()
							.doubleValue()));
			content.setText("请在收到货后及时扫码溯源。溯源方法：点击【直营速递】中【产品溯源】，扫描【溯源条形码】。");
		} else if (bean.getIsshift() == 4) {
			zhekou.setText("会员价:"
					+ DoubleUtil.keepOneDecimal(bean.getCardprice()
							.doubleValue()));
			content.setText("请在收到货后及时扫码溯源。溯源方法：点击【直营速递】中【产品溯源】，扫描【溯源条形码】。");
		} else {
			zhekou.setText("会员价:"
					+ DoubleUtil.keepOneDecimal(bean.getCardprice()
							.doubleValue()));
		}

		yuyuetime.setText("预约时间：" + bean.getYuyuetime());
		if (StringUtil.isEmpty(imgUrl)) {
			img.setImageResource(R.drawable.default_loading);
		} else {
			imageLoader.get(bean.getImgurl(), listener);
		}
		// The cancel button appears only for a state 12 order opened with type "weiqueren" whose
		// isshift is 0, 3 or 4.
		if (bean.getIsshift() == 3 && "weiqueren".equals(type)
				&& bean.getState() == 12) {
			quxiao.setVisibility(View.VISIBLE);
		}
		if (bean.getIsshift() == 4 && "weiqueren".equals(type)
				&& bean.getState() == 12) {
			quxiao.setVisibility(View.VISIBLE);
		}if (bean.getIsshift() == 0 && "weiqueren".equals(type)
				&& bean.getState() == 12) {
			quxiao.setVisibility(View.VISIBLE);
		}
		// For isshift 0 the merchant address is shown and clickable, while the delivery address is
		// filled but hidden. Other orders show bean.getAddress() as the delivery address.
		if (bean.getIsshift() == 0) {
			address.setOnClickListener(this);
			address.setVisibility(View.VISIBLE);
			address.setText("商户地址：" + bean.getAddress());
			jingyingdidian.setVisibility(View.GONE);
			jingyingdidian.setText("收货地址：" + bean.getCardaddress());
		} else {
			jingyingdidian.setText("收货地址：" + bean.getAddress());
		}
		// The delivery-address and phone listeners are attached only here, after bean is set, so
		// their handlers never read a null bean.
		jingyingdidian.setOnClickListener(this);
		buMobile.setOnClickListener(this);
	}

}
