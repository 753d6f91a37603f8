/*
 * Shows the detail screen of one shop order. onCreate reads launch extras, binds views and calls
 * Detile, which posts the order id to the detail servlet and, on success, overwrites most fields
 * from the returned obj and lays out the screen by order state. The fields are state shared
 * between network callbacks and click handlers: whid, name and reduisurl stored by Detile are
 * later forwarded by loadData1, and the reason typed in the cancel prompt is read by shanchu.
 * Responses treat flat 0 as success; Detile, loadData1 and queren send flat 99 to
 * ToastUtil.reLogin, and any other value shows desc. Cancelling takes two dialogs in order: a
 * yes/no confirmation, then a reason prompt whose non-empty text is posted with state 2.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.YuyuemaidanActivity;
import com.solnerio.app.firstapp.wxapi.PinglunActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the back control and the but_queren, but_quxiao and but_pingjia
 * buttons, dispatching on view id in onClick.
 */
public class ZhangdanXinxiActivity extends Activity implements View.OnClickListener {
	/**
	 * App-wide Volley queue fetched in onCreate; loadData1 fetches it again if it is still null,
	 * while shanchu and queren use it as set.
	 */
	private RequestQueue rq;
	private String createtime;// 订单时间
	private String name;// 商家名
	private String username;// 联系人
	private String phone;// 电话
	private String note;// 备注
	private String luckinfo;// 中奖信息
	/**
	 * Filled from the detail response, or empty when the key is absent, and forwarded unchanged to
	 * YuyuemaidanActivity.
	 */
	private String reduisurl;
	private String ordernums;// 订单号
	private String booktime;// 预定时间
	private String paytime;//支付时间
	/**
	 * Holds the server's cancel reason after Detile, then is overwritten with the user's text in
	 * showAddDialog before shanchu posts it.
	 */
	private String reason;
	private String commenttime;//评价时间
	private String content;//评论内容
	private double money;// 实付金额
	private double dkmoney;// 抵扣金额
	/**
	 * Read in loadData1 from the account info response, 0 when the key is missing, and forwarded
	 * together with curmone.
	 */
	private double usefreezeIntegral;
	private TextView shop_title_tv, tv_time, tv_fuwufei, tv_time1, tv_jine,
			tv_linlangbi, tv_phone, tv_danxian,  textView50,
			tv_xingji1,tv_hejijine,tv_heji,
			tv_fukuan, tv_xiaofeijie, tv_quedingtime, shname,tv_shifujine,tv_quxiao;
	private TextView tv_zhifufangshi1,tv_dikoujine,tv_zengsog,tv_zhongjiangxinxi,tv_neirong1,tv_pingluntime1;
	private LinearLayout ll_jine, ll_start,ll_pinglun;
	private RelativeLayout view_zhifufangshi,view_zhongjiang;
	private int type;
	private int flag;
	/**
	 * Chooses which sections Detile shows; a value outside the listed ones matches no branch, so
	 * those sections keep their layout visibility while the common fields are still filled.
	 */
	private int state;//订单状态：0预定,1待确认,2取消,3已支付,4已评论,99删除
	/**
	 * total and tradefee come only from the launch intent; jifen and paymoney start from it but
	 * are replaced by Detile's response, which also sets sjf.
	 */
	private double curmone, tradefee, total, jifen, paymoney, sjf;
	/**
	 * orderid keys every request here and is 0 when the launching intent omits it; whid stays 0
	 * until Detile's response supplies it.
	 */
	private long orderid,whid;
	/**
	 * wpaytype comes only from the intent and is passed on to YuyuemaidanActivity; personnum is
	 * replaced by the detail response.
	 */
	private int wpaytype,personnum;//支付方式，人数
	/**
	 * paytype picks the payment label in states 3 and 4: codes 0 to 3 and 9 each have a label, and
	 * any other code shows the fallback label.
	 */
	private int score,paytype;
	private Button but_queren,but_quxiao,but_pingjia;
	/**
	 * 创建
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhangdan_xinxi);
		rq = VolleyHttp.getAppRequestQueue(this);
		// 获取数据
		Intent in = getIntent();
		createtime = in.getStringExtra("createtime");
		name = in.getStringExtra("name");
		username = in.getStringExtra("username");
		booktime = in.getStringExtra("booktime");
		ordernums = in.getStringExtra("ordernums");
		note = in.getStringExtra("note");
		wpaytype = in.getIntExtra("wpaytype", 0);
		phone = in.getStringExtra("phone");
		orderid = in.getLongExtra("orderid", 0L);
		total = in.getDoubleExtra("total", 0);
		tradefee = in.getDoubleExtra("tradefee", 0);
		jifen = in.getDoubleExtra("jifen", 0);
		paymoney = in.getDoubleExtra("paymoney", 0);
		flag = in.getIntExtra("flag", 0);
		personnum=in.getIntExtra("personnum", 0) ;
		type = in.getIntExtra("type", 0);
		state = in.getIntExtra("state", 0);
		// 控件初始化
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("详情");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tv_shifujine=(TextView) findViewById(R.id.tv_shifujine);
		tv_quxiao=(TextView) findViewById(R.id.tv_quxiao);
		ll_jine = (LinearLayout) findViewById(R.id.ll_jine);
		ll_start = (LinearLayout) findViewById(R.id.ll_start);
		view_zhongjiang=(RelativeLayout) findViewById(R.id.view_zhongjiang);
		view_zhifufangshi=(RelativeLayout) findViewById(R.id.view_zhifufangshi);
		
		tv_zhifufangshi1=(TextView) findViewById(R.id.tv_zhifufangshi1);
		shname = (TextView) findViewById(R.id.shname);// 商家名
		
		tv_dikoujine=(TextView) findViewById(R.id.tv_dikoujine);
		tv_hejijine=(TextView) findViewById(R.id.tv_hejijine);
		tv_heji=(TextView) findViewById(R.id.tv_heji);
		tv_heji.setText("实付金额");
		tv_zhongjiangxinxi = (TextView) findViewById(R.id.tv_zhongjiangxinxi);// 中奖信息
		tv_phone = (TextView) findViewById(R.id.tv_phone);// 电话
		tv_time1 = (TextView) findViewById(R.id.tv_time1);// 时间
		tv_jine = (TextView) findViewById(R.id.tv_jine);// 联系人
		tv_fuwufei = (TextView) findViewById(R.id.tv_fuwufei);// 人数
		tv_linlangbi = (TextView) findViewById(R.id.tv_linlangbi);// 备注
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_zengsog=(TextView) findViewById(R.id.tv_zengsog);
		
		but_queren=(Button) findViewById(R.id.but_queren);
		// The confirm button's text is set in code, so its layout text is not what the user sees;
		// a click leads to loadData1.
		but_queren.setText("试试手气");
		but_queren.setOnClickListener(this);
		but_quxiao=(Button) findViewById(R.id.but_quxiao);
		but_quxiao.setOnClickListener(this);
		but_pingjia=(Button) findViewById(R.id.but_pingjia) ;
		but_pingjia.setOnClickListener(this);

		tv_xiaofeijie = (TextView) findViewById(R.id.tv_xiaofeijie);// 消费金额
		tv_quedingtime = (TextView) findViewById(R.id.tv_quedingtime);// 确定时间
		tv_fukuan = (TextView) findViewById(R.id.tv_fukuan);// 订单号
		tv_danxian = (TextView) findViewById(R.id.tv_danxian);// 单线
		textView50 = (TextView) findViewById(R.id.textView50);
		
		tv_xingji1 = (TextView) findViewById(R.id.tv_xingji1);
		tv_neirong1 = (TextView) findViewById(R.id.tv_neirong1) ;
		tv_pingluntime1 = (TextView) findViewById(R.id.tv_pingluntime1) ;
		ll_pinglun = (LinearLayout) findViewById(R.id.ll_pinglun1) ;
	
		// Runs last, after every view field is bound, because the response callback writes into
		// those views.
		Detile();

		
	}

	/**
	 * Posts {id: orderid} to the order detail servlet; Volley delivers the response on the main
	 * thread, so the callback can update views directly.
	 */
	public void Detile() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", orderid);
		LlJsonHttp request = new LlJsonHttp(this,
				Method.POST, "zm/ZmShopOrderDetailServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							// A missing flat key fails this test and then makes the getInt in the
							// else-if throw, which the catch only logs, leaving the screen as
							// bound in onCreate.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									// getString followed by a new JSONObject accepts obj either as
									// nested JSON or as a JSON-encoded string, since getString
									// turns a nested object into its text.
									JSONObject obj = new JSONObject(jsonObject.getString("obj"));
									// Each key falls back to empty or zero, so values from the
									// launch intent never survive a successful response, even when
									// the server omits them.
									if (obj.has("whid")) {
										whid = obj.getLong("whid");
									} else {
										whid = 0L;
									}
									if (obj.has("reduisurl")) {
										reduisurl = obj.getString("reduisurl");
									} else {
										reduisurl = "";
									}
									if (obj.has("name")) {
										name = obj.getString("name");
									} else {
										name = "";
									}
									if (obj.has("username")) {
										username = obj.getString("username");
									} else {
										username = "";
									}
									if (obj.has("reason")) {
										reason = obj.getString("reason");
									} else {
										reason = "";
									}
									if (obj.has("phone")) {
										phone = obj.getString("phone");
									} else {
										phone = "";
									}
									if (obj.has("note")) {
										note = obj.getString("note");
									} else {
										note = "";
									}
									if (obj.has("booktime")) {
										booktime = obj.getString("booktime");
									} else {
										booktime = "";
									}
									if (obj.has("createtime")) {
										createtime = obj.getString("createtime");
									} else {
										createtime = "";
									}
									if (obj.has("dkmoney")) {
										dkmoney = obj.getDouble("dkmoney");
									} else {
										dkmoney = 0;
									}
									if (obj.has("jifen")) {
										jifen = obj.getDouble("jifen");
									} else {
										jifen = 0.0;
									}
									if (obj.has("money")) {
										money = obj.getDouble("money");
									} else {
										money = 0.0;
									}
									if (obj.has("ordernums")) {
										ordernums = obj.getString("ordernums");
									} else {
										ordernums = "";
									}
									if (obj.has("paymoney")) {
										paymoney = obj.getDouble("paymoney");
									} else {
										paymoney = 0.0;
									}
									if (obj.has("sjf")) {
										sjf = obj.getDouble("sjf");
									} else {
										sjf = 0.0;
									}
									if (obj.has("paytime")) {
										paytime = obj.getString("paytime");
									} else {
										paytime = "";
									}
									if (obj.has("luckinfo")) {
										luckinfo = obj.getString("luckinfo");
									} else {
										luckinfo = "";
									}
									if (obj.has("reduisurl")) {
										reduisurl = obj.getString("reduisurl");
									} else {
										reduisurl = "";
									}
									if (obj.has("commenttime")) {
										commenttime = obj.getString("commenttime");
									} else {
										commenttime = "";
									}
									if (obj.has("content")) {
										content = obj.getString("content");
									} else {
										content = "";
									}
									if (obj.has("personnum")) {
										personnum = obj.getInt("personnum");
									} else {
										personnum = 0;
									}
									if (obj.has("state")) {
										state = obj.getInt("state");
									} else {
										state = 0;
									}
									if (obj.has("score")) {
										score = obj.getInt("score");
									} else {
										score = 0;
									}
									if (obj.has("paytype")) {
										paytype = obj.getInt("paytype");
									} else {
										paytype = 0;
									}
									// Visibility is set per state; for example, state 3 with
									// paytype 9 shows the paid heading, the rating button, the
									// amount, luck and payment rows, and the offline payment
									// label.
									if (state == 0) {
										tv_shifujine.setText("订单已预约");
										ll_start.setVisibility(View.VISIBLE);
										but_queren.setVisibility(View.VISIBLE);
										but_quxiao.setVisibility(View.VISIBLE);
										but_pingjia.setVisibility(View.GONE);
										ll_jine.setVisibility(View.GONE);
										ll_pinglun.setVisibility(View.GONE);
										view_zhongjiang.setVisibility(View.GONE);
										view_zhifufangshi.setVisibility(View.GONE);
									} else if (state == 1) {
										tv_shifujine.setText("订单待确认");
										ll_start.setVisibility(View.GONE);
										ll_jine.setVisibility(View.VISIBLE);
										ll_pinglun.setVisibility(View.GONE);
										view_zhongjiang.setVisibility(View.GONE);
										view_zhifufangshi.setVisibility(View.GONE);
									} else if (state == 2) {
										tv_shifujine.setText("订单已取消");
										ll_start.setVisibility(View.GONE);
										ll_jine.setVisibility(View.GONE);
										ll_pinglun.setVisibility(View.GONE);
										view_zhongjiang.setVisibility(View.GONE);
										view_zhifufangshi.setVisibility(View.GONE);
										// The cancel reason row is only made visible when the
										// server returned a non-empty reason.
										if (StringUtil.isNotEmpty(reason)) {
											tv_quxiao.setVisibility(View.VISIBLE);
											tv_quxiao.setText("取消理由:"+reason);
										}
									} else if (state == 3) {
										tv_shifujine.setText("订单已支付");
										ll_start.setVisibility(View.VISIBLE);
										but_queren.setVisibility(View.GONE);
										but_quxiao.setVisibility(View.GONE);
										view_zhongjiang.setVisibility(View.VISIBLE);
										view_zhifufangshi.setVisibility(View.VISIBLE);
										// Same code-to-label mapping as in state 4; for example,
										// paytype 5 matches no code and shows the fallback label.
										if (paytype == 0) {
											tv_zhifufangshi1.setText("储值支付");
										} else if (paytype == 1) {
											tv_zhifufangshi1.setText("支付宝支付");
										} else if (paytype == 2) {
											tv_zhifufangshi1.setText("微信支付");
										} else if (paytype == 3) {
											tv_zhifufangshi1.setText("邻郎币支付");
										} else if (paytype == 9) {
											tv_zhifufangshi1.setText("线下支付");
										}else {
											tv_zhifufangshi1.setText("其他");
										}
										but_pingjia.setVisibility(View.VISIBLE);
										ll_jine.setVisibility(View.VISIBLE);
										ll_pinglun.setVisibility(View.GONE);
									} else if (state == 99) {
										tv_shifujine.setText("订单已删除");
										ll_start.setVisibility(View.GONE);
										ll_jine.setVisibility(View.GONE);
										ll_pinglun.setVisibility(View.GONE);
										view_zhongjiang.setVisibility(View.GONE);
										view_zhifufangshi.setVisibility(View.GONE);
									} else if (state == 4) {
										tv_shifujine.setText("订单已评论");
										ll_start.setVisibility(View.GONE);
										but_queren.setVisibility(View.GONE);
										but_quxiao.setVisibility(View.GONE);
										but_pingjia.setVisibility(View.GONE);
										ll_jine.setVisibility(View.VISIBLE);
										view_zhongjiang.setVisibility(View.VISIBLE);
										view_zhifufangshi.setVisibility(View.VISIBLE);
										if (paytype == 0) {
											tv_zhifufangshi1.setText("储值支付");
										}else if (paytype == 1) {
											tv_zhifufangshi1.setText("支付宝支付");
										}else if (paytype == 2) {
											tv_zhifufangshi1.setText("微信支付");
										}else if (paytype == 3) {
											tv_zhifufangshi1.setText("邻郎币支付");
										}else if (paytype == 9) {
											tv_zhifufangshi1.setText("线下支付");
										}else {
											tv_zhifufangshi1.setText("其他");
										}
										// Only state 4 shows the comment block; a score of 4
										// appears as "4分" beside the content and comment time.
										ll_pinglun.setVisibility(View.VISIBLE);
										tv_xingji1.setText(String.valueOf(score)+"分");
										tv_neirong1.setText(content);
										tv_pingluntime1.setText(commenttime);
									}
									// Everything from here runs for every state, including one
									// that matched no branch above.
									tv_fuwufei.setText(String.valueOf(personnum)+"人");
									tv_time1.setText(booktime);
									tv_time.setText(createtime);
									// An empty paytime, for example on an order that was only
									// booked, hides the time row instead of showing a blank.
									if (StringUtil.isNotEmpty(paytime)) {
										tv_quedingtime.setText(paytime);
									} else {
										tv_quedingtime.setVisibility(View.GONE);
									}
									// The deduction is shown with a leading minus in front of the
									// string DoubleUtil.keepTwoDecimal returns.
									tv_dikoujine.setText("-"+DoubleUtil.keepTwoDecimal(dkmoney));
									tv_zengsog.setText(DoubleUtil.keepTwoDecimal(jifen));
									tv_fukuan.setText(ordernums);
									tv_xiaofeijie.setText("¥" + DoubleUtil.keepTwoDecimal(paymoney));
									tv_hejijine.setText(DoubleUtil.keepTwoDecimal(money));
									tv_jine.setText(username);
									tv_phone.setText(phone);
									// An empty note shows the placeholder "无" rather than a blank
									// field.
									if (StringUtil.isEmpty(note)) {
										tv_linlangbi.setText("无");
									} else {
										tv_linlangbi.setText(note);
									}
									shname.setText(name);
									tv_zhongjiangxinxi.setText(luckinfo);
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(ZhangdanXinxiActivity.this,true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ZhangdanXinxiActivity.this,desc);
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Network and HTTP failures show a retry toast and leave the screen as it
						// was.
						ToastUtil.show(ZhangdanXinxiActivity.this, "网络开小差了，请重试!");
					}
				});
		// The tag lets the queue cancel this request by tag.
		request.setTag("tag");
	rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			ZhangdanXinxiActivity.this.finish();
			break;
		// Opens the comment screen with the order id; finishing removes this detail screen from
		// the back stack.
		case R.id.but_pingjia:
			Intent in3 = new Intent();
			in3.setClass(ZhangdanXinxiActivity.this, PinglunActivity.class);
			in3.putExtra("id", orderid);
			startActivity(in3);
			ZhangdanXinxiActivity.this.finish();
			break;
		// Starts the account lookup in loadData1, which opens YuyuemaidanActivity when it
		// succeeds.
		case R.id.but_queren:
			loadData1();
			ZhangdanXinxiActivity.this.finish();
			break;
		// Opens the first of the two cancel dialogs with this order's id.
		case R.id.but_quxiao:
			showDialogshanchu(orderid);
			break;
		default:
			break;
		}

	}

	/**
	 * Posts an empty map to the account info servlet; on success it forwards whid, name and
	 * reduisurl, which keep their intent or default values if Detile has not yet succeeded.
	 */
	private void loadData1() {
		Map<String, Object> reMap = new HashMap<String, Object>();
			LlJsonHttp request = new LlJsonHttp(ZhangdanXinxiActivity.this,Method.POST, "zm/AcountInfoServlet", reMap,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						Log.e("response", response);
						if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									JSONObject obj = new JSONObject(jsonObject.getString("obj"));
									// Missing balance keys default to 0, so the next screen always
									// receives both doubles.
									if (obj.has("curmone")) {
										curmone = obj.getDouble("curmone");
									} else {
										curmone = 0;
									}
									if (obj.has("usefreezeIntegral")) {
										usefreezeIntegral = obj.getDouble("usefreezeIntegral");
									} else {
										usefreezeIntegral = 0;
									}
									// The next screen gets the order as "id", not "orderid",
									// together with the shop data and the two balances read above.
									Intent in2 = new Intent();
									in2.setClass(ZhangdanXinxiActivity.this,YuyuemaidanActivity.class);
									in2.putExtra("whid", whid);
									in2.putExtra("id", orderid);
									in2.putExtra("wpaytype", wpaytype);
									in2.putExtra("name", name);
									in2.putExtra("reduisurl", reduisurl);
									in2.putExtra("curmone", curmone);
									in2.putExtra("usefreezeIntegral", usefreezeIntegral);
									startActivity(in2);
									ZhangdanXinxiActivity.this.finish();
						} else if (jsonObject.getInt("flat") == 99) {
							ToastUtil.reLogin(ZhangdanXinxiActivity.this,true);
						} else {
							ToastUtil.show(ZhangdanXinxiActivity.this,jsonObject.getString("desc"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					ToastUtil.show(ZhangdanXinxiActivity.this, "网络错误，请退出重试");
				}
			});
		// Guards against rq being null before adding to the queue.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}


	/**
	 * First cancel step: the negative button only dismisses, and the positive one passes the same
	 * id on to showAddDialog.
	 */
	private void showDialogshanchu(final long id) {
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("是否确定取消该订单")
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showAddDialog(id);
					}
				}).create();
		dialog.show();
	}
	
	/**
	 * Second cancel step: asks for a reason in a fresh EditText each time it is shown.
	 */
	protected void showAddDialog(final long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入取消理由");// 对话框标题
		builder.setIcon(null);// 对话框图标
		final EditText edit = new EditText(this); // 取消理由输入框
		builder.setView(edit);
		// 对话框可选按钮
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The text is stored in the reason field before shanchu runs, because shanchu
				// reads that field rather than taking the text as a parameter.
				reason = edit.getText().toString();
				// An empty reason only shows a toast; the dialog button still dismisses the
				// dialog, so the user has to start cancelling again.
				if (StringUtil.isEmpty(reason)) {
					ToastUtil.show(ZhangdanXinxiActivity.this, "请输入取消理由!");
				}else {
					shanchu(id);
				}
			}
		});
		// Cancelling the prompt sends nothing and leaves reason holding the text just read, if
		// any.
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Back press and outside taps also close the prompt without posting anything.
		builder.setCancelable(true);// 是否可以取消
		// 此处，如果为false，点击外部，或者，物理返回键均无效
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true); // 设置对话框允许点击外部取消
		dialog.show();
	}

	
	// 取消订单
	private void shanchu(final long id) {
		// Posts orederId, state 2 and the current reason to the confirm servlet; flat 0 shows desc
		// and closes the screen, and any other flat, 99 included, only shows desc.
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orederId", id);
		reMap.put("state", 2);
		reMap.put("reason", reason);
		LlJsonHttp request = new LlJsonHttp(ZhangdanXinxiActivity.this,
				Method.POST, "zm/ConfirmZmShopOrderServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ZhangdanXinxiActivity.this,jsonObject.getString("desc"));
								ZhangdanXinxiActivity.this.finish();
							} else {
								ToastUtil.show(ZhangdanXinxiActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ZhangdanXinxiActivity.this, "网络错误");
					}
				});
		// Uses rq as set in onCreate, without the null check loadData1 makes.
		rq.add(request);
	}

	/**
	 * Posts orderid and whid to the settlement servlet; whid is 0 unless Detile's success branch
	 * stored it first.
	 */
	public void queren() {

		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", orderid);
		reMap.put("whid", whid);
		LlJsonHttp request = new LlJsonHttp(ZhangdanXinxiActivity.this,
				Method.POST, "zm/ZmOrderSettlServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								new JSONObject(jsonObject.getString("obj"));
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(ZhangdanXinxiActivity.this,true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ZhangdanXinxiActivity.this,desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ZhangdanXinxiActivity.this, "网络开小差了，请重试!");
					}
				});
		// Tagged "tag" like the detail request, so both can be cancelled together.
		request.setTag("tag");
		rq.add(request);
	}

}
