/*
 * Loads one shop order by the "id" intent extra from shop/LizhangFindOrderList and fills the
 * order-detail screen. If the order carries a buyer comment, it also shows that comment and lets
 * the shop give the member a score, which is posted to shop/LizhangCommentRet. Control runs
 * onCreate, then findViewSetOn, then getDateFromlastActivity, then getPingJia; its response fills
 * detail and pj and calls upDatePingJiaView, which goes on to setPingJia and setMyReply when the
 * data calls for them. The views, URLs and objects bound during that rendering (rBar0, tvReply,
 * commentImgUrl, mobile, pj) are what the later click handlers read, so those handlers only work
 * once the response has been rendered.
 */
package com.solnerio.app.shop.jimai;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.PingJia;
import com.solnerio.app.firstapp.MyFragment2;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.order.ShopEPingJuBaoActivity;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImagePop;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单详情：显示买家评价，并可对会员评分。
 */
public class LizhangReplyActivity extends Activity implements View.OnClickListener {

	
	private LoadingDialog mLoadingDialog;
	/**
	 * Prefix placed before the card price in the price field filled by upDatePingJiaView.
	 */
	private final String yenSymbol = "\uffe5";
	private final String YUAN = "元";

	/**
	 * Indexed by a 1-based appraise value minus one, so appraise 1..3 selects entries 0..2; for
	 * example appraise 3 picks index 2. Used both for the buyer's rating and for the reply rating.
	 */
	private final String[] PING_JIA = { "[好评]", "[中评]", "[差评]" };
	private ImageView imgDengji;
	private ImageView imgPingLun01;
	private ImageView imgPingLun02;

	private RatingBar rBar0;
	/**
	 * Built in findViewSetOn over the shared request queue and image cache, and used for the
	 * product image and the comment images.
	 */
	private ImageLoader imageLoader = null;
	
	/**
	 * Parsed from the response "obj"; every field shown by upDatePingJiaView comes from here.
	 */
	private LizhangOrderDetail detail;
	/**
	 * Parsed from obj.plcomment only when detail.getIscomment() is 1; submitReply reads its
	 * comment id.
	 */
	private PingJia pj;
	
	/**
	 * Comma-split URLs of the buyer's comment images; the image clicks read index 0 and 1, and
	 * listeners are attached only for entries that exist.
	 */
	private String[] commentImgUrl;

	/**
	 * Defaults to 0 when the extra is absent; sent as "orderid" and passed on to the report screen
	 * under the same "id" key.
	 */
	private long orderId;

	private RequestQueue rq;
	private TextView tvReply;

	private LinearLayout llViewNotReply;
	private int chlappraise=1;// 会员评价
	/**
	 * Set only when the order has a non-empty mobile; shown in the dial dialog and used to build
	 * the tel: URI.
	 */
	private String mobile;
	private ImagePop imgPop;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		setContentView(R.layout.activity_lizhang_reply);
		// Read before the request is built, because getPingJia and the report intent both use it.
		orderId = getIntent().getLongExtra("id", 0);
		findViewSetOn();
		// Finishes at once when the intent has no extras at all; otherwise it starts the order
		// request.
		getDateFromlastActivity();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("订单详情");
		// The queue must exist before imageLoader is built and before getPingJia adds its request.
		rq = VolleyHttp.getAppRequestQueue(this);
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());

		mLoadingDialog = new LoadingDialog(this);
		mLoadingDialog.setTitle("获取订单信息");
		// Stays visible until either callback of getPingJia dismisses it.
		mLoadingDialog.show();

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		 
		case R.id.shop_title_back:
			finish();
			break;

		// This listener is attached only by upDatePingJiaView, and only when a mobile number is
		// present.
		case R.id.imageView2:// 点击弹出拨号页面
			dialog();
			break;

		case R.id.TextView01:// e评举报
			Intent in = new Intent();
			in.setClass(this, ShopEPingJuBaoActivity.class);
			in.putExtra("id", orderId);
			startActivity(in);
			break;

		case R.id.pa_bu_send:// 商家回复
			submitReply();
			break;

		// Attached only when commentImgUrl has one or two entries, so index 0 exists here.
		case R.id.img_pinglun_01:
			imgPop = new ImagePop(this, rq, commentImgUrl[0]);
			imgPop.show(imgPingLun01);
			break;

		// Attached only when commentImgUrl has exactly two entries.
		case R.id.img_pinglun_02:
			imgPop = new ImagePop(this, rq, commentImgUrl[1]);
			imgPop.show(imgPingLun02);
			break;
			
		default:
			break;
		}
	}

	public void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("是否电话联系买家？");
		builder.setMessage(mobile);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + mobile));
				// The call starts only if CALL_PHONE is already granted; otherwise pressing OK
				// does nothing, since no permission request is made here.
				if (ActivityCompat.checkSelfPermission(LizhangReplyActivity.this, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
					startActivity(intent);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();

	}

	private void getDateFromlastActivity() {
		Bundle bundle = this.getIntent().getExtras();

		if (bundle == null)
		{
			finish();
		} else {
			getPingJia();
		}
	}

	/**
	 * 获取评价内容
	 */
	private void getPingJia() {
		// orderid selects the order; type is sent as 2.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderid", orderId);
		reMap.put("type", 2);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/LizhangFindOrderList", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);

							// Success means "flat" is present and equals 0; any other reply shows
							// the server's "desc" text as a toast.
							if (jsonObject.has("flat") && 0 == jsonObject.getInt("flat")) {// 请求成功

								try {
									detail = VolleyHttp.getGson()
											.fromJson(
													jsonObject.getString("obj"),
													LizhangOrderDetail.class);
									
									
									// plcomment is read by reparsing the same obj string, and only
									// when iscomment equals 1.
									if(detail.getIscomment()==1)
									{
										 pj = VolleyHttp
										.getGson()
										.fromJson(new JSONObject(jsonObject.getString("obj")).getString("plcomment"),PingJia.class);
									}
									
									upDatePingJiaView();
								} catch (JsonSyntaxException e1) {
									e1.printStackTrace();
								}
								

							} else {
								ToastUtil
										.show(LizhangReplyActivity.this,jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(LizhangReplyActivity.this, "网络错误");
					}

				});
		rq.add(request);

	}

	private void submitReply() {

		// The rating is truncated to an int, so 2.5 stars are sent as 2, and 0.5 becomes 0 and is
		// rejected below.
		int curlev0 = (int) rBar0.getRating();

		if (curlev0 == 0) {
			ToastUtil
					.show(LizhangReplyActivity.this, "评分不能为0");
		} else {
			mLoadingDialog.setTitle("提交中");
			mLoadingDialog.show();

			Map<String, Object> reMap = new HashMap<String, Object>();
			// Uses the comment id from pj, which setPingJia has already rendered, since this
			// button's listener is attached there.
			reMap.put("commentid", pj.getCommentid());
			reMap.put("scorecard", curlev0);
			reMap.put("type", 1);
			LlJsonHttp request = new LlJsonHttp(this, Method.POST,
					"shop/LizhangCommentRet", reMap, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							mLoadingDialog.dismiss();
							try {
								Log.e("response", response);
								JSONObject jsonObject = new JSONObject(response);
								// Same success test as getPingJia; either way the server's "desc"
								// text is shown.
								if (null != jsonObject && jsonObject.has("flat") && 0 == jsonObject.getInt("flat")) {// Server存入成功
									ToastUtil
											.show(LizhangReplyActivity.this, jsonObject.getString("desc"));
									// After success the screen matches the already-scored state
									// set in setPingJia.
									findViewById(R.id.pa_bu_send).setVisibility(View.GONE);
									tvReply.setText("对会员的评分");
									rBar0.setEnabled(false);
								} else {
									ToastUtil
											.show(LizhangReplyActivity.this,
													jsonObject.getString("desc"));
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							mLoadingDialog.dismiss();
							ToastUtil.show(LizhangReplyActivity.this, "网络错误");
						}
					});
			rq.add(request);
		}
	}

	protected void upDatePingJiaView() {
		TextView tvHuiyuanPrice = (TextView) findViewById(R.id.item_tv_cardprice);
		TextView tvProductName = (TextView) findViewById(R.id.textView1);
		tvProductName.setText(detail.getName());
		// The card price is shown per unit here; the totals below multiply it by the quantity.
		tvHuiyuanPrice.setText(yenSymbol + detail.getCardprice());

		ImageView iv = (ImageView) findViewById(R.id.imageView1);
		ImageLoader.ImageListener imageListener = ImageLoader
				.getImageListener(iv, R.drawable.default_loading,
						R.drawable.default_loading);
		imageLoader.get(detail.getImgurl(), imageListener);

		TextView tvNum = (TextView) findViewById(R.id.item_tv_stock);
		TextView tvCpMoney = (TextView) findViewById(R.id.item_tv_money);

		TextView tvCuxiaoprice = (TextView) findViewById(R.id.item_tv_cuxiaoprice);// 送红包
		TextView tvZhekou = (TextView) findViewById(R.id.tv_zhekou);// 折扣
		TextView tvMendianjia = (TextView) findViewById(R.id.tv_mendian_jia);// 零售价格
		TextView tvBenChiShiYong = (TextView) findViewById(R.id.tv_benchishiyong);// 本次使用代金券
		TextView tvShiFu = (TextView) findViewById(R.id.tv_shifujine);// 实付金额
		TextView tvYingFuJinE = (TextView) findViewById(R.id.tv_yingfujinge);// 应付金额

		TextView tvJieSuanFangShi = (TextView) findViewById(R.id.tv_jiesuanfangshi);// 结算
		TextView tvYuYueShiJian = (TextView) findViewById(R.id.tv_yuyueshijian);// 预约时间
		TextView tvTouSuShijian = (TextView) findViewById(R.id.tv_tousushijian);// 结算时间
		TextView tvDingDanBianHao = (TextView) findViewById(R.id.tv_dingdanbianhao);// 订单编号
		TextView tvReturnRules = (TextView) findViewById(R.id.tv_return_rules);// 退货规则

		tvNum.setText(String.valueOf(detail.getNums()));

		// 现金券、代金券
		int isyouhui = detail.getIsyouhui();
		double cpMoney = detail.getCpmoney();
		double socoupmoney = detail.getSocoupmoney();
		tvCuxiaoprice.setText("送红包:" + detail.getSplitmoney1() + "元");

		double daijin = 0;

		// When isyouhui is 0 no coupon was used on this order: the coupon given (socoupmoney) is
		// shown and 0 is deducted. Otherwise the coupon given shows 0 and cpMoney is shown as used
		// and deducted.
		if (isyouhui == 0) {
			tvCpMoney.setText("送代金券:" + socoupmoney + "元");
			tvBenChiShiYong.setText("本次使用代金券：0.0元");
			daijin = 0;
		} else {
			tvCpMoney.setText("送代金券:0元");
			tvBenChiShiYong.setText("本次使用代金券：" + cpMoney + "元");
			daijin = cpMoney;
		}

		tvZhekou.setText("折扣：" + detail.getZhekou() + "折");
		tvMendianjia.setText("零售价：￥" + detail.getMendianprice() + "元");
		// Amount due is the card price times the quantity; for example 30.0 × 2 = 60.0.
		tvYingFuJinE.setText("应付金额：￥" + (detail.getCardprice() * detail.getNums())
				+ "元");
		// Amount paid is the amount due minus daijin; with isyouhui nonzero and cpMoney 10.0, 60.0
		// gives 50.0.
		tvShiFu.setText("实付金额：" + ((detail.getCardprice() * detail.getNums()) - daijin)
				+ "元");

		tvJieSuanFangShi.setText("结算方式："
				+ StringUtil.getJieSuanType(detail.getJiesuanfangshi()));
		tvYuYueShiJian.setText("预约时间：" + detail.getYuyuetime());
		if (detail.getJiesuantime() == null) {
			// INVISIBLE keeps the row's space, unlike the address and return-rule rows, which use
			// GONE.
			tvTouSuShijian.setVisibility(View.INVISIBLE);
		} else {
			tvTouSuShijian.setText("结算时间：" + detail.getJiesuantime());
		}
		tvDingDanBianHao.setText("订单编号：" + detail.getValidated());

		// 地址
		String cardaddress = detail.getCardaddress();
		TextView tvAddress = (TextView) findViewById(R.id.tv_address);
		// A blank address (null or only spaces) hides the row instead of showing an empty label.
		if (cardaddress == null || "".equals(cardaddress.trim())) {
			tvAddress.setVisibility(View.GONE);
		} else {
			tvAddress.setText("收货地址：" + cardaddress);
		}

		// 初始化拨号
		if (!StringUtil.isEmpty(detail.getMobile())) {
			mobile = detail.getMobile();
			findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
			findViewById(R.id.imageView2).setOnClickListener(this);
		} else {
			findViewById(R.id.imageView2).setVisibility(View.GONE);
		}

		// 退货规则
		if (StringUtil.isEmpty(detail.getReturnrules())) {
			tvReturnRules.setVisibility(View.GONE);
		} else {
			tvReturnRules.setText("退货规则" + detail.getReturnrules());
		}

		// When iscomment is 0 every comment-related block is hidden and pj is never read. Any
		// other value goes to setPingJia, which reads pj.
		if (detail.getIscomment() == 0) {
			findViewById(R.id.view_pj_0).setVisibility(View.GONE);
			findViewById(R.id.view_pj_3).setVisibility(View.GONE);
			findViewById(R.id.view_pj_4).setVisibility(View.GONE);
			findViewById(R.id.view_not_reply).setVisibility(View.GONE);
		} else {

			setPingJia();
		}

	}

	private void setPingJia() {
		TextView tvPinJia = (TextView) findViewById(R.id.textView2);
		// Assumes pj.getAppraise() is 1 to 3; see PING_JIA.
		tvPinJia.setText(PING_JIA[pj.getAppraise() - 1]);

		imgDengji = (ImageView) findViewById(R.id.imageView4);

		TextView tvPingJiaContent = (TextView) findViewById(R.id.textView4);
		tvPingJiaContent.setText(pj.getContent());

		// The report link is handled only for a bad review (appraise 3), and is hidden when ishost
		// is 2.
		if (pj.getAppraise() == 3) {// 差评
			TextView tvEPinTousu = (TextView) findViewById(R.id.TextView01);
			if (pj.getIshost() == 2) {// 隐藏
				tvEPinTousu.setVisibility(View.INVISIBLE);
			} else {// 显示
				tvEPinTousu.setVisibility(View.VISIBLE);
				tvEPinTousu.setOnClickListener(this);
			}
		}
		// The grade icon comes from the locally stored VIP value, not from the order data.
		MyFragment2.setHYGrade(imgDengji, ShopSP.getVIP(this));

		imgPingLun01 = (ImageView) findViewById(R.id.img_pinglun_01);
		imgPingLun02 = (ImageView) findViewById(R.id.img_pinglun_02);

		if (pj.getCommUrl() != null && !"".equals(pj.getCommUrl().trim())) {

			// Java's split drops trailing empty strings, so "a," gives one URL, while "a,b" gives
			// two.
			commentImgUrl = pj.getCommUrl().split(",");
			if (commentImgUrl.length == 1) {

				ImageLoader.ImageListener imageListener = ImageLoader
						.getImageListener(imgPingLun01,
								R.drawable.default_loading,
								R.drawable.default_loading);
				imageLoader.get(commentImgUrl[0], imageListener);
				imgPingLun01.setOnClickListener(this);

			} else if (commentImgUrl.length == 2) {

				ImageLoader.ImageListener imageListener = ImageLoader
						.getImageListener(imgPingLun01,
								R.drawable.default_loading,
								R.drawable.default_loading);
				imageLoader.get(commentImgUrl[0], imageListener);

				ImageLoader.ImageListener imageListener02 = ImageLoader
						.getImageListener(imgPingLun02,
								R.drawable.default_loading,
								R.drawable.default_loading);
				imageLoader.get(commentImgUrl[1], imageListener02);

				imgPingLun02.setOnClickListener(this);
				imgPingLun01.setOnClickListener(this);
				
				
			} else {
				// Three or more URLs hide both image slots rather than showing the first two.
				imgPingLun01.setVisibility(View.GONE);
				imgPingLun02.setVisibility(View.GONE);
			}

		} else {
			imgPingLun01.setVisibility(View.GONE);
			imgPingLun02.setVisibility(View.GONE);

		}

		RatingBar ratingBarTaiDu = (RatingBar) findViewById(R.id.grade);
		ratingBarTaiDu.setRating(pj.getDescription());

		RatingBar ratingBarTaiDu1 = (RatingBar) findViewById(R.id.RatingBar01);
		ratingBarTaiDu1.setRating(pj.getLzscore());

		TextView tvName = (TextView) findViewById(R.id.textView8);
		tvName.setText(pj.getNicheng());// 昵称
		TextView tvTime = (TextView) findViewById(R.id.textView7);
		tvTime.setText(pj.getCommentTime());// 评价时间

		String replyContent = pj.getReplyContent();
		Log.e("replyContent", replyContent + "**");
		llViewNotReply = (LinearLayout) findViewById(R.id.view_not_reply);
		tvReply = (TextView) findViewById(R.id.tv_reply);
		rBar0 = (RatingBar) findViewById(R.id.ratingBar1);
		
		// A positive lzcardscore means the member was already scored: the score is shown read-only
		// and the send button is hidden. Otherwise the send button is wired to submitReply.
		if(pj.getLzcardscore()>0)
		{
			tvReply.setText("对会员的评分");
			rBar0.setRating(pj.getLzcardscore());
			rBar0.setEnabled(false);
			
			findViewById(R.id.pa_bu_send).setVisibility(View.GONE);

		}
		else
		{
			findViewById(R.id.pa_bu_send).setOnClickListener(this);	
		}
		
		
		// The shop's reply block is shown only when the reply text is non-blank.
		if (replyContent != null && !"".equals(replyContent.trim())) {
			setMyReply();
		}

	}

	private void setMyReply() {
		TextView tvTitle = (TextView) findViewById(R.id.tv_reply_title);
		TextView tvChlappraise = (TextView) findViewById(R.id.tv_reply_chlappraise);
		TextView tvContent = (TextView) findViewById(R.id.tv_reply_content);
		tvTitle.setVisibility(View.VISIBLE);
		tvChlappraise.setVisibility(View.VISIBLE);
		tvContent.setVisibility(View.VISIBLE);

		// chlappraise uses the same 1 to 3 mapping onto PING_JIA as the buyer's appraise.
		tvChlappraise.setText(PING_JIA[pj.getChlappraise() - 1]);
		tvContent.setText(pj.getReplyContent());
		
		
	}

}
