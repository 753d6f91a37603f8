/*
 * Shows one product's detail: the product id comes either from the data string of a URI that
 * launched the screen or from the "CURPRODUCTID" extra. Each onResume posts it to
 * "ProductDetailServlet", and a reply with flat == 0 is parsed into the static bean. initUi then
 * fills the views and runs panduanshijian, which compares the current minute of the day with the
 * "HH:mm-HH:mm" ranges in strDate to enable or grey out the order button. Click handlers, the call
 * dialog and gotoYuyue all read that static bean. gotoYuyue checks the hours again at tap time and
 * picks one of two order screens by getMark().
 */
package com.solnerio.app.firstapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.solnerio.app.util.MyUUID;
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

/**
 * 附近服务详情页面
 *
 */
public class LinlifenxiangDetailActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Shared app queue used both by the detail request and by the ImageLoader built in onCreate.
	 */
	private RequestQueue rq;
	ProgressLinearLayout layout = null;
	private TextView tvname, tvaddress, tvprice, tvkucun, tvshanghuname;
	private Button yuyue;
	private CharSequence yuyueText;
	private Drawable yuyueBg;
	private String imgUrl = "";
	protected ImageLoader imageLoader = null;
	private ImageView topImg;
	private String strDate;
	private TextView time;
	private TextView videourl;
	private long brandId;
	private int flag;
	private long cardId;
	private RelativeLayout rl_pinpai;
	private TextView tv_pinpai;
	private TextView tvdanwei, tvguige, tvcontent;
	/**
	 * Static, so every successful response replaces it; the click handlers, the phone dialog and
	 * the order screens all read or send this one instance.
	 */
	public static NearLifeDetailBean bean;
	private Button phone;
	private ImageLoader.ImageListener listener;
	private Button backButton;
	private String imgUrls;
	private boolean canYuyue = true;
	private String scheme; // 协议的协议名
	private String data; // 呼起APP的数据，含id
	/**
	 * Read from the "money" extra and forwarded as "returnvoucher" only to the order screen used
	 * when getMark() is not 2.
	 */
	private double returnvoucher;
	/**
	 * Copied into the bean's brandinviteid just before the mark == 2 order screen is opened.
	 */
	private long funcid;
	private int making;
	private String name;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.linlifenxiangdetai);
		rq = VolleyHttp.getAppRequestQueue(this);
		brandId = getIntent().getLongExtra("id", 0);
		// A flag of 1 hides the stock row.
		flag = getIntent().getIntExtra("flag", 0);
		cardId = CommonUtil.getVipId(this);
		funcid = getIntent().getLongExtra("funcid", 0);
		returnvoucher = getIntent().getDoubleExtra("money", 0);
		making = getIntent().getIntExtra("making", 0);
		// A non-null scheme means a URI opened this screen, and loadNearLifeDetail then reads the
		// id from the data string.
		scheme = getIntent().getScheme();
		data = getIntent().getDataString();
		TextView tv_title = (TextView) findViewById(R.id.main_title_tv);
		tv_title.setText("商品详情");
		phone=(Button)findViewById(R.id.phone);
		phone.setVisibility(View.VISIBLE);
		backButton = (Button) findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		layout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// Only initUi switches to the content view, so an error or a reply whose flat is not 0
		// leaves the progress view showing.
		layout.showProgress();
		// 顶部图片高度按屏宽的3/4
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View framelayout = findViewById(R.id.framelayout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) framelayout
				.getLayoutParams();
		// The top image frame height is 3/4 of the screen width, e.g. a width of 1080 gives 810.
		lp.height = width * 3 / 4;
		framelayout.setLayoutParams(lp);
		framelayout.requestLayout();
		
		topImg = (ImageView) findViewById(R.id.detail_top_img);
		topImg.setOnClickListener(this);
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		// The listener shows default_loading both while the image loads and when it fails.
		listener = ImageLoader.getImageListener(topImg,
				R.drawable.default_loading, R.drawable.default_loading);
		tvname = (TextView) findViewById(R.id.prod_name);
		tvprice = (TextView) findViewById(R.id.tv_price);
		tvkucun = (TextView) findViewById(R.id.tv_kucun);
		if (flag == 1) {
			tvkucun.setVisibility(View.GONE);
		}
		tvguige = (TextView) findViewById(R.id.tv_guige);
		tvdanwei = (TextView) findViewById(R.id.tv_danwei);
		tvcontent = (TextView) findViewById(R.id.tv_content);
		tvshanghuname = (TextView) findViewById(R.id.tv_shanghuname);
		tvaddress = (TextView) findViewById(R.id.tv_address);
		time = (TextView) findViewById(R.id.tv_time);
		yuyue = (Button) findViewById(R.id.btn_buy_now);
		yuyue.setOnClickListener(this);
		// The original label and background are saved so panduanshijian can restore them after an
		// earlier load switched the button to its closed look.
		yuyueText = yuyue.getText();
		yuyueBg = yuyue.getBackground();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so coming back from an order screen refetches the stock and the
		// opening-hours state.
		loadNearLifeDetail();

	}

	private void loadNearLifeDetail() {
		Long id = -1L;
		// 跳转呼起APP
		if (scheme != null && !"".equals(scheme.trim())) {
			String[] idstr = data.split("=");
			try {
				id = Long.parseLong(idstr[1].split("&")[0]);
			} catch (RuntimeException e) {
				id = -1L;
			}
			if (id == null || "".equals(id)) {
				id = -1L;
			}
		} else {
			
			// A missing extra yields -1, which leads to the error toast below.
			id = getIntent().getLongExtra("CURPRODUCTID", -1);
		}

		if (id == -1L) {

			ToastUtil.show(this, "商品ID有误！");
		} else {
			Map<String, Object> reMap = new HashMap<String, Object>();
			// The product id, the device id and the member id (0 or less when not logged in) form
			// the POST body.
			reMap.put("productId", id);
			reMap.put("imei", MyUUID.getMyUUID(this));
			reMap.put("cId", CommonUtil.getVipId(this));
			LlJsonHttp requst = new LlJsonHttp(getApplicationContext(), Request.Method.POST,
					"ProductDetailServlet", reMap, new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							Log.e("response", response);

							try {

								JSONObject jsonObject = new JSONObject(response);
								// Replies without flat == 0 are ignored with no message.
								if (jsonObject.has("flat")
										&& jsonObject.getInt("flat") == 0) {
									try {
										// "obj" holds the product JSON, which Gson maps; the
										// static bean is assigned before initUi uses it.
										bean = VolleyHttp
												.getGson()
												.fromJson(
														jsonObject.getString("obj"),
														NearLifeDetailBean.class);
										initUi(bean);
									} catch (JsonSyntaxException e) {
										e.printStackTrace();
										ToastUtil.show(
												LinlifenxiangDetailActivity.this,
												R.string.data_parse_error);
									}

								}

							} catch (JSONException e) {
								e.printStackTrace();

							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							ToastUtil.show(
									LinlifenxiangDetailActivity.this,
									"网络请求异常！");
						}
					});
			rq.add(requst);
		}
	}

	@SuppressLint("NewApi")
	private void initUi(NearLifeDetailBean ndb) {
		layout.showContent();
		// Image URLs are comma-separated: "a.jpg,b.jpg" puts a.jpg in the top image, while the
		// whole string goes to the image browser. When the string is empty, imgUrl keeps its
		// previous value.
		imgUrls=ndb.getImgurl().trim();
		if(!"".equals(imgUrls)){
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
		rl_pinpai = (RelativeLayout) findViewById(R.id.rl_pinpai);
		tv_pinpai = (TextView) findViewById(R.id.tv_pinpai);
		if (StringUtil.isNotEmpty(ndb.getPinPai())) {
			tv_pinpai.setText(ndb.getPinPai());
		} else {
			rl_pinpai.setVisibility(View.GONE);
		}
		tvkucun.setText("库 存:" + ndb.getStock());
		// For a newPrice of 12.5 and a unit of "kg" this shows "¥12.5/kg".
		tvprice.setText("¥"
				+ String.valueOf(ndb.getNewPrice() )
				+ "/" + ndb.getUnit());

		// Replaces the getDsaddress text set above; tapping the address opens the map.
		tvaddress.setText(ndb.getAddress());
		tvaddress.setOnClickListener(this);
		strDate = ndb.getStrDate();
		if (StringUtil.isNotEmpty(strDate)) {
			time.setText(strDate);
		}

		// Attached only after data arrives, so the dialog always has a loaded bean to read the
		// mobile number from.
		phone.setOnClickListener(this);
		
		videourl = (TextView) findViewById(R.id.video);
		// The video link is shown and clickable only when the video URL is non-empty.
		if (StringUtil.isNotEmpty(ndb.getVideourl())) {

			videourl.setVisibility(View.VISIBLE);
			videourl.setOnClickListener(this);
		} else {

			videourl.setVisibility(View.GONE);
		}
		// This runs after the time text is set and returns early when getStrDate() is empty.
		panduanshijian();
		
	}

	// 判断时间确定是否谢了订单
		private void panduanshijian() {
		// Example: strDate "08:00-12:00 14:00-20:30" gives ranges 480–720 and 840–1230, so at
		// 15:10 (910) the merchant counts as open. Both ends are inclusive, and a range whose end
		// is earlier than its start never matches. Each space-separated part must be "H:M-H:M", or
		// parseInt or the array indexing throws.
		boolean istime = false;
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int minuteOfDay = hour * 60 + minute;
		String time = bean.getStrDate();
		if (!StringUtil.isNotEmpty(time)) {
			return;
		}
		int size = time.split(" ").length;
		String[] strtime = time.split(" ");
		for (int i = 0; i < size; i++) {
			String time1 = strtime[i];
			String[] time2 = time1.split("-");
			String starttime = time2[0];
			String[] start0 = starttime.split(":");
			int a = Integer.parseInt(start0[0]);
			int b = Integer.parseInt(start0[1]);
			String endtime = time2[1];
			String[] start1 = endtime.split(":");
			int c = Integer.parseInt(start1[0]);
			int d = Integer.parseInt(start1[1]);
			int start = a * 60 + b;
			int end = c * 60 + d;
			if (minuteOfDay >= start && minuteOfDay <= end) {
				istime = true;

			}

		}
		// When closed, the label, clickability and background are all replaced. The else branch
		// restores the saved ones, because a later reload in onResume may find the shop open
		// again.
		if (!istime) {
			yuyue.setText("商户已打烊");
			yuyue.setClickable(false);
			yuyue.setBackgroundColor(Color.parseColor("#b9b9b9"));
		} else {
			yuyue.setText(yuyueText);
			yuyue.setClickable(true);
			yuyue.setBackgroundDrawable(yuyueBg);
		}
	}
	private PopBottomSelectRegist mPopBottomSelectRegist;
	/**
	 * 弹出登录框
	 */
	private void showPop() {
		if (mPopBottomSelectRegist == null) {
			// Built once on first use and reused on later taps.
			mPopBottomSelectRegist = new PopBottomSelectRegist(this, "", -1L, 3L);
		}
		mPopBottomSelectRegist.show(yuyue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_buy_now:
			// A member id of 0 or less counts as not logged in, so the login popup is shown
			// instead of ordering.
			if (CommonUtil.getVipId(this) <= 0) {
				showPop();
			} else {
				if (canYuyue) {
					gotoYuyue();
				} else {
					ToastUtil.show(this, "该里长已于" + bean.getPreworkendtime()
							+ "时打烊！");
				}
			}
			break;
		case R.id.video:
			Intent intent1 = new Intent();
			intent1.setClass(this, Pingpaishiping.class);
			intent1.putExtra("videourl", bean.getVideourl());
			this.startActivity(intent1);
			break;
		case R.id.tv_address:
			// A zero in either coordinate counts as no location; dsxpoint is sent as CURLONG and
			// dsypoint as CURLAT.
			if (bean.getDsxpoint() != 0 && bean.getDsypoint() != 0) {
				Intent intent = new Intent();
				intent.setClass(this, MapActivity.class);
				intent.putExtra("CURLONG", bean.getDsxpoint());
				intent.putExtra("CURLAT", bean.getDsypoint());
				intent.putExtra("ISSHOWSHOPMAP", true);
				startActivity(intent);

			} else {
				ToastUtil.show(this, "暂无位置信息！");
			}
			break;
		case R.id.detail_top_img:
			Intent in = new Intent();
			in.setClass(this, ImageBrowseActivity.class);
			// Passes the whole comma-separated list, not only the first image shown on screen.
			in.putExtra("image_urls",imgUrls);
			startActivity(in);
			break;
		case R.id.phone:
			phone();
			break;
		case R.id.main_back_btn:
			finish();
		}
	}

	//打电话的对话框
	private void phone() {
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系卖家？");
		builder.setMessage(bean.getMobile());
		//点击确定按钮执行的事件
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//打电话
				Intent intent=new Intent("android.intent.action.CALL",Uri.parse("tel:"+bean.getMobile()));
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
	 * 营业时间内跳转下单
	 */
	private void gotoYuyue() {
		
		// The opening-hours check is repeated at tap time because the clock may have crossed a
		// closing time since panduanshijian ran.
		boolean istime = false;

		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);

		int minuteOfDay = hour * 60 + minute;
		String time = bean.getStrDate();
		int size = time.split(" ").length;
		String[] strtime = time.split(" ");
		for (int i = 0; i < size; i++) {
			String time1 = strtime[i];
			String[] time2 = time1.split("-");

			String starttime = time2[0];
			String[] start0 = starttime.split(":");
			int a = Integer.parseInt(start0[0]);
			int b = Integer.parseInt(start0[1]);
			String endtime = time2[1];
			String[] start1 = endtime.split(":");
			int c = Integer.parseInt(start1[0]);
			int d = Integer.parseInt(start1[1]);
			int start = a * 60 + b;
			int end = c * 60 + d;

			if (minuteOfDay >= start && minuteOfDay <= end) {
				istime = true;

			}

		}
		if (istime) {
			// A mark of 2 opens the Zhiying order screen with funcid and making. Any other mark
			// opens the regular order screen with returnvoucher.
			if (bean.getMark() == 2) {
				Intent intent = new Intent();
				intent.setClass(this,
						LinlinFenxiangZhiyingXiadanActivity.class);
				Bundle b = new Bundle();
				// This changes the shared static bean itself before it is serialized into the
				// Bundle.
				bean.setBrandinviteid(funcid);
				b.putSerializable("bean", bean);
				b.putInt("making", making);
				intent.putExtras(b);
				startActivity(intent);
			} else {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(),
						LinlinFenxiangXiadanActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("bean", bean);
				intent.putExtras(b);
				intent.putExtra("returnvoucher", returnvoucher);
				startActivity(intent);
			}
		} else {
			ToastUtil.show(this, "该商户已打烊！");
		}

	}

}
