/*
 * Loads one product's detail by the id in the launching intent and fills the screen once the data
 * arrives. findViewSetOn shows a progress view and posts the request through the shared Volley
 * queue. A successful response is parsed with Gson into bean, and upDateView swaps to the content,
 * fills the text fields and loads the first image. The buy button and the top image get their
 * click listeners only in upDateView, so onClick reads bean only after it is set. Buying forwards
 * bean and the id to ChainStoreSubmitOrderActivity, and tapping the image opens a browser over all
 * the image URLs.
 */
package com.solnerio.app.shop.chainstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.JsonSyntaxException;
import com.solnerio.app.bean.ChainStoreProductDetailBean;
import com.solnerio.app.firstapp.R;
import com.solnerio.app.http.LlJsonHttp;
import com.solnerio.app.http.VolleyHttp;
import com.solnerio.app.util.DoubleUtil;
import com.solnerio.app.util.ToastUtil;
import com.solnerio.app.view.ImageBrowseActivity;
import com.solnerio.app.view.ProgressLinearLayout;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChainStoreDetailActivity extends Activity implements View.OnClickListener {
	private TextView tvProname;
	private TextView tvProdesc;
	private TextView tvProprice;
	private TextView tvProformat;
	private TextView tvProunit;
	private TextView tvPromodel;
	/**
	 * Null until the response parses; passed whole, as a Serializable, to the order screen.
	 */
	private ChainStoreProductDetailBean bean;
	/**
	 * The comma-split pieces of proimgurl; only the first one is shown on this screen.
	 */
	private String[] imgUrls;
	private ImageView imgTop;
	private ProgressLinearLayout mProgressLinearLayout;
	private RequestQueue rq;
	private Button buBuy;
	private final String currencySymbol = "￥";
	/**
	 * Never assigned; images are loaded through Picasso instead.
	 */
	private ImageLoader imageLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_chain_store_product_detail);
		findViewSetOn();
	}

	/**
	 * 获取控件对象
	 */
	private void findViewSetOn() {
		findViewById(R.id.shop_title_back).setOnClickListener(this);
		mProgressLinearLayout = (ProgressLinearLayout) findViewById(R.id.ProgressLinearLayout);
		mProgressLinearLayout.showProgress();
		// 获取商品详情
		getDateFromNet();
	}

	private void getDateFromNet() {
		Map<String, Object> reMap = new HashMap<String, Object>();
		// Holds -1 when the intent has no id; the request is still sent and the server's reply
		// decides what happens.
		long id = getIntent().getLongExtra("id", -1);
		reMap.put("id", id);
		Log.e("id", "id:" + id);
		LlJsonHttp request = new LlJsonHttp(ChainStoreDetailActivity.this, Method.POST,
				"part/TEquipproductDetailServlet", reMap, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							Log.e("response", response);
							JSONObject jsonObject = new JSONObject(response);
							// flat 0 means success with the product in "obj"; any other value, or
							// a missing flat, shows the server's desc and closes the screen. A
							// reply without desc throws JSONException, which is only printed,
							// leaving the progress view showing.
							if (jsonObject != null && jsonObject.has("flat") && jsonObject.getInt("flat") == 0) {
								try {
									// If obj does not parse, the exception is swallowed,
									// upDateView is never called and the progress view stays.
									bean = VolleyHttp.getGson().fromJson(jsonObject.getString("obj"),
											ChainStoreProductDetailBean.class);
									upDateView();
								} catch (JsonSyntaxException e) {
								}
							} else {
								ToastUtil.show(ChainStoreDetailActivity.this, jsonObject.getString("desc"));
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(ChainStoreDetailActivity.this, "网络错误");
						// A network failure closes the screen, since there is nothing to show
						// without the product.
						finish();
					}
				});
		// The queue is fetched lazily from VolleyHttp and reused for later requests.
		if (rq == null) {
			rq = VolleyHttp.getAppRequestQueue(ChainStoreDetailActivity.this);
		}
		rq.add(request);
	}

	/**
	 * 数据下载完成更新UI
	 */
	private void upDateView() {
			// Gson returns null when obj is a JSON null, so this guard closes the screen instead
			// of failing on the getters below.
			if(bean==null){
				ToastUtil.show(ChainStoreDetailActivity.this, "数据有误！");
				finish();
				return;
			}
			mProgressLinearLayout.showContent();
			buBuy = (Button) findViewById(R.id.btn_auth);
			// Hidden until the data is ready, so an order cannot start before bean is set.
			buBuy.setVisibility(View.VISIBLE);
			buBuy.setOnClickListener(this);

			TextView tvTitle = (TextView) findViewById(R.id.shop_title_tv);
			tvTitle.setText(bean.getProname());

			tvProname = (TextView) findViewById(R.id.tv_product_name);
			tvProdesc = (TextView) findViewById(R.id.prodesc);
			tvProformat = (TextView) findViewById(R.id.TextView01);
			tvProunit = (TextView) findViewById(R.id.TextView03);
			tvProprice = (TextView) findViewById(R.id.textView1);
			tvPromodel = (TextView) findViewById(R.id.textView3);
			tvProname.setText(bean.getProname());
			tvProformat.setText(bean.getProformat());
			tvProunit.setText(bean.getProunit());
			tvPromodel.setText(bean.getPromodel());
			tvProdesc.setText(bean.getProdesc());
			// The price goes through DoubleUtil.keepOneDecimal and then gets the currency symbol
			// prefixed.
			tvProprice.setText(currencySymbol + DoubleUtil.keepOneDecimal(bean.getProprice()));
			imgTop = (ImageView) findViewById(R.id.detail_top_img);
			// A proimgurl without commas yields a one-element array, so imgUrls[0] is then the
			// whole string; the placeholder covers loading and the same drawable shows on failure.
			// Tagging with the activity groups these requests under it in Picasso.
			imgUrls = bean.getProimgurl().split(",");
			Picasso.with(ChainStoreDetailActivity.this).load(imgUrls[0]).placeholder(R.drawable.projecticon_01).error(R.drawable.projecticon_01)
					.fit().centerCrop().tag(ChainStoreDetailActivity.this).into(imgTop);
			imgTop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_title_back:
			finish();
			break;
		case R.id.btn_auth:
			Intent in = new Intent();
			Bundle b = new Bundle();
			b.putSerializable("bean", bean);
			b.putLong("id",getIntent().getLongExtra("id", -1));
			in.putExtras(b);
			in.setClass(ChainStoreDetailActivity.this, ChainStoreSubmitOrderActivity.class);
			startActivity(in);
			break;
		case R.id.detail_top_img:
			Intent intent = new Intent();
			intent.setClass(ChainStoreDetailActivity.this, ImageBrowseActivity.class);
			// The browser gets the raw comma-joined string, not the split imgUrls array.
			intent.putExtra("image_urls",bean.getProimgurl());
			startActivity(intent);
			break;
		}
	}
}
