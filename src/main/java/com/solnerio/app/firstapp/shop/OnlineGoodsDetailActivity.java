/*
 * Shows one product's detail, fetched from ProductDetailServlet by the CURPRODUCTID extra every
 * time the screen resumes. On success the "obj" JSON becomes a NearLifeDetailBean, and initUi
 * fills the labelled text views and loads the top image through the Volley ImageLoader. The
 * description is HTML whose images imgGetter fetches with that same loader, redrawing the text as
 * each one arrives.
 */
package com.solnerio.app.firstapp.shop;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.NearLifeDetailBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.ToastUtil;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineGoodsDetailActivity extends Activity implements View.OnClickListener {

	private NearLifeDetailBean bean;
	private ImageView topImg;
	private TextView tvName, tvPrice, tvZhekou, tvPinpai, tvTime, tvAddr, tvAddress, tvDetail, tvJifen, tvHot;
	private Button backButton;
	/**
	 * Shared by the top image and the inline description images, both going through the app-wide
	 * image cache.
	 */
	protected ImageLoader imageLoader = null;
	private ImageLoader.ImageListener listener;
	private RequestQueue rq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsdetail);
		topImg = (ImageView) findViewById(R.id.detail_top_img);
		tvName = (TextView) findViewById(R.id.nearlife_detail_name);
		tvPrice = (TextView) findViewById(R.id.nearlife_detail_price);
		tvZhekou = (TextView) findViewById(R.id.nearlife_detail_zhekou);
		tvPinpai = (TextView) findViewById(R.id.nearlife_detail_pinpai);
		tvTime = (TextView) findViewById(R.id.nearlife_detail_time);
		tvAddr = (TextView) findViewById(R.id.nearlife_detail_addr);
		tvAddress = (TextView) findViewById(R.id.nearlife_detail_address);
		tvDetail = (TextView) findViewById(R.id.nearlife_detail_detail);
		tvJifen = (TextView) findViewById(R.id.nearlife_detail_jifen);
		tvHot = (TextView) findViewById(R.id.nearlife_detail_hot);
		backButton = (Button) findViewById(R.id.main_back_btn);
		backButton.setVisibility(View.VISIBLE);
		findViewById(R.id.main_topright_btn).setVisibility(View.GONE);
		((TextView) findViewById(R.id.main_title_tv)).setText(R.string.detail_title);
		backButton.setOnClickListener(this);
		rq = VolleyHttp.getAppRequestQueue(this);
		imageLoader = new ImageLoader(rq, VolleyHttp.getImgCache());
		// The default_loading drawable shows both while the top image loads and when it fails.
		listener = ImageLoader.getImageListener(topImg, R.drawable.default_loading, R.drawable.default_loading);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Loading in onResume means each return to this screen fetches the product again and
		// redraws it.
		loadNearLifeDetail();
	}

	private void loadNearLifeDetail() {
		int id = getIntent().getIntExtra("CURPRODUCTID", -1);
		// Without the extra no request is made and the views keep their layout defaults.
		if (id == -1) {
			return;
		}
		Map<String, Object> reMap = new HashMap<String, Object>();
		reMap.put("productId", id);
		LlJsonHttp request = new LlJsonHttp(this, Request.Method.POST, "ProductDetailServlet", reMap, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// Any "flat" other than 0 is ignored without a message.
					if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
						try {
							bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"), NearLifeDetailBean.class);
							initUi(bean);
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
							// Only Gson parse errors show the data_parse_error toast; JSON errors
							// in the outer response are only logged.
							ToastUtil.show(OnlineGoodsDetailActivity.this, R.string.data_parse_error);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, null);
		rq.add(request);
	}

	private void initUi(NearLifeDetailBean ndb) {
		tvName.setText("商品名称：" + ndb.getName());
		// Numbers are turned into text with String.valueOf, e.g. a price of 12.5 shows as
		// "门店价：12.5".
		tvPrice.setText("门店价：" + String.valueOf(ndb.getPrice()));
		tvZhekou.setText(String.valueOf(ndb.getZheKou()) + "折");
		tvPinpai.setText("品牌：" + ndb.getPinPai());
		tvTime.setText(String.valueOf(ndb.getBelieverTime()) + "小时之内");
		tvAddr.setText(ndb.getFullAddress());
		tvAddress.setText("个性标题：" + ndb.getSpecName());
		// Html.fromHtml calls imgGetter once for each img tag and places the drawable it returns.
		tvDetail.setText(Html.fromHtml(ndb.getContent(), imgGetter, null));
		tvJifen.setText("积分：" + String.valueOf(ndb.getCuxiaoPrice()));
		tvHot.setText("折扣价：" + String.valueOf(ndb.getNewPrice()));
		// The loader shows the listener's default_loading drawable until the top image arrives.
		imageLoader.get(ndb.getImgurl(), listener);
	}

	/**
	 * Each img source is a web address. ic_error stands in until its image has loaded, and stays
	 * when it cannot be loaded.
	 */
	private Html.ImageGetter imgGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			// Level 0 holds the ic_error placeholder and level 1 is filled in once the bitmap
			// arrives.
			final LevelListDrawable drawable = new LevelListDrawable();
			drawable.addLevel(0, 0, getResources().getDrawable(R.drawable.ic_error));
			if (source != null) {
				imageLoader.get(source, new ImageLoader.ImageListener() {
					@Override
					public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
						// Volley's ImageLoader can call back at once with a null bitmap while the
						// request is still pending, so only a non-null bitmap switches the level.
						if (response.getBitmap() != null) {
							drawable.addLevel(1, 1, new BitmapDrawable(getResources(), response.getBitmap()));
							drawable.setLevel(1);
							// The bounds are measured again because level 1's intrinsic size is
							// that of the loaded bitmap, not the placeholder.
							drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
							// The text is set again so that it is laid out for the loaded image.
							tvDetail.setText(tvDetail.getText());
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});
			}
			// The first bounds come from the placeholder, since the bitmap usually has not arrived
			// yet.
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			return drawable;
		}
	};

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.main_back_btn) {
			finish();
		}
	}
}
