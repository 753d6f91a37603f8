/*
 * Shows one product's details and starts its purchase flow. onCreate reads the product id and
 * store/location extras, loadNearLifeDetail posts the id to the server, and a successful reply is
 * parsed into the bean field, which initUi then renders. Tapping the buy button checks membership
 * through CommonUtil.getVipId and opens either a registration popup or a purchase screen filled
 * from bean. Other flows (nearby-seller lookup by location, brand and agent applications, choosing
 * a lizhang) share the request queue rq, bean and qid, so bean must be loaded before any of them
 * reads it. Every server reply is read through its "flat" code: 0 is success and 99 triggers
 * ToastUtil.reLogin.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.LiZhangBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SolnerioJingxuanlingshouActivity;
import com.solnerio.app.firstapp.brand.SelectlizhangListActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.PopSelectLiZhang;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PopSelectLiZhang.OnLiZhangSelectListener so the popup built in getLiZhangList can
 * report the chosen entry back through onCardBagSelected.
 */
public class ShenbianProductDetailActivity extends Activity implements
		OnClickListener,PopSelectLiZhang.OnLiZhangSelectListener {
	private Button btnBuyNow, buBuy;
	private RequestQueue rq;
	/**
	 * Product id from the "productid" extra; -1 when the extra is absent, which makes findAndSetOn
	 * close the screen.
	 */
	private long id;
	/**
	 * Sent as the product key by Shengqingshouquan and Showjimaidian; stays -1 if the "prodid"
	 * extra is missing.
	 */
	private long prodid;
	private long jid;
	/**
	 * Read from ShopSP each time a buy button is clicked, then sent as "qianyueid" by
	 * getLiZhangList and apply.
	 */
	private long qid;
	/**
	 * Null until loadNearLifeDetail succeeds; buy, the click handlers and the application flows
	 * all dereference it.
	 */
	private BrandProductBean bean;
	private ProgressDialog mpDialog;
	private PopBottomSelectRegist mPopBottomSelectRegist;
	private LoadingDialog mLoadingDialog;
	private PopSelectLiZhang mPopSelectLiZhang;
	private ProgressLinearLayout mProgressLinearLayout;
	private TextView kucun, content;
	private double price;
	HashMap<String, Integer> outMap = new HashMap<String, Integer>();
	HashMap<String, Double> outMap1 = new HashMap<String, Double>();
	HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();
	private LocationClient mLocationClient;
	private String name;
	private String address;
	private String mobile;
	/**
	 * Kept as strings: filled from intent extras, overwritten by MyLocationListenner, and sent
	 * unchanged by Showjimaidian.
	 */
	private String longitude;
	private String latitude;
	private TextView mQipishuliang;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_product_detail);
		// The queue must exist before findAndSetOn, because that method can start
		// loadNearLifeDetail, which adds to rq at once.
		rq = VolleyHttp.getAppRequestQueue(this);
		findAndSetOn();
	}

	/**
	 * 查找控件并注册监听
	 */
	private void findAndSetOn() {

		findViewById(R.id.shop_title_back).setOnClickListener(this);
		buBuy = (Button) findViewById(R.id.btn_buy_lizhang);
		buBuy.setOnClickListener(this);
		// buBuy is the only visible purchase button; btnBuyNow is hidden just below but keeps its
		// listener.
		buBuy.setText("立即购买");
		btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
		btnBuyNow.setVisibility(View.GONE);
		btnBuyNow.setOnClickListener(this);
		btnBuyNow.setText("零售购买");
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The spinner stays up until initUi calls showContent, so a failed or unparsable reply
		// leaves it showing.
		mProgressLinearLayout.showProgress();
		((TextView) findViewById(R.id.shop_title_tv)).setText("商品");

		// Missing long extras fall back to -1, the sentinel tested below.
		id = getIntent().getLongExtra("productid", -1);
		jid = getIntent().getLongExtra("jid", -1);
		prodid = getIntent().getLongExtra("prodid", -1);
		name = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address");
		mobile = getIntent().getStringExtra("mobile");
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");

		// Only the product id is checked; the other extras may be null or -1 and are passed on as
		// they are.
		if (id != -1) {
			loadNearLifeDetail();
		} else {
			ToastUtil.show(this, "商品id有误");
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A flag value of 1 in ShopSP shows the payment-success dialog on return to this screen;
		// resetting it to -1 keeps the dialog from appearing again on later resumes until the flag
		// is set to 1 again.
		if (ShopSP.getCood(this) == 1) {
			setCood();
			ShopSP.setCood(this, -1);
		}

	}

	private void setCood() {

		// Not cancelable, so the dialog closes only through its single button.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setCancelable(false)
				.setMessage("订单支付成功!")
				.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;

		case R.id.btn_buy_lizhang:



				// qid is refreshed on every click so later requests use the current stored value.
				qid = ShopSP.getQianyueid(this);
				// An id of zero or less counts as no membership: the registration popup opens
				// instead of the purchase screen.
				if (CommonUtil.getVipId(this) <= 0) {
					showPop();
				} else {
					buy();
				}
			break;


		case R.id.btn_buy_now:
			qid = ShopSP.getQianyueid(this);
			if (CommonUtil.getVipId(this) <= 0) {
				showPop();
			} else {
				// Opens the selection list with the product's price data; request code 82
				// identifies the reply to startActivityForResult.
				Intent in = new Intent();
				in.setClass(ShenbianProductDetailActivity.this,
						SelectlizhangListActivity.class);
				in.putExtra("brandId", id);
				in.putExtra("specname", bean.getName());
				in.putExtra("unit", bean.getUnit());
				in.putExtra("expressprice", bean.getExpressprice());
				in.putExtra("price", bean.getPrice());
				this.startActivityForResult(in, 82);
			}
			break;
		// The video view gets this listener in initUi only when the bean has a non-empty video
		// URL, so bean is already set here.
		case R.id.video:
			Intent intent1 = new Intent();
			intent1.setClass(ShenbianProductDetailActivity.this,
					Pingpaishiping.class);
			intent1.putExtra("videourl", bean.getVideourl());
			startActivity(intent1);
			break;
		// The top image is wired only in initUi after bean loads; bean.getImgurl() passes the
		// whole comma-separated list, not just the first URL.
		case R.id.detail_top_img:
			Intent intent = new Intent();
			intent.setClass(ShenbianProductDetailActivity.this,
					ImageBrowseActivity.class);
			intent.putExtra("image_urls", bean.getImgurl());
			startActivity(intent);
			break;

		}

	}

	// 显示申请授权对话框
	private void showDialogAgree() {

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您还没有资格购买，是否申请授权！")
				.setNegativeButton("下次再说",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("立即申请",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Shengqingshouquan();
							}
						}).create();
		dialog.show();

	}

	/**
	 * 申请授权
	 */
	private void Shengqingshouquan() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// rq is re-fetched if null so the request can be queued even when rq has not been set.
		if (rq == null) rq = VolleyHttp.getAppRequestQueue(this);
		// act, term and status are fixed values sent with every application.
		reMap.put("productId", prodid);
		reMap.put("act", 2);
		reMap.put("term", 1);
		reMap.put("status", 1);
		LlJsonHttp request =  new LlJsonHttp(
				this, Method.POST,
				"lizhang/MerchantApplyBrand", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply without "flat" skips the first branch, and getInt then
							// throws the JSONException caught below, so no toast is shown.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ShenbianProductDetailActivity.this, jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(ShenbianProductDetailActivity.this, true);
							} else {
								ToastUtil.show(ShenbianProductDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(ShenbianProductDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}

	// 显示提示对话框
	private void showDialogChuzhi(String str) {

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(str)
				.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create();
		dialog.show();

	}

	private void showPop() {
		// Built once and reused, so later taps show the same popup anchored to the buy button.
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "",-1,3);
		}
		mPopBottomSelectRegist.show(buBuy);
	}

	private void buy() {
		// Passes the product, price, unit and factory fields the retail purchase screen needs;
		// bean must be non-null here.
		Intent intent = new Intent(this, SolnerioJingxuanlingshouActivity.class);
		intent.putExtra("productId", bean.getProductId());
		intent.putExtra("proId", bean.getProId());
		intent.putExtra("expressprice", bean.getExpressprice());
		intent.putExtra("increasenum", bean.getIncreasenum());
		intent.putExtra("specname", bean.getName());
		intent.putExtra("unit", bean.getUnit());
		intent.putExtra("guige", bean.getGuiGe());
		intent.putExtra("lzRetailPrice", bean.getResalePrice());
		intent.putExtra("vipprice", bean.getVipprice());
		intent.putExtra("factId", bean.getFactid());
		startActivity(intent);
	}

	private void initLocation() {
		// An existing client is stopped and reused; otherwise a new one is created on the
		// application context and set up by BmapUtil.
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}

		// Location is requested only while CommonUtil.LOCATION_SUCCESS is false; each such call
		// registers a new listener before starting the client.
		if (!CommonUtil.LOCATION_SUCCESS) {
			showProgressDialog();
			mLocationClient.registerLocationListener(new MyLocationListenner());
			mLocationClient.start();
		}
	}

	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// The spinner from showProgressDialog is closed on every callback, even when the
			// location is null.
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			if (location != null) {

				// Coordinates are stored as strings so Showjimaidian can send them next to the
				// intent-supplied ones.
				longitude = String.valueOf(location.getLongitude());
				latitude = String.valueOf(location.getLatitude());
				Showjimaidian();

			}
		}

	}

	private void showProgressDialog() {
		// A new dialog is built on every call and replaces the field; setCancelable(true) lets
		// back dismiss it while locating continues.
		mpDialog = new ProgressDialog(ShenbianProductDetailActivity.this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mpDialog.setTitle("正在定位");
		mpDialog.setIcon(R.drawable.icon_geo);
		mpDialog.setMessage("正在定位……");
		mpDialog.setIndeterminate(false);
		mpDialog.setCancelable(true);
		mpDialog.show();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the queue and the location client so no callback reaches this activity after it is
		// destroyed.
		if (rq != null)
			rq.stop();
		if (mLocationClient != null)
			mLocationClient.stop();
	}

	private void Showjimaidian() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Sends prodid with the current coordinates as GET parameters; the reply is only shown as
		// a toast of its "desc".
		reMap.put("prodid", prodid);
		reMap.put("longitude", longitude);
		reMap.put("latitude", latitude);
		LlJsonHttp request =  new LlJsonHttp(
				this, Method.GET,
				"jingxuan/FindJMDServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);

						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ShenbianProductDetailActivity.this, jsonObject.getString("desc"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(ShenbianProductDetailActivity.this, true);
							} else {
								ToastUtil.show(ShenbianProductDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(ShenbianProductDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}

	/**
	 * 加载精选零售产品详情
	 */
	private void loadNearLifeDetail() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The detail lookup uses id, the "productid" extra, not prodid.
		reMap.put("productId", id);
		LlJsonHttp request =  new LlJsonHttp(
				this, Method.POST,
				"jmstore/PLSXQServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								try {
									// The "obj" member is decoded by the shared Gson into bean, so
									// bean is set before initUi reads it.
									bean = VolleyHttp
											.getGson()
											.fromJson(
													jsonObject.getString("obj"),
													BrandProductBean.class);
									initUi(bean);
									JSONObject jsonObject2 = new JSONObject(
											jsonObject.getString("obj"));

								} catch (JsonSyntaxException e1) {
									e1.printStackTrace();
									ToastUtil.show(
											ShenbianProductDetailActivity.this,
											R.string.data_parse_error);
								}

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(ShenbianProductDetailActivity.this, true);
							} else {
								ToastUtil.show(ShenbianProductDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(ShenbianProductDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);
		}












	/**
	 * 初始化UI
	 */
	private void initUi(BrandProductBean bean) {
		// A null bean, for example when "obj" decodes to nothing, closes the screen and shows an
		// error toast.
		if (bean == null) {
			finish();
			ToastUtil.show(this, "数据出错");
		} else {
			mProgressLinearLayout.showContent();
				buBuy.setText("立即购买");
				TextView suyuanname = (TextView) findViewById(R.id.tv_suyuanname);
				TextView tvName = (TextView) findViewById(R.id.textView5);
				TextView tvXiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
				tvXiaoliang.setText("销量：" + bean.getVolume() + "");

				TextView tvNewPrice = (TextView) findViewById(R.id.textView1);
				TextView tvSpecName = (TextView) findViewById(R.id.tv_product_name);
				TextView tvStock = (TextView) findViewById(R.id.tv_kucun);
				TextView tvGuiGe = (TextView) findViewById(R.id.tv_guige);
				TextView view = (TextView) findViewById(R.id.TextView03);
				TextView tvPinpai = (TextView) findViewById(R.id.tv_pinPai);
				TextView tvCompanyName = (TextView) findViewById(R.id.tv_companyname);
				TextView tvFwPromise = (TextView) findViewById(R.id.tv_fwPromise);
				TextView tvMoney = (TextView) findViewById(R.id.tv_money);
				TextView tvCuxiaoprice = (TextView) findViewById(R.id.tv_cuxiaoprice);
						TextView tvDizeng = (TextView) findViewById(R.id.tv_zengjian);
						content = (TextView) findViewById(R.id.tv_content);
				TextView video = (TextView) findViewById(R.id.video);
				// The video entry is shown only for a non-empty URL and keeps its space
				// (INVISIBLE) when hidden.
				if(bean.getVideourl()!=null && !"".equals(bean.getVideourl())){
						video.setVisibility(View.VISIBLE);
					video.setOnClickListener(this);
						}else{
								video.setVisibility(View.INVISIBLE);
								 }
					 findViewById(R.id.qipishuliang).setVisibility(View.GONE);
									tvDizeng.setVisibility(View.GONE);
							 // Price text is built as the label, the price passed through
							 // DoubleUtil.keepOneDecimal, a slash and the unit.
							 tvNewPrice.setText("统一零售价："+"¥"+ DoubleUtil.keepOneDecimal(bean.getPrice())+"/"+bean.getUnit() );

						tvName.setText(bean.getName());
						tvSpecName
								.setText(bean.getName());
						tvStock.setVisibility(View.GONE);
						tvGuiGe.setText("产品规格：" + bean.getGuiGe() + "/"
									+ bean.getUnit());
							tvPinpai.setText("品牌名称：" + bean.getPinPai());
							tvCompanyName.setVisibility(View.GONE);
							suyuanname.setVisibility(View.GONE);

						// Text made only of whitespace counts as empty, so the content view is
						// hidden rather than shown blank.
						if (bean.getCon() != null
								&& ( ! "".equals(bean.getCon().trim()))) {
							content.setText(bean.getCon());
						} else {
							content.setVisibility(View.INVISIBLE);
						}

							// A null or blank promise shows the placeholder text instead of an
							// empty label.
							String fwpromise = bean.getFwPromise();
							if (fwpromise == null || "".equals(fwpromise.trim())) {
									tvFwPromise.setText("服务承诺：暂无");
								} else {
									tvFwPromise.setText("服务承诺：" + bean.getFwPromise());
								}
						tvMoney.setVisibility(View.GONE);
					 tvCuxiaoprice.setVisibility(View.GONE);

								// Image area height is three quarters of the screen width, e.g. a
								// 1080 px wide display gives 1080 * 3 / 4 = 810 px.
								WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
								int width = wm.getDefaultDisplay().getWidth();
								View fragment = findViewById(R.id.framelayout);
						LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.getLayoutParams();
										lp.height = width * 3 / 4;
						fragment.setLayoutParams(lp);
						fragment.requestLayout();


						ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
						// Only the first URL is loaded; a value without commas yields one element,
						// e.g. "a.jpg,b.jpg" loads a.jpg.
						String[] imgUrls = bean.getImgurl().split(",");
						// A new ImageLoader is built per call on the shared queue and image cache;
						// the loading drawable is shown both while loading and on error.
						ImageLoader imageLoader = new ImageLoader(rq,
								VolleyHttp.getImgCache());
						ImageListener imlistener = ImageLoader.getImageListener(
								imgTop, R.drawable.default_loading,
								R.drawable.default_loading);
						imageLoader.get(imgUrls[0], imlistener);
						imgTop.setOnClickListener(this);
								findViewById(R.id.view_mix_price).setVisibility(View.GONE);
						buBuy.setVisibility(View.VISIBLE);
						buBuy.setOnClickListener(this);
					}
				}




	/**
	 * Posts a brand application for the contract id and brand; lizhangid is optional.
	 */
	private void apply(long qianId, long brandId, long lizhangid) {
		// The loading dialog is shared with daili and its title is set only at creation, so
		// whichever method builds it first fixes the title.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("申请中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", qianId);
		reMap.put("brandId", brandId);
		// Zero means no lizhang was chosen and the parameter is left out.
		if (lizhangid != 0) {
			reMap.put("lizhangid", lizhangid);
		}
		LlJsonHttp request =  new LlJsonHttp(this,
				Method.POST,
				"part/SaveTBrandinviteServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);

							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ShenbianProductDetailActivity.this,
										jsonObject.getString("desc"));
								// On success the loaded bean's marking is set to 5; nothing else
								// is shown when "flat" is not 0.
								bean.setMarking(5);
							}
						} catch (JSONException e) {
							ToastUtil.show(ShenbianProductDetailActivity.this, "网络错误：JSONException");
							e.printStackTrace();
							return;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShenbianProductDetailActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Posts a product, contract and brand id to the agent-purchase service and reports the reply
	 * by toast.
	 */
	private void daili(long prodId, long qianYueId, long brandId) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("请稍等");
		}

		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", prodId);
		reMap.put("qianYueId", qianYueId);
		reMap.put("brandId", brandId);
		LlJsonHttp request =  new LlJsonHttp(this,
				Method.POST,
				"brand/BuyProdZhiServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// On success the screen closes first and the toast is still shown,
								// since it is built from the activity context.
								finish();
								ToastUtil.show(ShenbianProductDetailActivity.this,
										"恭喜您成功代理该产品！");
							} else {
								ToastUtil.show(ShenbianProductDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShenbianProductDetailActivity.this, "JSONException");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ShenbianProductDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}

	/**
	 * 设置申请状态
	 *
	 * @param type
	 *            0表示可申请
	 */
	private void setApplyState(int type) {
		// The button is made visible and clickable for every type; only types 0 to 3 change its
		// label.
		buBuy.setVisibility(View.VISIBLE);
		buBuy.setOnClickListener(this);
		switch (type) {
		case 0:
			buBuy.setText("直营服务代理申请");
			break;

		case 1:
			buBuy.setText("申请中");
			break;
		case 2:
			buBuy.setText("已成功申请");
			break;
		case 3:
			buBuy.setText("已驳回");
			break;

		// Any other type keeps the button's current text.
		default:
			break;
		}
	}

	/**
	 * 代理或购买按钮点击
	 */
	private void onBnClick() {
		if (bean.getTypes() == 4) {// 直营服务
			int applyState = bean.getApplyState();
		} else {// 其他
			// Types other than 4 go straight to the retail purchase screen.
			buy();
		}
	}

	/**
	 * 获取里长列表
	 */
	private void getLiZhangList() {
		// A popup that was built before is reused without fetching the list again, so its entries
		// do not refresh.
		if (mPopSelectLiZhang != null) {
			mPopSelectLiZhang.show(buBuy);
		} else {

			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("qianyueid", qid);
			LlJsonHttp request =  new LlJsonHttp(this,
					Method.POST, "shop/ListLiZhangInfoByQianYueIdServlet",
					reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									JSONArray jsonArray = jsonObject
											.getJSONArray("obj");

									List<LiZhangBean> list = new ArrayList<LiZhangBean>();
									// An empty list, and any reply whose "flat" is not 0, applies
									// with no lizhang (passing 0 omits the parameter).
									if (jsonArray == null
											|| jsonArray.length() <= 0) {
										long brandId = bean
												.getFactid();
										apply(qid, brandId, 0);

									} else {
										for (int i = 0, len = jsonArray
												.length(); i < len; i++) {
											LiZhangBean liZhangRadius = VolleyHttp
													.getGson()
													.fromJson(
															jsonArray
																	.getString(i),
															LiZhangBean.class);
											list.add(liZhangRadius);
										}

										LiZhangBean liZhangBean = list.get(0);
										// A distance of -1 on the first entry marks an existing
										// choice, so the application goes to that lizhang without
										// showing the popup.
										if (liZhangBean.getDistance() == -1) {

											ToastUtil
													.show(ShenbianProductDetailActivity.this,
															"已选择过里长，正在先该里长提交申请");
											long brandId = bean
													.getFactid();
											apply(qid, brandId,
													liZhangBean.getId());
										} else {
											// The popup is cached in the field and this activity
											// is registered to receive the selection.
											mPopSelectLiZhang = new PopSelectLiZhang(
													ShenbianProductDetailActivity.this,
													list);
											mPopSelectLiZhang
													.setOnCardBagSelectListener(ShenbianProductDetailActivity.this);
											mPopSelectLiZhang.show(buBuy);

										}

									}
								} else {
									long brandId = bean.getFactid();
									apply(qid, brandId, 0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(ShenbianProductDetailActivity.this, "JSONException");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// the loading dialog is only created by apply()
							if (mLoadingDialog != null) {
								mLoadingDialog.dismiss();
							}
							ToastUtil.show(ShenbianProductDetailActivity.this, "网络错误！");
						}

					});
			if (rq == null) rq = VolleyHttp.getAppRequestQueue(this);
			rq.add(request);
		}
	}

	@Override
	public void onCardBagSelected(LiZhangBean bean) {
		// Only the selected entry's id is passed on; the bean parameter shadows the product bean
		// field here.
		queRen(bean.getId());
	}

	/**
	 * The parameter id shadows the product id field, so inside the dialog id means the chosen
	 * lizhang.
	 */
	private void queRen(final long id) {

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setCancelable(false)
				.setMessage("确定选择该里长？")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Cancelling closes the whole screen, not just the dialog.
								finish();
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The brand id comes from the loaded product bean field, not from
								// the selected entry.
								long brandId = bean.getFactid();
								apply(qid, brandId, id);
							}
						}).create();
		dialog.show();

	}
}
