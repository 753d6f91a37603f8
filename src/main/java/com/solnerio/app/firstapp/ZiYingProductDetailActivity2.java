/*
 * Shows one product's detail screen. Each onResume posts the product id to ProductDetailServlet,
 * parses the reply's "obj" into the static bean with Gson, and initUi fills the views from it. The
 * id comes from the link's data string when the intent has a scheme, otherwise from the
 * CURPRODUCTID extra. A location client is started when no Dist extra was passed or the screen
 * came from a link. Its first fix after bean is set sends one RangeStoreServlet request, whose
 * reply or error stops the client and whose reply overwrites the distance text. Click handling
 * reads bean, so most actions depend on a completed detail load.
 */
package com.solnerio.app.firstapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandInfo;
import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.firstapp.brand.GuangSolneRioBrandDingDanActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.ShangYuDengJiGuiZeActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.MyUUID;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.video.HuiYuanShopVideoViewActivity;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.ProgressLinearLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 */
public class ZiYingProductDetailActivity2 extends Activity implements View.OnClickListener {
	private final String[] TIME_TYPE = { "小时", "分钟", "小时" };
	/**
	 * Built in onCreate on the app request queue and the shared Volley image cache. initUi uses it
	 * to load imgUrl into topImg through listener.
	 */
	protected ImageLoader imageLoader = null;

	/**
	 * Trimmed product detail text forwarded to MoreMiaoShuActivity. It stays "" when the response
	 * has no content.
	 */
	String content = "";
	ProgressLinearLayout layout = null;
	/**
	 * Set from the ISFROMYUYUE extra. It only relabels the header button, since yuyueButton is
	 * hidden in every case.
	 */
	private boolean isTs = false;
	/**
	 * Set from the ISFROMXIAOFEI extra. When true, onCreate reads pId and oId and hides the
	 * booking, review and shop buttons.
	 */
	private boolean isPl = false;

	/**
	 * First entry of the comma-separated image list. It keeps its previous value when that list
	 * yields no entries.
	 */
	private String imgUrl = "";
	TextView dist, countBrowse, lastVolume, guiGe, stock, typeId, dpname;
	RatingBar grade, grade2;
	private ImageView dpGrade1;
	TextView fwPromise, createTime, jobTime;
	RatingBar fwAttitude;
	/**
	 * Filled only when isPl is set and isTs is not, because the isTs branch is checked first.
	 */
	private Long pId, oId;
	/**
	 * Seller phone taken from the loaded product, shown by dialog() and dialed from it.
	 */
	String mobile, noshowshopinfo;
	/**
	 * Created lazily by showPop and then reused.
	 */
	private PopBottomSelectRegist mPopBottomSelectRegist;// 登陆弹出框

	/**
	 * From the "id" extra, defaulting to 0. It is forwarded to ZiyingGoodsActivity as "brandid".
	 */
	private long brandId;

	private BrandInfo brandInfo;

	/**
	 * Picks one of eleven grade badges by range. 0 gives grade0, 1–50 gives grade1, 51–500 gives
	 * grade2, and so on up to above 1,000,000, which gives grade10. For example 750 falls in
	 * 501–1000 and gives shop_grade3. A value between two ranges such as 50.5, or a negative
	 * value, matches no branch and leaves the background as it was. A null dpGrade throws
	 * NullPointerException on unboxing.
	 */
	public static void setDpGrade(ImageView im, Double dpGrade) {
		if (dpGrade == 0) {
			im.setBackgroundResource(R.drawable.shop_grade0);
		} else if (dpGrade >= 1 && dpGrade <= 50) {
			im.setBackgroundResource(R.drawable.shop_grade1);
		} else if (dpGrade >= 51 && dpGrade <= 500) {
			im.setBackgroundResource(R.drawable.shop_grade2);
		} else if (dpGrade >= 501 && dpGrade <= 1000) {
			im.setBackgroundResource(R.drawable.shop_grade3);
		} else if (dpGrade >= 1001 && dpGrade <= 5000) {
			im.setBackgroundResource(R.drawable.shop_grade4);
		} else if (dpGrade >= 5001 && dpGrade <= 10000) {
			im.setBackgroundResource(R.drawable.shop_grade5);
		} else if (dpGrade >= 10001 && dpGrade <= 50000) {
			im.setBackgroundResource(R.drawable.shop_grade6);
		} else if (dpGrade >= 50001 && dpGrade <= 100000) {
			im.setBackgroundResource(R.drawable.shop_grade7);
		} else if (dpGrade >= 100001 && dpGrade <= 500000) {
			im.setBackgroundResource(R.drawable.shop_grade8);
		} else if (dpGrade >= 500001 && dpGrade <= 1000000) {
			im.setBackgroundResource(R.drawable.shop_grade9);
		} else if (dpGrade > 1000000) {
			im.setBackgroundResource(R.drawable.shop_grade10);
		}
	}

	/**
	 * Opens the uri through the content resolver and decodes it with BitmapFactory. It returns
	 * null when the uri can't be opened or the stream isn't a decodable image. The stream is
	 * closed in finally whether or not decoding succeeded.
	 */
	public static Bitmap decodeUriAsBitmap(Context mContext, Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = mContext.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; requesting a window feature after content is set throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dianshangnearlifedetai);
		this.brandId = this.getIntent().getLongExtra("id", 0);
		// Login id read once here. gotoBuyCardBag uses this snapshot, while the other login checks
		// call getVipId again at click time.
		this.cardId = CommonUtil.getVipId(this);
		this.funcid = this.getIntent().getLongExtra("funcid", 0);
		// A non-null scheme marks a launch from a link. loadNearLifeDetail then parses the id from
		// data, and initUi starts location.
		this.scheme = this.getIntent().getScheme();
		this.data = this.getIntent().getDataString();
		Log.e("NearLifeDetailActivity", "" + scheme);

		video = (TextView) this.findViewById(R.id.nearlife_detail_product_video);
		video.setText("微视频");

		// INVISIBLE keeps the block's space in the layout, unlike GONE.
		this.findViewById(R.id.ll_shangping).setVisibility(View.INVISIBLE);

		tv_lizhang_ph = (TextView) this.findViewById(R.id.tv_lizhang_ph);
		tv_lizhang_address = (TextView) this.findViewById(R.id.tv_lizhang_address);
		tv_lizhang_ph.setOnClickListener(this);
		tv_lizhang_address.setOnClickListener(this);
		tv_rule = (TextView) this.findViewById(R.id.tv_rule);
		layout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// The progress view stays up until initUi calls showContent. A network error or a flat
		// other than 0 leaves it showing.
		layout.showProgress();

		// 动态调整框架布局的高度

		// 取得屏幕宽度
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();

		View framelayout = findViewById(R.id.framelayout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) framelayout.getLayoutParams();
		// Gives the image frame a 4:3 ratio to the screen width. For example, a 1080 px wide
		// screen gives 1080 * 3 / 4 = 810 px.
		lp.height = width * 3 / 4;
		framelayout.setLayoutParams(lp);

		framelayout.requestLayout();

		topImg = (ImageView) findViewById(R.id.detail_top_img);
		topImg.setOnClickListener(this);
		this.dinashangnicheng = (TextView) this.findViewById(R.id.dinashangnicheng);
		this.dinashangnicheng.setText("店商名称：");

		tvName = (TextView) findViewById(R.id.nearlife_detail_name);
		tvPrice = (TextView) findViewById(R.id.nearlife_detail_price);// 零售价
		tvZhekou = (TextView) findViewById(R.id.nearlife_detail_zhekou);// 到店价
		tvPinpai = (TextView) findViewById(R.id.nearlife_detail_pinpai);
		tvTime = (TextView) findViewById(R.id.nearlife_detail_time);
		tvAddr = (TextView) findViewById(R.id.nearlife_detail_addr);
		tvAddress = (TextView) findViewById(R.id.nearlife_detail_address);
		tvJifen = (TextView) findViewById(R.id.nearlife_detail_jifen);
		scBtn = (Button) findViewById(R.id.main_header_right_btn);
		this.nearlife_detail_share = (Button) this.findViewById(R.id.nearlife_detail_share);
		this.nearlife_detail_share.setVisibility(View.VISIBLE);
		shopinfo_linear = (LinearLayout) this.findViewById(R.id.shopinfo_linear);

		// 从投诉或评论界面跳转过来，隐藏预约功能
		isTs = this.getIntent().getBooleanExtra("ISFROMYUYUE", false);
		isPl = this.getIntent().getBooleanExtra("ISFROMXIAOFEI", false);
		// 0.0 means no distance was passed. onCreate then starts location, and initUi prints
		// "0.0米" until a RangeStoreServlet reply replaces it.
		Dist = this.getIntent().getDoubleExtra("Dist", 0.0d);

		createTime = (TextView) this.findViewById(R.id.createTime);
		countBrowse = (TextView) this.findViewById(R.id.countBrowse);
		lastVolume = (TextView) this.findViewById(R.id.lastVolume);
		guiGe = (TextView) this.findViewById(R.id.guiGe);
		dpGrade1 = (ImageView) this.findViewById(R.id.dpGrade1);
		renzheng_iv = (ImageView) this.findViewById(R.id.renzheng_iv);// 认证
		xuke_iv = (ImageView) this.findViewById(R.id.xuke_iv);// 许可证
		zhizhao_iv = (ImageView) this.findViewById(R.id.zhizhao_iv);// 执照
		grade = (RatingBar) this.findViewById(R.id.grade);// 商品评价
		grade2 = (RatingBar) this.findViewById(R.id.grade2);// 平均等级
		stock = (TextView) this.findViewById(R.id.stock);
		typeId = (TextView) this.findViewById(R.id.typeId);
		dpname = (TextView) this.findViewById(R.id.dpname);
		fwPromise = (TextView) this.findViewById(R.id.fwPromise);
		fwAttitude = (RatingBar) this.findViewById(R.id.fwAttitude);// 服务态度
		this.jobTime = (TextView) this.findViewById(R.id.job_time);
		this.dist = (TextView) this.findViewById(R.id.Dist);
		this.daijinquan = (TextView) this.findViewById(R.id.daijinquan);
		this.more_miaoshu = (TextView) this.findViewById(R.id.more_miaoshu);
		this.more_miaoshu.setOnClickListener(this);
		this.findViewById(R.id.tv_dpdj).setOnClickListener(this);
		this.findViewById(R.id.btn_buy_cardbag).setOnClickListener(this);
		this.findViewById(R.id.nearlife_detail_product_video).setOnClickListener(this);
		// isTs wins when both flags are set. In that case pId and oId are not read, but the isPl
		// hiding below still runs.
		if (isTs) {
			scBtn.setText(R.string.detail_now_tousu);

		} else if (isPl) {
			pId = this.getIntent().getLongExtra("CURPRODUCTID", 0);
			oId = this.getIntent().getLongExtra("CURORDERID", 0);
			scBtn.setText(R.string.detail_title_pl);// 评论
		}

		// Hides the header button, but initUi sets it VISIBLE again once the product loads.
		boolean ret = getIntent().getBooleanExtra("ISFROMSC", false);
		if (ret) {
			scBtn.setVisibility(View.GONE);
		}
		scBtn.setOnClickListener(this);
		shopButton = (TextView) findViewById(R.id.nearlife_detail_showshop);
		shopButton.setOnClickListener(this);
		this.findViewById(R.id.button1).setOnClickListener(this);
		this.findViewById(R.id.button2).setOnClickListener(this);
		addrButton = (TextView) findViewById(R.id.nearlife_detail_showmap_btn);
		addrButton.setOnClickListener(this);
		backButton = (Button) findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);

		((TextView) findViewById(R.id.main_title_tv)).setText("商品详情");

		yuyueButton = (Button) findViewById(R.id.detail_yuyue_btn);
		yuyueButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		yuyueButton.setOnClickListener(this);
		nearlife_detail_share.setOnClickListener(this);
		TextView pjBtn = (TextView) findViewById(R.id.nearlife_detail_showpingjia);
		pjBtn.setOnClickListener(this);

		// 隐藏评价和预约按钮
		if (isPl) {
			yuyueButton.setVisibility(View.GONE);
			pjBtn.setVisibility(View.GONE);
			shopButton.setVisibility(View.GONE);
		}

		if (isTs)
			yuyueButton.setVisibility(View.GONE);
		// The shared request queue that every request in this screen is added to.
		rq = VolleyHttp.getAppRequestQueue(this);
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());

		// Shows default_loading both while the top image loads and when it fails.
		listener = ImageLoader.getImageListener(topImg, R.drawable.default_loading, R.drawable.default_loading);

		// Location is only needed when no distance came with the intent.
		if (Dist == 0.0d) {
			startLocation();
		}
	}

	private ImageLoader.ImageListener listener;

	@Override
	public void onResume() {
		super.onResume();

		// Refetches on every resume, so returning from another screen reloads the product and
		// reruns initUi.
		loadNearLifeDetail();
	}

	@Override
	protected void onDestroy() {
		// Stops location updates that would otherwise keep arriving after the screen is gone.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	private long cardId;

	/**
	 * Resolves the product id and posts productId, imei (from MyUUID) and cId to
	 * ProductDetailServlet. An id of -1 only shows a toast. In the reply, only flat == 0 is
	 * handled: obj is parsed and shown. Any other flat is ignored silently, and malformed JSON
	 * shows the parse-error toast.
	 */
	private void loadNearLifeDetail() {
		Long id = -1L;
		if (scheme != null && !"".equals(scheme.trim())) {
			// The product id is whatever follows the first '=' in the data string, up to any '&',
			// for example "…?id=123" gives 123. Data without '=' or with a non-numeric id gives -1.
			try {
				String[] idstr = data.split("=");
				id = Long.parseLong(idstr[1].split("&")[0]);
			} catch (RuntimeException e) {
				id = -1L;
			}
			if (id == null || "".equals(id)) {
				id = -1L;
			}
		} else {
			// Without a link the id comes only from the extra, whose default -1 triggers the error
			// toast below.
			id = this.getIntent().getLongExtra("CURPRODUCTID", -1);
		}
		// Compares by unboxing the Long, so a value of -1 from either branch matches.
		if (id == -1) {
			ToastUtil.show(this, "商品ID有误！");
		} else {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("productId", id);
			reMap.put("imei", MyUUID.getMyUUID(this));
			reMap.put("cId", CommonUtil.getVipId(this));

			LlJsonHttp request = new LlJsonHttp(getApplicationContext(), Request.Method.POST,
					"ProductDetailServlet", reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								// A missing "flat" key skips the update the same way a nonzero
								// flat does.
								if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									try {

										// Stores into the static bean before initUi runs. This
										// makes the loaded product visible to onClick, the
										// location listener and any other instance of this
										// activity.
										bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"),
												NearLifeDetailBean.class);
										initUi(bean);
									} catch (JsonSyntaxException e1) {
										e1.printStackTrace();
										ToastUtil.show(ZiYingProductDetailActivity2.this, R.string.data_parse_error);
									}
								}
							} catch (JSONException e1) {
								e1.printStackTrace();
								ToastUtil.show(ZiYingProductDetailActivity2.this, R.string.data_parse_error);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(ZiYingProductDetailActivity2.this, "网络请求异常！");
						}
					});
			rq.add(request);
		}
	}

	/**
	 * name and title come from the product and become the subject and text of shared intents.
	 */
	private String name, scheme, data;
	private String title;
	private ImageView xuke_iv;
	private ImageView zhizhao_iv;
	private LinearLayout shopinfo_linear;
	private TextView tv_lizhang_ph;
	private TextView tv_lizhang_address;
	private TextView tv_rule;
	private long funcid;
	private TextView daijinquan;
	/**
	 * From the "money" extra, set in initUi. It is sent to DingDanActivity as a Double and to
	 * MoreMiaoShuActivity as a String.
	 */
	Double returnvoucher;
	private TextView more_miaoshu;
	Double DaiJinQuan;
	String bigType;
	/**
	 * Static, so it holds the last product loaded by any instance. It is also serialized into the
	 * intents of the order and description screens.
	 */
	public static NearLifeDetailBean bean;
	private TextView video;

	@SuppressLint("NewApi")
	private void initUi(final NearLifeDetailBean ndb) {
		layout.showContent();
		Intent intent = this.getIntent();
		noshowshopinfo = intent.getStringExtra("noshowshopinfo");
		bigType = intent.getStringExtra("bigType");
		// The full list is kept for ImageBrowseActivity and MoreMiaoShuActivity. For example
		// "a.jpg,b.jpg" sets imgUrl to "a.jpg". A list of only "," splits into zero elements,
		// which is why the length is checked.
		imgUrls = ndb.getImgurl().trim();
		if (!"".equals(imgUrls)) {
			String[] images = imgUrls.split(",");
			if (images.length > 0) {
				imgUrl = images[0];
			}
		}
		name = ndb.getName();
		title = ndb.getSpecName();
		tvName.setText(ndb.getName());// 商品名称
		if (!"".equals(ndb.getCreateTime().trim())) {
			createTime.setText(TimeUtil.getYmdString(ndb.getCreateTime()));
		} else {
			createTime.setText("暂缺");
		}

		// Distances above 10000 m show as ">10千米". For example 2534.0 shows as "2534.0米".
		if (Dist > 10000.0) {
			dist.setText(">10千米");
		} else {
			dist.setText(String.valueOf(Dist) + "米");
		}

		countBrowse.setText("已有" + String.valueOf(ndb.getCountBrowse()) + "人浏览");

		// 销量
		lastVolume.setVisibility(View.INVISIBLE);
		// The sales label is hidden together with its value.
		this.findViewById(R.id.textView31).setVisibility(View.INVISIBLE);
		guiGe.setText("单位规格:" + ndb.getGuiGe() + "/" + ndb.getUnit());

		// The product rating comes from the "descrip" extra, defaulting to 5 stars, not from the
		// response.
		int descrip = intent.getIntExtra("descrip", 5);
		grade.setRating(descrip);
		// 平均等级
		grade2.setRating(ndb.getGrade());
		// 库存
		stock.setText("库 存:" + ndb.getStock());
		// 返回代金券
		returnvoucher = intent.getDoubleExtra("money", 0.00d);

		// No voucher shows "0.0元". For example 5.0 shows "返回代金券:5.0元*1张".
		if (returnvoucher == 0d) {
			daijinquan.setText("返回代金券:0.0元");
		} else {
			daijinquan.setText("返回代金券:" + returnvoucher + "元*1张");
		}
		typeId.setVisibility(View.GONE);
		this.findViewById(R.id.tvJiesuanfangshi).setVisibility(View.GONE);

		// Product id from the response. shareProduct and collect use it, and it stays null until
		// the first load.
		ProductId = ndb.getProductId();
		dpname.setText(ndb.getShopname());
		if (ndb.getFwPromise() == null || "".equals(ndb.getFwPromise().trim())) {
			findViewById(R.id.fwPromise_tv).setVisibility(View.GONE);
		} else {
			fwPromise.setText(ndb.getFwPromise());
		}
		fwAttitude.setRating(ndb.getFwAttitude());

		// 营业时间判断
		if (!StringUtil.isEmpty(bean.getStrDate())) {
			jobTime.setText(bean.getStrDate());
		} else
			jobTime.setText("暂无");

		tvPrice.setText("零售价:¥" + String.valueOf(ndb.getPrice()));
		tvPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// mark 5 labels the new price as the in-store price, and any other mark labels it as the
		// share price. mark 2 also shows the video block and sends booking to the brand order
		// screen.
		if (bean.getMark() == 5) {
			tvZhekou.setText("到店价：¥" + String.valueOf(ndb.getNewPrice()));
		} else {
			tvZhekou.setText("分享价：¥" + String.valueOf(ndb.getNewPrice()));
		}

		tvPinpai.setText("品  牌：" + ndb.getPinPai());

		TextView view = (TextView) findViewById(R.id.dayang_time);
		this.findViewById(R.id.ll_time).setVisibility(View.GONE);
		// colleprod 0 shows the already-collected icon, and any other value shows the uncollected
		// one. collect() later switches it from the server reply.
		if (bean.getColleprod() == 0)
			scBtn.setBackgroundResource(R.drawable.shoucang_had);
		else
			scBtn.setBackgroundResource(R.drawable.shoucang1);
		if (bean.getMark() == 2) {
			this.findViewById(R.id.zhiying_video).setVisibility(View.VISIBLE);
		} else
			this.findViewById(R.id.zhiying_video).setVisibility(View.GONE);

		scBtn.setVisibility(View.VISIBLE);
		tvAddr.setText(ndb.getDsaddress());
		tvAddress.setText(ndb.getSpecName());
		mobile = ndb.getMobile();
		imageLoader.get(imgUrl, listener);
		// 详情
		if (ndb.getContent() != null) {
			content = ndb.getContent().trim();
		}
		setDpGrade(dpGrade1, ndb.getDpGrade());
		// 认证标志
		if (ndb.getBrandId() != null && "0".equals(ndb.getBrandId().trim())) {
			renzheng_iv.setVisibility(View.GONE);
		} else {
			renzheng_iv.setVisibility(View.VISIBLE);
		}
		// 营业执照标志
		if (ndb.getBusissurl() != null && !"".equals(ndb.getBusissurl().trim())) {
			zhizhao_iv.setVisibility(View.VISIBLE);
		} else {
			zhizhao_iv.setVisibility(View.GONE);
		}
		// 许可证标志
		if (ndb.getLisenurl() != null && !"".equals(ndb.getLisenurl().trim())) {
			xuke_iv.setVisibility(View.VISIBLE);
		} else {
			xuke_iv.setVisibility(View.GONE);
		}

		// Any non-null extra hides the shop block, including an empty string.
		if (noshowshopinfo != null) {// 隐藏掉商家信息
			shopinfo_linear.setVisibility(View.GONE);
		}

		// Reuses the client if onCreate already created it and calls start again.
		if (scheme != null && !"".equals(scheme.trim())) {// 通过链接打开时获取定位
			startLocation();
		}

		// The buy-card block stays visible only when cardtype is 1.
		if (bean.getCardtype() != 1) {
			this.findViewById(R.id.view_buy_cardbag).setVisibility(View.GONE);
		}

		// With no name, both the contact and returns blocks are hidden. Otherwise they are filled,
		// and the call button and map icon are hidden. A returnable value other than 0 or 1 leaves
		// both return labels in their layout state.
		if (StringUtil.isEmpty(bean.getLizhangname())) {
			this.findViewById(R.id.view_lizhang).setVisibility(View.GONE);
			this.findViewById(R.id.view_Return).setVisibility(View.GONE);
		} else {
			TextView tvLzName = (TextView) findViewById(R.id.tv_lizhang_name);
			TextView tvLzPhone = (TextView) findViewById(R.id.tv_lizhang_phone);
			TextView tvLzAddress = (TextView) findViewById(R.id.tv_address);

			tvLzName.setText("姓名：" + bean.getpostshopname());
			tvLzPhone.setText("手机号：" + bean.getLmobile());
			tvLzAddress.setText("地址：" + bean.getLaddr());
			if (bean.getReturnable() == 0) {
				// 不可以退货
				this.findViewById(R.id.tv_no_Return).setVisibility(View.VISIBLE);
			} else if (bean.getReturnable() == 1) {
				this.findViewById(R.id.tv_yes_Return).setVisibility(View.VISIBLE);
				if (!StringUtil.isEmpty(bean.getReturnrules())) {// 退货规则
					tv_rule.setVisibility(View.VISIBLE);
					tv_rule.setText("退货规则:" + bean.getReturnrules());
				}
			}

			this.findViewById(R.id.button1).setVisibility(View.GONE);
			this.findViewById(R.id.nearlife_detail_showmap_src).setVisibility(View.GONE);
		}

	}

	/**
	 * Relies on the cardId read in onCreate, so a login made after the screen opened is not seen
	 * here.
	 */
	private void gotoBuyCardBag() {
		if (cardId <= 0) {
			ToastUtil.show(this, "您还没有登录");
		} else {
			Intent in = new Intent();
			in.setClass(this, HuiYuanBuyCardBagctivity.class);
			startActivity(in);
		}
	}

	private String imgUrls;

	/**
	 * Dispatches by view id in two chains. The first chain handles buy-card and the phone link.
	 * The if/else on tv_lizhang_address then sends every other id, including those two, through
	 * the independent checks below. Most branches read the static bean, which is null before any
	 * product has loaded in the process.
	 */
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_buy_cardbag) {
			gotoBuyCardBag();
		} else if (view.getId() == R.id.tv_lizhang_ph) {
			// ACTION_CALL dials without confirmation and needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getLmobile()));
			startActivity(intent);

		}
		if (view.getId() == R.id.tv_lizhang_address) {
			// A zero in either coordinate counts as no location. dsxpoint goes to the map as
			// longitude and dsypoint as latitude.
			if (bean.getDsypoint() == 0d || bean.getDsxpoint() == 0d) {
				ToastUtil.show(this, "暂无里长位置信息！");
			} else {
				Intent intent = new Intent();
				intent.setClass(this, MapActivity.class);

				intent.putExtra("CURLONG", bean.getDsxpoint());
				intent.putExtra("CURLAT", bean.getDsypoint());
				intent.putExtra("ISSHOWSHOPMAP", true);
				startActivity(intent);
			}
		} else {
			if (view.getId() == R.id.main_back_btn) {
				this.finish();
			}
			if (view.getId() == R.id.tv_dpdj) {
				Intent intent = new Intent(this, ShangYuDengJiGuiZeActivity.class);
				intent.putExtra("chlGrade", bean.getDpGrade());
				startActivity(intent);
			}

			if (view.getId() == R.id.detail_yuyue_btn) {
				Intent intent = new Intent();
				// The login check comes before the closing-time check, so a logged-out user sees
				// the login popup first.
				if (CommonUtil.getVipId(this) <= 0) {
					showPop();
					return;
				}
				if (!canYuyue) {
					ToastUtil.show(this, "该里长已于" + bean.getPreworkendtime() + "时打烊！");
					return;
				}
				gotoYuyue();
			}
			if (view.getId() == R.id.main_header_right_btn) {
				if (CommonUtil.getVipId(this) <= 0) {
					showPop();
					return;
				}
				collect();
			}
			// A separate chain, so the top image, shop, map, share and review buttons are matched
			// independently of the earlier checks.
			if (view.getId() == R.id.detail_top_img) {
				Intent intent = new Intent();
				intent.setClass(this, ImageBrowseActivity.class);
				intent.putExtra("image_urls", imgUrls);
				startActivity(intent);
			} else if (view.getId() == R.id.nearlife_detail_showshop) { // 获取店铺ID
																		// 跳转到店铺详情页面
				Intent intent = new Intent(this, ZiyingGoodsActivity.class);
				intent.putExtra("dpid", bean.getQianyueId());
				intent.putExtra("brandid", brandId);
				intent.putExtra("bigType", bigType);
				startActivity(intent);
			} else if (view.getId() == R.id.nearlife_detail_showmap_btn) {// 位置坐标
				if (bean.getDsypoint() == 0d || bean.getDsxpoint() == 0d) {
					ToastUtil.show(this, "暂无里长位置信息！");
				} else {
					Intent intent = new Intent();
					intent.setClass(this, MapActivity.class);

					intent.putExtra("CURLONG", bean.getDsxpoint());
					intent.putExtra("CURLAT", bean.getDsypoint());
					intent.putExtra("ISSHOWSHOPMAP", true);
					startActivity(intent);
				}

			} else if (view.getId() == R.id.nearlife_detail_share) {// 分享
				shareProduct();

			} else if (view.getId() == R.id.nearlife_detail_showpingjia) {
				Intent intent = new Intent();
				intent.setClass(this, PlActivity.class);
				intent.putExtra("CURID", bean.getProductId());
				startActivity(intent);
			}
			// button1 is hidden by initUi when contact details are present, so this dialog is only
			// reachable otherwise.
			if (view.getId() == R.id.button1) {// 打电话

				this.dialog();
			} else if (view.getId() == R.id.button2) {
				// The shop camera uses figurenum and the shop id. The product video below uses
				// figurenumd with its own name and password fields.
				String figuernumd = bean.getFigurenum();
				if(figuernumd == null||"".equals(figuernumd.trim())){
					ToastUtil.show(this, "没有关联的相机");
					return;
				}else{
				Intent in = new Intent();
				in.putExtra("qid", bean.getQianyueId());
				in.putExtra("cameraNum", bean.getFigurenum());
				in.putExtra("action", 1);
				in.setClass(this, HuiYuanShopVideoViewActivity.class);
				startActivity(in);
				
				}
				
			}
			if (view.getId() == R.id.nearlife_detail_product_video) {
				String figuernum = bean.getFigurenumd();
				if(figuernum == null||"".equals(figuernum.trim())){
					ToastUtil.show(this, "没有关联的相机");
					return;
				}else{
				Intent intent = new Intent();
				intent.setClass(this, HuiYuanShopVideoViewActivity.class);
				intent.putExtra("cameraNum", bean.getFigurenumd());
				intent.putExtra("wanlianname", bean.getFignamed());
				intent.putExtra("wanlianpass", bean.getPasswordd());
				intent.putExtra("action", 1);
				
				startActivity(intent);
				}
			}
			// Builds two bundles and merges both into the intent extras. returnvoucher is sent as
			// text, for example "5.0".
			if (view.getId() == R.id.more_miaoshu) {
				Intent intent = new Intent();
				intent.setClass(this, MoreMiaoShuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("content", content);
				bundle.putLong("qid", bean.getQianyueId());
				bundle.putInt("f", 1);

				Bundle b = new Bundle();
				b.putSerializable("bean", bean);
				intent.putExtras(b);
				intent.putExtra("returnvoucher", returnvoucher+"");
				intent.putExtra("imgUrls", imgUrls);
				intent.putExtra("canYuyue", canYuyue);// 是否打烊，true为可以预约
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	}

	/**
	 * mark 2 goes to the brand order screen after writing funcid into the shared bean's
	 * brandinviteid. Any other mark goes to DingDanActivity with returnvoucher as a Double extra.
	 */
	private void gotoYuyue() {
		if (bean.getMark() == 2) {
			Intent intent = new Intent();
			intent.setClass(this, GuangSolneRioBrandDingDanActivity.class);
			Bundle b = new Bundle();
			bean.setBrandinviteid(funcid);
			b.putSerializable("bean", bean);
			intent.putExtras(b);
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.setClass(getApplicationContext(), DingDanActivity.class);
			Bundle b = new Bundle();
			b.putSerializable("bean", bean);
			intent.putExtras(b);
			intent.putExtra("returnvoucher", returnvoucher);
			startActivity(intent);
		}
	}

	/**
	 * With an empty path the intent is plain text. With a path to an existing file it is image/jpg
	 * carrying a file Uri. With a path that names no file, no type is set. name and title are
	 * attached in every case.
	 */
	private void sharedPicAndText(String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (path == null || path.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(path);
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, name);
		intent.putExtra(Intent.EXTRA_TEXT, title);

		// Starts the chooser in a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * Shares a text message ending in the product id. Before the first load ProductId is null and
	 * the text ends in "null".
	 */
	private void shareProduct() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, name);
		intent.putExtra(Intent.EXTRA_TEXT,
				"我在好物商城看到了一个不错的商品哦，快来看看吧！http://app.shop.example/page/MyHtml.html?id=" + ProductId);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * 文件存储根目录
	 */
	private static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/solnerio/download_img/";
	String mFileName;

	/**
	 * 保存bitmap到本地
	 * 
	 * @param bm
	 * @param fileName
	 * @throws Exception
	 */
	public void saveFile(Bitmap bm, String fileName) throws Exception {
		// Writes to ALBUM_PATH + fileName, so fileName must carry its own extension. An existing
		// file of that name is overwritten.
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory, so the solnerio folder must already exist for
			// the write below to succeed.
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
		// JPEG at quality 80. The stream is closed even if compress or flush throws.
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			bos.close();
		}
	}

	/**
	 * 得到网络图片
	 * 
	 * @param path
	 *            图片路径
	 * @return inputStream 图片输入流
	 * @throws Exception
	 */
	public InputStream getImageStream(String path) throws Exception {
		// Returns the body stream only for HTTP 200 and null for any other status, so callers must
		// check for null and close the stream. Only the connect timeout of 5 seconds is set.
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		return null;
	}

	/**
	 * Shows a confirm dialog with the seller phone. Confirming dials it directly, and cancel only
	 * dismisses the dialog.
	 */
	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系卖家？");
		builder.setMessage(mobile);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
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

	private Button backButton, yuyueButton, scBtn;

	private Button nearlife_detail_share;

	private ImageView topImg;

	private TextView addrButton;

	private TextView shopButton;

	private TextView tvName;
	private TextView tvPrice;
	private TextView tvZhekou;
	private TextView tvPinpai;
	private TextView tvTime;
	private TextView tvAddress;
	private TextView tvAddr;
	private TextView tvJifen;

	private TextView dinashangnicheng; // 店商名称

	/**
	 * Created lazily by startLocation and stopped by the distance callbacks and onDestroy.
	 */
	private LocationClient mLocClient = null;
	private LocationClientOption option;
	private double Dist;
	/**
	 * Makes sure only the first usable fix sends a distance request.
	 */
	private boolean isFirstGetDist = true;
	/**
	 * Gates booking. It starts true and is also passed to MoreMiaoShuActivity.
	 */
	private boolean canYuyue = true;
	private ImageView renzheng_iv;
	private RequestQueue rq;
	private Long ProductId;
	private Button btn_buy_cardbag;

	/**
	 * Posts pId from the CURPRODUCTID extra, cId, pwd and nums to SaveOrderServlet. It does
	 * nothing when the extra is missing. On flat 0 it opens OrderSuccessActivity with the raw obj
	 * string and closes this screen. Otherwise it shows the server desc. A reply without desc only
	 * logs the JSONException.
	 */
	private void reservation(String pwd, String nums) {
		rq = VolleyHttp.getAppRequestQueue(this);
		Long id = this.getIntent().getLongExtra("CURPRODUCTID", -1);
		if (id != -1) {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("pId", id);
			reMap.put("cId", CommonUtil.getVipId(this));
			reMap.put("pwd", pwd);
			reMap.put("nums", nums);

			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "SaveOrderServlet", reMap, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							Intent intent = new Intent();
							intent.setClass(ZiYingProductDetailActivity2.this, OrderSuccessActivity.class);

							intent.putExtra("ORDEROKRESULT", jsonObject.getString("obj"));
							startActivity(intent);
							ZiYingProductDetailActivity2.this.finish();
						} else {
							String desc = jsonObject.getString("desc");
							ToastUtil.show(ZiYingProductDetailActivity2.this, desc);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(ZiYingProductDetailActivity2.this, "预约失败！");
				}
			});
			rq.add(request);
		}
	}

	/**
	 * 收藏
	 */
	@SuppressLint("NewApi")
	private void collect() {
		rq = VolleyHttp.getAppRequestQueue(this);
		// Uses the id of the loaded product, or the CURPRODUCTID extra before it has loaded.
		Long id = ProductId != null ? ProductId : this.getIntent().getLongExtra("CURPRODUCTID", -1);
		if (id != -1) {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("pId", id);
			reMap.put("cId", CommonUtil.getVipId(this));
			// ifdp is always 1 here.
			reMap.put("ifdp", 1);

			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "MyCollectServlet", reMap, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String desc = jsonObject.getString("desc");
						ToastUtil.show(ZiYingProductDetailActivity2.this, desc);
						// The icon follows the reply text. Only this exact cancel message shows
						// the uncollected icon, and any other desc shows the collected one.
						if ("取消收藏成功!".equals(desc)) {
							scBtn.setBackground(getResources().getDrawable(R.drawable.shoucang1));
						} else {
							scBtn.setBackground(getResources().getDrawable(R.drawable.shoucang_had));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(ZiYingProductDetailActivity2.this, "收藏失败！");
				}
			});
			rq.add(request);
		}
	}

	/**
	 * 开始定位
	 */
	private void startLocation() {
		// Builds and configures the client once. Every call still calls start.
		if (mLocClient == null) {
			// 定位Client 声明LocationClient类
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyLocationListenner());
			option = new LocationClientOption();
			// 设置定位条件
			option.setOpenGps(true); // 是否打开GPS
			// Requests BD-09 longitude/latitude, the coordinate type sent to RangeStoreServlet.
			option.setCoorType("bd09ll"); // 设置返回值的坐标类型。
			// 1000 ms or more gives repeated fixes. They keep coming until a RangeStoreServlet
			// reply or error, or onDestroy, calls stop.
			option.setScanSpan(1000); // 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
			mLocClient.setLocOption(option);
		}
		mLocClient.start();
	}

	/**
	 * 定位监听，首次定位后请求距离
	 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Null fixes are ignored, leaving isFirstGetDist set for the next one.
			if (location == null)
				return;
			// Only the first fix after bean is set triggers a distance request. Earlier fixes are
			// skipped.
			if (isFirstGetDist && bean != null) {
				// The point is sent longitude first in parentheses, for example "(116.4,39.9)".
				getDistance("(" + location.getLongitude() + "," + location.getLatitude() + ")");
				isFirstGetDist = false;
			}
		}
	}

	/**
	 * Sends the point with the product's isshift and qianYueId. It sends nothing when bean is
	 * null. Both the reply and the error stop the location client.
	 */
	private void getDistance(String point) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("point", point);
		if (bean != null) {
			reMap.put("isshift", bean.getIsshift());
			reMap.put("qianYueId", bean.getQianyueId());

			Log.e("RangeStoreServlet", point + "," + bean.getIsshift() + "," + bean.getQianyueId());

			LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "RangeStoreServlet", reMap, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					mLocClient.stop();
					try {
						JSONObject jsonObject = new JSONObject(response);
						// The obj field is itself a JSON string and is parsed a second time. For
						// example a distance of 1234 shows as "1234m", replacing the "米" text set
						// by initUi.
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));

						dist.setText(String.valueOf(obj.getLong("distance")) + "m");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					mLocClient.stop();
				}
			});
			rq.add(request);
		}
	}

	/**
	 * Builds the popup once with the shop id of the bean at that moment and reuses it on later
	 * calls.
	 */
	private void showPop() {
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", bean.getQianyueId(), 0L);
		}
		mPopBottomSelectRegist.show(yuyueButton);
	}

}
