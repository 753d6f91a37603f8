/*
 * Shows the user's warehouse details and offers to create a warehouse when there is none. Each
 * onResume posts to zm/WareHouseServlet. If the reply is a success that carries "obj", its values
 * are copied into fields and the info block is shown. Without "obj" a dialog offers creation, and
 * accepting it posts to zm/IsWHOwnerServlet, which may open AddCangkuActivity with region values
 * and close this screen. The fields are shared between the two replies and onClick: whid and name
 * come from the warehouse reply, and the region fields and id come from the owner check.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SolnerioCangListActivity extends Activity implements
		View.OnClickListener {
	/**
	 * Shared Volley queue; each request method fetches it again if it is null before adding its
	 * request.
	 */
	private RequestQueue rq;
	private LlJsonHttp request;
	/** 省id */
	private long provinceid;
	/** 省名称 */
	private String provincename;
	/** 市id */
	private long cityid;
	/** 市名称 */
	private String cityname;
	/** 县id */
	private long townid;
	/** 县名称 */
	private String townname;
	/** 创建时间 */
	private String createtime;
	/**
	 * Written by both replies; the value last written by the owner check is the one sent to the
	 * create screen.
	 */
	private int type;
	private String reduisurl;
	/** 仓库id */
	private long id;
	private String tname;
	private int state;
	private String url;
	/** 地址 */
	private String address;
	/** 名称 */
	private String name;
	/** 纬度 */
	private double ypoint;
	private int biaoji;
	/** 经度 */
	private double xpoint;
	private TextView tv_name;
	private TextView tv_address;
	/**
	 * Taken from the warehouse reply and sent as the "whid" extra to the product, booth and
	 * supplier lists; it stays 0 until a reply carries it.
	 */
	private long whid;
	private TextView tvTitle;
	private LinearLayout view_zhanwei;
	private LinearLayout ll_xinxi;
	private LinearLayout ll_dingdan;
	private LinearLayout ll_gongyinshang;
	private LinearLayout ll_chanpin;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_cangku_xinxi);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
		tvTitle = (TextView) findViewById(R.id.shop_title_tv);
		tvTitle.setText("我的邻郎仓");
		pa_bu_approve = (Button) findViewById(R.id.pa_bu_approve);
		// The approve button is hidden here, and its clicks fall to the default case in onClick.
		pa_bu_approve.setVisibility(View.GONE);
		pa_bu_approve.setOnClickListener(this);
		// These rows are looked up early, but the warehouse reply looks them up again and attaches
		// their click listeners only when a warehouse exists.
		ll_xinxi = (LinearLayout) findViewById(R.id.ll_xinxi);
		ll_dingdan = (LinearLayout) findViewById(R.id.ll_dingdan);
		ll_gongyinshang = (LinearLayout) findViewById(R.id.ll_gongyinshang);
		ll_chanpin = (LinearLayout) findViewById(R.id.ll_chanpin);
	}
	
	

	/**
	 * Posts with no parameters. The lazily created loading dialog is reused and dismissed in both
	 * callbacks before anything else.
	 */
	private void Islinlangcang() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("获取数据中");
		mLoadingDialog.show();
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST,
				"zm/WareHouseServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// Dismissing first means a malformed reply, caught below, does not
							// leave the dialog showing.
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								// Whether "obj" is present decides between showing the warehouse
								// and offering to create one.
								if (jsonObject.has("obj") ){
									// "obj" is read as text and parsed again, so it works when the
									// server sends the object inline.
									JSONObject obj = new JSONObject(
											jsonObject.getString("obj"));
									// Each key is optional, so a missing key keeps the value from
									// an earlier load instead of clearing it.
									if (obj.has("createtime")) {
										createtime = obj
												.getString("createtime");
									}
									if (obj.has("reduisurl")) {
										reduisurl = obj.getString("reduisurl");
									}
									if (obj.has("address")) {
										address = obj.getString("address");
									}
									if (obj.has("name")) {
										name = obj.getString("name");
									}
									if (obj.has("tname")) {
										tname = obj.getString("tname");
									}
									if (obj.has("url")) {
										url = obj.getString("url");
									}
									if (obj.has("state")) {
										state = obj.getInt("state");
									}
									if (obj.has("type")) {
										type = obj
												.getInt("type");
									}
									if (obj.has("ypoint")) {
										ypoint = obj
												.getDouble("ypoint");
									}
									if (obj.has("xpoint")) {
										xpoint = obj
												.getDouble("xpoint");
									}
									if (obj.has("whid")) {
										whid = obj
												.getLong("whid");
									}
									// The views are looked up and their listeners set again on
									// every successful load; doing this twice has no further
									// effect.
									ll_xinxi.setVisibility(View.VISIBLE);
									tv_name = (TextView) findViewById(R.id.tv_name);
									tv_address = (TextView) findViewById(R.id.tv_address);
									view_zhanwei = (LinearLayout) findViewById(R.id.view_zhanwei);
									view_zhanwei.setOnClickListener(SolnerioCangListActivity.this);
									tv_name.setText(name);
									tv_address.setText(address);
									ll_dingdan = (LinearLayout) findViewById(R.id.ll_dingdan);
									ll_dingdan.setOnClickListener(SolnerioCangListActivity.this);
									ll_gongyinshang = (LinearLayout) findViewById(R.id.ll_gongyinshang);
									ll_gongyinshang.setOnClickListener(SolnerioCangListActivity.this);
									ll_chanpin = (LinearLayout) findViewById(R.id.ll_chanpin);
									ll_chanpin.setOnClickListener(SolnerioCangListActivity.this);
								} else {
									ll_xinxi.setVisibility(View.GONE);
									showDialogjiancang();
								}
							} else if (jsonObject.getInt("flat") == 99) {
								// 账号在别处登录
								ToastUtil.reLogin(SolnerioCangListActivity.this, true);
							} else if (jsonObject.getInt("flat") == 1) {
								ToastUtil.show(SolnerioCangListActivity.this, jsonObject.getString("desc"));
							}else{
								ToastUtil.show(SolnerioCangListActivity.this, jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(SolnerioCangListActivity.this, "网络开小差了，请重试");
					}
				});
		rq.add(request);
	}
	/**
	 * The negative button only closes the dialog. Because onResume reloads, the dialog appears
	 * again on each return to this screen while no warehouse exists.
	 */
	private void showDialogjiancang() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
				.setMessage("你已有一个展位，快去创建仓库吧")
				.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.setPositiveButton("立即创建", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Ishehuoren();
					}
				}).create();
		dialog.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so the details are current after coming back from the create
		// screen or the list screens.
		Islinlangcang();
	}
	
	private Button pa_bu_approve;
	private LoadingDialog mLoadingDialog;
	/**
	 * Posts to zm/IsWHOwnerServlet. If "obj" holds IsWareHouse, the only action is a "desc" toast
	 * when it equals 1. Otherwise the region fields are read and the create screen opens. A flat
	 * other than 0 or 99, or a missing "obj", shows "desc" (or a retry message).
	 */
	private void Ishehuoren() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(this);
		}
		mLoadingDialog.setTitle("获取数据中");
		mLoadingDialog.show();
		LlJsonHttp request = new LlJsonHttp(this,
				Request.Method.POST,
				"zm/IsWHOwnerServlet", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							mLoadingDialog.dismiss();
							JSONObject jsonObject = new JSONObject(response);
							Log.e("response", response);
							if (jsonObject != null
									&& jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								if (!jsonObject.has("obj")) {
									// Uses optString with a fallback, so a reply with no "desc"
									// still shows a message instead of throwing.
									ToastUtil.show(SolnerioCangListActivity.this, jsonObject.optString("desc", "网络开小差了，请重试"));
									return;
								}
								JSONObject obj = new JSONObject(
										jsonObject.getString("obj"));
								// When the key is present but not 1, nothing happens and the user
								// stays on this screen.
								if (obj.has("IsWareHouse")){
									int IsWareHouse= obj.getInt("IsWareHouse");
									if(IsWareHouse==1){
										ToastUtil.show(SolnerioCangListActivity.this, jsonObject.getString("desc"));
									}
								}else{
									// The region keys are optional; any key that is missing keeps
									// its earlier value, which is 0 or null on a first run.
									if (obj.has("provinceid")) {
										provinceid = obj
												.getLong("provinceid");
									}
									if (obj.has("cityid")) {
										cityid = obj
												.getLong("cityid");
									}
									if (obj.has("townid")) {
										townid = obj
												.getLong("townid");
									}
									if (obj.has("id")) {
										id = obj
												.getLong("id");
									}
									if (obj.has("provincename")) {
										provincename = obj.getString("provincename");
									}
									if (obj.has("cityname")) {
										cityname = obj.getString("cityname");
									}
									if (obj.has("townname")) {
										townname = obj.getString("townname");
									}
									if (obj.has("type")) {
										type = obj
												.getInt("type");
									}
									
								// "whid" here carries the id from this reply, while "name" is
								// whatever the warehouse load last stored, null if it never had
								// one.
								Intent intent = new Intent(
										SolnerioCangListActivity.this,
										AddCangkuActivity.class);
								intent.putExtra("whid", id);
								intent.putExtra("name", name);
								intent.putExtra("provinceid", provinceid);
								intent.putExtra("cityid", cityid);
								intent.putExtra("townid", townid);
								intent.putExtra("provincename", provincename);
								intent.putExtra("cityname", cityname);
								intent.putExtra("townname", townname);
								intent.putExtra("type", type);
								startActivity(intent);
								// Finishing removes this screen from the back stack, so pressing
								// back on the create screen does not return here.
								finish();
								}
								} else if (jsonObject.getInt("flat") == 99) {
									// 账号在别处登录
									ToastUtil.reLogin(SolnerioCangListActivity.this, true);
								} else {
									ToastUtil.show(SolnerioCangListActivity.this, jsonObject.optString("desc", "网络开小差了，请重试"));
								}
								
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mLoadingDialog.dismiss();
						ToastUtil.show(SolnerioCangListActivity.this, "网络开小差了，请重试");
					}
				});
		rq.add(request);
	}
	@Override
	public void onClick(View v) {
		// The list screens get the whid from the last warehouse load. Clicks on the order row and
		// the approve button reach the default case.
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.ll_chanpin:
			Intent intent1 = new Intent(SolnerioCangListActivity.this,ChanpinListActivity.class);
			intent1.putExtra("whid", whid);
			startActivity(intent1);
			break;
		case R.id.view_zhanwei:
			Intent intent2 = new Intent(SolnerioCangListActivity.this,ZhanweiListActivity.class);
			intent2.putExtra("whid", whid);
			intent2.putExtra("name", name);
			startActivity(intent2);
			break;
		case R.id.ll_gongyinshang:
			Intent intent = new Intent(SolnerioCangListActivity.this,GongyingshangListActivity.class);
			intent.putExtra("whid", whid);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	

}
