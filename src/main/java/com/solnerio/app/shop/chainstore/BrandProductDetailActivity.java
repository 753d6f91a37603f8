/*
 * Shows one brand product's detail screen and routes the user into buying it or applying for it.
 * On creation it reads the product id from the intent, posts it to part/PinPaiProductServlet, and
 * parses the reply into a BrandProductBean plus two keyed maps. It then fills the text views and
 * builds an image carousel with page dots. What the buy button does depends on the login state, a
 * signing id stored in ShopSP and the bean's opg value: it may open login, a membership dialog or
 * an authorization request, or fetch account balances and hand the bean, balances and maps to the
 * order screen. Every server reply is a JSON object whose integer flat picks the branch, with 0 as
 * success and 99 as re-login.
 */
package com.solnerio.app.shop.chainstore;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.LiZhangBean;
import com.solnerio.app.bean.SerializableHashMap;
import com.solnerio.app.bean.SerializableHashMap2;
import com.solnerio.app.firstapp.HuiYuanApplyForShopActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SelectlizhangListActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ImageCarousel;
import com.solnerio.app.util.ImageInfo;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.PopSelectLiZhang;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 品牌商品详情
 */
public class BrandProductDetailActivity extends Activity implements
		View.OnClickListener, PopSelectLiZhang.OnLiZhangSelectListener {

	/**
	 * Volley queue used by every request helper. It is stopped in onDestroy, and several helpers
	 * fetch it again if they find it null.
	 */
	private RequestQueue rq;
	/**
	 * Product id from the intent extra "id". A value of -1 means the extra was missing, and the
	 * screen then closes without loading. It is also sent as brandId to the lizhang list screen.
	 */
	private long id;
	/**
	 * Filled from the detail reply and null until that reply succeeds, which is why the main buy
	 * click returns early while it is null.
	 */
	private BrandProductBean bean;
	private LoadingDialog mLoadingDialog;
	private Button buBuy;
	private TextView tv_1;
	private TextView mQipishuliang;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * Integer values keyed by the names in the reply's integralmap object. The shown code only
	 * adds entries, and the map goes to the order screen under "map".
	 */
	HashMap<String, Integer> outMap = new HashMap<String, Integer>();
	/**
	 * Double values keyed by the names in the reply's tcpricesys object, sent to the order screen
	 * under "map1".
	 */
	HashMap<String, Double> outMap1 = new HashMap<String, Double>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires requestWindowFeature to run before setContentView, so the title bar is
		// removed first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_product_detail);

		rq = VolleyHttp.getAppRequestQueue(this);
		// Wires the views and starts the detail request, so the queue above has to exist before
		// this call.
		findAndSetOn();
	}

	/**
	 * Shown to a logged-in user who has no signing id. The positive button opens the member
	 * application screen with action 2.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("您还不是消费股东，是否去完善会员信息！")
				.setNegativeButton("稍后完善",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("立即完善",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(BrandProductDetailActivity.this,
										HuiYuanApplyForShopActivity.class);
								intent.putExtra("action", 2);
								startActivity(intent);
							}
						}).create();
		dialog.show();
	}

	/**
	 * Plain notice that shows the server's desc text. Its only button just closes it.
	 */
	private void showDialogNotLaohongjun(String desc) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage(desc)
				.setNegativeButton("知道了",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						}).create();

		dialog.show();
	}

	// 同意被邀请成为里长，需要维护里长位置
	private void showDialogAgreeInvited(final long applyId) {
		// applyId is the obj.id from a flat 2 reply in Whetherqualified and is passed unchanged to
		// the address screen.
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("成为里长需要维护里长位置！")
				.setNegativeButton("下次再说",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						})
				.setPositiveButton("立即维护",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent();
								intent.setClass(BrandProductDetailActivity.this,
										SelectJingyingaddressActivity.class);
								intent.putExtra("applyId", applyId);
								startActivity(intent);
							}
						}).create();
		dialog.show();

	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		// The layout's lizhang button serves as the main buy button. initUi later sets its label
		// again according to opg.
		buBuy = (Button) findViewById(R.id.btn_buy_lizhang);
		buBuy.setText("立即购买");
		buBuy.setOnClickListener(this);

		// Starts hidden. When clicked, it opens the lizhang list screen instead of the order flow.
		btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
		btnBuyNow.setVisibility(View.GONE);
		btnBuyNow.setOnClickListener(this);

		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The spinner stays until initUi calls showContent, so a failed or rejected load leaves it
		// on screen.
		mProgressLinearLayout.showProgress();

		((TextView) findViewById(R.id.shop_title_tv)).setText("商品");

		// Both extras default to -1 but only id is checked. prodid is used later as productId in
		// the authorization request.
		id = getIntent().getLongExtra("id", -1);
		prodid = getIntent().getLongExtra("prodid", -1);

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
		// A cood value of 1 in ShopSP marks a payment that has just finished. Resetting it to -1
		// right after showing the dialog stops the dialog from appearing again on the next resume.
		if (ShopSP.getCood(this) == 1) {
			setCood();
			ShopSP.setCood(BrandProductDetailActivity.this, -1);
		}
	}

	/**
	 * Not cancelable, so the user must tap the button to close it.
	 */
	private void setCood() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setCancelable(false)
				.setMessage("订单支付成功。在[我的]->[我的订单]->[溯源订单]中查看订单详情")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		dialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stop halts the queue's cache and network dispatchers when the activity goes away.
		if (rq != null) {
			rq.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_buy_lizhang:
			{
				// The signing id is read from ShopSP again on every click, so a membership
				// completed elsewhere counts without reloading this screen.
				qid = ShopSP.getQianyueid(this);

				// The checks run in order. A vip id that is not positive sends the user to login.
				// A logged-in user then needs a positive signing id, and without one the
				// membership dialog appears.
				if (CommonUtil.getVipId(this) <= 0) {
					Intent in2 = new Intent();
					in2.setClass(BrandProductDetailActivity.this,
							LoginActivity.class);
					startActivity(in2);
				} else if (qid > 0) {
					// This break leaves the whole switch, so a tap before the detail arrives does
					// nothing.
					if (bean == null) {// 详情尚未加载完成
						break;
					}
					// opg 1 starts the purchase. opg 2 disables the button so later taps are
					// ignored. opg 3 offers an authorization request. Any other value does
					// nothing.
					if (bean.getOpg() == 1) {
						buy();
					} else if (bean.getOpg() == 2) {
						buBuy.setEnabled(false);
					}

					if (bean.getOpg() == 3) {
						showDialogAgree();
					}
				} else {
					showDialog();
				}
			}
			break;

		case R.id.btn_buy_now:
			// Runs the same login and signing-id checks as the main button. On success it opens
			// the lizhang list with the product's name, unit, shipping fee and price, under
			// request code 82.
			qid = ShopSP.getQianyueid(this);

			if (CommonUtil.getVipId(this) <= 0) {
				Intent in2 = new Intent();
				in2.setClass(BrandProductDetailActivity.this,
						LoginActivity.class);
				startActivity(in2);
			} else if (qid > 0) {
				Intent in = new Intent();
				in.setClass(BrandProductDetailActivity.this,
						SelectlizhangListActivity.class);
				in.putExtra("brandId", id);
				in.putExtra("specname", bean.getName());// 名称
				in.putExtra("unit", bean.getUnit());// 单位
				in.putExtra("expressprice", bean.getExpressprice());// 运费
				in.putExtra("price", bean.getPrice());// 商品价格
				startActivityForResult(in, 82);
			} else {
				showDialog();
			}
			break;

		// The video view only gets this listener when initUi found a non-empty video url.
		case R.id.video:
			Intent intent1 = new Intent();
			intent1.setClass(this, Pingpaishiping.class);
			intent1.putExtra("videourl", bean.getVideourl());
			startActivity(intent1);
			break;
		case R.id.detail_top_img:
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", bean.getImgurl());
			startActivity(intent);
			break;
		// Carousel views with ids pager_image1 to pager_image8 match no case above, so they land
		// here just like the views beyond the eighth.
		default:
			// Carousel images carry their ImageInfo as tag.
			if (v.getTag() instanceof ImageInfo) {
				// The browser receives the full comma-separated imgurl string rather than the url
				// of the tapped image.
				Intent imageIntent = new Intent();
				imageIntent.setClass(this, ImageBrowseActivity.class);
				imageIntent.putExtra("image_urls", bean.getImgurl());
				startActivity(imageIntent);
			}
			break;
		}
	}

	/**
	 * Used for opg 3. The positive button sends the authorization request without any further
	 * checks.
	 */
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

	private Button btnBuyNow;
	/**
	 * Product id from the intent extra "prodid", -1 when absent.
	 */
	private long prodid;
	/**
	 * Signing id copied from ShopSP by the click handlers. It stays 0 until the first click,
	 * because nothing else assigns it.
	 */
	private long qid;

	/**
	 * Posts the authorization request for prodid with fixed values act 2, term 1 and status 1. The
	 * reply only ever produces a toast or a re-login.
	 */
	private void Shengqingshouquan() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		reMap.put("productId", prodid);// 产品ID
		reMap.put("act", 2);
		reMap.put("term", 1);
		reMap.put("status", 1);

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"lizhang/MerchantApplyBrand", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// flat 0 and every other value except 99 both toast desc. A reply
							// without flat throws at the 99 check, and the exception is only
							// logged.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(
										BrandProductDetailActivity.this,
										jsonObject.getString("desc"));

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										BrandProductDetailActivity.this, true);
							} else {
								ToastUtil.show(
										BrandProductDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(BrandProductDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}

	/**
	 * Asks the server whether the given signing id may buy this product, then branches on flat.
	 * bean must be non-null, because its prodid is read while the request is built.
	 */
	private void Whetherqualified(long qid) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid);// 当前用户的签约id
		reMap.put("prodId", bean.getProdid());// 产品id

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/BrandBuyPermServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// With flat 0, a true buyPermission starts buy() and false shows desc.
							// obj arrives as a JSON string, so it is parsed a second time to read
							// the flag.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								Boolean buyPermission = new JSONObject(
										jsonObject.getString("obj"))
										.getBoolean("buyPermission");
								// 购买权限(true:可以购买,false:不可购买)
								if (buyPermission) {
									buy();
								} else {
									ToastUtil.show(
											BrandProductDetailActivity.this,
											jsonObject.getString("desc"));
								}

							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(
										BrandProductDetailActivity.this, true);
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 1) {
								// flat 1 reverses the flat 0 handling of the flag: false shows
								// desc in a dialog, and true only toasts it.
								Boolean buyPermission = new JSONObject(
										jsonObject.getString("obj"))
										.getBoolean("buyPermission");
								// 购买权限(true:可以购买,false:不可购买)
								if (!buyPermission) {
									showDialogNotLaohongjun(jsonObject
											.getString("desc"));
								} else {
									ToastUtil.show(
											BrandProductDetailActivity.this,
											jsonObject.getString("desc"));
								}
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 2) {
								// obj:{id:里长ApplyId}
								Long applyId = new JSONObject(
										jsonObject.getString("obj")).getLong(
										"id");
								// 同意被邀请成为里长，需要维护里长位置
								showDialogAgreeInvited(applyId);
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 3) {
								// flat 3 just toasts desc. flat 4 shows desc in a dialog that can
								// only be dismissed.
								ToastUtil
										.show(BrandProductDetailActivity.this,
												jsonObject.getString("desc"));
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 4) {
								showDialogChuzhi(jsonObject.getString("desc"));
							} else {
								ToastUtil
										.show(BrandProductDetailActivity.this,
												jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(BrandProductDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}

	private void showDialogChuzhi(String str) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage(str)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();

		dialog.show();
	}

	private PopBottomSelectRegist mPopBottomSelectRegist;

	private void showPop() {
		// Created once with fixed arguments, then reused and anchored to the buy button.
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(
					BrandProductDetailActivity.this, "", -1, 3);
		}
		mPopBottomSelectRegist.show(buBuy);
	}

	private PopSelectLiZhang mPopSelectLiZhang;

	/**
	 * Buying starts by refreshing the account balances, and the order screen only opens from that
	 * reply.
	 */
	private void buy() {
		loadData1();
	}

	private double curmone;
	private double usefreezeIntegral;

	/**
	 * Posts with an empty parameter map. On flat 0 it reads two balances from obj, using 0 for any
	 * key that is absent, and forwards them to BrandStoreSubmitOrderActivity together with bean
	 * and both maps.
	 */
	private void loadData1() {
		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"zm/AcountInfoServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj is itself a JSON string inside the reply, so it needs its
								// own parse.
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								if (obj.has("curmone")) {
									curmone = obj.getDouble("curmone");
								} else {
									curmone = 0;
								}
								if (obj.has("usefreezeIntegral")) {
									usefreezeIntegral = obj
											.getDouble("usefreezeIntegral");
								} else {
									usefreezeIntegral = 0;
								}
								// Bundle extras need Serializable values, so each HashMap is set
								// into its wrapper type.
								SerializableHashMap myMap = new SerializableHashMap();
								myMap.setMap(outMap);
								SerializableHashMap2 myMap1 = new SerializableHashMap2();
								myMap1.setMap(outMap1);
								Bundle bundle = new Bundle();
								Intent in = new Intent();
								in.setClass(BrandProductDetailActivity.this,
										BrandStoreSubmitOrderActivity.class);
								bundle.putSerializable("bean", bean);
								bundle.putDouble("curmone", curmone);
								bundle.putDouble("usefreezeIntegral",
										usefreezeIntegral);
								// ISLZ is read from ShopSP at the moment of purchase rather than
								// kept on this screen.
								bundle.putLong("ISLZ",
										ShopSP.getISLZ(BrandProductDetailActivity.this));
								bundle.putSerializable("map", myMap);
								bundle.putSerializable("map1", myMap1);
								in.putExtras(bundle);
								startActivity(in);
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(BrandProductDetailActivity.this, true);
							} else {
								ToastUtil.show(BrandProductDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(BrandProductDetailActivity.this,
								"网络错误，请退出重试");
					}
				});

		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}

	private void loadNearLifeDetail() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// When this runs from findAndSetOn no click has set qid yet, so the request carries only
		// productId.
		reMap.put("productId", id);
		if(qid>0)
			reMap.put("qianyueid", qid);
		
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"part/PinPaiProductServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								try {
									// Gson fills the bean from obj. The same obj string is then
									// parsed again with org.json to copy the two nested objects
									// into outMap and outMap1.
									bean = VolleyHttp.getGson()
											.fromJson(jsonObject
													.getString("obj"),
													BrandProductBean.class);

									JSONObject obj = new JSONObject(
											jsonObject.getString("obj"));
									if (obj.has("integralmap")) {
										JSONObject integralmap = new JSONObject(
												obj.getString("integralmap"));
										// Each key of integralmap becomes an outMap entry. getInt
										// throws JSONException on a value that is not numeric.
										// That exception skips the inner catch, reaches the outer
										// one, shows the parse-error toast, and initUi is never
										// called.
										Iterator<String> nameItr = integralmap
												.keys();
										String name;
										while (nameItr.hasNext()) {
											name = nameItr.next();
											outMap.put(name,
													integralmap.getInt(name));
										}
									}

									if (obj.has("tcpricesys")) {
										JSONObject tcpricesys = new JSONObject(
												obj.getString("tcpricesys"));
										Iterator<String> nameItr = tcpricesys
												.keys();
										String name;
										while (nameItr.hasNext()) {
											name = nameItr.next();
											outMap1.put(name,
													tcpricesys.getDouble(name));
										}
									}

									// initUi runs only after both maps are filled, because it
									// reads outMap's size.
									initUi(bean);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									ToastUtil.show(
											BrandProductDetailActivity.this,
											R.string.data_parse_error);
								}
							} else if (jsonObject.getInt("flat") == 99) {
								// A reply that lacks flat never reaches this branch: the getInt
								// above throws, and the outer catch shows the parse-error toast.
								ToastUtil.reLogin(
										BrandProductDetailActivity.this, true);
							} else {
								ToastUtil.show(BrandProductDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(
									BrandProductDetailActivity.this,
									R.string.data_parse_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(BrandProductDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}

	/**
	 * Fills the screen from the loaded bean. A null bean closes the activity with a toast instead.
	 */
	private void initUi(BrandProductBean bean) {
		if (bean == null) {
			finish();
			ToastUtil.show(this, "数据出错");
		} else {

			mProgressLinearLayout.showContent();

			// Labels follow opg the same way as in onClick: 1 means buy, 3 means request
			// authorization, and 2 hides the button.
			if (bean.getOpg() == 1) {
				buBuy.setText("立即购买");
			} else if (bean.getOpg() == 2) {
				buBuy.setVisibility(View.GONE);
			} else if (bean.getOpg() == 3) {
				buBuy.setText("申请授权");
			}

			TextView suyuanname = (TextView) findViewById(R.id.tv_suyuanname);// 溯源责任单位
			TextView tvName = (TextView) findViewById(R.id.textView5);
			TextView tvXiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
			tvXiaoliang.setText("销量：" + bean.getLastvolume());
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
			// This local variable shadows the tv_1 field. The factory price text is set, but the
			// view is hidden straight after.
			TextView tv_1 = (TextView) findViewById(R.id.tv_1);
			tv_1.setText("工厂价：¥" + bean.getQgkdprice() + "元");

			tv_1.setVisibility(View.GONE);
			content = (TextView) findViewById(R.id.tv_content);
			TextView video = (TextView) findViewById(R.id.video);

			// A null or empty url hides the video link. INVISIBLE keeps the link's space in the
			// layout.
			if (bean.getVideourl() != null && !"".equals(bean.getVideourl())) {
				video.setVisibility(View.VISIBLE);
				video.setOnClickListener(this);
			} else {
				video.setVisibility(View.INVISIBLE);
			}

			// An increase step of 0 is displayed as 1.
			if (bean.getIncreasenum() == 0) {
				tvDizeng.setText("购买递增量：1");
			} else {
				tvDizeng.setText("购买递增量："
						+ String.valueOf(bean.getIncreasenum()));
			}
			// size is zero when outMap is empty or the step is 0. The row is hidden in both
			// branches, and only the non-zero branch keeps a reference in mQipishuliang.
			int size = outMap.size() * bean.getIncreasenum();

			if (size == 0) {
				findViewById(R.id.tv_qipishuliang).setVisibility(View.GONE);
			} else {
				mQipishuliang = (TextView) findViewById(R.id.tv_qipishuliang);
				mQipishuliang.setVisibility(View.GONE);
			}

			// price keeps the factory price, while the visible price line shows getPrice rounded
			// by DoubleUtil.keepOneDecimal.
			price = bean.getQgkdprice();
			tvNewPrice.setText("统一零售价：" + "¥"
					+ DoubleUtil.keepOneDecimal(bean.getPrice()) + "/"
					+ bean.getUnit());
			tvName.setText(bean.getName());
			tvSpecName.setText(bean.getSpecname());
			tvStock.setText("库存：" + bean.getStock());
			tvGuiGe.setText("产品规格：" + bean.getGuige() + "/" + bean.getUnit());
			tvPinpai.setText("品牌名称：" + bean.getPinpai());
			tvCompanyName.setText("直营单位：" + bean.getSuppliername());
			suyuanname.setText("溯源责任单位：" + bean.getCompanyname());

			// Content that is only spaces also hides the description.
			if (bean.getContent() == null || "".equals(bean.getContent().trim())) {
				content.setVisibility(View.INVISIBLE);
			} else {
				content.setText(bean.getContent());// 产品介绍
			}

			String fwpromise = bean.getFwpromise();
			if (fwpromise == null || "".equals(fwpromise.trim())) {
				tvFwPromise.setText("经营宗旨：暂无");
			} else {
				tvFwPromise.setText("经营宗旨：" + bean.getFwpromise());
			}

			// The voucher text here and the red-packet text below are both built, but their views
			// stay GONE whether or not the amount is positive.
			double money = bean.getMoney();
			if (money > 0) {
				tvMoney.setVisibility(View.GONE);
				tvMoney.setText("送会员代金券" + money + "元（有效期至"
						+ bean.getValide() + ")");
			} else {
				tvMoney.setVisibility(View.GONE);
			}

			double cxp = bean.getCuxiaoprice();
			if (cxp > 0) {
				tvCuxiaoprice.setVisibility(View.GONE);
				tvCuxiaoprice.setText("赠送送会员红包" + cxp + "元");
			} else {
				tvCuxiaoprice.setVisibility(View.GONE);
			}

			mViewPager = (ViewPager) findViewById(R.id.viewPager);
			mLineLayoutDot = (LinearLayout) findViewById(R.id.lineLayout_dot);
			mTvPagerTitle = (TextView) findViewById(R.id.tv_pager_title);

			imageUrls = new ArrayList<String>();
			// The image list comes from the comma-separated imgurl. With two or fewer entries
			// reduceurl is appended when the server sends one, so "a.jpg,b.jpg" gives three images.
			// A null imgurl leaves the list empty.
			if (bean.getImgurl() != null) {
				String[] urls = bean.getImgurl().split(",");
				int len = urls.length;
				for (int i = 0; i < len; i++) {
					imageUrls.add(urls[i]);
				}
				if (imageUrls.size() <= 2 && bean.getReduceurl() != null) {
					imageUrls.add(bean.getReduceurl());
				}
			}

			WindowManager wm = (WindowManager) this
					.getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			int width = wm.getDefaultDisplay().getWidth();
			View fragment = findViewById(R.id.framelayout);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment
					.getLayoutParams();
			// The carousel frame is three fifths of the display width, computed with integers: a
			// 1080 px wide screen gives 1080*3/5 = 648 px.
			lp.height = width * 3 / 5;
			fragment.setLayoutParams(lp);
			fragment.requestLayout();

			// initEvent must run first, because imageStart reads the imageInfoList that initEvent
			// builds.
			initEvent();
			imageStart();

			findViewById(R.id.view_mix_price).setVisibility(View.GONE);
			// After the carousel is built, the button is made visible and its listener is set
			// again.
			buBuy.setVisibility(View.VISIBLE);
			buBuy.setOnClickListener(this);
		}
	}

	private ViewPager mViewPager;
	/**
	 * Page dot views, one per carousel image, in page order.
	 */
	private List<View> dots;
	private TextView mTvPagerTitle;
	private LinearLayout mLineLayoutDot;
	private ImageCarousel imageCarousel;
	private TextView kucun;
	private TextView content;
	private double price;
	/**
	 * Urls split from bean's imgurl, rebuilt each time initUi runs.
	 */
	private List<String> imageUrls;
	/**
	 * One ImageInfo per url, built by initEvent. Each is also set as the tag of its image view for
	 * click handling.
	 */
	private List<ImageInfo> imageInfoList;
	private ImageView imageView5;
	HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();

	/**
	 * Wraps each url in an ImageInfo with type 1 and fixed title and link strings, so only the
	 * image url differs. A null url list gives an empty carousel.
	 */
	private void initEvent() {
		imageInfoList = new ArrayList<ImageInfo>();
		if (imageUrls != null) {
			int len = imageUrls.size();
			for (int i = 0; i < len; i++) {
				imageInfoList.add(new ImageInfo(1,
						"图片1，公告1啦啦啦啦，示例博客", "", imageUrls.get(i),
						"http://www.blog.example/demo/"));
			}
		}
	}

	/**
	 * Builds one Fresco view per ImageInfo, then hands the views, titles and dots to
	 * ImageCarousel, which starts auto play.
	 */
	private void imageStart() {
		// The first eight image views take one of these ids. Later ones keep no id.
		int[] imgaeIds = new int[] { R.id.pager_image1, R.id.pager_image2,
				R.id.pager_image3, R.id.pager_image4, R.id.pager_image5,
				R.id.pager_image6, R.id.pager_image7, R.id.pager_image8 };
		String[] titles = new String[imageInfoList.size()];
		List<SimpleDraweeView> simpleDraweeViewList = new ArrayList<SimpleDraweeView>();
		for (int i = 0; i < imageInfoList.size(); i++) {
			titles[i] = imageInfoList.get(i).getTitle();
			// 设置图片
			SimpleDraweeView simpleDraweeView = new SimpleDraweeView(this);
			simpleDraweeView.setAspectRatio(1.78f);// 设置图片的宽高比
			// 设置加载中或者出错的图片
			GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(
					getResources())
					.setPlaceholderImage(
							ContextCompat.getDrawable(this,
									R.drawable.projecticon_01),
							ScalingUtils.ScaleType.CENTER_CROP).build();
			simpleDraweeView.setHierarchy(hierarchy);

			// 设置控件布局参数
			AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			simpleDraweeView.setLayoutParams(layoutParams);

			// ResizeOptions asks Fresco to scale the decoded bitmap toward 1280x720 instead of
			// decoding large sources at full size.
			ImageRequest imageRequest = ImageRequestBuilder
					.newBuilderWithSource(
							Uri.parse(imageInfoList.get(i).getImage()))
					.setResizeOptions(new ResizeOptions(1280, 720)).build();

			// 图片显示
			PipelineDraweeController controller = (PipelineDraweeController) Fresco
					.newDraweeControllerBuilder()
					.setImageRequest(imageRequest)
					.setOldController(simpleDraweeView.getController()).build();
			simpleDraweeView.setController(controller);

			if (i < imgaeIds.length) {
				simpleDraweeView.setId(imgaeIds[i]);
			}
			// This tag is what sends a tap to onClick's default branch.
			simpleDraweeView.setTag(imageInfoList.get(i));

			simpleDraweeView.setOnClickListener(this);
			titles[i] = imageInfoList.get(i).getTitle();
			simpleDraweeViewList.add(simpleDraweeView);
		}
		dots = addDots(mLineLayoutDot,
				fromResToDrawable(this, R.drawable.ic_dot_focused),
				simpleDraweeViewList.size());
		imageCarousel = new ImageCarousel(this, mViewPager, mTvPagerTitle,
				dots, 5000);
		imageCarousel.init(simpleDraweeViewList, titles).startAutoPlay();
		imageCarousel.start();
	}

	public static Drawable fromResToDrawable(Context context, int resId) {
		return ContextCompat.getDrawable(context, resId);
	}

	/**
	 * Adds number dots to the layout and collects them by looking each one up with the id addDot
	 * returns. The lookup only finds a dot once it is attached.
	 */
	private List<View> addDots(LinearLayout linearLayout, Drawable backgount,
			int number) {
		List<View> dots = new ArrayList<>();
		for (int i = 0; i < number; i++) {
			int dotId = addDot(linearLayout, backgount);
			dots.add(findViewById(dotId));
		}
		return dots;
	}

	/**
	 * SuppressLint covers setBackground, which needs API 16. Each dot is 16x16 px with 4 px side
	 * margins, and these sizes replace the MATCH_PARENT and WRAP_CONTENT passed to the
	 * constructor.
	 */
	@SuppressLint("NewApi")
	private int addDot(final LinearLayout linearLayout, final Drawable backgount) {
		final View dot = new View(this);
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		dotParams.width = 16;
		dotParams.height = 16;
		dotParams.setMargins(4, 0, 4, 0);
		dot.setLayoutParams(dotParams);
		dot.setBackground(backgount);
		// generateViewId exists from API 17, so on older versions the dot gets no id.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			dot.setId(View.generateViewId());
		}
		// runOnUiThread adds the view at once when already on the UI thread and posts it
		// otherwise. The id is returned either way.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				linearLayout.addView(dot);
			}
		});
		return dot.getId();
	}

	/**
	 * Sends the invitation request for a signing id and brand, leaving out lizhangid when it is 0.
	 * The loading dialog is shared with daili, so its title comes from whichever of the two
	 * created it first.
	 */
	private void apply(long qianId, long brandId, long lizhangid) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("申请中");
		}
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", qianId);
		reMap.put("brandId", brandId);
		if (lizhangid != 0) {
			reMap.put("lizhangid", lizhangid);
		}

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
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
								ToastUtil.show(BrandProductDetailActivity.this,
										jsonObject.getString("desc"));
								// On flat 0 the bean's marking is set to 5 locally. Other flat
								// values only close the dialog, with no message.
								bean.setMarking(5);
							}
						} catch (JSONException e) {
							ToastUtil.show(BrandProductDetailActivity.this,
									"网络错误：JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(BrandProductDetailActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * 代理商代理品牌商品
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

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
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
								finish();
								ToastUtil.show(BrandProductDetailActivity.this,
										"恭喜您成功代理该产品！");
							} else {
								ToastUtil.show(BrandProductDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(BrandProductDetailActivity.this,
									"JSONException");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(BrandProductDetailActivity.this,
								"网络错误！");
					}
				});
		rq.add(request);
	}

	/**
	 * Maps apply states 0 to 3 to button labels. Any other value keeps the previous label but
	 * still shows the button and sets its listener again.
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
		}
	}

	/**
	 * Needs a loaded bean. Any types value other than 4 goes straight to buy().
	 */
	private void onBnClick() {
		if (bean.getTypes() == 4) {
			bean.getApplyState();
		} else {
			buy();
		}
	}

	/**
	 * Shows an existing popup again without a request. Otherwise it fetches the lizhang list for
	 * qid. A first entry with distance -1 makes it apply to that lizhang directly; an empty list
	 * or a non-zero flat makes it apply without a lizhangid; any other reply opens the picker.
	 */
	private void getLiZhangList() {
		if (mPopSelectLiZhang != null) {
			mPopSelectLiZhang.show(buBuy);
		} else {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("qianyueid", qid);

			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
					"shop/ListLiZhangInfoByQianYueIdServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									// getJSONArray throws when obj is missing or not an array, and
									// the catch below then shows the "JSONException" toast.
									JSONArray jsonArray = jsonObject
											.getJSONArray("obj");
									List<LiZhangBean> list = new ArrayList<LiZhangBean>();

									if (jsonArray != null && jsonArray.length() > 0) {
										int len = jsonArray.length();
										for (int i = 0; i < len; i++) {
											LiZhangBean liZhangRadius = VolleyHttp
													.getGson()
													.fromJson(
															jsonArray
																	.getString(i),
															LiZhangBean.class);
											list.add(liZhangRadius);

										}
										// Only the first entry is checked for the -1 distance
										// marker.
										LiZhangBean liZhangBean = list.get(0);
										if (liZhangBean.getDistance() == -1) {
											ToastUtil
													.show(BrandProductDetailActivity.this,
															"已选择过里长，正在先该里长提交申请");
											long brandId = bean.getFactid();
											apply(qid, brandId,
													liZhangBean.getId());
										} else {
											// The popup is kept, so later calls show this same
											// list without fetching it again.
											mPopSelectLiZhang = new PopSelectLiZhang(
													BrandProductDetailActivity.this,
													list);
											mPopSelectLiZhang
													.setOnCardBagSelectListener(BrandProductDetailActivity.this);
											mPopSelectLiZhang.show(buBuy);
										}
									} else {
										long brandId = bean.getFactid();
										apply(qid, brandId, 0);

									}
								} else {
									long brandId = bean.getFactid();
									apply(qid, brandId, 0);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(BrandProductDetailActivity.this,
										"JSONException");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(BrandProductDetailActivity.this,
									"网络错误！");
						}
					});
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		}
	}

	@Override
	public void onCardBagSelected(LiZhangBean bean) {
		// The parameter shadows the bean field, and only the selected entry's id is passed on.
		queRen(bean.getId());
	}

	/**
	 * The parameter id shadows the product id field. Cancelling closes the whole activity.
	 * Confirming calls apply with the bean field's factid as the brand and this id as lizhangid.
	 */
	private void queRen(final long id) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示").setCancelable(false)
				.setMessage("确定选择该里长？")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						long brandId = bean.getFactid();
						apply(qid, brandId, id);
					}
				}).create();
		dialog.show();
	}

}
