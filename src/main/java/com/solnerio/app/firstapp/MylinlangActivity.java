/*
 * Shows the signed-in member's role screen: a header image, a display name, reciprocity and coin
 * figures, and role badges built from flags passed in the launching Intent, then fetches a
 * profit-share total for tv_3. Taps on the role rows check the same int flags and either open a
 * follow-up screen, show a no-permission dialog, or first post a request whose JSON reply decides
 * which screen starts and with what extras. Every request shares one lazily created Volley queue
 * and is tagged with the activity, so onDestroy can cancel whatever is still pending. Each reply
 * carries a "flat" code: 0 is success, 99 forces a re-login, and any other value shows the reply's
 * "desc" text.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.interfaces.ButtonOkClickedListener;
import com.solnerio.app.loadImage.ImageLoad;
import com.solnerio.app.shop.BrandlistActivity;
import com.solnerio.app.shop.ChuangjianLinlangcangActivity;
import com.solnerio.app.shop.JIfenXiaofeiActivity;
import com.solnerio.app.shop.MylinlangcangActivity;
import com.solnerio.app.shop.WeihudailiquyuActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.LinlangwangdianchengnuoshuActivity;
import com.solnerio.app.util.LinlangwangdianruzhuXieyiActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImagePopOfHeader;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的邻郎
 *
 */
public class MylinlangActivity extends Activity implements View.OnClickListener, ButtonOkClickedListener {

	private TextView  shop_title_tv,tv_1,tv_2,tv_3,tv_4,tv_5,tv_6,tv_8,tv_tishi;
	private ImageView imageView1;
	private String  shengname,shiname,xianname;
	/**
	 * Role flags come from Intent extras and default to -1, so only an explicit 1 turns a feature
	 * on; IsCangDz can later overwrite ISCZDZ and HASCZ with server values.
	 */
	private int  ISDPLZ,ISGRLZ,ISDQDL,ISCZDZ,HASCZ;
	private RequestQueue rq;
	/**
	 * Both values are supplied by the launching screen, while integralcount below is filled from
	 * the server reply in myfenrun.
	 */
	private double HUHUIDU,INTEGRALCOUNT;
	private double integralcount;
	/**
	 * Counters filled by Addlizhangnum and forwarded unchanged as extras to the query screen.
	 */
	private int left,total1,had,yiji,erji,sanji;
	private ImagePopOfHeader imagePopOfHeader;
	ImageLoad mimageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_mylizhang);
		ISDPLZ = getIntent().getIntExtra("ISDPLZ", -1);
		ISGRLZ = getIntent().getIntExtra("ISGRLZ", -1);
		ISCZDZ = getIntent().getIntExtra("ISCZDZ", -1);
		ISDQDL = getIntent().getIntExtra("ISDQDL", -1);
		HASCZ  = getIntent().getIntExtra("HASCZ", -1);
		HUHUIDU = getIntent().getDoubleExtra("HUHUIDU", 0.00);
		INTEGRALCOUNT = getIntent().getDoubleExtra("INTEGRALCOUNT", 0.00);
		// The header value may be either a local file path or a remote address; the branch below
		// picks the loader from that.
		String url   = CommonUtil.getVipHeadURL(MylinlangActivity.this);
		String  name = CommonUtil.getVipName(MylinlangActivity.this);
		String  name1 = CommonUtil.getVipFaren(MylinlangActivity.this);

		imageView1 = (ImageView) findViewById(R.id.imageView1);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		tv_8 = (TextView) findViewById(R.id.tv_8);
		tv_5 = (TextView) findViewById(R.id.tv_5);
		tv_4 = (TextView) findViewById(R.id.tv_4);
		tv_6 = (TextView) findViewById(R.id.tv_6);
		tv_8.setOnClickListener(this);


		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("邻郎里长");

		// An empty url loads nothing, so the ImageView keeps whatever the layout gives it.
		if(!StringUtil.isEmpty(url)){
			// Any value without "http" in it is loaded as a File path, for example a photo path
			// stored on the device. Both branches use the same placeholder and error drawable and
			// tag the load with this activity.
			if(!url.contains("http")){
				File file=new File(url);		
				Picasso.with(this).load(file).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
				                   .fit() .centerCrop() .tag(this).into(imageView1);
			}else {		
				Picasso.with(this).load(url).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
				                   .fit() .centerCrop() .tag(this).into(imageView1);
			}
		}
		// name1 takes priority, and name is used only when name1 is empty; either way the role
		// suffix is appended.
		if(StringUtil.isNotEmpty(name1)){
			tv_1.setText(name1+"里长");
		}else{
			tv_1.setText(name+"里长");
		}

		// The raw value is scaled against 300 as a percentage before display, e.g. 150 becomes 50
		// and is passed to keepTwoDecimal with a trailing percent sign.
		tv_2.setText("互惠度:"+DoubleUtil.keepTwoDecimal(HUHUIDU*100/300)+"%");
		
		// Unlike the reciprocity figure, the coin count is shown unscaled, for example 12.5 is
		// passed straight to keepTwoDecimal.
		tv_8.setText("邻郎币:"+DoubleUtil.keepTwoDecimal(INTEGRALCOUNT));

		// ISGRLZ is tested before ISDPLZ, so when both are 1 the badge shows the first label; the
		// view is hidden only when neither flag is 1.
		if(ISGRLZ==1){
			tv_4.setVisibility(View.VISIBLE);
			tv_4.setText("准店商里长");
		}else if(ISDPLZ==1){
			tv_4.setVisibility(View.VISIBLE);
			tv_4.setText("店商里长");
		}else{
			tv_4.setVisibility(View.GONE);
		}
		if(ISDQDL==1){
			tv_5.setVisibility(View.VISIBLE);
			tv_5.setText("县区代理");
		}else{
			tv_5.setVisibility(View.GONE);
		}
		if(ISCZDZ==1){
			tv_6.setVisibility(View.VISIBLE);
			tv_6.setText("仓经销商");
		}else{
			tv_6.setVisibility(View.GONE);
		}

		findViewById(R.id.ll_1).setOnClickListener(this);
		findViewById(R.id.ll_2).setOnClickListener(this);
		findViewById(R.id.ll_3).setOnClickListener(this);
		findViewById(R.id.ll_4).setOnClickListener(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.view_xieyi).setOnClickListener(this);
		findViewById(R.id.view_chengnuo).setOnClickListener(this);
		// Called last, after tv_3 has been bound, because the success callback writes into tv_3.
		myfenrun();
	}

	/**
	 * Posts an empty parameter map. On flat 0 the "obj" field is read as a string and parsed again
	 * as JSON, and a missing integralcount key shows 0.00 rather than leaving the earlier text.
	 */
	public void myfenrun() {
		// Every request method repeats this null check, so whichever runs first creates the shared
		// queue and the rest reuse it.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/FenRunInfoServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(jsonObject.getString("obj"));
						if (obj.has("integralcount")){
							integralcount = obj.getDouble("integralcount");
						}else {
							integralcount = 0.00;
						}
						tv_3.setText("三级分润:¥ "+DoubleUtil.keepTwoDecimal(integralcount));
					}else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(MylinlangActivity.this, true);
					} else {
						String desc = jsonObject.getString("desc");
						ToastUtil.show(MylinlangActivity.this, desc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(MylinlangActivity.this, "网络开小差了，请重试!");
			}
		});
		// All requests from this screen are tagged with the activity, so cancelling by that tag
		// drops all of them together.
		request.setTag(this);
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back: //返回
			finish();
			break;
		// The coin line opens the coin-spending screen with no extras, whatever the role flags
		// are.
		case R.id.tv_8:
			Intent in2 = new Intent();
			in2.setClass(MylinlangActivity.this, JIfenXiaofeiActivity.class);
			startActivity(in2);
			break;			
		case R.id.ll_1: //里长添加店铺
			// Adding shops is allowed when either shop-head flag is 1, and flag 1 is passed to the
			// list screen.
			if(ISDPLZ!=1&&ISGRLZ!=1){
				ShenheTishi();
			}else{
				Intent in=new Intent();
				in.setClass(MylinlangActivity.this, LizhangAdddianpuListActivity.class);
				in.putExtra("flag",1);
				startActivity(in);		
			}
			break;
			
		case R.id.ll_2: //里长查询
			// ISDPLZ is tested first here, so when both flags are 1 the query runs with 1, even
			// though the badge in onCreate shows the ISGRLZ label.
			if(ISDPLZ==1){
				Addlizhangnum(1);	
			}else if(ISGRLZ==1){
				Addlizhangnum(2);	
			}else{
				ShenheTishi();
			}
			break;
			
		case R.id.ll_4: //仓经销商
			if(ISCZDZ==1){
				Intent in10 = new Intent();
				in10.setClass(MylinlangActivity.this, BrandlistActivity.class);
				startActivity(in10);	
			}else{
				ShenheTishi();
			}
			break;
			
		case R.id.ll_3://县区代理
			if(ISDQDL==1){
				// The agent row does not open a screen directly; mylizhang asks the server first
				// and picks the target from its reply.
				mylizhang();
			}else{
				ShenheTishi();	
			}
			break;
			
		case R.id.view_xieyi: //入住协议
			Intent in=new Intent();
			in.setClass(MylinlangActivity.this, LinlangwangdianruzhuXieyiActivity.class);
			startActivity(in);		
			break;
			
		case R.id.view_chengnuo: //承诺书
			Intent in1=new Intent();
			in1.setClass(MylinlangActivity.this, LinlangwangdianchengnuoshuActivity.class);
			startActivity(in1);		
			break;

		default:
			break;
		}
	}

	/**
	 * The negative button has an empty listener, so it only closes the dialog, while the positive
	 * button opens the warehouse creation screen.
	 */
	private void showDialogtishi() {
		AlertDialog dialog=new AlertDialog.Builder(this)
	    .setTitle("提示")
	    .setMessage("您是邻郎仓店长，但未维护邻郎仓信息！")
	    .setNegativeButton("暂不维护", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
	    })
	    .setPositiveButton("现在就去", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent in4=new Intent();
				in4.setClass(MylinlangActivity.this,ChuangjianLinlangcangActivity.class);
				startActivity(in4);
			}
	    }).create();
		dialog.show();
	}
	
	
	/**
	 * The single button's listener is empty, so tapping it only closes the dialog; the screen
	 * itself stays unchanged.
	 */
	private void ShenheTishi() {
		AlertDialog dialog=new AlertDialog.Builder(this)
	    .setTitle("提示")
	    .setMessage("您还没有权限！详情咨询电话:000-00000000")
	    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
	    }).create();
		dialog.show();		
	}

	/**
	 *  * 里长信息查询1(已有店商里长计数)
	 *  
	 */
	public void Addlizhangnum(final int fla) {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();

		// fla is captured by the callback and forwarded as an extra, with flag fixed at 2 so the
		// target screen can tell this entry path apart.
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/LiZhangCountServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(
								jsonObject.getString("obj"));
                       
						// Each of the six counters is assigned in both branches and defaults to 0
						// when its key is missing, so no value survives from an earlier call.
						if (obj.has("left")){
							left = obj.getInt("left");
						}else{
							left = 0;	
						}
						if (obj.has("total")){
							total1 = obj.getInt("total");
						}else{
							total1 = 0;	
						}
						if (obj.has("had")){
							had = obj.getInt("had");
						}else{
							had = 0;	
						}
						if (obj.has("erji")){
							erji = obj.getInt("erji");
						}else{
							erji = 0;	
						}
						if (obj.has("sanji")){
							sanji = obj.getInt("sanji");
						}else{
							sanji = 0;	
						}
						if (obj.has("yiji")){
							yiji = obj.getInt("yiji");
						}else{
							yiji = 0;	
						}
						Intent in=new Intent();
						in.setClass(MylinlangActivity.this, JilvchaxunListActivity.class);
						in.putExtra("left", left);
						// The server's "total" is stored in the total1 field and sent under the
						// key "total1", not "total".
						in.putExtra("total1", total1);
						in.putExtra("had",had);
						in.putExtra("yiji",yiji);
						in.putExtra("erji",erji);
						in.putExtra("sanji",sanji);
						in.putExtra("fla",fla);
						in.putExtra("flag", 2);
						startActivity(in);										
					}else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(MylinlangActivity.this, true);
					} else {
						String desc = jsonObject.getString("desc");
						ToastUtil.show(MylinlangActivity.this, desc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(MylinlangActivity.this, "网络开小差了，请重试!");
			}
		});
		request.setTag(this);
		rq.add(request);
	}


	/**
	 *  * 查询仓店长身份及是否已有仓
	 *  
	 */
	public void IsCangDz() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();

		// The reply overwrites the ISCZDZ and HASCZ fields, so later taps on ll_4 use the server
		// values instead of the Intent values.
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/RoleDisplayServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						JSONObject obj = new JSONObject(
								jsonObject.getString("obj"));

						if (obj.has("ISCZDZ")){
							ISCZDZ = obj.getInt("ISCZDZ");
						}else{
							ISCZDZ = 0;	
						}
						if (obj.has("HASCZ")){
							HASCZ = obj.getInt("HASCZ");
						}else{
							HASCZ = 0;	
						}

						// ISCZDZ 1 with HASCZ 1 opens the existing warehouse with flag 1. ISCZDZ 1
						// with any other HASCZ opens the creation screen. Any other ISCZDZ shows
						// the no-permission dialog.
						if(ISCZDZ==1){

							if(HASCZ==1){ //已有仓，跳到我的仓库
								Intent in=new Intent();
								in.setClass(MylinlangActivity.this, MylinlangcangActivity.class);
								in.putExtra("flag",1);
								startActivity(in);

							}else{
								Intent in4=new Intent();
								in4.setClass(MylinlangActivity.this,ChuangjianLinlangcangActivity.class);
								startActivity(in4);
							}
						}else{
							ShenheTishi();
						}
					}else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(MylinlangActivity.this, true);
					} else {
						String desc = jsonObject.getString("desc");
						ToastUtil.show(MylinlangActivity.this, desc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(MylinlangActivity.this, "网络开小差了，请重试!");
			}
		});
		request.setTag(this);
		rq.add(request);
	}
	
	
	/**
	 *  * 代理信息查询
	 *  
	 */
	public void mylizhang() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "zm/DlpositionInfoServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (jsonObject.has("flat")
							&& jsonObject.getInt("flat") == 0) {
						// A success reply without "obj" sends the user to the area maintenance
						// screen; with "obj" present, the region names go to the review list with
						// flag 3.
						if(jsonObject.has("obj")){							
							JSONObject obj = new JSONObject(jsonObject.getString("obj"));						
							// Each name is assigned only when its key is present, so a missing key
							// leaves the field's earlier value, which is null before the first
							// reply, and that value is still sent as an extra.
							if (obj.has("shengname")){
								shengname = obj.getString("shengname");
							}
							if (obj.has("shiname")){
								shiname = obj.getString("shiname");
							}
							if (obj.has("xianname")){
								xianname = obj.getString("xianname");
							}
							Intent	in=new Intent();
							in.setClass(MylinlangActivity.this, DailishenheListActivity.class);
							in.putExtra("shengname", shengname);
							in.putExtra("shiname", shiname);
							in.putExtra("xianname", xianname);
							in.putExtra("flag", 3);						
							startActivity(in);
						}else{
							Intent in=new Intent();
							in.setClass(MylinlangActivity.this, WeihudailiquyuActivity.class);
							startActivity(in);
						}
					}else if (jsonObject.getInt("flat") == 99) {
						ToastUtil.reLogin(MylinlangActivity.this, true);
					} else {
						String desc = jsonObject.getString("desc");
						ToastUtil.show(MylinlangActivity.this, desc);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtil.show(MylinlangActivity.this, "网络开小差了，请重试!");
			}
		});
		request.setTag(this);
		rq.add(request);
	}

	@Override
	protected void onDestroy() {
		// rq stays null until some request has been sent, so the guard avoids cancelling on a
		// queue that was never fetched; cancelAll matches the tag set on each request.
		if (rq != null) {
			rq.cancelAll(this);
		}
		super.onDestroy();
	}

	/**
	 * The listener callback is accepted but does nothing on this screen.
	 */
	@Override
	public void onButtonOkClicked(String information) {
	}


}
