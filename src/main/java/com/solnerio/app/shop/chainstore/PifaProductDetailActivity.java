/*
 * Loads one product's details from the server using the product id passed in the intent, shows
 * them on screen, and lets a member buy it or apply for it. onCreate calls findAndSetOn, which
 * reads the intent extras and starts loadNearLifeDetail. A successful response fills bean, outMap
 * and outMap1, and then initUi draws the screen. Until bean is set, the click handlers skip every
 * action that needs it. Before they act, the buy buttons check the member id and the signing id
 * (qid) from ShopSP. The list selection callback leads to queRen and then apply. Every request
 * goes through the Volley queue rq, which onDestroy stops.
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
import com.solnerio.app.firstapp.brand.SelectlizhangListActivity;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 产品详情
 *
 */
public class PifaProductDetailActivity extends Activity implements View.OnClickListener,PopSelectLiZhang.OnLiZhangSelectListener {
	/**
	 * Shown only for the product list flow. Its click opens the selection list activity and does
	 * not buy directly.
	 */
	private Button btnBuyNow;
	/**
	 * Main action button. initUi changes its text or hides it according to bean.getOpg(). It also
	 * anchors the registration popup.
	 */
	private Button buBuy;
	private ProgressLinearLayout mProgressLinearLayout;
	/**
	 * id is the product id from the intent, with -1 meaning absent. qid is read from ShopSP on
	 * each buy click and is 0 until the first click.
	 */
	private long id,qid;
	private RequestQueue rq;
	private BrandProductBean bean;
	private LoadingDialog mLoadingDialog;
	/**
	 * Contact and location extras from the intent. They are forwarded unchanged to the order
	 * activity in buy().
	 */
	private String name,address,mobile,longitude,latitude;
	/**
	 * prodid is sent by Shengqingshouquan and jid becomes the "id" extra in buy(). Both default to
	 * -1 when the extra is absent, and neither is checked.
	 */
	private long prodid,jid;
	private TextView mQipishuliang;
	private PopBottomSelectRegist mPopBottomSelectRegist;
	private TextView content;
	private TextView kucun;
	private PopSelectLiZhang mPopSelectLiZhang;

	/**
	 * Filled from the response's integralmap object, with each key mapped to its integer value.
	 * Its size also feeds the size computation in initUi.
	 */
	HashMap<String, Integer> outMap = new HashMap<String, Integer>();
	/**
	 * Filled from the response's tcpricesys object, with each key mapped to its double value. It
	 * is passed to the order activity as "map1".
	 */
	HashMap<String, Double> outMap1 = new HashMap<String, Double>();
	HashMap<Integer, Double> hashMap = new HashMap<Integer, Double>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView. Android rejects window feature requests after the
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand_product_detail);
		rq = VolleyHttp.getAppRequestQueue(this);
		findAndSetOn();


	}

	// 直接创建一个具有指定的标题和消息内容, 和两个按钮的 dialog
	private void showDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
				// 对话框的标题
				.setTitle("提示")
				// 内容消息
				.setMessage("您还不是消费股东，是否去完善会员信息！")
				// 消极的选择
				.setNegativeButton("稍后完善", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})

				// 积极的选择
				.setPositiveButton("立即完善", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent();
						intent.setClass(PifaProductDetailActivity.this, HuiYuanApplyForShopActivity.class);
						intent.putExtra("action", 2);
						startActivity(intent);
					}
				})

				.create();
		dialog.show();
	}
	/**
	 * Binds the buttons, shows the progress state, then reads the extras. The detail request
	 * starts only when a product id is present.
	 */
	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		buBuy = (Button) findViewById(R.id.btn_buy_lizhang);//立即购买
		buBuy.setText("立即购买");
		buBuy.setOnClickListener(this);
		btnBuyNow = (Button) findViewById(R.id.btn_buy_now);//立即购买
		btnBuyNow.setOnClickListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("商品");

		id = getIntent().getLongExtra("id", -1);
		jid = getIntent().getLongExtra("jid", -1);
		prodid = getIntent().getLongExtra("prodid", -1);
		name = getIntent().getStringExtra("name");
		address = getIntent().getStringExtra("address");
		mobile = getIntent().getStringExtra("mobile");
		longitude = getIntent().getStringExtra("longitude");
		latitude = getIntent().getStringExtra("latitude");
		// A missing "id" extra gives the default -1. The screen closes with a toast and no request
		// is made.
		if (id == -1) {
			ToastUtil.show(this, "商品id有误");
			finish();
		} else {
			loadNearLifeDetail();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

		// A value of 1 stored in ShopSP shows the payment notice once. Resetting the value to -1
		// right after keeps the notice from showing again on later resumes.
		if (ShopSP.getCood(this) == 1) {
			setCood();
			ShopSP.setCood(this, -1);
		}
	}

	//支付完成提示框
	private void setCood() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setCancelable(false)
				.setMessage("订单支付成功。在[我是里长]->[批发订单]中查看订单详情")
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
		// stop() halts the queue's dispatchers, so pending responses are no longer delivered to
		// this activity.
		if (rq != null) {
			rq.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back://返回
			finish();
			break;
		case R.id.btn_buy_lizhang://立即购买
			// The signing id is read again on every click, so a value saved by another screen
			// takes effect without reloading.
			qid = ShopSP.getQianyueid(this);
			// A member id of 0 or less means the user has not registered, and the registration
			// popup is shown instead of any purchase step.
			if (CommonUtil.getVipId(this) <= 0) {
				showPop();
			} else {
				if (qid > 0) {
					//跳转到 供货商批发面页面
					if (bean != null && bean.getOpg() == 3) {
						showDialogAgree();
					} else {
						buy();
					}
				}else{
					showDialog();
				}
			}

			break;
			case R.id.btn_buy_now:
				//列表售货商列表
				qid = ShopSP.getQianyueid(this);
				if (CommonUtil.getVipId(this) <= 0) {
					showPop();
				} else {
					if (qid > 0) {
						//跳转到 供货商批发面页面
						if (bean == null) {
							// The details have not loaded yet, so the click is ignored silently.
							break;
						}
						Intent in = new Intent();
						in.setClass(PifaProductDetailActivity.this, SelectlizhangListActivity.class);
						in.putExtra("brandId", id);
						in.putExtra("specname", bean.getName());
						in.putExtra("unit", bean.getUnit());
						in.putExtra("expressprice", bean.getExpressprice());//快递费
						in.putExtra("price", bean.getPrice());
						// Started for a result with request code 82. It carries the product id and
						// the price fields needed by the selection list.
						startActivityForResult(in, 82);
					}else{
						showDialog();
					}
				}
				break;
		// These two listeners are attached only in initUi, which runs after bean is set, so bean
		// is non-null in these cases.
		case R.id.video://观看视频
			Intent intent1 = new Intent();
			intent1.setClass(this, Pingpaishiping.class);
			intent1.putExtra("videourl", bean.getVideourl());
			startActivity(intent1);
			break;
		case R.id.detail_top_img://顶部大图播放页面
			Intent intent = new Intent();
			intent.setClass(this, ImageBrowseActivity.class);
			intent.putExtra("image_urls", bean.getImgurl());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 直接创建一个具有指定的标题和消息内容, 和两个按钮的 dialog
	private void showDialogAgree(){
		AlertDialog dialog = new AlertDialog.Builder(this)
				// 对话框的标题
				.setTitle("提示")
				// 内容消息
				.setMessage("您还没有资格购买，是否申请授权！")
				// 消极的选择
				.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {


					}
				})

				// 积极的选择
				.setPositiveButton("立即申请", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//申请授权
						Shengqingshouquan();

					}
				})

				.create();
		dialog.show();
	}

	/**
	 * Posts the authorization request for prodid with fixed act, term and status values. The
	 * response handling only reports the outcome in a toast.
	 */
	private void Shengqingshouquan() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// rq is recreated if it is null, so the request can still be queued.
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}

		reMap.put("productId", prodid);
		reMap.put("act", 2);
		reMap.put("term",1);
		reMap.put("status", 1);


		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "lizhang/MerchantApplyBrand", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A flat of 0 and any unlisted flat both show the server's desc. A flat of 99
					// sends the user to log in again. A missing "flat" makes getInt throw
					// JSONException, which is only printed.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						ToastUtil.show(PifaProductDetailActivity.this, jsonObject.getString("desc"));
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(PifaProductDetailActivity.this, true);
					} else {
						ToastUtil.show(PifaProductDetailActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(PifaProductDetailActivity.this, "网络错误！");
			}
		});
		rq.add(request);

	}

	// 直接创建一个具有指定的标题和消息内容, 和一个按钮的 dialog
	private void showDialogChuzhi(String str){
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")// 对话框的标题
				.setMessage(str)// 内容消息
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * The popup is built once, on first use, and reused on later clicks. It is shown anchored to
	 * buBuy.
	 */
	private void showPop() {
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", -1, 3);
		}
		mPopBottomSelectRegist.show(buBuy);
	}


	/**
	 * 购买
	 *
	 */
	private void buy() {
		if (bean == null) {// 详情尚未加载完成
			return;
		}

		// The two maps are wrapped in holder objects so they can be placed in the Bundle as
		// Serializable extras under "map" and "map1".
		SerializableHashMap myMap  = new SerializableHashMap();
		myMap.setMap(outMap);
		SerializableHashMap2 myMap1  = new SerializableHashMap2();
		myMap1.setMap(outMap1);

		Bundle bundle = new Bundle();
		Intent in = new Intent();
	   in.setClass(PifaProductDetailActivity.this, SolnerioXiaozhanOrderActivity.class);

		bundle.putSerializable("bean",bean);
		bundle.putSerializable("map", myMap);
		bundle.putSerializable("map1", myMap1);
		// The "id" extra carries jid from the intent, not the product id.
		in.putExtra("id", jid);
		in.putExtra("name", name);
		in.putExtra("address", address);
		in.putExtra("latitude", latitude);
		in.putExtra("longitude", longitude);
		in.putExtra("mobile", mobile);
		in.putExtras(bundle);

		startActivity(in);
	}

	/**
	 * 加载商品详情
	 */
	private void loadNearLifeDetail() {
		Map<String, Object> reMap = new HashMap<String, Object>();

		reMap.put("productId", id);

		reMap.put("mark", 2);

		// This method runs only from onCreate, before any click has set qid. At that point qid is
		// still 0, so "qianyueid" is not sent.
		if(qid > 0) {
			reMap.put("qianyueid", qid);
		}

		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/ProductXQServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A missing "flat" falls through to the getInt in the else-if branch. That
					// throws JSONException, which is printed and reported with a toast here.
					if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						try {
							// Gson builds the bean from the "obj" string. The same string is then
							// parsed again as a JSONObject to read the two nested maps, which go
							// into outMap and outMap1 rather than the bean.
							bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), BrandProductBean.class);

							JSONObject obj = new JSONObject(jsonObject.getString("obj"));
							if (obj.has("integralmap")) {
								JSONObject integralmap = new JSONObject(obj.getString("integralmap"));
								Iterator<String> nameItr = integralmap.keys();
								while (nameItr.hasNext()) {
									String name = nameItr.next();
									// getInt throws JSONException on a non-numeric value. That
									// exception is caught by the outer handler, so initUi is
									// skipped and a parse error message is shown.
									outMap.put(name,integralmap.getInt(name));//保存到map里面
								}
							}

							if (obj.has("tcpricesys")) {
								JSONObject tcpricesys = new JSONObject(obj.getString("tcpricesys"));
								Iterator<String> nameItr1 = tcpricesys.keys();
								while (nameItr1.hasNext()) {
									String name = nameItr1.next();
									// getDouble also accepts numeric strings. A value that cannot
									// be read as a number throws JSONException, which the outer
									// handler catches, so initUi is not called.
									outMap1.put(name,tcpricesys.getDouble(name));//保存到map里面
								}
							}



							// initUi runs only after both maps are filled, because it reads
							// outMap.size().
							initUi(bean);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ToastUtil.show(PifaProductDetailActivity.this, R.string.data_parse_error);
						}
					} else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(PifaProductDetailActivity.this, true);
					} else {
						ToastUtil.show(PifaProductDetailActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtil.show(PifaProductDetailActivity.this, R.string.data_parse_error);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				ToastUtil.show(PifaProductDetailActivity.this, "网络错误！");
			}
		});
		rq.add(request);
	}

	private double price;
	private void initUi(BrandProductBean bean) {

		// A null bean closes the screen and shows an error toast instead of drawing it.
		if (bean == null) {
			finish();
			ToastUtil.show(this, "数据出错");
		} else {



			mProgressLinearLayout.showContent();

			// opg values other than 1, 2 and 3 keep the button text set in findAndSetOn.
			if (bean.getOpg() == 1) {//可售卖
				buBuy.setText("立即购买");
			} else if (bean.getOpg() == 2) {//商户审核未通过，则该商品不能上架售卖
				buBuy.setVisibility(View.GONE);
			}else if (bean.getOpg() == 3) {//未申请
				buBuy.setText("申请授权");
			}



			TextView suyuanname = (TextView) findViewById(R.id.tv_suyuanname);

            TextView tvName = (TextView) findViewById(R.id.textView5);
            TextView tvXiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);//销量
            tvXiaoliang.setText("销量："+bean.getLastvolume());
			TextView tvNewPrice = (TextView) findViewById(R.id.textView1);
			TextView tvSpecName = (TextView) findViewById(R.id.tv_product_name);
			TextView tvStock = (TextView) findViewById(R.id.tv_kucun);
			TextView tvGuiGe = (TextView) findViewById(R.id.tv_guige);
			TextView view = (TextView) findViewById(R.id.TextView03);
			TextView tvPinpai = (TextView) findViewById(R.id.tv_pinPai);//品牌

			TextView tvCompanyName = (TextView) findViewById(R.id.tv_companyname);//所属直营部门

			TextView tvFwPromise = (TextView) findViewById(R.id.tv_fwPromise);
			TextView tvMoney = (TextView) findViewById(R.id.tv_money);
			TextView tvCuxiaoprice = (TextView) findViewById(R.id.tv_cuxiaoprice);

			TextView tvDizeng = (TextView) findViewById(R.id.tv_zengjian);//递增量

			content = (TextView) findViewById(R.id.tv_content);

			//视频关联按钮
			TextView video = (TextView) findViewById(R.id.video);//视频关联按钮
			// The video button appears only for a non-empty video URL, and only then does it get a
			// click listener. Otherwise it stays invisible but keeps its layout space.
			if (bean.getVideourl() != null && !"".equals(bean.getVideourl())) {//如果不为空
              video.setVisibility(View.VISIBLE);
			  video.setOnClickListener(this);
			}else{
              video.setVisibility(View.INVISIBLE);
			}
			//递增量
			if(bean.getIncreasenum() == 0){
				tvDizeng.setText("购买递增量：1");//如果没有递增量显示购买递增量为1
			}else{
				tvDizeng.setText("购买递增量："+String.valueOf(bean.getIncreasenum()));
			}

			//启批数量
			int size = outMap.size()*bean.getIncreasenum();
			if(size == 0){
				//隐藏启批数量
                findViewById(R.id.tv_qipishuliang).setVisibility(View.GONE);
			}else{
				mQipishuliang = (TextView) findViewById(R.id.tv_qipishuliang);
				mQipishuliang.setVisibility(View.GONE);
			}

			price = bean.getQgkdprice();
			tvNewPrice.setText("统一零售价：¥" + DoubleUtil.keepOneDecimal(bean.getPrice()) + "/" + bean.getUnit());
			tvName.setText(bean.getName());
			tvSpecName.setText(bean.getSpecname());

			tvStock.setText("库存：" + bean.getStock());
			tvGuiGe.setText("产品规格：" + bean.getGuige() +"/" +bean.getUnit());
			tvPinpai.setText("品牌名称："+bean.getPinpai());

			tvCompanyName.setText("直营单位："+bean.getSuppliername());//所属直营部门
           suyuanname.setText("溯源责任单位："+bean.getCompanyname());//溯源责任单位

			if (bean.getContent() != null && !"".equals(bean.getContent().trim())) {
				content.setText(bean.getContent());
			}else{
				content.setVisibility(View.INVISIBLE);
			}

			String fwpromise = bean.getFwpromise();
			if (fwpromise != null && !"".equals(fwpromise.trim())) {
				tvFwPromise.setText("经营宗旨："+bean.getFwpromise());
			}else{
				tvFwPromise.setText("经营宗旨：暂无");
			}

			//送会员代金券
			double money = bean.getMoney();
			// The voucher and red-packet lines get text when their amounts are positive, but stay
			// hidden in both branches.
			if (money > 0) {
				tvMoney.setVisibility(View.GONE);
				tvMoney.setText("送会员代金券" + money + "元（有效期至"+bean.getValide()+")");
			}else{
				tvMoney.setVisibility(View.GONE);
			}
			//赠送会员购买红包
			double cxp = bean.getCuxiaoprice();
			if (cxp > 0){
				tvCuxiaoprice.setVisibility(View.GONE);
				tvCuxiaoprice.setText("赠送送会员红包" + cxp + "元");
			}else{
				tvCuxiaoprice.setVisibility(View.GONE);
			}
			 final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			final int width = wm.getDefaultDisplay().getWidth();// 获取屏幕的宽
			View fragment =  findViewById(R.id.framelayout);
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)fragment.getLayoutParams();
			// Fixes the image area at a 4:3 ratio of the screen width. Example: a width of 1080 px
			// gives a height of 810 px.
			lp.height = width * 3 / 4; // 宽∶高=4∶3
			fragment.setLayoutParams(lp);
			fragment.requestLayout();

			ImageView imgTop = (ImageView) findViewById(R.id.detail_top_img);
			if (StringUtil.isNotEmpty(bean.getImgurl())) {
				// The URL field is a comma-separated list, and only the first entry is loaded
				// here. The full string is passed to the image browser when the image is clicked.
				String[] imgUrls = bean.getImgurl().split(",");
				ImageLoader imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
				// The same placeholder drawable is shown while the image loads and when loading
				// fails.
				ImageLoader.ImageListener imlistener = ImageLoader.getImageListener(imgTop, R.drawable.default_loading, R.drawable.default_loading);
				imageLoader.get(imgUrls[0], imlistener);
			}
			imgTop.setOnClickListener(this);//图片播放

			//搅拌价
			findViewById(R.id.view_mix_price).setVisibility(View.GONE);
			// Reapplies the visibility rule from the opg check above. The button is hidden only
			// for opg 2 and made visible for every other value.
			buBuy.setVisibility(bean.getOpg() == 2 ? View.GONE : View.VISIBLE);
			buBuy.setOnClickListener(this);
		}
	}

	/**
	 * 申请
	 *
	 * @param qianId
	 * @param brandId
	 */
	private void apply(final long qianId, final long brandId,long lizhangid) {
		// The loading dialog is created once and reused for later calls.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("申请中");
		}
		mLoadingDialog.show();
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianyueid", qianId);
		reMap.put("brandId", brandId);
		if(lizhangid != 0){
			reMap.put("lizhangid", lizhangid);
		}
		LlJsonHttp request = new LlJsonHttp(this, Method.POST, "part/SaveTBrandinviteServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The dialog is dismissed before parsing, so it also closes when parsing fails.
				mLoadingDialog.dismiss();
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// A response without "flat" is ignored. A flat of 0 shows desc and sets the
					// bean's marking to 5, and any other flat is ignored.
					if (!jsonObject.has("flat")) {
					} else if (jsonObject.getInt("flat") == 0) {

						ToastUtil.show(PifaProductDetailActivity.this, jsonObject.getString("desc"));
						bean.setMarking(5);


					}

				} catch (JSONException e) {
					ToastUtil.show(PifaProductDetailActivity.this, "网络错误：JSONException");
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override

			public void onErrorResponse(VolleyError error) {
				mLoadingDialog.dismiss();
				ToastUtil.show(PifaProductDetailActivity.this, "网络错误");
			}
		});
		rq.add(request);
	}

	@Override
	public void onCardBagSelected(LiZhangBean bean) {
		// The parameter is the selected list bean, not the activity's field. Only its id is used
		// here.
		queRen(bean.getId());
	}

	//确认选择里长
	private void queRen(final long id) {
		// The dialog cannot be cancelled, so one of its two buttons must be pressed. Cancelling
		// closes the whole activity.
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setCancelable(false)
				.setMessage("确定选择该里长？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Uses the field bean's factid and the qid saved at the last buy click.
						// The id passed in is the parameter from onCardBagSelected, which shadows
						// the field id.
						long brandId = bean.getFactid();
						apply(qid, brandId,id);
					}
				}).create();
		dialog.show();
	}
}
