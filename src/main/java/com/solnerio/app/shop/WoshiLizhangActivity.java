/*
 * A menu screen sets a fixed title, records location coordinates and three region ids from the
 * launching Intent, and routes row taps to other screens, some of which receive those values. Each
 * onResume posts a request for the integral total and shows it in tv_jifen. Tapping the header
 * info label fetches a list, fills the list field and opens a detail or list screen depending on
 * how many entries parsed. Every request goes through the Volley queue in rq, and the response
 * listeners read a "flat" status code, where 0 means success and, in most of them, 99 triggers
 * ToastUtil.reLogin.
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

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.LizhangWeihuiXinxiBean;
import com.solnerio.app.bean.User;
import com.solnerio.app.firstapp.LizhangWeihuXinxiActivity;
import com.solnerio.app.firstapp.LizhangWeihuXinxiDetileActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.DoubleUtil;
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

public class WoshiLizhangActivity extends Activity implements View.OnClickListener {

	/**
	 * Volley queue obtained in onCreate; each request method re-fetches it when null before adding
	 * its request.
	 */
	private RequestQueue rq;
	
	private TextView title,xinxi,tv_jifen;
	
	private LlJsonHttp request;
	/**
	 * Copied from Intent extras in onCreate, defaulting to 0 when absent, and forwarded unchanged
	 * to the nearby-shops list screen.
	 */
	private int shengid,shiid,xianid;
	/**
	 * ypoint and xpoint come from extras like the region ids; integralcount holds the last total
	 * parsed in Lizhangjifen.
	 */
	private double ypoint,xpoint,integralcount;
	private WebView tView;
	private int isczdz;
	
	/**
	 * Filled by loadData and null until its first successful response, so it is created lazily
	 * there.
	 */
	private List<LizhangWeihuiXinxiBean> list;
	
private int isshow,status=-1;
	
	/**
	 * Written by HuoquXinxi for each parsed entry in turn, so after its loop it holds the last
	 * entry that mapped without error.
	 */
	private LizhangWeihuiXinxiBean bean;
	private RelativeLayout rl_18;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_woshi_lizhang1);
		rq = VolleyHttp.getAppRequestQueue(this);

		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("我是里长");
		
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		
		// Missing extras leave 0 for coordinates and ids, and those zeros are forwarded as-is.
		ypoint = getIntent().getDoubleExtra("ypoint", 0);
		xpoint = getIntent().getDoubleExtra("xpoint", 0);
		shengid = getIntent().getIntExtra("shengid", 0);
		shiid = getIntent().getIntExtra("shiid", 0);
		xianid = getIntent().getIntExtra("xianid", 0);

		xinxi = (TextView) findViewById(R.id.saomiao1);
		xinxi.setText("里长信息");
		xinxi.setOnClickListener(this);
		
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		
		findViewById(R.id.rl_1).setOnClickListener(this);
		findViewById(R.id.rl_2).setOnClickListener(this);
		findViewById(R.id.rl_7).setOnClickListener(this);
		findViewById(R.id.rl_8).setOnClickListener(this);
		findViewById(R.id.rl_9).setOnClickListener(this);
		findViewById(R.id.rl_10).setOnClickListener(this);
		// Rows set to GONE take no space and cannot be tapped; only rows given this listener
		// react.
		findViewById(R.id.rl_12).setVisibility(View.GONE);
		findViewById(R.id.rl_13).setOnClickListener(this);
		findViewById(R.id.rl_14).setVisibility(View.GONE);
		findViewById(R.id.rl_15).setVisibility(View.GONE);
		findViewById(R.id.rl_16).setVisibility(View.GONE);
		findViewById(R.id.rl_17).setOnClickListener(this);
		findViewById(R.id.rl_19).setOnClickListener(this);
		findViewById(R.id.rl_20).setVisibility(View.GONE);
		findViewById(R.id.rl_21).setVisibility(View.GONE);
		rl_18 = (RelativeLayout) findViewById(R.id.rl_18);
		rl_18.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the total shown is refreshed after visits to
		// other screens.
		Lizhangjifen();
	}
	
	

/**
 * 请求里长积分
 */
private void Lizhangjifen() {
	if (rq == null) {
		rq = VolleyHttp.getAppRequestQueue(this);
	}
	Map<String, Object> reMap = new HashMap<String, Object>();
	// The only request parameter; the server selects by it.
	reMap.put("mark", 6);
	LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
			"lizhang/LZIntegralServlet", reMap, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.e("response", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						
						// The has("flat") guard covers only this branch, so a response without
						// flat makes the next getInt throw JSONException, which the catch logs and
						// nothing is shown.
						if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							// obj is read as text and parsed again as a nested object.
							JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
							if(jsonObject2.has("integralcount")){
								integralcount = jsonObject2.getDouble("integralcount");
								// If integralcount is absent, the label keeps whatever it showed
								// before.
								tv_jifen.setText(DoubleUtil.keepTwoDecimal(integralcount));
							}
						}  else if (jsonObject.getInt("flat") == 99) {
							ToastUtil.reLogin(WoshiLizhangActivity.this, true);
						} else {
							ToastUtil.show(WoshiLizhangActivity.this,
									jsonObject.get("desc").toString());
						}
					} catch (JSONException e1) {
						
						e1.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// On a network error only a toast appears, and tv_jifen keeps its last value.
					ToastUtil.show(WoshiLizhangActivity.this, "网络错误！");
				}
			});
	rq.add(request);
}


/**
 * 请求是否为业务员
 */
private void IsYewuyuan() {
	if (rq == null) {
		rq = VolleyHttp.getAppRequestQueue(this);
	}
	Map<String, Object> reMap = new HashMap<String, Object>();
	
	LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
			"businessmanager/LookBusinessManagerServlet", reMap, new Response.Listener<String>() {

				@Override
				public void onResponse(String response) {
					Log.e("response", response);
					try {
						JSONObject jsonObject = new JSONObject(response);
						
						if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
							JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
							status = jsonObject2.getInt("status");
							
						}  else if (jsonObject.getInt("flat") == 99) {
							ToastUtil.reLogin(WoshiLizhangActivity.this, true);
						} else {
							ToastUtil.show(WoshiLizhangActivity.this,
									jsonObject.get("desc").toString());
						}
					} catch (JSONException e1) {
						
						e1.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError volleyError) {
					ToastUtil.show(WoshiLizhangActivity.this, "网络错误！");
				}
			});
	rq.add(request);
	
}

	/**
	 * page is captured by the listener; only page 1 clears earlier entries, and the one caller
	 * passes 1.
	 */
	private void loadData(final int page) {
		Map<String, Object> reMap = new HashMap<String, Object>();

		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
				"lizhang/LiZhangManageArea", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							
							// Clearing before parsing means a response that then fails to parse
							// still leaves page 1 empty.
							if (page == 1 && list != null) {
								list.clear();
							}
							JSONObject jsonObject = new JSONObject(response);
							if(jsonObject!=null){
								if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
									JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
									JSONArray jArray = new JSONArray(jsonObject2.getString("datas"));
									int len = jArray.length();
									// First success creates the list; later page-1 responses reuse
									// it after clearing.
									if (list == null) {
										list = new ArrayList<LizhangWeihuiXinxiBean>();
									} else {
										if (page == 1) {
											list.clear();
										}
									}
									for (int i = 0; i < len; i++) {
										JSONObject json = jArray.getJSONObject(i);
										// An entry Gson cannot map is dropped silently, so
										// list.size() counts only entries that parsed.
										try {
											LizhangWeihuiXinxiBean nBean = VolleyHttp.getGson().fromJson(
													json.toString(), LizhangWeihuiXinxiBean.class);
											list.add(nBean);
										} catch (JsonSyntaxException e) {
	
										}
									}
									// Example: the server sends three datas and one fails to map,
									// so size is 2 and the list screen opens; a single parsed
									// entry opens the detail screen with it as a Serializable
									// extra; zero entries also reach the list screen.
									if(list.size()==1) {
										LizhangWeihuiXinxiBean nearLifeBean = list.get(0);
										Intent intent = new Intent();
										intent.setClass(WoshiLizhangActivity.this, LizhangWeihuXinxiDetileActivity.class);
										Bundle bundle = new Bundle();
										bundle.putSerializable("bean", nearLifeBean);
										intent.putExtras(bundle);
										
										startActivity(intent);
									}else{
										// The list screen gets no extras, so it has to load its
										// own data.
										Intent in2 = new Intent();
										in2.setClass(WoshiLizhangActivity.this, LizhangWeihuXinxiActivity.class);
										
										startActivity(in2);
									}
									
								} else {
									// Any non-zero flat, including 99, only toasts desc here; no
									// re-login is triggered.
									ToastUtil.show(WoshiLizhangActivity.this, jsonObject.getString("desc"));
									
								}
								
							}
						} catch (JSONException e) {
							
								// An empty block: on a parse error only the stack trace is
								// printed.
								if (list != null && list.size() == 0) {
								}
							
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(WoshiLizhangActivity.this, "网络错误");
						
					}
				});
		rq.add(request);
		
		
	}
	
	
	

	private void showDialog() {
		
		// The buttons and the content view are set on the created dialog before show, which is
		// what makes them appear.
		AlertDialog dialog = new AlertDialog.Builder(WoshiLizhangActivity.this).setTitle("协议").create();  

		// Agreeing sends the agreement request first, then closes the dialog; the request runs on
		// its own after dismissal.
		dialog.setButton(AlertDialog.BUTTON_POSITIVE, "同意", new DialogInterface.OnClickListener() {
		     
		     @Override
		     public void onClick(DialogInterface dialog, int which) {  
		    	LizhangXieyi();
				dialog.dismiss();
		    	 
		     }  
		 });  
		  
		dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "取消", new DialogInterface.OnClickListener() {
			 
			@Override  
		     public void onClick(DialogInterface dialog, int which) {  
		    	 dialog.dismiss();
		     }  
		 }); 
		 
		View view = LayoutInflater.from(WoshiLizhangActivity.this).inflate(R.layout.item_policy, null);
		 // The WebView lives in the inflated item_policy layout and is stored in tView.
		 tView = (WebView)view.findViewById(R.id.webView1);
		 WebSettings settings =  tView.getSettings();
		 // Changes the pixel format of the activity window, not of the dialog.
		 getWindow().setFormat(PixelFormat.TRANSLUCENT);
		 // The loaded page needs JavaScript to run.
		 settings.setJavaScriptEnabled(true);// 使用js代码 
		 tView.loadUrl("http://app.example/page/busimanager.html");
		 dialog.setView(view);
		 dialog.show(); 
	}
	
	/**
	 * 请求里长协议
	 */
	private void LizhangXieyi() {
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST,
				"businessmanager/BusinessManagerInfoServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							
							JSONObject jsonObject = new JSONObject(response);
							
							// flat 0 and flat 1 both toast desc; any other value besides 99
							// produces no feedback.
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								ToastUtil.show(WoshiLizhangActivity.this, jsonObject.get("desc").toString());
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(WoshiLizhangActivity.this, true);
							} else if(jsonObject.getInt("flat") == 1){
								ToastUtil.show(WoshiLizhangActivity.this, jsonObject.get("desc").toString());
							}
							
						} catch (JSONException e1) {
							
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(WoshiLizhangActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}
	
	/**
	 * 请求信息
	 */
	private void HuoquXinxi(){
		// Lazily restores the queue so this can run even if rq was cleared.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.GET,
				"jmstore/CreatJMStoreServlet", reMap, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							
							JSONObject jsonObject = new JSONObject(response);
							
							if (jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								
								// The presence of obj picks the screen: with obj, the edit screen
								// gets bean and mark 1; without it, the create screen gets mark 0.
								if(jsonObject.has("obj")){
									JSONObject jsonObject2 = new JSONObject(jsonObject.getString("obj"));
									JSONArray array = new JSONArray(jsonObject2.getString("datas"));
									int size = array.length();
									// Each iteration overwrites bean, so the last mappable entry
									// wins; with an empty datas array bean keeps its earlier
									// value, null on the first call.
									for(int i=0;i<size;i++){
										JSONObject json = array.getJSONObject(i);
										try {
											bean = VolleyHttp.getGson().fromJson(json.toString(),
													 LizhangWeihuiXinxiBean.class);
										} catch (JsonSyntaxException e) {
											// A mapping failure leaves bean unchanged and the loop
											// continues.
											e.printStackTrace();
										}
									}
									Intent in19 = new Intent();
									in19.setClass(WoshiLizhangActivity.this, XinzengXiugaiJimaiDianActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("bean", bean);					
									bundle.putInt("mark", 1);
									in19.putExtras(bundle);
									startActivity(in19);
								}else{
									Intent in19 = new Intent();
									in19.setClass(WoshiLizhangActivity.this, XinzengJimaiDianActivity.class);
									in19.putExtra("mark", 0);
									startActivity(in19);
								}
								
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil.reLogin(WoshiLizhangActivity.this, true);
							} else if(jsonObject.getInt("flat") == 1){
								ToastUtil.show(WoshiLizhangActivity.this, jsonObject.get("desc").toString());
							}else {
								ToastUtil.show(WoshiLizhangActivity.this,
										jsonObject.get("desc").toString());
							}
							
						} catch (JSONException e1) {
							
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						ToastUtil.show(WoshiLizhangActivity.this, "网络错误！");
					}
				});
		rq.add(request);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the id of the tapped view; ids without a case fall to default and do
		// nothing.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
			
		case R.id.saomiao1:
			//跳转至里长信息
			loadData(1);
			break;
		case R.id.rl_12:
			Intent in17 = new Intent();
			in17.setClass(WoshiLizhangActivity.this, DituiJingliAddShopsActivity.class);
			startActivity(in17);
			break;
		case R.id.rl_1:
			Intent intent10 = new Intent();
			intent10.setClass(WoshiLizhangActivity.this, BrandlistActivity.class);
			startActivity(intent10);
			break;
		case R.id.rl_2:
			// 跳转至附近商家
			Intent in5 = new Intent();
			in5.setClass(WoshiLizhangActivity.this, DituiJinglinShangjiaListActivity.class);
			// Coordinates and region ids go on exactly as received from the launching Intent.
			in5.putExtra("xpoint", xpoint);
			in5.putExtra("ypoint", ypoint);
			in5.putExtra("shengid", shengid);
			in5.putExtra("shiid", shiid);
			in5.putExtra("xianid", xianid);
			startActivity(in5);
			break;
		
		case R.id.rl_13:
			Intent in13 = new Intent();
			in13.setClass(WoshiLizhangActivity.this, MyfeidiActivity.class);
			startActivity(in13);
			break;
		case R.id.rl_10:
			Intent in10 = new Intent();
			in10.setClass(WoshiLizhangActivity.this, ZhuanrangshangpingListActivity.class);
			// Passes flat 2 to the target screen, which reads it itself.
			in10.putExtra("flat", 2);
			startActivity(in10);
			break;
		case R.id.rl_14:
			Intent in22 = new Intent();
			in22.setClass(WoshiLizhangActivity.this, PaomaquandiListActivity.class);
			startActivity(in22);
			break;
		case R.id.rl_15:
			Intent in23 = new Intent();
			in23.setClass(WoshiLizhangActivity.this, DituiJinglinShangjiaListActivity.class);
			in23.putExtra("xpoint", xpoint);
			in23.putExtra("ypoint", ypoint);
			in23.putExtra("shengid", shengid);
			in23.putExtra("shiid", shiid);
			in23.putExtra("xianid", xianid);
			startActivity(in23);
			break; 
		case R.id.rl_16:
			HuoquXinxi();
			break;
		case R.id.rl_9:
			//精选产品授权
			Intent in9 = new Intent();
			in9.setClass(WoshiLizhangActivity.this, JinxuanChanpinShouquanActivity.class);
			in9.putExtra("titlename", "精选产品授权");
			in9.putExtra("flat", 2);
			startActivity(in9);
			break;
			
		case R.id.saomiao:
			Intent int1 = new Intent();
			int1.setClass(WoshiLizhangActivity.this, CaptureActivity.class);
			// Passes action 5 to the scan screen, which decides what to do with the scanned
			// result.
			int1.putExtra("action", 5);
			startActivity(int1);
			break;
			
		case R.id.rl_7:
			//我添加的商家
			Intent in7 = new Intent();
			in7.setClass(WoshiLizhangActivity.this, LizhangAddShopsActivity.class);
			in7.putExtra("flat", 2);
			startActivity(in7);
			break;
		case R.id.rl_8:
			//最新添加的商家
			Intent in8 = new Intent();
			in8.setClass(WoshiLizhangActivity.this, LizhangAddShopsListActivity.class);
			in8.putExtra("flat", 2);
			startActivity(in8);
			break;
		case R.id.rl_21:
			Intent in21 = new Intent();
			in21.setClass(WoshiLizhangActivity.this, LizhangJIfenMingxiActivity.class);
			startActivity(in21);
			break;
		case R.id.rl_20:
			Intent in20 = new Intent();
			in20.setClass(WoshiLizhangActivity.this, GongxiangPengyouquanListActivity.class);
			startActivity(in20);
			break;
		default:
			break;
		}
	}

}
