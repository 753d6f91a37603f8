/*
 * Shows a product's detail page and lets the user recommend the product or withdraw a
 * recommendation. onCreate reads the intent extras and sizes the image frame. onResume calls
 * loadNearLifeDetail on every resume. That method resolves the product id, posts it to the detail
 * servlet, parses "obj" with Gson into the static bean, and initUi binds it. The buy button opens
 * one of two confirmation dialogs depending on movestock. Both call initData, which posts the
 * recommend or withdraw operation and, on success, calls onResume to reload, so movestock and the
 * button label refresh together.
 */
package com.solnerio.app.firstapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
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
import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.MyUUID;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.ProgressLinearLayout;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiashuchangpingListDetailActivity extends Activity implements
		View.OnClickListener {

	private RequestQueue rq;
	private Button backButton;
	private TextView tvname, tvprice, tvkucun, tvguige, tvdanwei, tvcontent,
			tvshanghuname, tvaddress;
	private Button yuyue;
	private ImageView topImg;
	private TextView time;
	private String strDate;
	private ImageLoader.ImageListener listener;
	/**
	 * Shows a spinner from onCreate until initUi switches it to content.
	 */
	ProgressLinearLayout layout = null;
	/**
	 * Starts empty, so an empty image list makes the loader request "".
	 */
	private String imgUrl = "";
	private long brandId;
	private long funcid;
	/**
	 * Set when the activity is opened through a data URI; loadNearLifeDetail then takes the id
	 * from data instead of the extra.
	 */
	private String scheme, data;
	private double returnvoucher;
	/**
	 * Static, so one bean is shared by all instances. onClick reads its coordinates, so it must
	 * have been loaded first.
	 */
	public static NearLifeDetailBean bean;
	protected ImageLoader imageLoader = null;
	private long cardId;
	/**
	 * Value 2 means the product is already recommended: the button offers withdrawal and initData
	 * sends operator 2.
	 */
	private int movestock;
	private String imgUrls;
	private String title;
	private WebView tView;
	private PopBottomSelectRegist mPopBottomSelectRegist;
	private String name;
	private boolean canYuyue = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.linlifenxiangdetai);
		rq = VolleyHttp.getAppRequestQueue(this);
		// The same extra as the one read in loadNearLifeDetail, but with a default of 0 instead of
		// -1. loadNearLifeDetail replaces it with the id it loads, which is sent as productId when
		// recommending.
		brandId = getIntent().getLongExtra("CURPRODUCTID", 0);
		cardId = CommonUtil.getVipId(this);
		funcid = getIntent().getLongExtra("funcid", 0);
		// The voucher amount arrives under the "money" extra.
		returnvoucher = getIntent().getDoubleExtra("money", 0.0);
		scheme = this.getIntent().getScheme();
		data = this.getIntent().getDataString();
		((TextView) findViewById(R.id.main_title_tv)).setText("商品详情");
		backButton = (Button) findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		layout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		layout.showProgress();

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();

		View framelayout = (View) findViewById(R.id.framelayout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) framelayout
				.getLayoutParams();
		// The frame keeps a 4:3 ratio to screen width; for example, width 1080 gives height 810.
		lp.height = width * 3 / 4;
		framelayout.setLayoutParams(lp);
		framelayout.requestLayout();
		topImg = (ImageView) findViewById(R.id.detail_top_img);
		topImg.setOnClickListener(this);
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		// The same default drawable is shown while loading and on failure.
		listener = ImageLoader.getImageListener(topImg,
				R.drawable.default_loading, R.drawable.default_loading);

		tvname = (TextView) findViewById(R.id.prod_name);
		tvprice = (TextView) findViewById(R.id.tv_price);
		tvkucun = (TextView) findViewById(R.id.tv_kucun);
		tvguige = (TextView) findViewById(R.id.tv_guige);
		tvdanwei = (TextView) findViewById(R.id.tv_danwei);
		tvcontent = (TextView) findViewById(R.id.tv_content);
		tvshanghuname = (TextView) findViewById(R.id.tv_shanghuname);
		tvaddress = (TextView) findViewById(R.id.tv_address);
		time = (TextView) findViewById(R.id.tv_time);
		yuyue = (Button) findViewById(R.id.btn_buy_now);
		yuyue.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume also refreshes the page after initData succeeds, because that
		// method calls onResume.
		loadNearLifeDetail();
	}

	private void loadNearLifeDetail() {
		Long id = -1L;
		// When opened from a URI, the id is the text after the first "=". For example,
		// "...?id=123" gives 123. Data without "=" or with a non-numeric id gives -1.
		if (this.scheme != null && !"".equals(scheme.trim())) {
			String[] idstr = this.data.split("=");
			try {
				id = Long.parseLong(idstr[1]);
			} catch (RuntimeException e) {
				id = -1L;
			}

			if (id == null || "".equals(id)) {
				id = -1L;
			}
		} else {
			// Without a URI the id comes from the extra, and a missing extra yields -1.
			id = getIntent().getLongExtra("CURPRODUCTID", -1);
		}
		if (id == -1) {
			// No request is sent, so the spinner stays up.
			ToastUtil.show(XiashuchangpingListDetailActivity.this, "商品ID有误！");
			return;
		} else {
			Map<String, Object> reMap = new HashMap<String, Object>();
			brandId = id;
			reMap.put("productId", id);
			// The device id from MyUUID and the member id accompany the product id.
			reMap.put("imei", MyUUID.getMyUUID(this));
			reMap.put("cId", CommonUtil.getVipId(this));
			LlJsonHttp request = new LlJsonHttp(getApplicationContext(),
					Request.Method.POST, "ProductDetailServlet",
					reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							Log.e("response", response);
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(response);
								// A missing or non-zero "flat" returns silently, leaving the
								// spinner shown.
								if (!jsonObject.has("flat")
										|| jsonObject.getInt("flat") != 0) {
									return;
								}
								try {
									// Replaces the shared static bean before the views are bound.
									bean = VolleyHttp.getGson().fromJson(
											jsonObject.getString("obj"),
											NearLifeDetailBean.class);
									initUi(bean);
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									ToastUtil.show(
											XiashuchangpingListDetailActivity.this,
											R.string.data_parse_error);
								}
								return;
							} catch (JSONException e1) {
								e1.printStackTrace();
								ToastUtil.show(
										XiashuchangpingListDetailActivity.this,
										R.string.data_parse_error);
								return;
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(
									XiashuchangpingListDetailActivity.this,
									"网络请求异常！");
						}

					});
			rq.add(request);
		}
	}

	@SuppressLint("NewApi")
	private void initUi(NearLifeDetailBean ndb) {

		layout.showContent();
		// Only the first image is shown, for example "a.jpg,b.jpg" loads "a.jpg". The whole string
		// is kept for the image browser.
		imgUrls = ndb.getImgurl().trim();
		if (!"".equals(imgUrls)) {
			String[] images = imgUrls.split(",");
			if (images.length > 0) {
				imgUrl = images[0];
			}
		}
		imageLoader.get(imgUrl, listener);

		name = ndb.getName();
		title = ndb.getSpecName();
		tvname.setText(ndb.getName());
		tvguige.setText(ndb.getGuiGe());
		tvdanwei.setText(ndb.getUnit());
		tvshanghuname.setText(ndb.getDpname());
		tvcontent.setText(ndb.getContent());
		tvaddress.setText(ndb.getDsaddress());
		tvkucun.setText("库 存:" + ndb.getStock());
		// Price is shown as "¥" followed by the value's default string form.
		tvprice.setText("¥" + String.valueOf(ndb.getNewPrice()));
		tvaddress.setText(ndb.getAddress());
		tvaddress.setOnClickListener(this);

		strDate = ndb.getStrDate();
		if (StringUtil.isNotEmpty(strDate)) {
			time.setText(strDate);
		}

		movestock = ndb.getMoveStock();
		// The label follows movestock: 2 reads "撤销推荐" (withdraw), anything else "推荐产品"
		// (recommend).
		if (movestock == 2) {
			yuyue.setText("撤销推荐");
		} else {
			yuyue.setText("推荐产品");
		}

	}

	private void showPop() {
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "",
					-1, 3);
		}
		mPopBottomSelectRegist.show(yuyue);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_buy_now:
			// The same button opens the withdraw confirmation or the terms dialog, depending on
			// movestock.
			if (movestock == 2) {
				showDialogAgree();
			} else {
				showDialog();
			}
			break;
		case R.id.tv_address:
			// Both coordinates must be non-zero before the map opens; Dsxpoint is passed as
			// longitude and Dsypoint as latitude.
			if (bean.getDsxpoint() != 0.0 && bean.getDsypoint() != 0.0) {
				intent = new Intent();
				intent.setClass(XiashuchangpingListDetailActivity.this,
						MapActivity.class);
				intent.putExtra("CURLONG", bean.getDsxpoint());
				intent.putExtra("CURLAT", bean.getDsypoint());
				intent.putExtra("ISSHOWSHOPMAP", true);
				startActivity(intent);
			} else {
				ToastUtil.show(XiashuchangpingListDetailActivity.this,
						"暂无位置信息！");
			}
			break;
		case R.id.detail_top_img:
			intent = new Intent();
			intent.setClass(XiashuchangpingListDetailActivity.this,
					ImageBrowseActivity.class);
			// The full comma-separated list is passed, not just the shown first image.
			intent.putExtra("image_urls", imgUrls);
			startActivity(intent);
			break;
		case R.id.main_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Confirms withdrawing the recommendation; "是" calls initData, which sends operator 2 while
	 * movestock is 2.
	 */
	private void showDialogAgree() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")// 设置对话框标题
				.setMessage("是否撤销推荐该产品！")// 设置显示的内容
				.setNegativeButton("否", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						})
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								initData();
							}
						}).create();
		dialog.show();
	}

	/**
	 * Shows the recommendation terms in a WebView with JavaScript enabled, placed as the dialog's
	 * custom view. "同意" calls initData and then dismisses; "取消" only dismisses.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("举荐须知")
				.create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						initData();

						dialog.dismiss();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		LayoutInflater inflater = LayoutInflater
				.from(XiashuchangpingListDetailActivity.this);
		View view = inflater.inflate(R.layout.item_policy, null);
		tView = (WebView) view.findViewById(R.id.webView1);

		WebSettings webSettings = tView.getSettings();
		// 设置背景色透明
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		webSettings.setJavaScriptEnabled(true); // support js

		tView.loadUrl("http://app.shop.example/page/baojianxieyi.html");

		dialog.setView(view);
		dialog.show();
	}

	/**
	 * Posts the current brandId with operator 2 to withdraw or 1 to recommend. The choice depends
	 * on movestock from the last load, so a product must have been loaded first.
	 */
	public void initData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productId", brandId);
		if (movestock == 2) {
			reMap.put("operator", 2);
		} else {
			reMap.put("operator", 1);
		}

		LlJsonHttp request = new LlJsonHttp(XiashuchangpingListDetailActivity.this,
				Request.Method.POST, "lizhang/RecomendProductServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(response);
							// 操作成功
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(
										XiashuchangpingListDetailActivity.this, desc);
								
								// Reloading updates movestock, so the next tap chooses the
								// opposite operation.
								onResume();
							} else {
								// A failure shows the server's "desc"; if "desc" is missing, the
								// exception is only printed.
								String desc = jsonObject.getString("desc");
								ToastUtil.show(
										XiashuchangpingListDetailActivity.this, desc);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(XiashuchangpingListDetailActivity.this,
								"网络错误!");
					}

				});

		// Tags the request "tag" in the queue, so it can be cancelled by that tag.
		request.setTag("tag");
		rq.add(request);
	}

}
