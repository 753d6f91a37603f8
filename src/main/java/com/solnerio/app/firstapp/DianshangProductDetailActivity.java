/*
 * Shows one product's details. onCreate builds the title bar, sizes the image frame from the
 * screen width and prepares a Volley ImageLoader. onResume calls loadNearLifeDetail, which posts
 * the "CURPRODUCTID" extra with the device id and member id to "ProductDetailServlet". On success
 * the parsed bean is stored in the static field, the name and price are filled in, the top image
 * is loaded and the progress view gives way to the content.
 */
package com.solnerio.app.firstapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.DianshangBean;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.CommonUtil;
import com.solnerio.app.util.MyUUID;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ProgressLinearLayout;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DianshangProductDetailActivity extends Activity implements View.OnClickListener {

	private Button backButton;
	private ImageView topImg;
	private RequestQueue rq;
	/**
	 * Static, so the last parsed product can be read from other classes; each successful load
	 * replaces it.
	 */
	public static DianshangBean bean;

	protected ImageLoader imageLoader = null;
	private ImageLoader.ImageListener listener;
	ProgressLinearLayout layout = null;

	private long id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dianshangnearlifedetai);
		rq = VolleyHttp.getAppRequestQueue(this);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		backButton = (Button) findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		((TextView) findViewById(R.id.main_title_tv)).setText("商品详情");
		layout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		// Switched to content only in the success branch of the response.
		layout.showProgress();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		View framelayout = findViewById(R.id.framelayout);
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) framelayout.getLayoutParams();
		// The frame is given a 4:3 width-to-height ratio, e.g. 1080 px wide gives 810 px high; the
		// cast requires its parent to be a LinearLayout.
		lp.height = width * 3 / 4;
		framelayout.setLayoutParams(lp);
		framelayout.requestLayout();
		topImg = (ImageView) findViewById(R.id.detail_top_img);
		topImg.setOnClickListener(this);
		
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		// default_loading is shown both while the image loads and if it fails.
		listener = ImageLoader.getImageListener(topImg, R.drawable.default_loading, R.drawable.default_loading);
	}
	@Override
	public void onResume(){
		super.onResume();
		// Running in onResume reloads the detail each time the activity returns to the foreground.
		loadNearLifeDetail();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	private void loadNearLifeDetail(){
		// -1 when the extra is missing, and sent unchanged as productId.
		id = getIntent().getLongExtra("CURPRODUCTID", -1);
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productId", id);
		reMap.put("imei", MyUUID.getMyUUID(this));
		reMap.put("cId", CommonUtil.getVipId(this));
		LlJsonHttp request = new LlJsonHttp(getApplicationContext(), Method.POST, "ProductDetailServlet", reMap, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("response", response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					// Only a "flat" of 0 is handled; any other response leaves the screen as it
					// was.
					if(jsonObject.has("flat")&&(0==jsonObject.getInt("flat"))){
						try {
							bean=VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), DianshangBean.class);
							layout.showContent();
							((TextView) findViewById(R.id.nearlife_detail_name)).setText(bean.getName());
							((TextView) findViewById(R.id.nearlife_detail_price)).setText("零售价:¥" + String.valueOf(bean.getPrice()));
							// Fetched through the cache-backed loader and shown in topImg by
							// listener.
							imageLoader.get(bean.getImgurl(), listener);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							ToastUtil.show(DianshangProductDetailActivity.this,R.string.data_parse_error);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// A network failure only shows a toast.
				ToastUtil.show(DianshangProductDetailActivity.this, "网络请求异常！");
			}
		});
		rq.add(request);
	}
}
