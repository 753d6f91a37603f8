/*
 * Shows one product's detail screen. Each time the screen resumes, it works out a product id from
 * the launching intent or from a link's data string and posts it to the product-detail endpoint.
 * The reply is parsed with Gson into the static bean, and initUi fills the views from it. Many
 * click handlers in onClick read that shared bean, so they depend on a load having set it. A
 * location client starts when no distance was passed in, or after a link-opened load; its first
 * usable fix is sent with the shop id to a range endpoint, whose reply replaces the distance text
 * and stops the client.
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
import android.view.View.OnClickListener;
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
 * Description:商品详情界面
 */
public class NearLifeDetailActivity extends Activity implements OnClickListener {
    private final String[] TIME_TYPE = { "小时", "分钟", "小时" };
    /**
     * Built in onCreate over the app request queue and the shared image cache; initUi uses it with
     * listener to fill topImg from imgUrl.
     */
    protected ImageLoader imageLoader = null;
	private Button backButton; 
	private TextView shopButton;
	/**
	 * Shows default_loading both while the image loads and if it fails.
	 */
	private ImageLoader.ImageListener listener;
	private ImageView topImg;
	private TextView tvName, tvPrice, tvZhekou, tvPinpai, tvTime, tvAddr,
			tvAddress, tvJifen;
	private Button scBtn, nearlife_detail_share;
	private Button btn_buy_cardbag;

	private TextView addrButton;// 查看地址
	TextView countBrowse;// 浏览量
	TextView lastVolume;// 销量
	TextView createTime;// 有效期限
	TextView guiGe;// 规格
	private TextView daijinquan;// 返回代金券
	private ImageView dpGrade1;// 店铺认证等级 
	private ImageView renzheng_iv,xuke_iv,zhizhao_iv;// 认证、许可证、营业执照标识
	private TextView product_video;//视频监控
	TextView dist;// 距离
	RatingBar grade;// 描述
	RatingBar grade2;// 综合评价
	TextView stock;// 库存
	TextView typeId;// 结算方式
	TextView dpname;// 店铺名
	TextView fwPromise;// 服务承诺
	RatingBar fwAttitude;// 服务态度
	TextView jobTime;// 上班时间
	private TextView more_miaoshu;// 更多详情
	private TextView tv_lizhang_ph,tv_lizhang_address,tv_rule;
	private Button yuyueButton;
    /**
     * returnvoucher comes from the "money" extra in initUi and is forwarded to the order and
     * description screens.
     */
    Double returnvoucher,DaiJinQuan;
	/**
	 * isTs and isPl come from intent flags in onCreate; they change the header button's label and
	 * hide the booking, review and shop buttons.
	 */
	private boolean isTs = false;
	private boolean isPl = false;
	/**
	 * cardId is the member id read once in onCreate, and gotoBuyCardBag treats zero or less as not
	 * logged in. brandId is the "id" extra, passed on to the store screen.
	 */
	private long cardId, brandId;
	private long funcid ;
	private LinearLayout shopinfo_linear;// 正式详情
	private BrandInfo brandInfo;
    String bigType;
	ProgressLinearLayout layout = null;
	/**
	 * First entry of the comma-separated image list; stays empty until initUi finds a non-empty
	 * list.
	 */
	private String imgUrl = "";
	private String imgUrls;
	/**
	 * A scheme that is null or blank means the screen was opened normally; any other value makes
	 * loadNearLifeDetail read the id from data.
	 */
	private String scheme;
	private String data;
	/**
	 * Seller phone taken from the bean in initUi, shown and dialled by dialog().
	 */
	String mobile;
	private Button phone;
	/**
	 * Trimmed product content, left empty when the bean has none, and passed to the description
	 * screen.
	 */
	String content = "";
	private String name;
	private String title;
	/**
	 * Any non-null value of this extra hides the shop info block, whatever its text.
	 */
	String noshowshopinfo;
	/**
	 * Cleared after the first fix that is turned into a distance request, so that request is sent
	 * once per instance.
	 */
	private boolean isFirstGetDist = true;
	/**
	 * Set to false in initUi when the shift's closing time is not after now. The booking click
	 * then shows a toast instead of opening the order screen. Nothing shown here sets it back to
	 * true.
	 */
	private boolean canYuyue = true;
	private LocationClient mLocClient = null;
	private LocationClientOption option;
	/**
	 * Dist is the distance extra, and 0 makes onCreate start location. ProductId is set from the
	 * bean and goes into the share text. pId and oId are read only when the screen is opened from
	 * a review.
	 */
	private Long Dist,ProductId,pId,oId;
	private PopBottomSelectRegist mPopBottomSelectRegist;

	private RequestQueue rq;
	/**
	 * Static, so each successful load replaces the value seen by every instance and callback in
	 * the process; it stays null until the first load succeeds.
	 */
	public static NearLifeDetailBean bean;

	/**
	 * Picks one of eleven badge drawables from the shop grade band. For example, 750 falls in
	 * 501–1000 and gets shop_grade3. The bands are closed integer ranges, so values between them,
	 * such as 50.5, or values between 0 and 1 or below 0, match no branch and leave the background
	 * unchanged. A null grade throws when it is unboxed.
	 */
	public static void setDpGrade(ImageView view, Double dpGrade) {

		if (dpGrade == 0.0) {
			view.setBackgroundResource(R.drawable.shop_grade0);
		} else if (dpGrade >= 1 && dpGrade <= 50) {
			view.setBackgroundResource(R.drawable.shop_grade1);
		} else if (dpGrade >= 51 && dpGrade <= 500) {
			view.setBackgroundResource(R.drawable.shop_grade2);
		} else if (dpGrade >= 501 && dpGrade <= 1000) {
			view.setBackgroundResource(R.drawable.shop_grade3);
		} else if (dpGrade >= 1001 && dpGrade <= 5000) {
			view.setBackgroundResource(R.drawable.shop_grade4);
		} else if (dpGrade >= 5001 && dpGrade <= 10000) {
			view.setBackgroundResource(R.drawable.shop_grade5);
		} else if (dpGrade >= 10001 && dpGrade <= 50000) {
			view.setBackgroundResource(R.drawable.shop_grade6);
		} else if (dpGrade >= 50001 && dpGrade <= 100000) {
			view.setBackgroundResource(R.drawable.shop_grade7);
		} else if (dpGrade >= 100001 && dpGrade <= 500000) {
			view.setBackgroundResource(R.drawable.shop_grade8);
		} else if (dpGrade >= 500001 && dpGrade <= 1000000) {
			view.setBackgroundResource(R.drawable.shop_grade9);
		} else if (dpGrade > 1000000) {
			view.setBackgroundResource(R.drawable.shop_grade10);
		}

	}
	/**
	 * Opens the uri through the content resolver and decodes it. It returns null when the uri
	 * cannot be opened, or when BitmapFactory cannot decode the data. The stream is closed in
	 * finally on both paths.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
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



	/**
	 * Sets up the layout, reads the launch extras, wires every click to onClick and shows the
	 * progress view. The data itself loads in onResume, so the views stay behind the progress view
	 * until initUi runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView; Android throws if a window feature is requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.zhiyingnearlifedetai);
		brandId = getIntent().getLongExtra("id", 0);
		// Read only here; the booking and collect handlers read the member id again at click time
		// instead.
		cardId = CommonUtil.getVipId(this);
		funcid = getIntent().getLongExtra("funcid", 0);
		scheme = getIntent().getScheme();
		data = getIntent().getDataString();
		Log.e("NearLifeDetailActivity", ""+scheme);
		
		tv_lizhang_ph= (TextView) findViewById(R.id.tv_lizhang_ph);
		tv_lizhang_address= (TextView) findViewById(R.id.tv_lizhang_address);
		tv_lizhang_ph.setOnClickListener(this);
		tv_lizhang_address.setOnClickListener(this);
		//退货规则
		tv_rule=(TextView) findViewById(R.id.tv_rule);
				
		layout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		layout.showProgress();
		
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();// 得到屏幕的宽度
		View framelayout = findViewById(R.id.framelayout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) framelayout
				.getLayoutParams();
		// Makes the image header three quarters of the screen width. For example, a
		// 1080-pixel-wide screen gives an 810-pixel header.
		lp.height = width * 3 / 4;
		framelayout.setLayoutParams(lp);
		framelayout.requestLayout();

		topImg = (ImageView) findViewById(R.id.detail_top_img);
		topImg.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.nearlife_detail_name);
		tvPrice = (TextView) findViewById(R.id.nearlife_detail_price);
		tvZhekou = (TextView) findViewById(R.id.nearlife_detail_zhekou);
		tvPinpai = (TextView) findViewById(R.id.nearlife_detail_pinpai);
		tvTime = (TextView) findViewById(R.id.nearlife_detail_time);
		tvAddr = (TextView) findViewById(R.id.nearlife_detail_addr);
		tvAddress = (TextView) findViewById(R.id.nearlife_detail_address);
		tvJifen = (TextView) findViewById(R.id.nearlife_detail_jifen);
		scBtn = (Button) findViewById(R.id.main_header_right_btn);
		// Both header buttons start hidden; initUi hides the collect button again after loading.
		scBtn.setVisibility(View.GONE);
		nearlife_detail_share = (Button) findViewById(R.id.nearlife_detail_share);
		nearlife_detail_share.setVisibility(View.GONE);
		shopinfo_linear = (LinearLayout) findViewById(R.id.shopinfo_linear);

		isTs = getIntent().getBooleanExtra("ISFROMYUYUE", false);
		isPl = getIntent().getBooleanExtra("ISFROMXIAOFEI", false);
		Dist =  getIntent().getLongExtra("Dist", 0);
		createTime = (TextView) findViewById(R.id.createTime);
		countBrowse = (TextView) findViewById(R.id.countBrowse);
		lastVolume = (TextView) findViewById(R.id.lastVolume);
		guiGe =(TextView) findViewById(R.id.guiGe);
		dpGrade1 = (ImageView) findViewById(R.id.dpGrade1);
		renzheng_iv=(ImageView) findViewById(R.id.renzheng_iv);
		xuke_iv=(ImageView) findViewById(R.id.xuke_iv);
		zhizhao_iv=(ImageView) findViewById(R.id.zhizhao_iv);
		grade = (RatingBar) findViewById(R.id.grade);
		grade2 = (RatingBar) findViewById(R.id.grade2);
		stock = (TextView) findViewById(R.id.stock);
		typeId = (TextView) findViewById(R.id.typeId);
		dpname = (TextView) findViewById(R.id.dpname);
		fwPromise = (TextView) findViewById(R.id.fwPromise);
		fwAttitude = (RatingBar) findViewById(R.id.fwAttitude);
		jobTime = (TextView) findViewById(R.id.job_time);
		dist = (TextView) findViewById(R.id.Dist);
	    daijinquan = (TextView) findViewById(R.id.daijinquan);
		more_miaoshu = (TextView) findViewById(R.id.more_miaoshu);
	    more_miaoshu.setOnClickListener(this);
        findViewById(R.id.tv_dpdj).setOnClickListener(this);
        //购买卡包
		findViewById(R.id.btn_buy_cardbag).setOnClickListener(this);
		//视频监控
		findViewById(R.id.nearlife_detail_product_video).setOnClickListener(this);
		
		if (isTs) {// 如果是从投诉过来的，显示收藏为'投诉'
			scBtn.setText(R.string.detail_now_tousu);
		}else if (isPl){
			// These extras are read only in the review path; onCreate does not use them further.
			pId= getIntent().getLongExtra("CURPRODUCTID", 0);
			oId= getIntent().getLongExtra("CURORDERID", 0);
			scBtn.setText(R.string.detail_title_pl);
		}
		// The "from my collection" flag only hides the collect button; it does not change its
		// label.
		boolean ret = getIntent().getBooleanExtra("ISFROMSC", false);
		if (ret) {// 如果是从我的收藏过来的，不显示收藏按钮
			scBtn.setVisibility(View.GONE);
		}
		scBtn.setOnClickListener(this);
		shopButton = (TextView) findViewById(R.id.nearlife_detail_showshop);
		shopButton.setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		findViewById(R.id.button2).setOnClickListener(this);
		addrButton =(TextView) findViewById(R.id.nearlife_detail_showmap_btn);
	    addrButton.setOnClickListener(this); 
   	
		backButton = (Button) findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.main_title_tv)).setText("商品详情");
		yuyueButton = (Button) findViewById(R.id.detail_yuyue_btn);
		backButton.setOnClickListener(this);
		yuyueButton.setOnClickListener(this);
		nearlife_detail_share.setOnClickListener(this);
		TextView pjBtn = (TextView) findViewById(R.id.nearlife_detail_showpingjia);
		pjBtn.setOnClickListener(this);
		if (isPl) {// 如果是从评论过来的，隐藏掉预约、评价和店铺按钮
			yuyueButton.setVisibility(View.GONE);
			pjBtn.setVisibility(View.GONE);
			shopButton.setVisibility(View.GONE);
		}
		if (isTs) {// 如果是从投诉过来的，隐藏掉预约按钮
			yuyueButton.setVisibility(View.GONE);
		}
		// The shared app queue is used for the detail, distance, collect and order requests, and
		// for image loading.
		rq = VolleyHttp.getAppRequestQueue(this);
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		listener = ImageLoader.getImageListener(topImg,
				R.drawable.default_loading, R.drawable.default_loading);

		// Only a missing or zero distance triggers location here. Fixes are ignored until the bean
		// is loaded.
		if (Dist == 0) {
			startLocation();	
		}

	}

	/**
	 * Loads the detail on every resume, so coming back from another screen fetches it again and
	 * reruns initUi over the same views.
	 */
	@Override
    public void onResume() {
		super.onResume();
		loadNearLifeDetail();
	}
	
	/**
	 * Overrides without calling super, so nothing is written into the saved-state bundle.
	 */
	protected void onSaveInstanceState(Bundle outState) {}

	@Override
	protected void onDestroy() {
		// Stops periodic fixes so the listener no longer fires after the screen is gone.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		super.onDestroy();
	}
	/**
	 * Without a scheme, the product id comes from the CURPRODUCTID extra, and -1 means it is
	 * missing. When the screen is opened from a link, the id is the text after the first "=" in
	 * the data string, up to the next "&". For example, "...?id=123" gives 123. An id that is
	 * missing or not a number gives -1.
	 */
	private void loadNearLifeDetail() {
		Long id = (long) -1;
			if (scheme == null || "".equals(scheme.trim())) {
				// In normal launches the id can only come from this extra; the "id" extra read in
				// onCreate is used as the brand id instead.
				id = getIntent().getLongExtra("CURPRODUCTID", -1);
			} else {
				// 通过链接打开时，商品ID取自链接参数
				String[] idstr = data.split("[=&]");
				try {
					// Splitting on both "=" and "&" makes index 1 the value of the first query
					// parameter, whatever its name. For example, "x?p=abc&id=7" splits into "x?p",
					// "abc", "id", "7", so "abc" fails to parse and the id becomes -1.
					id = Long.parseLong(idstr[1]);
				} catch (NumberFormatException e) {
					id = (long) -1;
				} catch (ArrayIndexOutOfBoundsException e) {
					id = (long) -1;
				}
				if (id == null || "".equals(id)) {
					id = (long) -1;
				}
			}
		if (id == -1) {
			ToastUtil.show(NearLifeDetailActivity.this, "商品ID有误！");
		} else {
			// The body carries the product id, the device id and the member id; the member id is
			// read at call time.
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("productId", id);
			reMap.put("imei", MyUUID.getMyUUID(this));
			reMap.put("cId", CommonUtil.getVipId(this));
			LlJsonHttp request = new LlJsonHttp(
					getApplicationContext(), Request.Method.POST,
					"ProductDetailServlet", reMap, new Response.Listener<String>() {
						public void onResponse(String response) {
							Log.e("response", response);							
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Only flat == 0 counts as success. Any other value leaves the
								// progress view showing with the server's desc; a body that fails
								// to parse, or has no desc, with a parse-error message.
								if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									try {
										// bean is assigned only if Gson parsing succeeds, so a
										// syntax error keeps the earlier value and skips initUi.
										bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"),
												NearLifeDetailBean.class);
										initUi(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
										ToastUtil.show(NearLifeDetailActivity.this, R.string.data_parse_error);
									}
								} else {
									ToastUtil.show(NearLifeDetailActivity.this, jsonObject.getString("desc"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtil.show(NearLifeDetailActivity.this, R.string.data_parse_error);
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							// A network failure only shows a toast; the progress view keeps
							// showing until a later resume loads successfully.
							ToastUtil.show(NearLifeDetailActivity.this, "网络请求异常！");
						}
					});
			rq.add(request);
		}
	}

	/**
	 * Fills every view from the loaded bean and from the launch intent extras, such as voucher
	 * money, rating, big type and the hide-shop flag. It switches the progress view to content
	 * first. getImgurl and getCreateTime are trimmed without a null check, so a null there throws.
	 */
	@SuppressLint("NewApi")
	private void initUi(NearLifeDetailBean ndb) {
		layout.showContent();
		Intent intent = getIntent();
		noshowshopinfo = intent.getStringExtra("noshowshopinfo");
		bigType =  intent.getStringExtra("bigType");
		imgUrls = ndb.getImgurl().trim();
		if (!"".equals(imgUrls)) {
			// Only the first image of a comma list is loaded at the top. For example,
			// "a.jpg,b.jpg" gives "a.jpg", while the full list stays in imgUrls for the image
			// browser.
			String[] images = imgUrls.split(",");
			if (images.length > 0) {
				imgUrl = images[0];
			}
		}
		name = ndb.getName();
		title = ndb.getSpecName();
		tvName.setText(ndb.getName());

		if (!"".equals(ndb.getCreateTime().trim())) {
			createTime.setText(TimeUtil.getYmdString(ndb
					.getCreateTime()));
		} else {
			createTime.setText("暂缺");
		}
		// Shows the distance passed in by the caller; a later range reply overwrites it with a
		// plain meter count.
		dist.setText(StringUtil.formatDistance(Dist));
		countBrowse.setText("已有" + String.valueOf(ndb.getCountBrowse())
				+ "人浏览");
		lastVolume.setText(ndb.getLastVolume());
		guiGe.setText("单位规格:"+ndb.getGuiGe()+"/"+ndb.getUnit());
		// The description rating comes from the "descrip" extra, default 5, not from the server
		// bean.
		grade.setRating(intent.getIntExtra("descrip", 5));
		grade2.setRating(ndb.getGrade());
		stock.setText("库 存:" + ndb.getStock());
		
		// For example, a money extra of 5.0 shows "5.0元*1张"; the count is always one, and 0.0
		// shows a zero voucher.
		returnvoucher = intent.getDoubleExtra("money", 0.0);
		if (returnvoucher == 0.0) {
			daijinquan.setText("返回代金券:0.0元");
		}else{
			daijinquan.setText("返回代金券:"+returnvoucher+"元*1张");
		}
		
		typeId.setText("到店结算/储值结算/银行卡结算");
		typeId.setVisibility(View.GONE);
		findViewById(R.id.tv_qixian).setVisibility(View.GONE);

		ProductId = ndb.getProductId();
		dpname.setText(ndb.getDpname());

		if (ndb.getFwPromise()==null||"".equals(ndb.getFwPromise().trim())) {
			findViewById(R.id.fwPromise_tv).setVisibility(View.GONE);
		}else {
			fwPromise.setText(ndb.getFwPromise());
		}
		fwAttitude.setRating(ndb.getFwAttitude());
		// Reads the static bean rather than ndb; they are the same object when called from
		// loadNearLifeDetail.
		if (!StringUtil.isEmpty(bean.getStrDate())) {
			jobTime.setText(bean.getStrDate());
		}else {
			jobTime.setText("暂无");
		}

		tvPrice.setText("零售价:¥" + String.valueOf(ndb.getPrice()));
		// Adds strike-through to the retail price, so the member price on the next line reads as
		// the current one.
		tvPrice.getPaint().setFlags(tvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		tvZhekou.setText("会员价：¥" + String.valueOf(ndb.getNewPrice()));
		tvPinpai.setText("品  牌：" + ndb.getPinPai());

		TextView tvDayang = (TextView) findViewById(R.id.dayang_time);
		// Only shift-based shops with a closing time can disable booking. When that time is not
		// after now, the booking button gets the pressed drawable and canYuyue becomes false.
		if (ndb.getIsshift()==1) {
			tvTime.setVisibility(View.GONE);
			if (!StringUtil.isEmpty(bean.getPreworkendtime())) {
				tvDayang.setVisibility(View.VISIBLE);
				tvDayang.setVisibility(View.GONE);
				if (!TimeUtil.isTimeBigCurrent(bean.getPreworkendtime())) {
					canYuyue = false;
					yuyueButton.setBackground(getResources().getDrawable(R.drawable.btn_select_press));
					tvDayang.setVisibility(View.GONE);
				}
			}else {
				tvDayang.setVisibility(View.GONE);
			}
		}else {
			tvDayang.setVisibility(View.GONE);
			tvTime.setVisibility(View.INVISIBLE);
		}

		if (bean.getColleprod()==0) {
			scBtn.setBackgroundResource(R.drawable.shoucang_had);
		}else {
			scBtn.setBackgroundResource(R.drawable.shoucang1);
		}
		// Mark 2 shows the video section; gotoYuyue also refuses booking for the same mark.
		if (bean.getMark()==2) {
			findViewById(R.id.zhiying_video).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.zhiying_video).setVisibility(View.GONE);
		}
		
		scBtn.setVisibility(View.GONE);
		tvAddr.setText(ndb.getAddress());
		tvAddress.setText(ndb.getSpecName());
	    mobile=ndb.getMobile();
    	phone = (Button) findViewById(R.id.phone);
		phone.setVisibility(View.VISIBLE);
		phone.setOnClickListener(this);

		// With no images, imgUrl is still empty and the request goes to the error drawable.
		imageLoader.get(imgUrl, listener);

	if (ndb.getContent() != null) {
			content = ndb.getContent().trim();
		}
		
		setDpGrade(dpGrade1, ndb.getDpGrade());
		// Only a brand id of exactly "0" after trimming hides the certification badge; a null id
		// shows it.
		if (ndb.getBrandId()!=null&&"0".equals(ndb.getBrandId().trim())) {
			renzheng_iv.setVisibility(View.GONE);
		}else {
			renzheng_iv.setVisibility(View.VISIBLE);
		}
		if (ndb.getBusissurl()==null||"".equals(ndb.getBusissurl().trim())) {
			zhizhao_iv.setVisibility(View.GONE);
		}else {
			zhizhao_iv.setVisibility(View.VISIBLE);
		}
		if (ndb.getLisenurl()==null||"".equals(ndb.getLisenurl().trim())) {
			xuke_iv.setVisibility(View.GONE);
		}else {
			xuke_iv.setVisibility(View.VISIBLE);
		}
		if (noshowshopinfo!=null) {
			shopinfo_linear.setVisibility(View.GONE);
		}

		// Link-opened screens start location only here, after the bean exists, so the listener's
		// bean check can pass.
		if (scheme != null && !"".equals(scheme.trim())) {
			startLocation();
		}
		if (bean.getCardtype()!=1) {
			findViewById(R.id.view_buy_cardbag).setVisibility(View.GONE);
		}
		// Without a manager name, the whole manager and return-policy block is hidden. Otherwise
		// it shows contact details, and returnable 0 shows the no-return label while 1 shows the
		// return label and any rules. Any other value shows neither.
		if (StringUtil.isEmpty(bean.getLizhangname())) {
			findViewById(R.id.view_lizhang).setVisibility(View.GONE);
			findViewById(R.id.view_Return).setVisibility(View.GONE);
		}else{
			TextView tvLzName =(TextView) findViewById(R.id.tv_lizhang_name);
			TextView tvLzPhone =(TextView) findViewById(R.id.tv_lizhang_phone);
			TextView tvLzAddress =(TextView) findViewById(R.id.tv_address);
			tvLzName.setText("姓名："+bean.getpostshopname());
			tvLzPhone.setText("手机号："+bean.getLmobile());
			tvLzAddress.setText("地址："+bean.getLaddr());
			if(bean.getReturnable()==0){
				findViewById(R.id.tv_no_Return).setVisibility(View.VISIBLE);
				}else if(bean.getReturnable()==1){
					findViewById(R.id.tv_yes_Return).setVisibility(View.VISIBLE);
					if(!StringUtil.isEmpty(bean.getReturnrules())){
						tv_rule.setVisibility(View.VISIBLE);
					    tv_rule.setText("退货规则:"+bean.getReturnrules());
					}
				}
			findViewById(R.id.button1).setVisibility(View.GONE);
			findViewById(R.id.nearlife_detail_showmap_src).setVisibility(View.GONE);
		}
		

		
	}
	/**
	 * Uses the member id captured in onCreate, so a login made later on this screen is not seen
	 * here.
	 */
	private void gotoBuyCardBag(){
		if(cardId <= 0){
			ToastUtil.show(this, "您还没有登录");
			return;
		}
		Intent in = new Intent();
		in.setClass(this, HuiYuanBuyCardBagctivity.class);
		startActivity(in);
	}
	/**
	 * Dispatches on the clicked view id. Every id except tv_lizhang_address also runs through the
	 * long else block, where at most the matching checks act. Most handlers read the static bean
	 * and its fields, so they rely on a load having finished. The video id's first branch does
	 * nothing, and that id is handled further down.
	 */
	public void onClick(View view) {
		if(view.getId() == R.id.btn_buy_cardbag){
			gotoBuyCardBag();
		}else if (view.getId() == R.id.nearlife_detail_product_video) {
			
		}
		//拨打里长电话
		if (view.getId() == R.id.tv_lizhang_ph) {
			// ACTION_CALL dials straight away without a confirmation step and needs the call-phone
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+ bean.getLmobile()));
			startActivity(intent);
		}
	    //查看里长地址
		if (view.getId() == R.id.tv_lizhang_address) {
			// A zero longitude or latitude is treated as having no location, and no map is opened.
			if (bean.getLxpoint() == 0 || bean.getLypoint() == 0) {
				ToastUtil.show(this, "暂无里长位置信息！");
			} else {
				Intent intent = new Intent();
				intent.setClass(this, MapActivity.class);
				intent.putExtra("CURLONG", bean.getLxpoint());
				intent.putExtra("CURLAT", bean.getLypoint());
				intent.putExtra("ISSHOWSHOPMAP", true);
				startActivity(intent);
			}
		}else{
			if (view.getId() == R.id.main_back_btn) {// 返回
				finish();
			}
		    //店铺等级
			if (view.getId() == R.id.tv_dpdj){
				Intent intent = new Intent(this, ShangYuDengJiGuiZeActivity.class);
				intent.putExtra("chlGrade", bean.getDpGrade());
				startActivity(intent);
			}
            //预约
			if (view.getId() == R.id.detail_yuyue_btn) {
				Intent intent = new Intent();
				// Reads the member id again so a login through the popup counts on the next tap.
				// Without it, the popup opens and the method returns.
				long cardId = CommonUtil.getVipId(this);
				if (cardId <= 0) {
					showPop();
					return;
				}
				if (!canYuyue) {
					ToastUtil.show(this, "该里长已于"+bean.getPreworkendtime()+"时打烊！");
					return;
				}
				gotoYuyue();
			}
            //收藏或取消收藏
			if (view.getId() == R.id.main_header_right_btn) {
				long cardId = CommonUtil.getVipId(this);
				if (cardId <= 0) {
					showPop();
					return;
				}
			   collect();
			}
            //商品图片浏览
			if (view.getId() == R.id.detail_top_img) {
				Intent intent = new Intent();
				intent.setClass(this, ImageBrowseActivity.class);
				intent.putExtra("image_urls", imgUrls);
				startActivity(intent);
			}
           //查看商品所属店铺
			else if (view.getId() == R.id.nearlife_detail_showshop) {
				Intent intent = new Intent(this, StoreAllGoodsActivity.class);
				// The shop screen gets the signing id from the bean and the brand id and big type
				// from this screen's extras.
				intent.putExtra("dpid", bean.getQianyueId());
				intent.putExtra("brandid", brandId);
				intent.putExtra("bigType",bigType );
				startActivity(intent);
			}
           //地图查看商品所属店铺
			else if (view.getId() == R.id.nearlife_detail_showmap_btn) {
				if(bean.getXpoint() == 0 || bean.getYpoint() == 0){
					ToastUtil.show(this, "暂无里长位置信息！");
				}else{
					Intent intent = new Intent();
					intent.setClass(this, MapActivity.class);
					intent.putExtra("CURLONG", bean.getXpoint());
					intent.putExtra("CURLAT", bean.getYpoint());
					intent.putExtra("ISSHOWSHOPMAP", true);
					startActivity(intent);
				}
		    }
           //分享商品详情
			else if (view.getId() == R.id.nearlife_detail_share) {
				shareProduct();
			}
            //商品评价
			if (view.getId() == R.id.nearlife_detail_showpingjia) {
				Intent intent = new Intent();
				intent.setClass(this, PlActivity.class);
				intent.putExtra("CURID", bean.getProductId());
				startActivity(intent);
			}
			
			if (view.getId() == R.id.phone) {
				dialog();
			}
			//查看相机
			if (view.getId() == R.id.button2) {
				// This camera button uses getFigurenum with the signing id. The product video
				// below uses getFigurenumd with a name and password instead.
				String figuernumd = bean.getFigurenum();
				if (figuernumd == null || "".equals(figuernumd.trim())) {
					ToastUtil.show(this, "没有关联的相机");
					return;
				}
				Intent in = new Intent();
				in.putExtra("qid", bean.getQianyueId());
				in.putExtra("cameraNum", bean.getFigurenum());
				in.putExtra("action", 1);
				in.setClass(this, HuiYuanShopVideoViewActivity.class);
				startActivity(in);
			}
			//视频监控
			if (view.getId() == R.id.nearlife_detail_product_video) {
				String figuernum = bean.getFigurenumd();
				if (figuernum == null || "".equals(figuernum.trim())) {
					ToastUtil.show(this, "没有关联的相机");
					return;
				}
				Intent intent = new Intent();
				intent.setClass(this, HuiYuanShopVideoViewActivity.class);
				intent.putExtra("cameraNum", bean.getFigurenumd());
				intent.putExtra("wanlianname", bean.getFignamed());
				intent.putExtra("wanlianpass", bean.getPasswordd());
				intent.putExtra("action", 1);
				startActivity(intent);
			}
			//更多描述
			if (view.getId() == R.id.more_miaoshu) {
				// Passes the bean serialised together with title, content and signing id. The
				// voucher is sent as a string here but as a Double in gotoYuyue.
				Intent intent = new Intent();
				intent.setClass(this, MoreMiaoShuActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("title", title);
				bundle.putString("content", content);
				bundle.putLong("qid", bean.getQianyueId());
                Bundle b = new Bundle();
                b.putSerializable("bean", bean);
                intent.putExtras(b);
				intent.putExtra("returnvoucher", ""+returnvoucher);
				intent.putExtra("imgUrls", imgUrls);
				intent.putExtra("canYuyue", canYuyue);
				intent.putExtras(bundle);
				startActivity(intent);
			}	
		}
		
	}
	
	/**
	 * Mark 2 products only get a toast. Others open the order screen with the serialised bean and
	 * the voucher amount.
	 */
	private void gotoYuyue() {
		if (bean.getMark()==2) {
			ToastUtil.show(this, "此版本暂不支持此功能，敬请期待！");
		}else {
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
	 * Sends the image and text through the system chooser. The type is set only when the path is
	 * empty, giving text, or names an existing file, giving a JPEG stream.
	 */
	private void sharedPicAndText(String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (path == null || path.equals("")) {// 如果未获取到图片地址，则直接分享文字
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
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * The link text ends with ProductId, which initUi sets, so sharing before a load appends
	 * "null".
	 */
	private void shareProduct() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, name);
		intent.putExtra(Intent.EXTRA_TEXT, "我在邻郎看到了一个不错的商品哦，快来看看吧！http://app.example/page/MyHtml.html?id="
				+ ProductId);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * Built once when the class loads, from the external storage root at that moment.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/solnerio/download_img/";
	String mFileName;

	// 保存操作，将图片保存成一个文件。
	public void saveFile(Bitmap bm, String fileName) throws Exception {

		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			// mkdir creates only the last directory, so this succeeds only if the "solnerio" parent
			// already exists.
			dirFile.mkdir();
		}
		// Writes a JPEG at quality 80, replacing any file with the same name in the album folder.
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();

	}

	/**
	 * Opens a GET with a 5-second connect timeout. It returns the body stream only for HTTP 200
	 * and null for any other code. The caller must close the returned stream.
	 */
	public InputStream getImageStream(String path) throws Exception {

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
	     * Asks for confirmation with the seller number as the message before placing the call;
	     * cancel does nothing.
	     */
	    public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系卖家？");
		builder.setMessage(mobile);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:" + mobile));
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();

	}

	/**
	 * Posts an order for the CURPRODUCTID extra with the given password and quantity. On flat 0 it
	 * opens the success screen with the raw obj string and closes this one; otherwise it toasts
	 * the server's desc. An id of -1 sends nothing.
	 */
	@SuppressWarnings("unused")
	private void reservation(String pwd, String nums) {
		rq = VolleyHttp.getAppRequestQueue(this);
		Long id = getIntent().getLongExtra("CURPRODUCTID", -1);
		if (id == -1) {

		} else {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("pId", id);
			reMap.put("cId", CommonUtil.getVipId(this));
			reMap.put("pwd", pwd);
			reMap.put("nums", nums);
			LlJsonHttp request = new LlJsonHttp(
					NearLifeDetailActivity.this, Request.Method.POST,
					"SaveOrderServlet", reMap, new Response.Listener<String>() {
						public void onResponse(String reponse) {
								try {
									JSONObject jsonObject = new JSONObject(reponse);
									Intent intent;
									if (jsonObject != null&&jsonObject.has("flat")&&jsonObject.getInt("flat")==0) {
										intent = new Intent();
										intent.setClass(NearLifeDetailActivity.this,
												OrderSuccessActivity.class);
										intent.putExtra("ORDEROKRESULT",jsonObject.getString("obj"));
										startActivity(intent);
										finish();
									} else {
										String desc = jsonObject.getString("desc");
										ToastUtil.show(NearLifeDetailActivity.this, desc);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(NearLifeDetailActivity.this, "预约失败！");
						}
					});
			rq.add(request);
		}
	}

	/**
	 * Toggles the collection state on the server. The id comes only from the CURPRODUCTID extra,
	 * so a link-opened screen gets -1 and sends nothing.
	 */
	private void collect() {
		rq = VolleyHttp.getAppRequestQueue(this);
		Long id = getIntent().getLongExtra("CURPRODUCTID", -1);
		
		if (id == -1) {

		} else {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("pId", id);
			reMap.put("cId", CommonUtil.getVipId(this));
			reMap.put("ifdp", 1);
			LlJsonHttp request = new LlJsonHttp(
					NearLifeDetailActivity.this, Request.Method.POST,
					"MyCollectServlet", reMap, new Response.Listener<String>() {
						@SuppressLint("NewApi")
						public void onResponse(String reponse) {
							try {
								JSONObject jsonObject = new JSONObject(reponse);
								String desc = jsonObject.getString("desc");
								ToastUtil.show(NearLifeDetailActivity.this, desc);
								
								// The icon follows the exact cancel-success text; any other desc
								// shows the collected icon.
								if ("取消收藏成功!".equals(desc)) {
									scBtn.setBackground(getResources().getDrawable(R.drawable.shoucang1));
									
								}else {
									scBtn.setBackground(getResources().getDrawable(R.drawable.shoucang_had));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(NearLifeDetailActivity.this, "收藏失败！");
						}
					});
			rq.add(request);
		}
	}

	/**
	 * Receives periodic fixes from the client set up in startLocation.
	 */
	class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// Only the first non-null fix is used; isFirstGetDist then blocks later ones. Fixes
			// that arrive while bean is still null are skipped, so the flag stays set until then.
			if (location != null && isFirstGetDist && bean != null) {
				getDistance("(" + location.getLongitude() + ","
						+ location.getLatitude() + ")");
				isFirstGetDist = false;
			}
		}

	}

	/**
	 * Creates and configures the client once, so repeated calls only restart it. It uses GPS and
	 * bd09ll coordinates.
	 */
	private void startLocation() {
		if (mLocClient == null) {
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(new MyLocationListenner());
			option = new LocationClientOption();
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// A 1000 ms scan span keeps fixes coming until stop() is called. That happens in the
			// RangeStoreServlet callbacks in getDistance and in onDestroy.
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
		}
		mLocClient.start();
	}

	/**
	 * Sends the point as "(longitude,latitude)", for example "(116.4,39.9)", with the shift flag
	 * and signing id. Nothing is sent while bean is null.
	 */
	private void getDistance(String point) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("point", point);
		if (bean!=null) {
			reMap.put("isshift", bean.getIsshift());
			reMap.put("qianYueId", bean.getQianyueId());
			Log.e("RangeStoreServlet", point+","+bean.getIsshift()+","+bean.getQianyueId());
			LlJsonHttp request = new LlJsonHttp(
					NearLifeDetailActivity.this, Request.Method.POST, "RangeStoreServlet",
					reMap, new Response.Listener<String>() {
						public void onResponse(String response) {
							// Stopped before parsing so fixes end even when the reply is
							// malformed.
							mLocClient.stop();
							try {
								JSONObject jsonObject = new JSONObject(response);
								// obj arrives as a JSON string and is parsed a second time. For
								// example, a distance of 350 is shown as "350m".
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								dist.setText(String.valueOf(obj.getLong("distance"))+"m");
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						public void onErrorResponse(VolleyError error) {
							mLocClient.stop();
						}
					});
			rq.add(request);	
		}
		
	}
	/**
	 * Builds the login popup once and reuses it, anchored under the booking button.
	 */
	private void showPop() {
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(
					NearLifeDetailActivity.this, "", -1L, 3L);
		}
		mPopBottomSelectRegist.show(yuyueButton);
	}
}
