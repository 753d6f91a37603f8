/*
 * Shows the details of one finished order. The order id arrives as the "dingDanId" intent extra,
 * and XiangQingData posts it to OrderDetailsServlet. A successful reply is parsed by Gson into a
 * MyXfBean, which initUi copies into fields and views. The request runs in onCreate and again on
 * every onResume, and a single LoadingDialog is shown before each request and dismissed on each
 * reply path. The bind, lookup and btn_dashang buttons get their listeners only after data
 * arrives, so their click handlers can rely on bean being set.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.solnerio.app.bean.MyPinglun;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.order.SaomaActivity;
import com.solnerio.app.shop.order.SuyuanmaActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YiWanJieXiangQingActivity extends Activity implements
		View.OnClickListener {
	// 返回
	Button backBtn;
	ImageView img;
	TextView topName, tv_name_xf_supply, totleprice, price, nums, shouhuoren,
			tv_address, peisong, bianhao, start, jiesuantime;
	LinearLayout ll_peisong;

	// 订单编号
	private long id;
	// 打电话
	private Button phone;
	// 手机号
	private String mobile;
	// 支付方式
	TextView zhifufangshi;
	// 优惠
	TextView isyouhui;
	private Button btn_dashang;
	// 实付金额
	TextView shifujine;
	// 应付金额
	TextView yingfujine;
	// 节省金额
	TextView jieshengjine;
	// 预约时间
	TextView yuyuetime;
	// 结算时间
	TextView tv_time;
	// 折扣
	TextView zhekou;
	// 积分
	TextView jifen;
	// 代金券
	TextView daijinquan;
	// 图片url
	String imgUrl;
	// 门店名字
	String name;
	// 会员价
	Double huiYuanPrice;
	// 代金券
	Double DaiJinQuan;
	// 实付
	String ShiFu;
	// 应付
	String YingFu;
	// 节省
	String JieSheng;
	// 积分
	Double JiFen;
	// 折扣
	Double ZheKou;
	// 门店价格
	Double MenDianPrice;
	// 结算时间
	String JieSuanTime;
	// 预约时间
	String YuYueTime;
	// 结算方式
	int JieSuanType;
	// 数量
	int Num;
	// 订单id
	long dingDanId;
	// 是否使用了代金券
	long isUseDaiJinQuan;
	// 是否评论过
	int iscomment;
	MyPinglun mypinglun;
	LinearLayout pinglun_linear;
	TextView ping_tv, name_tv, content_tv, reply_tv, time_tv, cheping_tv;
	Button pingjia;
	ImageView zhao_iv1, zhao_iv2;
	MyXfBean bean;
	// 溯源码
	private String sudicode;

	private Button suyuanma;

	private Button bangma;

	/**
	 * 卡号
	 */
	private long cardId;

	protected ImageLoader imageLoader = null;

	private RequestQueue rq;

	private LoadingDialog mLoadingDialog;

	private ImageLoader.ImageListener listener;

	private ImageLoader.ImageListener zhaolistener1;
	private ImageLoader.ImageListener zhaolistener2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yiwanjie_activity);
		// The launching intent must carry extras. A missing "dingDanId" key yields 0, which is
		// then sent as the orderId and passed on to SaomaActivity.
		id = getIntent().getExtras().getLong("dingDanId");
		cardId = CommonUtil.getVipId(YiWanJieXiangQingActivity.this);

		topName = (TextView) findViewById(R.id.top_name);
		topName.setText("\u8ba2\u5355\u8be6\u60c5");
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);

		img = (ImageView) findViewById(R.id.img_xf_supply);
		tv_name_xf_supply = (TextView) findViewById(R.id.tv_name);
		totleprice = (TextView) findViewById(R.id.tv_totleprice);
		phone = (Button) findViewById(R.id.phone);
		// The phone button starts visible here, and onClick may hide it again when no mobile
		// number is known.
		phone.setVisibility(View.VISIBLE);
		phone.setOnClickListener(this);
		shouhuoren = (TextView) findViewById(R.id.shouhuoren);
		tv_address = (TextView) findViewById(R.id.tv_address);
		peisong = (TextView) findViewById(R.id.peisong);
		bianhao = (TextView) findViewById(R.id.bianhao);
		start = (TextView) findViewById(R.id.start);
		ll_peisong = (LinearLayout) findViewById(R.id.ll_peisong);
		price = (TextView) findViewById(R.id.tv_price);
		zhifufangshi = (TextView) findViewById(R.id.zhifufangshi);
		isyouhui = (TextView) findViewById(R.id.isyouhui);
		shifujine = (TextView) findViewById(R.id.shifujine);
		jieshengjine = (TextView) findViewById(R.id.jieshengjine);
		yuyuetime = (TextView) findViewById(R.id.time);
		tv_time = (TextView) findViewById(R.id.tv_time);
		nums = (TextView) findViewById(R.id.tv_num);

		// The ImageLoader uses the app-wide queue and VolleyHttp's image cache. listener writes
		// the loaded bitmap into img and shows default_loading both while loading and on failure.
		rq = VolleyHttp.getAppRequestQueue(this);
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		listener = ImageLoader.getImageListener(img,
				R.drawable.default_loading, R.drawable.default_loading);

		// This is the first load. onResume, which runs right after this, sends the same request
		// again.
		XiangQingData();

	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			this.finish();
		} else if (v.getId() == R.id.phone) {// 跳转到电话
			// mobile is filled only by initUi, so a tap before a successful load, or on an order
			// without a number, hides the button instead of dialing.
			if (StringUtil.isEmpty(mobile)) {
				phone.setVisibility(View.GONE);
			} else {
				dialog(mobile);
			}
		} else if (v.getId() == R.id.btn_bangma) {// 点击绑码
			// bean is non-null here because this button gets its listener only in initUi. The item
			// count is widened to long for the extra.
			Intent intent = new Intent();
			intent.setClass(YiWanJieXiangQingActivity.this,
					SaomaActivity.class);
			intent.putExtra("orderId", id);
			intent.putExtra("nums", (long) bean.getNums());
			startActivity(intent);
		} else if (v.getId() == R.id.btn_chama) {// 点击溯源码
			Intent intent = new Intent();
			intent.setClass(YiWanJieXiangQingActivity.this,
					SuyuanmaActivity.class);
			intent.putExtra("sudicode", sudicode);
			startActivity(intent);
		} else if (v.getId() == R.id.btn_dashang) {
			// The btn_dashang button only shows a fixed toast.
			ToastUtil.show(YiWanJieXiangQingActivity.this, "\u5373\u5c06\u5f00\u653e\uff0c\u656c\u8bf7\u671f\u5f85\uff01");
		}
	}

	/**
	 * Asks for confirmation before calling. The positive button fires ACTION_CALL with a "tel:"
	 * URI, which dials directly and is subject to Android's CALL_PHONE permission. The negative
	 * button does nothing beyond the dialog's default dismissal.
	 */
	public void dialog(final String mobile) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("\u662f\u5426\u7535\u8bdd\u8054\u7cfb\uff1f");
		builder.setMessage(mobile);

		builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + mobile));
				startActivity(intent);
			}
		});

		builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Besides following onCreate, this refreshes the order whenever the user comes back from
		// SaomaActivity, SuyuanmaActivity or the dialer.
		XiangQingData();
	}

	/**
	 * Posts {"orderId": id} to OrderDetailsServlet and, on success, stores the parsed MyXfBean in
	 * bean and renders it. Every outcome dismisses the loading dialog; parse failures and network
	 * errors also show a toast.
	 */
	private void XiangQingData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", id);

		// The dialog is created once and reused across reloads, so its title and its refusal of
		// outside taps are set only the first time.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("\u8ba2\u5355\u8be6\u60c5\u52a0\u8f7d\u4e2d");
			mLoadingDialog.setCanceledOnTouchOutside(false);
		}

		mLoadingDialog.show();

		// 网络请求
		LlJsonHttp request = new LlJsonHttp(YiWanJieXiangQingActivity.this,
				Request.Method.POST, "OrderDetailsServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("Yiwanjie+response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);

							// Only a "flat" value of 0 counts as success. A missing flag or any
							// other value just dismisses the dialog and leaves the screen as it
							// was.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								try {
									// bean is assigned before initUi, so the click handlers always
									// see the most recently loaded order.
									bean = VolleyHttp
											.getGson()
											.fromJson(
													jsonObject.getString("obj"),
													MyXfBean.class);

									initUi(bean);

									mLoadingDialog.dismiss();

								} catch (JsonSyntaxException e) {
									mLoadingDialog.dismiss();
									e.printStackTrace();
									ToastUtil.show(
											YiWanJieXiangQingActivity.this,
											R.string.data_parse_error);
								}
							} else {
								mLoadingDialog.dismiss();
							}
						} catch (JSONException e1) {
							mLoadingDialog.dismiss();
							e1.printStackTrace();
							ToastUtil.show(YiWanJieXiangQingActivity.this,
									R.string.data_parse_error);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(YiWanJieXiangQingActivity.this,
								"\u7f51\u7edc\u8bf7\u6c42\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5\uff01");
					}
				});
		rq.add(request);
	}

	/**
	 * Copies order values into fields and writes them into the views. Because it runs on every
	 * reload, it also re-finds the action buttons, re-attaches their listeners and recomputes
	 * which of them are visible.
	 */
	private void initUi(MyXfBean bean) {
		mobile = bean.getMobile();
		imgUrl = bean.getImgurl();
		name = bean.getName();
		huiYuanPrice = bean.getOrderallprice();
		DaiJinQuan = bean.getSocoupmoney();
		// The unit price is the order total divided by the item count. For example, a total of
		// 30.0 with 3 items gives 10.0, which price shows after its currency prefix.
		MenDianPrice = bean.getOrderallprice() / bean.getNums();
		JieSuanTime = bean.getJiesuantime();
		Num = bean.getNums();
		dingDanId = bean.getId();

		bianhao.setText(bean.getValidated());
		// The recipient line is written only when both name and phone are non-empty; otherwise the
		// layout's text stays.
		if (StringUtil.isNotEmpty(bean.getReceivename())
				&& StringUtil.isNotEmpty(bean.getReceivemobile())) {
			shouhuoren.setText(bean.getReceivename() + "  "
					+ bean.getReceivemobile());
		}

		if (StringUtil.isNotEmpty(bean.getCardaddress())) {
			tv_address.setText(bean.getCardaddress());
		}

		// isshift 4 and 3 show the delivery row with different labels, and 0 hides it. Any other
		// value leaves the row as the layout or an earlier load set it.
		if (bean.getIsshift() == 4) {
			ll_peisong.setVisibility(View.VISIBLE);
			peisong.setText("\u5feb\u9012\u514d\u90ae");
		}
		if (bean.getIsshift() == 3) {
			ll_peisong.setVisibility(View.VISIBLE);
			peisong.setText("\u9001\u8d27\u4e0a\u95e8");
		}
		if (bean.getIsshift() == 0) {
			ll_peisong.setVisibility(View.GONE);
		}

		sudicode = bean.getSudicode();

		// 点击绑码
		bangma = (Button) findViewById(R.id.btn_bangma);
		bangma.setOnClickListener(this);
		// The sudicode check below runs after this and sets the final state. When sudicode is
		// null, bangma is shown even for isshift 1.
		if (bean.getIsshift() == 1) {
			bangma.setVisibility(View.GONE);
		}
		// 点击溯源码
		suyuanma = (Button) findViewById(R.id.btn_chama);
		suyuanma.setOnClickListener(this);

		// 点击打赏
		btn_dashang = (Button) findViewById(R.id.btn_dashang);
		btn_dashang.setOnClickListener(this);

		// Exactly one of the two buttons ends up visible. A null sudicode shows the bind button;
		// any non-null value, even an empty string, shows the lookup button.
		if (sudicode == null) {
			suyuanma.setVisibility(View.GONE);
			bangma.setVisibility(View.VISIBLE);
			bangma.setOnClickListener(this);
		} else {
			bangma.setVisibility(View.GONE);
			suyuanma.setVisibility(View.VISIBLE);
			suyuanma.setOnClickListener(this);
		}

		JieSuanType = bean.getJiesuanfangshi();
		YuYueTime = bean.getYuyuetime();
		// Only the combination of isshift 3 and JieSuanType 1 gets this fixed label. Every other
		// pair goes through StringUtil.getJieSuanType.
		if (bean.getIsshift() == 3 && JieSuanType == 1) {
			zhifufangshi.setText("\u8d27\u5230\u4ed8\u6b3e");
		} else {
			zhifufangshi.setText(StringUtil.getJieSuanType(JieSuanType));
		}

		// The status line is always made visible with the same fixed text, whatever the bean
		// contains.
		start.setVisibility(View.VISIBLE);
		start.setText("\u8ba2\u5355\u5df2\u5b8c\u6210");

		tv_name_xf_supply.setText(name);
		totleprice.setText("\u5408\u8ba1:\u00a5" + huiYuanPrice);
		nums.setText("x" + String.valueOf(Num));
		price.setText("\u00a5" + MenDianPrice);
		yuyuetime.setText(YuYueTime);
		// A null JieSuanTime clears tv_time to an empty string.
		if (JieSuanTime != null) {
			tv_time.setText(JieSuanTime);
		} else {
			tv_time.setText("");
		}

		// The image is fetched asynchronously, and listener puts the result into img.
		imageLoader.get(bean.getImgurl(), listener);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Raises a static flag on the application object each time this screen leaves the
		// foreground.
		SolnerioApplication.isrefreshforxiaofeiwanjie = true;
	}
}
