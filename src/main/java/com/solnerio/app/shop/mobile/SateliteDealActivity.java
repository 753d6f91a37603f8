/*
 * Shows a shop operating agreement in a TBS WebView and asks the server whether the signed-in
 * user, identified by the agreement id from the application's user object, has agreed to it. A
 * locally stored key built from that id lets the screen skip the server check and open the shop
 * screen directly. Otherwise sendData(false) queries the status, and the agree button calls
 * sendData(true) to submit consent. Either accepted reply stores the key and moves to the shop
 * activity.
 */
package com.solnerio.app.shop.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.SolnerioApplication;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ShopSP;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.LoadingDialog;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SateliteDealActivity extends Activity implements
		View.OnClickListener {
	private long qianYuId;

	private RequestQueue rq;

	String agressKey;
	/**
	 * 加载Dialog
	 */
	private LoadingDialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_satelite_deal);
		SolnerioApplication app = (SolnerioApplication) getApplication();
		qianYuId = app.getUser_2().getQianYueId();
		// The key ties the remembered agreement to one id: for example, id 42 gives "42agress", so
		// a stored key from a different id will not match.
		agressKey = qianYuId + "agress";

		// 腾讯TBS采用
		WebView baidu = (WebView) findViewById(R.id.webView1);
		baidu.setWebViewClient(new WebViewClient());
		WebSettings webSetting = baidu.getSettings();

		// 让网页支持JS
		webSetting.setJavaScriptEnabled(true);

		baidu.loadUrl("http://agreement.example/view/deal.html");

		String base = ShopSP.getDealAgress(SateliteDealActivity.this);
		// A match means agreement was already recorded for this id, so the shop opens without any
		// request. The "null" branch and the final else branch both only query the status.
		if (base.equals(agressKey)) { // 不需要走初始化
			Intent in2 = new Intent();
			in2.setClass(SateliteDealActivity.this, SateliteShopActivity.class);
			startActivity(in2); // 跳转到自己商店
			finish();
		} else if (base.equals("null")) {
			sendData(false);
		} else {
			sendData(false);
		}

		// This still runs on the skip path, because finish() does not return from onCreate.
		setView();
	}

	/**
	 * 
	 * 用JSon和网络请求处理数据
	 *  agress 为 true 时带 marking=1 提交同意
	 */
	private void sendData(boolean agress) {
		// The queue and dialog are created lazily and kept, so repeated calls reuse one dialog and
		// only change its title.
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		if(mLoadingDialog == null){
			mLoadingDialog= new LoadingDialog(this);
			mLoadingDialog.setTitle("初始化中");
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("qianYueId", qianYuId);
		// With agress true the body is {qianYueId, marking: 1}. With false it carries only
		// qianYueId, which asks for the status without consenting.
		if (agress) { // 同意时 带1参数
			reMap.put("marking", 1);
			mLoadingDialog.setTitle("提交同意意愿中");
		}
		mLoadingDialog.show();
		LlJsonHttp request = new LlJsonHttp(SateliteDealActivity.this,
				Method.POST, "shop/ChlAgreementServlet", reMap,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The dialog is dismissed before parsing, so it closes even when the reply
						// is not valid JSON.
						mLoadingDialog.dismiss();
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// Only flat == 0 is success, and desc then selects the action. The
							// "not agreed" text leaves the user on the page, the two agreed texts
							// store the key and open the shop, and any other text does nothing. A
							// missing desc throws JSONException, which is caught and printed.
							if (jsonObject != null
									&& jsonObject.has("flat")&&jsonObject.getInt("flat") == 0) {

								String obj = jsonObject.getString("desc");
								if (obj.equals("未同意经营协议")) {
//									{"flat":0,"desc":"未同意经营协议"}
							
								} else {
									if (obj.equals("已同意经营协议")) {

										/* 可以进入主界面 */
										//{"flat":0,"desc":"已同意经营协议"}
										ShopSP.setDealAgress(SateliteDealActivity.this, agressKey);
										Intent in2 = new Intent();
										in2.setClass(SateliteDealActivity.this,
												SateliteShopActivity.class);
										startActivity(in2); // 跳转到自己商店
										finish();
									} else if (obj.equals("您已同意经营协议,祝您开店愉快!")) {
										ShopSP.setDealAgress(SateliteDealActivity.this, agressKey);
										Intent in2 = new Intent();
										in2.setClass(SateliteDealActivity.this,
												SateliteShopActivity.class);
										startActivity(in2); // 跳转到自己商店
										finish();
										// Unlike the branch above, this reply also toasts the
										// server text after switching screens.
										ToastUtil.show(
												SateliteDealActivity.this,
												jsonObject.getString("desc"));
									}
								}
							} else {
								String desc = jsonObject.getString("desc");
								ToastUtil.show(SateliteDealActivity.this, desc);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// On network failure nothing is stored, so the user can tap agree again.
						mLoadingDialog.dismiss();
						ToastUtil.show(SateliteDealActivity.this, "网络错误，请重试");
					}
				});
		rq.add(request);

	}

	/**
	 * 设置界面
	 */
	protected void setView() {

		View back = findViewById(R.id.shop_title_back);
		back.setOnClickListener(this);
		TextView tvTitleName = (TextView) findViewById(R.id.shop_title_tv);
		tvTitleName.setOnClickListener(this);
		tvTitleName.setText(R.string.title_activity_satelite_deal);
		findViewById(R.id.bu_yes).setOnClickListener(this);// 同意
		findViewById(R.id.bu_no).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and the decline button both just close the page. The title text is registered as a
		// listener but falls to default with no action.
		switch (v.getId()) {
		case R.id.shop_title_back:

			finish();
			break; // 返回上级
		case R.id.bu_yes:
			// 调用同意的服务器
			sendData(true);
			break;
		case R.id.bu_no:
			finish();
			break;
		default:
			break;
		}
	}
}
