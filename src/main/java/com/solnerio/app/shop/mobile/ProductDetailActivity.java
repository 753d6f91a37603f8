/*
 * Shows one product's details and offers booking, favouriting, complaint, map, shop, review and
 * share actions for it. onCreate binds the views and reads the intent extras, and every onResume
 * posts the product id to ProductDetailServlet through the shared Volley queue; a reply whose flat
 * is 0 has its obj field parsed into the static bean, which initUi renders. onClick sends each tap
 * to another screen, and several of those branches first check that bean is loaded. Sharing runs
 * in three steps, connectNet, then connectHanlder, then saveFileRunnable, which pass mFileName and
 * mBitmap between them; collect posts a favourite and toasts the server's reply.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.firstapp.DingDanActivity;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.MapActivity;
import com.solnerio.app.firstapp.MoreMiaoShuActivity;
import com.solnerio.app.firstapp.NearLifeDetailActivity;
import com.solnerio.app.firstapp.PinglunActivity;
import com.solnerio.app.firstapp.PlActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.ShowShopActivity;
import com.solnerio.app.firstapp.TsjcjbActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.EnumConsts;
import com.solnerio.app.util.TimeUtil;
import com.solnerio.app.util.ToastUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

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
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 * 
 */
public class ProductDetailActivity extends Activity implements
		View.OnClickListener {
	private Button backButton;
	private Button nearlife_detail_share;
	// 判断是不是预约
	private boolean isTs = false;
	/**
	 * Set from the ISFROMXIAOFEI extra; when true (and isTs is false) the header-right button
	 * opens PinglunActivity instead of favouriting.
	 */
	private boolean isPl = false;
	protected ImageLoader imageLoader = null;
	private ImageLoader.ImageListener listener;
	/**
	 * Static, so it outlives this instance; each successful load replaces it, and onClick reads it
	 * for the shop, map, review and description screens.
	 */
	public static NearLifeDetailBean bean;
	/**
	 * Indexed by getIsshift() in initUi: 0 selects hours, 1 selects minutes, and any other value
	 * would throw ArrayIndexOutOfBoundsException.
	 */
	final private String[] TIME_TYPE = { "小时", "分钟" };
	private LinearLayout shopinfo_linear;

	private ImageView dpGrade1, renzheng_iv, zhizhao_iv, xuke_iv;
	private TextView daijinquan, tvPinpai, more_miaoshu;
	/**
	 * id: productId
	 */
	private long id,oId;

	TextView createTime, countBrowse, lastVolume, guiGe, jobTime;
	RatingBar grade, grade2, fwAttitude;
	TextView typeId, stock, dpname, fwPromise;
	/**
	 * Copied from the loaded bean in initUi, so it stays 0 until the first successful load; it is
	 * the id forwarded to DingDanActivity and MoreMiaoShuActivity.
	 */
	long ProductId;
	/**
	 * noshowshopinfo hides the shop-info block when it is present with any value; bigType is
	 * passed on unchanged to ShowShopActivity.
	 */
	String noshowshopinfo, bigType;
	/**
	 * Only returnvoucher is assigned here, from the "money" extra with a default of 0.
	 */
	int Dist, DaiJinQuan, returnvoucher;
	private long pId;
	private ImageView topImg;
	/**
	 * imgUrls holds the raw comma-separated list from the bean; imgUrl is its first entry, used
	 * both for the top image and for the shared picture.
	 */
	private String imgUrls = null, imgUrl;
	private TextView tvName, tvPrice, tvAddress, tvZhekou, tvTime, tvAddr,
			tvJifen;
	/**
	 * name and title become the share subject and text, and go with content to the
	 * more-description screen.
	 */
	private String title,name, content;

	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_product_nearlifedetai);

		// Requires the intent to carry an extras bundle; a missing CURPRODUCTID key reads as 0,
		// not -1.
		id = getIntent().getExtras().getLong("CURPRODUCTID");

		topImg = (ImageView) findViewById(R.id.detail_top_img);
		tvName = (TextView) findViewById(R.id.nearlife_detail_name);
		tvPrice = (TextView) findViewById(R.id.nearlife_detail_price);
		tvZhekou = (TextView) findViewById(R.id.nearlife_detail_zhekou);
		tvPinpai = (TextView) findViewById(R.id.nearlife_detail_pinpai);
		tvTime = (TextView) findViewById(R.id.nearlife_detail_time);
		tvAddr = (TextView) findViewById(R.id.nearlife_detail_addr);
		tvAddress = (TextView) findViewById(R.id.nearlife_detail_address);
		tvJifen = (TextView) findViewById(R.id.nearlife_detail_jifen);
		// 分享
		nearlife_detail_share = (Button) findViewById(R.id.nearlife_detail_share);
		nearlife_detail_share.setVisibility(View.VISIBLE);
		//店铺信息
		shopinfo_linear = (LinearLayout) findViewById(R.id.shopinfo_linear);
		

		// When true, the header-right button opens the complaint screen with TYPE_TS instead of
		// favouriting.
		isTs = getIntent().getBooleanExtra("ISFROMYUYUE", false);
		
		isPl = getIntent().getBooleanExtra("ISFROMXIAOFEI", false);

		createTime = (TextView) findViewById(R.id.createTime);
		countBrowse = (TextView) findViewById(R.id.countBrowse);
		lastVolume = (TextView) findViewById(R.id.lastVolume);
		guiGe = (TextView) findViewById(R.id.guiGe);
		dpGrade1 = (ImageView) findViewById(R.id.dpGrade1);
		renzheng_iv = (ImageView) findViewById(R.id.renzheng_iv);
		xuke_iv = (ImageView) findViewById(R.id.xuke_iv);
		zhizhao_iv = (ImageView) findViewById(R.id.zhizhao_iv);
		grade = (RatingBar) findViewById(R.id.grade);
		grade2 = (RatingBar) findViewById(R.id.grade2);
		stock = (TextView) findViewById(R.id.stock);
		typeId = (TextView) findViewById(R.id.typeId);
		dpname = (TextView) findViewById(R.id.dpname);
		fwPromise = (TextView) findViewById(R.id.fwPromise);
		fwAttitude = (RatingBar) findViewById(R.id.fwAttitude);
		jobTime = (TextView) findViewById(R.id.job_time);
		daijinquan = (TextView) findViewById(R.id.daijinquan);
		more_miaoshu = (TextView) findViewById(R.id.more_miaoshu);
		more_miaoshu.setOnClickListener(this);

		// 上个页面传值过来的pId
		pId = getIntent().getLongExtra("CURPRODUCTID", 0);
		oId = getIntent().getLongExtra("CURORDERID", 0);
		
		backButton = (Button) findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.main_title_tv)).setText("商品详情");

		backButton.setOnClickListener(this);
		nearlife_detail_share.setOnClickListener(this);

		TextView pjBtn = (TextView) findViewById(R.id.nearlife_detail_showpingjia);
		pjBtn.setOnClickListener(this);

		rq = VolleyHttp.getAppRequestQueue(this);

		// The listener shows default_loading both while the top image loads and when loading
		// fails.
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		listener = ImageLoader
				.getImageListener(topImg, R.drawable.default_loading,
						R.drawable.default_loading);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading here rather than in onCreate means returning from any of the launched screens
		// fetches and redraws the detail again.
		loadNearLifeDetail();
	}

	/*
	 * 加载数据
	 */
	private void loadNearLifeDetail() {
		Log.e("CURPRODUCTID", id + "");
		// A product id of -1 sends no request, so the views keep their layout defaults.
		if (id != -1) {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("productId", id);
			// The error listener is null, so a network failure shows nothing to the user.
			LlJsonHttp request = new LlJsonHttp(this,
					Request.Method.POST, "ProductDetailServlet", reMap,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								Log.e("response", response);
								JSONObject jsonObject = new JSONObject(response);
								
								//解析obj字段数据
								if (jsonObject != null && jsonObject.has("flat")
										&& jsonObject.getInt("flat")==0) {
										 try {
												// bean is assigned before initUi runs, so onClick
												// sees the same object that was rendered.
												bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"),
														NearLifeDetailBean.class);
												initUi(bean);
											} catch (JsonSyntaxException e) {
												e.printStackTrace();
												ToastUtil.show(
														ProductDetailActivity.this,
														R.string.data_parse_error);
											}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, null);
			rq.add(request);
		}
	}

	/*
	 * 初始化ui
	 */
	private void initUi(NearLifeDetailBean ndb) {
		Intent intent = getIntent();
		noshowshopinfo = intent.getStringExtra("noshowshopinfo");
		bigType = intent.getStringExtra("bigType");
		// getImgurl() must not be null. For "a.jpg,b.jpg" the split gives two entries and imgUrl
		// becomes "a.jpg"; an empty string leaves imgUrl as it was.
		imgUrls = ndb.getImgurl().trim();
		if (!"".equals(imgUrls)) {
			String images[] = imgUrls.split(",");
			if(images.length>0){
				imgUrl = images[0];
			}
			
		}
		
		name = ndb.getName();
		title = ndb.getSpecName();

		tvName.setText(ndb.getName());

		// getCreateTime() must not be null; a blank value shows the placeholder text instead of a
		// formatted date.
		if (!"".equals(ndb.getCreateTime().trim())) {
			createTime.setText(TimeUtil.getYmdString(ndb.getCreateTime()));
		} else {
			createTime.setText("暂缺");
		}

		countBrowse.setText("已有" + String.valueOf(ndb.getCountBrowse()) + "人浏览");
		lastVolume.setText(ndb.getLastVolume());
		guiGe.setText("单位规格:" + ndb.getGuiGe());
		grade.setRating(ndb.getDescrip());
		grade2.setRating(ndb.getGrade());

		stock.setText("库 存:" + ndb.getStock());
		returnvoucher = intent.getIntExtra("money", 0);
		// With a money extra of 5 the label ends in "5元*1张"; with 0 or no extra it reads 0元.
		if (returnvoucher == 0) {
			daijinquan.setText("返回代金券:0元");
		} else {
			daijinquan.setText("返回代金券:" + returnvoucher + "元*1张");
		}

		// Only typeId 1 means paying in store; every other value shows stored-value payment.
		if (ndb.getTypeId() == 1) {
			typeId.setText("到店结算");
		} else {
			typeId.setText("储值结算");
		}
		ProductId = ndb.getProductId();
		// Joins two time ranges, start to break start and break end to finish, into one line
		// separated by a comma.
		jobTime.setText(ndb.getStrjobstarttime() + "—"
				+ ndb.getDownstarttime() + " , " + ndb.getJobsxiatime() + "—"
				+ ndb.getStrjobendtime());

		dpname.setText(ndb.getDpname());
		fwPromise.setText(ndb.getFwPromise());
		fwAttitude.setRating(ndb.getFwAttitude());

		tvPrice.setText("门店价:¥" + String.valueOf(ndb.getPrice()));
		tvZhekou
				.setText("会员折扣" + String.valueOf(ndb.getZheKou()) + "折");
		tvPinpai.setText("品  牌：" + ndb.getPinPai());
		// With a believer time of 2 and isshift 0, the text reads "下单后2小时内(超过到店属于爽约)".
		tvTime.setText("下单后" + String.valueOf(ndb.getBelieverTime())
				+ TIME_TYPE[ndb.getIsshift()] + "内(超过到店属于爽约)");
		tvAddr.setText(ndb.getAddress());
		tvAddress.setText(ndb.getSpecName());

		tvJifen.setText("赠送积分：" + String.valueOf(ndb.getCuxiaoPrice()) + "分");

		// With no image URL the top view keeps its default drawable.
		if (imgUrl != null) {
			imageLoader.get(imgUrl, listener);
		}

		content = ndb.getContent();

		NearLifeDetailActivity.setDpGrade(dpGrade1, ndb.getDpGrade());

		// The certification badge is hidden only when brandId is exactly "0"; a null brandId shows
		// it.
		if (ndb.getBrandId() != null && "0".equals(ndb.getBrandId())) {
			renzheng_iv.setVisibility(View.GONE);
		} else {
			renzheng_iv.setVisibility(View.VISIBLE);
		}
		if (ndb.getBusissurl() == null || "".equals(ndb.getBusissurl().trim())) {
			zhizhao_iv.setVisibility(View.GONE);
		} else {
			zhizhao_iv.setVisibility(View.VISIBLE);
		}

		if (ndb.getLisenurl() == null || "".equals(ndb.getLisenurl().trim())) {
			xuke_iv.setVisibility(View.GONE);
		} else {
			xuke_iv.setVisibility(View.VISIBLE);
		}
		// Any non-null noshowshopinfo extra, even an empty string, hides the whole shop-info
		// block.
		if(noshowshopinfo !=null){
			shopinfo_linear.setVisibility(View.GONE);
		}
	}

	/**
	 * 监听事件
	 */
	@Override
	public void onClick(View view) {
		// The checks are separate ifs rather than else-ifs, but each compares a different view id,
		// so one click matches at most one branch.
		if (view.getId() == R.id.main_back_btn) {
			this.finish();
		}
		// 进入预约界面
		if (view.getId() == R.id.detail_yuyue_btn) {
			Intent intent = new Intent();
			// A VIP id of 0 routes to LoginActivity instead of the order screen.
			if (CommonUtil.getVipId(this) == 0L) {
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			} else {
				// bean is read here without a null check, so this branch relies on a load having
				// finished; the voucher goes out as a String, not an int.
				intent.putExtra("CURPRODUCTID", ProductId);
				intent.setClass(getApplicationContext(), DingDanActivity.class);
				intent.putExtra("dpname", bean.getDpname());
				intent.putExtra("address", bean.getAddress());
				intent.putExtra("QIANYUEID", bean.getQianyueId());
				intent.putExtra("returnvoucher", returnvoucher + "");
				startActivity(intent);
			}
		}
		// 收藏
		if (view.getId() == R.id.main_header_right_btn) {
			if (isTs) {
				// The long extra is cast to int, and a missing extra becomes -1.
				int id = (int) getIntent().getLongExtra("CURPRODUCTID", -1);
				Intent intent = new Intent();
				intent.setClass(this, TsjcjbActivity.class);
				intent.putExtra("CURPROJECTID", id);
				intent.putExtra("CUROPTIONTYPE", EnumConsts.OptionType.TYPE_TS);
				startActivity(intent);
			} else if (isPl) {
				Intent intent = new Intent();
				intent.setClass(this, PinglunActivity.class);
				intent.putExtra("CURPRODUCTID", pId);
				intent.putExtra("CURORDERID", oId);
				startActivity(intent);
			} else {
				if (CommonUtil.getVipId(this) == 0L) {
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				} else {
					collect();
				}
			}
		}
		// 进入投诉纠错举报界面
		if (view.getId() == R.id.detail_jc_btn) {
			int id = (int) getIntent().getLongExtra("CURPRODUCTID", -1);
			Intent intent = new Intent();
			intent.setClass(this, TsjcjbActivity.class);
			intent.putExtra("CURPROJECTID", id);
			intent.putExtra("CUROPTIONTYPE", EnumConsts.OptionType.TYPE_JC);
			startActivity(intent);
		}
		// 查看店铺
		if (view.getId() == R.id.nearlife_detail_showshop && bean != null) {
			Intent intent = new Intent();
			intent.setClass(this, ShowShopActivity.class);
			intent.putExtra("QIANYUEID", bean.getQianyueId());
			intent.putExtra("bigType", bigType);
			startActivity(intent);
		}

		// 查看地图
		if (view.getId() == R.id.nearlife_detail_showmap_btn && bean != null) {
			Intent intent = new Intent();
			intent.setClass(this, MapActivity.class);
			intent.putExtra("CURLONG", bean.getXpoint());
			intent.putExtra("CURLAT", bean.getYpoint());
			intent.putExtra("ISSHOWSHOPMAP", true);
			startActivity(intent);
		}
		// 分享产品
		if (view.getId() == R.id.nearlife_detail_share) {
			// The download runs on a new thread; the rest of the share continues through
			// connectHanlder.
			new Thread(connectNet).start();
		}

		// 评价列表
		if (view.getId() == R.id.nearlife_detail_showpingjia && bean != null) {
			Intent intent = new Intent();
			intent.setClass(this, PlActivity.class);
			intent.putExtra("CURID", bean.getProductId());
			startActivity(intent);
		}
		
		// 更多描述
		if (view.getId() == R.id.more_miaoshu && bean != null) {
			Intent intent = new Intent();
			intent.setClass(this, MoreMiaoShuActivity.class);
			// The bundle's name, title and content are merged into the intent's extras by
			// putExtras, next to the individually put values.
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putString("title", title);
			bundle.putString("content", content);
			intent.putExtra("CURPRODUCTID", ProductId);
			intent.putExtra("dpname", bean.getDpname());
			intent.putExtra("address", bean.getAddress());
			intent.putExtra("QIANYUEID", bean.getQianyueId());
			intent.putExtra("returnvoucher", returnvoucher + "");
			intent.putExtra("imgUrls", imgUrls);
			intent.putExtra("isShop", true);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	// 存放本地图片的路径信息 用于分享
	String mFileName = null;

	// 保存到sdcard的目录
	static final String ALBUM_PATH = Environment.getExternalStorageDirectory()
			+ "/solnerio/download_img/";

	private Bitmap mBitmap;

	// 分享文字图片
	private void sharedPicAndText(String path) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// A null or empty path sends a plain-text share. A path to an existing file attaches it as
		// a JPEG stream; a missing file leaves the type unset.
		if (path == null || path.equals("")) {
			intent.setType("text/plain");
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
		// FLAG_ACTIVITY_NEW_TASK is set on the inner intent, and the chooser is titled with the
		// activity's title.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(Intent.createChooser(intent, getTitle()));
	}

	/**
	 * 文件存储
	 */
	public void saveFile(Bitmap bm, String fileName) throws Exception {
		// mkdirs creates any missing parent folders under external storage. The file is ALBUM_PATH
		// plus fileName, so the caller supplies a unique name.
		File dirFile = new File(ALBUM_PATH);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// The bitmap is written as a JPEG at quality 80; the stream is flushed and closed only
		// when no exception occurs first.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}

	// 网络操作相关的子线程
	private Runnable connectNet = new Runnable() {

		@Override
		public void run() {
			try {
				// 文件名
				mFileName = UUID.randomUUID().toString() + ".jpg";
				// getImageStream returns null on a non-200 response, so mBitmap ends up null and
				// the handler falls back to a text share; a null imgUrl throws in new URL and
				// reaches the catch below.
				InputStream is = getImageStream(imgUrl);
				try {
					mBitmap = BitmapFactory.decodeStream(is);
				} finally {
					if (is != null) {
						is.close();
					}
				}
				// The message carries no data; the handler reads mBitmap directly, so mBitmap must
				// be set before this send.
				connectHanlder.sendEmptyMessage(0);
			} catch (Exception e) {
				e.printStackTrace();
				sharedPicAndText(null);
			}
		}
	};

	/**
	 * Created without a Looper during activity construction, so messages are handled on the main
	 * thread.
	 */
	private Handler connectHanlder = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null bitmap writes no file, and only the text is shared.
			if (mBitmap != null)

				new Thread(saveFileRunnable).start();
			else
				sharedPicAndText(null);
		}
	};

	// 保存文件的子线程
	private Runnable saveFileRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// 文件存储
				saveFile(mBitmap, mFileName);
				// The share launches only after saveFile returns; a failed save is only logged and
				// shares nothing.
				sharedPicAndText(ALBUM_PATH + mFileName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 下载图片
	 * 
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public InputStream getImageStream(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		// Waits at most 5 seconds to connect and sets no read timeout.
		conn.setConnectTimeout(5 * 1000);
		conn.setRequestMethod("GET");
		// Only status 200 returns the open stream, which the caller must close; any other status
		// disconnects and returns null.
		if (conn.getResponseCode() == 200) {
			return conn.getInputStream();
		}
		conn.disconnect();
		return null;
	}

	/**收藏*/
	private void collect() {
		// Refetches the app-wide queue into rq before posting.
		rq = VolleyHttp.getAppRequestQueue(ProductDetailActivity.this);
		// A missing CURPRODUCTID extra gives -1, which sends no request.
		long id = getIntent().getLongExtra("CURPRODUCTID", -1);
		if (id != -1) {
			Map<String, Object> reMap = new HashMap<String, Object>();
			reMap.put("pId", id);
			reMap.put("cId", CommonUtil.getVipId(ProductDetailActivity.this));
			// ifdp is always sent as 1 from this screen.
			reMap.put("ifdp", 1);
			LlJsonHttp request = new LlJsonHttp(
					ProductDetailActivity.this, Request.Method.POST,
					"MyCollectServlet", reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// The toast shows the server's own desc; a reply without desc
								// throws JSONException and shows nothing.
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ProductDetailActivity.this, desc);
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(ProductDetailActivity.this, "收藏失败！");

						}
					});
			rq.add(request);
		}
	}
	
	/**
	 * Opens the uri through the content resolver and decodes it. It returns null when the file
	 * cannot be found, and closes the stream whenever one was opened.
	 */
	public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
		Bitmap bitmap = null;
		InputStream in = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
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
}
