/*
 * Shows the details of one product and lets the visitor call the seller, open the shop on a map,
 * play a video or go on to order it. onCreate reads the launching intent's extras, sizes the
 * header to a 4:3 box, binds the views and posts the product request. On a flat 0 reply the parsed
 * NearLifeDetailBean goes into both the static bean and detailBean, and initUi fills the page.
 * Clicks then read the static bean, which onResume resets to this instance's detailBean because
 * every instance of the activity shares that field.
 */
package com.solnerio.app.firstapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.solnerio.app.shop.chainstore.Pingpaishiping;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.PopBottomSelectRegist;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShengbianPinpaiDetailActivity extends Activity implements View.OnClickListener {
	private ImageView topImg;
	private String imgUrls;
	private String imgUrl = "";
	protected ImageLoader imageLoader = null;
	private ImageLoader.ImageListener listener;
	ProgressLinearLayout layout = null;
	private Button phone;
	private Button backButton;
	/**
	 * Shared by all instances; the map, phone, video and order actions read this field, so it
	 * holds the product most recently loaded by any instance.
	 */
	public static NearLifeDetailBean bean;
	/**
	 * This instance's own product, null until the request succeeds; onResume copies it back into
	 * the static bean.
	 */
	private NearLifeDetailBean detailBean;
	private RequestQueue rq;
	private long brandId;
	private long cardId;
	private TextView tvname;
	private TextView tvdanwei;
	private TextView tvprice;
	private TextView tvkucun;
	private TextView textView60;
	private TextView tv_pinpai;
	private String name;
	private String title;
	private TextView tvguige;
	private TextView tvcontent;
	private TextView tvshanghuname;
	private RelativeLayout rl_pinpai;
	private TextView tvaddress;
	private TextView videourl;
	private TextView time;
	private Button yuyue;
	private long hwId;
	private long jmid;
	private long productid;
	private String time1;
	private String time2;
	private String time3;
	private String time4;
	private String data;
	private String scheme;
	private long funcid;
	private int flag;
	private int making;
	private int increasenum;
	private String strtime;
	private String strDate;
	private double returnvoucher;
	private boolean canYuyue = true;
	private PopBottomSelectRegist mPopBottomSelectRegist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.linlifenxiangdetai);
		rq = VolleyHttp.getAppRequestQueue(this);
		brandId = getIntent().getLongExtra("id", 0);
		flag=getIntent().getIntExtra("flag", 0);
		cardId = CommonUtil.getVipId(this);
		funcid = getIntent().getLongExtra("funcid", 0);
		hwId = getIntent().getLongExtra("hwId", 0);
		jmid = getIntent().getLongExtra("jmid", 0);
		// The only extra sent to the server; a missing extra gives 0.
		productid = getIntent().getLongExtra("productid", 0);
		// Read from the "money" extra and forwarded as "returnvoucher" to the order screen.
		returnvoucher = getIntent().getDoubleExtra("money", 0);
		making = getIntent().getIntExtra("making", 0);
		scheme = getIntent().getScheme();
		data=getIntent().getDataString();
		increasenum = getIntent().getIntExtra("increasenum", 0);
		((TextView) findViewById(R.id.main_title_tv)).setText("商品详情");
		phone = (Button) findViewById(R.id.phone);
		phone.setVisibility(View.VISIBLE);
		backButton = (Button) findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		layout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// 显示进度条
		layout.showProgress();
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View framelayout = (View) findViewById(R.id.framelayout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) framelayout.getLayoutParams();
		// Multiplying before dividing keeps the integer result exact, e.g. width 1080 gives 3240 /
		// 4 = 810 px high.
		lp.height = width * 3 / 4;
		framelayout.setLayoutParams(lp);
		framelayout.requestLayout();
		topImg = (ImageView) findViewById(R.id.detail_top_img);
		topImg.setOnClickListener(this);
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		listener = ImageLoader.getImageListener(topImg, R.drawable.default_loading, R.drawable.default_loading);
		tvname = (TextView) findViewById(R.id.prod_name);
		tvprice = (TextView) findViewById(R.id.tv_price);
		tvkucun = (TextView) findViewById(R.id.tv_kucun);
		// With flag 1 the stock row stays hidden even though initUi still sets its text.
		if (flag==1) {
			tvkucun.setVisibility(View.GONE);
		}
		tvguige = (TextView) findViewById(R.id.tv_guige);
		textView60 = (TextView) findViewById(R.id.textView60);
		textView60.setText("全国统一零售价:");
		tvdanwei = (TextView) findViewById(R.id.tv_danwei);
		tvcontent = (TextView) findViewById(R.id.tv_content);
		tvshanghuname = (TextView) findViewById(R.id.tv_shanghuname);
		tvaddress = (TextView) findViewById(R.id.tv_address);
		time = (TextView) findViewById(R.id.tv_time);
		yuyue = (Button) findViewById(R.id.btn_buy_now);
		yuyue.setOnClickListener(this);

		loadNearLifeDetail();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (detailBean != null) {
			bean = detailBean;
		}
		// A value of 1 in ShopSP shows the payment dialog; resetting it to -1 right after keeps
		// the dialog from showing again on later resumes.
		if (ShopSP.getCood(this) == 1) {
			setCood();
			ShopSP.setCood(this, -1);
		}
	}

	private void setCood() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setCancelable(false).setMessage("订单支付成功。")
				.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}

	/**
	 * Posts productId to jmstore/PLSXQServlet through the app-wide queue; Volley runs both
	 * listeners on the main thread, so they can touch views directly.
	 */
	private void loadNearLifeDetail() {
		Map<String, Object> reMap = new HashMap<>();
		reMap.put("productId", productid);
		LlJsonHttp request = new LlJsonHttp(this.getApplicationContext(), Request.Method.POST,
				"jmstore/PLSXQServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						layout.showContent();
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A reply without "flat" only hides the spinner, with no toast; flat 0
							// parses "obj", and any other value shows the failure toast.
							if (jsonObject.has("flat")) {
								int flat = jsonObject.getInt("flat");
								if (flat == 0) {
									try {
										bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"),
												NearLifeDetailBean.class);
										detailBean = bean;
										initUi(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
										ToastUtil.show(ShengbianPinpaiDetailActivity.this, R.string.data_parse_error);
									}
								} else {
									ToastUtil.show(ShengbianPinpaiDetailActivity.this, "获取商品详情失败！");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(ShengbianPinpaiDetailActivity.this, R.string.data_parse_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						layout.showContent();
						ToastUtil.show(ShengbianPinpaiDetailActivity.this, "网络请求异常！");
					}
				});
		rq.add(request);
	}

	@SuppressLint("NewApi")
	private void initUi(NearLifeDetailBean ndb) {
		layout.showContent();
		imgUrls = ndb.getImgurl().trim();
		if (!"".equals(imgUrls)) {
			// imgUrls is a comma-separated list: "a.jpg,b.jpg" puts a.jpg in the header, and the
			// whole list goes to ImageBrowseActivity when the header is tapped. If the list is
			// empty, imgUrl keeps its earlier value.
			String[] images = imgUrls.split(",");
			if (images.length > 0) {
				imgUrl = images[0];
			}
		}
		// The listener shows default_loading both while the image loads and when it fails.
		imageLoader.get(imgUrl, listener);
		name = ndb.getName();
		title = ndb.getSpecName();
		tvname.setText(ndb.getName());
		tvguige.setText(ndb.getGuiGe());
		tvdanwei.setText(ndb.getUnit());
		tvshanghuname.setText(ndb.getJmdName());
		tvcontent.setText(ndb.getCon());
		tvaddress.setText(ndb.getJmdAddress());
		rl_pinpai = (RelativeLayout) findViewById(R.id.rl_pinpai);
		tv_pinpai = (TextView) findViewById(R.id.tv_pinpai);
		if (StringUtil.isNotEmpty(ndb.getPinPai())) {
			tv_pinpai.setText(ndb.getPinPai());
		} else {
			// The brand row is removed when the product has no brand name.
			rl_pinpai.setVisibility(View.GONE);
		}
		tvkucun.setText("库 存:" + ndb.getStock());
		// E.g. a price of 12.5 and the unit 瓶 give "¥12.5/瓶".
		tvprice.setText("¥" + String.valueOf(ndb.getPrice()) + "/" + ndb.getUnit());
		tvaddress.setText(ndb.getJmdAddress());
		// The address and phone listeners are set only here, so those views ignore taps until a
		// product has loaded.
		tvaddress.setOnClickListener(this);
		phone.setOnClickListener(this);
		videourl = (TextView) findViewById(R.id.video);
		// The video row is shown and made clickable only when the product has a video URL.
		if (StringUtil.isNotEmpty(ndb.getVideourl())) {
			videourl.setVisibility(View.VISIBLE);
			videourl.setOnClickListener(this);
		} else {
			videourl.setVisibility(View.GONE);
		}
	}

	/**
	 * Turns the current time into minutes of the day and tests it against strtime, a
	 * comma-separated list of "HH:mm-HH:mm" ranges with both ends included. E.g.
	 * "08:00-12:00,14:00-20:00" at 13:30 gives 810, which lies outside both 480–720 and 840–1200,
	 * so the buy button is greyed out, made unclickable and relabelled. An entry without "-" or
	 * ":" throws an ArrayIndexOutOfBoundsException, and one with non-numeric parts throws a
	 * NumberFormatException.
	 */
	private void panduanshijian() {
		boolean istime = false;
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int minuteOfDay = hour * 60 + minute;
		String time = strtime;
		int size = time.split(",").length;
		String[] strtime = time.split(",");
		for (int i = 0; i < size; i++) {
			String time1 = strtime[i];
			String[] time2 = time1.split("-");
			String starttime = time2[0];
			String[] start0 = starttime.split(":");
			int startHour = Integer.parseInt(start0[0]);
			int startMinute = Integer.parseInt(start0[1]);
			String endtime = time2[1];
			String[] start1 = endtime.split(":");
			int endHour = Integer.parseInt(start1[0]);
			int endMinute = Integer.parseInt(start1[1]);
			int start = startHour * 60 + startMinute;
			int end = endHour * 60 + endMinute;
			if (minuteOfDay >= start && minuteOfDay <= end) {
				istime = true;
			}
		}
		if (!istime) {
			yuyue.setText("店铺已打烊");
			yuyue.setClickable(false);
			yuyue.setBackgroundColor(Color.parseColor("#b9b9b9"));
		}
	}

	private void showPop() {
		// The popup is built on first use and then reused, anchored to the buy button.
		if (mPopBottomSelectRegist == null) {
			mPopBottomSelectRegist = new PopBottomSelectRegist(ShengbianPinpaiDetailActivity.this, "", -1, 3);
		}
		mPopBottomSelectRegist.show(yuyue);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.main_back_btn:
			finish();
			break;
		case R.id.btn_buy_now:
			// The member id is read again on each tap, so a login made after this screen opened is
			// taken into account.
			if(CommonUtil.getVipId(this)<=0){
				showPop();
			}else{
				gotoYuyue();
			}
			break;
		case R.id.detail_top_img:
			Intent in = new Intent();
			in.setClass(this, ImageBrowseActivity.class);
			in.putExtra("image_urls", imgUrls);
			startActivity(in);
			break;
		case R.id.tv_address:
			// The map opens only when both coordinates are non-zero; a 0 in either one shows the
			// no-location toast.
			if (bean.getLongitude() != 0 && bean.getLatitude() != 0) {
				Intent intent = new Intent();
				intent.setClass(this, MapActivity.class);
				intent.putExtra("CURLONG", bean.getLongitude());
				intent.putExtra("CURLAT", bean.getLatitude());
				intent.putExtra("ISSHOWSHOPMAP", true);
				startActivity(intent);
			} else {
				ToastUtil.show(this, "暂无位置信息！");
			}
			break;
		case R.id.phone:
			phone();
			break;
		case R.id.video:
			Intent intent1 = new Intent();
			intent1.setClass(this, Pingpaishiping.class);
			intent1.putExtra("videourl", bean.getVideourl());
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation with the seller's number as the message; the positive button dials it
	 * at once through ACTION_CALL, which needs the CALL_PHONE permission.
	 */
	private void phone() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
		builder.setTitle("是否电话联系卖家？");
		builder.setMessage(bean.getMobile());

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getMobile()));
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

	/**
	 * Hands the static bean (as a Serializable), hwId and the voucher amount to the order screen.
	 */
	private void gotoYuyue() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), ShengbianPinpaiXiadanActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bean", bean);
		intent.putExtra("hwId", hwId);
		intent.putExtras(bundle);
		intent.putExtra("returnvoucher", returnvoucher);
		startActivity(intent);
	}
}
