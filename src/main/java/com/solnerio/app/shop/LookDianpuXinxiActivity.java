/*
 * Shows a screen with an image and two edit fields, and on creation sends one GET request with an
 * empty parameter map to the lizhang/LiZhangManageMerchant endpoint. The response is logged. When
 * flat is missing or nonzero, the server's desc text is shown as a toast, and a Volley error shows
 * a network-error toast instead.
 */
package com.solnerio.app.shop;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**  
 * ClassName: LookDianpuXinxiActivity   
 * @Description: 签约店铺确认店铺信息
 *   
 */
public class LookDianpuXinxiActivity extends Activity {
	private ImageView image;
	private EditText goodsname;
	private EditText content;

	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dianpu_xinxi);
		image = (ImageView) findViewById(R.id.image);
		goodsname = (EditText) findViewById(R.id.pa_edit_goodsname);
		content = (EditText) findViewById(R.id.pa_edit_content);
		loadData();
	}
	
	private void loadData() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// The app-wide queue is fetched on the first call only and then reused by this instance.
		if(rq == null){
			rq = VolleyHttp.getAppRequestQueue(LookDianpuXinxiActivity.this);
		}
		LlJsonHttp request = new LlJsonHttp(LookDianpuXinxiActivity.this, Request.Method.GET, "lizhang/LiZhangManageMerchant", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response);
					Log.e("response", response);
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {

					} else {
						// getString throws if desc is absent; the catch below then only prints the
						// trace, so no toast appears.
						ToastUtil.show(LookDianpuXinxiActivity.this, jsonObject.getString("desc"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike the error handler in the list screen, this one keeps the activity open
				// and only asks the user to leave and retry.
				ToastUtil.show(LookDianpuXinxiActivity.this, "网络错误，请退出重试");
					
				}
			});
		rq.add(request);
	}
}
