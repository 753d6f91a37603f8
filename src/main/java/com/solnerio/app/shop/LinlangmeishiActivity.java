/*
 * An Android screen that shows a menu of rows and sends each tap either to another screen or, for
 * role-gated rows, to a server check first. onCreate binds click handling to some rows and hides
 * others, and onClick routes by view id. The four role checks post to a different endpoint each
 * and read an integer "flat" code from the JSON reply: 0 opens the role's screen, 99 asks for
 * login again, and other codes show the reply's "desc" text or, in two checks, a real-name prompt.
 * All four share the request queue and one loading dialog held in fields.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.LoginActivity;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.qrcode.CaptureActivity;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LinlangmeishiActivity extends Activity implements OnClickListener {

	private TextView title;
	private RequestQueue rq;
	/**
	 * Read once in onCreate; a value above zero is treated as a logged-in member.
	 */
	private long userId;
	/**
	 * Set only in onCreate, so onClick uses the login state from when the screen was created.
	 */
	private boolean isLogined = false;

	private double amount;
	private int lbstate;
	private long sjdpid;
	private String sjdpxurl;
	private String sjname;
	private String address;
	private RelativeLayout rl_19;
	/**
	 * Created lazily by the first role check, then reused by all four, which dismiss it in both
	 * the success and the error callbacks.
	 */
	private LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_woshi_shangjia);

		title = (TextView) findViewById(R.id.shop_title_tv);
		title.setText("示例仓店");

		// A userId of zero or below leaves isLogined false, so the gated rows open LoginActivity
		// instead of calling the server.
		userId = CommonUtil.getVipId(this);
		if (userId > 0) {
			isLogined = true;
		}
		// The role checks fetch the queue again if this field is null, so they do not depend on
		// onCreate having set it.
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.rl_7).setOnClickListener(this);
		findViewById(R.id.rl_8).setOnClickListener(this);
		findViewById(R.id.rl_9).setOnClickListener(this);
		findViewById(R.id.rl_10).setOnClickListener(this);
		// Rows set to GONE here cannot be tapped, so their onClick cases are reachable only if
		// something makes them visible again.
		findViewById(R.id.rl_11).setVisibility(View.GONE);
		findViewById(R.id.rl_12).setVisibility(View.GONE);
		findViewById(R.id.rl_13).setOnClickListener(this);
		findViewById(R.id.rl_14).setVisibility(View.GONE);
		// rl_17 and rl_19 get listeners even though hidden, so their onClick cases run as soon as
		// their visibility becomes VISIBLE.
		findViewById(R.id.rl_17).setVisibility(View.GONE);
		findViewById(R.id.rl_17).setOnClickListener(this);
		findViewById(R.id.rl_15).setVisibility(View.GONE);
		findViewById(R.id.rl_16).setVisibility(View.GONE);
		findViewById(R.id.rl_20).setOnClickListener(this);
		findViewById(R.id.rl_21).setVisibility(View.GONE);
		rl_19 = (RelativeLayout) findViewById(R.id.rl_19);
		rl_19.setVisibility(View.GONE);
		rl_19.setOnClickListener(this);
	}
	
	/**
	 * Posts to menu/IsMSLBServlet and, on flat 0, opens WodeDianpuActivity. Flat 99 triggers
	 * re-login, flat 2 shows the real-name dialog, and any other code shows the server's desc.
	 */
	private void IsShangjia(){
		// Sent with no parameters of its own; the request carries only what LlJsonHttp adds.
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(LinlangmeishiActivity.this);
		}
		// The title is reset on every call because the same dialog instance is shared by all four
		// checks.
		mLoadingDialog.setTitle("获取数据中");
		mLoadingDialog.show();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"menu/IsMSLBServlet",
				reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							// Dismissed before parsing, so a malformed reply that throws
							// JSONException does not leave the spinner on screen.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							// The has("flat") guard covers only this first branch. For a reply
							// like {"desc":"x"}, the else-if getInt("flat") throws, the catch only
							// prints the trace, and the user sees nothing.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {		
								Intent dianpuIntent = new Intent();
								dianpuIntent.setClass(LinlangmeishiActivity.this,WodeDianpuActivity.class);
								startActivity(dianpuIntent);
							} else if(jsonObject.getInt("flat") == 99){
								ToastUtil.reLogin(LinlangmeishiActivity.this,true);
							}else if(jsonObject.getInt("flat") == 2){
								showDialogShimingrenzheng();
							}else{
								// If the reply also lacks "desc", getString throws into the catch
								// and no toast appears.
								ToastUtil.show(LinlangmeishiActivity.this, jsonObject.getString("desc"));
							}

						} catch (JSONException e) {
							// The loading dialog is already dismissed by this point, so a parse
							// failure ends silently apart from the log.
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley failure, such as a timeout or a non-success status, lands
						// here instead of in onResponse.
						mLoadingDialog.dismiss();
						ToastUtil.show(LinlangmeishiActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);	
	}
	
	/**
	 * Shown when a role check returns flat 2. The negative button only closes the dialog, and the
	 * positive one opens BenrenShimingrenzhengActivity.
	 */
	private void showDialogShimingrenzheng(){
		AlertDialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您还未实名，需要先进行实名认证！")
		.setNegativeButton("下次再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						
					}
				})
				.setPositiveButton("现在就去",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								Intent shimingIntent = new Intent();
								shimingIntent.setClass(LinlangmeishiActivity.this, BenrenShimingrenzhengActivity.class);
								// Passes the mobile number stored by ShopSP to the real-name
								// screen under the "mobile" key.
								shimingIntent.putExtra("mobile", ShopSP.getMobile(LinlangmeishiActivity.this));
								startActivity(shimingIntent);
							}
						}).create();
				dialog.show();		
	}
	
	/**
	 * Follows the same flow as IsShangjia against menu/IsMSDZServlet. On success, "obj" must also
	 * parse as a JSON object before SolnerioCangdianPeisongShangjiaListActivity opens.
	 */
	private void IsDianzhang(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(LinlangmeishiActivity.this);
		}
		mLoadingDialog.setTitle("获取数据中");
		mLoadingDialog.show();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"menu/IsMSDZServlet",
				reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							// For a reply such as {"flat":0,"obj":"abc"}, the obj check fails, no
							// screen opens and no toast is shown.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {	
								// Throws into the catch block when "obj" is missing or not a JSON object
								new JSONObject(jsonObject.getString("obj"));
								Intent peisongIntent = new Intent();
								peisongIntent.setClass(LinlangmeishiActivity.this,SolnerioCangdianPeisongShangjiaListActivity.class);
								startActivity(peisongIntent);
							} else if(jsonObject.getInt("flat") == 99){
								
								ToastUtil.reLogin(LinlangmeishiActivity.this,true);
								
							}else if(jsonObject.getInt("flat") == 2){
								
								showDialogShimingrenzheng();
								
							}else{
								
								ToastUtil.show(LinlangmeishiActivity.this, jsonObject.getString("desc"));
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(LinlangmeishiActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}
	
	/**
	 * Posts to ms/WaiterInfoServlet and, on flat 0, opens
	 * SolnerioCangdianCanfuShangjiaListActivity. It has no flat 2 branch, so a real-name code is
	 * shown as its desc text.
	 */
	private void Isfuwyuan(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(LinlangmeishiActivity.this);
		}
		mLoadingDialog.setTitle("获取数据中");
		mLoadingDialog.show();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"ms/WaiterInfoServlet",
				reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
											
								Intent canfuIntent = new Intent();
								canfuIntent.setClass(LinlangmeishiActivity.this,SolnerioCangdianCanfuShangjiaListActivity.class);
								startActivity(canfuIntent);
								
							} else if(jsonObject.getInt("flat") == 99){
								
								ToastUtil.reLogin(LinlangmeishiActivity.this,true);
								
							}else if(jsonObject.getInt("flat") == 1){
								
								ToastUtil.show(LinlangmeishiActivity.this, jsonObject.getString("desc"));
								
							}else{
								
								ToastUtil.show(LinlangmeishiActivity.this, jsonObject.getString("desc"));
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(LinlangmeishiActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}
	
	/**
	 * Follows the same flow as Isfuwyuan against ms/IsSJDZServlet, plus the "obj" check from
	 * IsDianzhang before SolnerioCangdianLaobanShangjiaListActivity opens.
	 */
	private void Ishehuoren(){
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(LinlangmeishiActivity.this);
		}
		mLoadingDialog.setTitle("获取数据中");
		mLoadingDialog.show();
		LlJsonHttp request = new LlJsonHttp(this, Method.POST,
				"ms/IsSJDZServlet",
				reMap, new Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
											
								// Throws into the catch block when "obj" is missing or not a JSON object
								new JSONObject(jsonObject.getString("obj"));
								Intent laobanIntent = new Intent();
								laobanIntent.setClass(LinlangmeishiActivity.this,SolnerioCangdianLaobanShangjiaListActivity.class);
								startActivity(laobanIntent);
								
							} else if(jsonObject.getInt("flat") == 99){
								
								ToastUtil.reLogin(LinlangmeishiActivity.this,true);
								
							}else if(jsonObject.getInt("flat") == 1){
								
								ToastUtil.show(LinlangmeishiActivity.this, jsonObject.getString("desc"));
								
							}else{
								
								ToastUtil.show(LinlangmeishiActivity.this, jsonObject.getString("desc"));
								
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(LinlangmeishiActivity.this, "网络错误，请退出重试");
					}
				});
		rq.add(request);
	}

	@Override
	public void onClick(View v) {
		// Each case matches a row id; rows that got no listener in onCreate never reach this
		// method.
		switch (v.getId()) {

		case R.id.shop_title_back: {
			finish();
		}
			break;
		// Passes action 5 so CaptureActivity knows which flow started the scan.
		case R.id.saomiao:{
			Intent scanIntent = new Intent();
			scanIntent.setClass(this, CaptureActivity.class);
			scanIntent.putExtra("action", 5);
			startActivity(scanIntent);	
		}
			break;
		case R.id.rl_7: {
			Intent addShopsIntent = new Intent();
			addShopsIntent.setClass(this, LizhangAddShopsActivity.class);
			// The add-shops screens and the two that follow all receive "flat" set to 2 as an
			// extra.
			addShopsIntent.putExtra("flat", 2);
			startActivity(addShopsIntent);
		}
			break;
		case R.id.rl_8: {
			Intent addShopsListIntent = new Intent();
			addShopsListIntent.setClass(this, LizhangAddShopsListActivity.class);
			addShopsListIntent.putExtra("flat", 2);
			startActivity(addShopsListIntent);
		}
			break;
		case R.id.rl_9: {
			Intent shouquanIntent = new Intent();
			shouquanIntent.setClass(this, JinxuanChanpinShouquanActivity.class);
			// The target screen receives its title text through the "titlename" extra.
			shouquanIntent.putExtra("titlename", "精选产品授权");
			shouquanIntent.putExtra("flat", 2);
			startActivity(shouquanIntent);

		}
			break;
		case R.id.rl_10: {
			Intent zhuanrangIntent = new Intent();
			zhuanrangIntent.setClass(this, ZhuanrangshangpingListActivity.class);
			zhuanrangIntent.putExtra("flat", 2);
			startActivity(zhuanrangIntent);
		}
			break;
		case R.id.rl_11: {
			Intent shenqingIntent = new Intent();
			shenqingIntent.setClass(this, JimaiShenqingListActivity.class);
			startActivity(shenqingIntent);
		}
			break;
		case R.id.rl_12: {
			Intent dianpuIntent = new Intent();
			dianpuIntent.setClass(this, WodeDianpuActivity.class);
			startActivity(dianpuIntent);
		}
			break;
		case R.id.rl_13: {
			// Gated rows follow one pattern: logged-in users go to the matching role check, and
			// others are sent to LoginActivity.
			if (isLogined) {
				IsShangjia();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.rl_14: {
			if (isLogined) {
				IsDianzhang();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
			}
		}
			break;
		case R.id.rl_15: {
			Intent yaoyueIntent = new Intent();
			yaoyueIntent.setClass(this, ShangjiaYaoyueDianzhangActivity.class);
			startActivity(yaoyueIntent);
		}
			break;
		case R.id.rl_17:
			Intent tuijianIntent = new Intent();
			tuijianIntent.setClass(this, WodeTuijianActivity.class);
			startActivity(tuijianIntent);
			break;
		case R.id.rl_21:
			if(isLogined){
				Isfuwyuan();
			}else{
				
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				
			}	
			break;
		case R.id.rl_20:
			if(isLogined){
				Ishehuoren();
			}else{
				
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				
			}	
			break;
		// rl_19 and rl_21 both lead to the Isfuwyuan check, so either row reaches the same screen.
		case R.id.rl_19:
			if(isLogined){
				Isfuwyuan();
			}else{
				
				Intent intent = new Intent();
				intent.setClass(this, LoginActivity.class);
				startActivity(intent);
				
			}	
			break;
		}
	}

}
