/*
 * Shows one brand order fetched from the server and lets the user confirm receipt or cancel it.
 * onCreate reads the stored id and resets a shared refresh flag. findViewSetOn then shows a
 * progress view while getDateFromNet posts the order id taken from the intent. A successful reply
 * is parsed into bean, and upDateView binds it to the layout, ending with getOrderState, which
 * sets the status text and the action button. The button's dialogs pick an endpoint by bean's
 * mark. On success the handlers update bean's state locally, set the refresh flag to 3 and return
 * the new state as the activity result.
 */
package com.solnerio.app.shop.chainstore;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandOrderDetailBean;
import com.solnerio.app.bean.ChainStoreProductDetailBean;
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

/** 品牌订单详情 */
public class BrandOrderDetailActivity extends Activity implements
		OnClickListener, ButtonOkClickedListener, ItemSelectedListener {
	/**
	 * Switches between a loading indicator and the content; the content is shown as soon as any
	 * detail reply arrives, before it is parsed.
	 */
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Volley queue, created lazily in getDateFromNet; the confirm and cancel requests add to it
	 * directly, so they rely on the detail request having run first.
	 */
	private RequestQueue rq;
	/**
	 * Parsed order; null until the first successful reply, and its state is overwritten locally
	 * after a successful confirm or cancel.
	 */
	private BrandOrderDetailBean bean;
	/**
	 * Order id from the intent extra "orderId", or -1 when the extra is absent; every request
	 * sends it.
	 */
	private long orderId;
	/**
	 * Id read from ShopSP in onCreate and sent as "qianyueid" with the detail request.
	 */
	private long qianId;
	private TextView fapaio;
	private TextView geren;
	private TextView TextView05;
	private TextView tvProname;
	private TextView tvSpaceName;
	private TextView tvPinPai;
	private TextView tvQiYe;
	private TextView tvBeizhu;

	@SuppressWarnings("FieldCanBeLocal")
	private TextView tvNums, tvTotalPrice;
	@SuppressWarnings("FieldCanBeLocal")
	private TextView tvCreatTime, tvOrderNumbers, tvProprice;
	private TextView tvOrderState;
	private Button buConfirmOrder;
	private TextView wuliuaddress;
	private RelativeLayout wuliumobile;
	private TextView zhifufangshi;
	private TextView phone;
	private TextView shouhuoaddress;
	private TextView peisongfangshi;
	private RelativeLayout tv_fapiao;
	/**
	 * Copied from bean in upDateView; the value 2 routes confirm and cancel to the part servlets,
	 * and any other value routes them to the town-order servlet.
	 */
	private int mark;
	private TextView textView5;
	/**
	 * URL list handed to ImageBrowseActivity by onItemClicked, which does nothing while this is
	 * null.
	 */
	private String[] imgs;
	/**
	 * Receiver mobile stored by dialog and read later by the dialog's OK handler to build the tel:
	 * URI.
	 */
	private String shoujihao;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brandorder_detail);
		// Read before findViewSetOn because the detail request started there sends it.
		qianId = ShopSP.getQianyueid(this);
		// Resets the shared refresh flag to 0; confirm and cancel set it to 3 on success, so a
		// reader of the flag can tell whether this order changed.
		ShopSP.setfresh(this, 0);
		findViewSetOn();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		// The detail request starts at once; after that the detail is only reloaded through
		// onActivityResult.
		getDateFromNet();
	}

	/**
	 * 
	 * <p/>
	 * 说明 : 获取订单详情.
	 */
	private void getDateFromNet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Read here rather than in onCreate, so each reload re-reads the same intent extra.
		orderId = getIntent().getLongExtra("orderId", -1);
		reMap.put("orderId", orderId);
		reMap.put("qianyueid", qianId);
		// LlJsonHttp posts the map to the relative path; the reply is a JSON string whose "flat"
		// is 0 on success, with the order under "obj" and a message under "desc".
		LlJsonHttp request = new LlJsonHttp(BrandOrderDetailActivity.this, Request.Method.POST,
				"part/OrderDetailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							mProgressLinearLayout.showContent();
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								try {
									// A JsonSyntaxException is swallowed, which leaves bean as it
									// was and the layout unbound, with no toast.
									bean = VolleyHttp.getGson().fromJson(
											jsonObject.getString("obj"),
											BrandOrderDetailBean.class);
									upDateView();
								} catch (JsonSyntaxException ignored) {
								}
							} else {
								// A missing or nonzero flat shows the server's message and closes
								// the screen; if "desc" is also missing, getString throws and the
								// catch below leaves the screen open.
								ToastUtil.show(BrandOrderDetailActivity.this,
										jsonObject.getString("desc"));
								BrandOrderDetailActivity.this.finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(BrandOrderDetailActivity.this, "网络错误");
						BrandOrderDetailActivity.this.finish();
					}
				});
		// Created only once, so a reload from onActivityResult reuses the same queue.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);

	}

	private void upDateView() {
		// bean is null only when Gson returns null, for example when "obj" is JSON null; the
		// screen then closes with a toast.
		if (bean == null) {
			ToastUtil.show(BrandOrderDetailActivity.this, "数据有误！");
			this.finish();
		} else {
			mark = bean.getMark();
			TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
			ImageView img = (ImageView) findViewById(R.id.imageView1);
			String url = bean.getImgurl();
			// imgurl is a comma-separated list, and only its first entry is loaded into
			// imageView1, with default_loading shown while loading and on error. This local array
			// shadows the field of the same name.
			String[] imgs = url.split(",");
			ImageLoader imageLoader = new ImageLoader(rq,
					VolleyHttp.getImgCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					img, R.drawable.default_loading, R.drawable.default_loading);
			imageLoader.get(imgs[0], listener);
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

			// The order number view is hidden here, although its text is still filled in further
			// down.
			tvOrderNumbers.setVisibility(View.GONE);
			tvProprice = (TextView) findViewById(R.id.textView3);
			tvOrderState = (TextView) findViewById(R.id.textView1);
			wuliuaddress = (TextView) findViewById(R.id.tv_wuliuaddress);
			wuliumobile = (RelativeLayout) findViewById(R.id.tv_wuliumobile);
			zhifufangshi = (TextView) findViewById(R.id.tv_zhifufangshi);
			phone = (TextView) findViewById(R.id.ed_phone);
			TextView05 = (TextView) findViewById(R.id.TextView05);
			textView5 = (TextView) findViewById(R.id.textView5);
			// The extra quantity is nums1 minus nums and is shown only when positive; for example,
			// nums1 5 and nums 3 shows "2(unit)".
			if (bean.getNums1() - bean.getNums() > 0) {
				textView5.setVisibility(View.VISIBLE);
				TextView05.setVisibility(View.VISIBLE);
				TextView05.setText(bean.getNums1() - bean.getNums() + "("
						+ bean.getUnitone() + ")");
			} else {
				textView5.setVisibility(View.GONE);
				TextView05.setVisibility(View.GONE);
			}
			phone.setOnClickListener(this);
			shouhuoaddress = (TextView) findViewById(R.id.tv_shouhuoaddress);
			peisongfangshi = (TextView) findViewById(R.id.tv_peisongfangshi);
			TextView tvRebate4 = (TextView) findViewById(R.id.tv_rebate4);
			TextView emsnumber = (TextView) findViewById(R.id.emsnumber);
			TextView emsname = (TextView) findViewById(R.id.emsname);
			TextView ed_dianhua = (TextView) findViewById(R.id.ed_dianhua);
			TextView ed_dizhi = (TextView) findViewById(R.id.ed_dizhi);
			tvProname.setText(bean.getName());
			tvSpaceName.setText(bean.getSpecname());
			if (StringUtil.isNotEmpty(bean.getCompanyname())) {
				tvQiYe.setText("直营单位：" + bean.getCompanyname());
			} else {
				tvQiYe.setVisibility(View.GONE);
			}
			if (StringUtil.isNotEmpty(bean.getPinpai())) {
				tvPinPai.setVisibility(View.VISIBLE);
				tvPinPai.setText("产品品牌：" + bean.getPinpai());
			} else {
				tvPinPai.setVisibility(View.GONE);
			}
			// The quantity unit falls back to guige when unitone is empty; the unit price further
			// down uses the same rule.
			if (StringUtil.isNotEmpty(bean.getUnitone())) {
				tvNums.setText(String.valueOf(bean.getNums()) + "("
						+ bean.getUnitone() + ")");
			} else {
				tvNums
						.setText(String.valueOf(bean.getNums()) + "("
								+ bean.getGuige() + ")");
			}
			if (StringUtil.isNotEmpty(bean.getNote())) {
				tvBeizhu.setVisibility(View.VISIBLE);
				tvBeizhu.setText("留言备注：" + bean.getNote());
			}
			if (StringUtil.isNotEmpty(bean.getAddrs())) {
				shouhuoaddress.setVisibility(View.GONE);
				shouhuoaddress.setText("收货地址：" + bean.getAddrs());
			}
			// isdelivery 1 means express, 2 means pickup at a warehouse or logistics point, and
			// any other value hides the line.
			if (bean.getIsdelivery() == 1) {
				peisongfangshi.setText("配送方式：快递");
			} else {
				if (bean.getIsdelivery() == 2) {
					peisongfangshi.setText("配送方式：到仓库或物流点自提");
				} else {
					peisongfangshi.setVisibility(View.GONE);
				}
			}

			// The invoice is shown only when a name is present. nametype 0 labels it personal and
			// 1 labels it company; any other value leaves geren and its row as the layout has
			// them.
			if (StringUtil.isNotEmpty(bean.getInvoicename())) {
				if (bean.getNametype() == 0) {
					tv_fapiao.setVisibility(View.VISIBLE);
					geren.setText("--个人");
				} else {
					if (bean.getNametype() == 1) {
						tv_fapiao.setVisibility(View.VISIBLE);
						geren.setText("--单位");
					}
				}
				fapaio.setVisibility(View.VISIBLE);
				fapaio.setText(bean.getInvoicename());
			}

			// The warehouse header needs both address and mobile, while the address row and the
			// phone row below each depend on one field alone.
			if (StringUtil.isNotEmpty(bean.getWuliuaddress())
					&& StringUtil.isNotEmpty(bean.getWuliumobile())) {
				findViewById(R.id.tv_cangku).setVisibility(View.VISIBLE);
			}
			if (StringUtil.isNotEmpty(bean.getWuliuaddress())) {
				wuliuaddress.setVisibility(View.VISIBLE);
				wuliuaddress.setText("仓库地址：" + bean.getWuliuaddress());
			}
			// The phone row prefers wuliumobile and falls back to wuliuphone when the mobile is
			// empty.
			if (StringUtil.isNotEmpty(bean.getWuliumobile())) {
				wuliumobile.setVisibility(View.VISIBLE);
				phone.setText(bean.getWuliumobile());
			} else if (StringUtil.isNotEmpty(bean.getWuliuphone())) {
				wuliumobile.setVisibility(View.VISIBLE);
				phone.setText(bean.getWuliuphone());
			}
			// The receiver line appears only with a mobile number, shows "name-mobile" when a name
			// exists, and a tap on it opens dialog to call that mobile.
			if (StringUtil.isNotEmpty(bean.getReceivermobile())) {
				findViewById(R.id.tv_shouhuodianhua).setVisibility(
						View.VISIBLE);
				if (StringUtil.isNotEmpty(bean.getReceivername())) {
					ed_dianhua.setText(bean.getReceivername() + "-"
							+ bean.getReceivermobile());
				} else {
					ed_dianhua.setText(bean.getReceivermobile());
				}
				ed_dianhua.setOnClickListener(this);
			}
			if(StringUtil.isNotEmpty(bean.getAddrs())){
				findViewById(R.id.tv_shouhuodizhi).setVisibility(
						View.VISIBLE);
				ed_dizhi.setText(bean.getAddrs());
			}
			zhifufangshi.setVisibility(View.GONE);
			if (StringUtil.isNotEmpty(bean.getUnitone())) {
				// The unit price is shown with one decimal place, followed by "元/" and the unit.
				tvProprice.setText(DoubleUtil.keepOneDecimal(bean
						.getOneprice())
						+ "元/" + bean.getUnitone() + "");
			} else {
				tvProprice.setText(DoubleUtil.keepOneDecimal(bean
						.getOneprice())
						+ "元/" + bean.getGuige() + "");
			}
			tvTotalPrice.setText(DoubleUtil
					.keepOneDecimal(bean.getOrderallprice()) + "元");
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
			// Bound here because getOrderState, called at the end, sets its visibility, text and
			// listener.
			buConfirmOrder = (Button) findViewById(R.id.button1);
			// The rebate text is still filled in, but the view stays hidden.
			tvRebate4.setVisibility(View.GONE);
			tvRebate4.setText("店铺优惠比例：" + bean.getRebate4() + "%");
			getOrderState(bean.getState(), tvOrderState);
		}
	}

	/**
	 * Asks whether to call the receiver's mobile. OK dials directly with ACTION_CALL when
	 * CALL_PHONE is granted; otherwise it only requests permissions and does not dial, so the user
	 * has to tap again.
	 */
	public void dialog() {
		shoujihao = bean.getReceivermobile();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否拨打电话？");
		builder.setMessage(shoujihao);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				if (ActivityCompat.checkSelfPermission(
						BrandOrderDetailActivity.this,
						Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					// With CALL_PHONE missing, the CAMERA state chooses the request. If CAMERA is
					// missing and no rationale is due, only CAMERA is requested with code 0. If a
					// rationale is due, a batch that includes CALL_PHONE is requested with code
					// 123 on API 23 and up, and nothing is requested below that.
					if (ContextCompat.checkSelfPermission(
							BrandOrderDetailActivity.this,
							Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

						// 判断是否需要向用户解释为什么需要申请该权限
						if (!ActivityCompat
								.shouldShowRequestPermissionRationale(
										BrandOrderDetailActivity.this,
										Manifest.permission.CAMERA)) {
							ActivityCompat
									.requestPermissions(
											BrandOrderDetailActivity.this,
											new String[]{Manifest.permission.CAMERA},
											0);
						} else {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
								String[] mPermissionList = new String[]{
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.ACCESS_FINE_LOCATION,
										Manifest.permission.CALL_PHONE,
										Manifest.permission.READ_LOGS,
										Manifest.permission.READ_PHONE_STATE,
										Manifest.permission.READ_EXTERNAL_STORAGE,
										Manifest.permission.SET_DEBUG_APP,
										Manifest.permission.SYSTEM_ALERT_WINDOW,
										Manifest.permission.GET_ACCOUNTS,
										Manifest.permission.WRITE_APN_SETTINGS,
										Manifest.permission.CAMERA};
								ActivityCompat
										.requestPermissions(
												BrandOrderDetailActivity.this,
												mPermissionList,
												123);
							}
						}
					} else {
						// Call permission is still missing here, so ask for it before dialling.
						ActivityCompat
								.requestPermissions(
										BrandOrderDetailActivity.this,
										new String[]{Manifest.permission.CALL_PHONE},
										123);
					}
				} else {
					Intent intent = new Intent(
							Intent.ACTION_CALL,
							Uri.parse("tel:" + shoujihao));
					startActivity(intent);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		builder.create().show();
	}

	/**
	 * Tells the user to enable the call permission in the system settings; both buttons only
	 * dismiss the dialog.
	 */
	private void Tishi() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("系统检测到拨打电话权限,请在权限设置中打开拨打电话权限！");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
			}
		});
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id for every view that registered this activity as its listener; an
		// id without a case is ignored.
		switch (v.getId()) {
			case R.id.button1:
				showEditPassPoP();
				break;
			case R.id.shop_title_back:
				this.finish();
				break;
			case R.id.btn_auth:
				// Builds a minimal product with only the name and unit price from this order, and
				// opens ChainStoreSubmitOrderActivity with the product id to submit a new order
				// for it.
				Intent in = new Intent();
				Bundle b = new Bundle();
				ChainStoreProductDetailBean product = new ChainStoreProductDetailBean();
				product.setProname(bean.getName());
				product.setProprice(bean.getOneprice());
				b.putSerializable("bean", product);
				b.putLong("id", bean.getProdId());
				in.putExtras(b);
				in.setClass(this, ChainStoreSubmitOrderActivity.class);
				startActivity(in);
				break;
			case R.id.ed_dianhua:
				dialog();
				break;
		}
	}

	/**
	 * 
	 * <p/>
	 * 说明 : 显示订单状态并设置按钮.
	 * 
	 * @param state
	 * @param tv
	 */
	private void getOrderState(int state, TextView tv) {
		// Stays null for any code outside 0 to 9, which shows "未知状态" in the subtext colour.
		String states = null;
		int color = R.color.subtext;
		// Hidden first, so only the cases that make the button visible again show it: 0 and 1
		// offer cancellation, and 3 offers receipt confirmation.
		buConfirmOrder.setVisibility(View.GONE);

		switch (state) {
			case 0:
				states = "未发货";
				color = R.color.yellow;
				buConfirmOrder.setVisibility(View.VISIBLE);
				buConfirmOrder.setText("取消订单");
				buConfirmOrder.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showquexiao();
					}
				});
				break;
			case 1:
				states = "未发货";
				color = R.color.yellow;
				buConfirmOrder.setVisibility(View.VISIBLE);
				buConfirmOrder.setText("取消订单");
				buConfirmOrder.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showquexiao();
					}
				});
				break;
			case 2:
				states = "已收货";
				color = R.color.tv1;
				buConfirmOrder.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showEditPassPoP();
					}
				});
				break;
			case 3:
				states = "已发货";
				color = R.color.tv1;
				buConfirmOrder.setVisibility(View.VISIBLE);
				buConfirmOrder.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showEditPassPoP();
					}
				});
				break;
			case 4:
				color = R.color.tv1;
				states = "已取消订单";

				break;
			case 5:
				color = R.color.subtext_two;
				states = "已收货";

				break;
			case 6:
				color = R.color.color_line;
				states = "订单失效";
				break;
			case 7:
				color = R.color.chengse;
				states = "退/换申请中";
				break;
			case 8:
				color = R.color.chengse;
				states = "退/换中";
				break;
			case 9:
				color = R.color.chengse;
				states = "不同意退/换货";
				break;
		}
		if (states == null) {
			tv.setText("未知状态");
		} else {
			tv.setText(states);
		}
		// color holds a resource id, so it is resolved through getResources before being applied.
		tv.setTextColor(getResources().getColor(color));

	}

	/**
	 * 
	 * <p/>
	 * 说明 : 取消订单对话框.
	 */
	private void showquexiao() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否取消订单？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// mark 2 cancels through part/ExitOrderServlet; any other mark
								// sends state 4 to the town-order servlet.
								if (mark == 2) {
									cancelOrder();
								} else {
									cancelOrder1();
								}
							}
						}).create();
		dialog.show();
	}

	/**
	 * 
	 * <p/>
	 * 说明 : 确认收货对话框.
	 */
	private void showEditPassPoP() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否确认收货？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// mark 2 confirms through part/TOemorderServlet; any other mark
								// sends state 2 to the town-order servlet.
								if (mark == 2) {
									comformOrder();
								} else {
									comformOrder1();
								}

							}
						}).create();
		dialog.show();
	}

	@Override
	public void onButtonOkClicked(String s) {

	}

	@Override
	public void onItemClicked(int position) {
		// Opens the image browser at the tapped index; nothing happens while imgs is null.
		if (imgs != null) {
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", imgs);
			intent.putExtra("index", position);
			startActivity(intent);
		}
	}

	@Override
	public void onItemSelectedChanged(int position, boolean isSelected) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 3 with a true "isRefresh" extra reloads the detail; the progress view is
		// not shown again for the reload.
		if (resultCode == 3) {
			if (data != null
					&& data.getBooleanExtra("isRefresh",
							false)) {
				getDateFromNet();
			}
		}
	}

	/**
	 * Lays out the thumbnails as one grid row inside a horizontal scroll view, with every column
	 * 9.4 times the dp dimension wide. For example, a dp of 10px and 4 images give columns of
	 * (int)94.0 = 94px and a grid width of 376px. The grid's width is set explicitly so that it
	 * can be wider than the scroll view.
	 */
	public void gridviewInit(String[] imgurl) {
		final HorizontalScrollView selectimg_horizontalScrollView = (HorizontalScrollView) findViewById(R.id.selectimg_horizontalScrollView);
		GridAdapter adapter = new GridAdapter(this, imgurl);
		adapter.setSelectedPosition(0);
		final int size = imgurl.length;
		GridView gridview = (GridView) findViewById(R.id.noScrollgridview);
		ViewGroup.LayoutParams params = gridview.getLayoutParams();
		float dp = getResources().getDimension(R.dimen.dp);
		final int width = size * (int) (dp * 9.4f);
		params.width = width;
		gridview.setLayoutParams(params);
		gridview.setColumnWidth((int) (dp * 9.4f));
		gridview.setStretchMode(GridView.NO_STRETCH);
		gridview.setNumColumns(size);
		adapter.setOnItemClickListener(this);
		gridview.setAdapter(adapter);

		selectimg_horizontalScrollView.getViewTreeObserver()
				.addOnPreDrawListener(
						new ViewTreeObserver.OnPreDrawListener() {
							@Override
							public boolean onPreDraw() {
								// Scrolls to the right end just before the first draw, then
								// removes itself so this runs once; returning false skips that
								// frame so the next one draws at the new position.
								selectimg_horizontalScrollView.scrollTo(width,
										0);
								selectimg_horizontalScrollView
										.getViewTreeObserver()
										.removeOnPreDrawListener(this);
								return false;
							}
						});
	}

	/**
	 * 
	 * <p/>
	 * 说明 : 确认收货.
	 */
	private void comformOrder() {
		// Confirms receipt through the part servlet, sending the order id and the stored id read
		// again from ShopSP; it adds straight to rq, so the detail request must have created it.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/TOemorderServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// The local state is updated before finishing so the screen shows
								// the new status while the toast is up. setfresh 3 records that a
								// change happened, and the result hands the new state to the list
								// that opened the order.
								bean.setState(2);
								ToastUtil.show(BrandOrderDetailActivity.this,
										jsonObject.getString("desc"));
								getOrderState(bean.getState(), tvOrderState);
								ShopSP.setfresh(BrandOrderDetailActivity.this,
										3);
								setResult(RESULT_OK, new Intent().putExtra("state", bean.getState()));
								BrandOrderDetailActivity.this.finish();
							} else {
								ToastUtil.show(BrandOrderDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure closes the screen without changing bean or the
						// activity result.
						ToastUtil.show(BrandOrderDetailActivity.this, "网络错误");
						BrandOrderDetailActivity.this.finish();
					}
				});
		rq.add(request);
	}

	private void comformOrder1() {
		// Town-order confirmation uses the lowercase key "orderid" and sends the target state 2;
		// success is handled the same way as in comformOrder.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderid", orderId);
		reMap.put("state", 2);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"yixianyipin/TownOrderconfirmServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								bean.setState(2);
								ToastUtil.show(BrandOrderDetailActivity.this,
										jsonObject.getString("desc"));
								getOrderState(bean.getState(), tvOrderState);
								ShopSP.setfresh(BrandOrderDetailActivity.this,
										3);
								setResult(RESULT_OK, new Intent().putExtra("state", bean.getState()));
								BrandOrderDetailActivity.this.finish();
							} else {
								ToastUtil.show(BrandOrderDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(BrandOrderDetailActivity.this, "网络错误");
						BrandOrderDetailActivity.this.finish();
					}
				});
		rq.add(request);
	}

	/**
	 * 
	 * <p/>
	 * 说明 : 取消订单.
	 */
	private void cancelOrder() {
		// Cancels through part/ExitOrderServlet. Unlike confirmation, success keeps the screen
		// open, showing state 4 with the button hidden; the result is already set, so leaving
		// later still reports state 4.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", orderId);
		reMap.put("qianYueId", ShopSP.getQianyueid(this));
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/ExitOrderServlet",
				reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					Log.e("response", response);
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						bean.setState(4);
						getOrderState(bean.getState(), tvOrderState);
						ToastUtil.show(BrandOrderDetailActivity.this, jsonObject.getString("desc"));
						ShopSP.setfresh(BrandOrderDetailActivity.this, 3);
						setResult(RESULT_OK, new Intent().putExtra("state", bean.getState()));
					} else {
						ToastUtil.show(BrandOrderDetailActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(BrandOrderDetailActivity.this, "网络错误");
				BrandOrderDetailActivity.this.finish();
			}
		});
		rq.add(request);
	}

	private void cancelOrder1() {
		// Sends state 4 to the same town-order servlet that confirmation uses, so the state value
		// alone chooses the action there; on success the screen stays open as in cancelOrder.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderid", orderId);
		reMap.put("state", 4);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"yixianyipin/TownOrderconfirmServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								bean.setState(4);
								getOrderState(bean.getState(), tvOrderState);
								ToastUtil.show(BrandOrderDetailActivity.this,
										jsonObject.getString("desc"));
								ShopSP.setfresh(BrandOrderDetailActivity.this,
										3);
								setResult(RESULT_OK, new Intent().putExtra("state", bean.getState()));
							} else {
								ToastUtil.show(BrandOrderDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// As with the other requests, a network failure closes the screen and sets
						// no result.
						ToastUtil.show(BrandOrderDetailActivity.this, "网络错误");
						BrandOrderDetailActivity.this.finish();
					}
				});
		rq.add(request);
	}

}
