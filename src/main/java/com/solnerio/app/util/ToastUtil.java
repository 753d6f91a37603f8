/*
 * Shows short toast messages; when a message equals the not-logged-in text, it logs in again
 * silently instead of showing it. reLogin reads the stored login name and password through ShopSP
 * and posts them to LoginServlet on the app's Volley queue. On a successful reply it calls
 * CommonUtil.clearInfo, then CommonUtil.saveInfo, and then copies each returned field into ShopSP.
 * The reply arrives later in a Volley callback, so callers of show get no result, and a failed
 * request produces no message.
 */
package com.solnerio.app.util;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.xiao.util.MD5;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ToastUtil {
	/**
	 * Log tag for the login reply.
	 */
	private static final String REP = "response";
	
	/**
	 * Key of the status code in the login reply; its value picks the switch branch.
	 */
	private static final String FLAT = "flat";
	
	/**
	 * Sentinel text: show sends a message equal to this string to reLogin instead of showing a
	 * toast.
	 */
	private static final String NOT_LOGIN = "您还没有登录，请登录后在操作!";

	private static final String NOT_LOGIN_TIP = "重新登录成功";
	
	private static final int TIME = 600;
	
	public static void show(Context context, String msg) {
		// A null context or null text is ignored without a toast.
		if (context == null || msg == null) {
			return;
		}
		if (NOT_LOGIN.equals(msg)) {
			// reLogin receives the application context, and the queued request and its callbacks
			// hold that context.
			reLogin(context.getApplicationContext(),true);
		} else {
			Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();	
		}
	}

	public static void show(Context context, String msg,boolean show) {
		if (context == null || msg == null) {
			return;
		}
		if (NOT_LOGIN.equals(msg)) {
			// Same routing as show(Context, String), except that the flag is passed through to
			// reLogin.
			reLogin(context.getApplicationContext(),show);
		} else {
			Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();	
		}
	}
	
	public static void show(Context context, int msgId){
		// Returns early for an empty string resource; getString is called once for the check and
		// again for the toast.
		if (context == null || context.getString(msgId) == null || "".equals(context.getString(msgId))) {
			return;
		}
		Toast.makeText(context, context.getString(msgId), Toast.LENGTH_SHORT).show();
	}

	public static void showOnTop(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		// Gravity.TOP with zero offsets puts the toast at the top edge; unlike show, this method
		// makes no null check.
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	public static void reLogin(final Context context,final boolean showToast) {
		Log.e("重新登录", "重新登录");
		// Called before the name and password are read; its return value is not used here.
		ShopSP.getLastLoginInfo(context);
		
		final String username = ShopSP.getShopLoginName(context);
		final String pwd = ShopSP.getShopLoginPass(context);
		// Unless both a saved name and a saved password exist, nothing is sent, and only a log
		// line records the failure.
		if (username == null || "".equals(username) || pwd == null || "".equals(pwd)) {
			Log.e("重新登录", "获取密码失败");
			return;
		}
		
		RequestQueue rq = VolleyHttp.getAppRequestQueue(context);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("userName", username);
		// The password is sent after MD5.md5crypt rather than as read, and marking is always 1.
		reMap.put("pwd", MD5.md5crypt(pwd));
		reMap.put("marking", 1);

		// The request runs asynchronously; onResponse receives the raw reply body as a string.
		LlJsonHttp request = new LlJsonHttp(context, Request.Method.POST,"LoginServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						try {
							Log.e(REP, response);
							JSONObject jsonObject = new JSONObject(response);
							// A reply without "flat" shows its "desc" as a toast; if "desc" equals
							// NOT_LOGIN, show calls reLogin again.
							if(jsonObject == null||!jsonObject.has(FLAT)){
								show(context,jsonObject.getString("desc"));
								return;
							}
							int flat = jsonObject.getInt(FLAT);
							// flat 1 only shows the server's description; 2 and 3 store the login
							// data, and 3 also shows the description; any other code does nothing.
							switch (flat) {
							case 1:
								show(context,jsonObject.getString("desc"));
								break;

							case 2: {
								// 登录存储信息
								CommonUtil.clearInfo(context);//清空数据，并保存数据
								CommonUtil.saveInfo(context, jsonObject.getString("obj"));
								JSONObject obj = new JSONObject(jsonObject.getString("obj"));
								// 签约Id
								if(obj.has("qianYueId")){
									ShopSP.setQianyueid(context,obj.getLong("qianYueId") );
								}else{
									ShopSP.setQianyueid(context,-1 );
								}
								if(obj.has("ISCZDZ")){
									ShopSP.setISCZDZ(context,obj.getLong("ISCZDZ") );
								}else{
									ShopSP.setISCZDZ(context,-1 );
								}
								if(obj.has("ISLZ")){
									ShopSP.setISLZ(context,obj.getLong("ISLZ") );
								}else{
									ShopSP.setISLZ(context,-1 );
								}
								if(obj.has("dianpu")){
									ShopSP.setDIANPU(context,obj.getInt("dianpu") );
								}else{
									ShopSP.setDIANPU(context,-1 );
								}
								if(obj.has("vip")){
									ShopSP.setVIP(context, obj.getInt("vip"));
								}else{
									ShopSP.setVIP(context, -1);
								} 
								if(obj.has("dianyuan")){
									ShopSP.setDIANYUAN(context,obj.getInt("dianyuan") );
								}else{
									ShopSP.setDIANYUAN(context,-1 );
								}
								if(obj.has("ISDPLZ")){
									ShopSP.setISDPLZ(context,obj.getLong("ISDPLZ") );
								}else{
									ShopSP.setISDPLZ(context,-1 );
								}
								if(obj.has("ISGRLZ")){
									ShopSP.setISGRLZ(context,obj.getLong("ISGRLZ") );
								}else{
									ShopSP.setISGRLZ(context,-1 );
								}
								if(obj.has("HASCZ")){
									ShopSP.setHASCZ(context,obj.getLong("HASCZ") );
								}else{
									ShopSP.setHASCZ(context,-1 );
								}
								if(obj.has("ISDQDL")){
									ShopSP.setISDQDL(context,obj.getLong("ISDQDL") );
								}else{
									ShopSP.setISDQDL(context,-1 );
								}
								if(obj.has("menpai")){
									ShopSP.setMenpai(context,obj.getString("menpai") );
								}else{
									ShopSP.setMenpai(context,"" );
								}
								if(obj.has("issudi")){
									ShopSP.setIssudi(context,obj.getLong("issudi") );
								}else{
									ShopSP.setIssudi(context,-1 );
								} 
								if(obj.has("menpai")){
									ShopSP.setMenpai(context,obj.getString("menpai") );
								}else{
									ShopSP.setMenpai(context,"" );
								}
								// 保存card
								if(obj.has("cardid")){
									ShopSP.setCardid(context,obj.getInt("cardid"));
								}else if(obj.has("id")){
									ShopSP.setCardid(context,obj.getInt("id"));
								}else{
									ShopSP.setCardid(context,-1);
								} 
								if(obj.has("isauth")){
									ShopSP.setIsauth(context,obj.getInt("isauth"));
								}else{
									ShopSP.setIsauth(context,-1);
								} 
								if(obj.has("islizhang")){
									ShopSP.setIslizhang(context,obj.getInt("islizhang"));
								}else{
									ShopSP.setIslizhang(context,-1);
								} 
								if(obj.has("userId")){ 
									ShopSP.setuserId(context,obj.getInt("userId") );
								}else{
									ShopSP.setuserId(context, -1);
								}
								if(obj.has("mobile")){
									ShopSP.setMobile(context,obj.getString("mobile") );
								}else{
									ShopSP.setMobile(context, "");
								}
								if(obj.has("name")){
									ShopSP.setName(context,obj.getString("name") );
								}else{
									ShopSP.setName(context, "");
								}
								// laohongjun is the one field with no default: when it is absent,
								// no setter is called for it.
								if (obj.has("laohongjun")) {
									ShopSP.setLaohongjun(context,obj.getInt("laohongjun") );
								}
								break;
							}
								case 3: {
									// Stores the same fields as case 2 in a different order, then
									// shows the server's "desc".
									CommonUtil.clearInfo(context);//清空数据，并保存数据
									CommonUtil.saveInfo(context, jsonObject.getString("obj"));
									JSONObject obj = new JSONObject(jsonObject.getString("obj"));
									// 签约Id
									if(obj.has("qianYueId")){
										ShopSP.setQianyueid(context,obj.getLong("qianYueId") );
									}else{
										ShopSP.setQianyueid(context,-1 );
									}
									if(obj.has("issudi")){
										ShopSP.setIssudi(context,obj.getLong("issudi") );
									}else{
										ShopSP.setIssudi(context,-1 );
									} 
									if(obj.has("menpai")){
										ShopSP.setMenpai(context,obj.getString("menpai") );
									}else{
										ShopSP.setMenpai(context,"" );
									}
									if(obj.has("dianpu")){
										ShopSP.setDIANPU(context,obj.getInt("dianpu") );
									}else{
										ShopSP.setDIANPU(context,-1 );
									}
									if(obj.has("vip")){
										ShopSP.setVIP(context, obj.getInt("vip"));
									}else{
										ShopSP.setVIP(context, -1);
									} 
									if(obj.has("dianyuan")){
										ShopSP.setDIANYUAN(context,obj.getInt("dianyuan") );
									}else{
										ShopSP.setDIANYUAN(context,-1 );
									}
									// 保存card
									if(obj.has("cardid")){
										ShopSP.setCardid(context,obj.getInt("cardid"));
									}else if(obj.has("id")){
										ShopSP.setCardid(context,obj.getInt("id"));
									}else{
										ShopSP.setCardid(context,-1);
									} 
									if(obj.has("ISLZ")){
										ShopSP.setISLZ(context,obj.getLong("ISLZ") );
									}else{
										ShopSP.setISLZ(context,-1 );
									}
									if(obj.has("isauth")){
										ShopSP.setIsauth(context,obj.getInt("isauth"));
									}else{
										ShopSP.setIsauth(context,-1);
									} 
									if(obj.has("islizhang")){
										ShopSP.setIslizhang(context,obj.getInt("islizhang"));
									}else{
										ShopSP.setIslizhang(context,-1);
									} 
									if(obj.has("userId")){ 
										ShopSP.setuserId(context,obj.getInt("userId") );
									}else{
										ShopSP.setuserId(context, -1);
									}
									if(obj.has("mobile")){
										ShopSP.setMobile(context,obj.getString("mobile") );
									}else{
										ShopSP.setMobile(context, "");
									}
									if(obj.has("name")){
										ShopSP.setName(context,obj.getString("name") );
									}else{
										ShopSP.setName(context, "");
									}
									if (obj.has("laohongjun")) {
										ShopSP.setLaohongjun(context,obj.getInt("laohongjun") );
									}
									if(obj.has("ISCZDZ")){
										ShopSP.setISCZDZ(context,obj.getLong("ISCZDZ") );
									}else{
										ShopSP.setISCZDZ(context,-1 );
									}
									if(obj.has("ISDPLZ")){
										ShopSP.setISDPLZ(context,obj.getLong("ISDPLZ") );
									}else{
										ShopSP.setISDPLZ(context,-1 );
									}
									if(obj.has("ISGRLZ")){
										ShopSP.setISGRLZ(context,obj.getLong("ISGRLZ") );
									}else{
										ShopSP.setISGRLZ(context,-1 );
									}
									if(obj.has("HASCZ")){
										ShopSP.setHASCZ(context,obj.getLong("HASCZ") );
									}else{
										ShopSP.setHASCZ(context,-1 );
									}
									if(obj.has("ISDQDL")){
										ShopSP.setISDQDL(context,obj.getLong("ISDQDL") );
									}else{
										ShopSP.setISDQDL(context,-1 );
									}
									// Shown only after all fields are stored.
									show(context,jsonObject.getString("desc"));
								break;
								}
							default:
								break;
							}
						} catch (JSONException e) {
							show(context, "登录失败");
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
		// Adding the request to the queue sends it; the method returns before any reply.
		rq.add(request);
	}
}
