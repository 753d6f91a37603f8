/*
 * Shows the detail of one product, fetched by id from the ProductSdDetail endpoint. onCreate reads
 * the id from the intent. Each onResume binds the title bar and buy button, puts the layout into
 * its progress state and posts the request. A successful reply is parsed into the bean field,
 * which initUi draws and which the click handlers read later. Tapping the top image or the video
 * link opens an image browser or a video screen with the bean's URLs. The buy button passes the
 * product's id, name, unit and express price to a selection screen and waits for a result.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.BrandProductBean;
import com.solnerio.app.bmap.BmapUtil;
import com.solnerio.app.firstapp.brand.SelectlizhangListActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.chainstore.Pingpaishiping;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.LoadingDialog;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情
 *
 */
public class SolnerioSudiProductDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Product id from the launching intent; -1 means none was passed, and onResume then closes the
	 * screen.
	 */
	private long id;

	private RequestQueue rq;
	private Button buBuy;
	private LoadingDialog mLoadingDialog;
	protected ImageLoader imageLoader;
	private PopBottomSelectRegist mPopBottomSelectRegist;// 注册
	private ProgressDialog mpDialog;

	private String imgUrls, lonString, lanString;
	private LocationClient mLocationClient;

	private ProgressLinearLayout mProgressLinearLayout;
	private BrandProductBean bean;
	private TextView specname,name, price, guige, miaoshu, danwei;
	private String imgUrl = "";
	private ImageView topimg;
	private final String MONEY_FLAG = "¥";
	private ImageLoader.ImageListener listener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sudi_brand_detail);
		rq = VolleyHttp.getAppRequestQueue(this);
		id = getIntent().getLongExtra("productId", -1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Views are bound and a request is sent on every resume, so coming back from the buy or
		// image screens fetches the detail again, and the progress state shows until the reply
		// arrives.
		findAndSetOn();
		if (id != -1) {
			loadNearLifeDetail();
		} else {
			ToastUtil.show(this, "商品id有误");
			finish();
		}
	}

	private void findAndSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		buBuy = (Button) findViewById(R.id.btn_auth);
		buBuy.setOnClickListener(this); 
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		((TextView) findViewById(R.id.shop_title_tv)).setText("商品详情");
	}

	// 初始化定位sdk
	private void initLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		} else {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient = BmapUtil.initLocation(mLocationClient);
		}
		if (!CommonUtil.LOCATION_SUCCESS) {
			this.showProgressDialog();
			mLocationClient.registerLocationListener(new MyLocationListenner());
			mLocationClient.start();
		}
	}

	/** 定位结果回调 */
	class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (mpDialog != null && mpDialog.isShowing()) {
				mpDialog.dismiss();
			}
			if (location == null)
				return;
			lonString = String.valueOf(location.getLongitude());
			lanString = String.valueOf(location.getLatitude());
			if (id != -1) {
				loadNearLifeDetail();
			} else {
				ToastUtil.show(SolnerioSudiProductDetailActivity.this, "商品id有误");
				finish();
			}
		}
	}

	private void showProgressDialog() {
		mpDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形，旋转的
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 标题
		mpDialog.setTitle("正在定位");
		// 设置ProgressDialog 标题图标
		mpDialog.setIcon(R.drawable.icon_geo);
		// 设置ProgressDialog 提示信息
		mpDialog.setMessage("正在定位……");
		// 设置ProgressDialog 的进度条是否不明确
		mpDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		mpDialog.setCancelable(true);
		mpDialog.show();
	}

	private void initUi(BrandProductBean bean) {
		// A null bean, which Gson returns when obj is JSON null, closes the screen instead of
		// drawing it.
		if (bean == null) {
			finish();
			ToastUtil.show(SolnerioSudiProductDetailActivity.this, "数据出错");
			return;
		}
		mProgressLinearLayout.showContent();

		this.specname = (TextView) findViewById(R.id.qiye);
		this.name = (TextView) findViewById(R.id.tv_name);
		this.price = (TextView) findViewById(R.id.tv_price);
		this.guige = (TextView) findViewById(R.id.tv_guige);
		this.miaoshu = (TextView) findViewById(R.id.tv_miaoshu);
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View framelayout = findViewById(R.id.framelayout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) framelayout.getLayoutParams();
		// The image frame is sized to a 4:3 ratio of the screen width; for example, 1080 px wide
		// gives 810 px high.
		lp.height = width * 3 / 4;
		framelayout.setLayoutParams(lp);
		framelayout.requestLayout();
		this.topimg = (ImageView) findViewById(R.id.detail_top_img);
		this.topimg.setOnClickListener(this);
		this.imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		this.listener = ImageLoader.getImageListener(topimg, R.drawable.default_loading, R.drawable.default_loading);
		// Only the first entry of a comma-separated imgurl is shown here (a.jpg,b.jpg loads
		// a.jpg); the full string goes to the image browser on tap.
		if (bean.getImgurl() != null) {
			this.imgUrls = bean.getImgurl().trim();
			if (!"".equals(imgUrls)) {
				String[] images = imgUrls.split(",");
				if (images.length > 0) {
					imgUrl = images[0];
				}
			}
			this.imageLoader.get(imgUrl, listener);
		}

		this.specname.setText(bean.getSpecname());
		this.name.setText(bean.getName());
		// The price is shown with the ¥ sign and two decimals through DoubleUtil.
		this.price.setText(MONEY_FLAG + DoubleUtil.keepTwoDecimal(bean.getPrice()));
		// Spec and unit are joined with a slash; for example, 500g and box give 500g/box.
		this.guige.setText(bean.getGuige()+ "/" + bean.getUnit());
		this.miaoshu.setText(bean.getContent());
		TextView video = (TextView) findViewById(R.id.video);
		// The video link appears only for a non-empty videourl. INVISIBLE keeps its space in the
		// layout, so the rows below do not move.
		if (bean.getVideourl() != null && !"".equals(bean.getVideourl())) {
			video.setVisibility(View.VISIBLE);
			video.setOnClickListener(this);
		}else {
			video.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (rq != null) {
			rq.stop();
		}
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_auth:
			buy();
			break;
		case R.id.video:
			Intent intent = new Intent();
			intent.setClass(this, Pingpaishiping.class);
			intent.putExtra("videourl", bean.getVideourl());
			startActivity(intent);
			break;
		case R.id.detail_top_img:
			Intent intent2 = new Intent();
			intent2.setClass(this, ImageBrowseActivity.class);
			intent2.putExtra("image_urls", bean.getImgurl());
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	// 展示底部pop
	private void showPop(long qianyueid) {
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", -1L, 3L);
		}
		mPopBottomSelectRegist.show(buBuy);
	}

	/**
	 * Opens SelectlizhangListActivity with request code 82. The product id goes under the brandId
	 * key and the product name under the specname key.
	 */
	private void buy() {
		// 商品详情尚未加载完成
		if (bean == null) {
			return;
		}
		Intent in = new Intent();
		in.setClass(this, SelectlizhangListActivity.class);
		in.putExtra("brandId", id);
		in.putExtra("specname", bean.getName());
		// lonString and lanString stay null unless MyLocationListenner has received a location
		// fix.
		in.putExtra("lonString", lonString);
		in.putExtra("lanString", lanString);
		in.putExtra("unit", bean.getUnit());
		in.putExtra("expressprice", bean.getExpressprice());
		startActivityForResult(in, 82);
	}

	/** 获取商品详情 */
	private void loadNearLifeDetail() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productId", id);
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST, "ProductSdDetail", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								try {
									bean = VolleyHttp
											.getGson()
											.fromJson(jsonObject.getString("obj"),
													BrandProductBean.class);
									initUi(bean);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									ToastUtil.show(SolnerioSudiProductDetailActivity.this, R.string.data_parse_error);
								}
							} else {
								ToastUtil.show(SolnerioSudiProductDetailActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(SolnerioSudiProductDetailActivity.this, R.string.data_parse_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(SolnerioSudiProductDetailActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}

}
