/*
 * Shows the details of one complained order and its customer-service comment, and lets the member
 * submit a rating with text. onCreate binds the views and the rating radio group, then
 * XiangQingData posts the order id from the intent's "dingDanId" extra together with the card id.
 * When that reply's "flat" is 0, it parses "obj" into a MyXfBean, fills the order views in initUi
 * and only then calls pinglunData. That second request parses a KeFuPingLun, and initPinglunUi
 * chooses between the existing-comment panel and the comment form. The commit button sends the
 * rating and text through pingjia.
 */
package com.solnerio.app.wode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.KeFuPingLun;
import com.solnerio.app.bean.MyXfBean;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.MyFragment2;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ImageUtil;
import com.solnerio.app.util.ToastUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YiTouSuXiangQingActivity extends Activity implements
		View.OnClickListener {
	protected ImageLoader imageLoader = null;
	private RequestQueue rq;
	MyXfBean bean;
	/**
	 * Set once in onCreate from CommonUtil.getVipId and sent as "cardId" in every request this
	 * activity makes.
	 */
	private long cardId;
	ImageView img;
	Button backBtn;
	TextView topName, tv_name_xf_supply, huiyuanprice;
	String name, imgUrl;
	double huiYuanPrice, DaiJinQuan, JiFen, ZheKou;
	int MenDianPrice, Num, JieSuanType, IsUerDaiJinQuan;
	String YuYueTime, JieSuanTime, ShiFu;
	String YingFu, JieSheng;
	TextView jifen, kouchushangyu, yuyuetime, jiesuantime, daijinquan,
	 nums;
	TextView isyouhui, jieshengjine, jiesuanfangshi, price, shifujine,
	 yingfujine, zhekou;
	EditText editText;
	RadioGroup radioGroup1;
	Button pingjia, commit_btn;
	/**
	 * Filled by pinglunData from the server reply and read only by initPinglunUi, which runs right
	 * after it is set.
	 */
	KeFuPingLun keFuPingLun;
	/**
	 * Starts at 1, the value radio0 maps to, so a submission made before any radio change sends 1;
	 * the radio listener overwrites it and pingjia sends it as "appraise".
	 */
	int appraise = 1;
	private ImageLoader.ImageListener listener;
	// 评论内容
	private LinearLayout pinglun_linear;
	TextView ping_tv, content_tv, name_tv, time_tv, reply_tv;
	ImageView zhao_iv1, zhao_iv2;
	private ImageLoader.ImageListener zhaolistener1, zhaolistener2;

	// 总的评论内容
	private LinearLayout weipingjia_linear;
	RelativeLayout yipingjia_linear;
	TextView holdername, holdercontent, holderplTime;
	ImageView dengji;
	RatingBar holderratingBar;
	TextView holderpinglunjieguo; // 评价结果
	int complainresult; // 处理结果 0 会员爽约 1 卖方违约 2 双方不违约

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xf_yitousu_order);
		cardId = CommonUtil.getVipId(this);
		topName = (TextView) findViewById(R.id.top_name);
		topName.setText("订单详情");
		backBtn = (Button) findViewById(R.id.back_btn);
		backBtn.setOnClickListener(this);
		weipingjia_linear = (LinearLayout) findViewById(R.id.weipingjia_linear);
		yipingjia_linear = (RelativeLayout) findViewById(R.id.yipingjia_linear);
		img = (ImageView) findViewById(R.id.img_xf_supply);
		tv_name_xf_supply = (TextView) findViewById(R.id.tv_name_xf_supply);
		huiyuanprice = (TextView) findViewById(R.id.tv_date_xf_supply); // 订单金额
		jifen = (TextView) findViewById(R.id.jifen); // 红包
		kouchushangyu = (TextView) findViewById(R.id.kouchushangyu); // 客服与商家处理结果
		yuyuetime = (TextView) findViewById(R.id.yuyuetime); // 预约时间
		jiesuantime = (TextView) findViewById(R.id.jiesuantime); // 投诉时间

		editText = (EditText) findViewById(R.id.editText); // 编辑框
		nums = (TextView) findViewById(R.id.nums); // 数量
		daijinquan = (TextView) findViewById(R.id.daijinquan); // 卡券
		pingjia = (Button) findViewById(R.id.pingjia); // 评价
		pingjia.setOnClickListener(this);
		commit_btn = (Button) findViewById(R.id.commit_btn); // 提交
		commit_btn.setOnClickListener(this);
		// 获取网络请求
		rq = VolleyHttp.getAppRequestQueue(this);
		// 评价等级
		radioGroup1 = (RadioGroup) findViewById(R.id.radioGroup1);
		// Each checked id is tested separately; an id matching none of the three leaves appraise
		// at its previous value.
		radioGroup1
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup,
							int checked) {
						if (checked == R.id.radio0) {
							appraise = 1; // 好评
						}
						if (checked == R.id.radio1) {
							appraise = 2; // 中评
						}
						if (checked == R.id.radio2) {
							appraise = 3; // 差评
						}
					}
				});
		pinglun_linear = (LinearLayout) findViewById(R.id.pinglun_linear);
		ping_tv = (TextView) findViewById(R.id.ping_tv);
		content_tv = (TextView) findViewById(R.id.content_tv);
		name_tv = (TextView) findViewById(R.id.name_tv);
		time_tv = (TextView) findViewById(R.id.time_tv);
		reply_tv = (TextView) findViewById(R.id.reply_tv);
		zhao_iv1 = (ImageView) findViewById(R.id.zhao_iv1);
		zhao_iv2 = (ImageView) findViewById(R.id.zhao_iv2);

		holdername = (TextView) findViewById(R.id.tv_pl_name);
		holdercontent = (TextView) findViewById(R.id.tv_pl_cn);
		holderplTime = (TextView) findViewById(R.id.tv_pl_time);
		holderratingBar = (RatingBar) findViewById(R.id.ratingBar1);
		dengji = (ImageView) findViewById(R.id.jifen_iv);
		holderpinglunjieguo = (TextView) findViewById(R.id.pinglunjieguo);
		// Called last so that rq and every view that initUi and initPinglunUi write to are already
		// bound; the reply arrives later through the queue.
		XiangQingData();
	}

	@Override
	public void onClick(View view) {
		// The three ifs are independent, but each view id is distinct, so at most one branch runs
		// per click.
		if (view.getId() == R.id.back_btn) {
			finish();
		}
		// 评价
		if (view.getId() == R.id.pingjia) {
			Intent intent = new Intent(getApplicationContext(),
					TouSuPingJiaActivity.class);
			// The launching intent must carry extras; if the dingDanId key is absent, getLong
			// returns 0, which is then passed on to the rating screen.
			long ddid = getIntent().getExtras().getLong("dingDanId");
			Bundle bundle = new Bundle();
			bundle.putLong("dingDanId", ddid);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		// 提交
		if (view.getId() == R.id.commit_btn) {
			// Whitespace-only text is rejected here, though pingjia sends the untrimmed text.
			if (("").equals(editText.getText().toString().trim())) {
				ToastUtil.show(this, "请输入评价内容");
			} else {
				pingjia();
			}
		}
	}

	/**
	 * 给出评价
	 */
	private void pingjia() {
		// Read from the intent on each call, so this request and both loading requests share the
		// same order id.
		long ddid = getIntent().getExtras().getLong("dingDanId");
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", ddid);
		reMap.put("cardId", cardId);
		reMap.put("appraise", appraise);
		reMap.put("pjContxt", editText.getText().toString());
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"KeFuCommentServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// A missing flat, or any flat other than 0, takes the else branch and
							// toasts desc; if desc itself is missing, getString throws
							// JSONException, which the outer catch only logs.
							JSONObject jsonObj = new JSONObject(response);
							if (jsonObj != null && jsonObj.has("flat")
									&& jsonObj.getInt("flat") == 0) {
								try {
									// On success the screen is finished first, and the server's
									// desc is then toasted with this activity as context.
									finish();
									ToastUtil.show(YiTouSuXiangQingActivity.this,
											jsonObj.getString("desc"));
									// 评价完成
								} catch (Exception e) {
									e.printStackTrace();
									ToastUtil.show(YiTouSuXiangQingActivity.this,
											R.string.data_parse_error);
								}
							} else {
								ToastUtil.show(YiTouSuXiangQingActivity.this,
										jsonObj.getString("desc"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// The number shown is the error object's hashCode, not an HTTP status.
						ToastUtil.show(YiTouSuXiangQingActivity.this, "网络错误"
								+ error.hashCode());
					}
				});
		// The request runs on the shared queue; onResponse or onErrorResponse is called later, so
		// pingjia returns at once.
		rq.add(request);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void XiangQingData() {
		long ddid = getIntent().getExtras().getLong("dingDanId");
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", ddid);
		reMap.put("cardId", cardId);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"OrderDetailsDkfpjServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("response", response);
						try {
							// Only a flat equal to 0 is handled; any other flat, or a body that is
							// not a JSON object, leaves the screen as laid out with no message.
							JSONObject jsonObj = new JSONObject(response);
							if (jsonObj != null && jsonObj.has("flat")
									&& jsonObj.getInt("flat") == 0) {
								try {
									// obj is read as a string and parsed by the shared Gson into
									// MyXfBean; a JsonSyntaxException skips both initUi and
									// pinglunData and shows the parse-error toast.
									bean = VolleyHttp
											.getGson()
											.fromJson(
													jsonObj.getString("obj"),
													MyXfBean.class);
									initUi(bean);
									// The comment request is sent only after the order views are
									// filled, so a failed detail load never changes the comment
									// panels.
									pinglunData();
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									ToastUtil.show(
											YiTouSuXiangQingActivity.this,
											R.string.data_parse_error);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					// Network errors are ignored, leaving the views as the layout defines them.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		rq.add(request);
	}

	/**
	 * 获取投诉评论详情
	 */
	private void pinglunData() {
		long ddid = getIntent().getExtras().getLong("dingDanId");
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", ddid);
		reMap.put("cardId", cardId);
		// This request is given null as its error listener, so a failure is not reported on
		// screen.
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"KeFuHuiFuCommentServlet", reMap,
				new Response.Listener<String>() { // 获取评论信息
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							if (jsonObj != null && jsonObj.has("flat")
									&& jsonObj.getInt("flat") == 0) {
								try {
									keFuPingLun = VolleyHttp.getGson()
											.fromJson(jsonObj.getString("obj"),
													KeFuPingLun.class);
									initPinglunUi();
								} catch (JsonSyntaxException e) {
									e.printStackTrace();
									ToastUtil.show(
											YiTouSuXiangQingActivity.this,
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

	private void initUi(MyXfBean bean) {
		imgUrl = bean.getImgurl();
		name = bean.getName(); // 供应名称
		huiYuanPrice = bean.getNewprice(); // 价格
		// socoupmoney can be null and is then shown as 0.0, so the text reads "送代金券:0.0元".
		if (bean.getSocoupmoney() != null) {
			DaiJinQuan = bean.getSocoupmoney(); // 代金券
		} else {
			DaiJinQuan = 0.0;
		}
		Num = bean.getNums(); // 数量
		JiFen = bean.getSplitmoney1(); // 红包
		YuYueTime = bean.getCreatetime(); // 预约时间
		JieSuanTime = bean.getComplaintime(); // 投诉时间
		complainresult = bean.getComplainresult();// 0 会员爽约 1 卖方违约 2 双方不违约
		tv_name_xf_supply.setText(name); // 供应名称
		// The order amount is unit price times quantity, computed in BigDecimal built from the
		// double's decimal string: 0.1 and 3 give "0.3", where a double product would print
		// 0.30000000000000004; 12.5 and 3 give "37.5".
		huiyuanprice.setText("订单金额:¥" + BigDecimal.valueOf(huiYuanPrice)
				.multiply(BigDecimal.valueOf(Num)).toPlainString()); // 订单金额
		daijinquan.setText("送代金券:" + String.valueOf(DaiJinQuan) + "元"); // 代金券
		jifen.setText("送红包:" + String.valueOf(JiFen));
		nums.setText("数量:" + String.valueOf(Num));
		yuyuetime.setText("预约时间:" + YuYueTime); // 订单时间
		jiesuantime.setText("投诉时间:" + JieSuanTime);
		// Maps complainresult 0, 1 and 2 to the three result texts; any other value shows the
		// unprocessed text without the result prefix.
		if (complainresult == 0) {
			kouchushangyu.setText("处理结果:" + "会员爽约");
		} else if (complainresult == 1) {
			kouchushangyu.setText("处理结果:" + "卖方违约");
		} else if (complainresult == 2) {
			kouchushangyu.setText("处理结果:" + "双方不违约");
		} else {
			kouchushangyu.setText("暂未处理");
		}
		// A null image URL becomes an empty string and any other URL is trimmed before loading;
		// this rewrites the bean, while the imgUrl field keeps the untrimmed value read at the
		// top.
		if (bean.getImgurl() == null) {
			bean.setImgurl("");
		} else {
			bean.setImgurl(bean.getImgurl().trim());
		}
		ImageUtil.setImage(img, bean.getImgurl(), R.drawable.default_loading,
				R.drawable.default_loading);
	}

	/**
	 * Content that is null or blank after trimming means no comment yet, so the form panel is
	 * shown and the existing-comment panel hidden; otherwise the existing panel is filled and the
	 * form hidden.
	 */
	private void initPinglunUi() {
		// 第一次评论
		if (keFuPingLun.getContent() == null) {
			yipingjia_linear.setVisibility(View.GONE);
			weipingjia_linear.setVisibility(View.VISIBLE);
		} else if ("".equals(keFuPingLun.getContent().trim())) {
			yipingjia_linear.setVisibility(View.GONE);
			weipingjia_linear.setVisibility(View.VISIBLE);
		} else {
			yipingjia_linear.setVisibility(View.VISIBLE);
			weipingjia_linear.setVisibility(View.GONE);
			holdername.setText(keFuPingLun.getCardname());
			holdercontent.setText(keFuPingLun.getContent());
			holderplTime.setText(keFuPingLun.getCommentTime());
			MyFragment2.setHYGrade(dengji, keFuPingLun.getDengji());
			// Appraise values 1 and 2 give good and neutral; every other value, including 3 from
			// the radio group, is shown as negative.
			if (keFuPingLun.getAppraise() == 1) {
				holderpinglunjieguo.setText("对客服评价：" + "[好评]");
			} else if (keFuPingLun.getAppraise() == 2) {
				holderpinglunjieguo.setText("对客服评价：" + "[中评]");
			} else
				holderpinglunjieguo.setText("对客服评价：" + "[差评]");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Set on every pause, including when this activity finishes or opens the rating screen.
		SolnerioApplication.isrefreshforxiaofeitousu = true;
	}

}
