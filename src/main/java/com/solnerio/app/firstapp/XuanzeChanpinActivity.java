/*
 * Consignment-request screen. It takes a name and an id from the launching intent and lets the
 * user pick a product through SelectShangpinListActivity, which returns prodid and name. The
 * submit button shows an agreement dialog that loads a web page. Agreeing sends a GET to
 * ConsumerChooseProduct with the chosen product, type 0 and the incoming id as jimaidianid. A
 * reply with flat 0 shows the server message and closes the screen.
 */
package com.solnerio.app.firstapp;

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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.shop.SelectShangpinListActivity;
import com.solnerio.app.util.StringUtil;
import com.solnerio.app.util.ToastUtil;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XuanzeChanpinActivity extends Activity implements View.OnClickListener {

	private TextView shop_title_tv;
	/**
	 * Taken from the intent with a default of 0; it is passed to the product picker and sent as
	 * jimaidianid.
	 */
	private long id;
	private String name;
	private TextView textView2;
	private TextView textView4;
	private WebView tView;
	/**
	 * Stays 0 until onActivityResult stores a picked product; commet sends whatever value it holds
	 * at that moment.
	 */
	private long prodid;

	private RequestQueue rq;
	private LlJsonHttp request;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_solnerio_xiaozhan_touziban);
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		findViewById(R.id.view_chanpin).setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);
		shop_title_tv = (TextView) findViewById(R.id.shop_title_tv);
		shop_title_tv.setText("寄卖申请");
		textView2 = (TextView) findViewById(R.id.textView2);
		textView4 = (TextView) findViewById(R.id.textView4);
		name = getIntent().getStringExtra("name");
		id = getIntent().getLongExtra("id", 0);
		if(StringUtil.isNotEmpty(name)){
			textView4.setText(name);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.view_chanpin:
			Intent in1=new Intent();
			in1.setClass(this, SelectShangpinListActivity.class);
			in1.putExtra("id", id);
			// Request code 1 is the one onActivityResult looks for.
			startActivityForResult(in1, 1);
			break;
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.button1:
			showDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * The positive button submits and then dismisses the dialog; the neutral button only dismisses
	 * it, so nothing is sent.
	 */
	private void showDialog() {
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("寄卖协议")
				.create();
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, "同意",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						commet();
						dialog.dismiss();
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		View view = LayoutInflater.from(this).inflate(R.layout.item_policy,
				null);
		tView = (WebView) view.findViewById(R.id.webView1);
		WebSettings settings = tView.getSettings();
		// Changes the pixel format of this activity's own window, not of the dialog.
		getWindow().setFormat(PixelFormat.TRANSPARENT);
		settings.setJavaScriptEnabled(true);
		// The page is loaded into the inflated view before that view is attached to the dialog and
		// shown.
		tView.loadUrl("http://app.shop-site.example//page/xfsjmxy.html");
		dialog.setView(view);
		dialog.show();
	}

	/**
	 * Cancelling the previous request first means that, if agree is tapped twice, only the newest
	 * request's listener delivers a result.
	 */
	private void commet() {
		if (request != null) {
			request.cancel();
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("prodid", prodid);
		reMap.put("type", 0);
		reMap.put("jimaidianid", id);
		request = new LlJsonHttp(this,
				Request.Method.GET, "ConsumerChooseProduct", reMap,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.e("response", response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// Success shows the server's desc and closes the screen; flat 99 asks
							// the user to log in again.
							if (jsonObject != null && jsonObject.has("flat")
									&& jsonObject.getInt("flat") == 0) {
								ToastUtil.show(XuanzeChanpinActivity.this,
										jsonObject.getString("desc"));
								finish();
							} else if (jsonObject.getInt("flat") == 99) {
								ToastUtil
										.reLogin(XuanzeChanpinActivity.this, true);
							} else {
								ToastUtil.show(XuanzeChanpinActivity.this,
										jsonObject.getString("desc"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(XuanzeChanpinActivity.this, "加载失败，解析数据异常！");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(XuanzeChanpinActivity.this,
								 "网络错误");
					}
				});
		// The shared queue is fetched lazily, after the request has been built.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(this);
		}
		rq.add(request);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// A cancelled picker may return no intent or no extras; in that case the previous
			// selection is kept.
			if(data!=null){
				Bundle budle = data.getExtras();
				if(budle!=null){
					// Bundle.getLong returns 0 when the key is missing.
					prodid=budle.getLong("prodid");
					name=budle.getString("name");
					if(StringUtil.isNotEmpty(name)){
						// The picked product's name goes into textView2, while textView4 keeps the
						// name that came with the intent.
						textView2.setText(name);
					}
				}
			}
		// Case 1 has no break, but the default only breaks, so the fall-through changes nothing.
		default:
			break;
		}
	}
}
