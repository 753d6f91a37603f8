/*
 * Shows one product's detail screen. It reads the product id from the launching intent, posts it
 * to a product-detail endpoint, parses the reply into a BrandProductBean plus two side maps, and
 * fills the views. Both purchase buttons first require a vip id from CommonUtil and then a signing
 * id from ShopSP; without them they show a registration popup or a prompt dialog. The lizhang
 * button asks a permission endpoint and, depending on the reply's integer "flat" code, opens the
 * order screen or one of several dialogs. bean, outMap and outMap1 are filled by the detail reply
 * and read by later handlers, and every request goes through the queue that onDestroy stops.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bean.LiZhangBean;
import com.solnerio.app.bean.SerializableHashMap;
import com.solnerio.app.bean.SerializableHashMap2;
import com.solnerio.app.firstapp.HuiYuanApplyForShopActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.brand.SolnerioJingxuanlingshouActivity;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 临朗精选商品详情
 */
public class SolnerioJingxuanDetailActivity extends Activity implements OnClickListener, OnLiZhangSelectListener {

	/**
	 * qid is re-read from ShopSP on each buy click. It is still 0 when the detail request is first
	 * sent from findAndSetOn. id is the product id from the intent, or -1 when the extra is
	 * absent.
	 */
	private long qid, id;// 签约ID
	/**
	 * Set only by a successful detail reply. The click handlers read it, and btn_buy_now checks it
	 * for null before use.
	 */
	private BrandProductBean bean;
	private RequestQueue rq;
	private LoadingDialog mLoadingDialog;

	/**
	 * Hidden until initUi runs, so it cannot be tapped before bean exists. It also serves as the
	 * anchor view for both popups.
	 */
	private Button buBuy;// 里长购买
	private Button btnBuyNow;// 立即购买
	private PopBottomSelectRegist mPopBottomSelectRegist; // 商家的底部注册提示弹出框
	private ProgressLinearLayout mProgressLinearLayout;
	private double price;
	private TextView kucun;
	private PopSelectLiZhang mPopSelectLiZhang;
	private TextView mQipishuliang;
	private TextView content;

	/**
	 * Filled from the reply's "integralmap" object, one int per key. It is handed to the order
	 * screen by buy(), and its entry count feeds the size calculation in initUi.
	 */
	HashMap<String, Integer> outMap = new HashMap<String, Integer>();// 储存货币类型对应数量
	/**
	 * Filled from the reply's "tcpricesys" object, one double per key, and handed to the order
	 * screen by buy() under "map1".
	 */
	HashMap<String, Double> outMap1 = new HashMap<String, Double>();
	HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_product_detail);
		rq = VolleyHttp.getAppRequestQueue(this);
		findAndSetOn();
	}

	/**
	 * 提示完善个人信息
	 */
	private void showDialog() {
		// Reached when the user has a vip id but no positive signing id.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("您还不是消费股东，是否去完善会员信息！")
				.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(SolnerioJingxuanDetailActivity.this, HuiYuanApplyForShopActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	/**
	 * 提示购买临朗产品
	 */
	private void showDialogNotLaohongjun(String desc) {
		// Shown for a flat 1 permission reply whose buyPermission is false; the message is the
		// server's desc text.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(desc)
				.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).create();
		dialog.show();
	}

	/** 邀请过来的，需要维护里长位置的对话框 */
	private void showDialogAgreeInvited(final long applyId) {
		// Used for flat 2 permission replies; applyId comes from the reply's obj.id and is
		// forwarded unchanged.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("成为里长需要维护里长位置！").setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("立即维护", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(SolnerioJingxuanDetailActivity.this, SelectJingyingaddressActivity.class);
						intent.putExtra("applyId", applyId);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	/**
	 * A progress placeholder stays visible until initUi calls showContent. If the detail request
	 * fails, only a toast appears and the placeholder remains.
	 */
	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		buBuy = (Button) findViewById(R.id.btn_buy_lizhang);
		buBuy.setVisibility(View.GONE);
		buBuy.setOnClickListener(this);
		btnBuyNow = (Button) findViewById(R.id.btn_buy_now);
		btnBuyNow.setText("立即购买");
		btnBuyNow.setVisibility(View.VISIBLE);
		btnBuyNow.setOnClickListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		((TextView) findViewById(R.id.shop_title_tv)).setText("商品");
		// getLongExtra returns the -1 default when the extra is missing, so -1 marks "no product",
		// and the screen closes without any request.
		id = getIntent().getLongExtra("id", -1);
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
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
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
			// Re-read on every click so that a signing completed on another screen is picked up
			// without reloading this one.
			qid = ShopSP.getQianyueid(this); // 是否签约
			// The vip check runs before the signing check, so an unregistered user always gets the
			// registration popup, even if a signing id is stored.
			if (CommonUtil.getVipId(this) <= 0) {// 未注册过就先注册
				showPop();
				return;
			}
			if (qid > 0) {
				// bean is set here because the button is only made visible by initUi, which runs
				// after bean is parsed.
				Whetherqualified(qid);
			} else {
				showDialog();
			}
			break;
		case R.id.btn_buy_now:// 使用签约信息，立即购买
			qid = ShopSP.getQianyueid(this); // 是否签约
			if (CommonUtil.getVipId(this) <= 0) {// 未注册过就先注册
				showPop();
				return;
			}
			if (qid > 0) {
				// The retail screen needs bean's fields, so a tap before the detail reply arrives
				// is ignored.
				if (bean == null) {// 详情尚未加载完成
					return;
				}
				Intent intent = new Intent(this, SolnerioJingxuanlingshouActivity.class);
				// Passes the intent's product id, not bean.getProdid(), which is the id the
				// permission check uses.
				intent.putExtra("productid", id);
				intent.putExtra("expressprice", bean.getExpressprice());
				intent.putExtra("specname", bean.getName());
				intent.putExtra("unit", bean.getUnit());
				intent.putExtra("guige",bean.getGuige());
				intent.putExtra("lzRetailPrice", bean.getLzRetailPrice());
				startActivity(intent);
			} else {
				showDialog();
			}
			break;

		case R.id.video:
			// The video view only gets this listener in initUi when videourl is non-empty, so this
			// branch always has a bean with a url.
			Intent intent = new Intent();
			intent.setClass(this, Pingpaishiping.class);
			intent.putExtra("videourl", bean.getVideourl());
			startActivity(intent);
			break;
		case R.id.detail_top_img:// 品牌商品大图
			Intent in = new Intent();
			in.setClass(this,  ImageBrowseActivity.class);
			// Passes the whole comma-separated url string, while initUi shows only its first
			// entry.
			in.putExtra("image_urls", bean.getImgurl());
			startActivity(in);
			break;
		}
	}

	/**
	 * 提示里长完善确权信息
	 */
	private void showDialogAgree() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("尊敬的里长，为了维护您的利益，需要您完善确权信息！")
				.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).setPositiveButton("立即确权", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(SolnerioJingxuanDetailActivity.this, OldLizhangSelectJingyingaddressActivity.class);
						startActivity(intent);
					}
				}).create();
		dialog.show();
	}

	/**
	 * 判断是否为资质许可后 买产品
	 * 
	 * @param qid
	 */
	private void Whetherqualified(long qid) {
		// Posts the signing id and the product's prodid. The reply is dispatched on "flat": 0 buys
		// or toasts, depending on buyPermission; 99 forces relogin; 1 shows a dialog when
		// permission is false and a toast otherwise; 2 opens the invited dialog; 3 and unknown
		// codes toast desc; 4 shows the processing dialog.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qid); // 签约id
		reMap.put("prodId", bean.getProdid()); // 品牌工厂产品id
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/BrandBuyPermServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// {"flat":0,"desc":"","obj":""}
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// 购买权限

								JSONObject json = new JSONObject(jsonObject.getString("obj"));
								Boolean buyPermission = json.getBoolean("buyPermission");
								if (buyPermission) {

									buy();

								} else {
									ToastUtil.show(SolnerioJingxuanDetailActivity.this, jsonObject.getString("desc"));
								}
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(SolnerioJingxuanDetailActivity.this, true);
							} else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 1) {

								JSONObject json = new JSONObject(jsonObject.getString("obj"));
								Boolean buyPermission = json.getBoolean("buyPermission");
								if (!buyPermission) {
									showDialogNotLaohongjun(jsonObject.getString("desc"));
								} else {
									ToastUtil.show(SolnerioJingxuanDetailActivity.this, jsonObject.getString("desc"));
								}
							} else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 2) {
								JSONObject json = new JSONObject(jsonObject.getString("obj"));
								Long applyId = json.getLong("id");
								showDialogAgreeInvited(applyId);
							} else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 3) {
								ToastUtil.show(SolnerioJingxuanDetailActivity.this, jsonObject.getString("desc"));
							} else if (jsonObject.has("flat") && jsonObject.getInt("flat") == 4) {
								// 4处置中
								showDialogChuzhi(jsonObject.getString("desc"));

							} else {
								ToastUtil.show(SolnerioJingxuanDetailActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							// Any malformed reply, including a missing obj or buyPermission, ends
							// here with only a stack trace.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(SolnerioJingxuanDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);

	}

	/**
	 * Shown for flat 4 replies with the server's desc text.
	 */
	private void showDialogChuzhi(String str) {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage(str)
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	private void showPop() {
		// Built once and reused. It is anchored to buBuy even when btn_buy_now triggers it.
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", -1,
					3);

		}
		mPopBottomSelectRegist.show(buBuy);
	}

	/** 购买 主要是传递参数 */
	private void buy() {
		// Hands the loaded bean and the two maps from the detail reply to the order screen under
		// the keys "bean", "map" and "map1". The holders are given the field maps themselves.
		SerializableHashMap myMap = new SerializableHashMap();
		myMap.setMap(outMap);
		SerializableHashMap2 myMap1 = new SerializableHashMap2();
		myMap1.setMap(outMap1);
		Bundle bundle = new Bundle();
		Intent in = new Intent();
		in.setClass(SolnerioJingxuanDetailActivity.this, BrandStoreSubmitOrderActivity.class);
		bundle.putSerializable("bean", bean);
		bundle.putSerializable("map", myMap);
		bundle.putSerializable("map1", myMap1);
		in.putExtras(bundle);
		startActivity(in);

	}

	/**
	 * 加载商品详情
	 */
	private void loadNearLifeDetail() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productId", id);
		// The signing id is sent only when positive. On the first load from onCreate, qid has not
		// yet been read, so it is omitted.
		if (qid > 0) {
			reMap.put("qianyueid", qid);
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/PinPaiProductServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A non-zero flat only toasts desc, and the progress placeholder stays
							// up.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								try {
									// A Gson syntax error is caught here and shows
									// data_parse_error. Errors from org.json inside this block
									// fall through to the outer catch instead.
									bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"),
											BrandProductBean.class);
									JSONObject obj = new JSONObject(jsonObject.getString("obj"));
									// Each key is copied with its int value; for example,
									// {"a":2,"b":5} gives outMap {a=2, b=5}. A value that getInt
									// cannot coerce throws JSONException, and initUi is then
									// skipped.
									if (obj.has("integralmap")) {
										JSONObject integralmap = new JSONObject(obj.getString("integralmap"));
										Iterator<String> nameItr = integralmap.keys();
										while (nameItr.hasNext()) {
											String name = nameItr.next();
											outMap.put(name, integralmap.getInt(name));
									}
									}
									// Same copy for doubles; for example, {"x":1.5} gives outMap1
									// {x=1.5}.
									if (obj.has("tcpricesys")) {
										JSONObject tcpricesys = new JSONObject(obj.getString("tcpricesys"));
										Iterator<String> nameItr = tcpricesys.keys();
										while (nameItr.hasNext()) {
											String name = nameItr.next();
											outMap1.put(name, tcpricesys.getDouble(name));
										}
									}
									// Runs only after both maps are filled, because initUi reads
									// outMap's size.
									initUi(bean);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									ToastUtil.show(SolnerioJingxuanDetailActivity.this, R.string.data_parse_error);
								}
							} else {
								ToastUtil.show(SolnerioJingxuanDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(SolnerioJingxuanDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);

	}

	private void initUi(BrandProductBean bean) {
		// Gson can return null instead of a bean; the screen then closes with an error toast.
		if (bean == null) {
			finish();
			ToastUtil.show(this, "数据出错");
		} else {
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
			// 商品介绍
			content = (TextView) findViewById(R.id.tv_content);
			TextView video = (TextView) findViewById(R.id.video);
			if (bean.getVideourl() == null || "".equals(bean.getVideourl())) {
				video.setVisibility(View.INVISIBLE);
			} else {
				video.setVisibility(View.VISIBLE);

				video.setOnClickListener(this);
			}
			// An increment of 0 is displayed as 1.
			if (bean.getIncreasenum() == 0) {
				tvDizeng.setText("购买递增量：" + 1);
			} else {
				tvDizeng.setText("购买递增量：" + String.valueOf(bean.getIncreasenum()));
			}
			// The product is zero when either the map is empty or the increment is 0; for example,
			// 2 entries × 3 gives 6. Both branches hide the view, and only the non-zero one keeps
			// it in mQipishuliang.
			int size = outMap.size() * (bean.getIncreasenum());
			if (size == 0) {
				findViewById(R.id.tv_qipishuliang).setVisibility(View.GONE);
			} else {
				mQipishuliang = (TextView) findViewById(R.id.tv_qipishuliang);
				mQipishuliang.setVisibility(View.GONE);
			}
			price = bean.getQgkdprice();
			// The unified retail price is shown with one decimal through
			// DoubleUtil.keepOneDecimal, followed by "/" and the unit.
			tvNewPrice.setText("统一零售价：¥" + DoubleUtil.keepOneDecimal(bean.getPrice()) + "/" + bean.getUnit());
			tvName.setText(bean.getName());
			tvSpecName.setText(bean.getSpecname());
			tvStock.setText("库存：" + bean.getStock());
			tvGuiGe.setText("产品规格：" + bean.getGuige() + "/" + bean.getUnit());
			tvPinpai.setText("品牌名称：" + bean.getPinpai());
			tvCompanyName.setText("直营单位：" + bean.getSuppliername());
			suyuanname.setText("溯源责任单位：" + bean.getCompanyname());
			// Content that is null or only whitespace hides the intro view rather than showing
			// blank text.
			if (bean.getContent() == null || "".equals(bean.getContent().trim())) {
				content.setVisibility(View.INVISIBLE);
			} else {
				content.setText(bean.getContent());
			}
			String fwpromise = bean.getFwpromise();
			// A blank promise shows a fixed "none" label instead of an empty value.
			if (fwpromise == null || "".equals(fwpromise.trim())) {
				tvFwPromise.setText("经营宗旨：暂无");
			} else {
				tvFwPromise.setText("经营宗旨：" + bean.getFwpromise());
			}

			double money = bean.getMoney();
			if (money > 0) {
				tvMoney.setVisibility(View.GONE);
				tvMoney.setText("送会员代金券" + money + "元（有效期至" + bean.getValide() + ")");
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

			WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			// Width in pixels; for example, a width of 1080 gives an image area 1080 * 3 / 4 = 810
			// pixels high, using integer division.
			int width = wm.getDefaultDisplay().getWidth();
			// 顶部图片区域高度为屏幕宽度的 3/4
			View fragment = findViewById(R.id.framelayout);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) fragment.getLayoutParams();
			lp.height = width * 3 / 4;
			fragment.setLayoutParams(lp);
			fragment.requestLayout();
			ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
			// imgurl must be non-null. For "p1.jpg,p2.jpg", only p1.jpg is loaded into the top
			// image.
			String[] imgUrls = bean.getImgurl().split(",");
			// Loads through the same request queue and the shared image cache, with
			// default_loading used as both the placeholder and the error image.
			ImageLoader imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
			ImageLoader.ImageListener imlistener = ImageLoader.getImageListener(imgTop, R.drawable.default_loading,
					R.drawable.default_loading);
			imageLoader.get(imgUrls[0], imlistener);
			imgTop.setOnClickListener(this);
			findViewById(R.id.view_mix_price).setVisibility(View.GONE);
			// Making the button visible only now ensures that its handler can rely on bean.
			buBuy.setVisibility(View.VISIBLE);
			buBuy.setOnClickListener(this);
		}
	}

	/**
	 * The loading dialog is shared with daili and titled only when first created. If daili created
	 * it first, it keeps the title "请稍等" here.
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
		// A lizhang id of 0 means "none", and the key is left out of the request.
		if (lizhangid != 0) {
			reMap.put("lizhangid", lizhangid);
		}

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/SaveTBrandinviteServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// Dismissed before parsing, so the dialog closes on any reply, even
						// malformed ones.
						mLoadingDialog.dismiss();
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// Only flat 0 gives feedback, by toasting desc and setting marking 5
							// on bean. Other codes leave the screen unchanged.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(SolnerioJingxuanDetailActivity.this, jsonObject.getString("desc"));
								bean.setMarking(5);
							}
						} catch (JSONException e) {
							ToastUtil.show(SolnerioJingxuanDetailActivity.this, "网络错误：JSONException");
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(SolnerioJingxuanDetailActivity.this, "网络错误");
					}
				});
		rq.add(request);

	}

	// 代理接口
	private void daili(long prodId, long qianYueId, long brandId) {
		// Posts the product, signing and brand ids. On flat 0 the screen closes with a success
		// toast; otherwise the server's desc is shown.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("请稍等");
		}
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodId", prodId);
		reMap.put("qianYueId", qianYueId);
		reMap.put("brandId", brandId);

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "brand/BuyProdZhiServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								SolnerioJingxuanDetailActivity.this.finish();
								ToastUtil.show(SolnerioJingxuanDetailActivity.this, "恭喜您成功代理该产品！");

							} else {
								ToastUtil.show(SolnerioJingxuanDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(SolnerioJingxuanDetailActivity.this, "JSONException");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(SolnerioJingxuanDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}

	private void setApplyState(int state) {
		buBuy.setVisibility(View.VISIBLE);
		buBuy.setOnClickListener(this);
		// States 0 to 3 map to fixed labels. Any other value makes the button visible but keeps
		// its current text.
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

	private void onBnClick() {
		// Any type other than 4 goes straight to the order screen through buy().
		if (bean.getTypes() == 4) {
			// 4-服务
			bean.getApplyState();
		} else {
			buy();
		}
	}

	private void getLiZhangList() {
		// Once the popup has been built, later calls just reopen it and skip the network request.
		if (mPopSelectLiZhang != null) {
			mPopSelectLiZhang.show(buBuy);
		} else {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("qianyueid", qid);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST, "shop/ListLiZhangInfoByQianYueIdServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// A non-zero flat, or an empty list, submits the application
								// without a lizhang (id 0).
								if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									// getJSONArray throws instead of returning null when "obj" is
									// missing; that case ends in the catch below with a toast.
									JSONArray jsonArray = jsonObject.getJSONArray("obj");
									List<LiZhangBean> list = new ArrayList<LiZhangBean>();
									if (jsonArray == null || jsonArray.length() <= 0) {
										// 没有里长，不带里长提交申请
										long brandId = bean.getFactid();
										apply(qid, brandId, 0);
									} else {
										int len = jsonArray.length();
										for (int i = 0; i < len; i++) {
											LiZhangBean liZhangRadius = VolleyHttp.getGson()
													.fromJson(jsonArray.getString(i), LiZhangBean.class);
											list.add(liZhangRadius);
										}
										// Only the first entry's distance is checked. A value of
										// -1 there means a lizhang was already chosen, and that
										// entry's id is submitted directly without showing the
										// popup.
										LiZhangBean liZhangBean = list.get(0);
										if (liZhangBean.getDistance() == -1) {
											ToastUtil.show(SolnerioJingxuanDetailActivity.this, "已选择过里长，正在先该里长提交申请");
											long brandId = bean.getFactid();
											// 已选择过里长，直接用该里长提交申请
											apply(qid, brandId, liZhangBean.getId());
										} else {
											// The popup reports the user's choice back through
											// onCardBagSelected.
											mPopSelectLiZhang = new PopSelectLiZhang(SolnerioJingxuanDetailActivity.this, list);
											mPopSelectLiZhang.setOnCardBagSelectListener(
													SolnerioJingxuanDetailActivity.this);
											mPopSelectLiZhang.show(buBuy);
										}
									}
								} else {
									// 不带里长提交申请
									long brandId = bean.getFactid();
									apply(qid, brandId, 0);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(SolnerioJingxuanDetailActivity.this, "JSONException");
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(SolnerioJingxuanDetailActivity.this, "网络错误！");
						}
					});
			// Obtains the queue again if none is held before adding the request.
			if (rq == null) {
				rq = VolleyHttp.getAppRequestQueue(SolnerioJingxuanDetailActivity.this);
			}
			rq.add(request);
		}
 
	}

	@Override
	public void onCardBagSelected(LiZhangBean bean) {
		queRen(bean.getId());
	}

	private void queRen(final long id) {
		// Not cancelable, so the user must press a button. Cancel closes the whole screen, while
		// confirm submits with the field bean's factid. Here id is the chosen lizhang's id, not
		// the product id field.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setCancelable(false)
				.setMessage("确定选择该里长？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						SolnerioJingxuanDetailActivity.this.finish();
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
