/*
 * Shows one shop order to the merchant and lets them confirm payment or cancel the order. onCreate
 * reads order fields from the launching Intent and binds the views, then calls Detile. Detile
 * posts the order id to the server and, on success, overwrites those fields from the reply and
 * chooses which sections are visible from the order state. The confirm button posts a settlement
 * request through queren. The cancel button, shown only for state 1, runs two dialogs and then
 * shanchu with the typed reason. Both actions close the screen when the server answers with flat
 * 0, and every request goes through one shared Volley queue.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShangjialookdingdanXinxiActivity extends Activity implements
View.OnClickListener {
	private String booktime, ordernums, note,phone;
	private String createtime;
	/**
	 * orderid is the key sent by every request here. whid starts from the Intent (0 if absent) and
	 * is replaced by Detile's reply, then sent with both queren and shanchu, so those calls carry
	 * the server's value only after Detile has succeeded.
	 */
	private long orderid,whid;
	private String name, username, reduisurl;
	/**
	 * state picks the layout branch in Detile: 0, 1, 2, 3, 4 and 99 each have a branch, and any
	 * other value leaves visibility as onCreate set it.
	 */
	private int personnum, state, score, type ;
	private double money,dkmoney, jifen, paymoney, sjf;
	private RequestQueue rq;
	private TextView shop_title_tv, shname;
	private String commenttime, content, luckinfo,paytime;
	private TextView tv_phone, tv_time, tv_zhongjiangxinxi, tv_fuwufei;
	private TextView tv_zengsog, tv_xingji1, tv_neirong1, tv_pingluntime1;
	private TextView tv_time1, tv_jine, tv_linlangbi, tv_xiaofeijie, tv_fukuan;
	private String reason;
	private TextView tv_hejijine,textView50,tv_zhifufangshi1,tv_shifujine;
	private Button but_queren, but_quxiao;
	private LinearLayout ll_pinglun,ll_start,ll_jine;
	private TextView tv_danxian;
	private RelativeLayout view_zhongjiang,view_zhifufangshi;
	private TextView tv_heji,tv_dikoujine,tv_quxiao,tv_quedingtime;
	private double total,tradefee;
	/**
	 * flag comes only from the Intent: 0 shows ll_start in onCreate, and in state 1 a flag of 1
	 * hides it. paytype selects the payment-method label for states 3 and 4.
	 */
	private int flag,paytype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_zhangdan_xinxi);
		// Shared request queue; every request built in this activity is added to it.
		rq = VolleyHttp.getAppRequestQueue(this);
		// These Intent values fill the fields before the detail reply arrives. Detile reassigns
		// most of them, and it falls back to empty or zero when a key is absent instead of keeping
		// the Intent value.
		createtime = getIntent().getStringExtra("createtime");
		name = getIntent().getStringExtra("name");
		username = getIntent().getStringExtra("username");
		booktime = getIntent().getStringExtra("booktime");
		ordernums = getIntent().getStringExtra("ordernums");
		note = getIntent().getStringExtra("note");
		phone=getIntent().getStringExtra("phone");
		orderid = getIntent().getLongExtra("orderid", 0);
		whid = getIntent().getLongExtra("whid", 0);
		total = getIntent().getDoubleExtra("total", 0);
		tradefee = getIntent().getDoubleExtra("tradefee", 0);
		jifen = getIntent().getDoubleExtra("jifen", 0);
		paymoney = getIntent().getDoubleExtra("paymoney", 0);
		flag=getIntent().getIntExtra("flag", 0);
		personnum = getIntent().getIntExtra("personnum", 0);
		type = getIntent().getIntExtra("type", 0);
		state = getIntent().getIntExtra("state", 0);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("详情");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tv_shifujine=(TextView)findViewById(R.id.tv_shifujine);
		ll_jine=(LinearLayout)findViewById(R.id.ll_jine);
		ll_start=(LinearLayout)findViewById(R.id.ll_start);
		// Initial visibility only; Detile sets ll_start again for every handled state.
		if(flag==0){
			ll_start.setVisibility(View.VISIBLE);
		}else{
			ll_start.setVisibility(View.GONE);
		}
		shname = (TextView) findViewById(R.id.shname);
		tv_quxiao=(TextView)findViewById(R.id.tv_quxiao);
		view_zhongjiang=(RelativeLayout)findViewById(R.id.view_zhongjiang);
		tv_dikoujine=(TextView)findViewById(R.id.tv_dikoujine);
		tv_hejijine = (TextView) findViewById(R.id.tv_hejijine);
		tv_heji=(TextView)findViewById(R.id.tv_heji);
		tv_heji.setText("实收金额");
		tv_zhongjiangxinxi = (TextView) findViewById(R.id.tv_zhongjiangxinxi);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_time1 = (TextView) findViewById(R.id.tv_time1);
		tv_zengsog = (TextView) findViewById(R.id.tv_zengsog);
		tv_zhifufangshi1=(TextView)findViewById(R.id.tv_zhifufangshi1);
		view_zhifufangshi=(RelativeLayout)findViewById(R.id.view_zhifufangshi);
		tv_jine = (TextView) findViewById(R.id.tv_jine);
		tv_fuwufei = (TextView) findViewById(R.id.tv_fuwufei);
		tv_linlangbi = (TextView) findViewById(R.id.tv_linlangbi);
		tv_time = (TextView) findViewById(R.id.tv_time);
		but_queren = (Button) findViewById(R.id.but_queren);
		but_queren.setText("确认已支付");
		but_queren.setOnClickListener(this);
		but_quxiao = (Button) findViewById(R.id.but_quxiao);
		// Hidden until Detile reports state 1, the only branch that makes the cancel button
		// visible.
		but_quxiao.setVisibility(View.GONE);
		but_quxiao.setOnClickListener(this);
		tv_xiaofeijie = (TextView) findViewById(R.id.tv_xiaofeijie);
		tv_quedingtime = (TextView) findViewById(R.id.tv_quedingtime);
		tv_fukuan = (TextView) findViewById(R.id.tv_fukuan);
		tv_danxian = (TextView) findViewById(R.id.tv_danxian);
		textView50=(TextView)findViewById(R.id.textView50);
		tv_xingji1 = (TextView) findViewById(R.id.tv_xingji1);
		tv_neirong1 = (TextView) findViewById(R.id.tv_neirong1);
		tv_pingluntime1 = (TextView) findViewById(R.id.tv_pingluntime1);
		ll_pinglun = (LinearLayout) findViewById(R.id.ll_pinglun1);
		// Called after all views are bound, because the response handler writes into them
		// directly.
		Detile();
	}

	/**
	 * Fetches the order by orderid and renders it. Volley delivers the listener on the main
	 * thread, which is why the handler can update views without posting to the UI thread.
	 */
	public void Detile() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", orderid);
		LlJsonHttp request = new LlJsonHttp(ShangjialookdingdanXinxiActivity.this,
				Method.POST, "zm/ZmShopOrderDetailServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// flat 0 means success, 99 triggers reLogin, and any other value shows
							// the server's desc. If flat is missing, the else-if's getInt throws,
							// and the JSONException is only printed, so the user sees nothing.
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// obj is read as a string and parsed into its own JSONObject
								// before its fields are read.
								JSONObject obj = new JSONObject(jsonObject
										.getString("obj"));
								// Every field follows the same pattern: a missing key gives an
								// empty string or zero, so a partial reply clears values instead
								// of keeping them. A present value that cannot be converted to the
								// requested type throws and stops rendering midway.
								if (obj.has("whid")) {
									whid = obj.getLong("whid");
								} else {
									whid = 0;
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
									jifen = 0;
								}
								if (obj.has("money")) {
									money = obj.getDouble("money");
								} else {
									money = 0;
								}
								if (obj.has("ordernums")) {
									ordernums = obj.getString("ordernums");
								} else {
									ordernums = "";
								}
								if (obj.has("paymoney")) {
									paymoney = obj.getDouble("paymoney");
								} else {
									paymoney = 0;
								}
								if (obj.has("sjf")) {
									sjf = obj.getDouble("sjf");
								} else {
									sjf = 0;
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
								if (obj.has("personnum")) {
									personnum = obj.getInt("personnum");
								} else {
									personnum = 0;
								}
								if (obj.has("state")) {
									state= obj.getInt("state");
								} else {
									state = 0;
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
								if (obj.has("reason")) {
									reason = obj.getString("reason");
								} else {
									reason = "";
								}
								if (obj.has("score")) {
									score = obj.getInt("score");
								} else {
									score = 0;
								}
								if (obj.has("paytype")) {
									paytype= obj.getInt("paytype");
								} else {
									paytype = 0;
								}
								// Every handled branch sets all five sections (ll_start, ll_jine,
								// ll_pinglun, view_zhongjiang, view_zhifufangshi), so a reply
								// never inherits section visibility from an earlier state.
								if(state==0){
									tv_shifujine.setText("订单已预约");
									ll_start.setVisibility(View.GONE);
									ll_jine.setVisibility(View.GONE);
									ll_pinglun.setVisibility(View.GONE);
									view_zhongjiang.setVisibility(View.GONE);
									view_zhifufangshi.setVisibility(View.GONE);
								}else if(state==1){
									tv_shifujine.setText("订单等待确认");
									// In state 1 the amount section and cancel button appear.
									// ll_start follows flag: flag 1 hides it, and flag 0 or any
									// other value shows it.
									if(flag==1){
										ll_start.setVisibility(View.GONE);
										
									}else{
										ll_start.setVisibility(View.VISIBLE);
									}
									view_zhongjiang.setVisibility(View.GONE);
									ll_jine.setVisibility(View.VISIBLE);
									ll_pinglun.setVisibility(View.GONE);
									but_quxiao.setVisibility(View.VISIBLE);
									view_zhifufangshi.setVisibility(View.GONE);
								}else if(state==2){
									tv_shifujine.setText("订单已取消");
									ll_start.setVisibility(View.GONE);
									ll_jine.setVisibility(View.GONE);
									ll_pinglun.setVisibility(View.GONE);
									view_zhongjiang.setVisibility(View.GONE);
									view_zhifufangshi.setVisibility(View.GONE);
									// The reason row is only revealed when reason is non-empty.
									// Nothing here hides it, so otherwise it keeps the visibility
									// the layout gives it.
									if(StringUtil.isNotEmpty(reason)){
										tv_quxiao.setVisibility(View.VISIBLE);
										tv_quxiao.setText("取消理由:"+reason);
									}
								}else if(state==3){
									tv_shifujine.setText("订单已支付");
									ll_start.setVisibility(View.GONE);
									ll_jine.setVisibility(View.VISIBLE);
									ll_pinglun.setVisibility(View.GONE);
									view_zhongjiang.setVisibility(View.VISIBLE);
									view_zhifufangshi.setVisibility(View.VISIBLE);
									// paytype codes 0 to 3 and 9 have their own labels. Any other
									// value, such as 5, falls to the generic label. The same
									// mapping is repeated for state 4.
									if(paytype==0){
										tv_zhifufangshi1.setText("储值支付");	
									}else if(paytype==1){
										tv_zhifufangshi1.setText("支付宝支付");	
									}else if(paytype==2){
										tv_zhifufangshi1.setText("微信支付");	
									}else if(paytype==3){
										tv_zhifufangshi1.setText("邻郎币支付");	
									}else if(paytype==9){
										tv_zhifufangshi1.setText("线下支付");	
									}else{
										tv_zhifufangshi1.setText("其他");	
									}
								}else if(state==99){
									tv_shifujine.setText("订单已删除");
									ll_start.setVisibility(View.GONE);
									ll_jine.setVisibility(View.GONE);
									ll_pinglun.setVisibility(View.GONE);
									view_zhongjiang.setVisibility(View.GONE);
									view_zhifufangshi.setVisibility(View.GONE);
								}else if(state==4){
									tv_shifujine.setText("订单已评论");
									ll_start.setVisibility(View.GONE);
									ll_jine.setVisibility(View.VISIBLE);
									ll_pinglun.setVisibility(View.VISIBLE);
									view_zhifufangshi.setVisibility(View.VISIBLE);
									if(paytype==0){
										tv_zhifufangshi1.setText("储值支付");	
									}else if(paytype==1){
										tv_zhifufangshi1.setText("支付宝支付");	
									}else if(paytype==2){
										tv_zhifufangshi1.setText("微信支付");	
									}else if(paytype==3){
										tv_zhifufangshi1.setText("邻郎币支付");	
									}else if(paytype==9){
										tv_zhifufangshi1.setText("线下支付");	
									}else{
										tv_zhifufangshi1.setText("其他");	
									}
									// State 4 also fills the comment section: the score gets a
									// suffix (score 4 becomes "4分"), followed by the comment text
									// and comment time.
									tv_xingji1.setText(String.valueOf(score)+"分");
									tv_neirong1.setText(content);
									view_zhongjiang.setVisibility(View.VISIBLE);
									tv_pingluntime1.setText(commenttime);
								}
								// These fields are written for every successful reply, whatever
								// the state, even when their sections are hidden.
								tv_fuwufei.setText(String.valueOf(personnum)+"人");
								tv_time1.setText(booktime);
								tv_time.setText(createtime);
								// An empty paytime hides the row instead of showing blank text.
								// Nothing in this class makes the row visible again.
								if(StringUtil.isNotEmpty(paytime)){
									tv_quedingtime.setText(paytime);
								}else{
									tv_quedingtime.setVisibility(View.GONE);
								}
								// The deduction is shown with a leading minus sign: dkmoney is
								// formatted by DoubleUtil.keepTwoDecimal and then prefixed with
								// "-".
								tv_dikoujine.setText("-"+DoubleUtil.keepTwoDecimal(dkmoney));
								tv_zengsog.setText(DoubleUtil.keepTwoDecimal(jifen));
								tv_fukuan.setText(ordernums);
								tv_xiaofeijie.setText("¥" + DoubleUtil.keepTwoDecimal(paymoney));
								tv_hejijine.setText(DoubleUtil.keepTwoDecimal(money));
								tv_jine.setText(username);
								tv_phone.setText(phone);
								// An empty note is replaced by a fixed placeholder text.
								if(StringUtil.isEmpty(note)){
									tv_linlangbi.setText("无");	
								}else{
									tv_linlangbi.setText(note);
								}
								shname.setText(name);
								tv_zhongjiangxinxi.setText(luckinfo);
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(ShangjialookdingdanXinxiActivity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ShangjialookdingdanXinxiActivity.this, desc);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(ShangjialookdingdanXinxiActivity.this,
								"网络开小差了，请重试!");
					}
				});
		// The tag lets the queue cancel this request by "tag"; the shanchu request is added
		// without a tag.
		request.setTag("tag");
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case (R.id.shop_title_back):
			finish();
			break;
		// No state branch hides this button, so queren can run whatever state the order is in.
		case (R.id.but_queren):
			queren();
			break;
		case (R.id.but_quxiao):
			//商家取消，请输入取消理由
			showDialogshanchu(orderid);
			break;
		default:
			break;
		}

	}
	/**
	 * First step of cancelling: a yes/no dialog. The negative button does nothing beyond the
	 * dialog's own dismissal, and the positive one opens the reason prompt for the same id.
	 */
	private void showDialogshanchu(final long id){
		AlertDialog dialog=new AlertDialog.Builder(ShangjialookdingdanXinxiActivity.this)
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
	 * Second step: asks for a reason in a single EditText. Back or a tap outside dismisses the
	 * dialog without sending anything.
	 */
	protected void showAddDialog(final long id) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请输入取消理由");
		builder.setIcon(null);
		final EditText edit = new EditText(this);
		builder.setView(edit);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The text is stored in the reason field because shanchu reads it from there
				// rather than taking it as a parameter.
				reason=edit.getText().toString();
				// An empty reason only shows a toast. The dialog still closes on the button press,
				// so the user has to start over from the cancel button.
				if(StringUtil.isEmpty(reason)){
					ToastUtil.show(ShangjialookdingdanXinxiActivity.this, "请输入取消理由!");
				}else{
					shanchu(id);
				}
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.setCancelable(true);
		AlertDialog dialog = builder.create();
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}
	/**
	 * Sends the cancellation as state 2, with the order id, whid from the last Detile reply (or
	 * the Intent), and the reason from showAddDialog. The key "orederId" is sent as spelled.
	 */
	private void shanchu(final long id) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("orederId", id);
		reMap.put("state", 2);
		reMap.put("whid", whid);
		reMap.put("reason", reason);
		LlJsonHttp request = new LlJsonHttp(
				this, Method.POST,
				"zm/ConfirmZmShopOrderServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response",response);
							JSONObject jsonObject = new JSONObject(response);
							// Success shows the server's desc and closes the screen. Any other
							// flat, including 99, only shows desc, so this handler has no relogin
							// path. A missing desc throws and is only printed.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(
										ShangjialookdingdanXinxiActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else {
								ToastUtil.show(
										ShangjialookdingdanXinxiActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(ShangjialookdingdanXinxiActivity.this,
								"网络错误");
					}
				});
		rq.add(request);
	}
	
	/**
	 * Settles the order by posting orderid and whid. Reply handling matches Detile: flat 0 shows
	 * desc and finishes, 99 triggers reLogin, and other values show desc.
	 */
	public void queren() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("id", orderid);
		reMap.put("whid", whid);
		LlJsonHttp request = new LlJsonHttp(ShangjialookdingdanXinxiActivity.this,
				Method.POST, "zm/ZmWhouseSettlServlet", reMap,
				new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							if (jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(ShangjialookdingdanXinxiActivity.this, jsonObject.getString("desc"));
								finish();
							}  else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(ShangjialookdingdanXinxiActivity.this, true);
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(ShangjialookdingdanXinxiActivity.this, desc);
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(ShangjialookdingdanXinxiActivity.this,
								"网络开小差了，请重试!");
					}
				});
		request.setTag("tag");
		rq.add(request);

	}

}
