/*
 * Shows a wholesale product's detail page and routes the user to wholesale or retail ordering. The
 * product id, store id and store contact data come from the launching Intent; loadNearLifeDetail
 * posts the two ids, parses the response's "obj" into mBrandProductBean and hands it to initUi,
 * which fills the views and swaps the progress view for content. That bean is the shared state:
 * the buy, retail, video, image and share handlers all read it, so they depend on the detail load
 * having succeeded first. Purchase clicks check login by vip id, then a contract id from ShopSP,
 * before starting an order screen. Every request reads a "flat" code: 0 is success, 99 forces
 * re-login, and other codes usually show the server's "desc" text.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.LiZhangBean;
import com.solnerio.app.firstapp.HuiYuanApplyForShopActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SolnerioJingxuanlingshouActivity;
import com.solnerio.app.firstapp.wxapi.UmShareNoQQ;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.PopSelectLiZhang;
import com.solnerio.app.view.ProgressLinearLayout;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XiaozhanPifaProductDetailActivity extends Activity implements View.OnClickListener, PopSelectLiZhang.OnLiZhangSelectListener {
	/**
	 * Stays null until the detail request succeeds and Gson parses its "obj"; click handlers that
	 * need it either check for null or are only reachable after initUi has run.
	 */
	private BrandProductBean mBrandProductBean;
	private ProgressLinearLayout mProductDetailLinear;
	/**
	 * Product id from the "id" extra; the -1 default for a missing extra makes findAndSetOn close
	 * the screen instead of loading.
	 */
	private long id;
	/**
	 * Store id: sent as "jmdid" when loading details and forwarded as "id" to the wholesale order
	 * screen.
	 */
	private long jid;
	private RequestQueue rq;
	private TextView tv_1;
	private Button buBuy, share;
	private Button btnBuyNow;
	private String name;
	private PopBottomSelectRegist mPopBottomSelectRegist;
	private String address;
	private String mobile;
	private double longitude;
	private double latitude;
	/**
	 * Re-read from ShopSP on every purchase click; a value above zero is what lets the user past
	 * the member-info prompt.
	 */
	private long qid;
	private TextView content;
	private TextView mQipishuliang;
	private LoadingDialog mLoadingDialog;
	private TextView kucun;
	private double price;
	private PopSelectLiZhang mPopSelectLiZhang;
	/**
	 * Read from the "prodid" extra, separate from id, and only sent by the brand authorization
	 * request.
	 */
	private long prodid;
	HashMap<String, Integer> outMap = new HashMap<String, Integer>();
	HashMap<String, Double> outMap1 = new HashMap<String, Double>();
	HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();

	/**
	 * The request queue is fetched before findAndSetOn because that method can start the detail
	 * request right away.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_product_detail);
		rq = VolleyHttp.getAppRequestQueue(this);
		findAndSetOn();
	}

	// 提示成为里长须完善会员信息
	private void showDialog() {
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您还不是消费股东，是否去完善会员信息！")
				.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();// 申请消费股东
						intent.setClass(XiaozhanPifaProductDetailActivity.this,
								HuiYuanApplyForShopActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);
					}
				}).create();
		mAlertDialog.show();
	}

	// 提示不是老红军不能拿货
	private void showDialogNotLaohongjun(String desc) {
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(desc)
				.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).create();

		mAlertDialog.show();
	}

	// 提示不是里长是否来维护里长位置
	private void showDialogAgreeInvited(
			final long applyId) {
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("成为里长需要维护里长位置！")
				.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("立即维护", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(XiaozhanPifaProductDetailActivity.this,
								SelectJingyingaddressActivity.class);
						intent.putExtra("applyId", applyId);
						startActivity(intent);
					}
				}).create();

		mAlertDialog.show();
	}

	/**
	 * Wires the views, reads the Intent extras and starts the detail load. The retail button
	 * starts hidden and only initUi can reveal it, once retail stock is known to be positive.
	 */
	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		buBuy = (Button) findViewById(R.id.btn_buy_lizhang);
		buBuy.setOnClickListener(this);
		buBuy.setText("批发购买");

		btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
		btnBuyNow.setText("零售购买");
		btnBuyNow.setOnClickListener(this);
		btnBuyNow.setVisibility(View.GONE);

		mProductDetailLinear = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays up until initUi calls showContent; on a failed or unparsable
		// response it remains shown.
		mProductDetailLinear.showProgress();
		share = (Button) findViewById(R.id.nearlife_detail_share);
		share.setVisibility(View.VISIBLE);
		share.setOnClickListener(this);

		id = getIntent().getLongExtra("id", -1);
		jid = getIntent().getLongExtra("jid", -1);
		prodid = getIntent().getLongExtra("prodid", -1);
		name = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address");
		mobile = getIntent().getStringExtra("mobile");
		// Missing coordinates default to 0 and are passed on unchanged to the order screens.
		longitude = getIntent().getDoubleExtra("longitude", 0);
		latitude = getIntent().getDoubleExtra("latitude", 0);
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText(name);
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
		// A stored flag of 1 shows the payment-success dialog once; resetting it to -1 straight
		// after keeps it from appearing again on the next resume.
		if (ShopSP.getCood(this) == 1) {
			setCood();
			ShopSP.setCood(this, -1);
		}
	}

	private void setCood() {
		// Not cancelable, so only the button can close this notice.
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setCancelable(false)
				.setMessage("订单支付成功!")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		mAlertDialog.show();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Stopping the queue halts its dispatchers so no further queued requests run after the
		// screen is destroyed.
		if (rq != null)
			rq.stop();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.shop_title_back:
				finish();
				break;
			case R.id.btn_buy_lizhang:// 去下单
				// Not logged in (vip id at most 0) opens login; logged in without a contract id
				// shows the member-info dialog; otherwise buy runs, but only once the bean has
				// loaded, so a tap during loading does nothing.
				qid = ShopSP.getQianyueid(this);
				if (CommonUtil.getVipId(this) <= 0) {
					Intent in = new Intent();
					in.setClass(this, LoginActivity.class);
					startActivity(in);
				} else {
					if (qid > 0) {
						if (mBrandProductBean != null) {
							buy();// 直接下单
						}
					} else {
						showDialog(); // 提示立即完善
					}

				}

				break;
			case R.id.btn_buy_now:// 去下单
				// Same login and contract checks as the wholesale button. This button becomes
				// visible only in initUi, after the bean is set, so the getters below read loaded
				// data.
				qid = ShopSP.getQianyueid(this);
				if (CommonUtil.getVipId(this) <= 0) {
					Intent in = new Intent();
					in.setClass(this, LoginActivity.class);
					startActivity(in);
				} else {
					if (qid > 0) {
						Intent intent = new Intent(XiaozhanPifaProductDetailActivity.this,
								SolnerioJingxuanlingshouActivity.class);

						// The retail screen gets individual fields instead of the whole bean;
						// lzRetailPrice is filled from the resale price and stock from the retail
						// stock, not the wholesale stock.
						intent.putExtra("productId", mBrandProductBean.getProductId());
						intent.putExtra("proId", mBrandProductBean.getProId());
						intent.putExtra("name", name);
						intent.putExtra("psjl", mBrandProductBean.getPsjl());
						intent.putExtra("address", address);
						intent.putExtra("hwid", mBrandProductBean.getHwid());
						intent.putExtra("mobile", mobile);
						intent.putExtra("longitude", longitude);
						intent.putExtra("latitude", latitude);
						intent.putExtra("expressprice", mBrandProductBean.getExpressprice());
						intent.putExtra("increasenum", mBrandProductBean.getIncreasenum());
						intent.putExtra("specname", mBrandProductBean.getName());
						intent.putExtra("unit", mBrandProductBean.getUnit());
						intent.putExtra("guige", mBrandProductBean.getGuiGe());
						intent.putExtra("lzRetailPrice", mBrandProductBean.getResalePrice());
						intent.putExtra("vipprice", mBrandProductBean.getVipprice());
						intent.putExtra("factId", mBrandProductBean.getFactId());
						intent.putExtra("stock", mBrandProductBean.getLsstock());
						startActivity(intent);

					} else {
						showDialog(); // 提示立即完善

					}
				}
				break;
			// This listener is attached only in initUi, so the bean is already loaded when it
			// fires.
			case R.id.video:
				// 视频
				Intent intent1 = new Intent();
				intent1.setClass(this, Pingpaishiping.class);
				intent1.putExtra("videourl", mBrandProductBean.getVideourl());
				startActivity(intent1);
				break;
			case R.id.detail_top_img:
				Intent intent = new Intent();
				intent.setClass(this, ImageBrowseActivity.class);
				// The whole comma-separated image string is passed, while initUi only shows its
				// first entry.
				intent.putExtra("image_urls", mBrandProductBean.getImgurl());
				startActivity(intent);
				break;
			case R.id.nearlife_detail_share:
				// The share link is built from the product and store ids; the share itself is
				// skipped while the bean has not loaded, since the title comes from it.
				String tagetUrl = "http://app.example/html/detail_share.html?productid=" + id + "&jmdid=" + jid + "&fenxiang=101";
				String content = "万家好产品，快来看看吧";
				if (mBrandProductBean == null) {
					break;
				}
				share(this, mBrandProductBean.getName(), content, tagetUrl);
				break;

			default:
				break;
		}
	}

	/**
	 * Shares with the bundled logo bitmap as the image instead of a product photo.
	 */
	private void share(Activity mContext, String title, String content, String tagetUrl) {
		UmShareNoQQ umShare = new UmShareNoQQ(mContext);
		UMImage uMImage = new UMImage(mContext,
				BitmapFactory.decodeResource(mContext.getResources(), R.drawable.applogo_share));
		umShare.setShareContent(title, content, tagetUrl, uMImage);
		umShare.share();
	}

	// 我要申请品牌授权
	private void showDialogAgree() {
		// Confirming sends the brand authorization request; cancelling does nothing.
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("您还没有资格购买，是否申请授权！")
				.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				})
				.setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Shengqingshouquan();
					}
				}).create();

		mAlertDialog.show();
	}

	// 申请品牌授权
	private void Shengqingshouquan() {
		// Posts prodid with the fixed values act=2, term=1 and status=1, recreating the queue if
		// it has been cleared.
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		reMap.put("productId", prodid);
		reMap.put("act", 2);
		reMap.put("term", 1);
		reMap.put("status", 1);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"lizhang/MerchantApplyBrand",
				reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Success and every other non-99 code both end in a toast of the server's
					// "desc"; a body that is not JSON, or lacks "flat", ends in the catch below,
					// which only logs.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						ToastUtil.show(XiaozhanPifaProductDetailActivity.this, jsonObject.getString("desc"));
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(XiaozhanPifaProductDetailActivity.this, true);
					} else {
						ToastUtil.show(XiaozhanPifaProductDetailActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(XiaozhanPifaProductDetailActivity.this, "网络错误！");

			}
		}
		);
		rq.add(request);
	}

	/**
	 * 判断用户是否有购买该货源商品的权限
	 *
	 * @param qid 签约id
	 */
	private void Whetherqualified(long qid) {

		// Asks the server whether this contract may buy the product; the outcome drives the
		// branches below.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid);
		reMap.put("prodId", mBrandProductBean.getProdid());

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/BrandBuyPermServlet", reMap,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Code 0 with buyPermission true opens the order screen, and with false shows
					// "desc". Code 1 shows the blocking dialog when permission is false. Code 2
					// carries an application id that is passed to the location dialog. Code 4
					// shows the notice dialog. Code 3 and unknown codes show "desc" as a toast.
					if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						// "obj" is read as a string and parsed again, so the branch only works
						// when the server sends it as a JSON object or as a string holding one.
						JSONObject jsonobj = new JSONObject(jsonObject.getString("obj"));
						Boolean buyPermission = jsonobj.getBoolean("buyPermission");
						if (buyPermission) {
							buy();
						} else {
							ToastUtil.show(XiaozhanPifaProductDetailActivity.this, jsonObject.getString("desc"));
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(XiaozhanPifaProductDetailActivity.this, true);

					} else if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 1) {
						JSONObject jsonobj = new JSONObject(jsonObject.getString("obj"));
						Boolean buyPermission = jsonobj.getBoolean("buyPermission");

						if (!buyPermission) {
							showDialogNotLaohongjun(jsonObject.getString("desc"));// 不是老红军
						} else {
							ToastUtil.show(XiaozhanPifaProductDetailActivity.this, jsonObject.getString("desc"));
						}

					} else if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 2) {
						JSONObject jsonobj = new JSONObject(jsonObject.getString("obj"));
						Long applyId = jsonobj.getLong("id");

						showDialogAgreeInvited(applyId);// 是老红军是否来维护里长位置

					} else if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 3) {
						ToastUtil.show(XiaozhanPifaProductDetailActivity.this, jsonObject.getString("desc"));
					} else if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 4) {
						showDialogChuzhi(jsonObject.getString("desc"));
					} else {
						ToastUtil.show(XiaozhanPifaProductDetailActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(XiaozhanPifaProductDetailActivity.this, "网络错误！");

			}
		}
		);
		rq.add(request);

	}

	/**
	 * Single-button notice that shows the server's text as is; used for flat code 4 of the
	 * permission check.
	 */
	private void showDialogChuzhi(String desc) {
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(desc)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		mAlertDialog.show();
	}

	private void showPop() {
		// Built once and reused, anchored to the wholesale button.
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", -1, 3);
		}
		mPopBottomSelectRegist.show(buBuy);
	}

	/**
	 * Opens the wholesale order screen. Requires a loaded bean, which travels whole as a
	 * Serializable under "bean"; stock and psjl are also copied as plain extras, and the store id
	 * is sent under the key "id".
	 */
	private void buy() {
		Bundle bundle = new Bundle();
		Intent in = new Intent();
		in.setClass(this, SolnerioXiaozhanOrderActivity.class);
		bundle.putSerializable("bean", mBrandProductBean);
		in.putExtra("id", jid);
		in.putExtra("name", name);
		in.putExtra("address", address);
		in.putExtra("latitude", latitude);
		in.putExtra("longitude", longitude);
		in.putExtra("mobile", mobile);
		in.putExtra("stock", mBrandProductBean.getStock());
		in.putExtra("psjl", mBrandProductBean.getPsjl());
		in.putExtras(bundle);
		startActivity(in);
	}

	private void loadNearLifeDetail() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The product id and store id are the only inputs; the Intent's other extras are used only
		// when opening later screens.
		reMap.put("productId", id);
		reMap.put("jmdid", jid);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/ProductXQServlet", reMap,
				new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						try {
							// On a JsonSyntaxException the bean keeps its earlier value, null on
							// first load, and only the parse-error toast appears.
							mBrandProductBean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), BrandProductBean.class);
							JSONObject obj = new JSONObject(jsonObject.getString("obj"));
							initUi(mBrandProductBean);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ToastUtil.show(XiaozhanPifaProductDetailActivity.this, R.string.data_parse_error);
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(XiaozhanPifaProductDetailActivity.this, true);

					} else {
						ToastUtil.show(XiaozhanPifaProductDetailActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(XiaozhanPifaProductDetailActivity.this, "网络错误！");
			}
		}
		);
		rq.add(request);
	}

	/**
	 * 信息加载成功或为获取到数据之后所调用的函数，该函数主要完成信息展示
	 *
	 * @param bean 商品详情
	 */
	private void initUi(final BrandProductBean bean) {
		// A null bean closes the screen with an error toast; otherwise every detail view is filled
		// here and the buy button text changes from its pre-load label.
		if (bean != null) {
			mProductDetailLinear.showContent();
			buBuy.setText("立即批发");

			TextView suyuanname = (TextView) findViewById(R.id.tv_suyuanname);
			TextView tvName = (TextView) findViewById(R.id.textView5);
			TextView tvXiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
			tvXiaoliang.setText("销量：" + bean.getVolume());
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
			TextView tv_1 = (TextView) findViewById(R.id.tv_1);
			tv_1.setText("工厂价：¥" + bean.getNewPrice() + "元");
			content = (TextView) findViewById(R.id.tv_content);

			Button video = (Button) findViewById(R.id.video);// 视频按钮无论有无视频地址都显示
			if (bean.getVideourl() != null
					&& !"".equals(bean.getVideourl())) {
				video.setVisibility(View.VISIBLE);
				video.setOnClickListener(this);
			} else {
				video.setVisibility(View.VISIBLE);
				video.setOnClickListener(this);
			}

			findViewById(R.id.qipishuliang).setVisibility(View.GONE);

			// The purchase increment line is shown only for a positive value; zero or negative
			// hides it.
			if (bean.getIncreasenum() > 0) {
				tvDizeng.setText(
						"购买递增量:" + bean.getIncreasenum());
			} else {
				tvDizeng.setVisibility(View.GONE);
			}
			tvNewPrice.setText("统一零售价：¥" + DoubleUtil.keepOneDecimal(bean.getPrice())
					+ "/" + bean.getUnit());
			tvName.setText(bean.getName());
			tvSpecName.setText(bean.getName());
			tvStock.setText("库存：" + bean.getStock()
			);
			// 有零售库存时才显示零售购买按钮

			if (bean.getLsstock() > 0) {
				btnBuyNow.setVisibility(View.VISIBLE);
			} else {
				btnBuyNow.setVisibility(View.GONE);
			}

			tvGuiGe.setText("产品规格：" + bean.getGuiGe()
					+ "/" + bean.getUnit());

			tvPinpai.setText("品牌名称：" + bean.getPinPai());
			if (StringUtil.isNotEmpty(bean.getGysname())) {
				tvCompanyName.setText("供应商：" + bean.getGysname());
			} else {
				tvCompanyName.setVisibility(View.GONE);
			}

			suyuanname.setVisibility(View.GONE);
			// Whitespace-only content counts as empty. INVISIBLE hides the text but still keeps
			// its space in the layout.
			if (bean.getCon() != null
					&& !"".equals(bean.getCon().trim())) {
				content.setText(bean.getCon());
			} else {
				content.setVisibility(View.INVISIBLE);
			}

			String fwpromise = bean.getFwPromise();
			// Same trimmed check as the content, but an empty promise shows a fixed placeholder
			// instead of hiding the line.
			if (fwpromise != null
					&& !"".equals(fwpromise.trim())) {
				tvFwPromise.setText("服务承诺：" + bean.getFwPromise());
			} else {
				tvFwPromise.setText("服务承诺：暂无");
			}

			tvMoney.setVisibility(View.GONE);

			tvCuxiaoprice.setVisibility(View.GONE);
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The image frame height is set to three quarters of the screen width, e.g. 1080 px
			// wide gives 1080 * 3 / 4 = 810 px. The multiplication runs first, so integer division
			// drops only the final remainder.
			int width = wm.getDefaultDisplay().getWidth();
			// 图片全景图 设置控件高度
			View fragment = (View) findViewById(R.id.framelayout);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.getLayoutParams();
			lp.height = width * 3 / 4;
			fragment.setLayoutParams(lp);
			fragment.requestLayout();
			// 设置image
			ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
			// imgurl is a comma-separated list; only the first entry is loaded here. A string with
			// no comma splits into a single element, which is then that whole string.
			final String[] imgUrls = bean.getImgurl().split(",");
			// The loader shares this screen's request queue and the app-wide image cache, and
			// shows the same placeholder while loading and on error.
			ImageLoader imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
			ImageLoader.ImageListener imlistener = ImageLoader
					.getImageListener(imgTop, R.drawable.default_loading,
							R.drawable.default_loading);
			imageLoader.get(imgUrls[0], imlistener);
			imgTop.setOnClickListener(this);
			findViewById(R.id.view_mix_price).setVisibility(View.GONE);
			buBuy.setVisibility(View.VISIBLE);
			buBuy.setOnClickListener(this);

		} else {
			finish();
			ToastUtil.show(this, "数据出错");
		}
	}

	// 品牌授权 申请成为里长
	private void apply(long qianId, long brandId, long lizhangid) {
		// The loading dialog is shared with daili; its title is set only when it is first created,
		// so whichever method creates it first fixes the title.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("申请中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", qianId);
		reMap.put("brandId", brandId);
		// A leader id of 0 means none was chosen, and the key is left out of the request.
		if (lizhangid != 0) {
			reMap.put("lizhangid", lizhangid);
		}

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/SaveTBrandinviteServlet",
				reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// Dismissed before parsing, so the dialog closes for every response, including one
				// that fails to parse.
				mLoadingDialog.dismiss();
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						ToastUtil.show(
								XiaozhanPifaProductDetailActivity.this,
								jsonObject.getString("desc")
						);
						// Marks the local bean with status 5 right after the server reports
						// success; non-zero codes show no message.
						mBrandProductBean.setMarking(5); // 状态为申请中
					}
				} catch (JSONException e) {
					ToastUtil.show(
							XiaozhanPifaProductDetailActivity.this, "网络错误：JSONException"
					);
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(XiaozhanPifaProductDetailActivity.this,
						"网络错误"
				);
			}
		}
		);
		rq.add(request);
	}

	// 品牌授权 申请成为区域代理 直接购买
	private void daili(long prodId, long qianYueId, long brandId) {
		// Asks the server to register this contract as the product's agent and buy directly.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("请稍等");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", prodId);
		reMap.put("qianYueId", qianYueId);
		reMap.put("brandId", brandId);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"brand/BuyProdZhiServlet",
				reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						// On success the screen closes first and the toast is shown afterwards;
						// any other code shows "desc".
						finish();
						ToastUtil.show(
								XiaozhanPifaProductDetailActivity.this,
								"恭喜您成功代理该产品！"
						);

					} else {
						ToastUtil.show(
								XiaozhanPifaProductDetailActivity.this, jsonObject.getString("desc")
						);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(XiaozhanPifaProductDetailActivity.this,
							"JSONException"
					);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(XiaozhanPifaProductDetailActivity.this,
						"网络错误！"
				);
			}
		}
		);
		rq.add(request);
	}

	/**
	 * Maps apply states 0 to 3 to button labels; other values leave the current text but still
	 * show the button and set its listener.
	 */
	private void setApplyState(int state) {
		buBuy.setVisibility(View.VISIBLE);
		buBuy.setOnClickListener(this);
		switch (state) {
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
			default:
				break;
		}
	}

	private void onBnClick() {
		// Only types other than 4 lead to buy.
		if (mBrandProductBean.getTypes() == 4) {
			mBrandProductBean.getApplyState();
		} else {
			buy();
			// 直接购买
		}

	}

	private void getLiZhangList() {
		// A popup built by an earlier call is shown again as is, without fetching the list again.
		if (mPopSelectLiZhang != null) {
			mPopSelectLiZhang.show(buBuy);
		} else {
			Map<String, Object> reMap = new HashMap<String, Object>();
			// The leader list is requested for the current contract id, so qid must already be set
			// by a purchase click.
			reMap.put("qianyueid", qid);
			LlJsonHttp request = new LlJsonHttp(this,
					Request.Method.POST,
					"shop/ListLiZhangInfoByQianYueIdServlet", reMap,
					new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.e("response", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject.has("flat")
								&& jsonObject.getInt("flat") == 0) {
							// If "obj" is missing or not an array, getJSONArray throws and the
							// catch shows a toast.
							JSONArray jsonArray = jsonObject.getJSONArray("obj");
							List<LiZhangBean> list = new ArrayList<LiZhangBean>();
							if (jsonArray != null && jsonArray.length() > 0) {
								int len = jsonArray.length();
								for (int i = 0; i < len; i++) {
									LiZhangBean liZhangRadius = VolleyHttp
											.getGson().fromJson(jsonArray.getString(i),
													LiZhangBean.class);
									list.add(liZhangRadius);

								}
								// 第一个里长距离为-1表示已选择过该里长
								LiZhangBean liZhangBean = list.get(0);
								if (liZhangBean.getDistance() == -1) {
									ToastUtil.show(
											XiaozhanPifaProductDetailActivity.this,
											"已选择过里长，正在先该里长提交申请"
									);
									long brandId = mBrandProductBean.getFactid();
									apply(qid, brandId, liZhangBean.getId());
								} else {
									mPopSelectLiZhang = new PopSelectLiZhang(
											XiaozhanPifaProductDetailActivity.this,
											list
									);
									mPopSelectLiZhang
											.setOnCardBagSelectListener(XiaozhanPifaProductDetailActivity.this);
									mPopSelectLiZhang.show(buBuy);
								}
							} else {
								// An empty list and a non-zero flat code both apply with leader id
								// 0, so the request leaves out the leader.
								long brandId = mBrandProductBean.getFactid();
								apply(qid, brandId, 0);
							}
						} else {
							long brandId = mBrandProductBean.getFactid();
							apply(qid, brandId, 0);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						ToastUtil.show(XiaozhanPifaProductDetailActivity.this,
								"JSONException");
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// The loading dialog may not exist yet when this request fails, hence the null
					// check before dismissing.
					if (mLoadingDialog != null) {
						mLoadingDialog.dismiss();
					}
					ToastUtil.show(XiaozhanPifaProductDetailActivity.this,
							"网络错误！");
				}
			}
			);
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);

		}
	}

	@Override
	public void onCardBagSelected(LiZhangBean bean) {
		// A leader chosen in the popup is confirmed through a dialog before anything is sent.
		queRen(bean.getId());

	}

	private void queRen(final long id) {
		// Not cancelable, so the user must pick a button. Confirming applies with the chosen
		// leader and the bean's factory id; cancelling closes this whole screen, not just the
		// dialog.
		AlertDialog mAlertDialog = new AlertDialog.Builder(this).setTitle("提示")
				.setCancelable(false).setMessage("确定选择该里长？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						long brandId = mBrandProductBean.getFactid();
						apply(qid, brandId, id);
					}
				}).create();

		mAlertDialog.show();

	}

}
