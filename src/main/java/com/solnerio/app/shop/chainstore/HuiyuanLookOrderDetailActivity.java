/*
 * Loads one order's details from the server, shows them, and offers the actions that fit the
 * order's state. onCreate reads the jltype extra and the stored qianyue id and resets the shared
 * fresh flag to 0. findViewSetOn then starts getDateFromNet, which parses a successful reply into
 * bean, and upDateView binds the views and calls getOrderState to choose the buttons and their
 * handlers. Each handler opens a confirm dialog whose positive button posts a request. On success
 * the request sets bean's state locally, re-runs getOrderState and sets the fresh flag to 1. All
 * requests share the rq queue, which getDateFromNet creates, so that fetch must run before any
 * action request.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandOrderDetailBean;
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

public class HuiyuanLookOrderDetailActivity extends Activity implements
		OnClickListener, ButtonOkClickedListener, ItemSelectedListener {

	/**
	 * Shows a progress view until the first response arrives; the success listener switches it to
	 * content before parsing.
	 */
	private ProgressLinearLayout mProgressLinearLayout;

	/**
	 * Set from the "orderId" intent extra on every fetch, or -1 when the extra is absent; all
	 * three action requests send this value.
	 */
	private long orderId;
	/**
	 * Null until a reply with flat 0 parses; dialog() and the action callbacks dereference it, so
	 * they can only run after upDateView has bound the screen.
	 */
	private BrandOrderDetailBean bean;
	private TextView tvProname;
	private TextView tvSpaceName;
	private TextView tvPinPai, tvQiYe, tvNums, tvTotalPrice, tvBeizhu;
	private TextView tvOrderState, tvCreatTime, tvOrderNumbers;
	private TextView tvProprice;
	private TextView wuliuaddress, shouhuoaddress, peisongfangshi,
			zhifufangshi, fapaio,geren;
	private TextView phone;
	private RelativeLayout wuliumobile, tv_fapiao;
	/**
	 * Taken from the "jltype" intent extra, default 0; a value of 3 makes getOrderState hide both
	 * action buttons and blank the state text, whatever the state.
	 */
	private int jltype;
	/**
	 * Read once in onCreate; cancelOrder1 reads the id from ShopSP again instead of using this
	 * field.
	 */
	private long qianId;
	/**
	 * Chosen in dialog() and read later by the call intent, so it holds the number that was shown
	 * when the user confirms.
	 */
	private String shoujihao;
	/**
	 * Assigned in upDateView; getOrderState touches both buttons, so it may only run after that
	 * assignment.
	 */
	private Button buConfirmOrder;
	private Button button2;
	/**
	 * onItemClicked opens the image browser only when this array is non-null.
	 */
	private String[] imgs;
	/**
	 * Created lazily in getDateFromNet; the action methods add to it without a null check and rely
	 * on that fetch having run first.
	 */
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Removing the title bar must happen before setContentView, or Android throws when the
		// feature is requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_detail);
		jltype = getIntent().getIntExtra("jltype", 0);
		qianId = ShopSP.getQianyueid(this);
		// Clearing the flag here means a 1 can only come from an action that succeeded while this
		// screen was open.
		ShopSP.setfresh(this, 0);
		findViewSetOn();

	}

	/**
	 * Wires the back button, shows the progress view and starts the detail fetch; the other views
	 * are looked up only once the data arrives.
	 */
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();

		getDateFromNet();

	}

	/**
	 * Posts the order id to OrderDetailxServlet. A parse failure, a nonzero flat or a network
	 * error all show a toast and close the screen, so the user never sees a half-filled layout.
	 */
	private void getDateFromNet() {
		Map<String, Object> reMap = new HashMap<String, Object>();

		// Re-read on each call, so a refresh from onActivityResult fetches the same order.
		orderId = getIntent().getLongExtra("orderId", -1);

		reMap.put("orderId", orderId);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"OrderDetailxServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mProgressLinearLayout.showContent();
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Only flat 0 counts as success. A missing or other flat shows desc
							// and closes the screen. If desc is missing, getString throws a
							// JSONException, which also shows an error and closes the screen.
							if (null != jsonObject
									&& jsonObject.has("flat")
									&& jsonObject
											.getInt("flat") == 0) {
								try {
									// If the obj content does not parse, an error is shown and
									// the screen closes.
									bean = VolleyHttp.getGson().fromJson(
											jsonObject.getString("obj"),
											BrandOrderDetailBean.class);
									upDateView();
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									ToastUtil.show(
											HuiyuanLookOrderDetailActivity.this,
											"数据有误！");
									HuiyuanLookOrderDetailActivity.this.finish();
								}

							} else {
								ToastUtil.show(
										HuiyuanLookOrderDetailActivity.this,
										jsonObject.getString("desc"));

								HuiyuanLookOrderDetailActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(
									HuiyuanLookOrderDetailActivity.this,
									"数据有误！");
							HuiyuanLookOrderDetailActivity.this.finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiyuanLookOrderDetailActivity.this,
								"网络错误");
						HuiyuanLookOrderDetailActivity.this.finish();
					}
				});

		// The queue is made once and reused by later fetches and by every action request.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	/**
	 * Binds every field of bean to the layout and finally calls getOrderState. Most rows stay
	 * hidden and are revealed only when their value is non-empty.
	 */
	private void upDateView() {

		if (bean == null) {
			ToastUtil.show(this, "数据有误！");
			finish();
		} else {
			
			TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
			ImageView img = (ImageView) findViewById(R.id.imageView1);
			// imgurl is a comma-separated list and only its first entry is loaded here; for
			// "a.jpg,b.jpg" the image view gets "a.jpg".
			String[] imgs = bean.getImgurl().split(",");
			   // The loader uses the shared queue and the app-wide image cache; default_loading is
			   // shown while loading and on failure.
			   ImageLoader imageLoader=new ImageLoader(rq, VolleyHttp.getImgCache());  
			   ImageListener listener = ImageLoader.getImageListener(img,
		                R.drawable.default_loading, R.drawable.default_loading);
			   imageLoader.get(imgs[0], listener);  //开始加载图片
			tvTitle.setText("订单详情");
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
			// The order number and state rows are hidden, but their texts are still set further
			// down.
			tvOrderNumbers.setVisibility(View.GONE);
			tvProprice = (TextView) findViewById(R.id.textView3);
			tvOrderState = (TextView) findViewById(R.id.textView1);
			tvOrderState.setVisibility(View.GONE);
			wuliuaddress = (TextView) findViewById(R.id.tv_wuliuaddress);
			wuliumobile = (RelativeLayout) findViewById(R.id.tv_wuliumobile);

			zhifufangshi = (TextView) findViewById(R.id.tv_zhifufangshi);
			phone = (TextView) findViewById(R.id.ed_phone);
			phone.setOnClickListener(this);
			shouhuoaddress = (TextView) findViewById(R.id.tv_shouhuoaddress);
			peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
			TextView tvRebate4 = (TextView) findViewById(R.id.tv_rebate4);// 店铺优惠比例
			TextView emsnumber = (TextView) findViewById(R.id.emsnumber);// 物流单号
			TextView emsname = (TextView) findViewById(R.id.emsname);// 物流公司
			TextView ed_dianhua = (TextView) findViewById(R.id.ed_dianhua);// 收货电话
			TextView ed_dizhi = (TextView) findViewById(R.id.ed_dizhi);// 收货地址

			
			tvProname.setText(bean.getName());
			tvSpaceName.setText(bean.getSpecname());
			// The company line is shown only when a company name exists; otherwise the row is
			// removed from the layout.
			if (StringUtil.isNotEmpty(bean.getCompanyname())) {
				tvQiYe.setText("直营单位："+bean.getCompanyname());
			} else {
				tvQiYe.setVisibility(View.GONE);
			}
			tvPinPai.setText("产品品牌："+bean.getPinpai());
			// Quantity is shown with its unit in brackets, e.g. 2 and "box" give "2(box)".
			tvNums.setText(String.valueOf(bean.getNums()) + "("
					+ bean.getUnit() + ")");
			if (StringUtil.isNotEmpty(bean.getNote())) {
				tvBeizhu.setVisibility(View.VISIBLE);
				tvBeizhu.setText("留言备注：" + bean.getNote());
			}

			// This row stays hidden even when an address exists; the address is shown through
			// ed_dizhi below instead.
			if (StringUtil.isNotEmpty(bean.getAddrs())) {
				shouhuoaddress.setVisibility(View.GONE);
				shouhuoaddress.setText("收货地址:" + bean.getAddrs());
			}

			peisongfangshi.setVisibility(View.GONE);
			// A non-empty invoice name always shows the name. nametype 0 labels the invoice
			// personal and 1 labels it company; any other value leaves the tv_fapiao row hidden.
			if (StringUtil.isNotEmpty(bean.getInvoicename())) {
				if (bean.getNametype() == 0) { // 发票抬头类型 0：个人，1：公司.
					tv_fapiao.setVisibility(View.VISIBLE);
					geren.setText("--个人");
				}else if(bean.getNametype() == 1 ){
					tv_fapiao.setVisibility(View.VISIBLE);
					geren.setText("--单位");
				}
				fapaio.setVisibility(View.VISIBLE);
				fapaio.setText(bean.getInvoicename());
			}
			// The warehouse heading appears only when both the warehouse address and the warehouse
			// mobile are present.
			if (StringUtil.isNotEmpty(bean.getWuliuaddress())
					&& StringUtil.isNotEmpty(bean.getWuliumobile())) {
				findViewById(R.id.tv_cangku).setVisibility(View.VISIBLE);
			}
			if (StringUtil.isNotEmpty(bean.getWuliuaddress())) {
				wuliuaddress.setVisibility(View.VISIBLE);
				wuliuaddress.setText("仓库地址："+bean.getWuliuaddress());
			}
			// The warehouse mobile wins over the landline; dialog() applies the same preference
			// when choosing the number to call.
			if (StringUtil.isNotEmpty(bean.getWuliumobile())) {
				wuliumobile.setVisibility(View.VISIBLE);
				phone.setText(bean.getWuliumobile());
			}else if(StringUtil.isNotEmpty(bean.getWuliuphone())){
				wuliumobile.setVisibility(View.VISIBLE);
				phone.setText(bean.getWuliuphone());
			}
			// The receiver name is prefixed only when present, e.g. "  Li-139…" versus "  139…".
			// The tap handler in onClick has no case for this id.
			if (StringUtil.isNotEmpty(bean.getReceivermobile())) {
				findViewById(R.id.tv_shouhuodianhua).setVisibility(
						View.VISIBLE);
				if (StringUtil.isNotEmpty(bean.getReceivername())){
					ed_dianhua.setText("  " + bean.getReceivername()+"-"+bean.getReceivermobile());
				}else{
					ed_dianhua.setText("  " + bean.getReceivermobile());
				}
				ed_dianhua.setOnClickListener(this);
			}
			if (StringUtil.isNotEmpty(bean.getAddrs())) {
				findViewById(R.id.tv_shouhuodizhi).setVisibility(View.VISIBLE);
				ed_dizhi.setText(bean.getAddrs());
			}
			// Only ordertype 3 and 0 have a payment label; every other type hides the row.
			if (bean.getOrdertype() == 3) { // 支付方式
				zhifufangshi.setText("支付方式：酒水票结算");
			} else if (bean.getOrdertype() == 0) {
				zhifufangshi.setText("支付方式：储值结算");
			} else {
				zhifufangshi.setVisibility(View.GONE);
			}

			// Unit price and total both go through DoubleUtil.keepOneDecimal, and the unit price
			// is suffixed with the unit.
			tvProprice.setText(DoubleUtil.keepOneDecimal(bean.getOneprice())
					+ "元/" + bean.getUnit());
			tvTotalPrice.setText(DoubleUtil.keepOneDecimal(bean
					.getOrderallprice()) + "元");
			// Logistics company and tracking number rows are each removed when their value is
			// empty.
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
			buConfirmOrder = (Button) findViewById(R.id.button1);
			button2 = (Button) findViewById(R.id.button2);
			button2.setVisibility(View.GONE);
			// The rebate row is hidden, though its text is filled.
			tvRebate4.setVisibility(View.GONE);
			tvRebate4.setText("店铺优惠比例：" + bean.getRebate4() + "%");
			// Setting state 6 before getOrderState makes an order with ddtype 1 render as
			// consigned, with no action buttons.
			if (bean.getDdtype() == 1) { // ddtype 为 1 时按已寄卖（6）显示
				bean.setState(6);
			}
			// Must come after the two button lookups above, because getOrderState changes their
			// visibility and listeners.
			getOrderState(bean.getState(), tvOrderState);

		}

	}

	/**
	 * 联系电话
	 */
	public void dialog() {
		// Prefers the mobile over the landline, matching the choice upDateView made for the phone
		// text.
		if (StringUtil.isNotEmpty(bean.getWuliumobile())) {
			 shoujihao = bean.getWuliumobile();
		} else {
			 shoujihao = bean.getWuliuphone();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否拨打电话？");
		builder.setMessage(shoujihao);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL dials at once without a dialer screen; Android requires the
				// CALL_PHONE permission for it.
				Intent intent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:" + shoujihao));
				startActivity(intent);
			}
		});

		// The negative button has an empty handler; the dialog simply closes.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		// getOrderState sets its own listeners on button1, and those replace any earlier listener,
		// so the button1 case here is not what a tap on that button runs.
		switch (v.getId()) {
		case R.id.button1:
			showEditPassPoP();
			break;

		case R.id.shop_title_back:
			finish();
			break;
			
		// Forwards the "id" extra this screen received, or -1 if it had none, to the submit-order
		// screen.
		case R.id.btn_auth:
			
			Intent in=new Intent();
			Bundle b = new Bundle();
			b.putLong("id", getIntent().getLongExtra("id", -1));
			in.putExtras(b);
			in.setClass(HuiyuanLookOrderDetailActivity.this, ChainStoreSubmitOrderActivity.class);
			startActivity(in);
			break;
		case R.id.ed_phone:
			dialog();
			break;

		default:
			break;
		}

	}

	/**
	 * Maps a state code to a label and to the action buttons. 1 shows a cancel button; 5 shows
	 * pickup plus button2 for consigning; 2, 3 and 6 keep both buttons hidden even though
	 * listeners are attached; 4 attaches nothing. Any other code leaves the label null and shows
	 * the unknown-state text. For example, state 5 with jltype 0 shows both buttons, while jltype
	 * 3 hides them and clears the label. The color is yellow in every case.
	 */
	private void getOrderState(int state, TextView tv) {
		int colorId;
		// Hiding first means a state that never calls setVisibility leaves the main button hidden.
		buConfirmOrder.setVisibility(View.GONE);
		String orderState = null;
		colorId = R.color.yellow;
		switch (state) {
		case 1:
			orderState = "取消订单";
			buConfirmOrder.setVisibility(View.VISIBLE);
			button2.setVisibility(View.GONE);
			buConfirmOrder.setText(orderState);
			buConfirmOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showquexiao();
				}
			});
			break;

		case 2:
			orderState = "已收货";
			buConfirmOrder.setVisibility(View.GONE);
			buConfirmOrder.setText(orderState);
			button2.setVisibility(View.GONE);
			buConfirmOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showjimai();
				}
			});
			break;

		case 3:
			orderState = "待收货";
			buConfirmOrder.setVisibility(View.GONE);
			buConfirmOrder.setText(orderState);
			button2.setVisibility(View.GONE);
			buConfirmOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showEditPassPoP();
				}
			});
			break;
		case 4:
			orderState = "订单已取消";
			buConfirmOrder.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
			break;
		case 5:
			orderState = "我要提货";
			buConfirmOrder.setVisibility(View.VISIBLE);
			buConfirmOrder.setText(orderState);
			// button2's text is never set here, so it keeps whatever the layout gives it.
			button2.setVisibility(View.VISIBLE);
			buConfirmOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showEditPassPoP();
				}
			});
			button2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showjimai();
				}
			});
			break;

		case 6:
			orderState = "已寄卖";
			buConfirmOrder.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
			buConfirmOrder.setText(orderState);
			buConfirmOrder.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					showEditPassPoP();
				}
			});
			
			break;
		default:
			break;
		}

		if (null == orderState) {
			tv.setText("未知状态");
		} else {

			tv.setText(orderState);
		}
		if (jltype == 3) {
			buConfirmOrder.setVisibility(View.GONE);
			button2.setVisibility(View.GONE);
			tv.setText("");
		}

		tv.setTextColor(this.getResources().getColor(colorId));
	}

	/**
	 * Asks before cancelling; only the positive button calls cancelOrder1.
	 */
	private void showquexiao() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否确认取消？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelOrder1();
					}
				}).create();

		dialog.show();
	}

	/**
	 * Posts orderId and the stored qianYueId to part/ExitOrderServlet. On flat 0 the order becomes
	 * state 4, which getOrderState renders with no buttons. Any other flat only toasts desc and
	 * keeps the screen open. A JSONException is just printed, with no message to the user. A
	 * network error closes the screen.
	 */
	private void cancelOrder1() {

		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("orderId", orderId);
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"part/ExitOrderServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (null != jsonObject
									&& jsonObject.has("flat")
									&& jsonObject
											.getInt("flat") == 0) {
								bean.setState(4);
								getOrderState(bean.getState(), tvOrderState);
								ToastUtil.show(
										HuiyuanLookOrderDetailActivity.this,
										jsonObject.getString("desc"));
								ShopSP.setfresh(
										HuiyuanLookOrderDetailActivity.this, 1);

							} else {
								ToastUtil.show(
										HuiyuanLookOrderDetailActivity.this,
										jsonObject.getString("desc"));

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiyuanLookOrderDetailActivity.this,
								"网络错误");
						HuiyuanLookOrderDetailActivity.this.finish();
					}
				});
		rq.add(request);

	}

	/**
	 * The consignment confirm; the positive button calls cancelOrder, which sends jmKey 1.
	 */
	private void showjimai() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("是否寄卖该订单的产品？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						cancelOrder();
					}
				}).create();

		dialog.show();
	}

	/**
	 * The pickup confirm; the positive button calls comformOrder, which sends jmKey 0.
	 */
	private void showEditPassPoP() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("此订单的所有产品将不能寄卖到邻郎仓，确认要提货吗？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						comformOrder();
					}
				}).create();

		dialog.show();
	}

	@Override
	public void onButtonOkClicked(String password) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 3 carrying isRefresh true refetches; the refetch runs through
		// upDateView again but does not re-show the progress view.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 3) {
			if (data != null && data.getBooleanExtra("isRefresh", false)) {
				getDateFromNet();
			}
		}
	}

	/**
	 * Lays out one row of thumbnails whose width grows with the image count. Each column is the dp
	 * dimension times 9.4, cut to an int; if dp resolves to 10 px, three images make 94 px columns
	 * and a 282 px grid.
	 */
	public void gridviewInit(String[] imgs) {
		

		final HorizontalScrollView selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
		GridAdapter adapter = new GridAdapter(this, imgs);
		adapter.setSelectedPosition(0);
		int size = imgs.length;

		GridView gridview = (GridView) findViewById(R.id.noScrollgridview);

		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		float dp = getResources().getDimension(R.dimen.dp);
		final int width;
		params.width = width = size * (int) (dp * 9.4f);
		gridview.setLayoutParams(params);

		gridview.setColumnWidth((int) (dp * 9.4f));
		// NO_STRETCH together with a column count equal to the image count keeps all thumbnails on
		// one line inside the horizontal scroll view.
		gridview.setStretchMode(GridView.NO_STRETCH);

		gridview.setNumColumns(size);

		adapter.setOnItemClickListener(this);

		gridview.setAdapter(adapter);

		selectimg_horizontalScrollView.getViewTreeObserver()
				.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

					// Runs once before the first draw: it scrolls toward the right end, which the
					// scroll view clamps to its range, then removes itself. Returning false skips
					// drawing that one frame so the unscrolled position is never shown.
					public boolean onPreDraw() {
						selectimg_horizontalScrollView.scrollTo(width, 0);
						selectimg_horizontalScrollView.getViewTreeObserver()
								.removeOnPreDrawListener(this);
						return false;
					}
				});
		
		
	}

	@Override
	public void onItemSelectedChanged(int position, boolean checked) {

	}

	@Override
	public void onItemClicked(int position) {
		// Passes the whole URL array and the tapped position so the browser opens at that image.
		if (imgs != null) {
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", imgs);
			intent.putExtra("index", position);
			startActivity(intent);
		}
	}

	/**
	 * Confirms pickup: posts jmKey 0 to pf/XFSConfirmOrderServlet. On flat 0 it sets state 2,
	 * which hides both buttons, and sets the fresh flag. Failure handling matches cancelOrder1.
	 */
	private void comformOrder() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		reMap.put("jmKey", 0);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"pf/XFSConfirmOrderServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (null != jsonObject
									&& jsonObject.has("flat")
									&& jsonObject
											.getInt("flat") == 0) {
								bean.setState(2);
								ToastUtil.show(
										HuiyuanLookOrderDetailActivity.this,
										jsonObject.getString("desc"));
								getOrderState(bean.getState(), tvOrderState);
								ShopSP.setfresh(
										HuiyuanLookOrderDetailActivity.this, 1);
							} else {
								ToastUtil.show(
										HuiyuanLookOrderDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiyuanLookOrderDetailActivity.this,
								"网络错误");
						HuiyuanLookOrderDetailActivity.this.finish();
					}
				});
		rq.add(request);

	}

	/**
	 * Consigns the order: it differs from comformOrder only in sending jmKey 1 and setting state 6
	 * on success.
	 */
	private void cancelOrder() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		reMap.put("jmKey", 1);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"pf/XFSConfirmOrderServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);

							JSONObject jsonObject = new JSONObject(response);
							if (null != jsonObject
									&& jsonObject.has("flat")
									&& jsonObject
											.getInt("flat") == 0) {
								bean.setState(6);
								ToastUtil.show(
										HuiyuanLookOrderDetailActivity.this,
										jsonObject.getString("desc"));
								getOrderState(bean.getState(), tvOrderState);
								ShopSP.setfresh(
										HuiyuanLookOrderDetailActivity.this, 1);
							} else {
								ToastUtil.show(
										HuiyuanLookOrderDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(HuiyuanLookOrderDetailActivity.this,
								"网络错误");
						HuiyuanLookOrderDetailActivity.this.finish();
					}
				});
		rq.add(request);
	}

}
