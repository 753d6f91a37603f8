/*
 * Shows one order and the buyer's comment on it from the shop side, and lets the shop post a reply
 * with its own rating. onCreate reads the Order passed as "bean", fills the product name and
 * price, then posts its orderId to OrderDetailsServlet. The response fills the order details and
 * supplies the comment, isshift and the buyer's mobile, after which upDatePingJiaView draws the
 * comment. If the comment has no reply yet, the reply form is wired up and submitReply posts to
 * EchoCommitServlet; on success the local comment is updated and setMyReply replaces the form with
 * the reply text. The request queue, image loader and loading dialog are shared fields, so they
 * must exist before any request, and the comment must be parsed before it is drawn.
 */
package com.solnerio.app.shop.order;

import android.Manifest;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.Order;
import com.solnerio.app.bean.PingJia;
import com.solnerio.app.firstapp.MyFragment2;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImagePop;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopEvaluateReplyActivity extends Activity implements View.OnClickListener {

	/**
	 * Created in getDateFromlastActivity and reused for both the order load and the reply submit;
	 * every success and error callback dismisses it.
	 */
	private LoadingDialog mLoadingDialog;
	// 网络请求队列
	private RequestQueue rq;

	/**
	 * Order received through the "bean" extra; its orderId keys every server request.
	 */
	private Order order;
	/**
	 * Comment parsed from the order detail's "plcomment"; its id becomes commentId when replying,
	 * and its reply fields are overwritten locally after a successful submit.
	 */
	private PingJia pJ;
	// 会员等级
	private ImageView imgDengji;
	private final String yenSymbol = "￥";
	private final String YUAN = "元";
	/**
	 * Indexed by a rating value minus one, so 1 gives "[好评]" and 3 gives "[差评]"; ratings outside
	 * 1..3 have no entry.
	 */
	private final String[] PING_JIA = { "[好评]", "[中评]", "[差评]" };
	private ImageLoader imageLoader = null;

	private LinearLayout llViewNotReply;

	private EditText editContent;

	/**
	 * Bound only in upDatePingJiaView when the comment has no reply yet, which is also the only
	 * place their click listeners are set.
	 */
	private CheckBox cb1, cb2, cb3;
	/**
	 * The shop's own rating, 1 to 3, sent with the reply; it starts at 1 and changes only when a
	 * check box is clicked.
	 */
	private int chlappraise = 1;

	private ImageView imgPingLun01, imgPingLun02;
	/**
	 * Comment image URLs split from commUrl; click listeners are registered only for indexes that
	 * exist.
	 */
	private String[] commentImgUrl;

	private String mobile;
	/**
	 * Set from "isshift" in upDateView before upDatePingJiaView reads it to choose which score the
	 * first rating bar shows.
	 */
	private int isShift;
	private ImagePop imgPop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shop_evaluate_reply);
		findViewSetOn();

		// Needs the views from setContentView; it finishes the activity when no extras were
		// passed.
		getDateFromlastActivity();
	}

	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.shop_title_tv)).setText("评价");
	}

	@Override
	public void onClick(View v) {
		// Each non-back case fires only after its listener is registered in upDatePingJiaView,
		// upDateView or setMyReply's form path, so the fields those cases use are already set.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.checkBox1:			
			chlappraise = 1;
			setCheckBox();
			break;
			
		case R.id.imageView2:			
			dialog();
			break;
		case R.id.TextView01:	
			Intent in=new Intent();
			// The complaint screen receives the order id under the key "id".
			in.setClass(ShopEvaluateReplyActivity.this,ShopEPingJuBaoActivity.class);
			in.putExtra("id", order.getOrderId());
			startActivity(in);
			break;
		case R.id.checkBox2:			
			chlappraise = 2;
			setCheckBox();
			break;
		case R.id.pa_bu_send:			
			submitReply();
			break;
		case R.id.img_pinglun_01:
			// The listener on the first image is set for one or two URLs, so index 0 exists here.
			imgPop=new ImagePop(this, rq, commentImgUrl[0] );
			imgPop.show(imgPingLun01);
			break;	
		case R.id.img_pinglun_02:
			// This listener is set only when commUrl split into exactly two URLs.
			imgPop=new ImagePop(this, rq, commentImgUrl[1] );
			imgPop.show(imgPingLun02);
			break;
		case R.id.checkBox3:			
			chlappraise = 3;
			setCheckBox();
			break;
		default:
			break;

		}
	}

	 
	/**
	 * Shows the buyer's mobile and, on confirm, dials it directly with ACTION_CALL.
	 */
	public void dialog() { 
		AlertDialog.Builder builder = new AlertDialog.Builder(this); 
		builder.setTitle ("是否电话联系买家？"); 
		builder.setMessage(mobile); 
		builder.setPositiveButton ("确定" , new DialogInterface.OnClickListener() { 
		    public void onClick(DialogInterface dialog , int which) { 
		    	
		    	Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+mobile));
		    	// The call starts only if CALL_PHONE is already granted; otherwise confirming does
		    	// nothing, since no permission request is made here.
		    	if (ActivityCompat.checkSelfPermission(ShopEvaluateReplyActivity.this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) { 
		    		startActivity(intent); 
		    	} 
		    	
		    } 
		}); 
		builder.setNegativeButton ( "取消" , new DialogInterface.OnClickListener() { 
		    public void onClick(DialogInterface dialog , int which) { 
		    } 
		}); 
		builder.create().show(); 
		} 
	/**
	 * Makes the three check boxes act like a radio group: all are cleared, then the one matching
	 * chlappraise is checked; any value outside 1..3 leaves all unchecked.
	 */
	private void setCheckBox() {
		cb1.setChecked(false);
		cb2.setChecked(false);
		cb3.setChecked(false);
		switch (chlappraise) {
		case 1:			 
			cb1.setChecked(true);
			break;
		case 2:		 
			cb2.setChecked(true);
			break;
		case 3:		 
			cb3.setChecked(true);
			break;	 
		default:
			break;
		}
	}
	/**
	 * 从前一个Activity取得order
	 */
	private void getDateFromlastActivity() {
		Bundle bundle = this.getIntent().getExtras();

		// Without extras there is no order, so the screen closes; everything else sits in the else
		// branch.
		if (bundle == null) {
			this.finish();
		} else {
			order = (Order) bundle.getSerializable("bean");

			TextView tvHuiyuanPrice = (TextView) findViewById(R.id.item_tv_cardprice);
			TextView tvProductName = (TextView) findViewById(R.id.textView1);
			tvProductName.setText(order.getSpecName());
			tvHuiyuanPrice.setText(yenSymbol + order.getNewprice());

			// The queue is created here, before getDateFromNet and every image load that depends
			// on it.
			rq = VolleyHttp.getAppRequestQueue(this);
			// 初始化图片加载 开启缓存
			imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
			// 显示加载圈
			mLoadingDialog = new LoadingDialog(this);
			mLoadingDialog.setTitle("获取订单信息");
			// Shown before the order request starts and dismissed by whichever callback of
			// getDateFromNet runs.
			mLoadingDialog.show();
			// 加载图片
			ImageView iv = (ImageView) findViewById(R.id.imageView1);
			// 获得ImageListener对象
			ImageListener il = ImageLoader.getImageListener(iv,
					R.drawable.default_loading, R.drawable.default_loading);
			// 加载图片
			if (StringUtil.isNotEmpty(order.getImgurl())) {
				// An empty image URL falls through to the placeholder drawable instead of a
				// request.
				imageLoader.get(order.getImgurl(), il);
			} else {
				iv.setImageResource(R.drawable.default_loading);
			}

			getDateFromNet();
		}
	}

	// 获取评价数据
	private void getPingJia() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", order.getOrderId());
		LlJsonHttp request = new LlJsonHttp(this, Method.GET,
				"shop/OrderCommitServlet", reMap,

				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();

						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject == null
									|| !jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {
								ToastUtil.show(ShopEvaluateReplyActivity.this,
										jsonObject.getString("desc"));
							} else {

								try {
									pJ = VolleyHttp.getGson().fromJson(
											jsonObject.getString("obj"),
											PingJia.class);

									upDatePingJiaView();

								} catch (JsonSyntaxException e) {
								}

							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopEvaluateReplyActivity.this, "网络错误");

					}
				});
		rq.add(request);
	}

	/**
	 * Reachable only through pa_bu_send, which is wired only when the comment had no reply, so
	 * editContent, pJ and the check boxes are already bound.
	 */
	private void submitReply() {
		final String content = editContent.getEditableText().toString();
		// 判断输入内容合法性
		if (content == null || "".equals(content)) {
			ToastUtil.show(this, "请先输入您的评论内容");
			return;
		}

		mLoadingDialog.setTitle("回复提交中");
		mLoadingDialog.show();

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("commentId", pJ.getId());
		reMap.put("commContent", content);
		reMap.put("chlappraise", chlappraise);
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"shop/EchoCommitServlet", reMap,

				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();

						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Success needs a "flat" key equal to 0; any other value shows the
							// server's "desc", and a missing "desc" throws into the catch below.
							if (jsonObject == null
									|| !jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {
								ToastUtil.show(ShopEvaluateReplyActivity.this,
										jsonObject.getString("desc"));
							} else {
								ToastUtil.show(ShopEvaluateReplyActivity.this,
										jsonObject.getString("desc"));
								// Copies the submitted reply into the local comment so setMyReply
								// can show it without reloading from the server.
								pJ.setReplyContent(content);
								pJ.setChlappraise(chlappraise);
								setMyReply();

							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopEvaluateReplyActivity.this, "网络错误");

					}
				});
		rq.add(request);
	}

	/**
	 * 评价更新界面视图
	 */
	protected void upDatePingJiaView() {
		// 评论
		TextView tvPinJia = (TextView) findViewById(R.id.textView2);
		// Example: appraise 2 maps to PING_JIA[1], "[中评]".
		tvPinJia.setText(PING_JIA[pJ.getAppraise()-1]);
		// 等级
		imgDengji = (ImageView) findViewById(R.id.imageView4);
		TextView tvPingJiaContent = (TextView) findViewById(R.id.textView4);


		tvPingJiaContent.setText(pJ.getContent());	
		// The complaint link is handled only for the lowest rating (3) and is hidden when ishost
		// is 2; otherwise it becomes clickable.
		if(pJ.getAppraise()==3){
			TextView tvEPinTousu=(TextView)findViewById(R.id.TextView01);
			if(pJ.getIshost()==2){
				tvEPinTousu.setVisibility(View.INVISIBLE);
			}else{
				tvEPinTousu.setVisibility(View.VISIBLE);
				tvEPinTousu.setOnClickListener(this);
			}
		}


		// The grade icon comes from the VIP level stored locally by ShopSP, not from the comment.
		MyFragment2.setHYGrade(imgDengji, ShopSP.getVIP(this));

		// 评论图片

		imgPingLun01 = (ImageView) findViewById(R.id.img_pinglun_01);
		imgPingLun02 = (ImageView) findViewById(R.id.img_pinglun_02);
		if (!StringUtil.isEmpty(pJ.getCommUrl())) {
			// Example: "a.jpg,b.jpg" gives two URLs and both images load; "a.jpg," gives one,
			// since split drops trailing empty strings; three or more hide both images.
			commentImgUrl = pJ.getCommUrl().split(",");  
			if (commentImgUrl.length==1) { 
				ImageListener il = ImageLoader.getImageListener(imgPingLun01,
						R.drawable.default_loading, R.drawable.default_loading);
				imageLoader.get(commentImgUrl[0], il);
				imgPingLun01.setOnClickListener(this);
			} else if (commentImgUrl.length==2) {
				ImageListener il = ImageLoader.getImageListener(imgPingLun01,
						R.drawable.default_loading, R.drawable.default_loading);
				imageLoader.get(commentImgUrl[0], il);
				ImageListener il2 = ImageLoader.getImageListener(imgPingLun02,
						R.drawable.default_loading, R.drawable.default_loading);
				imageLoader.get(commentImgUrl[1], il2);
				imgPingLun02.setOnClickListener(this);
				imgPingLun01.setOnClickListener(this);
			} else {
				imgPingLun01.setVisibility(View.GONE);
				imgPingLun02.setVisibility(View.GONE);
			}
		} else {
			imgPingLun01.setVisibility(View.GONE);
			imgPingLun02.setVisibility(View.GONE);
		}

		RatingBar ratingBarTaiDu = (RatingBar) findViewById(R.id.grade);

		// isshift 2 shows lzscore; any other value shows fwattitude, and 3 also hides the ll_jifen
		// block.
		if (isShift == 2) {
			ratingBarTaiDu.setRating(pJ.getLzscore());
		} else {
			if(isShift==3){
				findViewById(R.id.ll_jifen).setVisibility(View.INVISIBLE);
			}
			ratingBarTaiDu.setRating(pJ.getFwattitude());
		}

		RatingBar ratingBarTaiDu1 = (RatingBar) findViewById(R.id.RatingBar01);

		ratingBarTaiDu1.setRating(pJ.getDescription());

		TextView tvName = (TextView) findViewById(R.id.textView8);
		tvName.setText(pJ.getNicheng());
		TextView tvTime = (TextView) findViewById(R.id.textView7);
		tvTime.setText(pJ.getCommentTime());

		/**
		 * 评论回复
		 * */

		String replyContent = pJ.getReplyContent();
		Log.e("replyContent", replyContent + "**");
		// A null or whitespace-only reply counts as unreplied, so the reply form is bound;
		// otherwise the existing reply is displayed.
		if (replyContent == null || "".equals(replyContent.trim())) {
			llViewNotReply = (LinearLayout) findViewById(R.id.view_not_reply);			
			editContent = (EditText) findViewById(R.id.pa_edit_content);
			cb1 = (CheckBox) findViewById(R.id.checkBox1);
			 
			cb2 = (CheckBox) findViewById(R.id.checkBox2);
			 
			cb3 = (CheckBox) findViewById(R.id.checkBox3);
			cb1.setOnClickListener(this);
			cb2.setOnClickListener(this);
			cb3.setOnClickListener(this);
			findViewById(R.id.pa_bu_send).setOnClickListener(this);
		} else { 
			setMyReply();
		}
	}

	/**
	 * Used both when the comment already has a reply and after a successful submit; hides the form
	 * and shows title, rating label and text.
	 */
	private void setMyReply() { 
		llViewNotReply = (LinearLayout) findViewById(R.id.view_not_reply);
		llViewNotReply.setVisibility(View.GONE);
		TextView tvTitle = (TextView) findViewById(R.id.tv_reply_title);
		TextView tvChlappraise = (TextView) findViewById(R.id.tv_reply_chlappraise);
		TextView tvContent = (TextView) findViewById(R.id.tv_reply_content);
		tvTitle.setVisibility(View.VISIBLE);
		tvChlappraise.setVisibility(View.VISIBLE);
		tvContent.setVisibility(View.VISIBLE);	
		// chlappraise 1..3 picks the label the same way appraise does, e.g. 1 gives "[好评]".
		tvChlappraise.setText(PING_JIA[pJ.getChlappraise()-1]);
		tvContent.setText(pJ.getReplyContent());
	}

	/**** ******从服务器获取数据 ************/
	private void getDateFromNet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orderId", order.getOrderId());
		// Posts the orderId; the success path renders order details and then the comment.
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"OrderDetailsServlet", reMap,

				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						mLoadingDialog.dismiss();

						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject == null
									|| !jsonObject.has("flat")
									|| jsonObject.getInt("flat") != 0) {
								ToastUtil.show(ShopEvaluateReplyActivity.this,
										jsonObject.getString("desc"));
							} else {

								try {

									// upDateView also draws the comment, so a JsonSyntaxException
									// from parsing "plcomment" ends up here and is ignored,
									// leaving the comment section unfilled.
									upDateView(jsonObject.getString("obj"));

								} catch (JsonSyntaxException e) {
								}

							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(ShopEvaluateReplyActivity.this, "网络错误");

					}
				});
		rq.add(request);
	}

	/**
	 * 更新界面视图
	 */
	protected void upDateView(String jsonString) {
		TextView tvNum = (TextView) findViewById(R.id.item_tv_stock);
		TextView tvMoney = (TextView) findViewById(R.id.item_tv_money);
		TextView tvCuxiaoprice = (TextView) findViewById(R.id.item_tv_cuxiaoprice);

		// 折扣
		TextView tvZheKou = (TextView) findViewById(R.id.tv_zhekou);
		// 门店价
		TextView tvMendianjia = (TextView) findViewById(R.id.tv_mendian_jia);
		// 本次使用
		TextView tvBenChiShiYong = (TextView) findViewById(R.id.tv_benchishiyong);

		// 实付金额
		TextView tvShiFu = (TextView) findViewById(R.id.tv_shifujine);
		// 应付金额
		TextView tvYingFuJinE = (TextView) findViewById(R.id.tv_yingfujinge);
		// 结算方式
		TextView tvJieSuanFangShi = (TextView) findViewById(R.id.tv_jiesuanfangshi);
		// 预约时间
		TextView tvYuYueShiJian = (TextView) findViewById(R.id.tv_yuyueshijian);
		// 显示结算时间
		TextView tvTouSuShijian = (TextView) findViewById(R.id.tv_tousushijian);
		// 订单编号
		TextView tvDingDanBianHao = (TextView) findViewById(R.id.tv_dingdanbianhao);

		// Every getInt, getDouble, getLong and getString below throws JSONException when its key
		// is missing or cannot be converted, which jumps to the catch that closes the screen, so
		// each of these keys is required.
		try {
			JSONObject obj = new JSONObject(jsonString);
			tvNum.setText(String.valueOf(obj.getInt("nums")));

			tvNum.setText(String.valueOf(obj.getInt("nums")));
			int isYouHui = obj.getInt("isyouhui");
			double mendianJia = obj.getDouble("cpmoney");
			double cuXiaoJia = obj.getDouble("socoupmoney");
			// With daijin at 0 the paid amount equals the order's new price, e.g. 88.0 shows
			// "实付金额：88.0元".
			double daijin = 0;
			long  tokenId = obj.getLong("tokenid");
 

			tvMendianjia.setText("零售价：" + yenSymbol
					+ obj.getDouble("mendianprice") + YUAN);
			// 应付金额：
			tvYingFuJinE.setText("应付金额：" + yenSymbol + order.getNewprice()
					+ YUAN);

			tvShiFu
					.setText("实付金额：" + (order.getNewprice() -daijin) + YUAN);

			tvJieSuanFangShi.setText("结算方式："
					+ StringUtil.getJieSuanType(obj.getInt("jiesuanfangshi")));
			// 预约时间
			tvYuYueShiJian.setText("预约时间：" + obj.getString("yuyuetime"));
			// 结算时间
			tvTouSuShijian.setText("结算时间：" + obj.getString("jiesuantime"));
			// 订单编号：
			tvDingDanBianHao.setText("订单编号：" + order.getValidated());

			tvCuxiaoprice.setText(obj.getDouble("splitmoney1") + YUAN);
			String cardaddress = obj.getString("cardaddress");
			// Stored in the field so upDatePingJiaView, called at the end of this method, can
			// choose the rating score.
			isShift =obj.getInt("isshift");
			TextView tvAddress = (TextView) findViewById(R.id.tv_address);

			// A null or blank address hides the address row instead of showing an empty label.
			if (cardaddress == null || "".equals(cardaddress.trim())) {
				tvAddress.setVisibility(View.GONE);
			} else {
				tvAddress.setText("收货地址：" + cardaddress);
			}			
			// Must be parsed before upDatePingJiaView runs at the end of this method.
			pJ=VolleyHttp.getGson().fromJson(obj.getString("plcomment"), PingJia.class);
			// The call icon becomes clickable only for a non-blank mobile. Without a "mobile" key
			// the call icon is hidden.
			if (obj.has("mobile")) {
			mobile=obj.getString("mobile");
			if(mobile!=null&&!"".equals(mobile.trim())){
				findViewById(R.id.imageView2).setVisibility(View.VISIBLE);
			findViewById(R.id.imageView2).setOnClickListener(this);
			}

		} else {
			findViewById(R.id.imageView2).setVisibility(View.GONE);
		}
	} catch (JSONException e1) {
		// The activity closes and the return skips upDatePingJiaView, whose comment data may not
		// have been parsed.
		this.finish();
		e1.printStackTrace();
		return;
	}
	// Runs only after the whole order object parsed without a JSONException.
	upDatePingJiaView();
}

}
