/*
 * Loads one order's details from the server and lets a store manager accept it, cancel it with a
 * reason, confirm receipt or put its product on consignment (寄卖). onCreate resets the ShopSP
 * refresh flag, shows a progress view and starts getDateFromNet, which posts orderId to
 * LsOrderDetailServlet. A good reply is parsed by Gson into bean, and upDateView binds it to the
 * views and calls getOrderState last to set the status label and buttons. The action requests
 * reuse rq and orderId, so they need the detail load to have run first, and on success they set
 * the refresh flag to 4. A reply counts as success only when its "flat" field is present and
 * equals 0.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandOrderDetailBean;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.interfaces.ItemSelectedListener;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店长查看订单详情
 * 
 */
public class DianzhangLookOrderDetailActivity extends Activity implements
		View.OnClickListener, ButtonOkClickedListener,
		ItemSelectedListener {
	/**
	 * Created on the first detail load and shared by every request; the action methods call rq.add
	 * with no null check.
	 */
	private RequestQueue rq;
	/**
	 * orderId comes from the "orderId" intent extra in getDateFromNet and is sent with every
	 * request; qianId is read once in onCreate.
	 */
	private long orderId, qianId;
	/**
	 * Null until a detail reply is parsed; the click handlers, dialog() and the action callbacks
	 * all dereference it.
	 */
	private BrandOrderDetailBean bean;
	/**
	 * Read only by onItemClicked; upDateView declares its own local imgs, so this field is not
	 * filled there.
	 */
	private String[] imgs;
	private TextView tvProname;
	private RelativeLayout tv_fapiao;
	private TextView fapaio;
	private TextView geren;
	private TextView tvSpaceName, tvPinPai, tvQiYe, tvBeizhu, tvNums,
			tvTotalPrice, tvCreatTime, tvOrderNumbers, tvProprice;// 各种文本框
	private TextView tvOrderState;// 订单状态
	private TextView wuliuaddress, zhifufangshi;// 物流
	private RelativeLayout wuliumobile;
	private TextView phone, shouhuoaddress, peisongfangshi;
	/**
	 * Set by dialog() and read later by that dialog's positive button.
	 */
	private String shoujihao;
	private TextView ed_quxiao;
	/**
	 * Holds the cancel reason typed in showAddDialog until jiedanOrjujue(2) sends it.
	 */
	private String str;
	/** progressBar */
	private ProgressLinearLayout mProgressLinearLayout;
	/** 按钮 */
	private Button buConfirmOrder, button2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_detail);
		qianId = ShopSP.getQianyueid(DianzhangLookOrderDetailActivity.this);
		// Starts the shared refresh flag at 0; a successful action later overwrites it with 4.
		ShopSP.setfresh(DianzhangLookOrderDetailActivity.this, 0);
		// 基本方法
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);// 标题返回按钮
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays up until onResponse calls showContent.
		mProgressLinearLayout.showProgress();
		// 进入界面加载数据
		getDateFromNet();
	}

	/**
	 * Also runs again from onActivityResult, which reloads the whole order.
	 */
	private void getDateFromNet() {
		// 加载在你要请求的数据
		Map<String, Object> reMap = new HashMap<String, Object>();
		// 获取上个界面传过来的数据;
		// 得到传过来的id
		orderId = getIntent().getLongExtra("orderId", -1);
		// If the extra is missing, the default -1 is sent as the order id.
		reMap.put("orderId", orderId);
		LlJsonHttp request = new LlJsonHttp(DianzhangLookOrderDetailActivity.this, Request.Method.POST, "LsOrderDetailServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							// 数据得到之后调用底部内容显示的方法显示数据
							mProgressLinearLayout.showContent();
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							// Any flat other than 0, or no flat at all, shows desc and closes; if
							// desc is also absent, getString throws and the JSONException handler
							// below closes instead.
							if (jsonObject == null
									|| !jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {
								// 吐司弹出错信息
								ToastUtil.show(
										DianzhangLookOrderDetailActivity.this,
										jsonObject.getString("desc"));
								finish();
								return;
							}
							try {
								// Gson errors are caught here, apart from the outer JSON errors;
								// upDateView still checks for a null bean on its own.
								bean = VolleyHttp.getGson().fromJson(
										jsonObject.getString("obj"),
										BrandOrderDetailBean.class);
								upDateView();
							} catch (JsonSyntaxException e) {
								ToastUtil.show(DianzhangLookOrderDetailActivity.this, "数据有误！");
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(DianzhangLookOrderDetailActivity.this, "数据有误！");
							finish();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(DianzhangLookOrderDetailActivity.this,
								"网络错误");
						finish();
					}

				});
		// The queue is fetched once and kept in rq for all later requests.
		if (rq == null)
			rq = VolleyHttp.getAppRequestQueue(DianzhangLookOrderDetailActivity.this);
		rq.add(request);

	}

	/**
	 * Binds bean to the layout; most optional rows stay hidden unless their field is non-empty.
	 */
	private void upDateView() {
		if (bean == null) {
			ToastUtil.show(DianzhangLookOrderDetailActivity.this, "数据有误！");
			finish();
		} else {
			TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
			ImageView img = (ImageView) findViewById(R.id.imageView1);
			// The image list is comma separated and only the first entry is shown, e.g.
			// "a.jpg,b.jpg" loads "a.jpg"; an empty string still gives one element.
			String[] imgs = bean.getImgurl().split(",");
			// The listener shows default_loading both while loading and on failure.
			final ImageLoader imageLoader = new ImageLoader(rq,
					VolleyHttp.getImgCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(img,
					R.drawable.default_loading, R.drawable.default_loading);
			imageLoader.get(imgs[0], listener);// 加载商品图片
			tvTitle.setText("订单详情");// 标题
			fapaio = (TextView) findViewById(R.id.ed_fapiao);
			geren = (TextView) findViewById(R.id.geren);
			tvProname = (TextView) findViewById(R.id.tv_name);
			tv_fapiao = (RelativeLayout) findViewById(R.id.tv_fapiao);
			tvSpaceName = (TextView) findViewById(R.id.tv_spacename);
			tvPinPai = (TextView) findViewById(R.id.csod_tv_wuliu_gonsi);
			tvQiYe = (TextView) findViewById(R.id.csod_tv_kuaidi_danhao);
			tvBeizhu = (TextView) findViewById(R.id.beizhu);
			tvNums = (TextView) findViewById(R.id.TextView01);
			tvTotalPrice = (TextView) findViewById(R.id.TextView03);
			tvCreatTime = (TextView) findViewById(R.id.csod_tv_order_creattime);
			tvOrderNumbers = (TextView) findViewById(R.id.csod_tv_ordernumbers);
			// The order number view is hidden but still gets its text at the end.
			tvOrderNumbers.setVisibility(View.GONE);
			tvProprice = (TextView) findViewById(R.id.textView3);
			tvOrderState = (TextView) findViewById(R.id.textView1);
			wuliuaddress = (TextView) findViewById(R.id.tv_wuliuaddress);
			wuliumobile = (RelativeLayout) findViewById(R.id.tv_wuliumobile);
			zhifufangshi = (TextView) findViewById(R.id.tv_zhifufangshi);
			phone = (TextView) findViewById(R.id.ed_phone);
			phone.setOnClickListener(this);
			shouhuoaddress = (TextView) findViewById(R.id.tv_shouhuoaddress);
			peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
			TextView tvRebate4 = (TextView) findViewById(R.id.tv_rebate4);
			TextView emsnumber = (TextView) findViewById(R.id.emsnumber);
			TextView emsname = (TextView) findViewById(R.id.emsname);
			TextView ed_dianhua = (TextView) findViewById(R.id.ed_dianhua);
			TextView ed_dizhi = (TextView) findViewById(R.id.ed_dizhi);
			TextView textView9 = (TextView) findViewById(R.id.textView9);
			TextView TextView09 = (TextView) findViewById(R.id.TextView09);
			TextView textView10 = (TextView) findViewById(R.id.textView10);
			TextView TextView010 = (TextView) findViewById(R.id.TextView010);
			ed_quxiao = (TextView) findViewById(R.id.ed_quxiao);

			// 给文本框赋值
			tvProname.setText(bean.getName());
			tvSpaceName.setText(bean.getSpecname());
			// The company line appears only when the name is non-empty; otherwise the view is
			// removed from the layout.
			if (StringUtil.isNotEmpty(bean.getCompanyname())) {
				tvQiYe.setText("直营单位：" + bean.getCompanyname());
			} else {
				tvQiYe.setVisibility(View.GONE);
			}
			// 配送费
			textView9.setVisibility(View.VISIBLE);
			TextView09.setVisibility(View.VISIBLE);
			TextView09.setText(String.valueOf(bean.getPsf()));
			// 服务费
			textView10.setVisibility(View.GONE);
			TextView010.setVisibility(View.GONE);
			TextView010.setText(String.valueOf(bean.getFwf()));

			tvPinPai.setText("产品品牌：" + bean.getPinpai());
			tvNums.setText(String.valueOf(bean.getNums()) + "("
					+ bean.getUnit() + ")");
			if (StringUtil.isNotEmpty(bean.getNote())) {
				tvBeizhu.setVisibility(View.VISIBLE);
				tvBeizhu.setText("留言备注：" + bean.getNote());
			}// 留言备注
			if (StringUtil.isNotEmpty(bean.getAddrs())) {
				shouhuoaddress.setVisibility(View.VISIBLE);
				shouhuoaddress.setText("收货地址：" + bean.getAddrs());
				// 点击收货地址看具体信息
				shouhuoaddress.setOnClickListener(this);
			}
			// 配送方式
			if (bean.getIsdelivery() == 1) {
				peisongfangshi.setText("配送方式：送货上门");
			} else if (bean.getIsdelivery() == 2) {
				peisongfangshi.setText("配送方式：自提");
			} else {
				peisongfangshi.setVisibility(View.GONE);
			}
			// /收货电话
			if (StringUtil.isNotEmpty(bean.getReceivermobile())) {
				findViewById(R.id.tv_shouhuodianhua).setVisibility(
						View.VISIBLE);
				if (StringUtil.isNotEmpty(bean.getReceivername())) {
					ed_dianhua.setText(bean.getReceivername() + "-"
							+ bean.getReceivermobile());
				} else {
					ed_dianhua.setText(bean.getReceivermobile());
				}
				// 点击拨打电话
				ed_dianhua.setOnClickListener(this);
			}
			// 收货地址
			if (StringUtil.isNotEmpty(bean.getVipaddr())) {
				findViewById(R.id.tv_shouhuodizhi).setVisibility(
						View.VISIBLE);
				ed_dizhi.setText(bean.getVipaddr());
			}// 收货地址
			// 发票
			if (StringUtil.isNotEmpty(bean.getInvoicename())) {
				if (bean.getNametype() == 0) {// 个人
					tv_fapiao.setVisibility(View.VISIBLE);
					geren.setText("--个人");
				} else if (bean.getNametype() == 1) {// 单位
					tv_fapiao.setVisibility(View.VISIBLE);
					geren.setText("--单位");
				}
				fapaio.setVisibility(View.VISIBLE);
				fapaio.setText(bean.getInvoicename());
			}
			// 仓库
			if (StringUtil.isNotEmpty(bean.getWuliuaddress())
					&& StringUtil.isNotEmpty(bean.getWuliumobile())) {
				findViewById(R.id.tv_cangku).setVisibility(View.VISIBLE);
			}
			if (StringUtil.isNotEmpty(bean.getWuliuaddress())) {
				wuliuaddress.setVisibility(View.VISIBLE);
				wuliuaddress.setText("仓库地址：" + bean.getWuliuaddress());
			}
			// The mobile wins over the landline; whichever is written into phone is what the
			// ed_phone click dials.
			if (StringUtil.isNotEmpty(bean.getWuliumobile())) {
				wuliumobile.setVisibility(View.VISIBLE);
				phone.setText(bean.getWuliumobile());
			} else if (StringUtil.isNotEmpty(bean.getWuliuphone())) {
				wuliumobile.setVisibility(View.VISIBLE);
				phone.setText(bean.getWuliuphone());
			}
			// 支付方式
			if (bean.getOrdertype() == 3) {
				zhifufangshi.setText("支付方式：酒水票结算");
			} else if (bean.getOrdertype() == 0) {
				zhifufangshi.setText("支付方式：储值结算");
			} else {
				zhifufangshi.setVisibility(View.GONE);
			}
			// Unit price and total both go through DoubleUtil.keepOneDecimal before the currency
			// text is added.
			tvProprice
					.setText(DoubleUtil.keepOneDecimal(bean.getOneprice())
							+ "元/" + bean.getUnit());
			tvTotalPrice.setText(DoubleUtil
					.keepOneDecimal(bean.getTotal()) + "元");
			// Carrier name and tracking number rows are removed when empty.
			if (StringUtil.isEmpty(bean.getEmsname())) {
				emsname.setVisibility(View.GONE);
			} else {
				emsname.setText("物流公司：" + bean.getEmsname());
			}
			if (StringUtil.isEmpty(bean.getEmsnumber())) {
				emsnumber.setVisibility(View.GONE);
			} else {
				emsnumber.setText("物流单号：" + bean.getEmsnumber());
			}
			tvCreatTime.setText("下单时间： " + bean.getCreatetime());
			tvOrderNumbers.setText("订单编号： " + bean.getOrdernumber());
			// The buttons are looked up here, so getOrderState must run after this point; it is
			// the last call.
			buConfirmOrder = (Button) findViewById(R.id.button1);
			button2 = (Button) findViewById(R.id.button2);
			// button2 and the rebate line start hidden; getOrderState shows button2 again only for
			// state 0.
			button2.setVisibility(View.GONE);
			tvRebate4.setVisibility(View.GONE);
			tvRebate4.setText("店铺优惠比例：" + bean.getRebate4() + "%");

			getOrderState(bean.getState(), tvOrderState);// 判断订单状态
		}
	}

	/**
	 * Shows the receiver mobile and, on confirm, starts android.intent.action.CALL, which places
	 * the call directly instead of opening the dialer.
	 */
	public void dialog() {
		shoujihao = bean.getReceivermobile();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否拨打电话？");
		builder.setMessage(shoujihao);

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + shoujihao));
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

	/**
	 * Shared handler for the title back button, the address row and both phone views, which
	 * upDateView registers.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1:// 按钮
			showEditPassPoP();
			break;
		case R.id.shop_title_back:// 标题返回按钮
			finish();
			break;
		case R.id.btn_auth:// 再次购买
			Intent in = new Intent();
			Bundle b = new Bundle();
			// This reads the "id" extra, not "orderId", defaults to -1 and passes it on as "id".
			b.putLong("id", getIntent().getLongExtra("id", -1));
			in.putExtras(b);
			in.setClass(this, ChainStoreSubmitOrderActivity.class);
			startActivity(in);
			break;

		case R.id.tv_shouhuoaddress:// 收货地址
			// The map opens only when both coordinates are non-zero; a point with either one
			// exactly 0 counts as no location.
			if (bean.getLongitude() != 0 && bean.getLatitude() != 0) {
				Intent intent = new Intent();
				intent.setClass(this, MapActivity.class);
				intent.putExtra("CURLONG", bean.getLongitude());
				intent.putExtra("CURLAT", bean.getLatitude());
				intent.putExtra("ISSHOWSHOPMAP", true);
				startActivity(intent);
			} else {
				ToastUtil.show(DianzhangLookOrderDetailActivity.this, "暂无位置信息！");
			}
			break;
		case R.id.ed_dianhua:// 联系电话
			dialog();
			break;
		case R.id.ed_phone:// 仓库电话
			// ACTION_DIAL only opens the dialer with the number filled in, using the text that
			// upDateView put in phone.
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ phone.getText().toString())));
			break;
		}
	}

	/**
	 * Hides buConfirmOrder first, then picks the label and buttons by state. In state 0, button2
	 * runs showjiedanOrjujue and then jiedanOrjujue(1), and buConfirmOrder runs showAddDialog and
	 * then jiedanOrjujue(2). States 1, 3 and 4 hide both buttons, and state 4 also shows the
	 * refusal reason.
	 */
	private void getOrderState(int state, TextView tv) {// 0待接单 1已收货 3已接单 4已取消
		buConfirmOrder.setVisibility(View.GONE);
		String orderState = null;
		int colorId = R.color.yellow;
		switch (state) {
		case 0:
			orderState = "待接单";
			buConfirmOrder.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			findViewById(R.id.tv_quxiao).setVisibility(View.GONE);
			button2.setText("确定接单");
			buConfirmOrder.setText("取消订单");
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showjiedanOrjujue();
				}
			});
			buConfirmOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showAddDialog();
				}
			});
			break;
		case 3:
			orderState = "已接单";
			buConfirmOrder.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
			findViewById(R.id.tv_quxiao).setVisibility(View.GONE);
			break;

		case 1:
			orderState = "已收货";
			buConfirmOrder.setVisibility(View.GONE);
			buConfirmOrder.setText(orderState);
			button2.setVisibility(View.GONE);
			findViewById(R.id.tv_quxiao).setVisibility(View.GONE);
			// The listener is attached even though the button stays hidden in this state.
			buConfirmOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showjimai();
				}
			});
			break;
		case 4:
			orderState = "已取消";
			buConfirmOrder.setVisibility(View.GONE);
			buConfirmOrder.setText(orderState);
			button2.setVisibility(View.GONE);
			findViewById(R.id.tv_quxiao).setVisibility(View.VISIBLE);
			ed_quxiao.setText(bean.getRefusereason());
			buConfirmOrder.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showEditPassPoP();
				}
			});
			button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showjimai();
				}
			});
			break;
		default:
			break;
		}
		// Any state without a case, such as the 6 set by cancelOrder, is shown as 未知状态.
		if (orderState == null)
			tv.setText("未知状态");
		else
			tv.setText(orderState);
		// colorId is never changed, so every state is shown in yellow.
		tv.setTextColor(getResources().getColor(colorId));
	}

	/** 输入取消订单理由的对话框 */
	protected void showAddDialog() {
		// Builds the reason dialog from the editview1 layout; its positive button sends a reject
		// request only when text was entered.
		View textEntryView = LayoutInflater.from(this).inflate(R.layout.editview1, null);
		final EditText editTextName = (EditText) textEntryView.findViewById(R.id.editText1);
		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setTitle("请输入取消订单理由");
		ad1.setView(textEntryView);
		ad1.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				Log.i("111111", editTextName.getText().toString());
				// Kept in a field so jiedanOrjujue can read it; an empty entry only shows a toast,
				// and the dialog still closes as AlertDialog buttons dismiss by default.
				str = editTextName.getText().toString();
				if (StringUtil.isEmpty(str)) {
					ToastUtil.show(DianzhangLookOrderDetailActivity.this,
							"取消理由不能为空!");
				} else {
					jiedanOrjujue(2);
				}
			}
		});
		ad1.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the keyboard that onShow opened when the user backs out.
				imm.hideSoftInputFromWindow(editTextName.getWindowToken(), 0);
			}
		});
		final AlertDialog alertDialog = ad1.create();
		// Focus and showSoftInput run once the dialog window is shown, since the input needs an
		// attached window to take the keyboard.
		alertDialog.setOnShowListener(new DialogInterface.OnShowListener() { // 关键在这儿，如何控制输入法
			@Override
			public void onShow(DialogInterface dialogInterface) {
				editTextName.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editTextName, 0);
			}
		});
		alertDialog.show();
	}

	private void showjiedanOrjujue() {
		AlertDialog dialog = new AlertDialog.Builder(
				DianzhangLookOrderDetailActivity.this)
				.setTitle("提示")
				.setMessage("是否确定接单？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								jiedanOrjujue(1);
							}
						}).create();

		dialog.show();
	}

	/**
	 * Posts to LsOrderReceivedServlet under the key "marking": 1 accepts and 2 rejects.
	 * refusereason is added only for 2 with a non-empty str. On success it shows desc, sets the
	 * refresh flag to 4 and closes the screen.
	 */
	private void jiedanOrjujue(final int making) {// 1 接单/2拒绝
		// 加载在你要请求的数据
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		reMap.put("marking", making);
		if (making == 2 && StringUtil.isNotEmpty(str)) {
			reMap.put("refusereason", str);
		}
		LlJsonHttp request = new LlJsonHttp(
				DianzhangLookOrderDetailActivity.this, Request.Method.POST,
				"LsOrderReceivedServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							if (jsonObject == null
									|| !jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {
								// 吐司弹出错信息
								ToastUtil.show(
										DianzhangLookOrderDetailActivity.this,
										jsonObject.getString("desc"));
								// When the server refuses, the screen stays open, unlike a network
								// error, which closes it.
								return;
							}
							ToastUtil.show(DianzhangLookOrderDetailActivity.this,
									jsonObject.getString("desc"));
							ShopSP.setfresh(DianzhangLookOrderDetailActivity.this,
									4);
							finish();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(DianzhangLookOrderDetailActivity.this,
								"网络错误");
						finish();
					}

				});

		rq.add(request);
	}

	/**
	 * Asks for confirmation before cancelOrder posts the consignment request.
	 */
	private void showjimai() {
		AlertDialog dialog = new AlertDialog.Builder(
				DianzhangLookOrderDetailActivity.this)
				.setTitle("提示")
				.setMessage("是否寄卖该订单的产品？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								cancelOrder();
							}
						}).create();

		dialog.show();
	}

	/**
	 * Asks for confirmation before comformOrder posts the receipt.
	 */
	private void showEditPassPoP() {
		AlertDialog dialog = new AlertDialog.Builder(
				DianzhangLookOrderDetailActivity.this)
				.setTitle("提示")
				.setMessage("是否确认收货？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								comformOrder();
							}
						}).create();

		dialog.show();
	}

	/**
	 * Required by ButtonOkClickedListener; it does nothing here, and so does
	 * onItemSelectedChanged.
	 */
	@Override
	public void onButtonOkClicked(String text) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads the order only when resultCode is 3 and the result carries isRefresh=true.
		if (resultCode == 3 && data != null) {
			// 刷新
			if (data.getBooleanExtra("isRefresh", false)) {
				getDateFromNet();
			}
		}
	}

	/** 横向图片列表初始化 */
	public void gridviewInit(final String[] imgs) {
		final HorizontalScrollView selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
		final GridAdapter adapter = new GridAdapter(this, imgs);
		adapter.setSelectedPosition(0);
		int size = imgs.length;
		GridView gridview = (GridView) findViewById(R.id.noScrollgridview);
		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		float dp = getResources().getDimension(R.dimen.dp);
		// The column width is truncated to int before the multiply; e.g. if R.dimen.dp is 10px,
		// each column is 94px and three images give a width of 282.
		final int width = size * (int) (dp * 9.4F);
		params.width = width;// 设置gridview的横向长度来实现
		gridview.setLayoutParams(params);
		gridview.setColumnWidth((int) (dp * 9.4F));
		gridview.setStretchMode(GridView.NO_STRETCH);
		gridview.setNumColumns(size);
		adapter.setOnItemClickListener(this);
		gridview.setAdapter(adapter);
		// 放到horizontalscrollview中，实现横向滚动
		// 直接加监听，绘制前滚动到末尾
		selectimg_horizontalScrollView.getViewTreeObserver()
				.addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								// Scrolls to the end just once: the listener removes itself, and
								// returning false skips this frame so the next one draws at the
								// new position.
								selectimg_horizontalScrollView.scrollTo(width, 0);
								selectimg_horizontalScrollView.getViewTreeObserver()
										.removeOnPreDrawListener(this);
								return false;
							}
						});
	}

	/**
	 * Posts to KHConfirmOrderServlet with state 2. On success it sets the local state to 1 and
	 * calls getOrderState again instead of reloading, and the screen stays open.
	 */
	private void comformOrder() {
		// 加载在你要请求的数据
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		reMap.put("state", 2);
		LlJsonHttp request = new LlJsonHttp(
				DianzhangLookOrderDetailActivity.this, Request.Method.POST,
				"KHConfirmOrderServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							if (jsonObject == null
									|| !jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {
								// 吐司弹出错信息
								ToastUtil.show(
										DianzhangLookOrderDetailActivity.this,
										jsonObject.getString("desc"));
								return;
							}
							// 数据添加成功后，加载界面
							bean.setState(1);
							ToastUtil.show(DianzhangLookOrderDetailActivity.this,
									jsonObject.getString("desc"));
							getOrderState(bean.getState(), tvOrderState);// 判断订单状态
							ShopSP.setfresh(DianzhangLookOrderDetailActivity.this,
									4);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(DianzhangLookOrderDetailActivity.this,
								"网络错误");
						finish();
					}

				});

		rq.add(request);
	}

	/**
	 * Posts only orderId to JMServlet. On success the local state becomes 6, which getOrderState
	 * shows as 未知状态 with buConfirmOrder hidden.
	 */
	private void cancelOrder() {
		// 加载在你要请求的数据
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		LlJsonHttp request = new LlJsonHttp(
				DianzhangLookOrderDetailActivity.this, Request.Method.POST,
				"JMServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							Log.e("response", response);
							jsonObject = new JSONObject(response);
							if (jsonObject == null
									|| !jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {
								// 吐司弹出错信息
								ToastUtil.show(
										DianzhangLookOrderDetailActivity.this,
										jsonObject.getString("desc"));
								return;
							}
							// 数据添加成功后，加载界面
							bean.setState(6);
							ToastUtil.show(DianzhangLookOrderDetailActivity.this,
									jsonObject.getString("desc"));
							getOrderState(bean.getState(), tvOrderState);// 判断订单状态
							ShopSP.setfresh(DianzhangLookOrderDetailActivity.this,
									4);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(DianzhangLookOrderDetailActivity.this,
								"网络错误");
						finish();
					}

				});

		rq.add(request);
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		// Opens the image browser at the tapped position only when imgs holds a list; otherwise
		// the tap does nothing.
		if (imgs != null) {
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", imgs);
			intent.putExtra("index", position);
			startActivity(intent);
		}
	}
}
