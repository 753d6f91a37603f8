/*
 * Loads one product's detail from the server by the "id" extra of the launching Intent, fills the
 * detail layout, and sends each buy button down a path chosen by the stored vip id and qianyue id.
 * The flow runs onCreate, then findAndSetOn, then loadNearLifeDetail, which hands the parsed
 * BrandProductBean to initUi. The bean field starts null and is filled only by that response, so
 * handlers that read it either check for null or are registered only in initUi. Purchases leave
 * through buy() to BrandStoreSubmitOrderActivity, or through SelectlizhangListActivity with
 * request code 82. The helpers Whetherqualified, apply, daili and getLiZhangList post to server
 * paths through rq and react to the "flat" code with toasts, dialogs or navigation, while onResume
 * and onDestroy handle a ShopSP payment flag and the queue.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.LiZhangBean;
import com.solnerio.app.bean.SerializableHashMap;
import com.solnerio.app.bean.SerializableHashMap2;
import com.solnerio.app.firstapp.HuiYuanApplyForShopActivity;
import com.solnerio.app.firstapp.R;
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
import com.solnerio.app.view.PopSelectLiZhang.OnLiZhangSelectListener;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for every tappable view on the screen, and
 * OnLiZhangSelectListener so that a PopSelectLiZhang choice comes back through onCardBagSelected.
 */
public class ShanghuProductDetailActivity extends Activity implements
		View.OnClickListener, OnLiZhangSelectListener {
	/**
	 * Holds the product parsed from the detail response and is null until loadNearLifeDetail
	 * succeeds.
	 */
	private BrandProductBean bean;
	private Button buBuy, btnBuyNow;
	private RequestQueue rq;
	/**
	 * Holds the product id taken from the Intent. -1 is the sentinel for a missing extra, and
	 * findAndSetOn closes the screen when it sees it.
	 */
	private long id;
	/**
	 * Re-read from ShopSP.getQianyueid on each buy-button tap. A value above 0 lets purchases go
	 * ahead, and getLiZhangList and queRen send it to the server.
	 */
	private long qid;
	private TextView mQipishuliang;
	private LoadingDialog mLoadingDialog;
	private PopBottomSelectRegist mPopBottomSelectRegist;
	private PopSelectLiZhang mPopSelectLiZhang;
	private TextView kucun;
	private ProgressLinearLayout mProgressLinearLayout;
	private TextView content;
	private double price;
	/**
	 * Goes to the order screen through buy(), wrapped in a SerializableHashMap. Its size also
	 * multiplies getIncreasenum in initUi, so while the map is empty that product is 0.
	 */
	HashMap<String, Integer> outMap = new HashMap<String, Integer>();
	/**
	 * Goes to the order screen under the "map1" key, wrapped in a SerializableHashMap2.
	 */
	HashMap<String, Double> outMap1 = new HashMap<String, Double>();
	HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This call must come before setContentView, because Android throws if a window feature is
		// requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_product_detail);
		// The queue has to exist before findAndSetOn, because that method starts the detail
		// request at once.
		rq = VolleyHttp.getAppRequestQueue(this);
		findAndSetOn();
	}

	/**
	 * Shown when the user has a positive vip id but no positive qianyue id. The positive button
	 * opens HuiYuanApplyForShopActivity with action 2, and the negative button only closes the
	 * dialog.
	 */
	private void showDialog() {
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("您还不是消费股东，是否去完善会员信息！")
				.setNegativeButton("稍后完善", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("立即完善", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(ShanghuProductDetailActivity.this,
								HuiYuanApplyForShopActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Shows the server's desc text with a single button that only closes the dialog. It is used
	 * for a flat 1 reply that has no buy permission.
	 */
	private void showDialogNotLaohongjun(String desc) {
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage(desc)
				.setNegativeButton("知道了", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}

	/**
	 * When the user picks the positive button, the apply_id from a flat 2 reply is passed on as
	 * "applyId" to SelectJingyingaddressActivity.
	 */
	private void showDialogAgreeInvited(final long apply_id) {
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("成为里长需要维护里长位置！")
				.setNegativeButton("下次再说", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("立即维护", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(ShanghuProductDetailActivity.this,
								SelectJingyingaddressActivity.class);
						intent.putExtra("applyId", apply_id);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		buBuy = (Button) findViewById(R.id.btn_buy_lizhang);
		buBuy.setText("立即购买");
		buBuy.setOnClickListener(this);
		btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
		btnBuyNow.setOnClickListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// Only initUi switches to showContent, so on every error path the progress state stays on
		// screen behind the toast.
		mProgressLinearLayout.showProgress();
		((TextView) findViewById(R.id.shop_title_tv)).setText("商品");
		// -1 serves as both the default and the rejection value, so a missing "id" extra gives a
		// toast and finish() without sending any request.
		id = getIntent().getLongExtra("id", -1);
		if (id != -1) {
			// qid is still 0 at this point, since it is assigned only in onClick, so this first
			// request carries only productId.
			loadNearLifeDetail();
		} else {
			ToastUtil.show(this, "商品id有误");
			this.finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// When the stored flag equals 1, the payment-success notice is shown on this resume.
		if (ShopSP.getCood(this) == 1) {
			setCood();
			// Resetting the flag to -1 right after showing the notice makes it appear once, not
			// again on later resumes.
			ShopSP.setCood(this, -1);
		}
	}

	/**
	 * 提示订单支付成功
	 */
	private void setCood() {
		// The dialog is not cancelable, so only its button closes it.
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setCancelable(false)
				.setMessage("订单支付成功。在[我是里长]->[批发订单]中查看订单详情")
				.setPositiveButton("知道了", new OnClickListener() {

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
		// Stops the cache and network dispatchers of rq once the activity is destroyed.
		if (rq != null) {
			rq.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			this.finish();
			break;
		case R.id.btn_buy_lizhang:
			// Both buy buttons read the id from ShopSP at tap time, so a value stored since the
			// screen loaded is picked up.
			qid = ShopSP.getQianyueid(this);
			// A vip id of 0 or less opens the registration popup before qid is checked. Only with
			// a positive vip id does qid choose between buy() and the membership dialog.
			if (CommonUtil.getVipId(this) <= 0) {
				showPop();
			} else {
				if (qid > 0) {
					buy();
				} else {
					showDialog();
				}
			}

			break;
		case R.id.btn_buy_now:
			// This path reads bean directly to fill the extras, so it does nothing at all until
			// the detail has arrived.
			if (bean == null) {
				break;
			}
			qid = ShopSP.getQianyueid(this);
			if (CommonUtil.getVipId(this) <= 0) {
				showPop();
			} else {
				if (qid > 0) {
					Intent in = new Intent();
					in.setClass(this, SelectlizhangListActivity.class);
					in.putExtra("brandId", id);
					in.putExtra("specname", bean.getName());
					in.putExtra("unit", bean.getUnit());
					in.putExtra("expressprice", bean.getExpressprice());
					in.putExtra("price", bean.getPrice());
					// Request code 82 marks this launch. The product id is sent as "brandId"
					// together with the name, unit, express price and price.
					startActivityForResult(in, 82);
				} else {
					showDialog();
				}
			}
			break;
		// bean is non-null here, because initUi registers this listener only after the detail is
		// parsed, and only when the video url is non-empty.
		case R.id.video:
			Intent intent1 = new Intent();
			intent1.setClass(this, Pingpaishiping.class);
			intent1.putExtra("videourl", bean.getVideourl());
			startActivity(intent1);
			break;
		// The same guarantee as the video case applies. The full comma-separated url string is
		// passed on, so the browser receives every image, not only the first one shown in the
		// header.
		case R.id.detail_top_img:
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", bean.getImgurl());// 图片地址用逗号分割的字符串
			startActivity(intent);
			break;
		}
	}

	/**
	 * The positive button opens OldLizhangSelectJingyingaddressActivity without extras, and the
	 * negative button only closes the dialog.
	 */
	private void showDialogAgree() {
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage("尊敬的里长，为了维护您的利益，需要您完善确权信息！")
				.setNegativeButton("下次再说", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("立即确权", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(ShanghuProductDetailActivity.this,
								OldLizhangSelectJingyingaddressActivity.class);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	/**
	 * Asks the server whether this qianyue id may buy the product, and needs bean set because its
	 * prodid is sent. Each flat value picks one reaction: 0 buys or toasts depending on
	 * buyPermission, 99 asks for a new login, 1 shows the dialog or a toast, 2 passes obj.id to
	 * showDialogAgreeInvited, 3 toasts, 4 calls showDialogChuzhi, and any other value toasts desc.
	 */
	private void Whetherqualified(long qianyueId) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qianyueId);
		reMap.put("prodId", bean.getProdid());
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"part/BrandBuyPermServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								Boolean buyPermission = obj
										.getBoolean("buyPermission");
								if (buyPermission) {
									buy();
								} else {
									ToastUtil.show(
											ShanghuProductDetailActivity.this,
											jsonObject.getString("desc"));
								}

							} else if (jsonObject.getInt("flat") == 99) {
								// The 99 test calls getInt without has("flat"), so a reply without
								// flat throws JSONException at that point. The catch below only
								// prints it, and no message appears.
								ToastUtil.reLogin(
										ShanghuProductDetailActivity.this, true);
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 1) {

								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								Boolean buyPermission = obj
										.getBoolean("buyPermission");
								if (!buyPermission) {
									showDialogNotLaohongjun(jsonObject
											.getString("desc"));
								} else {
									ToastUtil.show(
											ShanghuProductDetailActivity.this,
											jsonObject.getString("desc"));
								}
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 2) {
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								// The boxed Long is unboxed into the long parameter of
								// showDialogAgreeInvited.
								Long applyId = obj.getLong("id");
								showDialogAgreeInvited(applyId);
							} else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 3) {
								ToastUtil.show(ShanghuProductDetailActivity.this,jsonObject.getString("desc"));
									}else if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 4) {
									showDialogChuzhi(jsonObject
											.getString("desc"));
								}
							else {
								ToastUtil.show(
										ShanghuProductDetailActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							// Parse failures end up here, including a missing obj, desc or
							// buyPermission, and are only printed.
							e.printStackTrace();
						}

					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(
								ShanghuProductDetailActivity.this,
								"网络错误！");
					}

				});
		rq.add(request);
	}

	/**
	 * Shows the server text for a flat 4 reply, with one button that only closes the dialog.
	 */
	private void showDialogChuzhi(String str) {
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示").setMessage(str)
				.setPositiveButton("知道了", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void showPop() {
		// The popup is built once and reused on later taps. It is anchored to buBuy even when
		// btnBuyNow triggered it.
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(this,
					"", -1L, 3L);
		}
		mPopBottomSelectRegist.show(buBuy);
	}

	private void buy() {
		// This guard is needed because btn_buy_lizhang can reach buy() before the detail response
		// arrives.
		if (bean == null) {
			return;
		}
		// The HashMaps are wrapped so they can travel as Serializable bundle extras, and the next
		// screen reads them under "bean", "map" and "map1".
		SerializableHashMap myMap = new SerializableHashMap();
		myMap.setMap(outMap);
		SerializableHashMap2 myMap1 = new SerializableHashMap2();
		myMap1.setMap(outMap1);
		Bundle bundle = new Bundle();
		Intent in = new Intent();
		in.setClass(this, BrandStoreSubmitOrderActivity.class);
		bundle.putSerializable("bean", bean);
		bundle.putSerializable("map", myMap);
		bundle.putSerializable("map1", myMap1);
		in.putExtras(bundle);
		startActivity(in);
	}

	/**
	 * 通过服务器获取商品详情数据
	 */
	private void loadNearLifeDetail() {
		// Only flat 0 leads to initUi. Other codes toast desc, and any JSON or Gson failure toasts
		// data_parse_error instead.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productId", id);
		if (qid > 0) {
			reMap.put("qianyueid", qid);
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"cityagent/AgentProdUpDownInfo", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								try {
									// Gson maps the obj string onto BrandProductBean.
									// JsonSyntaxException is caught on its own, because it is not
									// a JSONException.
									bean = VolleyHttp
											.getGson()
											.fromJson(
													jsonObject
															.getString("obj"),
													BrandProductBean.class);
									JSONObject obj = new JSONObject(jsonObject
											.getString("obj"));

									initUi(bean);

								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									ToastUtil.show(
											ShanghuProductDetailActivity.this,
											R.string.data_parse_error);
								}

							} else {
								ToastUtil.show(
										ShanghuProductDetailActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(
									ShanghuProductDetailActivity.this,
									R.string.data_parse_error);
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(
								ShanghuProductDetailActivity.this,
								"网络错误！");
					}

				});
		rq.add(request);
	}

	@SuppressWarnings("deprecation")
	private void initUi(BrandProductBean bean) {
		// finish() only schedules the close, so the toast call after it still runs.
		if (bean == null) {
			this.finish();
			ToastUtil.show(this, "数据出错");
			return;
		}

		mProgressLinearLayout.showContent();
		TextView suyuanname = (TextView) findViewById(R.id.tv_suyuanname);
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
		content = (TextView) findViewById(R.id.tv_content);
		TextView video = (TextView) findViewById(R.id.video);
		// A null or empty url hides the video link and leaves it without a listener, which is what
		// lets onClick read bean without a check.
		if (bean.getVideourl() == null || "".equals(bean.getVideourl())) {
			video.setVisibility(View.INVISIBLE);
		} else {
			video.setVisibility(View.VISIBLE);
			video.setOnClickListener(this);
		}
		tvDizeng.setVisibility(View.GONE);
		// With outMap empty, qpxl is 0 times increasenum, which is 0, so the first branch runs.
		// The view ends up GONE either way, and the non-zero branch also keeps a reference in
		// mQipishuliang.
		int qpxl = outMap.size() * bean.getIncreasenum();
		if (qpxl == 0) {
			findViewById(R.id.tv_qipishuliang).setVisibility(View.GONE);
		} else {
			mQipishuliang = (TextView) findViewById(R.id.tv_qipishuliang);
			mQipishuliang.setVisibility(View.GONE);
		}
		// The price field keeps getQgkdprice, while the retail line shows getPrice through
		// DoubleUtil.keepOneDecimal followed by "/" and the unit.
		price = bean.getQgkdprice();
		tvNewPrice.setText("统一零售价：¥" + DoubleUtil.keepOneDecimal(bean.getPrice())
				+ "/" + bean.getUnit());
		tvName.setText(bean.getName());
		tvSpecName.setText(bean.getSpecname());
		tvStock.setText("库存：" + bean.getStock());
		tvGuiGe.setText("产品规格：" + bean.getGuiGe() + "/" + bean.getUnit());
		tvPinpai.setText("品牌名称：" + bean.getPinPai());
		tvCompanyName.setVisibility(View.GONE);
		suyuanname.setVisibility(View.GONE);
		// The check trims the text first, so whitespace-only content also hides the view.
		if (bean.getContent() == null || "".equals(bean.getContent().trim())) {
			content.setVisibility(View.INVISIBLE);
		} else {
			content.setText(bean.getContent());
		}

		String fwpromise = bean.getFwPromise();
		if (fwpromise == null || "".equals(fwpromise.trim())) {
			tvFwPromise.setText("服务承诺：暂无");
		} else {
			tvFwPromise.setText("服务承诺：" + bean.getFwPromise());
		}
		double money = bean.getMoney();
		// Both branches leave the view GONE. A positive money value only changes the text it
		// holds.
		if (money > 0) {
			tvMoney.setVisibility(View.GONE);
			tvMoney.setText("送会员代金券" + money + "元（有效期至"
					+ bean.getValide() + ")");
		} else {
			tvMoney.setVisibility(View.GONE);
		}

		double cxp = bean.getCuxiaoprice();
		// As with money, the view stays GONE in both branches, and a positive promotion value only
		// fills the text.
		if (cxp > 0) {
			tvCuxiaoprice.setVisibility(View.GONE);
			tvCuxiaoprice.setText("赠送送会员红包" + cxp + "元");
		} else {
			tvCuxiaoprice.setVisibility(View.GONE);
		}

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		// The header height is three quarters of the screen width: for example, a width of 1080 px
		// gives 810 px, a 4:3 frame.
		int width = wm.getDefaultDisplay().getWidth();
		View fragment = this.findViewById(R.id.framelayout);
		// This cast assumes the parent of framelayout is a LinearLayout, and any other parent type
		// would throw ClassCastException.
		LayoutParams lp = (LayoutParams) fragment.getLayoutParams();
		lp.height = width * 3 / 4;
		fragment.setLayoutParams(lp);
		fragment.requestLayout();
		ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
		// Only the first url goes into the header image. A string without commas gives a
		// one-element array that holds the whole string.
		String[] imgUrls = bean.getImgurl().split(",");
		// A new ImageLoader is built on each call, backed by rq and the cache from VolleyHttp. The
		// listener shows default_loading both while loading and on error.
		ImageLoader imageLoader = new ImageLoader(rq,
				VolleyHttp.getImgCache());

		ImageListener imlistener = ImageLoader.getImageListener(imgTop,
				R.drawable.default_loading, R.drawable.default_loading);
		imageLoader.get(imgUrls[0], imlistener);
		imgTop.setOnClickListener(this);

		// 隐藏团购价
		findViewById(R.id.view_mix_price).setVisibility(View.GONE);
        // findAndSetOn already set this listener, so setting it again has no extra effect. The
        // button is shown once the content is in place.
        buBuy.setVisibility(View.VISIBLE);
        buBuy.setOnClickListener(this);
	}

	/**
	 * 申请
	 */
	private void apply(long qianyueId, long brandId, long lizhangid) {
		// The dialog is created once and shared with daili, so its title is the one set by
		// whichever method ran first.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("申请中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", qianyueId);
		reMap.put("brandId", brandId);
		// A value of 0 means no choice was made, and then lizhangid is left out of the request.
		if (lizhangid != 0) {
			reMap.put("lizhangid", lizhangid);
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"part/SaveTBrandinviteServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						// The dialog is closed before parsing, so it closes whatever the response
						// holds.
						mLoadingDialog.dismiss();
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(
										ShanghuProductDetailActivity.this,
										jsonObject.getString("desc"));
								// After a flat 0 reply the marking of bean becomes 5. Other flat
								// values show nothing beyond closing the dialog.
								bean.setMarking(5);
							}
						} catch (JSONException e) {
							ToastUtil.show(ShanghuProductDetailActivity.this,
									"网络错误：JSONException");
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShanghuProductDetailActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}

	/**
	 * Posts prodid, qianyueId, and factid as brandId. On flat 0 the screen closes with a success
	 * toast, and otherwise the server desc is shown.
	 */
	private void daili(long prodid, long qianyueId, long factid) {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("请稍等");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", prodid);
		reMap.put("qianYueId", qianyueId);
		reMap.put("brandId", factid);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"brand/BuyProdZhiServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {

								ShanghuProductDetailActivity.this.finish();
								ToastUtil.show(
										ShanghuProductDetailActivity.this,
										"恭喜您成功代理该产品！");
							} else {
								ToastUtil.show(
										ShanghuProductDetailActivity.this,
										jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(
									ShanghuProductDetailActivity.this,
									"JSONException");
						}
					}

				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(ShanghuProductDetailActivity.this,
								"网络错误！");
					}
				});
		rq.add(request);
	}

	/**
	 * 设置代理状态
	 * 
	 * @param applyState
	 *            代理状态 0=直营服务代理申请 1=申请中 2=已成功申请 3=已驳回
	 */
	private void setApplyState(int applyState) {
		// The button is made visible and clickable whatever the state. Values outside 0 to 3 keep
		// the button's current text.
		buBuy.setVisibility(View.VISIBLE);
		buBuy.setOnClickListener(this);
		switch (applyState) {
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
		// bean must already be set, since it is read here. Types other than 4 go straight to
		// buy().
		if (bean.getTypes() == 4) {
			int applyState = bean.getApplyState();
		} else {
			buy();
		}
	}

	/**
	 * 获取里长列表
	 */
	private void getLiZhangList() {

		// Once built, the popup is reused with its earlier list, and no new request is made.
		if (mPopSelectLiZhang != null) {
			mPopSelectLiZhang.show(buBuy);
		} else {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("qianyueid", qid);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST,
					"shop/ListLiZhangInfoByQianYueIdServlet", reMap,
					new Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {

									// getJSONArray throws JSONException rather than returning null
									// when obj is missing or is not an array.
									JSONArray jsonArray = jsonObject
											.getJSONArray("obj");
									List<LiZhangBean> list = new ArrayList<LiZhangBean>();
									if (jsonArray != null
											&& jsonArray.length() > 0) {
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

										// Only the first entry is tested. A distance of -1 on it
										// sends apply with that entry's id at once, and no popup
										// is created or cached, so the next call fetches the list
										// again.
										LiZhangBean liZhangBean = list.get(0);
										if (liZhangBean.getDistance() == -1) {
											ToastUtil
													.show(ShanghuProductDetailActivity.this,
															"已选择过里长，正在先该里长提交申请");
											long brandId = bean.getFactid();
											apply(qid, brandId,
													liZhangBean.getId());
										} else {
											mPopSelectLiZhang = new PopSelectLiZhang(
													ShanghuProductDetailActivity.this,
													list);
											mPopSelectLiZhang
													.setOnCardBagSelectListener(ShanghuProductDetailActivity.this);
											mPopSelectLiZhang.show(buBuy);
										}

									} else {
										// An empty list, or any non-zero flat, applies with
										// lizhangid 0, which apply leaves out of the request.
										long brandId = bean.getFactid();
										apply(qid, brandId, 0);
									}
								} else {
									long brandId = bean.getFactid();
									apply(qid, brandId, 0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(
										ShanghuProductDetailActivity.this,
										"JSONException");
							}
						}
					}, new ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError volleyError) {
							mLoadingDialog.dismiss();
							ToastUtil.show(ShanghuProductDetailActivity.this,
									"网络错误！");
						}
					});
			// rq is fetched again if it is null before the request is added.
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(this);
			}
			rq.add(request);
		}
	}

	@Override
	public void onCardBagSelected(LiZhangBean bean) {
		// The id of the selected LiZhangBean goes into the confirmation dialog, and the selection
		// is not applied until the user confirms.
		queRen(bean.getId());
	}

	/**
	 * Here id is the chosen LiZhangBean's id and hides the product-id field. bean inside the
	 * listener is the activity field, which supplies factid as brandId.
	 */
	private void queRen(final long id) {
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示").setCancelable(false)
				.setMessage("确定选择该里长？")
				.setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel closes the whole activity, not just the dialog.
						ShanghuProductDetailActivity.this.finish();
					}
				}).setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						long brandId = bean.getFactid();
						apply(qid, brandId, id);
					}
				}).create();
		dialog.show();
	}
}
