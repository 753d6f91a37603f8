/*
 * Shows a confirmation screen for a service station using values passed in the launching intent,
 * and lets the user accept or decline through a POST to lizhang/AgreeToLiZhangServlet. The but1
 * button sends state 2 straight away, while but2 first asks for confirmation and then sends state
 * 1. The reply's "flat" code decides what happens next: 0 opens LizhangAdddianpuListActivity with
 * the stored intent values and closes this screen, 99 asks the user to log in again, 2 offers a
 * wallet top-up, and any other code shows the server's "desc" text. A separate link opens the
 * agreement page in a WebView dialog.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.LizhangAdddianpuListActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.wallet.MyQianbaoChuzhiactivity;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认服务站信息页面
 */
public class FuwuzhanQuerenXinxiActivity extends  Activity implements OnClickListener{

	/**
	 * Reassigned each time showDialog runs, so it only ever refers to the WebView in the most
	 * recent agreement dialog.
	 */
	private  WebView tView;
	private TextView  tv_suoshuxianqu,tv_fuwuzhan,tv_baozhengjin,title,tv_1;
	private  double  yjbzmoney;
	private  RequestQueue rq;
	private String  townname,sname,address;
	private  double acount,orderNum;
	private String inviter;
	/**
	 * These counts, together with sname and money, are read in onCreate only so they can be passed
	 * on to the next screen after a successful reply.
	 */
	private int lzNum,whouseNum,channelNum;
	private  double money;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_queren_fuwuzhanxinxi);
		rq = VolleyHttp.getAppRequestQueue(this);
		// Extras missing from the intent default to 0 for numbers and to null for strings.
		orderNum=getIntent().getDoubleExtra("orderNum", 0);
		yjbzmoney=getIntent().getDoubleExtra("yjbzmoney", 0);
		sname =getIntent().getStringExtra("sname");
		address =getIntent().getStringExtra("address");
		inviter = getIntent().getStringExtra("inviter");
		lzNum=getIntent().getIntExtra("lzNum", 0);
		whouseNum=getIntent().getIntExtra("whouseNum", 0);
		channelNum=getIntent().getIntExtra("channelNum", 0);
		money=getIntent().getDoubleExtra("money", 0);
		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("确认里长信息");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		tv_1=(TextView) findViewById(R.id.tv_1);
		   // When StringUtil treats inviter as empty, a generic invitation is shown; otherwise the
		   // inviter's name is placed in brackets in the text.
		   if(StringUtil.isEmpty(inviter)){
			   tv_1.setText("安家网邀请您成为安家网里长");
		   }else{
			   tv_1.setText("安家网["+inviter+"]里长邀请您成为安家网里长");
		   }
		tv_suoshuxianqu=(TextView) findViewById(R.id.tv_suoshuxianqu);
		tv_suoshuxianqu.setText(address);
		tv_fuwuzhan=(TextView) findViewById(R.id.tv_fuwuzhan);
		tv_fuwuzhan.setText(sname);
		tv_baozhengjin=(TextView) findViewById(R.id.tv_baozhengjin);
		// Shows the deposit rounded by DoubleUtil.keepTwoDecimal, followed by the yuan unit.
		tv_baozhengjin.setText(DoubleUtil.keepTwoDecimal(yjbzmoney)+"元");
		findViewById(R.id.view_chongzhi).setOnClickListener(this);
		findViewById(R.id.but1).setOnClickListener(this);
		findViewById(R.id.but2).setOnClickListener(this);
	}
	@Override
	public  void  onClick(View v){
		switch (v.getId()) {
		   case R.id.shop_title_back:
			    finish();
			    break;
		   case R.id.view_chongzhi:
			   showDialog();
			    break;
		   case R.id.but1:
			   myRole(2);
			    break;
		   case R.id.but2:
			   showDialogtishi();
			    break;
          default:
	          break;
		}
	}
	/**
	 * State 1 is sent only from the positive button; the negative button just closes the dialog
	 * without a request.
	 */
	private void showDialogtishi() {
		AlertDialog dialog = new AlertDialog.Builder(FuwuzhanQuerenXinxiActivity.this)
		.setTitle("提示")
		.setMessage("成为里长需要交纳2000元保证金，保证金将自动转换成安家币,是否确认储值转安家币！")
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				})
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						myRole(1);
					}
				}).create();
		dialog.show();
	}
	/**
	 * Builds the agreement dialog, whose only button closes it; the page content comes from the
	 * WebView loaded below.
	 */
	private void showDialog() {
		 Builder builder = new AlertDialog.Builder(this);
		 builder.setTitle("安家里长协议");
		 AlertDialog  notice = builder.create();
		 notice.setButton(AlertDialog.BUTTON_POSITIVE, "知道了", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
		  View v=LayoutInflater.from(this).inflate(R.layout.item_policy, null);
		  tView=(WebView) v.findViewById(R.id.webView1);
		 WebSettings settings = tView.getSettings();
		 // Sets the activity window's pixel format to translucent before the WebView is shown in
		 // the dialog.
		 getWindow().setFormat(PixelFormat.TRANSLUCENT);
		 // JavaScript is turned on so that scripts on the agreement page can run.
		 settings.setJavaScriptEnabled(true);
		 tView.loadUrl("http://app.shop.example/page/stationxieyi.html");
		  notice.setView(v);
		  notice.show();
	}
/**
 * Sends the accept choice as the "state" form value; the reply is handled asynchronously on the
 * request queue's listener.
 */
public  void myRole(final int state){
	// Gets the shared queue again if it is null.
	if (rq == null) {
		rq = VolleyHttp.getAppRequestQueue(this);
	}
	Map<String, Object> reMap = new HashMap<String, Object>();
	reMap.put("state", state);
	LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
			"lizhang/AgreeToLiZhangServlet", reMap,
			new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					Log.e("response", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						// The has() check protects only this first branch; in the other branches,
						// a reply without "flat" makes getInt throw JSONException, which is
						// printed and gives the user no feedback.
						if (jsonObject.has("flat")
								&& jsonObject.getInt("flat") == 0) {
							Intent in = new Intent();
							in.setClass(FuwuzhanQuerenXinxiActivity.this,
									LizhangAdddianpuListActivity.class);
							// Sets flag to 1 and passes the intent values received in onCreate on
							// to the store-list screen.
							in.putExtra("flag", 1);
							in.putExtra("sname", sname);
							in.putExtra("channelNum",channelNum);
							in.putExtra("lzNum", lzNum);
							in.putExtra("money", money);
							in.putExtra("whouseNum", whouseNum);
							startActivity(in);
							// Closes this screen so that Back from the next one does not return
							// here.
							finish();
						} else {
							if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(FuwuzhanQuerenXinxiActivity.this,
										true);
							} else {
								// Code 2 is handled as insufficient funds and leads to the top-up
								// prompt.
								if(jsonObject.getInt("flat")==2){
									showDialogtishi1();
								}else{
									// Throws JSONException if the reply has no "desc", so the
									// catch below skips the toast.
									String desc = jsonObject.getString("desc");
									ToastUtil.show(FuwuzhanQuerenXinxiActivity.this,
											desc);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Every transport failure shows the same retry message; the request is not
					// sent again automatically.
					ToastUtil.show(FuwuzhanQuerenXinxiActivity.this,
							"网络开小差了，请重试!");
				}
			});
	// The "tag" value lets the queue cancel this request by tag.
	request.setTag("tag");
	rq.add(request);
}
private void showDialogtishi1() {
	AlertDialog dialog = new AlertDialog.Builder(
			FuwuzhanQuerenXinxiActivity.this)
			.setTitle("提示")
			.setMessage("您的账号资金不足2000元，是否去储值！")
			.setNegativeButton("稍后再去",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					})
			.setPositiveButton("现在就去", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Opens the wallet top-up screen while this activity stays on the back stack,
					// so the user can return and try again.
					Intent intent = new Intent();
					intent.setClass(FuwuzhanQuerenXinxiActivity.this,
							MyQianbaoChuzhiactivity.class);
					startActivity(intent);
				}
			}).create();
	dialog.show();
}
}
