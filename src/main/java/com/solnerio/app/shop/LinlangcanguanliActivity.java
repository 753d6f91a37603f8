/*
 * A management menu screen: onCreate binds every row to this activity's click handler, and onClick
 * either opens another screen by view id or starts a server request. onResume asks the server for
 * the business manager status and stores it in status. The rl_18 row reads status to decide
 * between a toast and the agreement dialog. Agreeing posts the agreement and then asks for the
 * status again. Every response is judged by its integer flat code: 0 is success, 99 forces a new
 * login, and other codes mostly show the server's desc text.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.BrandOrderListActivity;
import com.solnerio.app.firstapp.Bendikefu2Activity;
import com.solnerio.app.firstapp.LizhangWeihuXinxiActivity;
import com.solnerio.app.firstapp.LizhangWeihuXinxiDetileActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.firstapp.XiaofeishangXinxiguanliActivity;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.shopinfo.ShopInfoActivity;
import com.solnerio.app.util.ToastUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so one onClick handles every row and the back
 * button by switching on the clicked view's id.
 */
public class LinlangcanguanliActivity extends Activity implements View.OnClickListener{
	private TextView title;
	private TextView xinxi;
	private List<LizhangWeihuiXinxiBean>list;
	private RelativeLayout rl_18;
	private LlJsonHttp request;
	private RequestQueue rq;
	private User user;
	/**
	 * Stays -1 until a LookBusinessManager response with flat 0 arrives; onClick checks only for
	 * 0, so -1 or any other value opens the agreement dialog.
	 */
	private int status = -1;//业务经理状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, because Android rejects window
		// features requested after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_linlangcang_guanli);
		// The queue is created here, and each request method also creates it when it is null, so
		// the first request never needs onCreate to have run in a given order.
		rq = VolleyHttp.getAppRequestQueue(this);
		title = (TextView)findViewById(R.id.shop_title_tv);
		title.setText("邻郎仓管理");
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		findViewById(R.id.rl_3).setOnClickListener(this);
		findViewById(R.id.rl_4).setOnClickListener(this);
		findViewById(R.id.rl_5).setOnClickListener(this);
		findViewById(R.id.rl_6).setOnClickListener(this);
		findViewById(R.id.rl_7).setOnClickListener(this);
		findViewById(R.id.rl_8).setOnClickListener(this);
		findViewById(R.id.rl_9).setOnClickListener(this);
		findViewById(R.id.rl_10).setOnClickListener(this);
		findViewById(R.id.rl_11).setOnClickListener(this);
		findViewById(R.id.rl_12).setOnClickListener(this);
		findViewById(R.id.rl_13).setOnClickListener(this);
		findViewById(R.id.rl_14).setOnClickListener(this);
		findViewById(R.id.rl_15).setOnClickListener(this);
		findViewById(R.id.rl_16).setOnClickListener(this);
		findViewById(R.id.rl_17).setOnClickListener(this);
		findViewById(R.id.rl_19).setOnClickListener(this);
		findViewById(R.id.rl_20).setOnClickListener(this);
		findViewById(R.id.rl_21).setOnClickListener(this);
		findViewById(R.id.rl_22).setOnClickListener(this);
		findViewById(R.id.rl_23).setOnClickListener(this);
		// Unlike the other rows, rl_18 is kept in a field; it is the row whose tap depends on
		// status.
		rl_18 = (RelativeLayout) findViewById(R.id.rl_18);
		rl_18.setOnClickListener(this);
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each return to the foreground, so status is read again after other screens or
		// the agreement flow may have changed it on the server.
		IsYewuyuan();
	}
	//判断是否是业务经理
	private void IsYewuyuan() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		// No parameters are added here; the request is sent with an empty map.
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"businessmanager/LookBusinessManagerServlet", reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// has("flat") guards only this branch; if flat is absent, the getInt
							// in the else-if throws JSONException, which the catch only logs, so
							// the user sees nothing.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// getString returns the text of obj whether it is a nested object
								// or a JSON string, and re-parsing it works for both forms.
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								// Written only on flat 0; for codes 99 and others the previous
								// value stays, so the initial -1 can last for the whole visit.
								status = jsonObject2.getInt("status");
								}
								else if (jsonObject.getInt("flat") == 99) {
				                    ToastUtil.reLogin(LinlangcanguanliActivity.this, true);
				                } else {
				                    ToastUtil.show(LinlangcanguanliActivity.this, jsonObject.get("desc").toString());
				                }
							}catch(
							JSONException e)
							{
								e.printStackTrace();
							}	
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(LinlangcanguanliActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}
	
	/**
	 * Parses obj.datas into list and then navigates based on how many beans parsed, for example a
	 * datas array of 3 opens the list screen, and an array of 1 opens the detail screen with that
	 * bean. Page 1 replaces earlier results, while any other page appends to them.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.GET, "lizhang/LiZhangManageArea", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							if (page == 1) {
								if (list != null) {
									list.clear();
								}
							}
							jsonObject = new JSONObject(response);
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
								JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
								int len = jArray.length();
								if (list == null) {
									list = new ArrayList<LizhangWeihuiXinxiBean>();
								}else if(page == 1){
									list.clear();
								}
								for (int i = 0; i < len; i++) {
									JSONObject json = jArray.getJSONObject(i);
									// A malformed item is skipped without notice, so the count
									// that picks the next screen covers only parsed items; two
									// items with one bad opens the detail screen.
									try {
										LizhangWeihuiXinxiBean nBean = VolleyHttp.getGson().fromJson(json.toString(),
												LizhangWeihuiXinxiBean.class);
										list.add(nBean);
									} catch (JsonSyntaxException e) {
									}
								}
								// 只有一条时直接进入详情，否则进入列表
								if(list.size()!=1){
									Intent in2 = new Intent();
									in2.setClass(LinlangcanguanliActivity.this, LizhangWeihuXinxiActivity.class);
									startActivity(in2);
								}else{
									LizhangWeihuiXinxiBean weihuiXinxiBean = list.get(0);
									Intent intent = new Intent();
									intent.setClass(LinlangcanguanliActivity.this, LizhangWeihuXinxiDetileActivity.class);
									Bundle bundle = new Bundle();
									// putSerializable accepts the bean only because
									// LizhangWeihuiXinxiBean implements Serializable, and the next
									// screen reads it back under the key "bean".
									bundle.putSerializable("bean", weihuiXinxiBean);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							} else {
								ToastUtil.show(LinlangcanguanliActivity.this,jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							if (list != null) {
								if (list.size() == 0) {
								} 
							}
							// A JSON failure only logs the stack trace; there is no toast and no
							// navigation.
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(LinlangcanguanliActivity.this, "网络错误");
					}
				});
		rq.add(request);
	}
	/**
	 * The agreement dialog's WebView, assigned each time showDialog builds a new dialog.
	 */
	private WebView tView;
   private int isshow;
   //业务经理协议
	private void showDialog(){
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("协议")
				.create();
		
		// Posts the agreement first and then dismisses; the result arrives later through
		// LizhangXieyi's listener, after the dialog is gone.
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意" , new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int
							which) {
						//提交协议
						LizhangXieyi();
						dialog.dismiss();
					}
				});
		// The neutral button is used as cancel; it only closes the dialog and leaves status
		// unchanged.
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消" , new
				DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int
							which) {
						dialog.dismiss();
					}
				});
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_policy,null);
		tView = (WebView)view.findViewById(R.id.webView1);
		WebSettings settings = tView.getSettings();
		// This changes the pixel format of the activity's own window, not the dialog's window.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// The agreement text comes from a remote page loaded with JavaScript on, so without a
		// network the dialog body stays blank while the buttons still work.
		settings.setJavaScriptEnabled(true);
		tView.loadUrl("http://app.shop.example/page/busimanager.html");
		
		dialog.setView(view);
		dialog.show();
	}
	//提交协议
	private void LizhangXieyi() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"businessmanager/BusinessManagerInfoServlet", reMap, new Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// flat 0 and 1 both show desc, 99 forces re-login, and any other value
							// gives no feedback. On flat 0, status is re-read from the server.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(LinlangcanguanliActivity.this, jsonObject.get("desc").toString());
								// Asks for the status again, so if the server now reports status
								// 0, the next tap on rl_18 shows a toast instead of the dialog.
								IsYewuyuan();
								
							}
							else if (jsonObject.getInt("flat") == 99) {
				                    ToastUtil.reLogin(LinlangcanguanliActivity.this, true);
				                } else if(jsonObject.getInt("flat")== 1){
				                	ToastUtil.show(LinlangcanguanliActivity.this, jsonObject.get("desc").toString());
				                }
							}catch(
							JSONException e)
							{
								e.printStackTrace();
							}	
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(LinlangcanguanliActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}
	/**
	 * Reset on each HuoquXinxi response, so a response whose datas array is empty or unparsable
	 * passes null.
	 */
	private LizhangWeihuiXinxiBean bean;
	/**
	 * 获取信息
	 */
	private void HuoquXinxi() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Method.GET, "jmstore/CreatJMStoreServlet", reMap,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);

							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								// On success without an obj key, the next screen opens with mark 0
								// and no bean extra.
								if(jsonObject.has("obj")){
									JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
									bean = null;
									int len = jArray.length();
									// Each parsed item overwrites bean, so the last good item
									// wins: datas [A, B] passes B, and [A, malformed] passes A.
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										try {
											bean = VolleyHttp.getGson().fromJson(json.toString(),
													LizhangWeihuiXinxiBean.class);
										} catch (JsonSyntaxException e) {
											e.printStackTrace();
										}
									}
									Intent in19 = new Intent();
									in19.setClass(LinlangcanguanliActivity.this, XinzengJimaiDianActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("bean", bean);
									// Without a bean the next screen opens as for a new store, since
									// its mark 1 needs one.
									bundle.putInt("mark", bean != null ? 1 : 0);
									in19.putExtras(bundle);
									startActivity(in19);
								}else{
									Intent in19 = new Intent();
									in19.setClass(LinlangcanguanliActivity.this, XinzengJimaiDianActivity.class);
									in19.putExtra("mark", 0);
									startActivity(in19);
								}
							}else if (jsonObject.getInt("flat")==99) {
								ToastUtil.reLogin(LinlangcanguanliActivity.this, true);
							}  else if(jsonObject.getInt("flat")== 1){
								ToastUtil.show(LinlangcanguanliActivity.this, jsonObject.get("desc").toString());
							}else {
								ToastUtil.show(LinlangcanguanliActivity.this, jsonObject.get("desc").toString());
							}
						}catch(
								JSONException e)
						{
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(LinlangcanguanliActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}
	
	
	@Override
	public void onClick(View v) {
		// Most rows open one screen with no extras; rl_11 and rl_9 add a "titlename" extra, while
		// rl_18, rl_19 and saomiao1 go through status checks or network calls.
		switch (v.getId()) {
		case R.id.shop_title_back:{
			finish();
			break;
		}
		case R.id.saomiao1:{
			
			// Page 1 makes loadData drop any earlier results before it picks between the list and
			// detail screens.
			loadData(1);
			break;
		}
		case R.id.rl_12:{
			Intent in5 = new Intent();
			in5.setClass(LinlangcanguanliActivity.this, BrandOrderListActivity.class);
			startActivity(in5);
			break;
		}
		case R.id.rl_11:{
			Intent intent11 = new Intent();
			intent11.setClass(LinlangcanguanliActivity.this, XiashuShanghuChanpingListActivity.class);
			intent11.putExtra("titlename", "推荐商户产品");
			startActivity(intent11);
			break;
		}
		case R.id.rl_5:{
			Intent intent4 = new Intent();
			intent4.setClass(LinlangcanguanliActivity.this, XiaofeishangXinxiguanliActivity.class);
			startActivity(intent4);
			break;
			
		}
		case R.id.rl_3:{
			Intent intent2 = new Intent();
			intent2.setClass(LinlangcanguanliActivity.this, Bendikefu2Activity.class);
			startActivity(intent2);
			break;
		}
		case R.id.rl_1:{
			Intent intent = new Intent();
			intent.setClass(LinlangcanguanliActivity.this, YaoyuelizhangActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.rl_2:{
			Intent intent1 = new Intent();
			intent1.setClass(LinlangcanguanliActivity.this, ShopInfoActivity.class);
			startActivity(intent1);
			break;
		}
		case R.id.rl_4:{
			Intent intent3 = new Intent();
			intent3.setClass(LinlangcanguanliActivity.this, LizhangAddShopsActivity.class);
			startActivity(intent3);
			break;
		}
		case R.id.rl_13:{
			Intent in13 = new Intent();
			in13.setClass(LinlangcanguanliActivity.this, LizhangMingxiaLizhangActivity.class);
			startActivity(in13);
			break;
		}
		case R.id.rl_10:{
			Intent intent10 = new Intent();
			intent10.setClass(LinlangcanguanliActivity.this, BrandlistActivity.class);
			startActivity(intent10);
			break;
		}
		case R.id.rl_14:{
			Intent in14 = new Intent();
			in14.setClass(LinlangcanguanliActivity.this, LizhangYaoyueLizhangJiluActivity.class);
			startActivity(in14);
			break;
		}
		case R.id.rl_15:{
			Intent in15 = new Intent();
			in15.setClass(LinlangcanguanliActivity.this, ShanghuShouquanListActivity.class);
			startActivity(in15);
			break;
		}
		case R.id.rl_16:{
			Intent in16 = new Intent();
			in16.setClass(LinlangcanguanliActivity.this, YaoyueCityDailishangActivity.class);
			startActivity(in16);
			break;
		}
		case R.id.rl_6:{
			Intent intent5 = new Intent();
			intent5.setClass(LinlangcanguanliActivity.this, JinxuanChanpinShouquanActivity.class);
			startActivity(intent5);
			break;
		}
		case R.id.rl_9:{
			Intent intent8 = new Intent();
			intent8.setClass(LinlangcanguanliActivity.this, LizhangAddZhushouListActivity.class);
			intent8.putExtra("titlename", "我的店长");
			startActivity(intent8);
			break;
		}
		case R.id.rl_7:{
			Intent intent6 = new Intent();
			intent6.setClass(LinlangcanguanliActivity.this, ZhuanrangshangpingListActivity.class);
			startActivity(intent6);
			break;
		}
		case R.id.rl_8:{
			Intent intent7 = new Intent();
			intent7.setClass(LinlangcanguanliActivity.this, LizhangAddzhushouActivity.class);
			startActivity(intent7);
			break;
		}
		case R.id.rl_18:{
			// The check uses the last value IsYewuyuan stored; a tap before the first response
			// arrives sees -1 and opens the dialog.
			if(status==0){
				ToastUtil.show(LinlangcanguanliActivity.this, "您已是业务经理！");
			}else{
				showDialog();
			}
			break;
		}
		case R.id.rl_19:{
			// Nothing opens until the response arrives; a network failure only shows a toast.
			HuoquXinxi();
			break;
		}
		case R.id.rl_23:{
			Intent in23 = new Intent();
			in23.setClass(LinlangcanguanliActivity.this, LizhangWeihuZitiListActivity.class);
			startActivity(in23);
			break;
		}
		case R.id.rl_21:{
			Intent in21 = new Intent();
			in21.setClass(LinlangcanguanliActivity.this, lizhangYaoyueDianzhangActivity.class);
			startActivity(in21);
			break;
		}
		case R.id.rl_20:{
			Intent in20 = new Intent();
			in20.setClass(LinlangcanguanliActivity.this, ShangpinKejimaiListActivity.class);
			startActivity(in20);
			break;
		}
		//城市代理邀请记录
		case R.id.rl_17:{
			Intent in17 = new Intent();
			in17.setClass(LinlangcanguanliActivity.this, LizhangYaoyueCityDailiJiluActivity.class);
			startActivity(in17);
			break;
		}
		//商品审核列表
		case R.id.rl_22:{
			Intent in22 = new Intent();
			in22.setClass(LinlangcanguanliActivity.this, SelectShengheListActivity.class);
			startActivity(in22);
			break;
		}
		default:
			break;
		}

	}
}
